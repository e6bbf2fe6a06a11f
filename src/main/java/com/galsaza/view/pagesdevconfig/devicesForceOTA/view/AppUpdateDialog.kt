/*
 * Shows an app update prompt whose title and body come from an AppUpdateResponse, with cancel and
 * confirm buttons that report to an UpdateTipsListener. createView inflates the layout, wires both
 * buttons and applies theme colors. bindUpdateInfo then fills the texts through BaseDialog's
 * contentView, so it depends on that view already holding this layout.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galsaza.AudioCastPro.R
import com.galsaza.utils.cloudRequest.model.AppUpdateResponse
import config.ThemeColors

class AppUpdateDialog(context: Context, val listener: UpdateTipsListener) : BaseDialog(context) {

    override fun createView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.app_update_tips, null, false)
        cancelButton = view.findViewById(R.id.btn_cancel)
        // Each button calls the listener first and then dismisses, so the listener runs while the
        // dialog is still showing.
        cancelButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener.onCancel()
                dismiss()
            }
        })
        confirmButton = view.findViewById(R.id.btn_ok)
        confirmButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener.onConfirm()
                dismiss()
            }
        })
        applyTheme(view)
        return view
    }

    private fun applyTheme(view: View) {
        view.findViewById<TextView>(R.id.update_tips_title).setTextColor(ThemeColors.menuTextColor)
        view.findViewById<TextView>(R.id.update_tips_content).setTextColor(ThemeColors.menuTextColor)
        cancelButton?.setTextColor(ThemeColors.selectedColor)
        confirmButton?.setTextColor(ThemeColors.selectedColor)
    }

    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null

    /**
     * Both callbacks default to doing nothing, so a caller overrides only the one it needs.
     */
    abstract class UpdateTipsListener {
        open fun onCancel() {}
        open fun onConfirm() {}
    }

    fun bindUpdateInfo(appUpdateResponse: AppUpdateResponse) {
        val result = appUpdateResponse.result
        contentView.findViewById<TextView>(R.id.update_tips_title)?.apply {
            // TextUtils.isEmpty is also true for null, so a missing result or subject hides the
            // title instead of leaving an empty line.
            if (TextUtils.isEmpty(result?.releaseNotesSubject)) {
                visibility = View.GONE
            } else {
                text = result?.releaseNotesSubject
            }
        }
        contentView.findViewById<TextView>(R.id.update_tips_content)?.apply {
            if (TextUtils.isEmpty(result?.releaseNotes)) {
                visibility = View.GONE
            } else {
                text = result?.releaseNotes
            }
        }
    }
}
