/*
 * Lists course-selection groups, one row per group, and each row holds a nested, non-scrolling
 * list driven by its own XuanKeDetailAdapter. updateData builds one detail adapter per group,
 * hands each the shared callbacks, then redraws. bind attaches the adapter at the row's position
 * and pushes the current selectable flag into it. The row title comes from the first bean in its
 * group. setSelectable alone changes nothing on screen until rows are bound again.
 */
package com.briletia.fzuhelper.course.ui.xuanke.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helper.west2ol.fzuhelper.R;
import com.briletia.fzuhelper.course.model.network.dto.xuanke.XuanKeBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import unnamed.BaseListAdapter;
import unnamed.XuanKeDetailAdapter;

/**
 * 选课界面Adapter
 */
public final class XuanKeAdapter extends BaseListAdapter<ArrayList<XuanKeBean>> {
    /**
     * Both callbacks are read only when updateData builds detail adapters, so replacing one later
     * affects only adapters built afterwards.
     */
    public Function1<? super XuanKeBean, Unit> withdrawListener;
    public Function2<? super Integer, ? super Boolean, Unit> jiFenChangeListener;

    /** 可选状态 */
    public boolean selectable;

    /** 选课课程详情RV的Adapter */
    public List<XuanKeDetailAdapter> detailAdapters;

    @Override
    public int getItemLayoutId() {
        return R.layout.ff;
    }

    public XuanKeAdapter(@NotNull List<? extends ArrayList<XuanKeBean>> list,
            @NotNull Function1<? super XuanKeBean, Unit> onWithdrawListener,
            @NotNull Function2<? super Integer, ? super Boolean, Unit> onJiFenChange) {
        super(list);
        this.withdrawListener = onWithdrawListener;
        this.jiFenChangeListener = onJiFenChange;
        this.selectable = true;
        // Starts empty, so bind skips attaching inner adapters until updateData has run.
        this.detailAdapters = CollectionsKt.emptyList();
    }

    @NotNull
    @Override
    public BaseListAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        BaseListAdapter.ViewHolder holder = super.onCreateViewHolder(parent, viewType);

        // 内层详情列表使用定制的 LayoutManager
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getContext()) {
            // Vertical scrolling is refused so that gestures go to the outer list instead of the
            // nested one.
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            // Auto-measure is forced on whatever the argument, so the nested RecyclerView sizes
            // itself to its content.
            @Override
            public void setAutoMeasureEnabled(boolean enabled) {
                super.setAutoMeasureEnabled(true);
            }
        };
        // Each row gets its own manager instance, because a LayoutManager can serve only one
        // RecyclerView.
        RecyclerView detailRV = (RecyclerView) holder.findView(R.id.u2);
        detailRV.setLayoutManager(rvLayoutManager);

        return holder;
    }

    public final boolean isSelectable() {
        return this.selectable;
    }

    @Override
    public void bind(@NotNull BaseListAdapter.ViewHolder holder, int position, @NotNull ArrayList<XuanKeBean> value) {
        // detailAdapters is indexed by row position, so after updateData it needs an entry for
        // every position the base list shows; while it is empty, rows show only their title.
        if (!detailAdapters.isEmpty()) {
            XuanKeDetailAdapter detailAdapter = detailAdapters.get(position);
            detailAdapter.setSelectable(selectable);
            RecyclerView detailRV = (RecyclerView) holder.findView(R.id.u2);
            detailRV.setAdapter(detailAdapter);
        }
        TextView tvSubjectName = (TextView) holder.findView(R.id.a1i);
        // Assumes every group is non-empty: an empty group makes get(0) throw
        // IndexOutOfBoundsException.
        tvSubjectName.setText(value.get(0).getName());
    }

    /** 设置可选状态 */
    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public final void updateData(@NotNull List<? extends ArrayList<XuanKeBean>> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Presized to the group count; for three groups, three adapters are built in list order,
        // so adapter i serves row i.
        final ArrayList<XuanKeDetailAdapter> adapters = new ArrayList<>(list.size());
        for (ArrayList<XuanKeBean> group : list) {
            adapters.add(new XuanKeDetailAdapter(group, this.withdrawListener, this.jiFenChangeListener));
        }
        detailAdapters = adapters;
        // Full refresh, so every visible row rebinds with its new inner adapter.
        notifyDataSetChanged();
    }
}
