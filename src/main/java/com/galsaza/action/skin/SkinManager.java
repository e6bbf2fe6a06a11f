package com.galsaza.action.skin;

/**
 * The application's skin manager, a field of WAApplication that nothing sets yet; the skin's
 * texts and images are looked up through com.skin.SkinStrings.
 */
public class SkinManager {
}
