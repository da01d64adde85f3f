/*
 * Maps layout resource ids to generated data-binding classes. A static table turns each known
 * layout into a small local index. getDataBinder looks up that index, checks the root view's tag
 * and builds the matching binding. It returns null for layouts outside the table, and
 * collectDependencies adds the base-adapters mapper.
 */
package com.syritix.dictionary;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.syritix.dictionary.databinding.WebViewBindingImpl;
import com.syritix.dictionary.databinding.WordItemBindingImpl;
import com.syritix.dictionary.tamil.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
    /**
     * Layout id to local index; SparseIntArray.get returns 0 for a missing key, which is why
     * lookups test for a value above zero.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(2);

    static {
        layoutIds.put(R.layout.activity_search, 1);
        layoutIds.put(R.layout.activity_translate, 2);
    }

    @Override
    public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // Zero means the layout is not one of the two registered here, so the method falls through
        // to return null.
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1:
                    // The tag must match exactly: activity_search yields a WordItemBindingImpl
                    // only when the root view's tag is "layout/activity_search_0", and any other
                    // tag throws.
                    if ("layout/activity_search_0".equals(tag)) {
                        return new WordItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_translate_0".equals(tag)) {
                        return new WebViewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_translate is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Multi-root variant that never builds a binding. It returns null when views is null or
        // empty, the layout is unregistered, or the first view has a tag, and throws otherwise.
        if (views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public List<androidx.databinding.DataBinderMapper> collectDependencies() {
        ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
