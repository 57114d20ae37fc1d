package com.selrorex.ems.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrorex.ems.AppHost;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.CameraReviewActivity;
import com.selrorex.ems.activity.device.detail.IPCameraDetailActivity;
import com.selrorex.ems.util.FileUtils;
import com.selrorex.ems.util.SecurityUtils;

import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;

/**
 * The lobby camera of Taipei HQ, reached from the Devices tab. Robolectric's WebView runs no
 * JavaScript and its SurfaceView has no surface, so the test plays both: it answers the page's
 * CryptoJS call with the account it decrypts to, and gives the live view a surface to draw on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp", shadows = {CameraTest.ScriptedWebView.class, CameraTest.DrawnSurfaceView.class})
public class CameraTest {

    /** The seed camera's account, as its encrypted attribute 600300 holds it. */
    private static final String ACCOUNT = "operator:lobby-4721";

    private final AppHost mHost = new AppHost();

    /** A WebView that remembers the last one asked to evaluate JavaScript. */
    @Implements(WebView.class)
    public static class ScriptedWebView extends ShadowWebView {
        static ScriptedWebView sLast;

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            sLast = this;
        }
    }

    /** A SurfaceView whose surface is a bitmap. */
    @Implements(SurfaceView.class)
    public static class DrawnSurfaceView extends ShadowSurfaceView {
        final Bitmap mSurface = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        final FakeSurfaceHolder mHolder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(mSurface);
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return mHolder;
        }
    }

    private JsonObject camera() {
        for (JsonElement d : AppHost.server().state().getAsJsonArray("devices")) {
            if ("0001A0101K01".equals(d.getAsJsonObject().get("id").getAsString())) {
                return d.getAsJsonObject();
            }
        }
        throw new AssertionError("no camera in the seed");
    }

    /** Opens the Devices tab and taps the camera's row. */
    private SurfaceView openCamera() {
        ScriptedWebView.sLast = null;
        mHost.openPlan(R.id.function_device_btn);
        mHost.tap(mHost.top().findViewById(R.id.bottom_device_btn));
        ListView list = mHost.top().findViewById(R.id.shared_list_component_list_view);
        mHost.waitFor(() -> AppHost.findText(list, "HQ lobby camera") != null && AppHost.findText(list, "裝置異常") == null);
        mHost.click(AppHost.findText(list, "HQ lobby camera"));
        return mHost.top().findViewById(R.id.ipCamView);
    }

    @Test
    public void cameraPageShowsTheLiveStream() throws JSONException {
        Set<Thread> before = viewerThreads();
        SurfaceView live = openCamera();
        assertEquals("HQ lobby camera", ((TextView) mHost.top().findViewById(R.id.tv_toolbar_title)).getText().toString());

        // the page decrypts attribute 600300 with CryptoJS, keyed on the MD5 of the app's placeholder
        mHost.waitFor(() -> ScriptedWebView.sLast != null);
        String evaluated = ScriptedWebView.sLast.getLastEvaluatedJavascript();
        String script = (String) new JSONTokener(evaluated.substring(evaluated.indexOf("eval(") + 5)).nextValue();
        assertTrue(script.startsWith(FileUtils.readFile(mHost.top(), "javascript/CryptoToJS.js")));
        assertTrue(script.contains("CryptoJS.AES.decrypt(" + JSONObject.quote(camera().getAsJsonObject("attributes").get("600300").getAsString())));
        assertTrue(script.contains("CryptoJS.enc.Hex.parse('" + SecurityUtils.encodeByMD5("YOUR_SECRET_KEY") + "')"));
        ScriptedWebView.sLast.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"value\":\"" + ACCOUNT + "\"}");

        // the system gives the view its surface; the stream's frames are drawn on it
        DrawnSurfaceView surface = Shadow.extract(live);
        surface.mHolder.emitSurfaceChanged(PixelFormat.RGBA_8888, 160, 90);
        int expected = Color.parseColor(camera().get("frameColor").getAsString());
        mHost.waitFor(() -> near(surface.mSurface.getPixel(80, 45), expected));

        // the toolbar's back arrow leaves the page, which closes the stream
        mHost.tap(mHost.top().findViewById(R.id.iv_toolbar_icon));
        mHost.waitFor(() -> !(content() instanceof CameraReviewActivity));
        // and ends the viewer's thread
        mHost.waitFor(() -> before.containsAll(viewerThreads()));
    }

    private static Set<Thread> viewerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("MjpegViewImpl")).collect(Collectors.toSet());
    }

    @Test
    public void tappingTheLiveViewOpensTheRtspPlayer() {
        mHost.tap(openCamera());
        IPCameraDetailActivity player = mHost.top(IPCameraDetailActivity.class);
        String port = camera().getAsJsonObject("attributes").get("620900").getAsString();
        assertEquals("rtsp://127.0.0.1:" + port, ((TextView) player.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    private Fragment content() {
        return ((FragmentActivity) mHost.top()).getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 16 && Math.abs(Color.green(color) - Color.green(expected)) < 16
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 16;
    }
}
