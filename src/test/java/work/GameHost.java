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

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import work.highwnd.InputForm;
import work.mainjt.Ajt.MyMidlet;
import work.mainjt.MyGameCanvas;

/**
 * Does the host's part for MyMidlet under Robolectric: creates the activity, hands the canvas its
 * surface (ShadowFrameSurfaceView), lets the game thread run, and passes taps, keys and the
 * InputForm's text in as Android would.
 */
public class GameHost {
	public final MyMidlet midlet;
	public final MyGameCanvas canvas;

	public GameHost() {
		midlet = Robolectric.buildActivity(MyMidlet.class).setup().get();
		canvas = MyMidlet.m_Gamecan;
		canvas.surfaceCreated(ShadowFrameSurfaceView.HOLDER);
		pause(300);
	}

	/** Down and up at logical 360x640 coordinates. */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		pause(60);
		touch(MotionEvent.ACTION_UP, x, y);
		pause(250);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		canvas.onTouchEvent(e);
		e.recycle();
	}

	/** ok, back, menu, left, right, up, down or a digit. */
	public void key(String name) {
		int code = keyCode(name);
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
		default: return KeyEvent.KEYCODE_0 + Integer.parseInt(name);
		}
	}

	/** Fills the open InputForm (b goes to the second field of the login form) and confirms it. */
	public void text(String a, String b) {
		Intent intent = null;
		for (int i = 0; i < 50 && intent == null; i++) {
			intent = shadowOf(midlet).getNextStartedActivity();
			if (intent == null) {
				pause(100);
			}
		}
		if (intent == null) {
			throw new IllegalStateException("no InputForm is open");
		}
		InputForm form = Robolectric.buildActivity(InputForm.class, intent).setup().get();
		((EditText) form.findViewById(work.mainjt.Ajt.R.id.EditText01)).setText(a);
		EditText second = form.findViewById(work.mainjt.Ajt.R.id.EditText02);
		if (second != null && b != null) {
			second.setText(b);
		}
		form.findViewById(work.mainjt.Ajt.R.id.button2).performClick();
		// Back on the game's surface, as the system recreates it after the form.
		canvas.surfaceCreated(ShadowFrameSurfaceView.HOLDER);
		pause(300);
	}

	public void pause(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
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
}
