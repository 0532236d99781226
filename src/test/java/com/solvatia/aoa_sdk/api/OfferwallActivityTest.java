/*
 * Exercises the offerwall screen end to end against the test server, which start() launches fresh
 * for each test and some tests stop or replace. show() sets the user, the title and the close
 * listener, launches the screen from a plain caller activity and builds OfferwallActivity from the
 * intent it started. The helpers then walk the view tree to find tabs, list rows, buttons and
 * popups. Popups are found among the dialogs Robolectric records, and await polls until background
 * replies have reached the views.
 */
package com.solvatia.aoa_sdk.api;

import static com.solvatia.aoa_sdk.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvatia.aoa_sdk.TestSupport;
import com.solvatia.aoa_sdk.custom.DetailPopup;
import com.solvatia.aoa_sdk.custom.QuestionPopup;
import com.solvatia.aoa_sdk.custom.TabContentsFactory;
import com.solvatia.aoa_sdk.server.ServerListener;
import com.solvatia.aoa_sdk.server.ServerModule;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.AoaServer;

@RunWith(RobolectricTestRunner.class)
public class OfferwallActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<OfferwallActivity> controller;
    private OfferwallActivity activity;
    /**
     * Kept so the inquiry test can read what the server received.
     */
    private AoaServer server;
    /**
     * Set by the event listener that show() registers, and checked after the screen is destroyed.
     */
    private boolean closed;

    @Before
    public void start() throws Exception {
        TestSupport.newProcess();
        server = TestSupport.startServer(TestSupport.DATA);
    }

    private void show(String userId, boolean grant) {
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        AOA.SetUserId(app, userId);
        AOA.SetTitle("무료포인트적립");
        AOA.SetOnEventListener(() -> closed = true);
        // Started from the caller's screen, as the app does.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AOA.ShowOfferwall(caller);
        // The intent that ShowOfferwall started is used as it is, so its extras reach the activity
        // under test; setup() runs it through create, start and resume.
        controller = Robolectric.buildActivity(OfferwallActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        activity = controller.get();
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        // Depth-first with the parent before its children, so get(0) returns the outermost match.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static Button button(View root, String text) {
        for (Button button : views(root, Button.class)) {
            if (button.getText().toString().equals(text)) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The newest showing dialog of that type (a popup: a dialog with a "msg" view), or null. */
    private static Dialog showing(Class<? extends Dialog> type) {
        // Scans from the newest record back. For the plain Dialog type, a view tagged "msg" is
        // also required, which tells message popups apart from other dialogs. Subclasses such as
        // DetailPopup match by type alone.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (type.isInstance(dialog) && dialog.isShowing()
                    && (type != Dialog.class || root(dialog).findViewWithTag("msg") != null)) {
                return dialog;
            }
        }
        return null;
    }

    /** The message of the popup, once it shows; its OK button is then pressed. */
    private static String popup() throws Exception {
        await(() -> showing(Dialog.class) != null);
        View popup = root(showing(Dialog.class));
        String message = ((TextView) popup.findViewWithTag("msg")).getText().toString();
        popup.findViewWithTag("ok").performClick();
        return message;
    }

    /** Rows of the tab's list (title, and date and status in the history) once it holds count rows. */
    private List<String> rows(int tab, int count) throws Exception {
        // Selecting the tab first lets its list load before the count is polled; the await ends
        // only at exactly count rows, not at least count.
        views(activity.getWindow().getDecorView(), TabHost.class).get(0).setCurrentTab(tab);
        await(() -> list(tab).getAdapter().getCount() == count);
        return rowsNow(tab);
    }

    private List<String> rowsNow(int tab) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(tab).getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the text comes from the
            // data and not from a recycled view.
            View row = list(tab).getAdapter().getView(i, null, list(tab));
            String text = ((TextView) row.findViewWithTag("title")).getText().toString();
            for (String tag : new String[] {"date", "status"}) {
                // Date and status are appended only where the row has them: ad rows give just the
                // title, and history rows give "title date status".
                text += row.findViewWithTag(tag) != null ? " " + ((TextView) row.findViewWithTag(tag)).getText() : "";
            }
            rows.add(text);
        }
        return rows;
    }

    private ListView list(int tab) {
        TabHost host = views(activity.getWindow().getDecorView(), TabHost.class).get(0);
        // Switching tabs makes getCurrentView return that tab's content, whose first ListView is
        // the list; as a side effect, the current tab changes for callers.
        host.setCurrentTab(tab);
        return views(host.getCurrentView(), ListView.class).get(0);
    }

    private void tap(int position) {
        // Clearing the record of shown dialogs first means showing() and popup() can only find
        // dialogs that this tap opens.
        ShadowDialog.reset();
        list(0).performItemClick(null, position, position);
    }

    private Dialog detail(int position) throws Exception {
        tap(position);
        await(() -> showing(DetailPopup.class) != null);
        return showing(DetailPopup.class);
    }

    private Intent join(Dialog detail) throws Exception {
        button(root(detail), "참여하기").performClick();
        // A one-slot array lets the lambda store the started intent, which a captured local
        // variable could not take.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Ads come in the order the server's data gives them, the ended one included, and the history
     * lists two entries, newest first.
     */
    @Test
    public void offerwallListsAdsByWeightAndHistoryNewestFirstAndCloses() throws Exception {
        show("user1", true);
        assertTrue(views(activity.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> v.getText().toString().equals("무료포인트적립")));

        assertEquals(Arrays.asList("회원가입 이벤트", "퍼즐 게임 설치", "선착순 퀴즈", "종료된 설문"), rows(0, 4));
        assertEquals(Arrays.asList("퍼즐 게임 설치 2026-12-01 09:30:00 지급대기", "종료된 설문 2026-11-20 12:00:00 지급완료"),
                rows(1, 2));

        // The close button is taken as the first button with no text.
        views(activity.getWindow().getDecorView(), Button.class).stream()
                .filter(b -> b.getText().length() == 0).findFirst().get().performClick();
        await(activity::isFinishing);
        // closed is asserted only after destroy, so the listener may run at any point up to it.
        controller.pause().stop().destroy();
        assertTrue(closed);
    }

    @Test
    public void adDetailJoinOpensTheLandingPageAndShowsInTheHistory() throws Exception {
        show("user2", true);
        rows(0, 4);

        Dialog detail = detail(0);
        assertEquals("회원가입 이벤트", ((TextView) root(detail).findViewWithTag("title")).getText().toString());
        assertEquals("300P", ((TextView) root(detail).findViewWithTag("cash")).getText().toString());
        ImageView banner = root(detail).findViewById(2);
        await(() -> banner.getDrawable() != null);

        Intent landing = join(detail);
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        // Joining opens the ad's landing URL in a VIEW intent.
        assertEquals("https://landing.example/c200", landing.getDataString());
        // Back from the landing page, the offerwall reloads both tabs.
        controller.pause().resume();
        // The history now holds one row for the joined ad, shown as pending; its timestamp is
        // checked by pattern only.
        assertTrue(rows(1, 1).get(0).matches("회원가입 이벤트 20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d 지급대기"));
    }

    /**
     * The installed app that the install ad expects; confirmInstalledPuzzle registers it with the
     * package manager.
     */
    private static final ComponentName PUZZLE = new ComponentName("com.example.puzzle", "com.example.puzzle.Main");

    // Installs the puzzle app, with or without a launcher activity, and confirms its install ad; returns what that opened.
    private Intent confirmInstalledPuzzle(boolean launcherActivity) throws Exception {
        // Registers the package as installed; the launcher filter is added only when requested, so
        // the app either has or lacks a MAIN/LAUNCHER entry point.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(PUZZLE);
        if (launcherActivity) {
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(PUZZLE, launcher);
        }
        show("user1", true);
        rows(0, 4);

        rows(1, 2);
        rows(0, 4);

        // Tapping the installed app's ad confirms it at once with a completion popup, rather than
        // opening its detail.
        tap(1);
        assertEquals("참여가 완료되었습니다. 네트워크 환경에 따라 아이템 지급은 최대 5분정도 소요될 수도 있습니다.", popup());
        // Read right after the popup: the app's launch intent, or null when nothing was started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The confirmation lands in the history as its first row, shown as paid.
        await(() -> rowsNow(1).get(0).endsWith("지급완료"));
        return opened;
    }

    @Test
    public void installedAdIsConfirmedAndTheAppOpened() throws Exception {
        assertEquals(PUZZLE, confirmInstalledPuzzle(true).getComponent());
    }

    @Test
    public void installedAdWithoutALauncherActivityIsConfirmedWithoutOpeningIt() throws Exception {
        assertNull(confirmInstalledPuzzle(false));
    }

    @Test
    public void aListReplyReachesTheRowsOnlyOnTheMainThread() throws Exception {
        show("user1", true);
        rows(0, 4);
        // Reflection reaches the screen's private list handler, so a server reply can be delivered
        // to it directly.
        Field field = OfferwallActivity.class.getDeclaredField("tabContentsList");
        field.setAccessible(true);
        TabContentsFactory tab = (TabContentsFactory) field.get(activity);

        // A reply with no ads left arrives on a request thread, as ServerModule delivers it.
        Thread reply = new Thread(() -> tab.onResult(101, 1, "{\"resultCode\":\"1\",\"ads\":[]}"));
        reply.start();
        reply.join();
        // Still four rows: the reply from the other thread is posted to the main looper, and only
        // idling the looper applies the empty list.
        assertEquals(4, list(0).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(0).getAdapter().getCount());
    }

    @Test
    public void aRemovedListenerHearsNoMoreResults() {
        List<Integer> heard = new ArrayList<>();
        ServerListener listener = (reqState, resState, resObject) -> heard.add(resState);
        ServerModule module = new ServerModule(app, listener);
        // The listener is removed before the request runs, so no result may reach it.
        module.removeListener(listener);
        module.Execute(ServerModule.REQ_AOA_GET_TOKEN, null);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void joinRefusalsShowTheirPopups() throws Exception {
        show("user3", true);
        rows(0, 4);

        // Row 3 is the ended ad, which is refused on tap without a detail popup.
        tap(3);
        assertEquals("해당 광고는 종료되어 참여가 불가능합니다.", popup());

        // Joining row 0 once succeeds; pressing join again in a fresh detail popup brings the
        // duplicate refusal.
        join(detail(0));
        button(root(detail(0)), "참여하기").performClick();
        assertEquals("해당 광고는 이미 참여가 완료되었으며, 중복 참여는 불가능합니다.", popup());

        // After one join of row 2, tapping it again hits that ad's daily cap.
        join(detail(2));
        tap(2);
        assertEquals("해당 광고는 금일 참여 가능 횟수가 모두 소진되어 내일부터 다시 참여가 가능합니다.", popup());
        // OK reloads the list, which now marks the cap: the next tap answers without the server.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // With the server gone, only the reloaded list can supply the cap refusal.
        TestSupport.stopServer();
        tap(2);
        assertEquals("해당 광고는 금일 참여 가능 횟수가 모두 소진되어 내일부터 다시 참여가 가능합니다.", popup());
    }

    @Test
    public void inquiryIsValidatedInOrderThenSent() throws Exception {
        show("user5", true);
        rows(0, 4);
        // The inquiry form opens as a QuestionPopup whose send button has the same label as the
        // button that opened it.
        button(activity.getWindow().getDecorView(), "문의하기").performClick();
        Dialog inquiry = ShadowDialog.getLatestDialog();
        assertTrue(inquiry instanceof QuestionPopup);
        Button send = button(root(inquiry), "문의하기");
        List<EditText> fields = views(root(inquiry), EditText.class);

        // Each send shows the first failing check, in this order: service, email present, content
        // present, email format; after that the inquiry is accepted.
        send.performClick();
        assertEquals("문의할 서비스명을 선택해주세요.", popup());

        TextView campaign = views(root(inquiry), TextView.class).stream()
                .filter(v -> "문의할 서비스명을 선택".contentEquals(v.getHint() == null ? "" : v.getHint())).findFirst().get();
        // Clicks are repeated, with the main looper idled each time, until the picker alert shows.
        await(() -> {
            campaign.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
        });
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Five choices, the last being the fixed "other" entry; picking index 2 fills the field
        // with that ad's title.
        assertEquals(5, picker.getListView().getAdapter().getCount());
        assertEquals("기타", picker.getListView().getAdapter().getItem(4));
        shadowOf(picker).clickOnItem(2);
        assertEquals("회원가입 이벤트", campaign.getText().toString());

        send.performClick();
        assertEquals("이메일 주소를 입력해주세요.", popup());
        fields.get(0).setText("user5-at-mail");
        send.performClick();
        assertEquals("문의할 내용을 입력해주세요.", popup());
        fields.get(1).setText("보상이 들어오지 않았어요");
        send.performClick();
        assertEquals("올바른 이메일 주소를 입력해주세요.", popup());
        fields.get(0).setText("user5@mail.example");
        send.performClick();
        assertEquals("문의사항이 접수되었습니다.", popup());

        // The server received the user, the chosen ad's campaign id c200 (the same id as in its
        // landing URL), the email and the text.
        JSONObject sent = server.inquiries().get(0);
        assertEquals("user5 c200 user5@mail.example 보상이 들어오지 않았어요",
                sent.get("appUsn") + " " + sent.get("campaignId") + " " + sent.get("email") + " " + sent.get("content"));
    }

    @Test
    public void refusedConsentClosesTheOfferwall() throws Exception {
        // With the permissions left ungranted, the consent alert comes up; its negative button
        // closes the screen.
        show("user1", false);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(activity::isFinishing);
    }

    @Test
    public void unknownAppKeyShowsTheInvalidValuePopupThatCloses() throws Exception {
        // Serves a copy of the test data with the "jalrenix-pc" entry removed from "apps", so the
        // app key used here is unknown to the server.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(TestSupport.DATA.toPath()), StandardCharsets.UTF_8));
        data.getJSONObject("apps").remove("jalrenix-pc");
        File file = File.createTempFile("aoa", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        TestSupport.startServer(file);
        show("user1", true);

        assertEquals("유효하지 않은 매체입니다. 설정을 다시 확인하시기 바랍니다.", popup());
        await(activity::isFinishing);
    }

    @Test
    public void unreachableServerShowsTheNetworkPopupThatCloses() throws Exception {
        // No server at all: the first request fails and the network popup appears.
        TestSupport.stopServer();
        show("user1", true);

        assertEquals("통신중에 문제가 발생되었습니다. 다시 확인해 주세요.", popup());
        await(activity::isFinishing);
    }
}
