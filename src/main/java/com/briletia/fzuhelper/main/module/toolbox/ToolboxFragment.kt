/*
 * Builds the toolbox screen: a five-column grid of tabs from TabRegistry, where a tap opens the
 * tab by its key, and above it an auto-scrolling banner pager with a worm indicator. initView
 * first fills the pager with three shuffled local drawables, then calls loadBannerData. That
 * method's callback swaps in the remote banners only when some arrive. Remote banners of type 2 or
 * 3 report the click before opening their href, and other types do nothing on tap.
 */
package com.briletia.fzuhelper.main.module.toolbox

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.helper.west2ol.fzuhelper.R
import com.briletia.fzuhelper.main.model.bean.ImageBean
import com.briletia.fzuhelper.main.view.WormIndicatorView
import com.briletia.fzuhelper.ui.BrowserActivity
import unnamed.BannerRepository
import unnamed.BaseFragment
import unnamed.BaseListAdapter
import unnamed.ImageLoader
import unnamed.LinkRouter
import unnamed.ScreenUtils
import unnamed.SingleLayoutAdapter
import unnamed.TabRegistry
import unnamed.TypedAdapter

class ToolboxFragment : BaseFragment() {
    private fun loadBannerData() {
        BannerRepository.loadBanners {
            // A null or empty result keeps the placeholder banners set up in initView; so does a
            // view already gone.
            if (!it.isNullOrEmpty() && view != null) {
                val adapter = BannerImageAdapter(it, it, it)
                requireView().findViewById<BannerViewPager>(R.id.th).adapter = adapter
                // The indicator was bound to the pager in initView, so here only its count is
                // updated to the size of the remote list.
                requireView().findViewById<WormIndicatorView>(R.id.jk).syncBannerCount(it.size)
                // The start position is a multiple of the item count near the middle of the Int
                // range, and dividing before multiplying keeps it from overflowing: with 4
                // banners, 2147483647 / 4 = 536870911, then / 2 = 268435455, then * 4 =
                // 1073741820.
                requireView().findViewById<BannerViewPager>(R.id.th).scrollToItem(
                    Int.MAX_VALUE /
                            it.size /
                            2 * it.size, false
                )
                // Auto-play is started again after the adapter is replaced; starting replaces
                // the earlier loop.
                requireView().findViewById<BannerViewPager>(R.id.th).startAutoScroll(this)
            }
        }
    }

    /**
     * Six local drawable ids from which initView draws the placeholder banners.
     */
    private val realData: MutableList<Int> = mutableListOf(
        R.drawable.ax,
        R.drawable.ay,
        R.drawable.az,
        R.drawable.b0,
        R.drawable.b1,
        R.drawable.b2
    )

    private inner class BannerImageAdapter(
        val items: List<ImageBean>,
        list: List<ImageBean>,
        private val banners: List<ImageBean>
    ) : SingleLayoutAdapter<ImageBean>(list) {
        override fun getItemLayoutId(): Int {
            return R.layout.f_
        }

        // A caption that is blank or only whitespace clears the text and makes its background
        // transparent, so no empty caption bar shows; any other caption gets the drawable
        // background.
        override fun bindItem(holder: BaseListAdapter.ViewHolder, position: Int, value: ImageBean) {
            ImageLoader.loadUrl(holder.itemView.findViewById<ImageView>(R.id.kn), value.url)
            if (value.text.trim() == "") {
                holder.itemView.findViewById<TextView>(R.id.l8).text = ""
                holder.itemView.findViewById<TextView>(R.id.l8).setBackgroundColor(Color.TRANSPARENT)
            } else {
                holder.itemView.findViewById<TextView>(R.id.l8).text = value.text
                holder.itemView.findViewById<TextView>(R.id.l8).setBackgroundResource(R.drawable.b3)
            }
            // The listener is set again on each bind, so a recycled view acts on the banner now
            // bound to it.
            holder.itemView.setOnClickListener {

                when (value.type) {
                    2 -> {
                        BannerRepository.reportClick(value.id.toString())
                        BrowserActivity.start(activity as Activity, value.href)
                    }
                    3 -> {
                        BannerRepository.reportClick(value.id.toString())
                        LinkRouter.open(activity as Activity, value.href)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private class IntBannerAdapter(
        val items: List<Int>,
        list: List<Int>,
    ) : SingleLayoutAdapter<Int>(list) {
        override fun getItemLayoutId(): Int {
            return R.layout.f_
        }

        /**
         * Only the image is set here, and the caption view of the shared item layout is left as
         * the layout defines it.
         */
        override fun bindItem(holder: BaseListAdapter.ViewHolder, position: Int, value: Int) {
            ImageLoader.loadRes(holder.itemView.findViewById<ImageView>(R.id.kn), value)
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        setTitle("工具箱")

        val data = TabRegistry.getTabs()

        // Vertical scrolling is switched off in the grid's layout manager, so the grid does not
        // scroll its own rows.
        val gridLayoutManager = object : GridLayoutManager(context, 5) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.u0).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.u0).adapter =
            TypedAdapter(data).apply {
                setOnItemClickListener { i ->
                    TabRegistry.open(requireContext(), data[i].key)
                }
            }
        // Banner height follows screen width: if the width is 1080 px and dp2px(48f) gives 144,
        // the frame is (1080 - 144) / 2.5 = 374.4, cut to 374 px.
        val height = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(48f)
        requireView().findViewById<FrameLayout>(R.id.lp).layoutParams.height = (height / 2.5f).toInt()
        requireView().findViewById<BannerViewPager>(R.id.th).setLayoutManager(
            BannerLayoutManager(requireContext()))
        // Placeholder banners shown until the remote ones are loaded
        val images = realData.shuffled().take(3)
        // images holds three different drawable ids from realData in random order, picked afresh
        // each time the view is built, and the indicator is bound with that count.
        requireView().findViewById<WormIndicatorView>(R.id.jk)
            .bindBanner(requireView().findViewById<BannerViewPager>(R.id.th), images.size)
        requireView().findViewById<BannerViewPager>(R.id.th).adapter = IntBannerAdapter(images, images)
        requireView().findViewById<BannerViewPager>(R.id.th)
            .scrollToItem(Int.MAX_VALUE / images.size / 2 * images.size, false)
        requireView().findViewById<BannerViewPager>(R.id.th).startAutoScroll(this)
        loadBannerData()
    }

    override fun getLayoutId(): Int {
        return R.layout.dy
    }

    companion object {
        fun newInstance(): ToolboxFragment {
            return ToolboxFragment()
        }
    }
}
