/*
 * Delivers install-referrer broadcasts straight to AOAInstallReceiver.onReceive and reads back
 * what it stored through Utils. When a referrer's cb_param1 holds URL-encoded JSON, its is_test,
 * app_usn and sub_id are saved along with the "cpe" join string. A referrer without cb_param1
 * leaves the checked values at their defaults.
 */
package com.solvatia.aoa_sdk.installReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.solvatia.aoa_sdk.TestSupport;
import com.solvatia.aoa_sdk.utils.Utils;

import java.net.URLEncoder;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AOAInstallReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an INSTALL_REFERRER broadcast intent that carries the raw referrer query as its
     * extra.
     */
    private void receive(String referrer) throws Exception {
        new AOAInstallReceiver().onReceive(context,
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
    }

    @Test
    public void referrerCbParam1IsStoredWithTheCpeJoinString() throws Exception {
        // The postback it starts cannot reach a server, so the join string stays stored.
        TestSupport.stopServer();

        // cb_param1 sits among other query parameters and is found by its name.
        receive("utm_source=aoa&cb_param1="
                + URLEncoder.encode("{\"is_test\":true,\"app_usn\":\"usn-7\",\"sub_id\":\"sub-3\"}", "UTF-8"));

        assertTrue(Utils.getPref_ReferrerIsTest(context));
        assertEquals("usn-7", Utils.getPref_ReferrerAppUsn(context));
        assertEquals("sub-3", Utils.getPref_ReferrerSubId(context));
        assertEquals(Collections.singleton("cpe"), Utils.getPref_ReferrerJoinString(context));
    }

    @Test
    public void referrerWithoutCbParam1StoresNothing() throws Exception {
        receive("utm_source=aoa&utm_medium=cpi");

        // The defaults are false, an empty app usn and an empty join set.
        assertFalse(Utils.getPref_ReferrerIsTest(context));
        assertEquals("", Utils.getPref_ReferrerAppUsn(context));
        assertTrue(Utils.getPref_ReferrerJoinString(context).isEmpty());
    }
}
