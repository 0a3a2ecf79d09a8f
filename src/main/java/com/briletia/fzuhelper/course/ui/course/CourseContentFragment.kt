/*
 * Draws one week of a course timetable as cards placed at fixed offsets inside a frame, one column
 * per weekday. The week number arrives in the arguments bundle set by newInstance and is read once
 * in onViewCreated. That method draws the grid and redraws it whenever the shared view model's
 * showDialog becomes true. drawCourses fills an occupancy grid in two passes, so courses running
 * this week take their slots first and other courses only fill empty slots as greyed cards.
 */
package com.briletia.fzuhelper.course.ui.course

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.helper.west2ol.fzuhelper.R
import com.briletia.fzuhelper.base.BaseBindingFragment
import com.briletia.fzuhelper.course.databinding.FragmentCourseContentBinding
import com.briletia.fzuhelper.utils.ScreenUtils
import com.briletia.fzuhelper.utils.ThemeManager
import com.briletia.fzuhelper.utils.inflate
import com.briletia.fzuhelper.view.RefreshHeaderView
import com.briletia.fzuhelper.view.WeekDayHeaderView

class CourseContentFragment : BaseBindingFragment<FragmentCourseContentBinding>(R.layout.d6) {
    /**
     * Scoped to the parent fragment, so every week page and the parent share one instance;
     * selectedIndex, selectedCourse and showDialog carry state between them.
     */
    private val viewModel by viewModels<CourseViewModel>(ownerProducer = { requireParentFragment() })

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Without arguments nothing is bound or drawn, so instances must come from newInstance.
        arguments?.run {
            val week = getInt("week")
            binding.viewModel=viewModel
            binding.weekHeader.showWeek(viewModel.termStart, week)
            binding.refreshLayout.setHeaderView(RefreshHeaderView(requireContext()))
            // Each scroll position is pushed into the shared view model, where other pages can
            // observe it.
            binding.scrollView.setOnScrollListener { _, _, scrollY, _, _ ->
                    viewModel.selectedIndex.value = scrollY
            }
            // The screen width minus dp(40f) is split into seven equal day columns; if dp(40f)
            // were 120, a 1080 wide screen would give (1080 - 120) / 7 = 137 per column.
            drawCourses((ScreenUtils.screenWidth() - ScreenUtils.dp(40f)) / 7, week)
            viewModel.showDialog.observe(viewLifecycleOwner, Observer {
                if (it) {
                    // Old cards must be removed first, because drawCourses only adds views and
                    // would otherwise stack duplicates.
                    binding.layoutBody.removeAllViews()
                    binding.refreshLayout.refreshComplete()
                    drawCourses((ScreenUtils.screenWidth() - ScreenUtils.dp(40f)) / 7, week)
                    binding.weekHeader.showWeek(viewModel.termStart, week)
                }
            })
        }
    }

    private fun drawCourses(singleWidth: Int, week: Int) {
        val list = viewModel.weekCourseList
        if (list.isEmpty()) return
        //weekdays:1 - 7
        val isSingleWeek = week and 1 == 1
        // Occupancy grid indexed by weekday (1 to 7) and period. 0 means free, 1 means held by a
        // course running this week, and 2 means already drawn. Weekdays must stay below 8 and
        // periods below 12, or the writes throw.
        val panel = Array(8) { IntArray(12) }
        // This first pass reserves the slots of every course running this week, so courses not
        // running cannot cover them in the second pass, whatever the list order.
        list.forEach {
            if (it.kcStartWeek <= week && it.kcEndWeek >= week && (it.kcIsSingle && isSingleWeek || it.kcIsDouble && !isSingleWeek)) {
                for (i in it.kcStartTime..it.kcEndTime)
                    panel[it.kcWeekend][i] = 1
            }
        }
        list.forEach { course ->
            if (course.type==2 && course.kcStartWeek != week &&course.kcEndWeek!=week) return@forEach
            val timeRange = course.kcStartTime..course.kcEndTime
            val isDisplay = course.kcStartWeek <= week && course.kcEndWeek >= week &&
                    (course.kcIsSingle && isSingleWeek || course.kcIsDouble && !isSingleWeek)
            // A running course is skipped if any of its periods is already drawn, so when running
            // courses overlap, the first in list order wins.
            if (isDisplay) {
                for (i in course.kcStartTime..course.kcEndTime)
                    if (panel[course.kcWeekend][i] > 1)
                        return@forEach
            } else {
                // Courses not running this week appear as placeholders only once the semester is
                // set, and only if every one of their periods is free.
                if (!viewModel.isSemesterSet)
                    return@forEach
                for (i in timeRange)
                    if (panel[course.kcWeekend][i] > 0)
                        return@forEach
            }
            for (i in timeRange) {
                panel[course.kcWeekend][i] = 2
            }
            val params = FrameLayout.LayoutParams(singleWidth - ScreenUtils.dp(2), 0)
            params.gravity = Gravity.LEFT or Gravity.TOP
            // Each period is dp(50) tall and a dp(4) gap follows every fourth period; start period
            // 5 gives 4 * 50 + 1 * 4 = 204, and start 9 gives 400 + 2 * 4 = 408.
            params.topMargin = (course.kcStartTime - 1) * ScreenUtils.dp(50) + (course.kcStartTime - 1) / 4 * ScreenUtils.dp(4)
            params.leftMargin = (course.kcWeekend - 1) * singleWidth + ScreenUtils.dp(2)
            // Height starts from the 0 given above; periods 5 to 6 give 2 * 50 - 4 = 96, which
            // leaves a dp(4) gap under the card.
            params.height += (course.kcEndTime - course.kcStartTime + 1) * ScreenUtils.dp(50) - ScreenUtils.dp(4)
            // A card that spans the gap after period 4 or period 8 grows by that gap, so its
            // bottom stays on the period grid.
            if (4 in timeRange && 5 in timeRange) params.height += ScreenUtils.dp(4)
            if (8 in timeRange && 9 in timeRange) params.height += ScreenUtils.dp(4)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.cornerRadius = ScreenUtils.dp(6).toFloat()
            // The name is laid out at 11sp in a dp(42f) wide layout only to count its wrapped
            // lines; this layout is never shown.
            val label = SpannableString((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) StaticLayout.Builder.obtain(course.kcName,
                0, course.kcName.length, TextPaint().apply {
                    textSize = ScreenUtils.sp(11f)
                }, ScreenUtils.dp(42f)).build()
            else StaticLayout(
                course.kcName,
                TextPaint().apply {
                    textSize = ScreenUtils.sp(11f)
                },
                ScreenUtils.dp(42f),
                Layout.Alignment.ALIGN_CENTER,
                1.0f,
                0.0f,
                true
            )).run {
                // A name longer than three lines is cut at the end of the third line minus one
                // character and gets "..."; the location always follows after two line breaks.
                if (lineCount > 3) course.kcName.substring(0, getLineEnd(2) - 1) + "...\n\n${course.kcLocation}"
                else course.kcName + "\n\n${course.kcLocation}"
            })
            // This index points at the second line break before the location; sizing it to dp(4)
            // shrinks the blank line to a small gap.
            val index = label.length - course.kcLocation.length - 1
            label.setSpan(AbsoluteSizeSpan(ScreenUtils.dp(4)), index, index + 1, 0)
            val courseView = TextView(activity)
            courseView.layoutParams = params
            courseView.gravity = Gravity.CENTER
            courseView.maxWidth = params.width - ScreenUtils.dp(2)
            courseView.textSize = 11f
            courseView.text = label
            if (isDisplay) {
                // Type 1 courses use the custom palette and the rest use the course palette; the
                // modulo wraps any background id into range, so id 9 with 8 colors picks index 1.
                if (course.type==1)gradientDrawable.setColor(viewModel.colors.customColors[course.kcBackgroundId % viewModel.colors.customColors.size])
                else gradientDrawable.setColor(viewModel.colors.courseColors[course.kcBackgroundId % viewModel.colors.courseColors.size])
                courseView.setTextColor(if (ThemeManager.mode == AppCompatDelegate.MODE_NIGHT_YES) 0xDEFFFFFF.toInt() else Color.WHITE)
            } else {
                // Placeholders get a light grey fill and faint text, so they read as not running
                // this week.
                gradientDrawable.setColor(if (ThemeManager.mode == AppCompatDelegate.MODE_NIGHT_YES) 0xDEDEDEDE.toInt() else 0xFFDEDEDE.toInt())
                courseView.setTextColor(0x33000000)
            }
            courseView.background = gradientDrawable
            courseView.setOnClickListener {
                // A tap publishes the course to the shared view model for whoever observes
                // selectedCourse.
                viewModel.selectedCourse.value=course
            }
            binding.layoutBody.addView(courseView)
            if (course.type==2){
                // The tag layout's first child is the label; its parent view is the one added to
                // the body.
                val examTag=(binding.layoutBody.inflate(R.layout.fs) as ViewGroup).getChildAt(0) as TextView
                examTag.run{
                    val drawable = background
                    // Sizing the label to its background's intrinsic size keeps the tag shape from
                    // stretching to fit the text.
                    layoutParams=FrameLayout.LayoutParams(drawable.intrinsicWidth,drawable.intrinsicHeight)
                    paint.isFakeBoldText=true
                    backgroundTintList=ColorStateList.valueOf(viewModel.colors.examColors[course.kcBackgroundId % viewModel.colors.examColors.size])
                }
                val tagParams=(examTag.parent as View).run { layoutParams as FrameLayout.LayoutParams }
                // The tag sits dp(6) left of and dp(4) above the card's corner; it is added after
                // the card, so it overlaps the card's top-left edge.
                tagParams.leftMargin=params.leftMargin- ScreenUtils.dp(6)
                tagParams.topMargin=params.topMargin- ScreenUtils.dp(4)
                binding.layoutBody.addView(examTag.parent as View,tagParams)
            }
        }
    }

    fun finishRefresh() {
        // Ends the refresh animation, whether it started from a pull or from refreshContent.
        binding.refreshLayout.refreshComplete()
    }

    /** Starts a refresh as if the user had pulled the page down. */
    fun refreshContent() {
        binding.refreshLayout.autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param week The week number for which to create a new instance.
         * @return A new instance of fragment CourseContentFragment.
         */
        fun newInstance(week: Int) =
            CourseContentFragment().apply {
                // The key must match the "week" that onViewCreated reads.
                arguments = Bundle().apply {
                    putInt("week", week)
                }
            }
    }

}
