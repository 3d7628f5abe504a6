/*
 * Deletes the only role of an account through the role menu's 删除 entry. The deletion asks for the
 * account password: a wrong password is refused and keeps the role, and the right one removes it
 * both on the server and in the client's role list. The same key path runs once for each password.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.MyDataType;
import work.mainjt.BusinessOne;
import work.ui.Button;
import work.ui.CtrlManager;

/** J18 delete a role: menu 删除, a wrong password is refused, the right one deletes it. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleDeleteTest {
	@Test
	public void deleteRole() throws Exception {
		StandIn.startAll();
		StandIn.Account a = new StandIn.Account("owner1", "secret1", false);
		// The role fills slot 0, and the asserts compare this exact object to tell whether the
		// slot was kept.
		StandIn.Role r = a.slots[0] = new StandIn.Role(a, "老张", 0, 11, 0);
		GameHost host = new GameHost();
		Steps.logIn(host, "owner1", "secret1");
		assertEquals("老张", ((Button) CtrlManager.QueryCustomScreen(11).getCtrl(11031)).getString());
		// Each pass takes the same path: open the menu, move down to 删除, confirm, then type into
		// password box 1 and confirm with menu.
		for (String pwd : new String[] {"wrong12", "secret1"}) {
			host.key("ok"); // menu 进入游戏 / 删除
			host.key("down");
			host.key("ok");
			assertNotNull(CtrlManager.QueryCustomScreen(1));
			host.key("ok");
			host.text(pwd, null);
			host.key("menu");
			if (pwd.startsWith("wrong")) {
				assertNotNull(CtrlManager.QueryCustomScreen(50)); // 密码错误
				host.pause(4000);
				// The wrong password keeps the same role object in the slot after tip 50 and a
				// 4-second wait.
				assertSame(r, a.slots[0]);
			}
		}
		Steps.waitFor(host, () -> a.slots[0] == null, 3000);
		assertNull(a.slots[0]);
		// The client's first login-role entry returns to 0 in field 2, and the name button shows
		// an empty label.
		Steps.waitFor(host, () -> ((MyDataType[]) BusinessOne.getBusiness().m_LoginRole.elementAt(0))[2].getData() == 0, 3000);
		assertEquals("", ((Button) CtrlManager.QueryCustomScreen(11).getCtrl(11031)).getString());
	}
}
