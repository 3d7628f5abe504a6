package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import work.ui.CtrlManager;

/** J01 boot, J02 logo and "press any key". */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void bootShowsTheLoginWindow() throws Exception {
		ShadowLog.stream = System.out;
		GameHost host = new GameHost();
		host.pause(2000);
		host.shot("start0");
		assertNotNull(CtrlManager.QueryCustomScreen(2));
		host.key("ok");
		host.pause(1000);
		host.shot("start1");
	}
}
