package com.briletia.fzuhelper.main.module.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.briletia.fzuhelper.main.module.user.activity.UserInfoDetailActivity
import com.briletia.fzuhelper.main.module.user.activity.edit.EditMailActivity
import com.briletia.fzuhelper.main.module.user.activity.edit.EditNicknameActivity
import com.briletia.fzuhelper.main.module.user.activity.edit.EditPhoneNumActivity
import com.briletia.fzuhelper.ui.ImageCropActivity
import com.helper.west2ol.fzuhelper.R
import com.yalantis.ucrop.UCropActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import unnamed.ApiClient
import unnamed.AppConfig
import unnamed.Profile
import unnamed.UserPrefs
import unnamed.UserRemote

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp") // all six rows on screen
class ProfileTest {
    private val account = "102300101"

    @Before
    fun logIn() {
        ApiClient.baseUrlOverride = StandInServer.start()
        // The account and login state are set before any screen is built, because the profile
        // screen shows the account and reads the login state.
        AppConfig.setAccount(account)
        AppConfig.setLoginState(true)
    }

    @After
    fun stop() = StandInServer.stop()

    private fun server(): Profile = runBlocking { UserRemote.getUserInfo()!! }

    private fun profileScreen(): UserInfoDetailActivity {
        val screen = Robolectric.buildActivity(UserInfoDetailActivity::class.java).setup().get()
        // The nickname appears only once the server's reply has reached the screen, so every test
        // starts from a filled-in profile.
        assertTrue(waitFor { "小雨" in texts(screen.window.decorView) })
        return screen
    }

    /** Runs the main looper until [done] holds (replies arrive on other threads). */
    private fun waitFor(done: () -> Boolean): Boolean {
        // Ten-second deadline. The 20 ms sleep lets the reply threads run between passes of the
        // looper.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The condition is checked once more, so a condition met just as time runs out still
        // counts.
        return done()
    }

    /**
     * Dismissed dialogs stay in the shown list, so only the last one still showing is taken.
     */
    private fun dialogView(): View = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView

    private fun texts(root: View): List<String> = when {
        // Hidden views and everything under them are skipped, so text in a collapsed part of the
        // screen is not counted.
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Needs a TextView whose text matches exactly; with none, `!!` throws and the test fails.
     */
    private fun tap(root: View, text: String) = find(root) { it is TextView && it.text.toString() == text }!!.performClick()

    /**
     * Depth-first, root first, children in order; the first match wins.
     */
    private fun find(root: View, test: (View) -> Boolean): View? = when {
        test(root) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), test) }
        else -> null
    }

    /** Taps the profile row labelled [label]. */
    private fun tapRow(screen: Activity, label: String) =
        (find(screen.window.decorView) { it is TextView && it.text == label }!!.parent as View).performClick()

    /** The screen the tap started for a result, created with that intent. */
    private fun <A : Activity> opened(from: Activity, type: Class<A>, setup: Boolean = true): Pair<Intent, A> {
        // Takes the next start off the queue, so each call checks a later start than the one
        // before.
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(type.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(type, intent)
        // With `setup` false only onCreate runs, and the screen is never started or resumed.
        return intent to (if (setup) controller.setup() else controller.create()).get()
    }

    /** Hands [child]'s result back to [parent] as the reply to [request]. */
    private fun reply(parent: Activity, request: Intent, child: Activity) =
        shadowOf(parent).receiveResult(request, shadowOf(child).resultCode, shadowOf(child).resultIntent)

    /**
     * Built without an intent, then [text] is typed in before it is returned.
     */
    private fun <A : Activity> edit(type: Class<A>, text: String): A =
        Robolectric.buildActivity(type).setup().get().also { type(it, text) }

    private fun type(screen: Activity, text: String) = screen.findViewById<EditText>(R.id.gx).setText(text)

    private fun save(screen: Activity) = shadowOf(screen).clickMenuItem(R.id.p9)

    private fun hint(screen: Activity) = screen.findViewById<TextView>(R.id.a0_).text.toString()

    @Test
    fun profileShowsTheServersProfileAndTheAccount() {
        val texts = texts(profileScreen().window.decorView)
        for (shown in listOf("个人信息", account, "小雨", "好好学习", "女", "2005-03-05", "13800000001", "xiaoyu@example.com"))
            assertTrue("$shown in $texts", shown in texts)
    }

    @Test
    fun editedNicknameIsSavedAndShownInItsRow() {
        val screen = profileScreen()
        tapRow(screen, "昵称")
        val (request, edit) = opened(screen, EditNicknameActivity::class.java)
        type(edit, "阿雨")
        save(edit)
        assertTrue(waitFor { edit.isFinishing })
        assertEquals("阿雨", server().nickname)
        reply(screen, request, edit)
        assertTrue(waitFor { "阿雨" in texts(screen.window.decorView) })
    }

    @Test
    fun nineCharacterOrEmptyNicknameIsRefused() {
        val edit = edit(EditNicknameActivity::class.java, "123456789")
        // Count over limit: 9 characters against at most 8.
        assertEquals("9/8", hint(edit))
        save(edit)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "信息填写错误" })
        type(edit, "")
        save(edit)
        // An empty nickname is refused with a different toast from an over-long one.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "修改失败" })
        assertFalse(edit.isFinishing)
        assertEquals("小雨", server().nickname)
    }

    @Test
    fun malformedPhoneAndMailAreRefusedAndAFixedNumberIsSaved() {
        val mail = edit(EditMailActivity::class.java, "xiaoyu@")
        save(mail)
        assertEquals("邮箱格式错误", hint(mail))
        assertFalse(mail.isFinishing)
        val phone = edit(EditPhoneNumActivity::class.java, "1380000")
        save(phone)
        assertEquals("手机号格式错误", hint(phone))
        assertFalse(phone.isFinishing)
        type(phone, "13912345678")
        // Lets any pending work on the text change run before checking that nothing was sent.
        shadowOf(Looper.getMainLooper()).idle()
        // The number is sent when saved, not on each keystroke
        assertFalse(phone.isFinishing || ShadowDialog.getShownDialogs().any { it.isShowing })
        save(phone)
        assertTrue(waitFor { phone.isFinishing })
        assertEquals("13912345678", server().phone)
        // The mail is unchanged because the malformed one was refused.
        assertEquals("xiaoyu@example.com", server().email)
    }

    private fun pick(screen: Activity, row: String, vararg values: Int) {
        tapRow(screen, row)
        val dialog = dialogView()
        val wheels = (find(dialog) { it is NumberPicker }!!.parent as ViewGroup)
        // The wheels are siblings under one parent, and value i goes to wheel i, e.g. 1999, 12,
        // 31.
        values.forEachIndexed { i, v -> (wheels.getChildAt(i) as NumberPicker).value = v }
        tap(dialog, "确定")
    }

    @Test
    fun genderAndBirthdayPickedAreSavedAndShown() {
        val screen = profileScreen()
        pick(screen, "性别", 0)
        pick(screen, "出生年月", 1999, 12, 31)
        // Stored as a midnight UTC timestamp, while the row shows only the date part.
        assertTrue(waitFor { server().gender && server().birthday == "1999-12-31T00:00:00Z" })
        val texts = texts(screen.window.decorView)
        assertTrue(texts.toString(), "男" in texts && "1999-12-31" in texts)
    }

    /**
     * A 300×200 picture; the crop must turn it into the 200×200 square checked below.
     */
    private fun picture(out: java.io.OutputStream) =
        out.use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

    /** Chooses [action] in the avatar sheet; the picture chosen comes back as [result]; the crop runs. */
    private fun newAvatar(action: String, request: Int, result: (Intent) -> Intent?): UserInfoDetailActivity {
        val screen = profileScreen()
        shadowOf(screen).clickMenuItem(R.id.dl)
        tap(dialogView(), action)
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(request, started.requestCode)
        // The chosen picture comes back as a successful result of the request just checked.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result(started.intent))

        val (cropRequest, crop) = opened(screen, ImageCropActivity::class.java)
        val (uCropRequest, uCrop) = opened(crop, UCropActivity::class.java, setup = false)
        // Replies go innermost first: the crop screen answers the profile only after it has
        // uCrop's result.
        reply(crop, uCropRequest, uCrop)
        reply(screen, cropRequest, crop)

        val avatar = BitmapFactory.decodeFile(UserPrefs.avatarPath())
        assertEquals(200 to 200, avatar.width to avatar.height)
        // The profile screen reports RESULT_OK after a new avatar.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        return screen
    }

    @Test
    fun galleryPictureIsCroppedSquareAndBecomesTheAvatar() {
        val file = File.createTempFile("gallery", ".png").apply { picture(outputStream()) }
        // Gallery requests use code 11, and the camera uses 10.
        newAvatar("从相册中选择照片", 11) { Intent().setData(Uri.fromFile(file)) }
    }

    @Test
    fun cameraWritesItsPhotoToACacheFileSharedThroughTheFileProvider() {
        val screen = profileScreen()
        shadowOf(screen).clickMenuItem(R.id.dl)
        tap(dialogView(), "拍照")
        val camera = shadowOf(screen).nextStartedActivityForResult
        assertEquals(10 to MediaStore.ACTION_IMAGE_CAPTURE, camera.requestCode to camera.intent.action)
        val photo = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The camera gets a content URI from the app's file provider, not a file path.
        assertEquals("com.helper.west2ol.fzuhelper.fileProvider", photo.authority)
        // The target file already exists in the external cache before the camera writes to it.
        assertTrue(File(screen.externalCacheDir, photo.lastPathSegment!!).exists())
    }
}
