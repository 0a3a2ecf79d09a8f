/*
 * Login screen for the service hall. onInit pre-fills the saved or default username and logs in
 * automatically with saved credentials. The button starts the same login with the values typed in.
 * performLogin runs EHallHelper.login through CoroutineUtils.launchSafely, shows a modal progress
 * dialog while it waits, and closes the screen on success.
 */
package com.briletia.fzuhelper.tools.ui.ehall.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.helper.west2ol.fzuhelper.R
import com.briletia.fzuhelper.tools.ui.ehall.EHallHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BaseActivity
import unnamed.CoroutineUtils
import unnamed.SuspendUtils
import unnamed.ToastUtils
import unnamed.UserPrefs
import unnamed.ViewUtils

class EHallLoginActivity : BaseActivity() {
    /**
     * Only updateLoadingDialog(true) assigns this, so a call with false needs an earlier call with
     * true.
     */
    lateinit var mProgressDialog: ProgressDialog

    private fun performLogin(username: String, password: String) {
        // The onFinally handler hides the dialog whatever the outcome, so the failure branches
        // don't dismiss it.
        CoroutineUtils.launchSafely(
            scope = this,

            block = {
                updateLoadingDialog(true)
                withContext(Dispatchers.IO) {
                    // Only success finishes the activity. It switches to the main thread because
                    // this block runs on IO.
                    when (EHallHelper.login(username, password)) {
                        EHallHelper.Status.LOGIN_SUCCESS -> {
                            ToastUtils.showSuccess("登录成功!")
                            SuspendUtils.onMain {
                                updateLoadingDialog(false)
                                finish()
                            }
                        }
                        EHallHelper.Status.LOGIN_PASSWORD_ERROR -> {
                            ToastUtils.showError("密码错误!")
                        }
                        EHallHelper.Status.LOGIN_TOO_MANY ->{
                            ToastUtils.showError("登录次数过多，请稍后再试")
                        }
                        EHallHelper.Status.LOGIN_ERROR ->{
                            ToastUtils.showError("登录失败!")
                        }
                    }
                }
            },

            onError = {
                ToastUtils.showError("登录失败!")
            },

            onFinally = {
                updateLoadingDialog(false)
            }
        )
    }

    private fun updateLoadingDialog(loading: Boolean) {
        if (loading) {
            // Each call with true creates a new dialog that can't be cancelled and replaces the
            // one stored before.
            mProgressDialog = ProgressDialog(this).apply {
                setMessage("登录中...")
                setCancelable(false)
                show()
            }
        } else {
            mProgressDialog.dismiss()
        }
    }


    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.a1s).text = "福州大学网上办事服务大厅"
        findViewById<EditText>(R.id.gw).hint = "身份证号/学号"
        findViewById<Button>(R.id.cv).text = "登录"
        findViewById<TextView>(R.id.a0_).text = getString(R.string.ay)

        var username = UserPrefs.instance.getSavedUsername()
        val password = UserPrefs.instance.getSavedPassword()

        if (username.isEmpty()) {
            username = UserPrefs.instance.getDefaultUsername()
        }

        findViewById<EditText>(R.id.gw).setText(username)

        // If the extra is absent it counts as false. Auto-login is skipped when it is true, and it
        // also requires a non-empty username and password.
        val isFromLogout = intent.getBooleanExtra("isFromLogout", false)

        // 已保存账号密码且不是从注销跳转过来时自动登录
        if (!isFromLogout && username.isNotEmpty() && password.isNotEmpty()) {
            performLogin(username, password)
        }

        findViewById<Button>(R.id.cv).
            setOnClickListener {
                // Uses the current field texts rather than the saved credentials.
                performLogin(
                    ViewUtils.text(findViewById<EditText>(R.id.gw)),
                    ViewUtils.text(findViewById<EditText>(R.id.h6))
                )
            }
    }

    override fun getLayoutId() = R.layout.fw

    override fun getTitleText() = "统一认证"
}
