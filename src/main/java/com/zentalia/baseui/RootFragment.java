package com.zentalia.baseui;

public class RootFragment {
}
