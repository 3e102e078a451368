package com.valrerio.ryzc2ching;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: launches AppActivity under Robolectric (the Android host here) and plays
 * the JS host's part, printing every JS call the app hands over. Run it with
 * {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        AppActivity app = TestSupport.startApp();
        System.out.println("started " + app.getComponentName().flattenToShortString());
        // Lets the remote config request (HttpTool.downloadJson) answer or fail.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (String call : TestSupport.jsCalls()) {
            System.out.println("JS <- " + call);
        }
        System.out.println("JS calls handed over: " + TestSupport.jsCalls().size());
    }
}
