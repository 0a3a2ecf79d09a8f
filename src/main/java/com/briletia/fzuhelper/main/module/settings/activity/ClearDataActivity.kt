/*
 * A settings screen lists three kinds of stored data and lets the user pick some and erase them.
 * Tapping the header text switches manage mode on or off; manage mode shows a checkbox on each
 * row, a select-all row and a delete button. checkCount tracks how many rows are checked and keeps
 * the select-all box in step with it. Delete opens a confirm dialog that clears the chosen data
 * and then leaves manage mode. Calendar clearing waits on a runtime permission request, so its
 * success toast appears later from the permission callback.
 */
package com.briletia.fzuhelper.main.module.settings.activity

import android.Manifest
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.helper.west2ol.fzuhelper.R
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.briletia.fzuhelper.event.RxBusBean
import kotlin.properties.Delegates
import kotlinx.coroutines.launch
import unnamed.AppDialog
import unnamed.BaseActivity
import unnamed.BaseListAdapter
import unnamed.CalendarHelper
import unnamed.DatabaseHelper
import unnamed.DialogBuilder
import com.jeremyliao.liveeventbus.LiveEventBus
import unnamed.ToastUtils
import unnamed.gone
import unnamed.show
import unnamed.visible

class ClearDataActivity : BaseActivity() {

    /**
     * The order is significant: clearSelectedData maps index 0 to custom courses, 1 to calendar
     * events and 2 to cached course, score and exam data.
     */
    private val items = listOf(
        ClearDataItem("自定义课程"),
        ClearDataItem("日历"),
        ClearDataItem("课表、成绩等缓存")
    )

    private lateinit var adapter: ClearDataAdapter

    /**
     * Built once, on first show. The dialog is only reachable in manage mode, so the
     * refreshManageMode call after clearing switches the screen back to normal mode.
     */
    private val confirmDialog: AppDialog by lazy {
        DialogBuilder(this).setTitle("清除数据")
            .setMessage("确定清除这些数据吗")
            .onConfirm { clearSelectedData()
                it.dismiss()
                refreshManageMode()}
            .build()
    }

    private fun clearSelectedData() {
        // Chooses the toast. If calendar deletion was requested, an "in progress" toast is shown
        // now, and the success toast comes from the permission callback.
        var calendarPending = false
        items.forEachIndexed { index, item ->
            if (item.checked) {
                when (index) {
                    0 -> DatabaseHelper.dropCustomCourseBeans()
                    1 -> {
                        requestCalendarPermission()
                        calendarPending = true
                    }
                    2 -> {
                        DatabaseHelper.run {
                            dropCourseBeans()
                            dropFDScores()
                            dropExams()
                        }
                    }
                }
            }
        }
        if (!calendarPending) {
            ToastUtils.showSuccess(this, "清除成功")
        } else {
            ToastUtils.showInfo(this, "清除中...")
        }
        // Posted straight away, before any asynchronous calendar deletion has finished.
        LiveEventBus.get(RxBusBean::class.java).post(RxBusBean(RxBusBean.TYPE.RECREATE))
    }

    private fun requestCalendarPermission() {
        Dexter.withContext(this).withPermissions(
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                // Both the read and the write calendar permission must be granted. Course, exam
                // and experiment events are then deleted one after another before the success
                // toast.
                if (report.areAllPermissionsGranted()) {
                    launch {
                        CalendarHelper.deleteEvents(this@ClearDataActivity, CalendarHelper.TYPE_COURSE)
                        CalendarHelper.deleteEvents(this@ClearDataActivity, CalendarHelper.TYPE_EXAM)
                        CalendarHelper.deleteEvents(this@ClearDataActivity, CalendarHelper.TYPE_EXPERIMENT)
                        ToastUtils.showSuccess(this@ClearDataActivity, "清除成功")
                    }
                } else {
                    ToastUtils.showWarning(this@ClearDataActivity, "请授予日历权限!")
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: MutableList<PermissionRequest>?,
                token: PermissionToken?) {
                // Continues the request without showing any custom rationale.
                token?.continuePermissionRequest()
            }
        }).check()
    }

    /**
     * Branches on the mode before the flip at the end. Entering manage mode resets every
     * selection; leaving it only hides the controls and leaves the checked flags as they are.
     */
    private fun refreshManageMode() {
        if (!adapter.manageMode) {
            findViewById<LinearLayout>(R.id.lx).show()
            findViewById<Button>(R.id.cs).show()
            // Going from 3 to 0 here makes the observer untick select-all as well.
            checkCount = 0
            items.forEach { it.checked = false }
            findViewById<CheckBox>(R.id.da).isChecked = false
            findViewById<TextView>(R.id.a0p).text = "返回"
        } else {
            findViewById<LinearLayout>(R.id.lx).gone()
            findViewById<Button>(R.id.cs).gone()
            findViewById<TextView>(R.id.a0p).text = "管理"
        }
        adapter.manageMode = !adapter.manageMode
        adapter.notifyDataSetChanged()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.tn).layoutManager = LinearLayoutManager(this)
        adapter = ClearDataAdapter(items)
        findViewById<RecyclerView>(R.id.tn).adapter = adapter

        findViewById<TextView>(R.id.a0p).setOnClickListener {
            refreshManageMode()
        }

        findViewById<LinearLayout>(R.id.lx).setOnClickListener {
            checkCount = if (findViewById<CheckBox>(R.id.da).isChecked) {
                0
            } else {
                items.size
            }
            items.forEach { it.checked = findViewById<CheckBox>(R.id.da).isChecked }
            adapter.notifyDataSetChanged()
        }

        findViewById<Button>(R.id.cs).setOnClickListener {
            // Does nothing when no row is selected.
            if (checkCount > 0) {
                confirmDialog.show()
            }
        }
    }

    /**
     * In manage mode, back leaves the mode instead of closing the screen.
     */
    override fun onBackPressed() {
        if (adapter.manageMode) {
            refreshManageMode()
        } else {
            super.onBackPressed()
        }
    }

    inner class ClearDataAdapter(
        list: List<ClearDataItem>,
        var manageMode: Boolean = false
    ) : BaseListAdapter<ClearDataItem>(list) {

        override fun getItemLayoutId() = R.layout.g8

        /**
         * A row click toggles its checkbox, copies the result into the item and moves checkCount
         * by one. On every bind, the checkbox visibility and state are set again from the item, so
         * a recycled view shows the model's state.
         */
        override fun onBindItem(holder: BaseListAdapter.ViewHolder, position: Int, value: ClearDataItem) {
            holder.itemView.findViewById<TextView>(R.id.xa).text = value.text
            holder.itemView.setOnClickListener {
                if (manageMode) {
                    holder.itemView.findViewById<CheckBox>(R.id.dm).toggle()
                    value.checked = holder.itemView.findViewById<CheckBox>(R.id.dm).isChecked
                    checkCount = if (value.checked) {
                        checkCount + 1
                    } else {
                        checkCount - 1
                    }
                }
            }

            if (manageMode) {
                holder.itemView.findViewById<CheckBox>(R.id.dm).visible()
                holder.itemView.findViewById<CheckBox>(R.id.dm).isChecked = value.checked
            } else {
                holder.itemView.findViewById<CheckBox>(R.id.dm).gone()
            }
        }
    }

    /**
     * The checked flag is shared between the adapter and the activity's bulk actions.
     */
    class ClearDataItem(var text: String, var checked: Boolean = false)

    override fun getLayoutId() = R.layout.a7

    override fun getTitleText() = "清除数据"

    // Keeps the select-all box in sync when the count reaches or leaves the full list size
    private var checkCount by Delegates.observable(0) { _, old, new ->
        if (old != new) {
            // With three items: a change from 3 to 2 unticks select-all, a change from 2 to 3
            // ticks it, and a change from 1 to 2 leaves it alone.
            if (old == items.size) {
                findViewById<CheckBox>(R.id.da).isChecked = false
            } else if (new == items.size) {
                findViewById<CheckBox>(R.id.da).isChecked = true
            }
        }
    }
}
