/*
 * Logs one client in, then a Peer enters the same map with a second role whose level is set to 7
 * on StandIn's side. The client selects that player by tapping it and opens its status through the
 * 查看 button and menu. Window 7 must then show 10 in var 0, and the player's name and level in grid
 * cells 1 and 3.
 */
package work;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.MapEx;
import work.gameobj.MapObject;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.Grid;

/** J40 another player's status: target the player, 查看 -> its menu -> 查看 (1303/1, window 7 type 10). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherStatusTest {
	@Test
	public void lookAtAnotherPlayer() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = Steps.enterGame(host, "look1", "secret1", "loo侠");
		Peer peer = new Peer("looker2", "路人甲", true); // 另一个玩家进了同一张图
		StandIn.Role q = StandIn.roles.get(peer.id);
		// Set after the Peer is created but before the status request, so the "7" asserted below
		// can only come from this field.
		q.level = 7;
		Steps.waitFor(host, () -> EntityManager.getOtherPlayer(q.id) != null, 3000);
		host.pause(500);
		MapObject o = EntityManager.getOtherPlayer(q.id);
		MapEx m = MapEx.getInstance();
		// World coordinates are converted to screen coordinates, and the tap goes 12 px above the
		// foot point so it hits the other player's body rather than the user's own.
		host.tap(m.worldtoscreenPosX(o.m_Left), m.worldtoscreenPosY(o.m_Top) - 12); // 选中 (点中的是他, 不是自己)
		Steps.waitFor(host, () -> MapObject.getFocusedMapObject() == o, 3000);
		host.tap(330, 557); // 查看
		InGame.pick(host, 0); // 查看
		// A non-null cell 0 shows that the grid has been filled, not merely that the window
		// exists.
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(7) != null
				&& ((Grid) CtrlManager.QueryCustomScreen(7).getCtrl(7007)).getGridObj(0) != null, 3000);
		CustomScreen cs = CtrlManager.QueryCustomScreen(7);
		assertEquals(10, cs.getVarAt(0).getData());
		assertEquals("路人甲", ((Grid) cs.getCtrl(7007)).getGridObj(1).getString());
		assertEquals("7", ((Grid) cs.getCtrl(7007)).getGridObj(3).getString());
		host.pause(300);
		host.shot("other-status");
	}
}
