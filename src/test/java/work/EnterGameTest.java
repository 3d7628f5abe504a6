package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.RMS;
import work.api.Const;
import work.gameobj.EntityManager;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.gameobj.Npc;
import work.gameobj.User;
import work.mainjt.Engine;
import work.mainjt.GameScreen;
import work.mainjt.MyGameCanvas;
import work.ui.CtrlManager;

/** J17 select a role and enter the game, J20 the loading screen drawn meanwhile, J87 the skill-effect table and probes. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnterGameTest {
	@Test
	public void enterTheMap() throws Exception {
		StandIn.startAll();
		StandIn.Account a = new StandIn.Account("player1", "secret1", false);
		a.slots[0] = new StandIn.Role(a, "小刀", 1, 21, 0);
		GameHost host = new GameHost();
		Steps.logIn(host, "player1", "secret1");
		List<Bitmap> frames = new Vector<>();
		ShadowFrameSurfaceView.kept = frames;
		Steps.enterGame(host);
		Steps.waitFor(host, () -> EntityManager.s_NpcDB.size() == 6, 3000);
		ShadowFrameSurfaceView.kept = null;

		// J20: the loading bar (green from x 60 to 60 + percent * 2.4, marker, grey beyond) at 10 % and 60 %
		assertTrue(frames.stream().anyMatch(f -> bar(f, 75) && !bar(f, 150)));
		assertTrue(frames.stream().anyMatch(f -> bar(f, 190) && !bar(f, 250)));
		assertEquals(0, MyGameCanvas.loadPercent); // handed over to the game screen
		assertNull(CtrlManager.QueryCustomScreen(61));

		// J17: the map, the user where the server put her, the NPCs and monsters, the HUD
		assertNotNull(CtrlManager.QueryCustomScreen(3));
		MapEx map = MapEx.getInstance();
		assertEquals(1001, map.m_ID);
		assertEquals(30, map.cols);
		User u = EntityManager.s_pUser;
		assertEquals("小刀", u.getName());
		assertEquals(12, u.m_ucmapX);
		assertEquals(13, u.m_ucmapY);
		assertEquals(java.util.stream.Stream.of(StandIn.NPCS, StandIn.MONSTERS).flatMap(java.util.Arrays::stream)
				.filter(n -> n[1] == 1001).count(), EntityManager.s_NpcDB.size()); // NPCs and monsters of map 1001
		Npc smith = EntityManager.getNpc(900003);
		int ux = u.m_Left - map.m_Left, uy = u.m_Top - map.m_Top, nx = smith.m_Left - map.m_Left, ny = smith.m_Top - map.m_Top;
		Steps.waitFor(host, () -> px(host.frame(), nx, ny - 20) == 0x8B5A2B, 3000);
		assertEquals(0x2980B9, px(host.frame(), ux, uy - 12)); // her body (job 2)
		assertEquals(0x8B5A2B, px(host.frame(), nx, ny - 20)); // the smith
		assertEquals(0, ((MapObject) EntityManager.getNpc(910001)).getCampRelationShip()); // a monster: hostile
		assertNotNull(GameScreen.getInstance().getCtrl(3009));
		assertEquals(0x1B2A3A, px(host.frame(), 20, 525)); // the HUD strip below the map
		host.shot("in-game");

		// J87: the login started the connection probe; entering asked for the skill-effect table
		// with version 0 (none held) and keeps the table it got for the next start
		assertTrue(Engine.haveTestConn);
		assertTrue(StandIn.conns.stream().anyMatch(c -> Integer.valueOf(0).equals(c.beats.get(6))));
		Steps.waitFor(host, () -> RMS.loadRms(Const.strRMS_SkillData, 1) != null, 3000);
		byte[] table = Base64.decode(RMS.loadRms(Const.strRMS_SkillData, 1), Base64.NO_WRAP);
		assertEquals(StandIn.SKILL_TABLE_VERSION, new DataInputStream(new ByteArrayInputStream(table)).readShort());
	}

	static boolean bar(Bitmap f, int x) {
		return px(f, x, 632) == 0x2ECC40;
	}

	static int px(Bitmap f, int x, int y) {
		return f.getPixel(x, y) & 0xffffff;
	}
}
