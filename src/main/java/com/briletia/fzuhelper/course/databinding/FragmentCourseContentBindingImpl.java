package com.briletia.fzuhelper.course.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import com.briletia.fzuhelper.course.ui.course.CourseViewModel;
import com.briletia.fzuhelper.view.CourseScrollView;
import com.briletia.fzuhelper.view.WeekDayHeaderView;
import com.helper.west2ol.fzuhelper.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Binds the pull gesture of the refresh layout to viewModel.showEmptyState() (reload the courses),
 * and the page's scroll to viewModel.selectedIndex, which every page and the period column share.
 */
public class FragmentCourseContentBindingImpl extends FragmentCourseContentBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lr, 1);
        sViewsWithIds.put(R.id.refresh_layout, 2);
        sViewsWithIds.put(R.id.scroll_view, 3);
        sViewsWithIds.put(R.id.mi, 4);
    }

    /** Bit 0: viewModel.selectedIndex changed; bit 1: the variable viewModel changed. */
    private long mDirtyFlags = -1;

    public FragmentCourseContentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private FragmentCourseContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one local field: slot 0 holds viewModel.selectedIndex, registered anew on each
        // pass.
        super(bindingComponent, root, 1, (FrameLayout) bindings[1], (PtrFrameLayout) bindings[2],
                (CourseScrollView) bindings[3], (WeekDayHeaderView) bindings[4]);
        // A page bound before its first layout can't scroll yet; it takes the shared scroll once laid out.
        scrollView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> applyScroll());
        setRootTag(root);
        // Every dirty bit is set, so the first pass sets the pull handler and the scroll even
        // before setViewModel.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Each read or write of mDirtyFlags takes this lock, so a change arriving during
        // executeBindings sets its bit after the clear and is kept.
        synchronized (this) {
            mDirtyFlags = -1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setViewModel(CourseViewModel viewModel) {
        mViewModel = viewModel;
        synchronized (this) {
            // Only bit 1 is set, but the scroll is applied on every pass anyway.
            mDirtyFlags |= 1L << 1;
        }
        requestRebind();
    }

    private void applyScroll() {
        CourseViewModel viewModel = mViewModel;
        Integer y = viewModel == null ? null : viewModel.getSelectedIndex().getValue();
        // A null value leaves the page where it is; scrolling only on a difference avoids repeated
        // scrolls on each layout.
        if (y != null && scrollView.getScrollY() != y) {
            // selectedIndex is used as a vertical pixel offset, not as an item index.
            scrollView.scrollTo(0, y);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Here localFieldId is always 0, the only registered field, so bit 0 is set.
            mDirtyFlags |= 1L << localFieldId;
        }
        // Returning true tells ViewDataBinding that a rebind is needed.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final CourseViewModel viewModel = mViewModel;
        // Registering on each pass follows a replaced viewModel and drops the observer on the old
        // LiveData; null only unregisters.
        updateLiveDataRegistration(0, viewModel == null ? null : viewModel.getSelectedIndex());
        // The scroll is applied whatever the flags are, because it also depends on layout.
        applyScroll();
        // A scroll only moves the page; the pull handler changes with the variable alone.
        if ((dirtyFlags & (1L << 1)) != 0) {
            // A null viewModel removes the pull handler.
            refreshLayout.setPtrHandler(viewModel == null ? null : new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // The captured viewModel stays the one this handler was made for until the
                    // variable is set again.
                    viewModel.showEmptyState();
                }
            });
        }
    }
}
