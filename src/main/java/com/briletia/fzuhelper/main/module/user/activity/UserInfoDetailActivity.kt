/*
 * Shows the signed-in user's profile as a header view above a list of six editable rows, and lets
 * the user change those rows and the avatar. initViews builds the rows and attaches the header to
 * the adapter. It then fills the header from UserPrefs, shows the locally stored avatar and starts
 * a remote fetch that overwrites the row values and the avatar. Gender and birthday edits go
 * through lazily built pickers that update the row at once and push the change remotely. The other
 * rows open edit activities with request code 0, and the avatar menu sheet leads to camera,
 * gallery and crop results, all handled in onActivityResult. Scrolling the list drives
 * toolbarAlpha, which fades the toolbar in and flips its colours halfway.
 */
package com.briletia.fzuhelper.main.module.user.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.helper.west2ol.fzuhelper.R
import com.briletia.fzuhelper.main.module.user.activity.edit.EditMailActivity
import com.briletia.fzuhelper.main.module.user.activity.edit.EditNicknameActivity
import com.briletia.fzuhelper.main.module.user.activity.edit.EditPhoneNumActivity
import com.briletia.fzuhelper.main.module.user.activity.edit.EditSignatureActivity
import com.briletia.fzuhelper.ui.ImageCropActivity
import com.briletia.fzuhelper.ui.dialog.view.DialogMode
import com.yalantis.ucrop.UCrop
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import unnamed.BaseActivity
import unnamed.BottomSelectDialog
import unnamed.BottomSheetBuilder
import unnamed.DialogItem
import unnamed.GenderPicker
import unnamed.ImagePicker
import unnamed.DatePicker
import unnamed.PickerBuilder
import unnamed.ToastUtils
import unnamed.ThemeSettings
import unnamed.ThemeUtils
import unnamed.StatusBarUtils
import unnamed.UserInfoAdapter
import unnamed.UserInfoItem
import unnamed.UserRemote
import unnamed.UserPrefs

class UserInfoDetailActivity : BaseActivity() {

    /**
     * Rows are addressed by fixed index everywhere (0 nickname, 1 signature, 2 gender, 3 birthday,
     * 4 phone, 5 email), so reordering the list in initViews breaks the pickers and loadUserInfo;
     * it must be assigned before either runs.
     */
    private lateinit var userInfoList: List<UserInfoItem>

    private lateinit var adapter: UserInfoAdapter

    /**
     * Set only by the camera option, then read when the camera result arrives and deleted through
     * contentResolver after a crop succeeds.
     */
    private var avatarUri: Uri? = null

    private val genderDialog: GenderPicker by lazy {
        // Each picker owns its own mutex, so its remote updates run one at a time even if the user
        // confirms several times quickly.
        val mutex = Mutex()
        PickerBuilder(this)
            .title("性别")
            .layout(R.layout.gh)
            .wheelCount(1)
            .defaultIndex(1)
            .onConfirm { values ->
                userInfoList[2].value = if (values[0] == 0) "男" else "女"
                adapter.notifyDataSetChanged()
                launch {
                    mutex.withLock {
                        UserRemote.updateGender(values[0] == 0)
                    }
                }
            }.build()
            .also { it.setItems(listOf("男", "女")) }
    }

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    private val birthdayPicker : DatePicker by lazy {
        val mutex = Mutex()
        // The range runs from 1 January 1990 (Calendar months start at 0) up to the current
        // moment.
        PickerBuilder(this).title("出生年月").layout(R.layout.g0).useWheels().setVisibleItems(0, 2)
            .range(Calendar.getInstance().apply {
                set(1990, 0, 1) }, Calendar.getInstance()).onPicked { cal: Calendar ->
                val date = dateFormat.format(cal.time)
                // For example 2001-05-09 is sent as "2001-05-09T00:00:00Z", the same shape
                // loadUserInfo later splits on "T".
                val rawDate = "${date}T00:00:00Z"
                userInfoList[3].value = date
                adapter.notifyDataSetChanged()
                launch {
                    mutex.withLock {
                        UserRemote.updateBirthday(rawDate)
                    }
                }
            }
            .build()
    }

    /**
     * Inflated against the FrameLayout for layout params but not attached, because the adapter
     * adds it as a list header; the lazy delegate makes every lookup share one instance.
     */
    private val headerView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.ge, findViewById<FrameLayout>(R.id.e2), false)
    }

    private val avatarDialog: BottomSelectDialog by lazy {
        BottomSheetBuilder(this)
            .mode(DialogMode.BOTTOM_SELECT)
            .items(
                listOf(
                    DialogItem(
                        label = "查看头像大图",
                        onClick = {
                            if (UserPrefs.avatarPath().isEmpty())
                                ToastUtils.showShort("未设置头像")
                            else
                                ImagePicker.preview(
                                    this, arrayOf( UserPrefs.avatarPath()), 0,
                                    headerView.findViewById<ImageView>(R.id.km))
                        }
                    ),
                    DialogItem(
                        label = "从相册中选择照片",
                        onClick = {
                            ImagePicker.pickFromGallery(this)
                        }
                    ),
                    DialogItem(
                        label = "拍照",
                        onClick = {
                            ImagePicker.createTempFile(this)?.let {
                                // If either the temp file or its uri cannot be made, the option
                                // does nothing; otherwise the uri is kept in avatarUri before
                                // cropping so onActivityResult can find it.
                                ImagePicker.getUriForFile(it, this)?.let { uri ->
                                    avatarUri = uri
                                    ImagePicker.startCrop(this, uri)
                                }
                            }
                        })
                )
            )
            .build()
    }

    /**
     * Holds toolbar background alpha from 0 to 255; every change goes through this observer. Under
     * theme 0 nothing happens at all.
     */
    private var toolbarAlpha: Int by Delegates.observable(0) { _, old, new ->
        if (ThemeSettings.currentTheme() == 0) return@observable
        if (old == new) return@observable
        val bg = findViewById<Toolbar>(R.id.yr).background
        bg.alpha = new
        // Colours change only when the value crosses 127: old 100 to new 140 switches to the
        // primary text colour and a light status bar, while old 130 to new 200 only sets alpha.
        if ((old < 127 && new < 127) || (old >= 127 && new >= 127)) return@observable
        val tintColor = if (new < 127) {
            StatusBarUtils.setLightStatusBar(this,false)
            Color.WHITE
        } else {
            StatusBarUtils.setLightStatusBar(this,true)
            ThemeUtils.resolveColor(this, android.R.attr.textColorPrimary)
        }
        findViewById<Toolbar>(R.id.yr).setTitleTextColor(tintColor)
        findViewById<Toolbar>(R.id.yr).navigationIcon?.setTint(tintColor)
        // Rebuilds the first menu item's title with a span in the new tint, replacing the colour
        // set in onCreateOptionsMenu.
        val menuItem = findViewById<Toolbar>(R.id.yr).menu.getItem(0)
        val text = SpannableString(menuItem.title).apply {
            setSpan(ForegroundColorSpan(tintColor), 0, menuItem.title.length, 0)
        }
        menuItem.title = text
    }

    /**
     * Runs on the main dispatcher; a failed info fetch shows a toast but the avatar is still
     * fetched afterwards.
     */
    private fun loadUserInfo(): Job = launch(Dispatchers.Main) {
        val info = UserRemote.getUserInfo()
        if (info == null) {
            ToastUtils.showLong("获取信息失败")
        } else {
            val calendar = Calendar.getInstance().apply {
                // A server value like "2001-05-09T00:00:00Z" becomes "2001-05-09"; an empty one
                // falls back to 2000-01-01.
                val rawBirthday = info.birthday.ifEmpty { "2000-01-01" }.split("T")[0]
                val date = dateFormat.parse(rawBirthday)
                if (date != null) {
                    time = date
                } else {
                    set(Calendar.YEAR, 2000)
                    set(Calendar.MONTH, 0)
                    set(Calendar.DAY_OF_MONTH, 1)
                }
            }

            // Makes the birthday picker open on the stored date rather than today.
            birthdayPicker.setDate(calendar)

            // Nickname falls back to the student number, matching the placeholder set in
            // initViews.
            userInfoList[0].value = info.nickname.ifEmpty { UserPrefs.number() }
            userInfoList[1].value = info.signature.ifEmpty { "这是一条个签" }
            userInfoList[2].value = if (info.gender) "男" else "女"
            userInfoList[3].value = info.birthday.ifEmpty { "2000-01-01" }.split("T")[0]
            userInfoList[4].value = info.phone.ifEmpty { "未设置" }
            userInfoList[5].value = info.email.ifEmpty { "未设置" }
            withContext(Dispatchers.Main) {
                adapter.notifyDataSetChanged()
            }
        }

        // The stream is read fully and closed by use before Glide gets the bytes; a remote avatar
        // replaces the one shown by loadAvatar.
        val stream = UserRemote.getAvatarStream()
        if (stream == null)
            ToastUtils.showError("获取头像失败或无头像")
        else
            Glide.with(this@UserInfoDetailActivity)
                .load(stream.use { it.readBytes() })
                .placeholder(R.drawable.au)
                .into(headerView.findViewById<ImageView>(R.id.km))
    }

    /**
     * Header fields come only from UserPrefs; the remote fetch does not touch them.
     */
    private fun bindUserInfoViews() {
        headerView.apply {
            findViewById<TextView>(R.id.a0s).text = UserPrefs.name()
            findViewById<TextView>(R.id.a0v).text = UserPrefs.number()
            findViewById<TextView>(R.id.a03).text = UserPrefs.department()
            findViewById<TextView>(R.id.a20).text = "第 ${UserPrefs.weekOfTerm()} 周"
            findViewById<TextView>(R.id.a27).text = "${UserPrefs.year()}年${UserPrefs.semester()}学期"
        }
    }

    /**
     * With memory and disk caches both off, each call decodes the file at the stored path again
     * instead of reusing an earlier image.
     */
    private fun loadAvatar() {
        Glide.with(this)
            .load (UserPrefs.avatarPath())
            .placeholder(R.drawable.au)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(headerView.findViewById<ImageView>(R.id.km))
    }

    /**
     * Shows the cropped image, deletes the file at the previously stored path, stores the new
     * uri's path (empty when it has none) and marks the activity result as RESULT_OK.
     */
    private fun saveAvatar(uri: Uri) {
        Glide.with(this)
            .load(uri)
            .placeholder(R.drawable.au)
            .into(headerView.findViewById<ImageView>(R.id.km))
        val oldPath = UserPrefs.avatarPath()
        val oldFile = File(oldPath)
        if (oldFile.exists())
            oldFile.delete()
        val path = uri.path
        UserPrefs.setAvatarPath(path ?: "")
        setResult(RESULT_OK)
    }

    override fun getLayoutId(): Int = R.layout.bv

    override fun getTitleText(): String = "个人信息"

    /**
     * Drawables are mutated before alpha and tint changes, so the shared drawables are not
     * altered; the toolbar starts transparent with white icons, matching toolbarAlpha's initial 0.
     */
    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<Toolbar>(R.id.yr).background = findViewById<Toolbar>(
            R.id.yr).background.mutate().also { it.alpha = 0 }
        findViewById<Toolbar>(R.id.yr).navigationIcon = findViewById<Toolbar>(
                R.id.yr).navigationIcon?.mutate()?.also {
                    it.setTint(Color.WHITE)  // 初始白色适合透明背景
            }
        StatusBarUtils.setLightStatusBar(this,false)  // 初始白色状态栏
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Alpha tracks the total scroll against 30% of the avatar's height: with a 200px avatar
        // the trigger is 60, so totalDy 30 gives 30/60*255 = 127, the point where colours flip.
        findViewById<RecyclerView>(R.id.tq).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var totalDy = 0
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                totalDy += dy
                val triggerDistance = headerView.findViewById<ImageView>(R.id.km).height * 0.3
                toolbarAlpha = if (totalDy < triggerDistance) (totalDy / triggerDistance * 255).toInt() else 255
            }
        })

        // These values are placeholders shown until loadUserInfo replaces them.
        userInfoList = listOf(
            UserInfoItem(
                label = "昵称",
                value = UserPrefs.number(),
                onClick = { startActivityForResult(Intent(this, EditNicknameActivity::class.java), 0) }
            ),
            UserInfoItem(
                label = "个性签名",
                value = "这是一条个签",
                onClick = { startActivityForResult(Intent(this, EditSignatureActivity::class.java), 0) }
            ),
            UserInfoItem(
                label = "性别",
                value = "女",
                onClick = { genderDialog.show() }
            ),
            UserInfoItem(
                label = "出生年月",
                value = "1990-01-01",
                onClick = { birthdayPicker.show()}
            ),
            UserInfoItem(
                label = "手机号",
                value = "未设置",
                onClick = { startActivityForResult(Intent(this, EditPhoneNumActivity::class.java), 0) }
            ),
            UserInfoItem(
                label = "邮箱",
                value = "未设置",
                onClick = { startActivityForResult(Intent(this, EditMailActivity::class.java), 0) }
            )
        )

        // The header is added before the adapter is attached to the RecyclerView.
        adapter = UserInfoAdapter(userInfoList).apply { addHeaderView(headerView) }
        findViewById<RecyclerView>(R.id.tq).adapter = adapter

        // Local data is shown first; the remote fetch started last overwrites rows and avatar when
        // it completes.
        bindUserInfoViews()
        loadAvatar()
        loadUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK)
            return
        when (requestCode) {
            // All four edit activities share request code 0; the list is only redrawn here and no
            // values are reloaded.
            0 -> {
                adapter.notifyDataSetChanged()
            }
            // A camera result crops the uri kept in avatarUri, and a gallery result crops the uri
            // returned in data.
            ImagePicker.REQUEST_CAMERA -> ImageCropActivity.start(this, avatarUri, 1f, 1)
            ImagePicker.REQUEST_GALLERY -> ImageCropActivity.start(this, data?.data, 1f, 1)
            UCrop.REQUEST_CROP -> {
                val resultUri = UCrop.getOutput(data!!)
                if (resultUri != null) {
                    saveAvatar(resultUri)
                    // After saving, the camera temp uri, if any, is removed through the content
                    // resolver.
                    avatarUri?.let { contentResolver.delete(it, null, null) }
                }else {
                    ToastUtils.showError("获取文件失败！！")
                }
            }
        }
    }

    /**
     * Colours the avatar menu item's title with a full-length span; toolbarAlpha later replaces
     * that span when crossing its threshold.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.l, menu)
        menu!!.findItem(R.id.dl).let {
            it.title = SpannableString(it.title).apply {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this@UserInfoDetailActivity, R.color.b5)),
                    0,
                    length,
                    0
                )
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.dl -> avatarDialog.show()
        }
        // Every item is reported as handled, including ones not matched above.
        return true
    }
}
