package work;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import base.utils.RMS;
import work.api.Const;
import work.highwnd.InputForm;
import work.mainjt.Ajt.MyMidlet;
import work.mainjt.Engine;
import work.mainjt.MyGameCanvas;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.ScreenBase;
import work.ui.TextEx;

/**
 * Does the host's part for MyMidlet under Robolectric: creates the activity, hands the canvas its
 * surface (ShadowFrameSurfaceView), lets the game thread run, and passes taps, keys and the
 * InputForm's text in as Android would.
 */
public class GameHost {
	public final MyMidlet midlet;
	public final MyGameCanvas canvas;

	public GameHost() {
		this(null);
	}

	/** before runs once the activity exists and before the game thread starts (e.g. to seed RMS). */
	public GameHost(Runnable before) {
		midlet = Robolectric.buildActivity(MyMidlet.class).setup().get();
		canvas = MyMidlet.m_Gamecan;
		if (before != null) {
			before.run();
		}
		canvas.surfaceCreated(ShadowFrameSurfaceView.HOLDER);
		pause(300);
	}

	/** Down and up at logical 360x640 coordinates. */
	public void tap(int x, int y) {
		settle();
		touch(MotionEvent.ACTION_DOWN, x, y);
		pause(60);
		touch(MotionEvent.ACTION_UP, x, y);
		pause(250);
	}

	/** Down at (x1, y1), moves to (x2, y2) in two steps, up there. */
	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		pause(30);
		touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		pause(30);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		pause(300);
		touch(MotionEvent.ACTION_UP, x2, y2);
		pause(250);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		canvas.onTouchEvent(e);
		e.recycle();
	}

	/** ok, back, menu, left, right, up, down, star, pound or a digit. */
	public void key(String name) {
		int code = keyCode(name);
		settle();
		canvas.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		pause(60);
		canvas.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		pause(250);
		// a slow game loop may not have seen the key yet: a next key would overwrite it
		for (int i = 0; i < 40 && MyGameCanvas.m_clickKeyCode != 0; i++) {
			pause(50);
		}
	}

	static int keyCode(String name) {
		switch (name) {
		case "ok": return KeyEvent.KEYCODE_DPAD_CENTER;
		case "back": return KeyEvent.KEYCODE_BACK;
		case "menu": return KeyEvent.KEYCODE_MENU;
		case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
		case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
		case "up": return KeyEvent.KEYCODE_DPAD_UP;
		case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
		case "star": return KeyEvent.KEYCODE_STAR;
		case "pound": return KeyEvent.KEYCODE_POUND;
		default: return KeyEvent.KEYCODE_0 + Integer.parseInt(name);
		}
	}

	/**
	 * Fills the open InputForm (b goes to the second field of the login form) and confirms it; a
	 * null a cancels the form, and "back" closes it with the system back key. Returns the form.
	 */
	public InputForm text(String a, String b) {
		Intent intent = null;
		for (int i = 0; i < 150 && intent == null; i++) {
			intent = shadowOf(midlet).getNextStartedActivity();
			if (intent == null) {
				pause(100);
			} else if (intent.getComponent() == null
					|| !intent.getComponent().getClassName().equals(InputForm.class.getName())) {
				intent = null; // another activity (permission request, browser): not the form
			}
		}
		if (intent == null) {
			throw new IllegalStateException("no InputForm is open");
		}
		InputForm form = Robolectric.buildActivity(InputForm.class, intent).setup().get();
		EditText second = form.findViewById(work.mainjt.Ajt.R.id.EditText02);
		if (a == null) {
			form.findViewById(work.mainjt.Ajt.R.id.button3).performClick();
		} else if (a.equals("back")) {
			form.onBackPressed();
		} else {
			((EditText) form.findViewById(work.mainjt.Ajt.R.id.EditText01)).setText(a);
			if (second != null && b != null) {
				second.setText(b);
			}
			form.findViewById(work.mainjt.Ajt.R.id.button2).performClick();
		}
		// Back on the game's surface, as the system recreates it after the form.
		canvas.surfaceCreated(ShadowFrameSurfaceView.HOLDER);
		pause(300);
		return form;
	}

	/** Taps the middle of control id of window wnd, where it is drawn. */
	public void tapCtrl(int wnd, int id) {
		ScreenBase c = CtrlManager.QueryCustomScreen(wnd).getCtrl(id);
		tap(c.px - c.getCtrlMovePx() + c.width / 2, c.py - c.getCtrlMovePy() + c.height / 2);
	}

	/** Lets the game run until cond holds (true) or ms have passed (false). */
	public boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			pause(50);
		}
		return true;
	}

	/** Lets the game run until cond holds; fails after 15 s (frames are slow on a busy machine). */
	public void await(String what, BooleanSupplier cond) {
		if (!waitFor(cond, 15000)) {
			try {
				shot("failed");
			} catch (Exception e) {
				// the message below is what matters
			}
			throw new AssertionError("never came: " + what + " (frame in target/play/failed.png)");
		}
	}

	/** Waits out the logo and the splash, until the login window takes input. */
	public void pastLogo() {
		if (!waitFor(() -> !Engine.m_openLog, 20000)) {
			throw new IllegalStateException("the logo never ended");
		}
		pause(200);
	}

	/**
	 * Lets the game run ms, and as many frames as ms holds at Const.MS_PER_FRAME while its loop
	 * runs (at most ten times as long), so a busy machine's slow frames still see the same work.
	 */
	public void pause(long ms) {
		long start = System.currentTimeMillis(), end = start + ms;
		int frames = ShadowFrameSurfaceView.HOLDER.posted + (int) (ms / work.api.Const.MS_PER_FRAME);
		while (System.currentTimeMillis() < end || MyGameCanvas.m_mainGameThreadbool
				&& ShadowFrameSurfaceView.HOLDER.posted < frames && System.currentTimeMillis() < start + 10 * ms) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public Bitmap frame() {
		return ShadowFrameSurfaceView.HOLDER.frame();
	}

	/** Saves the last frame to target/play/NAME.png. */
	public File shot(String name) throws Exception {
		File f = new File("target/play/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** As a user would, waits (at most 5 s) while the game shows its wait spinner and drops input. */
	private void settle() {
		for (int i = 0; i < 50 && (waiting("isConnectNowTime") || waiting("isTalkNpc")); i++) {
			pause(100);
		}
	}

	static boolean waiting(String flag) {
		try {
			Field f = MyGameCanvas.class.getDeclaredField(flag);
			f.setAccessible(true);
			return f.getBoolean(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the game run until cond holds (at most 8 s), else fails. */
	public void await(java.util.function.BooleanSupplier cond) {
		for (long end = System.currentTimeMillis() + 8000; !cond.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("still not so after 8 s");
			}
			pause(100);
		}
	}

	/** From boot to the login window with the privacy agreement accepted (its box answered by keys). */
	public void agree() {
		pause(3000);
		for (int i = 0; i < 30 && CtrlManager.QueryCustomScreen(1) == null; i++) {
			key("ok");
			pause(700);
		}
		key("ok");
		await(() -> "1".equals(RMS.loadRms(Const.strRMS_blackHoleStudio, 1)));
	}

	/** What a control of an open window shows (a TextEx: its strings joined); null when not there. */
	public static String shown(int wnd, int ctrl) {
		CustomScreen cs = CtrlManager.QueryCustomScreen(wnd);
		ScreenBase b = cs == null ? null : cs.getCtrl(ctrl);
		if (!(b instanceof TextEx)) {
			return b == null ? null : b.getString();
		}
		try {
			Field f = TextEx.class.getDeclaredField("strs");
			f.setAccessible(true);
			return String.join("", (Vector<String>) f.get(b));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
