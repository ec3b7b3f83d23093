package io.fennovo.demo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command: shows the home screen and writes it to target/screens/home.png; with
 * -Dtile=TITLE it taps that tile, granting what it asks, and writes target/screens/tile.png. The
 * phone has NFC hardware, as the handhelds have.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Screens.nfcHardware();
        MainActivity activity = Screens.start();
        File home = new File("target/screens/home.png");
        Screens.writePng(activity, home);
        assertTrue(home.length() > 0);

        String tile = System.getProperty("tile");
        if (tile != null && !tile.isEmpty()) {
            Screens.tapTile(activity, tile, true);
            Screens.writePng(activity, new File("target/screens/tile.png"));
        }
    }
}
