package com.briletia.fzuhelper;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/**
 * Mapper for this package: it declares no layouts, so lookups here always miss and return null or
 * 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    public static final SparseIntArray layoutIds = new SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    @Override
    public List collectDependencies() {
        // Only the base adapters mapper is a dependency; this package does not pull in the course
        // or main mappers.
        ArrayList result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An unknown layoutId yields 0 from SparseIntArray, which skips the tag check.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Empty or null view arrays give null before the layout table is consulted.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal = null;
        if (tag == null) {
            return 0;
        }
        // Null and unknown tags both map to 0, the same value used for "no layout".
        tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    public abstract static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
    }
}
