/*
 * Runs the login screen for an undergraduate or graduate account, plus a guest entry. Input goes
 * through validateAndLogin, then login, which calls JwchRepository and branches on an integer
 * result code. On success it stores credentials in AppConfig and fetches user info. For
 * non-graduate logins it also starts a background grade download, where saveGrades compares
 * current-term scores with the saved ones. loadCaptcha is called at startup, after each failed
 * attempt, on image taps and when switching back to undergraduate mode. The agreement dialog
 * blocks first use until it is accepted.
 */
package com.briletia.fzuhelper.main.module.user.activity

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.helper.west2ol.fzuhelper.R
import com.umeng.analytics.MobclickAgent
import com.briletia.fzuhelper.MyApplication
import com.briletia.fzuhelper.main.module.common.MainActivity
import com.briletia.fzuhelper.model.db.bean.FDScore
import com.briletia.fzuhelper.ui.BrowserActivity
import com.briletia.fzuhelper.ui.dialog.view.DialogMode

import unnamed.ApiClient
import unnamed.AppConfig
import kotlinx.coroutines.Dispatchers
import unnamed.AppScope
import unnamed.BaseActivity
import unnamed.DataRepository
import unnamed.DialogBuilder
import unnamed.ImageLoader
import unnamed.JwchRepository
import unnamed.NetworkUtils
import unnamed.RecordRepository
import unnamed.StatusBarUtils
import unnamed.SyncManager
import unnamed.SystemBarUtils
import unnamed.ToastUtils
import unnamed.gone
import unnamed.launchCatching
import unnamed.launchSafely
import unnamed.launchUi
import unnamed.logD
import unnamed.visible
import unnamed.withIo
import unnamed.withUi

@Suppress("DEPRECATION")
class LoginActivity : BaseActivity() {
    /**
     * One full turn around the view's centre in 400 ms. The same instance is restarted on every
     * captcha refresh.
     */
    private val rotateAnimation =
        RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 400
        }
    /**
     * Assigned only by setLoading(true). setLoading(false) dismisses it, so the two calls must
     * stay paired as they are in login().
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Passed as-is to JwchRepository.login. The login_way listener flips it between 1 and 5 only.
     */
    private var loginType: Int = 1 // 1.本科 5.研究生


    companion object

    /**
     *  输入项验证
     */
    private fun validateAndLogin() {

        // 获取教务账号密码
        val account = findViewById<EditText>(R.id.account).text.toString()
        // Only the account is trimmed. The password and captcha are sent exactly as typed.
        val accNum = account.trim()
        val password = findViewById<EditText>(R.id.password).text.toString()
        val captcha = findViewById<EditText>(R.id.captcha).text.toString()
        val isChecked = findViewById<CheckBox>(R.id.cb_bottom_check).isChecked
        // Checks run in order and only the first failing one shows a toast. An empty field is
        // reported before a short password, and both before the unchecked agreement box.
        when {
            accNum.isEmpty() || password.isEmpty() -> // 输入判空, 提示
                ToastUtils.toast(this@LoginActivity, "密码或账号不可为空")

            // A 4-character password such as "abcd" is rejected, while a 5-character one passes to
            // login.
            password.length <= 4 -> // 密码过短
                ToastUtils.toast(this@LoginActivity, "密码太短")

            !isChecked -> ToastUtils.toast(this@LoginActivity, "请阅读并同意用户协议和隐私政策")

            else -> login(accNum, password, captcha)
        }
    }

    private fun loadGrades() {
        // Without a network the download is skipped silently and the stored grades and update time
        // stay unchanged.
        if (!NetworkUtils.isNetworkAvailable()) {
            return
        }

        // Runs on Dispatchers.IO, and the empty onError discards any failure. An empty score list
        // returns before saving, so the grade update time is only advanced when scores arrive.
        AppScope.launchSafely(Dispatchers.IO, block = {
            val scores: List<FDScore> = JwchRepository.fetchScores()
            if (scores.isEmpty()) return@launchSafely
            saveGrades(scores)

            DataRepository.saveScores(scores)

            AppConfig.setGradeUpdateTime(System.currentTimeMillis())
        }, onError = {
        })
    }


    /**
     * Fetches a new captcha image and shows it in iv_captcha.
     */
    private fun loadCaptcha() {
        var captchaBytes: ByteArray? = null
        // captchaBytes is written inside the IO block and read in onFinally. If the request fails
        // it stays null, and ImageLoader is still called so the placeholder drawable is in place.
        launchCatching(block = {
            val response = ApiClient.captchaApi().getCaptcha()
            withIo {
                captchaBytes = response.bytes()
            }
        }, onError = {
            ToastUtils.toastGlobal("糟糕！获取验证码失败，待会再试试吧。")
        }, onFinally = {
            // 无论成功与否都刷新验证码图片
            withUi {
                ImageLoader.with(this@LoginActivity)
                    .load(captchaBytes)
                    .placeholder(R.drawable.captcha_placeholder)
                    .into(findViewById<ImageView>(R.id.iv_captcha))
            }
        })
        // Starts spinning as soon as the request is launched, not when it finishes.
        findViewById<ImageView>(R.id.iv_captcha_refresh).startAnimation(rotateAnimation)
    }

    /**
     * 登录
     *
     * @param account  教务处账号
     * @param password 教务处密码
     */
    private fun login(account: String, password: String, captcha: String) {
        // 获取结果
        launchUi {
            // Shows the blocking dialog before the network call. The finally block removes it on
            // every exit path, including the early returns below.
            setLoading(true);
            try {
                // Each code maps to one toast below: 1 success, 2 bad credentials, 3 captcha
                // failure, 4 too many attempts, 5 unknown account, 6 weak initial password, 0 and
                // -1 generic failures. Any other value does nothing.
                val result: Int = JwchRepository.login(account, password, loginType, captcha)

                // Every non-success code, including 6, loads a fresh captcha before the next
                // attempt.
                if (result != 1) {
                    loadCaptcha()
                }
                when (result) {
                    6 -> ToastUtils.toastLong(this@LoginActivity, "初始密码较薄弱，请先修改密码")
                    1 -> {
                        // Account and user id are saved before the checks below, so they persist
                        // even when the early returns are taken.
                        AppConfig.setAccount(account)
                        AppConfig.setUserId(account)

                        logD("account " + AppConfig.getUserId());

                        // If already logged in, the activity simply finishes. Password saving,
                        // analytics and navigation to MainActivity are skipped.
                        if (AppConfig.isLoggedIn()) {
                            finish()
                            return@launchUi
                        }

                        // Login state and passwords are written only after user info is fetched
                        // successfully. On failure the user stays here with a new captcha.
                        val userOk = JwchRepository.fetchUserInfo()
                        if (!userOk) {
                            loadCaptcha()
                            ToastUtils.toast(this@LoginActivity, "获取用户信息失败,请重试")
                            return@launchUi
                        }
                        // 记录已经登录过
                        AppConfig.setLoginState(true)
                        // 记录密码
                        AppConfig.setPassword(password)

                        //保存密码
                        AppConfig.setSavedPassword(password)

                        // Turns the numeric login system into the label sent to MobclickAgent. For
                        // example, 5 becomes "graduate", and any unlisted value becomes "unknown".
                        val sysType = when (AppConfig.getLoginSystem()) {
                            1 -> "jwch"
                            2 -> "jwt"
                            3 -> "new_jwch"
                            4 -> "authorization"
                            5 -> "graduate"
                            else -> "unknown"
                        }
                        MobclickAgent.onProfileSignIn(sysType, account)
                        DataRepository.markUpdated("fdzs")

                        // 非研究生账号预加载成绩
                        if (AppConfig.getLoginSystem() != 5) {
                            // Runs in the background while the activity opens MainActivity and
                            // finishes right after.
                            loadGrades()
                        }

                        // 跳转
                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                        finish()
                    }
                    -1 -> ToastUtils.toast(this@LoginActivity, "登录失败,请检查网络连接")
                    0 -> ToastUtils.toast(this@LoginActivity, "登录失败,请稍后再试!")
                    2 -> ToastUtils.toast(this@LoginActivity, "账号或密码错误")
                    3 -> ToastUtils.toast(this@LoginActivity, "验证码验证失败")
                    4 -> ToastUtils.toast(this@LoginActivity, "密码错误次数过多,请稍后再试")
                    5 -> {
                        ToastUtils.toast(this@LoginActivity, "教务处账号不存在")
                        findViewById<EditText>(R.id.account).requestFocus()
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                // A thrown exception gets a message based on current connectivity rather than on
                // the exception type.
                e.printStackTrace()
                if (NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.toast(this@LoginActivity, "登录失败,请稍后再试!")
                } else {
                    ToastUtils.toast(this@LoginActivity, "登录失败,请检查网络连接!")
                }
            } finally {
                setLoading(false);
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        SystemBarUtils.setImmersive(this)
        SystemBarUtils.setNavigationBar(this, false, null)
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setLightMode(this, true)


        //设置用户协议html
        val tv = findViewById<TextView>(R.id.tv_bottom)
        // Styles parts of the layout's existing text as links. The offsets 5–10 and 12 to the end
        // only line up while tv_bottom's string keeps its present wording.
        val agreementText = tv.text
        val spannedAgreementString = SpannableString(agreementText)
        spannedAgreementString.setSpan(
            UrlSpan(
                0xff666666.toInt(),
                "https://app.example/onekey/UserAgreement.html"
            ), 5, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannedAgreementString.setSpan(
            UrlSpan(
                0xff666666.toInt(),
                "https://app.example/onekey/Privacy.html"
            ),
            12, spannedAgreementString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_bottom)
            .setText(spannedAgreementString)
        val tvContent = findViewById<TextView>(R.id.tv_bottom)
        // LinkMovementMethod is needed for ClickableSpan clicks to reach UrlSpan.onClick. The
        // transparent highlight hides the press colour.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.highlightColor = Color.TRANSPARENT

        //切换登录方式
        findViewById<TextView>(R.id.login_way).setOnClickListener {
            // Graduate mode hides all three captcha views, and login() still passes the captcha
            // field's text. Switching back shows them and loads a new image.
            if (loginType == 1) {
                loginType = 5
                findViewById<TextView>(R.id.login_title).text = "研究生登录"
                findViewById<TextView>(R.id.login_way).text = "本科生登录"
                findViewById<EditText>(R.id.account).hint = "请输入研究生院账号"
                findViewById<EditText>(R.id.password).hint = "请输入研究生院密码"
                // 隐藏验证码输入框
                findViewById<EditText>(R.id.captcha).gone()
                findViewById<ImageView>(R.id.iv_captcha).gone()
                findViewById<ImageView>(R.id.iv_captcha_refresh).gone()
            } else {
                loginType = 1
                findViewById<TextView>(R.id.login_title).text = "本科生登录"
                findViewById<TextView>(R.id.login_way).text = "研究生登录"
                findViewById<EditText>(R.id.account).hint = "请输入教务处账号"
                findViewById<EditText>(R.id.password).hint = "请输入教务处密码"
                // 显示验证码输入框
                findViewById<EditText>(R.id.captcha).visible()
                findViewById<ImageView>(R.id.iv_captcha).visible()
                findViewById<ImageView>(R.id.iv_captcha_refresh).visible()
                loadCaptcha()
            }
        }

        //游客登录
        findViewById<TextView>(R.id.login_guest).setOnClickListener {
            // A guest is stored with login state false and "guest" placeholders for account,
            // password and user id. The prefill check below recognises this account value.
            AppConfig.setLoginState(false)
            AppConfig.setAccount("guest")
            AppConfig.setPassword("guest")
            AppConfig.setUserId("guest")
            AppConfig.setUserName("游客")

            MobclickAgent.onProfileSignIn("guest", "guest")
            startActivity(Intent(this@LoginActivity, MainActivity::class.java))
            finish()
        }

        // 输入密码监听
        val etPassword = findViewById<EditText>(R.id.password)
        // Every editor action on the password field, whatever its actionId, triggers validation
        // and consumes the event.
        etPassword.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                //执行按钮的点击事件
                validateAndLogin()
                return true
            }
        })

        // 确认按钮
        findViewById<TextView>(R.id.login_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                validateAndLogin()
            }
        })

        //登录判断, 填充已保存的账号密码
        val account = AppConfig.getAccount()
        // Prefill is skipped for the guest account and for a blank one, so only a real stored
        // account fills both fields.
        if (account != "guest" && !account.isBlank()) {
            findViewById<EditText>(R.id.account).setText(account)
            val password = AppConfig.getStoredPassword()
            findViewById<EditText>(R.id.password).setText(password)
        }
        // 获取验证码
        loadCaptcha()
        findViewById<ImageView>(R.id.iv_captcha).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadCaptcha()
            }
        })
        findViewById<ImageView>(R.id.iv_captcha_refresh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadCaptcha()
            }
        })

        // Shown on every launch until the dialog's confirm button records acceptance.
        if (!AppConfig.isAgreementAccepted()) {
            showAgreementDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    private fun showAgreementDialog() {
        val spannedMessage = SpannableString("感谢选择使用福uu！根据最新监管要求，在使用本产品前，请先仔细阅读并同意 用户协议 和 隐私政策。")
        // Offsets 37–41 and 44–48 must cover the two link words inside the message string. Editing
        // that string means recomputing them.
        spannedMessage.setSpan(
            UrlSpan(
                resources.getColor(R.color.agreement_link),
                "https://app.example/onekey/UserAgreement.html"
            ), 37, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannedMessage.setSpan(
            UrlSpan(
                resources.getColor(R.color.agreement_link),
                "https://app.example/onekey/Privacy.html"
            ), 44, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        DialogBuilder(this)
            .mode(DialogMode.CENTER).title("温馨提示").onCancel { finish() }.onConfirm {
                // Confirm records acceptance, calls initSdk and ticks cb_bottom_check, so
                // validateAndLogin will not block on the agreement.
                AppConfig.setAgreementAccepted(true); MyApplication.getInstance().initSdk(); findViewById<CheckBox>(
                R.id.cb_bottom_check
            ).isChecked = true; it.dismiss()
            }.content(spannedMessage).cancelable(false).build().show()
    }

    /**
     * A ClickableSpan that opens its url in BrowserActivity. It keeps the text colour chosen by
     * the caller.
     */
    inner class UrlSpan(
        private val color: Int,
        private val url: String
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            BrowserActivity.start(this@LoginActivity, url)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Drops the default underline and draws the link in the given colour with simulated
            // bold.
            ds.isUnderlineText = false
            ds.color = color
            ds.isFakeBoldText = true
        }
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            progressDialog = ProgressDialog(this).apply {
                setMessage("登录中...")
                setCancelable(false)
                show()
            }
        } else {
            progressDialog.dismiss()
        }
    }

    /**
     * 比对本学期成绩，记录新出成绩和尚未出成绩的课程
     */
    suspend fun saveGrades(grades: List<FDScore>) {
        // Both flags are read once before the loop, so a settings change during the comparison has
        // no effect.
        val syncLessonFlag = SyncManager.isAvailable()
        val autoSyncEnabled = AppConfig.isAutoSyncEnabled()
        var pendingUpdateList = ArrayList<String>() // 修改，非新增
        var pendingAddList = ArrayList<String>() // 新增

        for (grade in grades) {
            // Only grades from the current year and term are compared. All others are ignored.
            if (grade.year == AppConfig.getCurrentYear() && grade.xuenian == AppConfig.getCurrentTerm()) {
                // 查找已保存的成绩
                val savedGrade = AppConfig.findScore(grade)
                if (savedGrade != null) {
                    // A score counts as pending when it is empty or contains "成绩". A saved pending
                    // score that now has a real value is queued as an update, for example key
                    // "grade_202301_<name>_<teacher>" for year 2023, term 1.
                    if ((savedGrade.score.contains("成绩") || savedGrade.score.isEmpty()) &&
                        !grade.score.contains("成绩") && grade.score.isNotEmpty()
                    ) {
                        pendingUpdateList.add("grade_${String.format("%04d%02d", grade.year, grade.xuenian)}_${grade.name}_${grade.teacher}")
                        continue
                    }
                } else {
                    // A grade not yet saved is queued only while it is still pending. Grades that
                    // are new and already scored add nothing.
                    if (grade.score.contains("成绩") || grade.score.isEmpty()) {
                        pendingAddList.add("grade_${String.format("%04d%02d", grade.year, grade.xuenian)}_${grade.name}_${grade.teacher}")
                    }
                }
            }
        }

        // Each list is passed on only when it has entries.
        if (pendingUpdateList.isNotEmpty()) {
            RecordRepository.update("grade", pendingUpdateList)
        }
        if (pendingAddList.isNotEmpty()) {
            AppConfig.addPendingGrades(pendingAddList)
            // Pending additions are always stored in AppConfig. Syncing them also needs auto-sync
            // enabled and SyncManager available.
            if (autoSyncEnabled && syncLessonFlag) {
                SyncManager.sync(pendingAddList)
            }
        }
    }
}
