/*
 * Logs a fresh account into the game, then pushes five notices through StandIn.notice, each with a
 * different first argument, and checks where each lands in client state: GameScreen's m_msgText
 * control, User.Msgs, EntityManager.GM_Message, BusinessTwo's m_msgVec, and window 50's text
 * control 50001. Each notice is sent, waited on for up to 3 s, then asserted, so the steps run
 * strictly one after another.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.User;
import work.mainjt.BusinessTwo;
import work.mainjt.GameScreen;
import work.ui.CtrlManager;
import work.ui.TextEx;

/** J38 system and battle messages: message bar, floating text, banner, centred queue, message box. */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {
	@Test
	public void messages() throws Exception {
		StandIn.startAll();
		StandIn.Account a = new StandIn.Account("reader1", "secret1", false);
		a.slots[0] = new StandIn.Role(a, "阿信", 0, 11, 0);
		GameHost host = new GameHost();
		Steps.logIn(host, "reader1", "secret1");
		Steps.enterGame(host);
		host.pause(1500);
		// The field is read with f.get(null), so it is static; setAccessible lets the read work
		// even when the field is not public.
		Field f = GameScreen.class.getDeclaredField("m_msgText");
		f.setAccessible(true);
		StandIn.notice(1, "系统：城门将在半小时后关闭");
		Steps.waitFor(host, () -> text(f).contains("城门将在半小时后关闭"), 3000);
		assertTrue(text(f).contains("城门将在半小时后关闭")); // message bar
		StandIn.notice(6, "你获得了 20 点经验");
		Steps.waitFor(host, () -> User.Msgs.contains("你获得了 20 点经验"), 3000);
		assertTrue(User.Msgs.contains("你获得了 20 点经验")); // battle message: floating text over the game screen
		StandIn.notice(4, "公告：今晚八点开启攻城战");
		Steps.waitFor(host, () -> EntityManager.GM_Message != null && EntityManager.GM_Message.contains("攻城战"), 3000);
		assertEquals("公告：今晚八点开启攻城战", EntityManager.GM_Message); // scrolling banner
		// The business object is fetched once, and its m_msgVec is polled until the queued notice
		// shows up.
		BusinessTwo b2 = BusinessTwo.getBusiness();
		StandIn.notice(3, "活动：野外宝箱已刷新");
		Steps.waitFor(host, () -> b2.m_msgVec != null && b2.m_msgVec.contains("活动：野外宝箱已刷新"), 3000);
		assertTrue(b2.m_msgVec.contains("活动：野外宝箱已刷新")); // centred queue
		StandIn.notice(0, "背包已满");
		Steps.waitFor(host, () -> CtrlManager.QueryCustomScreen(50) != null, 3000);
		assertNotNull(CtrlManager.QueryCustomScreen(50)); // message box
		assertTrue(Steps.text((TextEx) CtrlManager.QueryCustomScreen(50).getCtrl(50001)).contains("背包已满"));
		host.shot("messages");
	}

	/**
	 * Any exception, from the reflective read, the cast or the text lookup, yields "", so the
	 * waitFor lambda never throws and simply keeps polling.
	 */
	static String text(Field f) {
		try {
			return Steps.text((TextEx) f.get(null));
		} catch (Exception e) {
			return "";
		}
	}
}
