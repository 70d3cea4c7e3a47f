/*
 * Drives the Remote Config extension through AirHost, as ActionScript would, and checks each
 * command's stringified return value and the events it dispatches. Before every test, setUp clears
 * the Remote Config singleton, points the firebase.remoteconfig.file property at server.json in a
 * temporary folder, and calls initFirebaseRemoteConfig. Afterwards serve writes that file for
 * fetch to read, and a fetch reports only through an onFetchResult event that appears once the
 * main looper is idled.
 */
package com.zalvolio.firebase.remoteConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalvolio.firebase.AirHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File server;
    private AirHost host;

    @Before
    public void setUp() throws Exception {
        // Each test starts as a new process would, with no Remote Config instance yet.
        Field instance = FirebaseRemoteConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The null target works because the field is static, and setAccessible above allows the
        // write whatever the field's access modifier is.
        instance.set(null, null);
        server = new File(folder.getRoot(), "server.json");
        // Fetch reads the file named here; one test clears the property to show that fetch then
        // fails.
        System.setProperty("firebase.remoteconfig.file", server.getPath());
        host = new AirHost(MyExtension.class.getName());
        host.call("initFirebaseRemoteConfig");
    }

    private void serve(String json) throws Exception {
        Files.write(server.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the single event as code and level, for example onFetchResult 1 after a good fetch.
     */
    private String fetch(double cacheExpiration) throws Exception {
        host.events.clear();
        // An empty event list before idle shows that the result arrives later through the main
        // looper, not during the call.
        assertEquals("null", host.call("fetch", cacheExpiration));
        assertEquals(Collections.emptyList(), host.events);
        host.idle();
        assertEquals(1, host.events.size());
        return host.events.get(0);
    }

    @Test
    public void isTestVersionShowsTheBetaDialogUntilOk() throws Exception {
        assertEquals("null", host.call("isTestVersion"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("FIREBASE BETA VERSION", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Thank you for beta testing"));
        // Not cancelable, so only the positive button closes it; idling after the click lets any
        // posted dismissal run.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commandsWorkOnceInitialized() throws Exception {
        // A separate host with no init call, so getSource throws NullPointerException until
        // initFirebaseRemoteConfig has run.
        AirHost fresh = new AirHost(MyExtension.class.getName());
        try {
            fresh.call("getSource", "k");
            fail("getSource ran before initFirebaseRemoteConfig");
        } catch (NullPointerException expected) {
        }
        assertEquals("null", fresh.call("initFirebaseRemoteConfig"));
        assertEquals("0", fresh.call("getSource", "k"));
    }

    @Test
    public void developerModeFollowsTheSettings() throws Exception {
        assertEquals("false", host.call("isDeveloperModeEnabled"));
        host.call("setConfigSettings", true);
        assertEquals("true", host.call("isDeveloperModeEnabled"));
        host.call("setConfigSettings", false);
        assertEquals("false", host.call("isDeveloperModeEnabled"));
    }

    @Test
    public void setDefaultsTakesJsonAndMalformedJsonChangesNothing() throws Exception {
        // The last getValue argument picks the type that is read: 0 boolean, 1 double, 2 string,
        // while 3 returns null. So the integer 3 reads back as 3.0.
        assertEquals("null", host.call("setDefaults", "{\"greeting\":\"hi\",\"count\":3}"));
        assertEquals("hi", host.call("getValue", "greeting", 2));
        assertEquals("3.0", host.call("getValue", "count", 1));
        // Malformed JSON still returns null but keeps the earlier defaults, so count stays at
        // source 1.
        assertEquals("null", host.call("setDefaults", "{\"greeting\":"));
        assertEquals("hi", host.call("getValue", "greeting", 2));
        assertEquals("1", host.call("getSource", "count"));
    }

    @Test
    public void getValueReadsEachTypeAndNoOther() throws Exception {
        host.call("setDefaults", "{\"on\":true,\"off\":\"false\",\"ratio\":0.25,\"name\":\"abc\"}");
        assertEquals("true", host.call("getValue", "on", 0));
        // The string false reads as boolean false, so a default need not be a JSON boolean.
        assertEquals("false", host.call("getValue", "off", 0));
        assertEquals("0.25", host.call("getValue", "ratio", 1));
        assertEquals("abc", host.call("getValue", "name", 2));
        assertEquals("null", host.call("getValue", "name", 3));
    }

    @Test
    public void sourceMovesFromStaticToDefaultToRemote() throws Exception {
        // Sources traced here: 0 with no default, 1 once a default is set, still 1 after a fetch,
        // and 2 only after activateFetched.
        assertEquals("0", host.call("getSource", "level"));
        assertEquals("", host.call("getValue", "level", 2));
        host.call("setDefaults", "{\"level\":\"easy\"}");
        assertEquals("1", host.call("getSource", "level"));
        serve("{\"level\":\"hard\"}");
        fetch(0);
        assertEquals("1", host.call("getSource", "level"));
        host.call("activateFetched");
        assertEquals("2", host.call("getSource", "level"));
        assertEquals("hard", host.call("getValue", "level", 2));
    }

    @Test
    public void fetchSendsItsResult() throws Exception {
        serve("{\"k\":\"v\"}");
        assertEquals("onFetchResult 1", fetch(0));
    }

    @Test
    public void fetchWithoutAGoodFileFailsWithStatusFailure() throws Exception {
        // serve has not been called yet, so the file is missing; a failed fetch reports level 0
        // and sets the last fetch status to 1.
        assertEquals("onFetchResult 0", fetch(0));
        assertEquals("1", host.call("getLastFetchStatus"));
        serve("{\"k\":");
        assertEquals("onFetchResult 0", fetch(0));
        System.clearProperty("firebase.remoteconfig.file");
        assertEquals("onFetchResult 0", fetch(0));
        // Failed fetches leave the fetch time at -1.0, the same as before any fetch.
        assertEquals("-1.0", host.call("getFetchTimeMillis"));
    }

    @Test
    public void activateFetchedActivatesEachFetchOnce() throws Exception {
        assertEquals("false", host.call("activateFetched"));
        serve("{\"k\":\"v\"}");
        fetch(0);
        // The first activation after a fetch returns true and the next returns false, so each
        // fetch is applied once.
        assertEquals(Arrays.asList("true", "false"), Arrays.asList(host.call("activateFetched"), host.call("activateFetched")));
    }

    @Test
    public void fetchTimeAndStatusFollowTheLastFetch() throws Exception {
        // Before any fetch the time is -1.0 and the status is 0; after a good fetch the status is
        // -1.
        assertEquals("-1.0", host.call("getFetchTimeMillis"));
        assertEquals("0", host.call("getLastFetchStatus"));
        serve("{}");
        long before = System.currentTimeMillis();
        fetch(0);
        double fetchTime = Double.parseDouble(host.call("getFetchTimeMillis"));
        assertTrue(fetchTime >= before && fetchTime <= System.currentTimeMillis());
        assertEquals("-1", host.call("getLastFetchStatus"));
    }

    @Test
    public void fetchInsideTheCacheExpirationDoesNotReadTheFileAgain() throws Exception {
        serve("{\"k\":\"first\"}");
        // A second fetch with a nonzero expiration right after a good one reports success without
        // rereading the file, so activateFetched returns false and k stays first; fetch(0) rereads
        // it.
        fetch(3600);
        host.call("activateFetched");
        serve("{\"k\":\"second\"}");
        assertEquals("onFetchResult 1", fetch(3600.9));
        assertEquals("false", host.call("activateFetched"));
        assertEquals("first", host.call("getValue", "k", 2));
        fetch(0);
        host.call("activateFetched");
        assertEquals("second", host.call("getValue", "k", 2));
    }
}
