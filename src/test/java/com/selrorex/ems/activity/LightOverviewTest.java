/*
 * Robolectric tests of the light overview. Each test opens the light plan through a fresh AppHost
 * and works the cluster list, the off button, the dimming bar, the area spinner or the scenario
 * list. It then checks the fake server's JSON state from AppHost.server(), read through two static
 * lookups. waitFor polls until an asynchronous answer has been stored. The instance initializer
 * pauses the Choreographer before any test, so frames advance only when the host pumps.
 */
package com.selrorex.ems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.fragment.overview.light.LightOverviewClusterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class LightOverviewTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own host.
     */
    private final AppHost mHost = new AppHost();

    {
        // frames only as the host pumps (not chained inside one idle), so a snackbar stays readable
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Scans the server's lightClusters array for the matching clusterId and returns that attribute
     * as a string. It returns null when no cluster matches, so a waitFor on it keeps polling
     * instead of failing.
     */
    private static String clusterAttr(long clusterId, String attrId) {
        for (var c : AppHost.server().state().getAsJsonArray("lightClusters")) {
            JsonObject cluster = c.getAsJsonObject();
            if (cluster.get("clusterId").getAsLong() == clusterId) {
                return cluster.getAsJsonObject("attributes").get(attrId).getAsString();
            }
        }
        return null;
    }

    /**
     * Same lookup over the devices array, matched on the string id. It returns null when no device
     * has that id.
     */
    private static String deviceAttr(String deviceId, String attrId) {
        for (var d : AppHost.server().state().getAsJsonArray("devices")) {
            if (deviceId.equals(d.getAsJsonObject().get("id").getAsString())) {
                return d.getAsJsonObject().getAsJsonObject("attributes").get(attrId).getAsString();
            }
        }
        return null;
    }

    /**
     * Opens the light plan and waits until the first cluster's name is shown, so the list has
     * loaded before anything is clicked. Returns the top window's decor view for findViewById and
     * findText.
     */
    private View openClusters() {
        mHost.openPlan(R.id.function_light_btn);
        mHost.waitFor(() -> mHost.visibleTexts().contains("Lobby ceiling"));
        return mHost.top().getWindow().getDecorView();
    }

    @Test
    public void selectedClustersAreSwitchedAndDimmed() {
        View root = openClusters();
        // Clicking a cluster's name selects it, and the off button acts on the selection.
        mHost.click(AppHost.findText(root, "Lobby ceiling"));
        mHost.tap(root.findViewById(R.id.overview_light_cluster_off_button));
        // Waits on the server state rather than the UI, because the off request is answered
        // asynchronously.
        mHost.waitFor(() -> "0".equals(clusterAttr(301, "101000")));
        // once the answer is in, the selection is cleared
        mHost.waitFor(() -> !AppHost.findText(root, "Lobby ceiling").isActivated());
        // The off request reaches the cluster's device as well. Cluster 302, which was not
        // selected, keeps its value of 1.
        assertEquals("0", deviceAttr("0001A0101L01", "101000"));
        assertEquals("1", clusterAttr(302, "101000"));

        // a finger on the dimming bar's left end: full brightness, for both selected clusters
        mHost.click(AppHost.findText(root, "Lobby ceiling"));
        mHost.click(AppHost.findText(root, "Lobby wall"));
        View dimming = root.findViewById(R.id.overview_light_cluster_dimming_view);
        // The touch at x=1, y=10 lands at the bar's left end. Down and up share one downTime and
        // are 50 ms apart, so the bar sees a single tap.
        long now = SystemClock.uptimeMillis();
        dimming.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 10, 0));
        dimming.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 10, 0));
        // Both selected clusters must end at 100. The test waits on 302, then asserts 301.
        mHost.waitFor(() -> "100".equals(clusterAttr(302, "100800")));
        assertEquals("100", clusterAttr(301, "100800"));

        ((Spinner) root.findViewById(R.id.overview_lighting_area_spinner)).setSelection(1);
        mHost.waitFor(() -> mHost.visibleTexts().contains("Corridor lights"));
    }

    @Test
    public void withNoClusterSelectedNothingIsSentAndTheClustersLeaveWithTheLightScreen() {
        View root = openClusters();
        // With nothing selected, the off tap sends nothing, so after one pump both clusters still
        // hold 1.
        mHost.tap(root.findViewById(R.id.overview_light_cluster_off_button));
        mHost.pump();
        assertEquals("1", clusterAttr(301, "101000"));
        assertEquals("1", clusterAttr(302, "101000"));

        // The toolbar plan icon returns to the plan menu. Once its light button is found, no
        // LightOverviewClusterFragment may remain anywhere in the fragment tree.
        mHost.tap(root.findViewById(R.id.toolbar_plan_icon));
        mHost.waitFor(() -> mHost.top().findViewById(R.id.function_light_btn) != null);
        assertNull(find(((MainActivity) mHost.top()).getSupportFragmentManager()));
    }

    /**
     * Depth-first search: a fragment is returned if it is a LightOverviewClusterFragment;
     * otherwise its child fragment manager is searched. Returns null when nothing in the tree
     * matches.
     */
    private static Fragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            Fragment found = f instanceof LightOverviewClusterFragment ? f : find(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aScenarioRunsAndShowsTheServersMessage() {
        View root = openClusters();
        // The scenarios button lists the scenarios, and clicking one runs it. The server's message
        // shows as a snackbar, which the paused Choreographer keeps on screen long enough to be
        // read.
        mHost.tap(root.findViewById(R.id.overview_lighting_scenarios_button));
        mHost.waitFor(() -> mHost.visibleTexts().contains("Lobby night"));
        mHost.click(AppHost.findText(root, "Lobby night"));
        mHost.waitFor(() -> mHost.visibleTexts().contains("Scenario \"Lobby night\" applied"));
        // The scenario's effect is read from the server state: 30 on cluster 301 and 0 on cluster
        // 302.
        assertEquals("30", clusterAttr(301, "100800"));
        assertEquals("0", clusterAttr(302, "101000"));
    }
}
