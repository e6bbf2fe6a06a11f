/*
 * Binds each DeviceItem of a forced firmware update list to one row, showing its name, progress
 * and outcome from the item's updateInfo. The owning screen changes updateInfo.state and
 * updateInfo.progress and then refreshes the row, so convert rebuilds the whole row from those two
 * values each time. Theme colors are set once per view holder, when it is created.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.skin.SkinStrings
import com.galsaza.AudioCastPro.R
import com.galsaza.model.DeviceItem
import config.ThemeColors

@SuppressLint("DefaultLocale")
class UpdateDeviceAdapter(data: MutableList<DeviceItem>) :
    BaseQuickAdapter<DeviceItem, BaseViewHolder>(R.layout.force_update_item, data) {
    /**
     * Both labels are read from SkinStrings on first bind and then reused for every row.
     */
    private val updatingText: String by lazy {
        SkinStrings.getString("devicelist_Updating")
    }
    private val failText by lazy {
        SkinStrings.getString("devicelist_Failed")
    }

    override fun convert(holder: BaseViewHolder, item: DeviceItem) {
        // An item without updateInfo returns here, so the row's views keep whatever they last
        // showed.
        val updateInfo = item.updateInfo ?: return
        val progressValue = updateInfo.progress
        val updateState = updateInfo.state
        // ForceUpdateActivity sets 2 while updating, 3 on failure and 4 on success
        val showProgress = updateState == 2
        // State 3 shows the retry link and its tips, and state 4 shows the check mark. The status
        // text, bar and percent appear only in state 2; for example, progress 40 in state 2 shows
        // a bar at 40 and the text 40%.
        holder.setText(R.id.device_name, item.Name)
            .setText(R.id.tv_update_progress, "${progressValue}%")
            .setText(R.id.update_retry, failText)
            .setText(R.id.update_status, updatingText)
            .setVisible(R.id.update_item_checked, updateState == 4)
            .setGone(R.id.update_retry, updateState != 3)
            .setGone(R.id.update_retry_tips, updateState != 3)
        holder.setVisible(R.id.update_status, showProgress)
            .setVisible(R.id.update_progressbar, showProgress)
            .setVisible(R.id.tv_update_progress, showProgress)
        holder.getView<ProgressBar>(R.id.update_progressbar).progress = progressValue
    }

    /**
     * Colors are applied once per created holder, so convert does not need to recolor rows when
     * they are reused.
     */
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        viewHolder.setTextColor(R.id.device_name, ThemeColors.menuTextColor)
            .setTextColor(R.id.update_status, ThemeColors.inactiveColor)
            .setTextColor(R.id.tv_update_progress, ThemeColors.inactiveColor)
        viewHolder.getView<ImageView>(R.id.update_item_checked).setColorFilter(ThemeColors.primaryColor)
        viewHolder.getView<ProgressBar>(R.id.update_progressbar).progressTintList = ColorStateList.valueOf(ThemeColors.primaryColor)
    }
}
