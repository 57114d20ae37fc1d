/*
 * Robolectric tests of the switchboard overview screen and the detail screens it opens, driven
 * through an AppHost that opens the screen, taps views, waits on conditions and records outgoing
 * intents. Each test can change the server's JSON state through edit before openSwitchboard, so
 * the screen loads the changed data. The column and shownList helpers read rows from whichever
 * RecyclerView with a given id is shown in the window. parcelled sends a saved activity state
 * through a real Parcel, so rebuilding from it also tests that the state can be marshalled.
 */
package com.selrorex.ems.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchboardOverviewTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own AppHost.
     */
    private final AppHost mHost = new AppHost();

    /**
     * Waits until the operation text is non-empty, so tests never read the overview before its
     * index texts are set, and then returns the activity on top.
     */
    private Activity openSwitchboard() {
        mHost.openPlan(R.id.function_switchboard_btn);
        TextView operation = mHost.top().findViewById(R.id.operation_info_text);
        mHost.waitFor(() -> operation.getText().length() > 0);
        return mHost.top();
    }

    /** The texts of one column of a list's rows, top to bottom. */
    static List<String> column(Activity activity, int listId, int textId) {
        // Searches from the decor view so any screen in the window is covered; when no matching
        // list is shown, the null check below gives an empty list, and waitFor calls keep polling.
        RecyclerView list = shownList(activity.getWindow().getDecorView(), listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Only the attached child rows are read, not the adapter's full count; in these
            // screens the first row is a header ("Item", "Check item", "Inspection date").
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first search that returns the first view in child order that has the id and is shown;
     * isShown also needs every ancestor to be visible, so a list with the same id on a hidden
     * screen is skipped.
     */
    static RecyclerView shownList(View root, int listId) {
        if (root.getId() == listId && root.isShown()) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) root).getChildAt(i), listId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void edit(Runnable change) {
        // Runs the change while holding the state object's monitor, so any code that also
        // synchronizes on that object sees the change as a whole.
        synchronized (AppHost.server().state()) {
            change.run();
        }
    }

    @Test
    public void healthIndexesShowInTheirColours() {
        Activity main = openSwitchboard();
        TextView operation = main.findViewById(R.id.operation_info_text);
        TextView safety = main.findViewById(R.id.safety_info_text);
        TextView convert = main.findViewById(R.id.convert_info_text);
        // Each index is shown as its label, a newline, and a percentage with two decimals.
        assertEquals("Operation\n96.50%", operation.getText().toString());
        assertEquals(Color.parseColor("#54B062"), operation.getCurrentTextColor());
        assertEquals("Safety\n82.25%", safety.getText().toString());
        assertEquals(Color.parseColor("#F4AF24"), safety.getCurrentTextColor());
        // the converters' index is that of their summed energy: 1890 of 2000 kWh
        assertEquals("Converters\n94.50%", convert.getText().toString());
        assertEquals(Color.parseColor("#2C76FE"), convert.getCurrentTextColor());
    }

    @Test
    public void withoutSwitchgearTheConverterShowsTheErrorText() {
        // Removing the whole switchgears key before the screen opens makes the converter text fall
        // back to the error string, and the converter button still opens the converter info
        // screen.
        edit(() -> AppHost.server().state().remove("switchgears"));
        Activity main = openSwitchboard();
        assertEquals(main.getString(R.string.sb_convert_info_error),
                ((TextView) main.findViewById(R.id.convert_info_text)).getText().toString());
        mHost.tap(main.findViewById(R.id.convert_info_button));
        assertTrue(mHost.visibleTexts().contains("Converter info"));
    }

    @Test
    public void abnormalRecordsOfThisMonthInTimeOrder() {
        // Sets the calendar to midnight on the first day of the current month in local time; the
        // records are then placed 1 and 2 seconds after it, so they fall in this month whatever
        // day the test runs.
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DATE, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        long start = month.getTimeInMillis();
        // the two operation records move into this month, the later one first in the seed
        edit(() -> {
            JsonArray records = AppHost.server().state().getAsJsonArray("healthRecords");
            records.get(0).getAsJsonObject().addProperty("reportTime", start + 2000);
            records.get(1).getAsJsonObject().addProperty("reportTime", start + 1000);
        });
        Activity main = openSwitchboard();
        mHost.tap(main.findViewById(R.id.operation_info_button));
        // Four rows means the header row "Item" plus the abnormal records listed under the
        // operation diagnosis.
        mHost.waitFor(() -> column(main, R.id.recycler_view, R.id.item_center_text).size() == 4);
        assertEquals(List.of("Item", "Voltage\nOver 240 V", "Current\nOver 32 A", "Current\nOver 32 A"),
                column(main, R.id.recycler_view, R.id.item_center_text));
        assertEquals("HQ main meter", column(main, R.id.recycler_view, R.id.item_left_text).get(1));
        assertTrue(mHost.visibleTexts().contains("Operation diagnosis"));

        // the safety record is of an earlier month
        mHost.tap(main.findViewById(R.id.iv_toolbar_icon));
        mHost.tap(main.findViewById(R.id.safety_info_button));
        // The safety list has no rows to count, so the wait is on the "No data" text instead.
        mHost.waitFor(() -> mHost.visibleTexts().contains("No data"));
        assertEquals("Safety diagnosis", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void maintenanceHistoryListsTheInspections() {
        Activity main = openSwitchboard();
        mHost.tap(main.findViewById(R.id.maintenance_list_button));
        // Three rows is the header plus two inspections; the newer inspection comes first.
        mHost.waitFor(() -> column(main, R.id.recycler_view, R.id.item_left_text).size() == 3);
        assertEquals(List.of("Check item", "Busbar joint torque", "Breaker trip test"),
                column(main, R.id.recycler_view, R.id.item_left_text));
        assertEquals(List.of("Inspection date", "2024-05-02", "2024-03-15"),
                column(main, R.id.recycler_view, R.id.item_right_text));
    }

    @Test
    public void converterEfficiencyListsTheConvertersAndTheirTotal() {
        Activity main = openSwitchboard();
        mHost.tap(main.findViewById(R.id.convert_info_button));
        mHost.waitFor(() -> column(main, R.id.recycler_view, R.id.left_text_view).size() == 3);
        assertEquals(List.of("TR-1", "TR-2", "total"), column(main, R.id.recycler_view, R.id.left_text_view));
        // The total, 94.50%, is not the mean of 96.00 and 92.00 (which would be 94.00); it equals
        // the energy-based index 1890 / 2000 from the overview.
        assertEquals(List.of("96.00%", "92.00%", "94.50%"), column(main, R.id.recycler_view, R.id.right_text_view));
    }

    @Test
    public void maintenanceGuideOpensTheGroupsLink() {
        Activity main = openSwitchboard();
        mHost.tap(main.findViewById(R.id.maintain_guide_button));
        // Takes the last intent the host recorded as leaving the app, which is the one sent by the
        // tap just made.
        Intent sent = mHost.outside().get(mHost.outside().size() - 1);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The group's guide address becomes the data of a VIEW intent.
        assertEquals(Uri.parse("https://www.energy-portal.example/guide/taipei-hq"), sent.getData());
    }

    @Test
    public void anEmptyGuideLinkDoesNothing() {
        // Blanks the guide of every group, so no group can supply a link whichever one the screen
        // uses.
        edit(() -> {
            for (var g : AppHost.server().state().getAsJsonArray("groups")) {
                ((JsonObject) g).addProperty("guide", "");
            }
        });
        Activity main = openSwitchboard();
        mHost.tap(main.findViewById(R.id.maintain_guide_button));
        // An empty list means the tap sent no intent at all, not just a different one.
        assertTrue(mHost.outside().isEmpty());
    }

    /** The app in the background: its screens are saved to a parcel and rebuilt from it. */
    @Test
    public void detailScreensSurviveBeingRebuilt() {
        Activity main = openSwitchboard();
        mHost.tap(main.findViewById(R.id.convert_info_button));
        mHost.waitFor(() -> column(main, R.id.recycler_view, R.id.left_text_view).size() == 3);
        // The first snapshot, taken on the converter screen, is dropped; it only checks that
        // saving and parcelling that screen work.
        parcelled(mHost, main);
        mHost.tap(main.findViewById(R.id.iv_toolbar_icon));

        mHost.tap(main.findViewById(R.id.safety_info_button));
        mHost.waitFor(() -> mHost.visibleTexts().contains("No data"));
        // setup with the bundle creates the new activity from the snapshot taken on the safety
        // screen, so its title must show that screen again.
        MainActivity rebuilt = Robolectric.buildActivity(MainActivity.class).setup(parcelled(mHost, main)).get();
        assertEquals("Safety diagnosis", ((TextView) rebuilt.findViewById(R.id.title)).getText().toString());
    }

    /** Home and back: the activity's state is saved and written to a parcel, and read back. */
    static Bundle parcelled(AppHost host, Activity activity) {
        Bundle state = new Bundle();
        // The state that leaveAndReturn fills is then written out and read back.
        host.leaveAndReturn(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds to the start so that createFromParcel reads what was just written rather than
        // reading from the end.
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        // Without the activity's class loader, classes of the app stored in the bundle could not
        // be found when it is unmarshalled.
        read.setClassLoader(activity.getClassLoader());
        // Returns the parcel to Parcel's pool once the bundle has been read from it.
        parcel.recycle();
        return read;
    }
}
