package com.briletia.fzuhelper.main.module.common

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.briletia.fzuhelper.main.module.user.activity.LoginActivity
import com.helper.west2ol.fzuhelper.R
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.JwchHandlers
import stubs.calendar.CalendarProviderStandIn
import stubs.server.StandInServer
import unnamed.ApiClient
import unnamed.JwchSession

/** What the start program and the tests do as a user: run the looper, read the screen, type, tap. */
object StartSteps {
    /** The sample account of stubs/server/data.json. */
    const val ACCOUNT = "102300101"
    const val PASSWORD = "Fzu#2023jw"

    /** Starts the stand-in server and points every client of the app at it. */
    fun startServer() {
        ApiClient.baseUrlOverride = StandInServer.start()
        // Robolectric has no calendar provider: the stand-in holds the exported events.
        Robolectric.setupContentProvider(CalendarProviderStandIn::class.java, CalendarContract.AUTHORITY)
    }

    /** Runs the main looper until [done] holds (network replies arrive on other threads), at most [ms] of real time. */
    fun waitFor(ms: Long = 15000, done: () -> Boolean): Boolean {
        // The limit is real time, not looper time, because replies come from other threads that
        // the looper clock does not drive.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            // idle() runs only the tasks due at the current looper time. The clock is not
            // advanced, so delayed posts stay pending.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            // The sleep gives other threads time to post their replies before the next idle.
            Thread.sleep(20)
        }
        // One last check after the deadline, so a result that arrived during the final sleep still
        // counts.
        return done()
    }

    /** Runs the looper until the texts on screen have not changed for a second (at most [ms]). */
    fun settle(activity: Activity, ms: Long = 15000) {
        // The list starts empty, so a first non-empty read counts as a change. Example: if the
        // texts change at 0.3 s and 0.8 s, settle returns just after 1.8 s.
        var last = emptyList<String>()
        var since = System.currentTimeMillis()
        waitFor(ms) {
            val now = screenTexts(activity)
            if (now != last) {
                last = now
                since = System.currentTimeMillis()
            }
            // Settle returns either way, whether or not [ms] ran out.
            System.currentTimeMillis() - since > 1000
        }
    }

    /** The dialogs [activity] shows. */
    fun dialogs(activity: Activity): List<Dialog> = ShadowDialog.getShownDialogs().filter { dialog ->
        var context = dialog.context
        // A dialog's context may be a wrapper such as ContextThemeWrapper. It is unwrapped down to
        // the Activity so it can be compared by identity.
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        dialog.isShowing && context === activity
    }

    /**
     * The texts a user sees, top to bottom: a TextView's text, or its hint in [] while an input is
     * empty; not what lies off screen or under a view that fills its parent with an opaque background.
     */
    fun texts(root: View): List<String> {
        // getGlobalVisibleRect returns false when no part of the view is on screen, so such views
        // add no texts.
        if (!root.isShown || !root.getGlobalVisibleRect(Rect())) return emptyList()
        if (root is TextView) {
            // A line break and the spaces around it become one space, so a wrapped label is one
            // entry. For example "课程\n 表" becomes "课程 表".
            val text = root.text.toString().replace(Regex("\\s*\n\\s*"), " ")
            return when {
                text.isNotBlank() -> listOf(text)
                root is EditText && !root.hint.isNullOrEmpty() -> listOf("[${root.hint}]")
                else -> emptyList()
            }
        }
        if (root !is ViewGroup) return emptyList()
        val seen = ArrayList<List<String>>()
        // Children are walked last to first, topmost drawn first, so the loop can stop at a
        // covering child. The result is reversed afterwards to restore top-to-bottom order.
        for (i in root.childCount - 1 downTo 0) {
            val child = root.getChildAt(i)
            seen += texts(child)
            val opaque = (child.background as? ColorDrawable)?.alpha == 255
            // Only a ColorDrawable background with alpha 255 counts as opaque. Only size is
            // compared with the parent, not position.
            if (child.isShown && opaque && child.width == root.width && child.height == root.height) break
        }
        return seen.reversed().flatten()
    }

    /**
     * The activity's texts come first, then each dialog's texts in ShadowDialog's order.
     */
    fun screenTexts(activity: Activity): List<String> =
        texts(activity.window.decorView) + dialogs(activity).flatMap { texts(it.window!!.decorView) }

    /** Draws the screen and its dialogs (dimmed behind, centred) into target/start/[name].png. */
    fun shot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        // Needs a laid-out decor view: createBitmap throws when the width or height is 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // The alpha 0x66 is 102 of 255, about 40% black over the screen.
        if (dialogs(activity).isNotEmpty()) canvas.drawColor(0x66000000)
        for (dialog in dialogs(activity)) {
            val view = dialog.window!!.decorView
            canvas.save()
            // Centres each dialog. For example, a 720×1280 screen with a 600×400 dialog draws it
            // at (60, 440).
            canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        // The path is relative to the working directory. mkdirs creates target/start on first use.
        val file = File("target/start/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Prints the step's title, the texts on screen and the screenshot's path. */
    fun show(step: String, activity: Activity, shotName: String) {
        println("\n=== $step (${activity.javaClass.simpleName}) ===")
        screenTexts(activity).forEach { println("  $it") }
        println("  screenshot: ${shot(activity, shotName).path}")
    }

    fun tap(root: View, text: String) {
        // Matches only a visible TextView whose whole text equals [text]. With no match, !! throws
        // and the step fails.
        find(root) { it is TextView && it.isShown && it.text.toString() == text }!!.performClick()
    }

    /** Taps [text] in the dialog of [activity] that has it, if one is shown. */
    fun tapInDialog(activity: Activity, text: String) {
        // With no shown dialog holding [text], nothing is tapped, so callers may use this step
        // whether or not the dialog appears.
        dialogs(activity).map { it.window!!.decorView }.firstOrNull { texts(it).contains(text) }?.let { tap(it, text) }
    }

    private fun find(root: View, test: (View) -> Boolean): View? = when {
        test(root) -> root
        // Searches depth-first in child order, including [root] itself; the first match wins.
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), test) }
        else -> null
    }

    /** The captcha the server drew for the app's session, read as a user reads the picture; null until it is shown. */
    fun captchaOnScreen(): String? =
        JwchSession.current.cookies()[StandInServer.SESSION_COOKIE]?.let { JwchHandlers.captchaOf(it.value) }

    /** Types account, password and the captcha on the login screen and taps 登录. */
    fun logIn(activity: LoginActivity, account: String, password: String) {
        // The captcha exists only once the app has fetched it. Waiting fails with "no captcha
        // shown" after 15 s.
        check(waitFor { captchaOnScreen() != null }) { "no captcha shown" }
        activity.findViewById<EditText>(R.id.account).setText(account)
        activity.findViewById<EditText>(R.id.password).setText(password)
        activity.findViewById<EditText>(R.id.captcha).setText(captchaOnScreen())
        // This only clicks; callers wait for the result themselves.
        activity.findViewById<View>(R.id.login_confirm).performClick()
    }

    /** Whether the splash overlay is on screen. */
    fun splashShown(activity: Activity): Boolean = activity.findViewById<View>(R.id.n_)?.isShown == true
}
