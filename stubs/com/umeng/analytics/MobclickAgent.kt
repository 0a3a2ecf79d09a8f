// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK, not served here): analytics
// is not rebuilt, so the calls do nothing and record nothing.
package com.umeng.analytics

object MobclickAgent {
    @JvmStatic
    fun onProfileSignIn(provider: String, puid: String) {
    }
}
