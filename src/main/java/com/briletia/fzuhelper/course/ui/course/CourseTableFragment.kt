/*
 * Shows a course timetable as a pager with one page per week, driven by a CourseViewModel whose
 * LiveData streams this fragment observes. onViewReady sets up colours, the period column and the
 * pager, then wires observers: the week count rebuilds pages and picker labels, a selected course
 * opens the detail dialog, and list changes broadcast a widget refresh. Until the pager's first
 * pre-draw, only the current week gets a real page; after it, all pages are rebuilt. The capture
 * item draws the current page to a JPEG on a background job, then opens the settings activity,
 * whose chosen semester returns through onActivityResult.
 */
package com.briletia.fzuhelper.course.ui.course

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.helper.west2ol.fzuhelper.R
import com.briletia.fzuhelper.MyApplication
import com.briletia.fzuhelper.course.databinding.FragmentCourseTableBinding
import com.briletia.fzuhelper.course.widget.TableWidgetProvider
import com.briletia.fzuhelper.view.WeekDayHeaderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import unnamed.AnnualReport
import unnamed.AppSettings
import unnamed.AppUtils
import unnamed.BaseBindingFragment
import unnamed.BaseFragmentPagerAdapter
import unnamed.CourseDetailDialog
import unnamed.Semester
import unnamed.ToastUtils
import unnamed.ViewUtils
import unnamed.WeekPickerBuilder
import unnamed.launch
import unnamed.observeEvent

class CourseTableFragment : BaseBindingFragment<FragmentCourseTableBinding>(R.layout.d7) {

    /**
     * Scoped to this fragment and shared with the detail dialog and the data binding.
     */
    private val viewModel by viewModels<CourseViewModel>()
    private lateinit var pagerAdapter: CoursePagerAdapter
    /**
     * Built on first use. The result listener stores the picked row index, it[0], as curPage. The
     * show listener preselects curPage, so curPage must hold a value before the picker opens or
     * the !! throws.
     */
    private val weekPickerInstance by lazy {
        WeekPickerBuilder(requireActivity())
                .setTitle("选择周数")
                .setLayout(R.layout.gh)
                .setColumnCount(1)
                .setDefaultColumn(1)
                .setResultListener { viewModel.curPage.value = it[0] }
                .setShowListener {
                    it.setSelection(intArrayOf(viewModel.curPage.value!!))
                }.build()
    }
    private lateinit var courseDetailDialog: CourseDetailDialog
    private var shotMenuItem: MenuItem? = null
    private var addMenuItem: MenuItem? = null
    /**
     * Stays false until the pager's first pre-draw; getItem reads it to hand out blank placeholder
     * pages before then.
     */
    private var pagerReady = false

    /**
     * A null result from hasAnnualReport leaves the button's visibility unchanged; true shows it
     * and false hides it.
     */
    private fun setupAnnualButton() {
        launch {
            val flag = AnnualReport.hasAnnualReport()
            if (flag != null) {
                requireView().findViewById<FloatingActionButton>(R.id.c1).visibility =
                        if (flag) View.VISIBLE else View.GONE
            }
        }
        requireView().findViewById<FloatingActionButton>(R.id.c1).setOnClickListener {
            startActivity(Intent(context, AnnualReportActivity::class.java))
            AnnualReport.logClick(0, 1)
        }
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        setToolbarTitle("课程表")
        initColor()
        initTimeColumn()
        initViewPager()
        setupAnnualButton()
        courseDetailDialog = CourseDetailDialog(this, viewModel)
        binding.viewModel = viewModel
        binding.weekButton.setOnClickListener { weekPickerInstance.show() }
        // Each new week count recreates every page, because getItemPosition returns POSITION_NONE.
        // It also relabels the picker, so a value of 3 gives 第1周, 第2周 and 第3周, and resets the
        // selection to curPage.
        viewModel.changedWeek.observe(viewLifecycleOwner) { newValue ->
            pagerAdapter.notifyDataSetChanged()
            val items = (1..newValue).map { "第${it}周" }
            weekPickerInstance.setItems(items)
            weekPickerInstance.setSelection(intArrayOf(viewModel.curPage.value!!))
        }
        // The value is used as a y scroll position on the shared scroll view.
        viewModel.selectedIndex.observe(viewLifecycleOwner) {
            binding.scrollView.scrollTo(0, it)
        }
        viewModel.selectedCourse.observeEvent(viewLifecycleOwner, Observer {
            courseDetailDialog.show(it)
        })
        viewModel.toastMessage.observeEvent(viewLifecycleOwner, Observer<String> {
            ToastUtils.show(it)
        })
        // Every list event sends a widget update broadcast.
        viewModel.weekCourseListLiveData.observeEvent(viewLifecycleOwner, Observer {
            updateWidget()
        })
        // While the menu is not yet created, both items are null and the change is skipped.
        viewModel.emptyFlag.observe(viewLifecycleOwner) {
            shotMenuItem?.isEnabled = !it
            addMenuItem?.isEnabled = !it
        }
        // Only the visible page is refreshed, and only on a true event.
        viewModel.toastFlag.observeEvent(viewLifecycleOwner, Observer {
            if (it) {
                pagerAdapter.currentFragment?.refreshContent()
            }
        })
    }

    /**
     * Parses three string arrays into colour ints. In night mode, the AND with 0xC0FFFFFF caps the
     * alpha byte of course and custom colours: for example, opaque 0xFFFF3366 becomes 0xC0FF3366,
     * about 75% opaque. Exam colours keep their alpha in every mode.
     */
    private fun initColor() {
        val resources = MyApplication.instance.resources
        val strings = resources.getStringArray(R.array.a)
        val colorArr = viewModel.colors
        val isDark = AppSettings.themeMode() == AppCompatDelegate.MODE_NIGHT_YES
        // 深色模式下降低颜色的不透明度
        colorArr.courseColors = if (isDark) Array(strings.size) {
            Color.parseColor(strings[it]) and 0xC0FFFFFF.toInt()
        } else Array(strings.size) { Color.parseColor(strings[it]) }
        val customStrings = resources.getStringArray(R.array.b)
        colorArr.customColors = if (AppSettings.themeMode() == AppCompatDelegate.MODE_NIGHT_YES) Array(customStrings.size) {
            Color.parseColor(customStrings[it]) and 0xC0FFFFFF.toInt()
        } else Array(customStrings.size) { Color.parseColor(customStrings[it]) }
        val examStrings = resources.getStringArray(R.array.c)
        colorArr.examColors = Array(examStrings.size) { Color.parseColor(examStrings[it]) }
    }

    /**
     * Adds period labels 1 to 11, each 50dp tall. Rows 4 and 8 get 4dp extra, so the column totals
     * 558dp. The scroll view is made non-scrollable here; its position is set by the selectedIndex
     * observer.
     */
    private fun initTimeColumn() {
        val height = ViewUtils.dp(50f)
        val delta = ViewUtils.dp(4f)
        val color = AppUtils.resolveColor(this, R.attr.w7)
        for (i in 1..11) {
            val para = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
            if (i == 4 || i == 8) para.height += delta
            val tv = TextView(activity)
            tv.layoutParams = para
            tv.gravity = Gravity.TOP
            tv.text = i.toString()
            tv.setTextColor(color)
            tv.textSize = 12f
            binding.timeColumn.addView(tv)
        }
        binding.scrollView.setScrollable(false)
    }

    private fun initViewPager() {
        val pager = binding.pagerCourse
        pagerAdapter = CoursePagerAdapter()
        pager.adapter = pagerAdapter
        // Keeps one page on each side of the current week alive.
        pager.offscreenPageLimit = 1
        // 等待 View Layout 完毕后
        pager.viewTreeObserver.addOnPreDrawListener(object
            : ViewTreeObserver.OnPreDrawListener {
            // Runs once, because it removes itself. The rebuild is posted to the next loop turn so
            // it happens outside the current draw pass, and returning true lets this frame draw.
            override fun onPreDraw(): Boolean {
                pagerReady = true
                pager.viewTreeObserver.removeOnPreDrawListener(this)
                Handler().post { pagerAdapter.notifyDataSetChanged() }
                return true
            }
        })
    }

    /**
     * Positions are zero-based and week numbers one-based. With this behaviour flag, only the
     * primary page is resumed.
     */
    inner class CoursePagerAdapter : BaseFragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        var currentFragment: CourseContentFragment? = null
        override fun getItem(position: Int): Fragment {
            val current = viewModel.curPage.value
            // curPage is compared as a position, so with curPage 2 and the pager not ready,
            // position 2 gets the week 3 page and every other position gets an empty Fragment.
            if ((current == null || position != current) && !pagerReady) return Fragment()
            return CourseContentFragment.newInstance(position + 1)
        }

        override fun getCount(): Int {
            // No week count yet means zero pages.
            return viewModel.changedWeek.value ?: 0
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            // Blank placeholders never replace the tracked page.
            if (`object` is CourseContentFragment) currentFragment = `object`
        }

        /**
         * Forces every notifyDataSetChanged to recreate all pages, which is how the placeholders
         * are swapped for real ones.
         */
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE
    }

    /**
     * If there is no current page or view, path stays empty and no job is started, so settings
     * opens at once. A missing save directory or any zero-sized view returns early: nothing opens,
     * and the capture item stays disabled until emptyFlag changes or settings return.
     */
    private fun actionManual() {
        val fragment = pagerAdapter.currentFragment
        val view = fragment?.view

        var path = ""
        var written: Job? = null
        if (fragment != null && view != null) {
            val dir = ViewUtils.saveDirectory() ?: return
            // The name is "course" plus the current millis, with no extension.
            val file = File(dir, "course" + System.currentTimeMillis())
            path = file.absolutePath
            val header = view.findViewById<WeekDayHeaderView>(R.id.mi)
            val headerWidth = header.width
            val headerHeight = header.height
            if (headerWidth == 0 || headerHeight == 0) return
            val body = view.findViewById<FrameLayout>(R.id.lr)
            val bodyWidth = body.width
            val bodyHeight = body.height
            if (bodyWidth == 0 || bodyHeight == 0) return
            val width = view.width
            val height = view.height
            if (width == 0 || height == 0) return
            // The page is drawn here, on the main thread; only the file is written on a background
            // scope, and the settings screen is started once it is complete.
            val interval = ViewUtils.dp(8F)
            // The height stacks header, gap and body: for example, header 120, gap 24 and body
            // 1800 pixels give 1944. The width is the whole page's width.
            val out = Bitmap.createBitmap(width, headerHeight + bodyHeight + interval, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            // Only MODE_NIGHT_NO gets white; every other mode, including follow-system, gets dark
            // grey.
            canvas.drawColor(if (AppSettings.themeMode() == AppCompatDelegate.MODE_NIGHT_NO) Color.WHITE else Color.DKGRAY)
            header.draw(canvas)
            canvas.translate(0F, headerHeight.toFloat() + interval)
            body.draw(canvas)
            written = AppUtils.launchTask(GlobalScope, Dispatchers.IO, block = {
                BufferedOutputStream(FileOutputStream(file)).use {
                    // Quality 100 JPEG. The bitmap is recycled inside the use block, after it has
                    // been written.
                    out.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    it.flush()
                    out.recycle()
                }
            })
        }
        // join waits for the file to be complete. With no job, the null-safe call skips waiting.
        launch {
            written?.join()
            val args = Bundle().apply {
                putString("shotPath", path)
                // shotIndex is the one-based week number.
                putInt("shotIndex", binding.pagerCourse.currentItem + 1)
                putInt("xuenian", viewModel.semesterIndex)
            }
            val intent = Intent(context, CourseSettingsActivity::class.java)
            intent.putExtras(args)
            // Request code 0 is what onActivityResult matches.
            startActivityForResult(intent, 0)
        }
    }

    /**
     * Gathers every widget id of the provider and sends it an explicit ACTION_APPWIDGET_UPDATE
     * broadcast.
     */
    private fun updateWidget() {
        val manager = AppWidgetManager.getInstance(context)
        val name = ComponentName(requireContext(), TableWidgetProvider::class.java)
        val ids = manager.getAppWidgetIds(name)
        val intent = Intent(requireContext(), TableWidgetProvider::class.java)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        requireContext().sendBroadcast(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any return from settings re-enables capture; only RESULT_OK applies a semester. Missing
        // data or extra gives 0.
        if (requestCode == 0) shotMenuItem?.isEnabled = true
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val semesterIndex = data?.getIntExtra("xuenian", 0) ?: 0
            // Both the observable selectedSemester and the plain semesterIndex are updated.
            viewModel.selectedSemester.value = semesterIndex
            viewModel.semesterIndex = semesterIndex
        }
    }

    fun selectCurrentSemester() {
        val allSemesters = Semester.allSemesters()
        // The key joins year, "0" and term, so "2023" and 1 give "202301". If no semester matches,
        // indexOf yields -1, which is stored as is.
        val i = allSemesters.indexOf(Semester.currentYear() + "0" + Semester.currentTerm())
        viewModel.semesterIndex = i
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.a7, menu)
        // Cached so the emptyFlag observer can toggle them.
        shotMenuItem = menu.findItem(R.id.pl)
        addMenuItem = menu.findItem(R.id.p5)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.p5 -> {
                // The "new" flag is passed as true to the add-course screen.
                val args = Bundle().apply { putBoolean("new", true) }
                val intent = Intent(context, NewAddCourseActivity::class.java)
                intent.putExtras(args)
                startActivity(intent)
            }
            R.id.pl -> if (item.isEnabled) {
                // The item is disabled so a second tap cannot start another capture. It is enabled
                // again when settings return, or when emptyFlag changes.
                item.isEnabled = false
                actionManual()
            }
        }
        // Reports every item as handled, including ids not matched above.
        return true
    }
}
