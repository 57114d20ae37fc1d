/*
 * Shows a fixed list of labels chosen by the tab position passed to newInstance. Positions 0, 1
 * and 2 each get their own hard-coded set of four, three and four labels, and any other position
 * gets an empty list. Taps on the items are ignored.
 */
package com.selrorex.ems.fragment.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.equipment.EquipmentChildListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EquipmentSubFragment extends BaseFragment {

    private RecyclerView mRecyclerView = null;

    private int mPosition = 0;

    public static EquipmentSubFragment newInstance(int position) {
        EquipmentSubFragment fragment = new EquipmentSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This throws if the fragment was not built through newInstance, because getArguments()
        // would then be null.
        mPosition = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_equipment_child, container, false);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.shared_list_component_list_view);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<String> list = new ArrayList<>();
        // For example, position 1 yields three labels, while position 3 matches no branch and the
        // list stays empty.
        if(mPosition == 0) {
            list.add("B1F-馬達-1");
            list.add("B1F-馬達-2");
            list.add("B2F-馬達-1");
            list.add("B2F-馬達-2");
        }
        else if(mPosition == 1) {
            list.add("配電盤1");
            list.add("配電盤2");
            list.add("配電盤3");

        }
        else if(mPosition == 2){
            list.add("水塔1");
            list.add("水塔2");
            list.add("水塔3");
            list.add("水塔4");
        }

        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 1);

        EquipmentChildListAdapter mListAdapter = new EquipmentChildListAdapter(mActivity, list);
        // Item clicks do nothing here
        mListAdapter.setCallback((dto, position) -> {});

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mListAdapter);
    }

    @Override
    protected void updateActionBar() {

    }
}
