/*
 * The typed entry point for the air quality overview layout's binding. It holds the content
 * LinearLayout, two Spinners and a RecyclerView as final public fields. inflate and bind delegate
 * to DataBindingUtil and return the binding for this layout. The subclass finds the four views and
 * passes them up through the protected constructor. The parameter order follows the field order,
 * not the order of the views in the layout.
 */
package com.selrorex.ems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;

/**
 * Binding of res/layout/fragment_overview_air_quality.xml, as the data binding
 * compiler generates it: one field per view with an id, no variables.
 */
public abstract class FragmentOverviewAirQualityBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout contentView;

    @NonNull
    public final Spinner deviceSpinner;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Spinner spinner;

    /**
     * The arguments must arrive in field order: contentView, deviceSpinner, recyclerView, spinner.
     * Mixing up the two Spinner arguments would swap the area picker and the device picker without
     * any error.
     */
    protected FragmentOverviewAirQualityBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout contentView, Spinner deviceSpinner, RecyclerView recyclerView, Spinner spinner) {
        super(bindingComponent, root, localFieldCount);
        this.contentView = contentView;
        this.deviceSpinner = deviceSpinner;
        this.recyclerView = recyclerView;
        this.spinner = spinner;
    }

    @NonNull
    public static FragmentOverviewAirQualityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Use inflate for a new view tree; attachToRoot has the same meaning as in
        // LayoutInflater.inflate.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_overview_air_quality, root, attachToRoot);
    }

    /**
     * Use bind for a view tree already inflated from this layout.
     */
    public static FragmentOverviewAirQualityBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
