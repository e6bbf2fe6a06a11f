/*
 * When run, sets the given background on a button, disables the button while connecting and resets
 * its label to the connect string.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.view

import android.graphics.drawable.Drawable
import android.widget.Button
import com.skin.SkinStrings

internal class ConnectingStateRunnable(
    private val button: Button,
    private val background: Drawable?,
    private val connecting: Boolean
) : Runnable {
    override fun run() {
        button.background = background
        button.isEnabled = !connecting
        button.text = SkinStrings.getString("adddevice_Connect")
    }
}
