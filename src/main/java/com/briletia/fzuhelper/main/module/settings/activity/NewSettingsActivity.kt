/*
 * Builds the settings screen from rows that share child ids (xa for the label, j0 for the icon, wm
 * for a switch), each looked up inside its own row so the same id resolves per row. A row either
 * opens another activity, opens a page in BrowserActivity, shares a text link through a chooser,
 * or shows a lazily built logout confirmation. The beta row writes its switch state straight into
 * AccountManager.
 */
package com.briletia.fzuhelper.main.module.settings.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.helper.west2ol.fzuhelper.R
import com.briletia.fzuhelper.main.module.common.NewAboutActivity
import com.briletia.fzuhelper.ui.BrowserActivity
import com.briletia.fzuhelper.ui.dialog.view.DialogMode
import unnamed.AccountManager
import unnamed.BaseActivity
import android.app.Dialog
import unnamed.DialogBuilder
import unnamed.LoginHelper
import unnamed.ViewUtils

class NewSettingsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.b_
    override fun getTitleText(): String = "设置"

    /**
     * The dialog is built on first tap and reused afterwards; confirming calls LoginHelper.logout
     * with this activity.
     */
    private val logoutDialog: Dialog by lazy {
        DialogBuilder(this)
                .setMode(DialogMode.CENTER)
                .setTitle("退出登录")
                .setMessage("确定退出当前账号?")
                .setOnConfirm { LoginHelper.logout(this) }
                .build()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 内测计划
        findViewById<View>(R.id.lq).run {
            findViewById<TextView>(R.id.xa).text = "内测计划"
            findViewById<Switch>(R.id.wm).isChecked = AccountManager.instance.isBeta()
            findViewById<Switch>(R.id.wm).setOnCheckedChangeListener(BetaSwitchListener)
        }

        //消息通知
        findViewById<View>(R.id.mr).run {
            findViewById<TextView>(R.id.xa).text = "消息通知"
            setOnClickListener {
                startActivity(Intent(this@NewSettingsActivity, NotificationEntranceActivity::class.java))
            }
        }

        // 桌面快捷方式
        findViewById<View>(R.id.n6).run {
            // Below API 25 the row is hidden, though its label and click handler are still set;
            // API 25 is the level that added ShortcutManager.
            if (Build.VERSION.SDK_INT < 25){
                ViewUtils.gone(this)
            }
            findViewById<TextView>(R.id.xa).text = "捷径自定义"
            setOnClickListener {
                startActivity(Intent(this@NewSettingsActivity, ShortcutSettingsActivity::class.java))
            }
        }

        //关于福uu
        findViewById<View>(R.id.lm).run {
            findViewById<TextView>(R.id.xa).text = "关于福uu"
            setOnClickListener {
                startActivity(Intent(this@NewSettingsActivity, NewAboutActivity::class.java))
            }
        }

        //清除数据
        findViewById<View>(R.id.lz).run {
            findViewById<TextView>(R.id.xa).text = "清除数据"
            setOnClickListener {
                startActivity(Intent(this@NewSettingsActivity, ClearDataActivity::class.java))
            }
        }

        //推荐给好朋友
        findViewById<View>(R.id.n5).run {
            findViewById<TextView>(R.id.xa).text = "推荐给好友"
            findViewById<ImageView>(R.id.j0).setImageResource(R.drawable.gs)
            setOnClickListener {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/*"
                intent.putExtra(Intent.EXTRA_TEXT, "https://app.example/")
                startActivity(Intent.createChooser(intent, "分享"))
            }
        }

        //加入我们
        findViewById<View>(R.id.mm).run {
            findViewById<TextView>(R.id.xa).text = "加入我们"
            findViewById<ImageView>(R.id.j0).setImageResource(R.drawable.f3)
            setOnClickListener {
                BrowserActivity.start(this@NewSettingsActivity, "https://www.wolai.com/example-join")
            }
        }




        //商业合作
        findViewById<View>(R.id.lu).run {
            findViewById<TextView>(R.id.xa).text = "商业合作"
            findViewById<ImageView>(R.id.j0).setImageResource(R.drawable.dr)
            setOnClickListener {
                BrowserActivity.start(this@NewSettingsActivity, "https://www.wolai.com/example-business")
            }
        }

        //退出登录
        findViewById<View>(R.id.md).run {
            findViewById<TextView>(R.id.xa).text = "退出登录"
            findViewById<ImageView>(R.id.j0).setImageResource(R.drawable.le)
            // Logout goes through the confirmation dialog rather than running directly, so a stray
            // tap does not end the session.
            setOnClickListener {
                logoutDialog.show()
            }
        }

    }

    /**
     * A stateless singleton listener is enough because it only forwards the checked value to
     * AccountManager and holds no reference to the activity.
     */
    private object BetaSwitchListener : CompoundButton.OnCheckedChangeListener{
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            AccountManager.instance.setBeta(checked)
        }
    }
}
