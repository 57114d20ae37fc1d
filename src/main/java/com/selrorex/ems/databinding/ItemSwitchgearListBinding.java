/*
 * The typed entry point for one switchgear list row's binding, holding its left and right
 * TextViews as final public fields. inflate builds a new row and bind wraps a row already inflated
 * from the layout; both delegate to DataBindingUtil. The subclass finds the two views and passes
 * them up through the protected constructor.
 */
package com.selrorex.ems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selrorex.ems.R;

/**
 * Binding of res/layout/item_switchgear_list.xml, as the data binding
 * compiler generates it: one field per view with an id, no variables.
 */
public abstract class ItemSwitchgearListBinding extends ViewDataBinding {
    @NonNull
    public final TextView leftTextView;

    @NonNull
    public final TextView rightTextView;

    /**
     * The text views arrive already found; localFieldCount is the number of observable fields, and
     * the subclass passes 0.
     */
    protected ItemSwitchgearListBinding(Object bindingComponent, View root, int localFieldCount, TextView leftTextView, TextView rightTextView) {
        super(bindingComponent, root, localFieldCount);
        this.leftTextView = leftTextView;
        this.rightTextView = rightTextView;
    }

    @NonNull
    public static ItemSwitchgearListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // For a list row, the usual call is with the parent and attachToRoot false, leaving
        // attachment to the list.
        return DataBindingUtil.inflate(inflater, R.layout.item_switchgear_list, root, attachToRoot);
    }

    public static ItemSwitchgearListBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
