package com.briletia.fzuhelper.course.databinding;

import android.database.DataSetObserver;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import com.briletia.fzuhelper.course.ui.course.CourseViewModel;
import com.briletia.fzuhelper.view.CourseScrollView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.helper.west2ol.fzuhelper.R;

/**
 * Binds viewModel.weekText to the week button, monthText to the month label, loadingFlag and
 * statusCode (4 = no timetable) to the state views, and keeps the pager and viewModel.curPage in
 * step both ways (a page change calls viewModel.showWeek).
 */
public class FragmentCourseTableBindingImpl extends FragmentCourseTableBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.c1, 1);
        sViewsWithIds.put(R.id.course_empty, 2);
        sViewsWithIds.put(R.id.course_loading, 3);
        sViewsWithIds.put(R.id.course_month, 4);
        sViewsWithIds.put(R.id.pager_course, 5);
        sViewsWithIds.put(R.id.scroll_view, 6);
        sViewsWithIds.put(R.id.time_column, 7);
        sViewsWithIds.put(R.id.week_button, 8);
    }

    /** Local LiveData fields: 0 weekText, 1 monthText, 2 loadingFlag, 3 statusCode, 4 curPage. */
    private static final int FIELD_COUNT = 5;
    /** Bit 0..4: a local field changed; bit 5: the variable viewModel changed. */
    private long mDirtyFlags = -1;

    public FragmentCourseTableBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private FragmentCourseTableBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are FIELD_COUNT local slots, so the variable's dirty bit sits just above them, at
        // bit 5.
        super(bindingComponent, root, FIELD_COUNT,
                (FloatingActionButton) bindings[1], (TextView) bindings[2], (ProgressBar) bindings[3],
                (TextView) bindings[4], (ViewPager) bindings[5], (CourseScrollView) bindings[6],
                (LinearLayout) bindings[7], (TextView) bindings[8]);
        // Both a swipe and applyCurPage's setCurrentItem reach this listener, and both call
        // showWeek; applyCurPage moves the pager only when the item differs, so the same page
        // doesn't loop.
        pagerCourse.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CourseViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.showWeek(position);
                }
            }
        });
        // A page set before the pager had pages is applied once the adapter's pages change.
        final DataSetObserver pagesObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Any notifyDataSetChanged on the current adapter lands here.
                applyCurPage();
            }
        };
        // The observer moves with the adapter, so a replaced adapter no longer moves this pager.
        pagerCourse.addOnAdapterChangeListener((pager, oldAdapter, newAdapter) -> {
            if (oldAdapter != null) {
                oldAdapter.unregisterDataSetObserver(pagesObserver);
            }
            if (newAdapter != null) {
                newAdapter.registerDataSetObserver(pagesObserver);
            }
        });
        setRootTag(root);
        invalidateAll();
    }

    private void applyCurPage() {
        CourseViewModel viewModel = mViewModel;
        Integer page = viewModel == null ? null : viewModel.getCurPage().getValue();
        // A null or negative page is ignored; with no pages the pager drops setCurrentItem, and a
        // page past the end is clamped, e.g. page 20 of 18 goes to 17.
        if (page != null && page >= 0 && pagerCourse.getCurrentItem() != page) {
            // Passing false makes the pager jump straight to the page, without a smooth scroll.
            pagerCourse.setCurrentItem(page, false);
        }
    }

    @Override
    public void invalidateAll() {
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
            mDirtyFlags |= 1L << FIELD_COUNT;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // Every view is set on each pass, whatever bit changed, so the flags only decide whether a
        // pass is pending.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        CourseViewModel viewModel = mViewModel;
        LiveData<String> weekText = viewModel == null ? null : viewModel.getWeekText();
        LiveData<String> monthText = viewModel == null ? null : viewModel.getMonthText();
        LiveData<Boolean> loadingFlag = viewModel == null ? null : viewModel.getLoadingFlag();
        LiveData<Integer> statusCode = viewModel == null ? null : viewModel.getStatusCode();
        LiveData<Integer> curPage = viewModel == null ? null : viewModel.getCurPage();
        // These slot numbers must match FIELD_COUNT and the field list above, because
        // onFieldChange sets the bit of the slot that changed.
        updateLiveDataRegistration(0, weekText);
        updateLiveDataRegistration(1, monthText);
        updateLiveDataRegistration(2, loadingFlag);
        updateLiveDataRegistration(3, statusCode);
        updateLiveDataRegistration(4, curPage);

        String week = weekText == null ? null : weekText.getValue();
        // A null value shows nothing, and "3" shows as "3 ▾".
        weekButton.setText(week == null ? "" : week + " ▾");
        String month = monthText == null ? null : monthText.getValue();
        // An empty or null month shows nothing rather than a lone "月", and "9" shows as "9月".
        courseMonth.setText(month == null || month.isEmpty() ? "" : month + "月");
        // A null flag unboxes to false, so the spinner is hidden.
        courseLoading.setVisibility(safeUnbox(loadingFlag == null ? null : loadingFlag.getValue())
                ? View.VISIBLE : View.GONE);
        // A null code unboxes to 0, so the empty view is hidden.
        courseEmpty.setVisibility(safeUnbox(statusCode == null ? null : statusCode.getValue()) == 4
                ? View.VISIBLE : View.GONE);
        // The page is applied on every pass, after the texts.
        applyCurPage();
    }
}
