/*
 * Shows one term's course-selection screen. loadInfo fetches the selection info off the main
 * thread, fills the time and point labels, and passes the courses to XuanKeAdapter grouped by
 * course name. The adapter calls back to withdraw a course or to spend points, and each cost is
 * subtracted from the remaining compulsory or elective total held here. The commit button submits
 * selectedBeans only while both totals are zero or more, and a successful withdrawal reloads
 * everything through loadInfo. Each network action shows a non-cancellable progress dialog that
 * onFinally dismisses on success and on failure.
 */
package com.briletia.fzuhelper.course.ui.xuanke.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.helper.west2ol.fzuhelper.R
import com.briletia.fzuhelper.course.api.ApiException
import com.briletia.fzuhelper.course.databinding.ActivityTermXuankeBinding as TermXuanKeBinding
import com.briletia.fzuhelper.course.model.network.dto.xuanke.XuanKeBean
import com.briletia.fzuhelper.course.ui.xuanke.adapter.XuanKeAdapter
import kotlinx.coroutines.Dispatchers
import unnamed.BaseBindingActivity
import unnamed.LaunchHelper
import unnamed.Logger
import unnamed.StatReporter
import unnamed.ToastUtils
import unnamed.ViewUtils
import unnamed.XuanKeRepository
import unnamed.runIo

class TermXuanKeActivity : BaseBindingActivity<TermXuanKeBinding>(R.layout.bq) {

    private lateinit var adapter: XuanKeAdapter
    /**
     * The adapter receives this list when it is built, and showGroupedBeans refills it in place,
     * so the same list object is used for the activity's whole life.
     */
    private val groupedBeans: ArrayList<ArrayList<XuanKeBean>> = ArrayList()
    /**
     * Holds every course from the last loaded info, and submitCourses sends this whole list.
     */
    private var selectedBeans: ArrayList<XuanKeBean> = ArrayList()
    /**
     * These are the remaining points. The adapter callback lowers them and can take them below
     * zero, which blocks submission.
     */
    private var compulsoryScore = 0
    private var electiveScore = 0
    private var type: String = "term"

    private fun showGroupedBeans(list: List<XuanKeBean>) {
        /**
         * 将列表按照课程名称分类放进数据中
         */
        groupedBeans.clear()
        // Beans are grouped by exact name. For example, beans named A, B, A give two groups, [A,
        // A] and [B]. The order of the groups follows HashMap iteration, not input order, while
        // beans inside a group keep their input order.
        val map = HashMap<String, ArrayList<XuanKeBean>>()
        for (bean in list) {
            val key = bean.name
            val dataList = map.getOrPut(key) { ArrayList() }
            dataList.add(bean)
        }
        for (dataList in map.values) {
            groupedBeans.add(dataList)
        }
        adapter.updateData(groupedBeans)
    }

    private fun withdrawCourse(bean: XuanKeBean) {
        val dialog = ProgressDialog(this).apply {
            setMessage("正在退选中")
            setCancelable(false)
            show()
        }
        // The withdrawal runs on the IO dispatcher through runIo. A false result shows a handled
        // failure, while a thrown error goes to onError.
        LaunchHelper.launchSafe(
            this,
            block = {
                val ok = runIo {
                    XuanKeRepository.withdraw(bean, "xqxk")
                }
                if (ok) {
                    ToastUtils.showSuccess("退选" + bean.name + "成功")
                    // Reloading refreshes selectedBeans, both point totals and the grouped list,
                    // so the screen shows the result of the withdrawal.
                    loadInfo()
                } else {
                    ToastUtils.showError("退选课程失败")
                }
            },
            onError = {
                ToastUtils.showError("退选课程请求失败")
            },
            onFinally = {
                dialog.dismiss()
            }
        )
    }

    /**
     * Keeps the field and its label in step. Every point change in this class goes through this
     * setter or setElectiveScore.
     */
    private fun setCompulsoryScore(value: Int) {
        compulsoryScore = value
        binding.tvJifen1.text = compulsoryScore.toString()
    }

    private fun setElectiveScore(value: Int) {
        electiveScore = value
        binding.tvJifen2.text = electiveScore.toString()
    }

    private fun loadInfo() {
        val dialog = ProgressDialog(this).apply {
            setMessage("正在加载中")
            setCancelable(false)
            show()
        }
        LaunchHelper.launchSafe(
            this,
            block = {
                val info = runIo {
                    XuanKeRepository.fetchInfo()
                }
                if (info != null) {
                    selectedBeans.clear()
                    selectedBeans.addAll(info.xkList)
                    // An empty start time means selection is closed. In that case the end-time
                    // label is not written.
                    if (info.startTime.isEmpty()) {
                        findViewById<TextView>(R.id.a1e).text = "现在不是选课时间"
                        ViewUtils.hide(findViewById<TextView>(R.id.z7))
                    } else {
                        findViewById<TextView>(R.id.a1e).text = info.startTime
                        findViewById<TextView>(R.id.a04).text = info.endTime
                    }

                    // These labels show the totals as loaded, while tvJifen1 and tvJifen2 show the
                    // remaining points, which change later.
                    findViewById<TextView>(R.id.a0j).text = "专业选修：" + info.xxjf
                    findViewById<TextView>(R.id.a0i).text = "专业必修：" + info.bxjf
                    setCompulsoryScore(info.bxjf)
                    setElectiveScore(info.xxjf)
                    // When selection is not allowed, the list becomes read-only and the commit
                    // button is removed, so submitCourses cannot be reached from the button.
                    if (!info.isXuanKe) {
                        val rvXuanke = findViewById<RecyclerView>(R.id.u1)
                        (rvXuanke.adapter as XuanKeAdapter).setSelectable(false)
                        val btnCommit = findViewById<Button>(R.id.ct)
                        btnCommit.visibility = View.GONE
                    }
                    showGroupedBeans(info.xkList)
                } else {
                    // Without info there is nothing to show, so the screen closes after the
                    // warning.
                    ToastUtils.showWarning("暂无选课信息")
                    finish()
                }
            },
            onError = { e ->
                val msg = when {
                    // Only an ApiException whose message contains pingyi gets the extra hint. Any
                    // other error gets the plain message, and both cases close the activity.
                    e is ApiException && e.message.orEmpty().contains("pingyi") ->
                        "获取选课信息失败" + "，可能还未评议"
                    else -> "获取选课信息失败"
                }
                ToastUtils.showError(msg)
                finish()
            },
            onFinally = {
                dialog.dismiss()
            }
        )
    }

    private fun submitCourses() {
        val dialog = ProgressDialog(this).apply {
            setMessage("选课中..")
            setCancelable(false)
            show()
        }
        for (bean in selectedBeans) {
            Logger.log(this, bean.toString())
        }
        // The reply string from the repository picks the toast. A reply that matches none of the
        // three cases shows nothing, and a thrown error shows the generic failure.
        LaunchHelper.launchSafe(
            this,
            block = {
                val msg = XuanKeRepository.submit(selectedBeans)
                when (msg) {
                    "选课成功" -> {
                        ToastUtils.showSuccess(msg)
                        StatReporter.report("qrxqxk")
                    }
                    "选课失败，可能未评议" -> {
                        ToastUtils.showError(msg)
                    }
                    "未改动任何课程" -> {
                        ToastUtils.showWarning(msg)
                    }
                }
            },
            onError = {
                ToastUtils.showError("提交选课失败")
            },
            onFinally = {
                dialog.dismiss()
            }
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getStringExtra("type") ?: ""
        val rvXuanke = findViewById<RecyclerView>(R.id.u1)
        val manager = object : LinearLayoutManager(this) {
            // Auto-measure is forced on whatever value is passed, so the list sizes itself to its
            // content. With vertical scrolling and nested scrolling off, the list does not scroll
            // on its own.
            override fun setAutoMeasureEnabled(enabled: Boolean) {
                super.setAutoMeasureEnabled(true)
            }

            override fun canScrollVertically(): Boolean = false
        }
        rvXuanke.layoutManager = manager
        adapter = XuanKeAdapter(
            groupedBeans,
            { bean -> withdrawCourse(bean) },
            { cost, isCompulsory ->
            if (isCompulsory) {
                // For example, with 10 compulsory points left, a cost of 12 gives -2, and the
                // commit button then shows an error instead of submitting.
                setCompulsoryScore(compulsoryScore - cost)
            } else {
                setElectiveScore(electiveScore - cost)
            }
        })
        rvXuanke.adapter = adapter
        rvXuanke.isNestedScrollingEnabled = false
        // Reporting runs on Dispatchers.IO, separate from the info load.
        LaunchHelper.launchSafe(this, Dispatchers.IO, block = {
            StatReporter.report("fwxqxk")
        })

        findViewById<Button>(R.id.ct).setOnClickListener { 
            // Zero points left is allowed, and only a negative total blocks submission.
            if (compulsoryScore >= 0 && electiveScore >= 0) {
                submitCourses()
            } else {
                ToastUtils.showError("所投积分不能超过剩余积分")
            }
        }
        // Called last, after the adapter exists, because loadInfo casts the list's adapter and
        // showGroupedBeans updates it.
        loadInfo()
    }

    override fun getTitleText(): String {
        return "学期选课"
    }
}
