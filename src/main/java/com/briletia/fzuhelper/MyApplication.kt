package com.briletia.fzuhelper

import android.app.Application
import com.briletia.fzuhelper.model.db.RoomDB
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import unnamed.ApiClient
import unnamed.DataManager
import unnamed.ShortcutUtils

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so getInstance() works for whatever the steps below start; app
        // is lateinit, and reading it earlier throws.
        app = this
        // Typed, so that Kotlin takes RoomDB's static field Companion and not its nested class.
        val room: RoomDB.Companion = RoomDB.Companion
        room.init(this)
        // A crash is remembered so that the next start can offer the feedback group.
        val systemHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The flag is written before the previous handler runs, because that handler may end the
        // process and nothing after it would run.
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            DataManager.setCrashed(true)
            systemHandler?.uncaughtException(thread, e)
        }
        // The analytics and crash-report SDKs start only once the user has accepted the agreement.
        if (DataManager.isAgreementAccepted()) initSdk()
        // The launcher's shortcuts follow the stored list from the first start.
        ShortcutUtils.refresh(this)
    }

    /** Starts the consent-gated SDKs; LoginActivity calls it when the agreement is accepted. */
    fun initSdk() {
        UMConfigure.init(this, UMENG_APP_KEY, "official", UMConfigure.DEVICE_TYPE_PHONE, "")
        // Crash reports go where ApiClient points the app (the stand-in server in tests and runs).
        CrashReport.setServerUrl(ApiClient.baseUrl(BUGLY_URL))
        CrashReport.initCrashReport(this, BUGLY_APP_ID, false)
    }

    companion object {
        private const val UMENG_APP_KEY = "campus_helper"
        private const val BUGLY_APP_ID = "campus_helper"
        private const val BUGLY_URL = "https://android.bugly.qq.com/rqd/async"
        private lateinit var app: MyApplication

        /** Callers use both forms: `MyApplication.instance` and `MyApplication.getInstance()`. */
        val instance: MyApplication
            /**
             * Named for Java so this getter doesn't clash with getInstance() below, which would
             * otherwise have the same JVM signature.
             */
            @JvmName("instance") get() = app

        @JvmStatic
        fun getInstance(): MyApplication = app
    }
}
