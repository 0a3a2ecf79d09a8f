// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng common SDK, not served here): analytics is
// not rebuilt, so initialising does nothing and records nothing.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    @JvmStatic
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) {
    }
}
