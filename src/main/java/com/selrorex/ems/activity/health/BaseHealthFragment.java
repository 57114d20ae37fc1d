package com.selrorex.ems.activity.health;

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

}
