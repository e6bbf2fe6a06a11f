package com.zentalia.baseui;

public class FragmentHelper {
}
