package work;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surface: Robolectric's holder gives no canvas, so this one draws each frame on a
 * 360x640 Bitmap and keeps a copy of the last frame posted.
 */
@Implements(SurfaceView.class)
public class ShadowFrameSurfaceView extends ShadowSurfaceView {
	public static final FrameHolder HOLDER = new FrameHolder();
	/** When not null, every frame posted is added to it (frames drawn outside the game loop). */
	public static volatile java.util.List<Bitmap> kept;

	@Implementation
	protected android.view.SurfaceHolder getHolder() {
		return HOLDER;
	}

	public static class FrameHolder extends FakeSurfaceHolder {
		private final Bitmap drawing = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		private Bitmap shown = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		public volatile int posted;

		@Override
		public Canvas lockCanvas() {
			return new Canvas(drawing);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			if (canvas != null) {
				shown = drawing.copy(Bitmap.Config.ARGB_8888, false);
				posted++;
				if (kept != null) {
					kept.add(shown);
				}
			}
		}

		public synchronized Bitmap frame() {
			return shown;
		}
	}
}
