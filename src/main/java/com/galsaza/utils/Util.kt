/*
 * Gathers app-wide helpers: a version string for logs, a prefix check on UUID strings, a one-line
 * device info log and a GPS check. version is computed once on first use, and logDeviceInfo reads
 * it.
 */
package com.galsaza.utils

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import com.blankj.utilcode.util.AppUtils
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication

object Util {

    private val pm: PackageManager by lazy {
        WAApplication.instance.applicationContext.packageManager
    }

    /**
     * 返回应用的版本号，后缀不为空时附加包后缀
     */
    val version: String by lazy {
        // The suffix literal is non-empty, so takeIf yields null and the suffix is always
        // appended: "1.2.0" becomes "1.2.0.de07bd".
        val versionName = AppUtils.getAppInfo().versionName
        versionName.takeIf { "de07bd".isEmpty() } ?: "$versionName.de07bd"
    }

    /**
     * 判断UUID是否以已知的前缀开头
     */
    @JvmStatic
    fun isKnownUuid(uuid: String): Boolean {
        // Case-sensitive match against eight fixed prefixes, so a lowercase UUID never matches.
        return uuid.startsWith("FF31F004")
                || uuid.startsWith("FF310018")
                || uuid.startsWith("FF310003")
                || uuid.startsWith("FF310011")
                || uuid.startsWith("FF310012")
                || uuid.startsWith("FF31F005")
                || uuid.startsWith("FF31A")
                || uuid.startsWith("FF28A")
    }

    /**
     * 打印输出调试用的设备信息
     */
    fun logDeviceInfo() {
        AppLogger.info("Log-Tag", "PackageId:${WAApplication.instance.getAppPackageSuffix()} Version:${version} PhoneModel:${Build.BRAND} ${Build.MODEL} System Version:${Build.VERSION.RELEASE}")
    }

    /**
     * 检测GPS定位是否开启，没有GPS定位提供者时视为开启
     * @param [context] Context
     * @return [Boolean]
     */
    @JvmStatic
    fun isLocationEnabled(context : Context): Boolean{
        // A null provider list or one with no GPS provider gives true; only a present but disabled
        // GPS provider gives false.
        val lm: LocationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager ;
        var isGpsProvider = true ;
        val providerList =  lm.getAllProviders();
        if(providerList != null){
            if(providerList.contains(LocationManager.GPS_PROVIDER)){
                isGpsProvider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ;
            }
        }
        return isGpsProvider
    }
}
