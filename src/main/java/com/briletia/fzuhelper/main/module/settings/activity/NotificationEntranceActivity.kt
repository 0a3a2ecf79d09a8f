/*
 * Shows a list of six notification-setting categories and opens NotificationSettingsActivity for
 * the row tapped, passing that row's position as the "index" extra. One shared timestamp drops
 * taps that come too soon after the last accepted one.
 */
package com.briletia.fzuhelper.main.module.settings.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.helper.west2ol.fzuhelper.R
import unnamed.BaseActivity
import unnamed.BaseListAdapter
import unnamed.onClick

class NotificationEntranceActivity : BaseActivity() {
    /**
     * Shared by every row because the adapter is an inner class. Starting at 0 lets the first tap
     * through, since the current time minus 0 is far above 1000.
     */
    private var lastClickTime = 0L
    override fun getLayoutId() = R.layout.bb
    override fun getTitleText() = "消息通知"

    override fun initView(bundle: Bundle?) {
        val adapter = SettingsListAdapter(
            listOf(
                "课程表设置", "学业状况设置", "考场查询设置",
                "大学物理设置", "嘉锡讲坛设置", "其他设置"
            )
        )
        findViewById<RecyclerView>(R.id.tt).apply {
            layoutManager = LinearLayoutManager(this@NotificationEntranceActivity)
        }
        findViewById<RecyclerView>(R.id.tt).adapter = adapter
    }

    inner class SettingsListAdapter(list: List<String>) : BaseListAdapter<String>(list) {
        override fun getItemLayoutId() = R.layout.g5
        override fun bindItem(holder: BaseListAdapter.ViewHolder, position: Int, value: String) {
            val item = holder.itemView
            item.findViewById<TextView>(R.id.xa).text = value
            item.onClick {
                val currentTime = System.currentTimeMillis()
                // Only taps more than 1000 ms after the last accepted tap pass. For example, taps
                // at t=5000 and t=6001 pass but t=5800 does not. Rejected taps leave lastClickTime
                // unchanged.
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime
                    val bundle = Bundle()
                    // The index is the row's position in the titles list above, from 0 to 5, so
                    // reordering that list changes which settings page each index opens.
                    bundle.putInt("index", position)
                    val intent = Intent(this@NotificationEntranceActivity, NotificationSettingsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }
    }
}
