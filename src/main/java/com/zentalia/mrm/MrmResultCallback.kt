package com.zentalia.mrm

/**
 * Hears how a grouping ended: one of MrmHelper's keys (success, other error, diff version).
 */
fun interface MrmResultCallback {
    fun onResult(result: String)
}
