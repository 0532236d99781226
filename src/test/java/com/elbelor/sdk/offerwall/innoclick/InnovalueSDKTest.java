/*
 * Robolectric tests of the offerwall SDK against a local InnovalueServer that is started once for
 * the class and named to the SDK through the innovalue.server property. Each test sets a fixed
 * Android ID and takes the SDK instance again after calling clearInstance. Results come back
 * through a listener that appends one line per callback to a shared list, and next() waits until a
 * new line arrives. Screens are reached by fixed child indexes in the activity's layout, so the
 * helpers depend on that layout's shape.
 */
package com.elbelor.sdk.offerwall.innoclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.offerwall.innoclick.ui.InnovalueContactActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.InnovalueServer;

@RunWith(RobolectricTestRunner.class)
public class InnovalueSDKTest {
    /**
     * One server serves every test in the class, so any state it keeps lasts across them; each
     * test sets a different user name.
     */
    private static InnovalueServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback lines in arrival order; next() reads them by index.
     */
    private final List<String> results = new ArrayList<>();
    private InnovalueSDK sdk;
    /**
     * Set by the close callback that startOfferwall passes in, and left null if that callback
     * never runs.
     */
    private Boolean closed;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and port() reports the one chosen so the
        // property can carry it.
        server = InnovalueServer.start(0, new File("stubs/data/innovalue.json"));
        System.setProperty("innovalue.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // A known Android ID lets the ID checks pass; aMissingIdGivesItsLocalizedErrorInOrder sets
        // it to null instead.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        InnovalueSDK.getInstance().clearInstance();
        sdk = InnovalueSDK.getInstance();
    }

    /** Runs the main looper until done() holds, for at most 5 s. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 10 ms until the deadline, about 500 rounds at most; idling the main looper
        // first lets callbacks posted from other threads run before done() is checked.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call())
                return;
        }
        // Reached only when done() never held, which fails the test.
        fail("timed out");
    }

    /**
     * Successes add "kind point" and failures add the error text unchanged, so each assertion
     * compares a single string.
     */
    private final InnovalueListener listener = new InnovalueListener() {
        @Override public void onSuccessCheckForPoint(int point) { results.add("point " + point); }
        @Override public void onFailedCheckForPoint(String error) { results.add(error); }
        @Override public void onSuccessByPointBuy(int point) { results.add("buy " + point); }
        @Override public void onFailedByPointBuy(String error) { results.add(error); }
        @Override public void onSuccessExecute(int point) { results.add("execute " + point); }
        @Override public void onErrorExecute(String error) { results.add(error); }
        @Override public void onSuccessJoin(int point) { results.add("join " + point); }
        @Override public void onErrorJoin(String error) { results.add(error); }
        @Override public void onSuccessMission(int point) { results.add("mission " + point); }
        @Override public void onErrorMission(String error) { results.add(error); }
    };

    /**
     * The size is taken before waiting, so the entry returned is the first one added after that
     * moment; if two arrive together, the next call starts past both and the second is never
     * returned.
     */
    private String next() throws Exception {
        int size = results.size();
        await(() -> results.size() > size);
        return results.get(size);
    }

    /**
     * Sets the user, asks the SDK to start its activity, pops the intent it started on the
     * application and builds the activity from it through setup().
     */
    private ActivityController<InnovalueSDKActivity> startOfferwall(String user) throws Exception {
        sdk.setUserName("jalrenix", user);
        sdk.startInnovalueActivity(app, changed -> closed = changed);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<InnovalueSDKActivity> controller = Robolectric.buildActivity(InnovalueSDKActivity.class, intent).setup();
        // Three is the number of ads the list reaches with this data; the callers depend on a
        // loaded list.
        await(() -> list(controller.get()).getCount() == 3);
        return controller;
    }

    private static ViewGroup content(android.app.Activity activity) {
        // The first child of android.R.id.content is the activity's own root layout.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ViewGroup bar(android.app.Activity activity) {
        return (ViewGroup) content(activity).getChildAt(0);
    }

    private static ListView list(InnovalueSDKActivity activity) {
        // The list is the second child of the root's second child.
        return (ListView) ((ViewGroup) content(activity).getChildAt(1)).getChildAt(1);
    }

    @Test
    public void offerwallShowsBarAndAdsAndReportsChangedPointsOnClose() throws Exception {
        sdk.getConf().setTitle("Free points now");
        sdk.getConf().setVisibleTileImage(false);
        ActivityController<InnovalueSDKActivity> controller = startOfferwall("c1");
        InnovalueSDKActivity activity = controller.get();
        // The bar's second child is the title text, which shows the configured title.
        assertEquals("Free points now", ((TextView) bar(activity).getChildAt(1)).getText().toString());
        ListView list = list(activity);
        // A one-element array lets the observer count reloads from inside the anonymous class.
        int[] loads = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { loads[0]++; }
        });

        // Clicking position 1 opens an ACTION_VIEW intent for that ad's address.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        HttpURLConnection browser = (HttpURLConnection) new URL(open.getDataString()).openConnection();
        // With redirects turned off, the test sees the server's 302 itself rather than where it
        // points.
        browser.setInstanceFollowRedirects(false);
        assertEquals(302, browser.getResponseCode());

        // A pause and resume makes the list reload once, which the observer counts.
        controller.pause().resume();
        await(() -> loads[0] == 1);
        // The bar's third child closes the offerwall.
        bar(activity).getChildAt(2).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // The close callback reports TRUE only after the activity has been taken through to
        // destroy.
        assertEquals(Boolean.TRUE, closed);
    }

    @Test
    public void offerwallWithUnreadableUserDataSaysSoAndCloses() {
        Intent intent = new Intent(app, InnovalueSDKActivity.class).putExtra("mUser", "not user data");
        // Only create() runs, since the activity finishes as soon as the user data fails to read.
        InnovalueSDKActivity activity = Robolectric.buildActivity(InnovalueSDKActivity.class, intent).create().get();
        assertEquals("The user data could not be read.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactFormSendsTheMessageAndCloses() throws Exception {
        InnovalueSDKActivity offerwall = startOfferwall("c2").get();
        // The bar's first child opens the contact screen.
        bar(offerwall).getChildAt(0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InnovalueContactActivity.class.getName(), intent.getComponent().getClassName());
        InnovalueContactActivity contact = Robolectric.buildActivity(InnovalueContactActivity.class, intent).setup().get();
        ((EditText) content(contact).getChildAt(1)).setText("My points did not arrive");
        // The root's third child sends the message; sending finishes the screen later, so the test
        // waits for it.
        content(contact).getChildAt(2).performClick();
        await(contact::isFinishing);
    }

    @Test
    public void embeddedListShowsAdsWithIconsAndPoints() throws Exception {
        sdk.setUserName("jalrenix", "c3");
        ViewGroup view = (ViewGroup) sdk.createOfferwallListView(app);
        // The returned group holds the list as its second child.
        ListView list = (ListView) view.getChildAt(1);
        await(() -> list.getCount() == 3);
        ViewGroup texts = (ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1);
        assertEquals("Install the puzzle game", ((TextView) texts.getChildAt(0)).getText().toString());
        assertEquals("+300 points", ((TextView) texts.getChildAt(1)).getText().toString());
        // getView builds a fresh row each time, so the check is repeated until the icon has loaded
        // and the image has a drawable.
        await(() -> ((ImageView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void pointsAreReadAndABuyBeyondThemIsRefused() throws Exception {
        sdk.setUserName("jalrenix", "tester");
        sdk.getTotalPoint(app, listener);
        // This user has 1000 points in the server's data.
        assertEquals("point 1000", next());
        sdk.getBuyPoint(app, 5000, listener);
        // 5000 exceeds 1000, so the buy is refused with both numbers; 400 succeeds and leaves 1000
        // - 400 = 600.
        assertEquals("not enough points: 1000 of 5000", next());
        sdk.getBuyPoint(app, 400, listener);
        assertEquals("buy 600", next());
    }

    @Test
    public void actionsCreditTheirPointsOnce() throws Exception {
        sdk.setUserName("jalrenix", "c5");
        sdk.execute(app, listener);
        // Callbacks report running totals: 10, then 10 + 100 = 110, 110 + 30 = 140, and 140 + 20 =
        // 160.
        assertEquals("execute 10", next());
        sdk.joinComplete(app, listener);
        assertEquals("join 110", next());
        sdk.missionComplete(app, listener);
        assertEquals("mission 140", next());
        sdk.customComplete(app, "daily_check", listener);
        assertEquals("mission 160", next());
        sdk.customComplete(app, "daily_check", listener);
        // The same custom action a second time is refused.
        assertEquals("action 4 already credited", next());
    }

    @Test
    public void aMissingIdGivesItsLocalizedErrorInOrder() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        sdk.setUserName("jalrenix", "c6");
        sdk.getTotalPoint(app, listener);
        assertEquals("The Android ID could not be read.", next());
        // checkUserIds reports the first missing ID in the order Android ID, advertising ID, MAC
        // address, and gives null when all three are present.
        assertEquals("The Android ID could not be read.", sdk.checkUserIds(null, null, null));
        assertEquals("The advertising ID could not be read.", sdk.checkUserIds("a", null, null));
        assertEquals("The MAC address could not be read.", sdk.checkUserIds("a", "b", null));
        assertNull(sdk.checkUserIds("a", "b", "c"));
    }

    @Test
    public void refreshOnResumeClosesTheOfferwallWhenAnIdIsMissing() throws Exception {
        ActivityController<InnovalueSDKActivity> controller = startOfferwall("c7");
        controller.pause().resume();
        // With the IDs present, refreshing on resume keeps the offerwall open.
        assertFalse(controller.get().isFinishing());
        sdk.clearUserData();
        sdk.setUserName("jalrenix");
        // After clearUserData and the one-argument setUserName, the refresh on resume finds an ID
        // missing and finishes the activity.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
