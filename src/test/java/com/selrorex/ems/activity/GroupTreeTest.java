package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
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

    /** Clicks the row of the drawer's current page that shows the text. */
    static void clickRow(AppHost host, String text) {
        ViewPager2 pager = host.top().findViewById(R.id.main_group_vp);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View row = find(pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        host.pump();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void drawerShowsTheGroupTreeAndDrillsDownAndBack() {
        mHost.launch();
        StartAndLoginTest.logIn(mHost, "demo", "demo1234");
        MainActivity main = mHost.top(MainActivity.class);
        mHost.waitFor(() -> mHost.visibleTexts().contains("North Area"));
        List<String> root = mHost.visibleTexts();
        assertTrue(root.toString(), root.contains("Selrorex Energy") && root.contains("South Area"));

        clickRow(mHost, "South Area");
        mHost.waitFor(() -> mHost.visibleTexts().contains("Kaohsiung Solar Office"));
        assertTrue(mHost.visibleTexts().contains("Tainan District"));
        ViewPager2 pager = main.findViewById(R.id.main_group_vp);
        assertEquals(1, pager.getCurrentItem());

        clickRow(mHost, "South Area");
        mHost.waitFor(() -> pager.getCurrentItem() == 0);
    }
}
