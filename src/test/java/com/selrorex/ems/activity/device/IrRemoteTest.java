/*
 * Tests the IR transceiver's remote dialog, its learning pages and the IR-driven air conditioner
 * panel, reading results from the devices' JSON on the server. irSent gives the id of the last
 * code sent and irCode the stored name of a learned code; tapIcon opens a device's control by
 * tapping its row icon in the Devices list. Several tests wait until no app worker thread runs
 * before reading the dialog, because the buttons' behaviour depends on the learned codes those
 * threads read.
 */
package com.selrorex.ems.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.ir.IRStudyAirPageActivity;
import com.selrorex.ems.activity.ir.IRStudyCustomizePageActivity;
import com.selrorex.ems.activity.ir.IRStudyOverviewPanelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The IR transceiver and the IR-driven air conditioner of Taipei HQ, from the Devices tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class IrRemoteTest {

    /**
     * Id of the transceiver in the server's devices array, used by irSent and irCode.
     */
    private static final String TRANSCEIVER = "0001A0101R01";

    private final AppHost mHost = new AppHost();

    /** Opens the Devices tab and taps the icon of this device's row (its cell's control). */
    private void tapIcon(String name) {
        mHost.openPlan(R.id.function_device_btn);
        mHost.tap(mHost.top().findViewById(R.id.bottom_device_btn));
        ListView list = mHost.top().findViewById(R.id.shared_list_component_list_view);
        // Waits until the row is shown and no row still reads "裝置異常" before tapping.
        mHost.waitFor(() -> AppHost.findText(list, name) != null && AppHost.findText(list, "裝置異常") == null);
        // The icon is the nearest imgIcon around the name's text, so it belongs to the same row.
        mHost.tap(near(AppHost.findText(list, name), R.id.imgIcon));
    }

    private static JsonObject device(String id) {
        for (JsonElement d : AppHost.server().state().getAsJsonArray("devices")) {
            if (id.equals(d.getAsJsonObject().get("id").getAsString())) {
                return d.getAsJsonObject();
            }
        }
        throw new AssertionError("no device " + id);
    }

    private static int irSent() {
        JsonObject sent = device(TRANSCEIVER).getAsJsonObject("irSent");
        // Returns 0 before anything is sent, so a wait on a real id cannot pass early.
        return sent == null ? 0 : sent.get("irId").getAsInt();
    }

    /** The IR code's name (hex, as the app saves it), or null when it is not learned. */
    private static String irCode(int irId) {
        for (JsonElement c : device(TRANSCEIVER).getAsJsonArray("irCodes")) {
            if (c.getAsJsonObject().get("irId").getAsInt() == irId) {
                // A code present without a name gives "", as for one just detected but not yet
                // named; an absent code gives null.
                return c.getAsJsonObject().has("irName") ? c.getAsJsonObject().get("irName").getAsString() : "";
            }
        }
        return null;
    }

    private static View dialog() {
        // The decor view lets lookups cover the whole latest dialog, buttons included.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The nearest parent of view that holds a view with this id, and that view. */
    private static View near(View view, int id) {
        // Ends on a match, or with an exception once the parents run out.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** The remote's pages have read their learned codes: no worker thread of the app runs. */
    private void waitForLearnedCodes() {
        // Threads count only when their class lies in the app's package; a thread of another class
        // running app code is not seen.
        mHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("com.selrorex.ems.")));
        // Runs the UI updates those finished threads posted.
        mHost.pump();
    }

    @Test
    public void remoteSendsLearnedCodesAndOpensLearningForNewOnes() {
        tapIcon("HQ IR transceiver");
        waitForLearnedCodes();
        // the custom key IR 11 is learned under its name; a tap sends it
        mHost.click(AppHost.findText(dialog(), "TV on"));
        mHost.waitFor(() -> irSent() == 11);
        // so is the air conditioner's power button (IR 1)
        mHost.tap(dialog().findViewById(R.id.iv_content_power));
        mHost.waitFor(() -> irSent() == 1);
        // and its last key, "Temperature -" (IR 5)
        mHost.tap(dialog().findViewById(R.id.iv_content_minus));
        mHost.waitFor(() -> irSent() == 5);

        // its mode button (IR 2) is not learned: it opens the learning page of air conditioner 1
        mHost.tap(dialog().findViewById(R.id.iv_content_mode));
        // The top activity must now be the air conditioner learning page.
        mHost.top(IRStudyAirPageActivity.class);
        assertTrue(mHost.visibleTexts().contains("Air conditioner No. 1"));
    }

    @Test
    public void learnNameAndDeleteAnAirConditionerCode() {
        tapIcon("HQ IR transceiver");
        mHost.waitFor(() -> AppHost.findText(dialog(), "TV on") != null);
        mHost.tap(dialog().findViewById(R.id.iv_content_mode));
        IRStudyAirPageActivity page = mHost.top(IRStudyAirPageActivity.class);
        mHost.waitFor(() -> AppHost.findText(page.findViewById(R.id.ll_ir_stud_row), "Mode") != null);

        // learn: the transceiver is asked to learn IR 2, then the code is tested and named
        mHost.tap(near(AppHost.findText(page.findViewById(R.id.ll_ir_stud_row), "Mode"), R.id.iv_type_btn));
        mHost.waitFor(() -> mHost.visibleTexts().contains("IR signal detected"));
        // Detected but unnamed: code 2 exists with an empty name.
        assertEquals("", irCode(2));
        mHost.tap(dialog().findViewById(R.id.btn_ir_detected_one_ir_transceiver_test));
        mHost.waitFor(() -> "IR signal sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, irSent());
        mHost.tap(dialog().findViewById(R.id.btn_ir_detected_one_ir_transceiver_configuring));
        Dialog naming = ShadowDialog.getLatestDialog();
        // Committing with no name is refused with a toast, and the naming dialog stays open.
        mHost.tap(naming.findViewById(R.id.tv_ir_study_configuring_commit));
        assertEquals("Please enter a name for this IR code", ShadowToast.getTextOfLatestToast());
        assertTrue(naming.isShowing());
        ((EditText) naming.findViewById(R.id.et_ir_study_configuring)).setText("Mode");
        mHost.tap(naming.findViewById(R.id.tv_ir_study_configuring_commit));
        mHost.waitFor(() -> "IR code saved".equals(ShadowToast.getTextOfLatestToast()));
        // The typed name is checked in the hex form in which irCode returns it.
        assertEquals("4D6F6465", irCode(2));

        // delete: a learned row's button forgets the code, and the rows are read again
        mHost.tap(near(AppHost.findText(page.findViewById(R.id.ll_ir_stud_row), "Power"), R.id.iv_type_btn));
        // After deletion, code 1 is gone from the transceiver.
        mHost.waitFor(() -> irCode(1) == null);
        // Waiting on the child count confirms the row list was rebuilt with five entries, not just
        // that one row changed.
        mHost.waitFor(() -> page.<android.view.ViewGroup>findViewById(R.id.ll_ir_stud_row).getChildCount() == 5);
    }

    @Test
    public void learnACustomKeyFromTheLearningOverview() {
        tapIcon("HQ IR transceiver");
        // The dialog's neutral button opens the learning overview.
        mHost.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
        IRStudyOverviewPanelActivity overview = mHost.top(IRStudyOverviewPanelActivity.class);
        ((Spinner) overview.findViewById(R.id.sp_ir_control_types)).setSelection(2);
        ((Spinner) overview.findViewById(R.id.sp_ir_control_numbering)).setSelection(1);
        // Delivers the two spinner selections before Next is tapped; indexes 2 and 1 lead to
        // custom remote No. 2, checked below.
        mHost.pump();
        mHost.tap(overview.findViewById(R.id.tv_ir_study_next));

        // custom remote 2: keys 1..8 are IR 29..36
        IRStudyCustomizePageActivity page = mHost.top(IRStudyCustomizePageActivity.class);
        assertTrue(mHost.visibleTexts().contains("Custom remote No. 2"));
        // Key 1 of custom remote 2 is IR 29, so learning and naming it stores the name under 29.
        mHost.tap(near(AppHost.findText(page.findViewById(R.id.ll_ir_study_row_layout), "Key 1"), R.id.iv_type_btn));
        mHost.waitFor(() -> mHost.visibleTexts().contains("IR signal detected"));
        mHost.tap(dialog().findViewById(R.id.btn_ir_detected_one_ir_transceiver_configuring));
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.et_ir_study_configuring)).setText("Fan");
        mHost.tap(naming.findViewById(R.id.tv_ir_study_configuring_commit));
        mHost.waitFor(() -> "46616E".equals(irCode(29)));
    }

    @Test
    public void airConditionerPanelSendsCommandsAndKeepsStateWhenRefused() {
        tapIcon("HQ lobby AC");
        // Waits for the panel to show; its starting temperature is 26.
        mHost.waitFor(() -> mHost.top().findViewById(R.id.tempTextView) != null);
        TextView temperature = mHost.top().findViewById(R.id.tempTextView);
        assertEquals("26°C", temperature.getText().toString());
        JsonObject attributes = device("0001A0101A03").getAsJsonObject("attributes");

        mHost.tap(mHost.top().findViewById(R.id.iv_content_power));
        // Each tap waits for the server: power sets 100700 to 1, mode sets 701400 to 3 with the
        // fan icon selected, and plus raises 702200 from 26 to 27.
        mHost.waitFor(() -> "1".equals(attributes.get("100700").getAsString()));
        mHost.tap(mHost.top().findViewById(R.id.iv_content_mode));
        mHost.waitFor(() -> "3".equals(attributes.get("701400").getAsString()));
        mHost.waitFor(() -> mHost.top().findViewById(R.id.iv_fan_icon).isSelected());
        mHost.tap(mHost.top().findViewById(R.id.iv_content_plus));
        mHost.waitFor(() -> "27°C".equals(temperature.getText().toString()));
        assertEquals("27", attributes.get("702200").getAsString());

        // offline, the air conditioner refuses: the panel says so and shows what it had
        attributes.addProperty("100900", "0");
        // With 100900 at 0 the plus tap fails with the toast "fail", and both the screen and the
        // server keep 27.
        mHost.tap(mHost.top().findViewById(R.id.iv_content_plus));
        mHost.waitFor(() -> "fail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("27°C", temperature.getText().toString());
        assertEquals("27", attributes.get("702200").getAsString());
    }

    @Test
    public void learnedModeKeyStepsThroughTheModesInTurn() {
        // the air conditioner's mode button (IR 2) is learned too
        JsonObject mode = new JsonObject();
        // A learned code 2 is added before opening, so the mode button sends it instead of opening
        // the learning page.
        mode.addProperty("irId", 2);
        mode.addProperty("irName", "4D6F6465");
        device(TRANSCEIVER).getAsJsonArray("irCodes").add(mode);
        tapIcon("HQ IR transceiver");
        waitForLearnedCodes();
        View button = dialog().findViewById(R.id.iv_content_mode);
        // Auto is the selected mode before any tap.
        assertTrue(near(button, R.id.iv_auto_icon).isSelected());
        // auto, then cool, then fan
        mHost.tap(button);
        // Waits for the app's threads after each tap, as the selected mode icon is read only after
        // the send completes.
        waitForLearnedCodes();
        assertEquals(2, irSent());
        assertTrue("cool after one tap", near(button, R.id.iv_cool_icon).isSelected());
        mHost.tap(button);
        waitForLearnedCodes();
        assertTrue("fan after two taps", near(button, R.id.iv_fan_icon).isSelected());
    }

    @Test
    public void airConditionerPanelWithoutAFanSpeedStartsTheFanAtFour() {
        // Removing 701500 leaves the panel without a fan speed; the first fan tap must then set it
        // to 4 with no toast.
        device("0001A0101A03").getAsJsonObject("attributes").remove("701500");
        tapIcon("HQ lobby AC");
        mHost.waitFor(() -> mHost.top().findViewById(R.id.iv_content_fan) != null);
        mHost.tap(mHost.top().findViewById(R.id.iv_content_fan));
        JsonObject attributes = device("0001A0101A03").getAsJsonObject("attributes");
        // Waits for either outcome so a failure toast ends the wait at once; the asserts then
        // require no toast and a speed of 4.
        mHost.waitFor(() -> attributes.has("701500") || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("4", attributes.get("701500").getAsString());
    }
}
