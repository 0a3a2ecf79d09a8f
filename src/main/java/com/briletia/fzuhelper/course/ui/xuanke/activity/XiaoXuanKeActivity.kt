/*
 * Shows the school elective selection screen: it loads the course info, displays the selection
 * period and the points, groups the courses by name into the list, and lets the user withdraw a
 * course or submit the selection. `score` is shared by the load path and the adapter's score
 * callback, and it gates the commit button. `allCourses` is filled by `loadCourseInfo` and sent
 * whole by `selectCourses`. `groupedCourses` is the same list object the adapter holds. A
 * successful withdrawal runs the full load again.
 */
package com.briletia.fzuhelper.course.ui.xuanke.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.briletia.fzuhelper.course.model.network.dto.xuanke.XiaoXuanKeInfo
import com.briletia.fzuhelper.course.model.network.dto.xuanke.XuanKeBean
import com.briletia.fzuhelper.course.ui.xuanke.adapter.XuanKeAdapter

import com.briletia.fzuhelper.course.databinding.ActivityXiaoXuanKeBinding
import unnamed.BaseBindingActivity
import kotlinx.coroutines.Dispatchers
import unnamed.CoroutineHelper
import unnamed.EventTracker
import unnamed.RequestLauncher
import unnamed.ToastUtils
import unnamed.ViewUtils
import unnamed.XuanKeRepository

class XiaoXuanKeActivity : BaseBindingActivity<ActivityXiaoXuanKeBinding>(
    com.helper.west2ol.fzuhelper.R.layout.bx
) {
    /**
     * Remaining points, written only through `showScore`. It can drop below zero, and a negative
     * value blocks submission.
     */
    private var score = 0
    /**
     * Assigned only when `loadCourseInfo` receives data, and read by `selectCourses`.
     */
    private lateinit var allCourses: List<XuanKeBean>
    /**
     * The adapter receives this very instance, so `groupAndDisplay` refills it in place instead of
     * replacing it.
     */
    private val groupedCourses = ArrayList<ArrayList<XuanKeBean>>()
    private lateinit var adapter: XuanKeAdapter

    /**
     * The adapter's first callback starts a withdrawal request. The second sets the remaining
     * points to `score - consumeScore`: with `score` at 100 and `consumeScore` at 30, it shows 70.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Auto-measure is forced on whatever argument is passed, and vertical scrolling is turned
        // off. Together with the disabled nested scrolling below, the list is measured at full
        // height and does not scroll by itself.
        findViewById<RecyclerView>(com.helper.west2ol.fzuhelper.R.id.u1).layoutManager = object : LinearLayoutManager(this) {
            override fun setAutoMeasureEnabled(enabled: Boolean) {
                super.setAutoMeasureEnabled(true)
            }

            override fun canScrollVertically() = false
        }

        // 初始化适配器
        adapter = XuanKeAdapter(
            groupedCourses,
            { course ->
                withdrawSelected(course)
            },
            // The flag tells 必修 from 选修 classes; the school electives have one total.
            { consumeScore, _ ->
                showScore(score - consumeScore)
            }
        )
        findViewById<RecyclerView>(com.helper.west2ol.fzuhelper.R.id.u1).adapter = adapter

        // 禁用嵌套滚动
        findViewById<RecyclerView>(com.helper.west2ol.fzuhelper.R.id.u1).isNestedScrollingEnabled = false

        // Only records a tracking event on the IO dispatcher, with no error or finally handlers.
        RequestLauncher.launchRequest(
            this,
            Dispatchers.IO,
            onRequest = {
                EventTracker.track("fwxxk")
            }
        )

        binding.btnCommit.setOnClickListener {
            // A negative score means the points placed exceed the points left. Exactly zero is
            // still allowed to submit.
            if (score < 0) {
                ToastUtils.showError("所投积分不能超过剩余积分")
            } else {
                selectCourses()
            }
        }
        loadCourseInfo()
    }

    override fun pageTitle() = "校选课"

    /**
     * Shows a dialog that cannot be cancelled and fetches the info on IO. A null result or an
     * error shows a toast and closes the screen. The dialog is dismissed in every case through
     * `onFinally`.
     */
    private fun loadCourseInfo() {
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("正在加载中")
        progressDialog.setCancelable(false)
        progressDialog.show()

        RequestLauncher.launchRequest(
            this,
            onRequest = {
                val data: XiaoXuanKeInfo? = CoroutineHelper.withIo {
                    XuanKeRepository.getXiaoXuanKeInfo()
                }
                // 更新原始数据列表
                data?.let {
                    allCourses = it.xkList

                    // 显示时间信息
                    if (it.startTime.isEmpty()) {
                        findViewById<TextView>(com.helper.west2ol.fzuhelper.R.id.a1e).text = "现在不是选课时间"
                        ViewUtils.hide(findViewById<TextView>(com.helper.west2ol.fzuhelper.R.id.z7))
                    } else {
                        findViewById<TextView>(com.helper.west2ol.fzuhelper.R.id.a1e).text = it.startTime
                        findViewById<TextView>(com.helper.west2ol.fzuhelper.R.id.a04).text = it.endTime
                    }

                    // 显示积分信息
                    findViewById<TextView>(com.helper.west2ol.fzuhelper.R.id.a0j).text = "总积分：${it.jx}"
                    // Remaining points start from the full total, so a reload wipes out any
                    // deductions made before it.
                    showScore(it.jx)

                    // 设置是否可选课
                    if (!it.isXuanKe) {
                        (findViewById<RecyclerView>(com.helper.west2ol.fzuhelper.R.id.u1).adapter as XuanKeAdapter).setSelectable(false)
                        binding.btnCommit.visibility = View.GONE
                    }

                    // 对课程进行分组和显示
                    groupAndDisplay(it.xkList)
                } ?: run {
                    ToastUtils.showInfo("暂无选课信息")
                    finish()
                }
            },
            onError = {
                ToastUtils.showError("获取选课信息失败")
                finish()
            },
            onFinally = {
                progressDialog.dismiss()
            }
        )
    }

    private fun showScore(newScore: Int) {
        score = newScore
        binding.tvXxkjf.text = newScore.toString()
    }

    /**
     * Sends every loaded course, not just the groups shown. Only three exact result strings
     * produce a toast; any other result shows nothing.
     */
    private fun selectCourses() {
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("选课中..")
        progressDialog.setCancelable(false)
        progressDialog.show()
        RequestLauncher.launchRequest(
            this,
            onRequest = {
                val result = XuanKeRepository.commitCourses(allCourses)
                when (result) {
                    "选课成功" -> {
                        ToastUtils.showSuccess(result)
                        EventTracker.track("qrxxk")
                    }

                    "选课失败，可能未评议" -> ToastUtils.showError(result)
                    "未改动任何课程" -> ToastUtils.showInfo(result)
                }
            },
            onError = {
                ToastUtils.showError("提交选课失败")
            },
            onFinally = {
                progressDialog.dismiss()
            }
        )
    }

    //按课程名称对课程信息进行分组处理
    private fun groupAndDisplay(courseList: List<XuanKeBean>) {
        // Cleared first because a reload after a withdrawal refills the same list.
        groupedCourses.clear()

        // Grouping goes through a HashMap, so the order of groups follows hashing, not input
        // order. For input [A, B, A] the result is two groups, [A, A] and [B], in either order.
        val groupMap = HashMap<String, ArrayList<XuanKeBean>>()

        for (course in courseList) {
            val courseName = course.name
            val group = groupMap[courseName] ?: ArrayList<XuanKeBean>().also {
                groupMap[courseName] = it
            }
            group.add(course)
        }

        for (group in groupMap.values) {
            groupedCourses.add(group)
        }

        // Passes the adapter the same list instance it was built with.
        adapter.updateData(groupedCourses)
    }

    /**
     * Withdraws the course under the "xxk" tag. On success it calls `loadCourseInfo`, which shows
     * its own dialog and refreshes the score and groups.
     */
    private fun withdrawSelected(course: XuanKeBean) {
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("正在退选中")
        progressDialog.setCancelable(false)
        progressDialog.show()
        RequestLauncher.launchRequest(
            this,
            onRequest = {
                val success = CoroutineHelper.withIo {
                    XuanKeRepository.withdrawCourse(course, "xxk")
                }
                if (success) {
                    ToastUtils.showSuccess("退选${course.name}成功")
                    loadCourseInfo()
                } else {
                    ToastUtils.showError("退选课程失败")
                }
            },
            onError = {
                ToastUtils.showError("退选课程请求失败")
            },
            onFinally = {
                progressDialog.dismiss()
            }
        )
    }
}
