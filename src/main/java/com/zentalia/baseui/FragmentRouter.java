package com.zentalia.baseui;

public class FragmentRouter {
}
