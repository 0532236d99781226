/*
 * Robolectric tests that build a MOMLActivity, put a MOMLView in it and load MOML application
 * documents, then check controls, layout sizes, function runs and back-key handling. setUp
 * registers a "root" handler that records every event and answers a few lookups. show() loads a
 * document, sets the view as content and idles the main looper so queued work has run before the
 * asserts. object() and text() then read controls by id.
 */
package org.fenmevex.moml.framework.pub.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.fenmevex.moml.component.DefaultUIObjectHandler;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.core.framework.MomlFrameworkUtils;
import org.fenmevex.moml.core.framework.MomlPopup;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.webkit.pub.core.MOMLWebKit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MOMLViewTest {
	
	/**
	 * Empty subclass that Robolectric builds as the host activity, so every behavior under test
	 * comes from MOMLActivity.
	 */
	public static class Host extends MOMLActivity {
	}
	
	/**
	 * Each event the root handler receives, as "objectId eventName [params]" in arrival order.
	 */
	private final ArrayList<String> events = new ArrayList<String>();
	/**
	 * Answer to getMyId; a test changes it after loading to show that the value is asked for
	 * again.
	 */
	private String myId = "alice";
	private Host activity;
	private MOMLView view;
	
	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Host.class).setup().get();
		view = new MOMLView(activity);
		// Answers "true" to closePopup after closing the popup, myId to getMyId and "Y" to
		// getIsLogin; every other event gets null.
		view.addUIObjectHandler("root", new DefaultUIObjectHandler() {
			@Override
			public String onEvent(MOMLUIObject uiObject, String eventName, String... params) {
				events.add(uiObject.getObjectId() + " " + eventName + " " + Arrays.toString(params));
				if (eventName.equals("closePopup")) {
					((MomlPopup) uiObject).close();
					return "true";
				}
				return eventName.equals("getMyId") ? myId : eventName.equals("getIsLogin") ? "Y" : null;
			}
		});
	}
	
	private void show(String application) {
		view.loadApplication(application);
		activity.setContentView(view);
		// Runs the tasks queued on the paused main looper, so sizes and texts exist before the
		// asserts read them.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private MOMLUIFrameLayout object(String id) {
		return view.findLayoutById(id);
	}
	
	private String text(String id) {
		// Assumes a control's TextView is the first child of its layout.
		return ((TextView) object(id).getChildAt(0)).getText().toString();
	}
	
	@Test
	public void homeDocumentShowsItsControlsAndSendsClicksToTheRootHandler() {
		show("moml/applicationInfo.xml");
		assertEquals("alice", text("userId"));
		assertEquals("Y", text("isLogin"));
		MOMLUIFrameLayout share = object("btnShare");
		// The 1-pixel tolerance absorbs rounding of ratio-based positions. For a 480-pixel-wide
		// view: left about 24, width about 432.
		assertEquals(view.getWidth() * 0.05f, share.getLeft(), 1);
		assertEquals(view.getWidth() * 0.9f, share.getWidth(), 1);
		assertEquals(view.getHeight() * 0.56f, share.getTop(), 1);
		
		// Drops the events sent while loading, so only the two clicks are compared.
		events.clear();
		object("btnTnk").getChildAt(0).performClick();
		object("btnAutoLoginOff").getChildAt(0).performClick();
		// btnTnk reports under its own id, while btnAutoLoginOff reaches the handler as root
		// setIsLogin with N. The isLogin text must then follow.
		assertEquals(Arrays.asList("btnTnk adTnk []", "root setIsLogin [N]"), events);
		assertEquals("N", text("isLogin"));
	}
	
	@Test
	public void runFunctionSetsControlsFromParamsAndEventAnswers() {
		show("moml/applicationInfo.xml");
		// "1200" arrives as the function's parameter; the document shows it as "1200 P".
		MOMLHelper.runFunction(view.getRoot(), "function.root.setPoint", "1200");
		assertEquals("1200 P", text("point"));
		myId = "bob";
		MOMLHelper.runFunction(view.getRoot(), "function.root.setUserInfo");
		assertEquals("bob", text("userId"));
		
		// Must come before loading this document, because it holds a WEBVIEW element; without it
		// loading throws.
		MOMLWebKit.init(view);
		show("momltest/application.xml");
		MOMLHelper.runFunction(view.getRoot(), "function.root.ack");
		assertEquals("unnamed note", text("")); // the text without an id; a step without a target leaves it
	}
	
	@Test
	public void layoutValuesAndSizesTakeUnits() {
		MOMLWebKit.init(view);
		show("momltest/application.xml");
		((MomlPopup) object("popup")).show();
		shadowOf(Looper.getMainLooper()).idle();
		MOMLUIFrameLayout message = object("message");
		float dpi = activity.getResources().getDisplayMetrics().ydpi;
		// The message is 1 cm high, ydpi / 2.54 pixels: at 160 dpi about 63.
		assertEquals(dpi / 2.54f, message.getHeight(), 1);
		assertEquals(object("popup").getWidth(), message.getWidth());
		assertEquals(dpi, MomlFrameworkUtils.resolveSizeRatio("1in", message), 0.01f);
		// A unit the resolver does not know gives -1.
		assertEquals(-1, MomlFrameworkUtils.resolveSizeRatio("2qq", message), 0);
		assertEquals(0x10000011, MomlFrameworkUtils.resolveAlignment(message));
		// References come back in order of appearance, whether braced or bare.
		assertEquals(Arrays.asList("popup.left", "message.width"),
				MomlFrameworkUtils.extractLayoutReferences("{popup.left}+1cm-message.width"));
		assertEquals(12, MomlFrameworkUtils.getAnimationType("fly", "in"));
	}
	
	@Test
	public void backKeyGoesToAnOpenPopupFirstThenClosesTheActivity() {
		MOMLWebKit.init(view);
		show("momltest/application.xml");
		((MomlPopup) object("popup")).show();
		// The first press goes to the open popup, whose close arrives as closePopup, so the
		// activity keeps running.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals("popup closePopup []", events.get(events.size() - 1));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void webViewNeedsTheWebKitAndGoesBackThroughItsPages() {
		try {
			view.loadApplication("momltest/application.xml");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Unknown MOML element: WEBVIEW", e.getMessage());
		}
		MOMLWebKit.init(view);
		show("momltest/application.xml");
		MomlPopup web = (MomlPopup) object("web");
		web.show();
		// Assumes the page view is the popup's last child.
		WebView page = (WebView) web.getChildAt(web.getChildCount() - 1);
		// Two history entries allow one step back. The first back press takes it, so the second
		// press finishes the activity.
		shadowOf(page).pushEntryToHistory("https://example.org/a");
		shadowOf(page).pushEntryToHistory("https://example.org/b");
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertFalse(page.canGoBack());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
