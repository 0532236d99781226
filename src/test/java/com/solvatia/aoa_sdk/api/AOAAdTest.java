/*
 * Checks that ad join strings stay in the postback preferences until the server echoes each one
 * back. An install referrer carrying cb_param1 arrives while no server runs, which stores "cpe",
 * and SetAdType then adds "signup". Both are read back from memory and from the preferences file
 * on disk. After the server starts, StartApplication resends them and the stored set drains. A
 * later ad type, sent while the server is up, is cleared the same way.
 */
package com.solvatia.aoa_sdk.api;

import static com.solvatia.aoa_sdk.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.solvatia.aoa_sdk.TestSupport;
import com.solvatia.aoa_sdk.installReceiver.AOAInstallReceiver;
import com.solvatia.aoa_sdk.utils.Utils;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AOAAdTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void joinStringsAreKeptUntilTheServerEchoesThem() throws Exception {
        TestSupport.newProcess();
        // Without a server the postbacks fail, so nothing is echoed and both join strings must
        // remain.
        TestSupport.stopServer();
        new AOAInstallReceiver().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
                "cb_param1=" + URLEncoder.encode("{\"is_test\":false,\"app_usn\":\"usn-9\",\"sub_id\":\"sub-1\"}", "UTF-8")));
        AOAAd.SetAdType(context, "signup");
        assertEquals(new HashSet<>(Arrays.asList("cpe", "signup")), Utils.getPref_ReferrerJoinString(context));
        // Stored for the next start of the app, not only in memory.
        String stored = new String(Files.readAllBytes(
                new File(context.getDataDir(), "shared_prefs/com.solvatia.aoa_sdk.postback.xml").toPath()), StandardCharsets.UTF_8);
        // Each value appears as element text in the XML preferences file.
        assertTrue(stored.contains(">cpe<") && stored.contains(">signup<"));

        // Next start, with the server reachable: both are sent again and each echo removes its own.
        TestSupport.startServer(TestSupport.DATA);
        AOAAd.StartApplication(context);
        await(() -> Utils.getPref_ReferrerJoinString(context).isEmpty());

        AOAAd.SetAdType(context, "purchase");
        await(() -> Utils.getPref_ReferrerJoinString(context).isEmpty());
    }
}
