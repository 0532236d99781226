package com.jalrenix.pc;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.AoaServer;
import standin.InnovalueServer;

// The README's start: stand-in servers on 127.0.0.1, MainActivity in the host, and what the app shows printed.
// With -Did=... -Dpw=... it types them into the login screen and presses its button.
// mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Did=hong -Dpw=hong1234]
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		Host.start();
		InnovalueServer inno = InnovalueServer.start(0, new File("stubs/data/innovalue.json"));
		System.setProperty("innovalue.server", "http://127.0.0.1:" + inno.port() + "/");
		AoaServer aoa = AoaServer.start(0, new File("stubs/data/aoa.json"));
		System.setProperty("aoa.server", "http://127.0.0.1:" + aoa.port());
		System.setProperty("aoa.server.test", "http://127.0.0.1:" + aoa.port());
		try {
			Activity screen = open(Robolectric.buildActivity(MainActivity.class).setup().get());
			String id = System.getProperty("id");
			if (screen == null)
				return;
			print(screen);
			if (id == null)
				return;
			System.out.println("-- typing id " + id + " and a password, pressing the button");
			Host.login(screen, id, System.getProperty("pw", ""));
			Activity home = open(screen);
			if (home != null) {
				String first = Host.texts(home.getWindow().getDecorView());
				Host.await(() -> !Host.texts(home.getWindow().getDecorView()).equals(first));
				print(home);
			}
		} finally {
			Host.stop();
			inno.stop();
			aoa.stop();
		}
	}

	// The activity the app opens from this one; if it opens none, prints this one's dialog and message.
	private static Activity open(Activity from) throws Exception {
		Activity next = Host.next();
		if (next == null) {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing())
				System.out.println("== dialog\n" + Host.texts(d.getWindow().getDecorView()));
			System.out.println("== " + from.getClass().getSimpleName() + (from.isFinishing() ? " (closed)" : "") + "\n"
					+ (ShadowToast.getLatestToast() == null ? "" : "message: " + ShadowToast.getTextOfLatestToast()));
		}
		return next;
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + "\n" + Host.texts(a.getWindow().getDecorView()));
	}
}
