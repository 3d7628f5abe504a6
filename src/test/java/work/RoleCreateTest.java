/*
 * Creates a role on an account with no roles: an empty slot leads to window 10, where the job,
 * face and nickname are chosen. A nickname containing a forbidden word is refused by the client
 * before anything reaches the server. A plain nickname then creates the role on the server and
 * shows it in role list window 11.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import base.utils.MyDataType;
import work.mainjt.BusinessOne;
import work.ui.Button;
import work.ui.CtrlManager;
import work.ui.CustomScreen;

/** J19 create a role: empty slot, job, face, nickname (a forbidden word is refused), role in the list. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleCreateTest {
	@Test
	public void createRole() throws Exception {
		StandIn.startAll();
		// The new account starts with an empty slot 0, which the client reports as 0 in field 2 of
		// its first login-role entry.
		StandIn.Account a = new StandIn.Account("maker1", "secret1", false);
		GameHost host = new GameHost();
		Steps.logIn(host, "maker1", "secret1");
		assertEquals(0, ((MyDataType[]) BusinessOne.getBusiness().m_LoginRole.elementAt(0))[2].getData());
		host.key("ok"); // empty slot: 1602, the stand-in's description opens window 10
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(10) != null, 3000);
		CustomScreen w10 = CtrlManager.QueryCustomScreen(10);
		host.key("down");
		host.key("down");
		// Two presses of "down" move the focus from the first job to 10003.
		assertEquals(10003, w10.getfocusedID()); // 弓手
		host.pause(500);
		assertTrue(w10.getVarAt(2).toString().startsWith("弓手"));
		host.key("ok");
		assertEquals(10015, w10.getfocusedID()); // the only face of this job
		host.key("ok");
		host.key("ok");
		host.text("GM小王", null);
		host.key("menu");
		assertNotNull(CtrlManager.QueryCustomScreen(50)); // refused by the client
		// After the refusal and a 4-second wait, slot 0 on the server is still empty, so no
		// creation request went out.
		host.pause(4000);
		assertNull(a.slots[0]);
		host.key("ok");
		host.key("ok");
		host.text("小王", null);
		host.key("menu");
		// Success means three things together: the server slot is filled, window 10 has closed,
		// and window 11 has opened.
		Steps.waitFor(host, () -> a.slots[0] != null && CtrlManager.QueryCustomScreen(10) == null && CtrlManager.QueryCustomScreen(11) != null, 3000);
		// The chosen job and face arrive in the server's record as school 31 and look 130000.
		assertEquals(31, a.slots[0].school);
		assertEquals(130000, a.slots[0].look);
		assertEquals("小王", ((Button) CtrlManager.QueryCustomScreen(11).getCtrl(11031)).getString());
		host.shot("role-created");
	}
}
