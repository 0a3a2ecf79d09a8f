/*
 * Shows all tools in three titled sections, appended one after another to the LinearLayout
 * R.id.mx. Each section is a bold title followed by a five-column grid of the TabItems fetched by
 * id from TabRegistry and sorted by ascending id. Tapping a tool finishes the host activity and
 * asks TabRegistry to open that tool.
 */
package com.briletia.fzuhelper.main.module.toolbox

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.helper.west2ol.fzuhelper.R
import unnamed.BaseFragment
import unnamed.TabItem
import unnamed.TabItemAdapter
import unnamed.TabRegistry
import unnamed.dp
import unnamed.myGetThemeAttrColor

/**
 * 全部功能碎片
 * */
class NewMoreFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dn
    }

    /**
     * Views are appended, so sections appear in call order. requireView throws if the fragment has
     * no view yet.
     */
    private fun addSection(title: String, items: List<TabItem>) {
        val textColor = myGetThemeAttrColor(android.R.attr.textColorPrimary)
        val titleView = TextView(this.context).apply {
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                // The dp values are truncated to whole pixels by toInt.
                topMargin = 8f.dp.toInt()
                leftMargin = 23f.dp.toInt()
            }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(textColor)
            setTypeface(null, Typeface.BOLD)
            this.text = title
        }
        requireView().findViewById<LinearLayout>(R.id.mx).addView(titleView)

        val recyclerView = RecyclerView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = 4f.dp.toInt()
                leftMargin = 10f.dp.toInt()
                // Copies the 10 dp left margin just set, so the grid's side margins match.
                rightMargin = leftMargin
            }
            layoutManager = object : GridLayoutManager(context, 5) {
                // The grid never scrolls vertically by itself.
                override fun canScrollVertically(): Boolean = false
            }
        }
        val adapter = TabItemAdapter(items)
        // it is the clicked position, looked up in the same sorted list the adapter shows, so both
        // agree. finish only requests closing, so requireContext still works for the join call
        // that follows.
        adapter.setOnItemClickListener {
            activity?.finish()
            TabRegistry.join(requireContext(), items[it].id)
        }
        recyclerView.adapter = adapter
        requireView().findViewById<LinearLayout>(R.id.mx).addView(recyclerView)

    }
    override fun initView(bundle: Bundle?) {
        setTitleText("全部工具")
        // =============我要学习=============
        val learnList = TabRegistry.tabsOf(0, 2, 10, 3, 8, 1, 17)
        addSection("我要学习", learnList.sortedWith(LearnToolComparator()))

        // =============涨知识=============
        val knowList = TabRegistry.tabsOf(5, 6, 7, 9, 12, 13, 14)
        addSection("涨知识", knowList.sortedWith(KnowledgeToolComparator()))

        // =============偷偷用=============
        val sneakyList = TabRegistry.tabsOf(4)
        addSection("偷偷用", sneakyList.sortedWith(SneakyToolComparator()))

    }

    /**
     * All three comparators order items by ascending TabItem id.
     */
    class LearnToolComparator : Comparator<TabItem> {
        /**
         * Equal ids compare as 0, and sortedWith is stable, so such items keep the order tabsOf
         * returned.
         */
        override fun compare(o1: TabItem, o2: TabItem): Int {
            return compareValues(o1.id, o2.id)
        }
    }

    class KnowledgeToolComparator : Comparator<TabItem> {
        override fun compare(o1: TabItem, o2: TabItem): Int {
            return compareValues(o1.id, o2.id)
        }
    }
    class SneakyToolComparator : Comparator<TabItem> {
        override fun compare(o1: TabItem, o2: TabItem): Int {
            return compareValues(o1.id, o2.id)
        }
    }
}
