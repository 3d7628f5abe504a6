/*
 * Binds the learned skill to the first shortcut slot through the menus: the skill window, shortcut
 * window 122, then picker window 93 on its skill page, then save. The binding is checked in three
 * places: StandInChar's key list, the client's shortcut entry 28, and the image of HUD button
 * 3028.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.mainjt.GameScreen;
import work.ui.Button;
import work.ui.CtrlManager;

/** J46 the shortcut settings (window 122): a learned skill into slot 1 from the bag picker, saved (1523). */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutSetupTest {
	@Test
	public void skillOnSlotOne() throws Exception {
		GameHost host = new GameHost();
		StandIn.Role r = Steps.enterGame(host, "keys1", "secret1", "key侠");
		host.key("menu");
		InGame.pick(host, 1); // 人物
		InGame.pick(host, 2); // 技能
		host.tap(180, 192); // 重击
		InGame.pick(host, 3); // 快捷设置
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(122) != null, 3000);
		host.tap(100, 106); // 第 1 格
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(93) != null, 3000);
		host.key("right"); // 技能页
		host.pause(300);
		host.shot("keys-bag");
		host.tap(180, 186); // 重击
		// The picker closing shows the pick went back to window 122.
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(93) == null, 3000);
		host.tap(180, 470); // 保存
		// Saving opens window 1; the menu key confirms it, and only then does the StandIn sheet
		// get the key.
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(1) != null, 3000);
		host.key("menu");
		// Polled, since the save reaches the sheet after the reply round trip.
		Steps.waitFor(host, () -> StandInChar.sheet(r).keys.size() == 1, 3000);
		assertArrayEquals(new int[] {9000101, 28, 0, 101}, StandInChar.sheet(r).keys.get(0));
		// Index 3 of the client entry for 28 holds the same 101 as the sheet's last field.
		assertEquals(101, EntityManager.getShortCutDB(28, EntityManager.m_shortCutDB)[3].getData());
		host.pause(300);
		host.shot("keys-saved");
		// Two backs close the windows so the HUD button is read as shown in the map.
		host.key("back");
		host.key("back");
		host.pause(500);
		// Only the low seven digits of imgID are compared.
		assertEquals(79011, ((Button) GameScreen.getInstance().getCtrl(3028)).getButtonImg().imgID % 10000000);
		host.pause(300);
		host.shot("keys-hud");
	}
}
