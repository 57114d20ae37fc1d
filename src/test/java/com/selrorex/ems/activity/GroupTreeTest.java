/*
 * Logs in and checks that the drawer shows the top of the group tree. Choosing a group that has
 * children pages to a second level listing them. Choosing the same group again pages back to the
 * root. The ViewPager2's current item shows which level is displayed.
 */
package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager2.widget.ViewPager2;

import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupTreeTest {

    private final AppHost mHost = new AppHost();

    @Test
    public void drawerShowsTheGroupTreeAndDrillsDownAndBack() {
        // logIn returns the MainActivity it reaches, whose pager is read below.
        MainActivity main = mHost.logIn("demo", "demo1234");
        List<String> root = mHost.visibleTexts();
        assertTrue(root.toString(), root.contains("Selrorex Energy") && root.contains("North Area") && root.contains("South Area"));

        // Choosing a group with subgroups moves the pager to page 1, which lists that group's
        // children.
        mHost.chooseGroup("South Area");
        mHost.waitFor(() -> mHost.visibleTexts().contains("Kaohsiung Solar Office"));
        assertTrue(mHost.visibleTexts().contains("Tainan District"));
        ViewPager2 pager = main.findViewById(R.id.main_group_vp);
        // Page 1 is the level below the root.
        assertEquals(1, pager.getCurrentItem());

        // Choosing the group that is already open goes back up a level instead of opening it
        // again.
        mHost.chooseGroup("South Area");
        mHost.waitFor(() -> pager.getCurrentItem() == 0);
    }
}
