// Stand-in for androidx.databinding.DataBinderMapper (data-binding runtime, not served here):
// the base class of the DataBinderMapperImpl classes, which turn an inflated layout into its
// binding object.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** Layout resource id for a root tag such as "layout/fragment_course_table_0", 0 if unknown. */
    public abstract int getLayoutId(String tag);

    /** Mappers of the modules this one depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
