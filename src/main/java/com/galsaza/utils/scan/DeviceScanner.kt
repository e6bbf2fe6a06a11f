/*
 * Starts a link scan through BleLinkManager only when the feature flag, ScanPreconditions.isMet()
 * and NetworkUtils.h() all pass, then installs the caller's listener wrapped in ScanListener. stop
 * resets the manager.
 */
package com.galsaza.utils.scan

import com.blankj.utilcode.util.NetworkUtils
import com.galsaza.utils.BleLinkManager
import com.galsaza.utils.ScanPreconditions
import config.FeatureFlags

object DeviceScanner {
    fun start(
        force: Boolean,
        callback: BleLinkManager.Listener,
    ) {
        if (!FeatureFlags.lanScanEnabled) {
            return
        }
        if (!ScanPreconditions.isMet()) return
        if (!NetworkUtils.h()) return
        BleLinkManager.startScan(force)
        BleLinkManager.setListener(ScanListener(callback))
    }

    fun stop() {
        BleLinkManager.reset()
    }
}
