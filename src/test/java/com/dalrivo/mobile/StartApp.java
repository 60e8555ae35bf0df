package com.dalrivo.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.dalrivo.mobile.action.UserLoginAction;
import com.dalrivo.mobile.model.Memory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (run by name; `mvn test` doesn't pick it up): starts the backend's stand-in,
 * launches the manifest's launcher activity, runs the clock past the splash and prints the screen
 * it lands on and the texts it shows. -Dlogin=mobile:password stores a log-in first.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String login = System.getProperty("login", "");
		if (login.contains(":")) {
			new UserLoginAction(null).saveUserInfo(app, login.substring(0, login.indexOf(':')),
					login.substring(login.indexOf(':') + 1));
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Follow the screens the app starts until it settles.
		for (Intent next = null; ; screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get()) {
			advance(4000);
			long end = System.currentTimeMillis() + 2000;
			waitFor(() -> System.currentTimeMillis() > end);
			if ((next = started(screen)) == null) {
				break;
			}
		}
		StringBuilder out = new StringBuilder("\n===== backend " + backend.getServiceUrl() + "\n===== screen "
				+ screen.getLocalClassName() + (Memory.isLogin ? ", logged in as " + Memory.mobile : ", visitor") + "\n");
		texts(screen.getWindow().getDecorView(), out);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				out.append("===== dialog\n");
				texts(d.getWindow().getDecorView(), out);
			}
		}
		if (toast() != null) {
			out.append("===== toast\n  ").append(toast()).append('\n');
		}
		System.out.println(out);
	}

	/** The visible texts under v, and the links of a gallery's adverts. */
	private static void texts(View v, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof Gallery) {
			// each advert opens its link when tapped
			Gallery g = (Gallery) v;
			for (int i = 0; i < g.getCount(); i++) {
				g.performItemClick(null, i, i);
				Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				out.append("  [advert ").append(i + 1).append(" -> ").append(link.getDataString()).append("]\n");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
