package com.dorterio.bnonline.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Plain main() for the start: runs RunApp through JUnit (Robolectric needs its runner). */
public class LaunchMain {
    public static void main(String[] args) {
        // native graphics (a real PNG) run on Linux x86_64 only
        if (System.getProperty("os.arch").matches("amd64|x86_64")) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result r = new JUnitCore().run(RunApp.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println(r.wasSuccessful() ? "app run OK" : "app run FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
