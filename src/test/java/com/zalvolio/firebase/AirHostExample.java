package com.zalvolio.firebase;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs an extension as the AIR runtime would:
 * mvn -q test -Dtest=AirHostExample -Dextension=&lt;FREExtension class&gt; -Dcalls=&lt;file&gt;.
 * Each line of the calls file is one call's arguments as a JSON array, or an array of such
 * arrays for calls made in one frame. After each line the main looper runs until idle.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
    @Test
    public void run() throws Exception {
        AirHost host = new AirHost(System.getProperty("extension"));
        AlertDialog shown = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty())
                continue;
            JSONArray calls = new JSONArray(line);
            if (!(calls.opt(0) instanceof JSONArray))
                calls = new JSONArray().put(calls);
            for (int i = 0; i < calls.length(); i++) {
                JSONArray call = calls.getJSONArray(i);
                Object[] args = new Object[call.length()];
                for (int j = 0; j < args.length; j++)
                    args[j] = call.get(j);
                try {
                    System.out.println("result: " + host.call(args));
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
            }
            host.idle();
            for (String event : host.events)
                System.out.println("event: " + event);
            host.events.clear();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
            }
        }
    }
}
