/*
 * Concrete binding for the word row. A static table maps seven view ids to slots in an eight-slot
 * array, mapBindings fills that array from the inflated views, and the constructor casts each slot
 * into the matching parent field. Slot 0 is the root RelativeLayout, kept here rather than
 * exposed. With no bound variables, the dirty flag only records whether a binding pass is still
 * due.
 */
package com.syritix.dictionary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.syritix.dictionary.tamil.R;

public class WordItemBindingImpl extends WordItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers here must match the bindings[...] indexes in the constructor. For example,
        // R.id.favorite is slot 2, which becomes favoriteButton, and R.id.linearLayoutDetail is
        // slot 6, which becomes detailLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.wordLayout, 1);
        sViewsWithIds.put(R.id.favorite, 2);
        sViewsWithIds.put(R.id.mainWord, 3);
        sViewsWithIds.put(R.id.share_button, 4);
        sViewsWithIds.put(R.id.ad_frame, 5);
        sViewsWithIds.put(R.id.linearLayoutDetail, 6);
        sViewsWithIds.put(R.id.ad_view, 7);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public WordItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private WordItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: no observable fields are tracked, which is why
        // onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[5]
            , (com.google.android.gms.ads.AdView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The layout has no bound variables; only the dirty flags are cleared.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
