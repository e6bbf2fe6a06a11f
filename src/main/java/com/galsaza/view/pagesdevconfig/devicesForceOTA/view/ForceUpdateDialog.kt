/*
 * Builds the force update prompt from R.layout.dlg_force_update, with themed text and one button.
 * BaseDialog calls createView once, the first time the content view is asked for.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galsaza.AudioCastPro.R
import com.skin.SkinStrings
import config.ThemeColors

/**
 * Tells that the speakers must update their firmware; its only button hands on to the callback,
 * which opens the update.
 */
class ForceUpdateDialog(context: Context, val callback: Callback) : BaseDialog(context) {

    override fun createView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dlg_force_update, null, false)
        view.findViewById<TextView>(R.id.force_update_tips).apply {
            text = SkinStrings.getString("devicelist_force_update_notice")
            setTextColor(ThemeColors.menuTextColor)
        }
        view.findViewById<TextView>(R.id.btn_ok).apply {
            text = SkinStrings.getString("devicelist_update_all")
            setTextColor(ThemeColors.selectedColor)
            setOnClickListener {
                // The callback runs before dismiss, so it can open the update while the prompt is
                // still showing.
                callback.onConfirm()
                dismiss()
            }
        }
        return view
    }

    /**
     * The class is abstract with an empty onConfirm, so a caller overrides only what it needs.
     */
    abstract class Callback {
        open fun onConfirm() {}
    }
}
