package com.zentalia.mrm

import com.galsaza.model.DeviceItem
import io.reactivex.disposables.CompositeDisposable

/**
 * One multiroom change between a master and a slave. execute sends the change and reports the
 * slave's uuid (or "0") to onComplete once it shows, or the failure to onError. [timeout] bounds
 * the wait for a joined or freed slave, [addTimeout] the wait for a slave added by JoinGroup;
 * [disposables] holds the task's bus subscriptions.
 */
abstract class MrmTask(val master: DeviceItem, val slave: DeviceItem) {
    var timeout: Long = 30000
    var addTimeout: Long = 30000
    val disposables = CompositeDisposable()

    abstract fun execute(onComplete: (String) -> Unit, onError: (Throwable) -> Unit)
}
