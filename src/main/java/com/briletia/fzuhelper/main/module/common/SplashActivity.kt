/*
 * Starts the app: it runs one-time preference migrations, sends users without saved credentials to
 * the login screen, and otherwise may show a timed splash image over the layout inherited from
 * MainActivity. A coroutine job counts down once per second. Four things end that job: the skip
 * button, an empty splash result, a used-up daily quota, or the countdown reaching zero. The job's
 * completion handler then hides the splash layout. The daily quota is kept in activity preferences
 * under splash_date, splash_times and splash_frequency, and it resets when the date changes. View
 * pools and a cached inflater are filled in onCreate and released in onDestroy.
 */
package com.briletia.fzuhelper.main.module.common

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewStub
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.helper.west2ol.fzuhelper.R
import com.briletia.fzuhelper.MyApplication
import com.briletia.fzuhelper.main.module.user.activity.LoginActivity
import com.briletia.fzuhelper.model.network.dto.SplashDto
import com.briletia.fzuhelper.ui.BrowserActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.BaseActivity
import unnamed.CachedInflater
import unnamed.LocalStore
import unnamed.SplashRepository
import unnamed.UserRepository
import unnamed.ViewPool
import unnamed.daysBetween
import unnamed.getSplashDir
import unnamed.gone
import unnamed.launchRequest
import unnamed.loadImage
import unnamed.logD
import unnamed.openDeepLink
import unnamed.setFullScreen
import unnamed.visible

class SplashActivity : MainActivity() {
    /** 初始的倒计时时长 */
    private val initialCountdown: Int = 3
    /** 倒计时时长 */
    private var countdown: Int = initialCountdown
    /** 启动图是否准备好 */
    private var splashReady: Boolean = false
    /** 今日已经进行显示的次数 */
    private var shownTimes: Int = 0
    /** 控制启动图显示的 Job */
    private lateinit var job: Job

    private fun setupSplash() {
        setFullScreen(window, true)

        // 只有在显示启动图的时候才展开这个 stub
        findViewById<ViewStub>(R.id.n9).inflate()
        // A clickable root consumes touches, so taps on the splash do not reach the views beneath
        // it.
        findViewById<ConstraintLayout>(R.id.n_).isClickable = true

        // With a 5-second duration, the button reads 5, 4, 3, 2, 1 at one-second steps, then the
        // job cancels itself and the layout is hidden.
        job = lifecycleScope.launch {
            while (countdown > 0) {
                if (splashReady) {
                    findViewById<Button>(R.id.vk).text =
                        "跳过 $countdown"
                }

                delay(1000)
                countdown -= 1

                // Cancelling instead of simply leaving the loop still completes the job, which
                // fires the handler registered below.
                if (countdown == 0) this.cancel()
            }
        }

        // 查看当前启动图显示次数
        val currentTime = Date()
        val today = SimpleDateFormat("yyyy-MM-dd").format(currentTime)
        val lastDay = getPreferences(Context.MODE_PRIVATE).getString("splash_date", "")
        val splashFrequency =
            getPreferences(Context.MODE_PRIVATE).getInt("splash_frequency", 10)

        // On a new day the stored count is reset to 0 and shownTimes keeps its initial 0;
        // otherwise today's stored count is used.
        if (today != lastDay) {
            val editor = getPreferences(Context.MODE_PRIVATE).edit()
            editor.putString("splash_date", today)
            editor.putInt("splash_times", 0)
            editor.apply()
        } else {
            shownTimes = getPreferences(Context.MODE_PRIVATE).getInt("splash_times", 0)
        }

        // splash_frequency defaults to 10 and is overwritten by each loaded splash, so the daily
        // cap follows the last server value.
        if (shownTimes < splashFrequency) {
            // 日期为空时先刷新数据
            if (LocalStore.getBirthday() == "") this.refreshWithRetry(3)

            // The fallback's month-day part "13-13" never equals a real date, so an empty birthday
            // always gives place type 1.
            val splashDate = if (LocalStore.getBirthday() == "") "2000-13-13" else LocalStore.getBirthday()

            // Passes 3 when today's month-day equals the birthday's, otherwise 1; refreshWithRetry
            // is asynchronous, so this check may still see the old value.
            this.loadSplashImage(
                if (today.substring(5) == splashDate.substring(5)) 3
                else 1
            )
        } else {
            job.cancel()
        }

        // 默认背景图
        findViewById<ImageView>(R.id.vr).setImageResource(R.drawable.l3)

        // If the job is already finished, for example cancelled by the quota check, the handler
        // runs at once, so the layout is hidden in every case.
        job.invokeOnCompletion {
            this.hideSplashLayout()
        }

        findViewById<Button>(R.id.vk).setOnClickListener {
            job.cancel()
        }
    }


    /**
     * Runs from initView before the parent builds its views. It queues d7, c3, gh and fn (fn with
     * a FrameLayout parent) once each, c6 twice, and d6 and g4 three times each.
     */
    private fun preloadLayouts() {
        val pool = ViewPool.get(this)

        // 预加载一些界面
        pool.preload(R.layout.d7)
        pool.preload(R.layout.c3)
        pool.preload(R.layout.fn, vg = FrameLayout::class.java)
        repeat(2) {
            pool.preload(R.layout.c6)
        }
        pool.preload(R.layout.gh)
        repeat(3) {
            pool.preload(R.layout.d6)
            pool.preload(R.layout.g4)
        }
    }

    /**
     * 清空缓存后重新预加载
     */
    private fun prewarmViewPool() {
        val pool = ViewPool.get(this)
        // Emptying the pool first means every new activity instance starts from only these three
        // multi copies of c_.
        pool.clear()

        repeat(3) {
            pool.preload(R.layout.c_, isMulti = true)
        }
    }

    /**
     * 当前学期为列表中第一个时, 更新累计天数
     */
    private fun advanceDailyCounter() {
        // The key joins year, "0" and term number, so year 2023 with term 1 gives "202301"; days
        // are updated only when that key heads the term list.
        if (LocalStore.getTerms().indexOf(LocalStore.getYear().toString() + "0" + LocalStore.getTermNo()) == 0) {
            val totalDays = daysBetween(LocalStore.getSemesterStart(), System.currentTimeMillis())
            val semesterDays = LocalStore.getSemesterDays()
            // Caps the count at the semester length, so 130 elapsed days in a 120-day semester
            // stores 120.
            LocalStore.setTotalDays(
                if (totalDays > semesterDays) semesterDays
                else totalDays
            )
        }
    }

    /**
     * 关闭启动图界面
     */
    private fun hideSplashLayout() {
        // The safe call tolerates a null result from findViewById.
        findViewById<ConstraintLayout>(R.id.n_)?.gone()
        setFullScreen(window, false)

        // Cutout mode exists from API 28; restoring DEFAULT undoes what full-screen mode may have
        // set.
        if (Build.VERSION.SDK_INT >= 28) {
            val lp = window.attributes

            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            window.attributes = lp
        }
    }

    /**
     * 版本升级后需要迁移的数据等
     */
    private fun runMigrations() {
        // Runs before migrateOldSettings; since it only raises the version to 201202, the later
        // step still sees a version below 530000.
        migrateLegacyPrefs()
        migrateOldSettings()
    }

    override fun initView(savedInstanceState: Bundle?) {
        preloadLayouts()
        super.initView(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LocalStore.setVersionName(
            applicationContext.packageManager.getPackageInfo(packageName, 0).versionName
        )

        // Theme and night mode are applied before super.onCreate so the views it creates use them.
        setTheme(R.style.mb)
        delegate.applyDayNight()

        prewarmViewPool()
        runMigrations()
        super.onCreate(savedInstanceState)

        // 缺少登录信息时进入登录页
        if (LocalStore.getAccount().isEmpty() || LocalStore.getPassword().isEmpty() || !LocalStore.isLoggedIn()) {
            startActivity(
                Intent(this, LoginActivity::class.java)
            )
            finish()
            return
        }

        if (LocalStore.isExitRequested()) {
            finish()
            return
        }

        Analytics.onEvent("fdzs")

        Analytics.flush()

        // firstLaunch lives in the companion for the whole process and is cleared below, so a
        // recreated activity skips the splash.
        if (firstLaunch && LocalStore.isSplashEnabled()) setupSplash()
        else hideSplashLayout()

        advanceDailyCounter()
        firstLaunch = false
    }

    override fun onDestroy() {
        super.onDestroy()

        // Both are released per activity, matching the pools filled in prewarmViewPool and
        // preloadLayouts.
        CachedInflater.release(this)
        ViewPool.release(this)
    }

    /**
     * 刷新数据, 失败时最多再重试 retries 次
     */
    private fun refreshWithRetry(retries: Int) {
        // Each failure calls this again with one retry fewer, so refreshWithRetry(3) allows up to
        // four attempts in all.
        launchRequest(
            pre = {
                UserRepository.refresh()
            },
            onError = {
                if (retries > 0) refreshWithRetry(retries - 1)
            }
        )
    }

    /**
     * 从符合条件的图片中随机挑选一张
     */
    private fun pickSplashPicture(): SplashDto.Message.Picture? {
        var chosenPicture: SplashDto.Message.Picture? = null
        val dto = LocalStore.getSplashDto()
        val message = dto.message
        logD("message: $message")
        val timesPerDay = message.timesPerDay

        // 每日显示次数为 0 时直接跳过
        if (timesPerDay == 0) return null

        // A used-up daily count is renewed only when the stored day of the month differs from
        // today; on the same day the method returns null.
        if (message.todayTimes == 0) {
            // 数字表示一个月的哪一天
            val today = Calendar.getInstance()[Calendar.DATE]
            if (today == message.today) return null

            message.today = today
            message.todayTimes = message.timesPerDay
        }

        (message.pictures as ArrayList<SplashDto.Message.Picture>).let { pictures ->
            val now = System.currentTimeMillis() / 1000
            // 数字表示一天的哪一小时
            val curHour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
            // 过期
            val removeList = ArrayList<SplashDto.Message.Picture>()

            // end is compared with seconds since the epoch; expired pictures are removed from the
            // list and their files are deleted from the splash directory.
            pictures.forEach { picture ->
                logD("expired ${picture.end} $now")

                if (picture.end < now) removeList.add(picture)
            }

            removeList.forEach { picture ->
                picture.filenames.forEach {
                    File(getSplashDir(), it).delete()
                }
            }

            pictures.removeAll(removeList.toSet())
            message.pictures = pictures

            // 符合次数,起止时间,在一天内时间段条件的列表
            val candidates = ArrayList<SplashDto.Message.Picture>()

            // A candidate needs a nonzero totalCount, begin <= now < end, and any interval [start,
            // end) containing the hour; [8, 12] accepts 11 but not 12.
            pictures.forEach { picture ->
                val selected = let {
                    if (picture.totalCount == 0) return@let false
                    if (picture.begin > now || picture.end <= now) return@let false

                    logD("curHour: $curHour")
                    // 任一时间段包含当前小时即可
                    var inPeriod = false
                    picture.timeWithinDay.forEach {
                        logD("interval: ${it[0]}~${it[1]}")

                        if (it[0] <= curHour && it[1] > curHour) inPeriod = true
                    }
                    return@let inPeriod
                }

                if (selected) {
                    candidates.add(picture)
                }
            }

            logD("curList size: ${candidates.size}")

            if (candidates.isNotEmpty()) {
                val chosen = candidates.random()
                chosenPicture = chosen

                logD(chosen.toString())
                // A totalCount of -1 is never decremented, so such a picture stays eligible by
                // count.
                if (chosen.totalCount != -1)
                    chosen.totalCount--
                message.todayTimes--
            } else {
                chosenPicture = null
            }
        }

        // 修改保存
        LocalStore.saveSplashDto(dto)

        return chosenPicture
    }

    /**
     * 进行加载和显示
     */
    private fun loadSplashImage(placeType: Int) {
        SplashRepository.loadSplash(placeType) {
            // A null or empty list cancels the job, which hides the splash at once.
            if (it == null || it.isEmpty()) job.cancel()

            // Only the first entry is used. Its frequency becomes the new daily cap, and the
            // stored count moves one past shownTimes.
            it?.takeIf { list -> list.isNotEmpty() }?.let {
                val bean = it[0]

                val editor = getPreferences(Context.MODE_PRIVATE).edit()

                editor.putInt("splash_times", shownTimes + 1)
                editor.putInt("splash_frequency", bean.frequency)
                editor.apply()


                val image = findViewById<ImageView>(R.id.vr)
                image.loadImage(bean.url)

                // Types 2 and 3 both report the click by id before opening href, in the browser or
                // as a deep link; other types get no click action.
                when (bean.type) {
                    // TYPE_URL
                    2 -> {
                        findViewById<TextView>(R.id.vt).setOnClickListener {
                            SplashRepository.reportClick(
                                bean.id.toString()
                            )
                            BrowserActivity.start(this@SplashActivity, bean.href)
                        }
                    }
                    // TYPE_DEEPLINK
                    3 -> {
                        findViewById<TextView>(R.id.vt).setOnClickListener {
                            SplashRepository.reportClick(
                                bean.id.toString()
                            )
                            openDeepLink(this@SplashActivity, bean.href)
                        }
                    }
                }

                // 类型不为 1 时显示文字按钮
                if (bean.type != 1) {
                    findViewById<TextView>(R.id.vt).setBackgroundResource(R.drawable.cn)
                    findViewById<TextView>(R.id.vt).text = bean.text
                }

                // Replacing the countdown mid-loop extends or shortens the job; splashReady makes
                // the loop start labelling the skip button.
                countdown = bean.duration
                splashReady = true

                findViewById<Button>(R.id.vk).visible()
            }
        }
    }

    /**
     * 版本低于 201202 时清空旧的偏好设置
     */
    private fun migrateLegacyPrefs() {
        // The "<package>_preferences" file is the default shared-preferences name; it is cleared
        // along with "user" before the version is raised.
        if (LocalStore.version < 201202) {
            MyApplication.getInstance().getSharedPreferences(
                MyApplication.getInstance().packageName + "_preferences",
                Context.MODE_PRIVATE
            ).edit().clear().apply()
            MyApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .clear().apply()
            LocalStore.version = 201202
        }
    }

    /**
     * 版本低于 530000 时将学期列表按降序重新排列
     */
    private fun migrateOldSettings() {
        if (LocalStore.version < 530000) {
            if (LocalStore.isCustomTerm() && LocalStore.getTermMode() == 5) {
                val scheduleTags = LocalStore.getTerms()
                if (scheduleTags.size > 1) {
                    // Sorting strings in reverse order turns ["202201", "202302"] into ["202302",
                    // "202201"].
                    LocalStore.setTerms(scheduleTags.sortedWith(Comparator { o1, o2 ->
                        compareValues(o2, o1)
                    }))
                }
            }
            LocalStore.version = 530000
        }
    }

    /**
     * Inflation that asks this activity for a LayoutInflater gets the CachedInflater instead.
     */
    override fun getSystemService(name: String): Any? =
        if (Context.LAYOUT_INFLATER_SERVICE == name) {
            CachedInflater.from(this)
        } else super.getSystemService(name)

    companion object {
        @JvmField
        var firstLaunch: Boolean = true
    }
}
