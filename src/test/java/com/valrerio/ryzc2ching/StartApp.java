package com.valrerio.ryzc2ching;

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
    public void start() {
        AppActivity app = TestSupport.startApp();
        System.out.println("started " + app.getComponentName().flattenToShortString());
        // Lets the remote config request (HttpTool.downloadJson) answer or fail.
        TestSupport.runLooperFor(3000);
        for (String call : TestSupport.jsCalls()) {
            System.out.println("JS <- " + call);
        }
        System.out.println("JS calls handed over: " + TestSupport.jsCalls().size());
    }
}
