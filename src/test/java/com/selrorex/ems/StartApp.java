package com.selrorex.ems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): the backend stand-in, then the launcher activity under
 * Robolectric; prints what the screen shows and does nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppHost host = new AppHost();
        host.launch();
        System.out.println("ems.server = " + System.getProperty("ems.server"));
        System.out.println("screen: " + host.top().getClass().getSimpleName());
        for (String text : host.visibleTexts()) {
            System.out.println("  " + text);
        }
    }
}
