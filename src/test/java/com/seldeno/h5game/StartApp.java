package com.seldeno.h5game;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host and prints each screen it shows, then plays the steps given in
 * -Dsteps (split at spaces: "name" taps the view with that id, "name=text" types into it), printing
 * the screens each leads to. Run it with: mvn -B -q test -Dtest=StartApp -Dsteps="..."
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void start() {
        app.printing = true;
        app.launch();
        app.settle();
        String steps = System.getProperty("steps", "").trim();
        // Splitting an empty string gives one empty element, so an empty steps property is turned
        // into no steps rather than one blank step.
        for (final String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            System.out.println("> " + step);
            // A step that makes the app call System.exit ends the run; the steps after it are not
            // played.
            if (AppHost.exits(new Runnable() {
                @Override
                public void run() {
                    app.play(step);
                    app.settle();
                }
            })) {
                System.out.println("(the app called System.exit)");
                return;
            }
        }
    }
}
