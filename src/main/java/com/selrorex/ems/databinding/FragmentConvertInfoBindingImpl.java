/*
 * The concrete binding for the convert-info layout. mapBindings walks the root's tree and fills a
 * three-slot array using the id-to-slot table. The private constructor casts each slot to its
 * field type. A dirty flag, guarded by this object's lock, records whether a rebind is pending.
 * With nothing to bind, executeBindings only clears that flag.
 */
package com.selrorex.ems.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;

public class FragmentConvertInfoBindingImpl extends FragmentConvertInfoBinding {
    /**
     * Slot 0 is the root FrameLayout, so the ids take slots 1 and 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.content_view, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    @NonNull
    private final FrameLayout mboundView0;
    /**
     * It starts at -1, with every bit set, so the binding counts as pending even before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public FragmentConvertInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the slot count: the root plus the two ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private FragmentConvertInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot indices must match sViewsWithIds: 1 is contentView and 2 is recyclerView.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (RecyclerView) bindings[2]);
        this.mboundView0 = (FrameLayout) bindings[0];
        // The root's own tag is cleared; setRootTag then links this binding to the root view so it
        // can be found from that view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is read and written only under this lock, so hasPendingBindings on another
        // thread sees a consistent value.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Every id is reported as accepted, because no variable can be stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // After this, hasPendingBindings is false until the next invalidateAll.
            mDirtyFlags = 0;
        }
        // No binding expressions: the views are filled from code.
    }
}
