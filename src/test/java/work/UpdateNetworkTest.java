package work;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.RMS;
import work.api.Const;
import work.ui.CtrlManager;

/** J07 network type, J14 update check (no update; then, with the stand-in's newest version set higher, the client is sent to the download). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateNetworkTest {
	@Test
	public void networkThenUpdate() throws Exception {
		StandIn.startAll();
		GameHost host = new GameHost();
		host.agree();
		host.tap(178, 434); // 网络设置
		host.await(() -> CtrlManager.QueryCustomScreen(1) != null);
		host.tap(180, 321); // cmwap
		host.tap(100, 440); // 确定
		host.await(() -> "2".equals(RMS.loadRms(Const.strRMS_NetSet, 1)));
		assertEquals("网络：cmnet", CtrlManager.QueryCustomScreen(2).getCtrl(2005).getString()); // the code keeps cmnet

		host.tap(178, 526); // 检查更新
		host.await(() -> "当前已是最新版本，无需更新".equals(GameHost.shown(50, 50001)));
		host.key("ok");
		System.setProperty("standin.newest", "" + (Const.ClientVec + 1)); // the stand-in's setting: a newer client is out
		host.tap(178, 526);
		host.await(() -> "发现新版本，是否现在更新？".equals(GameHost.shown(1, 1001)));
		host.tap(100, 440); // 确定 on 立即更新
		host.await(() -> host.midlet.isFinishing());
		Intent view = shadowOf(host.midlet).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:18080/update", view.getDataString());
	}
}
