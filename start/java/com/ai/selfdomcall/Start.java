/*
 * Drives the app under Robolectric from step strings: main() runs Run through JUnit and exits 1 on
 * any failure, and Run reads its steps from the start.args system property. A step either launches
 * an activity named by its simple class name or acts on the phone: broadcasts, preferences, calls,
 * clicks, typing, keys or a gallery answer. After each step settle() pumps the main looper and
 * plays the system's part, starting and stopping CallService, pushing the app's own activities
 * onto a screen stack and popping finished ones with their results. report() then prints only what
 * is new, and shot() draws the shown windows to a PNG.
 */
package com.ai.selfdomcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ai.selfdomcall.stubs.ContactsStandIn;
import com.ai.selfdomcall.stubs.FileServer;
import com.hweiw2.aap.Pumm;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;

/**
 * The start: runs the app in Robolectric, which plays the phone, one step per argument, and
 * after each step prints what the app showed (toasts), started, broadcast and scheduled. The
 * activities it starts are followed, and their results handed back. See the README for the steps.
 */
public class Start {

	/**
	 * The exit status is 0 only when every test in Run passed; each failure's stack trace goes to
	 * standard error.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Run is a JUnit test so Robolectric's runner builds the Android environment; 360x640 dp at
	 * xhdpi (2x) is 720x1280 pixels, matching WIDTH and HEIGHT, and native graphics mode makes
	 * bitmaps really draw.
	 */
	@RunWith(RobolectricTestRunner.class)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		static final String PKG = "com.ai.selfdomcall";

		/**
		 * One entry of the activity stack: its controller, the request code it was started with
		 * (-1 when no result is wanted), and a pick intent sent to another app that still awaits
		 * its answer.
		 */
		static class Screen {
			ActivityController<? extends Activity> controller;
			int requestCode = -1;
			Intent pendingPick;

			Activity activity() {
				return controller.get();
			}
		}

		Application app;
		/**
		 * The deque's head is the top screen: push and peek work at the front, so iteration runs
		 * from the top down.
		 */
		final Deque<Screen> screens = new ArrayDeque<Screen>();
		/**
		 * A single CallService instance: created by the first start seen and reset to null when a
		 * stop is seen.
		 */
		ServiceController<CallService> service;
		/**
		 * startId numbers each startCommand; the three seen counters mark how many toasts,
		 * broadcasts and alarms report() has already printed.
		 */
		int startId, toastsSeen, broadcastsSeen, alarmsSeen;
		/**
		 * The lock state last printed, so report() prints only changes.
		 */
		boolean screenLocked;
		/** The intents the app started, in order. */
		final List<Intent> started = new ArrayList<Intent>();
		/** Prints nothing (for the tests). */
		boolean quiet;
		/** The phone's sticky battery state, delivered to each screen as it comes up. */
		Intent battery;

		@Test
		public void run() throws Exception {
			// begin() must come first: steps rely on the application, the contacts provider and
			// the default battery.
			begin();
			List<String> steps = new ArrayList<String>();
			boolean namesActivity = false;
			// Blank tokens from the split are skipped, including the one an empty property gives.
			for (String step : System.getProperty("start.args", "").trim().split("\\s+")) {
				if (step.length() > 0)
					steps.add(step);
				namesActivity |= activityClass(step) != null;
			}
			// When no step names an activity, MainActivity goes first, e.g. "click=set_btn" alone
			// runs MainActivity, then the click.
			if (!namesActivity)
				steps.add(0, "MainActivity");
			does(steps.toArray(new String[0]));
			// A final picture is written unless the last step already took one or no screen is
			// open.
			if (!screens.isEmpty() && !steps.get(steps.size() - 1).startsWith("shot="))
				shot("target/start.png");
		}

		/** The phone as it is before the app starts: contacts provider and battery. */
		void begin() {
			app = RuntimeEnvironment.getApplication();
			Robolectric.setupContentProvider(ContactsStandIn.class, ContactsStandIn.AUTHORITY);
			// The starting battery is 80 of 100, unplugged; launch() posts it as a sticky
			// broadcast to each new screen.
			battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100).putExtra("plugged", 0);
		}

		void does(String... steps) throws Exception {
			// Each step is echoed, run and settled, so the next step meets the app at rest.
			for (String step : steps) {
				say("> " + step);
				step(step);
				settle();
			}
		}

		/** The screen on top. */
		Activity top() {
			// Fails with a NullPointerException when no screen is open, since peek() then returns
			// null.
			return screens.peek().activity();
		}

		void say(String line) {
			if (!quiet)
				System.out.println(line);
		}

		Class<? extends Activity> activityClass(String step) {
			// The name is the part before any ! or :, e.g. "ImageFixActivity:saveFileName=..."
			// gives ImageFixActivity; a name that is no Activity subclass in the package gives
			// null.
			String name = step.split("[!:]")[0];
			try {
				return Class.forName(PKG + "." + name).asSubclass(Activity.class);
			} catch (Exception e) {
				return null;
			}
		}

		void step(String step) throws Exception {
			// verb is the text before the first '=' and a holds the rest split on '/', e.g.
			// "touch=image_bg/move/2000/2000" gives verb touch and four arguments.
			int eq = step.indexOf('=');
			String verb = eq < 0 ? step : step.substring(0, eq);
			String[] a = eq < 0 ? new String[0] : step.substring(eq + 1).split("/");
			// Activity names are checked before verbs, so a step naming an activity is never read
			// as a verb.
			Class<? extends Activity> cls = activityClass(step);
			if (cls != null) {
				launch(activityIntent(step, cls), -1);
				return;
			}
			TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
			switch (verb) {
			case "contact":
				ContentValues values = new ContentValues();
				values.put("display_name", a[0]);
				values.put("data1", a[1]);
				if (a.length > 2)
					values.put("sort_key", a[2]);
				app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), values);
				break;
			case "pref":
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
				if (a[1].matches("-?\\d+"))
					editor.putInt(a[0], Integer.parseInt(a[1]));
				else if (a[1].equals("true") || a[1].equals("false"))
					editor.putBoolean(a[0], Boolean.parseBoolean(a[1]));
				else
					editor.putString(a[0], step.substring(eq + 1 + a[0].length() + 1));
				editor.commit();
				break;
			// Writes a picture named by the first argument into TuyaImageManager.TUYA_PATH, in the
			// given hex colour or a default one.
			case "bgfile":
				writePicture(new File(TuyaImageManager.TUYA_PATH + a[0] + ".jpg"), a.length > 1 ? a[1] : "2E7D32");
				break;
			// The new state is kept so later screens get it too, and is posted sticky now for
			// those already open.
			case "battery":
				battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", Integer.parseInt(a[0]))
						.putExtra("scale", 100).putExtra("plugged", Integer.parseInt(a[1]));
				app.sendStickyBroadcast(battery);
				break;
			case "airplane":
				Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, Integer.parseInt(a[0]));
				break;
			// The telephony state is set before the broadcast, so a receiver that asks
			// TelephonyManager already sees the call ringing.
			case "ring":
				shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, a[0]);
				app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
						.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
						.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, a[0]));
				break;
			// Here the broadcast goes first and the state turns off-hook afterwards, with no
			// state-change broadcast.
			case "out":
				app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, a[0]));
				shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
				break;
			case "offhook":
			case "idle":
				boolean offhook = verb.equals("offhook");
				shadowOf(tm).setCallState(offhook ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE);
				app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE,
						offhook ? TelephonyManager.EXTRA_STATE_OFFHOOK : TelephonyManager.EXTRA_STATE_IDLE));
				break;
			// getNextScheduledAlarm() takes the alarm off the shadow's list, so the seen count
			// drops by one, never below 0, to stay in step with it; with no alarm scheduled the
			// step throws.
			case "alarm":
				AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
				ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
				alarmsSeen = Math.max(0, alarmsSeen - 1);
				alarm.operation.send();
				// Idling runs what the fired broadcast posted before its effects are printed.
				shadowOf(Looper.getMainLooper()).idle();
				say("  ad SDK: set up " + (Pumm.context != null) + ", icon " + app.getResources().getResourceEntryName(Pumm.pushAdIcon));
				break;
			case "admin":
				DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
				shadowOf(dpm).setActiveAdmin(new ComponentName(app, LockScreen.class));
				break;
			// Registers camera 0 with a flash unit, so the torch can be switched.
			case "flash":
				CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
				ShadowCameraCharacteristics sc = Shadow.extract(characteristics);
				sc.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
				shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
				break;
			// Serves the folder named by the whole rest of the step and saves the server's URL
			// under ServerFiles.SERVER_URL.
			case "server":
				FileServer server = new FileServer(0, new File(step.substring(eq + 1)));
				say("  server: " + server.url());
				PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerFiles.SERVER_URL, server.url()).commit();
				break;
			// Registers the package with a launcher activity named package.Main under MAIN and
			// LAUNCHER, so the app can find a launch intent for it.
			case "installed":
				PackageInfo info = new PackageInfo();
				info.packageName = a[0];
				info.versionCode = 1;
				shadowOf(app.getPackageManager()).installPackage(info);
				ComponentName launcher = new ComponentName(a[0], a[0] + ".Main");
				shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
				IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
				filter.addCategory(Intent.CATEGORY_LAUNCHER);
				shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
				break;
			case "click":
				find(a[0]).performClick();
				break;
			case "tap":
				tap(step.substring(eq + 1));
				break;
			// Builds the row with no convert view and clicks it at that position with the
			// adapter's item id.
			case "item":
				AdapterView<?> list = (AdapterView<?>) find(a[0]);
				int position = Integer.parseInt(a[1]);
				list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
				break;
			// One event at view-local coordinates: down, move, or any other word as up; down and
			// event time are both now.
			case "touch":
				View view = find(a[0]);
				int action = a[1].equals("down") ? MotionEvent.ACTION_DOWN : a[1].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
				long now = android.os.SystemClock.uptimeMillis();
				MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(a[2]), Float.parseFloat(a[3]), 0);
				view.dispatchTouchEvent(event);
				break;
			// For an AlertDialog a number clicks that list item and a word presses positive for
			// ok, negative for anything else; for other dialogs the word is a view id to click.
			case "dialog":
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog instanceof AlertDialog) {
					AlertDialog alert = (AlertDialog) dialog;
					if (a[0].matches("\\d+")) {
						int item = Integer.parseInt(a[0]);
						alert.getListView().performItemClick(null, item, item);
					} else {
						alert.getButton(a[0].equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
					}
				} else {
					find(a[0]).performClick();
				}
				break;
			// A type step with no text after the id clears the field.
			case "type":
				((TextView) find(a[0])).setText(a.length > 1 ? a[1] : "");
				break;
			// Sends down then up to the top activity; the key is back or a numeric key code.
			case "key":
				Activity top = screens.peek().activity();
				int code = a[0].equals("back") ? KeyEvent.KEYCODE_BACK : Integer.parseInt(a[0]);
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				break;
			case "gallery":
				answerPick(a[0]);
				break;
			case "wait":
				// the phone's time passes for the app's threads too
				Thread.sleep(Long.parseLong(a[0]));
				// The main looper's clock then advances by the same span, running posted work that
				// falls due in it.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(a[0])));
				break;
			case "shot":
				shot(step.substring(eq + 1));
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
		}

		/** Name[!action][:key=value,key=value] */
		Intent activityIntent(String step, Class<? extends Activity> cls) {
			Intent intent = new Intent(app, cls);
			int colon = step.indexOf(':');
			String head = colon < 0 ? step : step.substring(0, colon);
			if (head.contains("!"))
				intent.setAction(head.substring(head.indexOf('!') + 1));
			// Extras are typed as in the pref step: integers, booleans, else strings; each pair
			// splits at its first '=', so a value may hold '=' but not ',', and a pair without '='
			// throws.
			if (colon >= 0) {
				for (String pair : step.substring(colon + 1).split(",")) {
					String[] kv = pair.split("=", 2);
					if (kv[1].matches("-?\\d+"))
						intent.putExtra(kv[0], Integer.parseInt(kv[1]));
					else if (kv[1].equals("true") || kv[1].equals("false"))
						intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
					else
						intent.putExtra(kv[0], kv[1]);
				}
			}
			return intent;
		}

		@SuppressWarnings("unchecked")
		void launch(Intent intent, int requestCode) throws Exception {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!screens.isEmpty()) {
				Activity below = screens.peek().activity();
				if (!below.isFinishing())
					screens.peek().controller.pause().stop();
			}
			Screen screen = new Screen();
			screen.requestCode = requestCode;
			screens.push(screen);
			screen.controller = Robolectric.buildActivity(cls, intent);
			screen.controller.setup();
			// The battery is re-sent after setup so receivers the new screen registered during
			// create or resume get it.
			app.sendStickyBroadcast(battery);
		}

		/** Plays the gallery for the pick the top screen asked for: a picture of that colour, or "cancel". */
		void answerPick(String color) throws Exception {
			Screen screen = screens.peek();
			Intent pick = screen.pendingPick;
			screen.pendingPick = null;
			ShadowActivity shadow = shadowOf(screen.activity());
			// restart() brings the screen back from stop before the result arrives, as on return
			// from another app; it is resumed only if the result did not make it finish.
			screen.controller.restart();
			if (color.equals("cancel")) {
				shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
			} else {
				// A pick that passed an output Uri gets the picture written there and an empty
				// result intent; otherwise the picture goes to picked.jpg in the cache and comes
				// back as the result's data.
				Uri output = pick.getParcelableExtra("output");
				File file = output != null ? new File(output.getPath()) : new File(app.getCacheDir(), "picked.jpg");
				writePicture(file, color);
				shadow.receiveResult(pick, Activity.RESULT_OK, output != null ? new Intent() : new Intent().setData(Uri.fromFile(file)));
			}
			if (!screen.activity().isFinishing())
				screen.controller.resume();
		}

		/**
		 * A 720x1280 picture of the given hex colour with a white circle of radius 200 at its
		 * centre, saved as JPEG at quality 90; parent folders are made first.
		 */
		static void writePicture(File file, String color) throws Exception {
			file.getParentFile().mkdirs();
			Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.parseColor("#" + color));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(360, 640, 200, paint);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}

		/** Lets the app run until it is still: services, started activities, finished ones. */
		void settle() throws Exception {
			// Up to 20 rounds, returning after the first in which nothing was started, stopped or
			// finished; anything still pending after that is left for the next step.
			for (int round = 0; round < 20; round++) {
				// one frame: what was posted runs, and the screen is laid out as a phone would
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
				boolean changed = false;
				Intent intent;
				while ((intent = shadowOf(app).getNextStartedService()) != null) {
					say("  service start: " + intent.getComponent().getShortClassName());
					// One service controller is reused for every start, each with the next
					// startId, as a running service would receive them.
					if (service == null)
						service = Robolectric.buildService(CallService.class, intent).create();
					service.withIntent(intent).startCommand(0, ++startId);
					changed = true;
				}
				while ((intent = shadowOf(app).getNextStoppedService()) != null) {
					say("  service stop: " + intent.getComponent().getShortClassName());
					if (service != null)
						service.destroy();
					service = null;
					changed = true;
				}
				// forResult holds the top screen's next start-for-result record; filterEquals
				// ignores extras, so it matches its intent, which gets the request code, while
				// other intents get -1.
				ShadowActivity.IntentForResult forResult = null;
				while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
					say("  intent: " + intent.toUri(0));
					started.add(intent);
					if (forResult == null && !screens.isEmpty())
						forResult = shadowOf(screens.peek().activity()).getNextStartedActivityForResult();
					int code = -1;
					if (forResult != null && forResult.intent.filterEquals(intent)) {
						code = forResult.requestCode;
						forResult = null;
					}
					ComponentName component = intent.getComponent();
					// The app's own activities become screens; an outside activity started for a
					// result stops the top screen until a gallery step answers; any other outside
					// intent is only recorded.
					if (component != null && component.getClassName().startsWith(PKG)) {
						launch(intent, code);
					} else if (code >= 0) {
						// another app (the gallery) is on top until the pick is answered
						screens.peek().pendingPick = intent;
						screens.peek().controller.pause().stop();
					}
					changed = true;
				}
				// Finished screens are destroyed from the top down; the screen revealed is
				// restarted, given the result when the finished one was started for one, resumed,
				// and sent the battery again.
				while (!screens.isEmpty() && screens.peek().activity().isFinishing()) {
					Screen done = screens.pop();
					say("  finished: " + done.activity().getClass().getSimpleName());
					ShadowActivity doneShadow = shadowOf(done.activity());
					done.controller.pause().stop().destroy();
					// A revealed screen that is finishing too is skipped here and popped by the
					// next pass of the loop.
					if (!screens.isEmpty() && !screens.peek().activity().isFinishing()) {
						Screen back = screens.peek();
						back.controller.restart();
						if (done.requestCode >= 0)
							shadowOf(back.activity()).receiveResult(done.controller.getIntent(), doneShadow.getResultCode(), doneShadow.getResultIntent());
						back.controller.resume();
						app.sendStickyBroadcast(battery);
					}
					changed = true;
				}
				report();
				if (!changed)
					return;
			}
		}

		void report() throws Exception {
			boolean locked = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
			if (locked != screenLocked)
				say(locked ? "  screen locked" : "  screen unlocked");
			screenLocked = locked;
			List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
			for (; toastsSeen < toasts.size(); toastsSeen++) {
				// The toast's text is read from ShadowToast's private field by reflection.
				Field text = ShadowToast.class.getDeclaredField("text");
				text.setAccessible(true);
				say("  toast: " + text.get(Shadow.extract(toasts.get(toastsSeen))));
			}
			List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
			for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
				Intent b = broadcasts.get(broadcastsSeen);
				String action = String.valueOf(b.getAction());
				// Battery, phone-state and outgoing-call broadcasts are left out, as the runner
				// sends them itself; an intent with no action is named by its component.
				if (!action.equals(Intent.ACTION_BATTERY_CHANGED) && !action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
						&& !action.equals(Intent.ACTION_NEW_OUTGOING_CALL))
					say("  broadcast: " + (b.getAction() != null ? action : b.getComponent().getShortClassName()) + " " + b.getExtras());
			}
			List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
			for (; alarmsSeen < alarms.size(); alarmsSeen++)
				say("  alarm at " + new Date(alarms.get(alarmsSeen).triggerAtTime));
		}

		/** The windows now on the screen, bottom first: the top activity, then the windows added over it. */
		List<View> windows() throws Exception {
			// Reads WindowManagerGlobal's private list of root views by reflection; of the
			// activities only the top screen's decor is kept, then every other visible root in the
			// order added, such as a dialog over it.
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Field field = global.getDeclaredField("mViews");
			field.setAccessible(true);
			@SuppressWarnings("unchecked")
			List<View> all = new ArrayList<View>((List<View>) field.get(global.getMethod("getInstance").invoke(null)));
			List<View> shown = new ArrayList<View>();
			List<View> decors = new ArrayList<View>();
			for (Screen s : screens)
				decors.add(s.activity().getWindow().getDecorView());
			if (!screens.isEmpty())
				shown.add(decors.get(0));
			for (View v : all)
				if (!decors.contains(v) && v.getVisibility() == View.VISIBLE)
					shown.add(v);
			return shown;
		}

		View find(String idName) throws Exception {
			// Searches the windows topmost first, so a view in a dialog wins over one with the
			// same id beneath it.
			int id = app.getResources().getIdentifier(idName, "id", PKG);
			List<View> windows = windows();
			for (int i = windows.size() - 1; i >= 0; i--) {
				View found = windows.get(i).findViewById(id);
				if (found != null)
					return found;
			}
			throw new IllegalArgumentException("no view " + idName);
		}

		/** Taps the shown text: its list row, or the nearest clickable view around it. */
		void tap(String text) throws Exception {
			// Needs an exact match of a shown text, then walks up from it: a parent AdapterView
			// gets an item click on the row holding it, else the first clickable view on the way,
			// the text view itself included, is clicked.
			List<View> windows = windows();
			for (int i = windows.size() - 1; i >= 0; i--) {
				ArrayList<View> found = new ArrayList<View>();
				windows.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
				for (View v : found) {
					if (!v.isShown() || !((TextView) v).getText().toString().equals(text))
						continue;
					for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
						View parent = (View) child.getParent();
						if (parent instanceof AdapterView) {
							AdapterView<?> list = (AdapterView<?>) parent;
							int position = list.getPositionForView(child);
							list.performItemClick(child, position, list.getItemIdAtPosition(position));
							return;
						}
						if (child.isClickable()) {
							child.performClick();
							return;
						}
					}
				}
			}
			throw new IllegalArgumentException("no text " + text);
		}

		static final int WIDTH = 720, HEIGHT = 1280;

		/** The windows, measured and laid out on the 720x1280 screen as a phone would. */
		List<View> laidOut() throws Exception {
			List<View> windows = windows();
			for (View v : windows) {
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				// Roots without layout params fill the screen; others use their own width and
				// height through spec().
				v.measure(lp == null ? spec(-1, WIDTH) : spec(lp.width, WIDTH), lp == null ? spec(-1, HEIGHT) : spec(lp.height, HEIGHT));
				v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			}
			return windows;
		}

		void shot(String file) throws Exception {
			Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.BLACK);
			List<String> texts = new ArrayList<String>();
			for (View v : laidOut()) {
				collectTexts(v, texts);
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				canvas.save();
				// Each window is centred, so a smaller dialog sits mid-screen; a dimming window
				// shorter than the screen first darkens everything drawn before it.
				canvas.translate((WIDTH - v.getMeasuredWidth()) / 2f, (HEIGHT - v.getMeasuredHeight()) / 2f);
				if (lp instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) lp).dimAmount > 0 && v.getMeasuredHeight() < HEIGHT)
					canvas.drawColor(0x88000000);
				v.draw(canvas);
				canvas.restore();
			}
			say("  screen:");
			for (String text : texts)
				say("    " + text);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			say("  picture: " + new File(file).getAbsolutePath());
		}

		/**
		 * WRAP_CONTENT may grow up to max; a positive size is exact, and MATCH_PARENT (-1) or 0
		 * takes all of max, e.g. spec(-2, 720) is at most 720 and spec(-1, 720) exactly 720.
		 */
		static int spec(int size, int max) {
			if (size == ViewGroup.LayoutParams.WRAP_CONTENT)
				return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
			return View.MeasureSpec.makeMeasureSpec(size > 0 ? size : max, View.MeasureSpec.EXACTLY);
		}

		/** The texts shown now, windows bottom first. */
		List<String> texts() throws Exception {
			List<String> texts = new ArrayList<String>();
			for (View v : laidOut())
				collectTexts(v, texts);
			return texts;
		}

		/**
		 * A view that is not VISIBLE is skipped with its whole subtree; line breaks become " / "
		 * so each text prints on one line.
		 */
		static void collectTexts(View v, List<String> texts) {
			if (v.getVisibility() != View.VISIBLE)
				return;
			if (v instanceof TextView && ((TextView) v).getText().length() > 0)
				texts.add(((TextView) v).getText().toString().replace("\n", " / "));
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
					collectTexts(((ViewGroup) v).getChildAt(i), texts);
		}
	}
}
