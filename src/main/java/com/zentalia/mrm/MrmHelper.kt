package com.zentalia.mrm

import com.galsaza.model.DeviceItem
import com.galsaza.service.SlaveDeviceManager
import com.galsaza.utils.uuid.UuidMatcher
import config.FeatureFlags

object MrmHelper {

    /**
     * Keys for the three MRM outcomes, exposed only through the getters below.
     */
    private const val successKey = "mrm_success"
    private const val otherErrorKey = "mrm_other_error"
    private const val diffVersionKey = "mrm_diff_version"

    fun getSuccessKey(): String = successKey

    fun getOtherErrorKey(): String = otherErrorKey

    fun getDiffVersionKey(): String = diffVersionKey

    /**
     * Check if a device supports MRM.
     *
     * A device supports MRM if its `wmrm_version` field is non-empty.
     * When [FeatureFlags.a98Support] is true, [com.galsaza.model.DeviceProperty.isA98] decides instead.
     *
     * @param device The device to check.
     * @return `true` if the device supports MRM, `false` otherwise.
     */
    @JvmStatic
    fun isMrmDevice(device: DeviceItem): Boolean {
        // When the flag is set, wmrm_version is not consulted at all.
        return if (FeatureFlags.a98Support) {
            device.devStatus.isA98
        } else {
            // A null or empty wmrm_version counts as unsupported.
            device.devStatus.wmrm_version?.isNotEmpty() == true
        }
    }

    /**
     * Find all slave devices in [SlaveDeviceManager] whose router matches the given master device.
     *
     * Matching logic checks both `master_uuid` and `Router` fields on each candidate device,
     * using [UuidMatcher] for comparison.
     *
     * @param master The master device to find slaves for.
     * @return List of slave devices belonging to the master, or empty list if none.
     */
    fun findSlaves(master: DeviceItem): List<DeviceItem> {
        // Without both master uuids nothing can match, so the result is empty.
        if (master.devStatus == null || master.devStatus.uuid == null || master.uuid == null) {
            return emptyList()
        }

        val masterUuid = master.devStatus.uuid
        val groupVerU = master.uuid

        val allSlaves = SlaveDeviceManager.getInstance().allDevices
            .filter {
                // Candidates with no devStatus or an empty master_uuid fall through to the Router
                // check.
                val masterUuidS = it.devStatus?.master_uuid ?: ""
                if (masterUuidS.isNotEmpty() && masterUuid.isNotEmpty()) {
                    // Router is compared with master.uuid here, whereas isSlaveOf compares it with
                    // devStatus.uuid first.
                    if (UuidMatcher.getInstance().matches(masterUuidS, masterUuid) ||
                        UuidMatcher.getInstance().matches(it.Router, groupVerU)
                    ) {
                        return@filter true
                    }
                }
                // A candidate can match on Router alone, even with an empty master_uuid.
                val routerS = it.Router ?: ""
                if (routerS.isNotEmpty() && groupVerU.isNotEmpty()) {
                    if (UuidMatcher.getInstance().matches(routerS, groupVerU)) {
                        return@filter true
                    }
                }
                false
            }

        return allSlaves
    }

    /**
     * Check if a [slave] device belongs to a given [master] device.
     *
     * Matching logic checks if the slave's `master_uuid` or `Router` field matches
     * the master's `devStatus.uuid` or `uuid`, using [UuidMatcher] for comparison.
     *
     * @param slave The slave device to check.
     * @param master The master device to compare against.
     * @return `true` if the slave belongs to the master, `false` otherwise.
     */
    fun isSlaveOf(slave: DeviceItem, master: DeviceItem): Boolean {
        // A slave with a null master_uuid never matches, even if its Router would; an empty one
        // still reaches the Router check.
        if (slave.devStatus?.master_uuid == null || master.devStatus?.uuid == null) {
            return false
        }
        val masterUuidS = slave.devStatus?.master_uuid ?: ""
        val masterUuid = master.devStatus?.uuid ?: ""
        if (masterUuidS.isNotEmpty() && masterUuid.isNotEmpty()) {
            // Router is checked against devStatus.uuid here and against uuid below.
            if (UuidMatcher.getInstance().matches(masterUuidS, masterUuid) ||
                UuidMatcher.getInstance().matches(slave.Router, masterUuid)
            ) {
                return true
            }
        }
        val routerS = slave.Router ?: ""
        val groupVerU = master.uuid ?: ""
        if (routerS.isNotEmpty() && groupVerU.isNotEmpty()) {
            if (UuidMatcher.getInstance().matches(routerS, groupVerU)) {
                return true
            }
        }
        return false
    }

}
