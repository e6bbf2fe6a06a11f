package com.galsaza.action.log

import android.util.Log

object AppLogger {
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
