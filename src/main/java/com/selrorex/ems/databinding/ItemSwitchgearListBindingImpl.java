/*
 * The concrete binding for a switchgear row. mapBindings fills a three-slot array, with slot 0 for
 * the root LinearLayout and slots 1 and 2 from the id table. The private constructor casts them to
 * the two TextView fields. A dirty flag under this object's lock marks a pending rebind.
 * executeBindings only clears it, because the row's text is set from code.
 */
package com.selrorex.ems.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.selrorex.ems.R;

public class ItemSwitchgearListBindingImpl extends ItemSwitchgearListBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the row's root, so the ids take slots 1 and 2.
        sViewsWithIds.put(R.id.left_text_view, 1);
        sViewsWithIds.put(R.id.right_text_view, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;
    /**
     * It starts at -1, with all bits set, so the binding counts as pending until the first
     * execution.
     */
    private long mDirtyFlags = -1;

    public ItemSwitchgearListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots hold the root plus the two text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ItemSwitchgearListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot indices must match sViewsWithIds: 1 is the left text and 2 is the right text.
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag links this binding to the row view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is changed only under this lock, the same lock hasPendingBindings reads it
        // with.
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
     * Every id is reported as accepted, since there are no variables to store.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // No binding expressions: the views are filled from code.
    }
}
