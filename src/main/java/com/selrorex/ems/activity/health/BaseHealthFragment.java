package com.selrorex.ems.activity.health;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;

public class BaseHealthFragment extends BaseFragment {

    /**
     * String resource ids for the four health menu entries, in display order.
     */
    protected static final int[] MENU_TYPES = new int[] { R.string.infoOverview_operation,
            R.string.infoOverview_safety, R.string.health_operationalDiagnosticAbnormalRecord,
            R.string.health_safetyDiagnosisAbnormalRecord };

    @Override
    protected void updateActionBar() {
    }

    /**
     * Each child of health_menu_layout takes a MENU_TYPES entry as its id and text; the host
     * MainActivity switches on those ids in its onClick.
     */
    protected void initMenu(View view) {
        ViewGroup menu = view.findViewById(R.id.health_menu_layout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView item = (TextView) menu.getChildAt(i);
            item.setId(MENU_TYPES[i]);
            item.setText(MENU_TYPES[i]);
            item.setOnClickListener((View.OnClickListener) getActivity());
        }
    }

}
