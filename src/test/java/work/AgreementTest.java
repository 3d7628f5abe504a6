package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.MyLong;
import base.utils.RMS;
import work.api.Const;
import work.ui.CtrlManager;
import work.ui.StringList;

/** J03: decline, view and accept the privacy agreement; untick it; other buttons wait for it. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgreementTest {
	static String flag() {
		return RMS.loadRms(Const.strRMS_blackHoleStudio, 1);
	}

	static String tick() {
		return CtrlManager.QueryCustomScreen(2).getCtrl(2022).getString();
	}

	/** The first key on a fresh login window brings the agreement box. */
	static void ask(GameHost host) {
		host.await("login window", () -> CtrlManager.QueryCustomScreen(2) != null);
		assertEquals(0L, ((MyLong) CtrlManager.QueryCustomScreen(2).getVarAt(2)).lData);
		host.key("ok");
		host.await("agreement box", () -> CtrlManager.QueryCustomScreen(1) != null);
	}

	@Test
	public void declineViewAcceptUntick() throws Exception {
		GameHost host = new GameHost();
		host.pastLogo();
		ask(host);
		assertNull(flag());
		// decline: the login window starts over with a message
		host.tapCtrl(1, 1005);
		host.await("message", () -> CtrlManager.QueryCustomScreen(50) != null);
		assertNull(flag());
		host.await("message gone", () -> CtrlManager.QueryCustomScreen(50) == null);
		// view: choice 2 opens the agreement's address and starts over
		ask(host);
		host.key("down");
		host.await("choice 2", () -> ((StringList) CtrlManager.QueryCustomScreen(1).getCtrl(1006)).getSel() == 1);
		host.key("ok");
		host.await("box closed", () -> CtrlManager.QueryCustomScreen(1) == null);
		Intent view = shadowOf(host.midlet).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://docs.example/doc/agreement", view.getDataString());
		assertNull(flag());
		// accept by touch: the flag is stored and the tick shows
		ask(host);
		host.tapCtrl(1, 1004);
		host.await("box closed", () -> CtrlManager.QueryCustomScreen(1) == null);
		assertEquals("1", flag());
		assertEquals("[√]同意隐私协议", tick());
		// untick: the flag is cleared, and then help asks for the agreement instead of opening
		host.tapCtrl(2, 2022);
		host.await("unticked", () -> "0".equals(flag()));
		assertEquals("[  ]同意隐私协议", tick());
		host.tapCtrl(2, 2013);
		host.await("asked again", () -> CtrlManager.QueryCustomScreen(1) != null);
		assertNull(CtrlManager.QueryCustomScreen(110));
	}
}
