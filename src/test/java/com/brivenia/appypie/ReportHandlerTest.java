/*
 * One Robolectric test of ReportHandler, the crash handler HomeActivity sets up. A crash on a
 * worker thread must print a report to System.out and then reach the default handler that was
 * installed before, exactly once.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportHandlerTest {

    @Test
    public void crashIsReportedThenHandedToThePreviousHandler() throws Exception {
        // mCrashing is a private static flag, so reflection resets it; otherwise a crash from an
        // earlier test in this process could change the outcome.
        Field crashing = ReportHandler.class.getDeclaredField("mCrashing");
        crashing.setAccessible(true);
        crashing.set(null, false); // a fresh process: no crash handled yet
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        // The recording handler is installed before HomeActivity starts, so it is the one the
        // crash must be handed on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        PrintStream out = System.out;
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        final RuntimeException crash = new RuntimeException("Boom");
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            // A second setup in the same process must still hand the crash on only once, which the
            // singleton list checks.
            Robolectric.buildActivity(HomeActivity.class).setup(); // opened again, same process
            // Output is captured only after setup, so the report holds the crash text rather than
            // start-up logging.
            System.setOut(new PrintStream(report, true));
            Thread worker = new Thread(() -> {
                throw crash;
            });
            worker.start();
            worker.join(5000);
        } finally {
            // Restores stdout and the default handler even if the worker fails, so later tests are
            // unaffected.
            System.setOut(out);
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(Collections.singletonList(crash), handedOn);
        String text = report.toString();
        assertTrue(text, text.contains("Package: com.brivenia.appypie\nVersion Name:"));
        assertTrue(text, text.contains("Reason: Boom\nStack Trace:\n" + crash.getStackTrace()[0]));
    }
}
