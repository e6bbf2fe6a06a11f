package com.zentalia.baseui;

public class BaseFragment {
}
