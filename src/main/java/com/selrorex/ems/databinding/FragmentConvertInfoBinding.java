/*
 * The typed entry point for this layout's binding, holding its LinearLayout and RecyclerView as
 * final public fields. inflate and bind both delegate to DataBindingUtil, which returns the
 * binding object for the layout. The subclass finds the views and passes them up through the
 * protected constructor.
 */
package com.selrorex.ems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;

/**
 * Binding of res/layout/fragment_convert_info.xml, as the data binding
 * compiler generates it: one field per view with an id, no variables.
 */
public abstract class FragmentConvertInfoBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout contentView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The views arrive already found; localFieldCount is the number of observable fields the
     * binding tracks, and the subclass passes 0.
     */
    protected FragmentConvertInfoBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout contentView, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.contentView = contentView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static FragmentConvertInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Use inflate for a new view tree; attachToRoot has the same meaning as in
        // LayoutInflater.inflate.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_convert_info, root, attachToRoot);
    }

    /**
     * Use bind for a view tree already inflated from this layout.
     */
    public static FragmentConvertInfoBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
