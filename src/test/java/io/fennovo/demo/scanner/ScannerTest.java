package io.fennovo.demo.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import io.fennovo.demo.scanner.hardware.Nx2Scanner;
import io.fennovo.demo.scanner.hardware.Nx6Scanner;
import io.fennovo.demo.scanner.hardware.Nx9PScanner;
import io.fennovo.demo.scanner.hardware.Nx9Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 14: Scanner.create by model and the broadcast scanner's preferences and results.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final Scanner.Callback callback = new Scanner.Callback() {
        @Override
        public void onScanResult(String value, String type) {
            results.add(value + "/" + type);
        }

        @Override
        public void onScanError() {
            results.add("error");
        }
    };

    @Test
    public void createPicksTheDriverByModel() {
        String[][] models = {{"Nautiz X41", Nx2Scanner.class.getName()}, {"NAUTIZ_X2", Nx2Scanner.class.getName()},
                {"Nautiz_X9", Nx9Scanner.class.getName()}, {"NAUTIZ_X6_EEA", Nx6Scanner.class.getName()},
                {"Nautiz X9P", Nx9PScanner.class.getName()}};
        for (String[] model : models) {
            ShadowBuild.setModel(model[0]);
            assertEquals(model[1], Scanner.create(context, callback).getClass().getName());
        }
        ShadowBuild.setModel("nautiz x2");
        assertNull(Scanner.create(context, callback));
    }

    @Test
    public void broadcastScannerTakesActionAndExtraFromPreferences() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("scan_broadcast_action", "com.example.SCAN")
                .putString("scan_broadcast_extra", "code").apply();
        BroadcastScanner scanner = new BroadcastScanner(context, callback);
        scanner.initialize();

        context.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", "ignored"));
        context.sendBroadcast(new Intent("com.example.SCAN").putExtra("code", "123").putExtra("type", 7));
        context.sendBroadcast(new Intent("com.example.SCAN").putExtra("code", ""));
        ShadowLooper.idleMainLooper();
        scanner.terminate();
        context.sendBroadcast(new Intent("com.example.SCAN").putExtra("code", "after"));
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("123/7", "error"), results);
        assertTrue(scanner.hasScanner());
    }

    @Test
    public void broadcastScannerDefaultsAndNx2TypeLetters() {
        new BroadcastScanner(context, callback).initialize();
        Nx2Scanner nx2 = new Nx2Scanner(context, callback);
        nx2.initialize();
        context.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", "v"));
        ShadowLooper.idleMainLooper();
        context.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", "k").putExtra("type", (int) 'k'));
        ShadowLooper.idleMainLooper();

        // The plain broadcast scanner reports the number, the Nx2 the letter's name.
        assertEquals(List.of("v/null", "v/null", "k/107", "k/UNKNOWN (107)"), results);
    }
}
