package com.zentalia.mrm

import com.galsaza.model.DeviceInfoParam
import com.galsaza.model.DeviceItem
import com.galsaza.utils.callback.HttpClient2
import com.galsaza.utils.callback.ResponseCallback
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Joins speakers to a master: sends the slave JoinGroup with the master's address and status
 * uuid, then waits within [timeoutMillis] until the slave shows as the master's slave (the
 * master's SLAVE_ADD notice and its slave list, or the slave manager holding it). A JoinTask
 * keeps the listed slave as the master lists it (SlaveWaitSubscriber); a GroupedJoinTask files it
 * grouped under the master's status uuid (GroupedSlaveWaitSubscriber). [tag] names the joins in
 * the log; [disposables] holds their bus subscriptions. The waits block, so they run on the io
 * scheduler.
 */
class MrmGroupJoiner(private val tag: String, private val timeout: Long) {
    private val disposables = CompositeDisposable()

    fun tag(): String = tag

    fun timeoutMillis(): Long = timeout

    fun disposables(): CompositeDisposable = disposables

    /** Succeeds once the slave took the JoinGroup command. */
    private fun sendJoin(master: DeviceItem, slave: DeviceItem): Single<String> {
        return Single.create { emitter ->
            val param = DeviceInfoParam()
            param.IP = slave.IP
            param.security = slave.devStatus.security
            val url = HttpClient2.getDeviceUrl(param) + "multiroom:JoinGroup:IP=" + master.IP + ":uuid=" + master.devStatus.uuid
            HttpClient2.getClientFor(slave).get(url, object : ResponseCallback() {
                override fun onSuccess(data: Any?) {
                    emitter.onSuccess(slave.uuid)
                }

                override fun onFailure(e: Exception) {
                    emitter.onError(Throwable("$tag join command failed:" + e.localizedMessage))
                }
            })
        }
    }

    inner class JoinTask(val master: DeviceItem, val slave: DeviceItem) {
        val outer: MrmGroupJoiner
            get() = this@MrmGroupJoiner

        inner class WaitTask {
            val outer: JoinTask
                get() = this@JoinTask

            fun await(): Single<String> = Single.create(SlaveWaitSubscriber(this))
        }

        /** The slave's uuid once it shows as the master's slave. */
        fun join(): Single<String> = sendJoin(master, slave).observeOn(Schedulers.io()).flatMap { WaitTask().await() }
    }

    inner class GroupedJoinTask(val master: DeviceItem, val slave: DeviceItem) {
        val outer: MrmGroupJoiner
            get() = this@MrmGroupJoiner

        /** The slave's uuid once it shows grouped under the master. */
        fun join(): Single<String> = sendJoin(master, slave).observeOn(Schedulers.io())
            .flatMap { Single.create(GroupedSlaveWaitSubscriber(this)) }
    }
}
