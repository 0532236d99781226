package com.jalrenix.pc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.UserServer;

// The host's side for tests and the start: starts the stand-in servers in-process and points the app's settings at them,
// waits for the app's worker threads, follows the activities it starts and reads its screens.
public class Host {
	public static UserServer user;

	public static void start() throws IOException {
		user = UserServer.start(0, new File("stubs/data/users.json"));
		System.setProperty("pc.server", "http://127.0.0.1:" + user.port() + "/");
	}

	public static void stop() {
		user.stop();
	}

	// Runs the main looper until done holds, for 5 s at most.
	public static boolean await(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 5000; ; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	// The activity the app starts next (set up as the host does), or null if it starts none within 5 s.
	@SuppressWarnings("unchecked")
	public static Activity next() throws ClassNotFoundException {
		Intent[] it = new Intent[1];
		if (!await(() -> (it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null))
			return null;
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(it[0].getComponent().getClassName());
		return Robolectric.buildActivity(c, it[0]).setup().get();
	}

	// Types the id and password into the login screen's fields and presses its button.
	public static void login(Activity screen, String id, String pw) {
		List<EditText> fields = views(screen.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText(id);
		fields.get(1).setText(pw);
		views(screen.getWindow().getDecorView(), Button.class).get(0).performClick();
	}

	// The visible views of the type in the tree, in order.
	public static <T extends View> List<T> views(View v, Class<T> type) {
		List<T> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (type.isInstance(v))
			out.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(views(((ViewGroup) v).getChildAt(i), type));
		return out;
	}

	// The texts a person sees, one line each (a field's hint in brackets while it is empty).
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : views(root, TextView.class))
			if (t.getText().length() > 0)
				sb.append(t.getText()).append('\n');
			else if (t.getHint() != null)
				sb.append('[').append(t.getHint()).append("]\n");
		return sb.toString();
	}
}
