package com.selrorex.ems;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.selrorex.ems.activity.LoginActivity;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.data.EmsSQLiteHelper;
import com.selrorex.ems.database.AirCondClusterSQLite;
import com.selrorex.ems.database.DBRecordSQLite;
import com.selrorex.ems.fragment.MainFragment;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.stub.EmsServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays Android's part for the app under Robolectric: the backend stand-in on this machine, the
 * device's ANDROID_ID, the Firebase init provider, the launcher intent, and the task's activity
 * stack (a started activity is created on top, a finished one is destroyed).
 */
public final class AppHost {

    /** A 16-character id, as a device has; Util.AESEncrypt keys on it. */
    public static final String ANDROID_ID = "5e1f0a2b3c4d6e7f";

    private static EmsServer sServer;

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private Bitmap mFrame;

    private final List<Intent> mOutside = new ArrayList<>();

    /** One backend per JVM, since BuildConfig reads ems.server once; its state starts from the seed. */
    public static EmsServer server() {
        if (sServer == null) {
            sServer = EmsServer.start(System.getProperty(EmsServer.SEED_PROPERTY));
            System.setProperty("ems.server", sServer.url());
        }
        return sServer;
    }

    public AppHost() {
        server().reset();
        if (!BuildConfig.COMMON_API_BASE_URL.equals(sServer.url())) {
            throw new IllegalStateException("BuildConfig was read before ems.server was set");
        }
        Context context = ApplicationProvider.getApplicationContext();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, context.getPackageName() + ".firebaseinitprovider");
        // Each start of the app is a process of its own: its crash handler falls back to the
        // runtime's, not to the one that the app of another Robolectric sandbox installed in this JVM
        // (that one would show its toast in a later test of its sandbox).
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.getInstance().init(context);
        // It keeps no database connection of an earlier test, nor the stores that made their
        // tables there.
        ReflectionHelpers.setStaticField(EmsSQLiteHelper.class, "db", null);
        ReflectionHelpers.setStaticField(AirCondClusterSQLite.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DBRecordSQLite.class, "mInstance", null);
    }

    /** Starts the manifest's launcher activity, then follows the activities it starts. */
    public Activity launch() {
        Context context = ApplicationProvider.getApplicationContext();
        start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        return top();
    }

    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
            if (below != null) {
                below.pause();
            }
            mStack.add(Robolectric.buildActivity(type, intent).setup());
            if (below != null) {
                below.stop();
            }
            pump();
            return top();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Intents the app sent outside itself (no component: a browser, a dialer), in order. */
    public List<Intent> outside() {
        return mOutside;
    }

    public Activity top() {
        return mStack.get(mStack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        waitFor(() -> !mStack.isEmpty() && type.isInstance(top()));
        return (T) top();
    }

    /**
     * Runs the main looper a frame's time on (so animations move), then starts what the activities
     * asked for and destroys what finished.
     */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        if (!mStack.isEmpty()) {
            // a frame, as the display would draw it: scrolling and sliding views move on in draw
            View decor = top().getWindow().getDecorView();
            if (mFrame == null || mFrame.getWidth() != decor.getWidth() || mFrame.getHeight() != decor.getHeight()) {
                mFrame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            }
            decor.draw(new Canvas(mFrame));
        }
        for (int i = 0; i < mStack.size(); i++) {
            Intent next = shadowOf(mStack.get(i).get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                return;
            }
            if (next != null) {
                mOutside.add(next);
            }
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.get(i);
            if (controller.get().isFinishing()) {
                mStack.remove(i);
                if (i == mStack.size()) {
                    controller.pause().stop();
                    if (i > 0) {
                        // a result set for the activity below reaches it before it resumes
                        if (shadowOf(controller.get()).getResultIntent() != null) {
                            shadowOf(mStack.get(i - 1).get()).receiveResult(controller.get().getIntent(),
                                    shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
                        }
                        mStack.get(i - 1).restart().resume();
                    }
                }
                controller.destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home, then back to the app: the top activity stops (saving its state into outState) and resumes. */
    public void leaveAndReturn(Bundle outState) {
        mStack.get(mStack.size() - 1).pause().stop().saveInstanceState(outState).restart().resume();
        pump();
    }

    /**
     * Pumps until the condition holds (the app's calls run on background threads), for 30 s at
     * most, so that a loaded machine still gets there.
     */
    public void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; the screen shows " + visibleTexts());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Launches the app and logs in; returns the main screen once its group tree is shown. */
    public MainActivity logIn(String account, String password) {
        launch();
        submitLogin(account, password);
        MainActivity main = top(MainActivity.class);
        waitFor(() -> currentGroupPage() != null);
        return main;
    }

    /** Types the account and password on the login screen and taps the login button. */
    public void submitLogin(String account, String password) {
        LoginActivity login = top(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
        login.findViewById(R.id.login_login_button).performClick();
        pump();
    }

    /** Clicks, page by page of the drawer, the rows that show these names (areas, then a building). */
    public void chooseGroup(String... names) {
        for (String name : names) {
            waitFor(() -> currentGroupPage() != null && findText(currentGroupPage(), name) != null);
            click(findText(currentGroupPage(), name));
        }
    }

    /** Logs in as the seed's demo user and opens a plan of the building Taipei HQ. */
    public MainFragment openPlan(int planButtonId) {
        logIn("demo", "demo1234");
        chooseGroup("North Area", "Taipei HQ");
        waitFor(() -> top().findViewById(planButtonId) != null && top().findViewById(planButtonId).isEnabled());
        tap(top().findViewById(planButtonId));
        return (MainFragment) ((MainActivity) top()).getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    /** The drawer's page on screen. */
    public View currentGroupPage() {
        ViewPager2 pager = top().findViewById(R.id.main_group_vp);
        RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        return page == null ? null : page.itemView;
    }

    /** Taps the view, or the nearest parent that listens to clicks. */
    public void click(View view) {
        tap(clickable(view));
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A finger down and up on the view: a disabled view takes the touch without acting on it. */
    public void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        pump();
    }

    /** Scrolls the list, as a finger would, until a row shows the text; returns that text view. */
    public View scrollTo(ListView list, String text) {
        waitFor(() -> {
            if (findText(list, text) == null) {
                list.scrollListBy(list.getHeight() / 2);
            }
            return findText(list, text) != null;
        });
        return findText(list, text);
    }

    /**
     * Scrolls to the row that shows the text and clicks it in the same turn of the main thread: the
     * list rebinds its rows as the app's calls return, so a row found in one turn may show another
     * device by the next.
     */
    public void clickRow(ListView list, String text) {
        clickable(scrollTo(list, text)).performClick();
        pump();
    }

    /** True while a progress indicator shows on the top screen (the app is still loading). */
    public boolean loading() {
        return findShown(top().getWindow().getDecorView(), android.widget.ProgressBar.class);
    }

    private static boolean findShown(View view, Class<?> type) {
        if (!view.isShown()) {
            return false;
        }
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findShown(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown TextView under root whose text is this, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a person sees, in order: the top activity, then a dialog showing over it. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        if (!mStack.isEmpty()) {
            collect(top().getWindow().getDecorView(), texts);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
