package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.gameobj.EntityManager;
import work.gameobj.Npc;
import work.ui.CtrlManager;
import work.ui.CustomScreen;
import work.ui.StringList;

/**
 * J75: create a guild at the guild manager, a second player applies (the leader gets a notice, window 103),
 * the leader accepts him in 帮派事务; the guild list shows both. Then the guild's skills (learn one), 议事厅's upgrade refused
 * without silver, storage (put in, take out, put in silver), 议事厅 upgraded (the guild level, and a skill one level higher),
 * recruiting (a third player gets the invitation), ranking (a building's level), a refused dissolve (the guild stays), 禁言 on a
 * member and the dissolve confirmed. At the guild manager: the storage rights (workbench mode 100), one's own rights (101), the guardian beast (2871).
 */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildTest {
	@Test
	public void createApplyAccept() throws Exception {
		GameHost host = new GameHost();
		StandIn.startAll();
		Peer other = new Peer("guild002", "林月如", true);
		StandIn.Role lead = MapSteps.enter(host, "guild001", "李逍遥", r -> r.money = 1000);
		Npc manager = EntityManager.getNpc(StandInGuildTasks.SYN_NPC);
		MapSteps.tapObj(host, manager);
		MapSteps.tapObj(host, manager);
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 10000)); // 问询: 帮派名称
		host.key("up");
		host.key("ok");
		host.text("逍遥帮", null);
		host.key("menu"); // 确定
		assertTrue(MapSteps.until(host, () -> StandInGuildTasks.guildOf(lead) != null, 3000));
		StandInGuildTasks.Guild g = StandInGuildTasks.guildOf(lead);
		assertEquals("逍遥帮", g.name);
		assertTrue(MapSteps.until(host, () -> EntityManager.s_pUser.get_SYN_rank() == 1, 3000));

		other.send(1107, Peer.s(27), Peer.i(g.id)); // 申请加入
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(103) != null, 3000));
		assertTrue(GameHost.shown(103, 103004).contains("林月如"));
		host.shot("guild-notice");
		host.key("ok");
		MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(50) == null, 6000);
		host.key("menu");
		InGame.pick(host, 4); // 帮派
		InGame.pick(host, 4); // 帮派事务 -> 审核申请
		assertTrue(MapSteps.until(host, () -> "林月如".equals(Peer.cell(33, 33004, 0)), 3000));
		host.key("down");
		host.key("ok");
		InGame.pick(host, 1); // 通过
		assertTrue(MapSteps.until(host, () -> g.members.contains(other.id), 3000));
		assertEquals(9, StandInGuildTasks.ranks.get(other.id).intValue());
		assertNotNull(other.await(1000, "逍遥帮"));
		host.shot("guild-affairs");

		host.key("back");
		host.key("menu");
		InGame.pick(host, 4);
		InGame.pick(host, 6); // 帮派列表
		assertTrue(MapSteps.until(host, () -> "逍遥帮".equals(Peer.cell(34, 34005, 0)), 3000));
		assertEquals("2人", Peer.cell(34, 34005, 2));
		host.shot("guild-list");
		host.key("back");

		guildMenu(host, 2); // 帮派建设
		InGame.pick(host, 1); // 学习技能: the guild's skills; OK on a row learns it (1604/39)
		assertTrue(MapSteps.until(host, () -> "强身术".equals(Peer.cell(35, 35001, 0)), 3000));
		int money = lead.money;
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> "等级 1/1".equals(Peer.cell(35, 35001, 1)), 3000));
		assertEquals(money - 50, lead.money);
		host.shot("guild-skills");
		host.key("back");
		upgradeHall(host); // 建筑 ▸ 议事厅: the guild storage holds no silver yet
		assertTrue(ShopSteps.box(host).contains("帮派资金不足"));
		ShopSteps.boxGone(host);
		host.key("back");

		guildMenu(host, 3); // 帮派仓库: the guild's storage; put a stack in, take it out again
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(145) != null
				&& CtrlManager.QueryCustomScreen(145).getVarAt(0).getData() == 3, 3000));
		host.key("right"); // 背包
		host.key("down");
		host.key("ok");
		host.key("down");
		host.key("ok"); // 存入
		assertTrue(MapSteps.until(host, () -> g.store.items.size() == 1, 3000));
		int stored = g.store.items.get(0)[2];
		ShopSteps.boxGone(host);
		host.key("left"); // 帮派仓库
		host.key("down");
		host.shot("guild-store");
		host.key("ok");
		host.key("down");
		host.key("ok"); // 提取: the box proposes the whole stack
		host.key("menu");
		assertTrue(MapSteps.until(host, () -> g.store.items.isEmpty(), 3000));
		assertEquals(stored, lead.items.get(lead.items.size() - 1)[2]);
		ShopSteps.boxGone(host);
		host.key("right");
		host.key("right"); // 存入银两: the guild's silver pays its upgrades
		host.key("menu");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 3000));
		ShopSteps.amount(host, "100");
		assertTrue(MapSteps.until(host, () -> g.store.money == 100, 3000));
		ShopSteps.boxGone(host);
		host.key("back");
		upgradeHall(host); // 议事厅 1 -> 2 costs 100: the guild level rises, and with it the skills' cap
		assertTrue(MapSteps.until(host, () -> g.level == 2 && "等级 2".equals(Peer.cell(59, 59007, 1)), 3000));
		assertEquals(0, g.store.money);
		host.key("back");
		guildMenu(host, 2);
		InGame.pick(host, 1);
		assertTrue(MapSteps.until(host, () -> "等级 1/2".equals(Peer.cell(35, 35001, 1)), 3000));
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> "等级 2/2".equals(Peer.cell(35, 35001, 1)), 3000));
		host.key("back");

		// the guild manager's workbench modes (window 57): 仓库权限 (100, the leader) sets 帮众's daily take-out limit and rights
		ShopSteps.choose(host, StandInGuildTasks.SYN_NPC, 1); // 0 帮战对阵, 1 仓库权限, 2 我的仓库权限, 3 帮派守护兽
		assertTrue(MapSteps.until(host, () -> "帮众".equals(Peer.cell(57, 57003, 0)) && "20".equals(Peer.cell(57, 57004, 2)), 5000));
		CustomScreen w = CtrlManager.QueryCustomScreen(57);
		assertEquals(57004, w.getfocusedID());
		host.key("ok"); // 每日提取上限: a number
		host.text("5", null);
		assertTrue(MapSteps.until(host, () -> "5".equals(Peer.cell(57, 57004, 2)), 3000));
		host.key("down");
		host.key("down");
		host.key("ok"); // 提取物品: 允许 / 不允许
		InGame.pick(host, 1);
		assertEquals("不允许", Peer.cell(57, 57004, 8));
		for (int i = 0; i < 3; i++)
			host.key("up"); // to 确定
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 3000)); // 确定更改帮众的权限吗？
		host.shot("guild-store-rights");
		host.key("menu");
		assertTrue(MapSteps.until(host, () -> g.perm[0] == 5 && g.perm[1] == 1 && g.perm[2] == 0, 3000));
		ShopSteps.boxGone(host);
		host.key("back");
		MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(57) == null, 3000);
		ShopSteps.choose(host, StandInGuildTasks.SYN_NPC, 2); // 我的仓库权限 (101): the rights as set, and today's count
		assertTrue(MapSteps.until(host, () -> "5".equals(Peer.cell(57, 57004, 2)) && "不允许".equals(Peer.cell(57, 57004, 8))
				&& "今日已提取".equals(Peer.cell(57, 57004, 9)), 5000));
		host.key("back");
		MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(57) == null, 3000);
		ShopSteps.choose(host, StandInGuildTasks.SYN_NPC, 3); // 帮派守护兽 (2871): the guild's beast eats an unworn item of the bag
		assertTrue(MapSteps.until(host, () -> "守护兽".equals(Peer.cell(57, 57004, 0)) && !"".equals(Peer.cell(57, 57006, 0)), 5000));
		CustomScreen b = CtrlManager.QueryCustomScreen(57);
		int food = CustomScreen.getScreenBase(b, 57006, 0).downID;
		assertEquals(57020, b.getfocusedID());
		host.shot("guild-beast");
		host.key("ok"); // 喂养
		assertTrue(MapSteps.until(host, () -> g.beast == 2, 3000));
		assertTrue(lead.items.stream().noneMatch(x -> x[0] == food));
		assertTrue(MapSteps.until(host, () -> "等级2".equals(Peer.cell(57, 57004, 1)), 3000));
		ShopSteps.boxGone(host);
		host.key("back");
		MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(57) == null, 3000);

		Peer third = new Peer("guild003", "赵灵儿", true);
		guildMenu(host, 5); // 帮派求贤: players without a guild; 招聘 invites one
		assertTrue(MapSteps.until(host, () -> "赵灵儿".equals(Peer.cell(43, 43015, 0)), 3000));
		host.key("ok");
		InGame.pick(host, 0); // 招聘
		assertNotNull(third.await(1107, "逍遥帮"));
		host.shot("guild-recruit");
		host.key("back");
		guildMenu(host, 7); // 帮派排行
		assertTrue(MapSteps.until(host, () -> "逍遥帮".equals(Peer.cell(105, 105006, 0)), 3000));
		host.shot("guild-ranking");
		host.key("ok"); // a guild's row: its information (1177/2), then its 建筑 tab (1604/43), in window 59
		assertTrue(MapSteps.until(host, () -> String.valueOf(GameHost.shown(59, 59020)).contains("帮主：李逍遥"), 3000));
		host.key("right");
		assertTrue(MapSteps.until(host, () -> "议事厅".equals(Peer.cell(59, 59007, 0)), 3000));
		host.shot("guild-ranked");
		host.key("down");
		host.key("ok"); // a building's row: its name and level (1604/46)
		assertTrue(MapSteps.until(host, () -> "议事厅：等级 2".equals(GameHost.shown(59, 59020)), 3000));
		host.key("back");
		MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(59) == null, 3000);
		host.key("back");

		guildMenu(host, 4); // 帮派事务 -> 创建解散: refusing the question leaves the guild
		host.key("right");
		host.key("right");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 3000));
		host.key("back"); // 取消
		MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) == null, 3000);
		host.pause(1500);
		assertTrue(StandInGuildTasks.guilds.containsKey(g.id));
		host.key("back");

		guildMenu(host, 0); // 帮派信息 -> 成员: the leader's menu on a member ends with 禁言
		host.key("right");
		assertTrue(MapSteps.until(host, () -> "林月如".equals(Peer.cell(33, 33011, 3)), 3000));
		host.key("down");
		host.key("down");
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> CtrlManager.getTopWnd() == 28, 3000));
		host.key("up"); // the menu has two columns: up from the first entry is the last
		assertEquals("禁言", ((StringList) CtrlManager.QueryCustomScreen(28).getCtrl(28001)).getString());
		host.shot("guild-member-menu");
		host.key("ok");
		assertTrue(MapSteps.until(host, () -> g.muted.contains(other.id), 3000));
		assertTrue(MapSteps.until(host, () -> CustomScreen.getScreenBase(CtrlManager.QueryCustomScreen(33), 33011, 3).downID == 1, 3000));
		host.shot("guild-muted");
		host.key("back");

		guildMenu(host, 4); // 帮派事务 -> 创建解散 again: 确定 dissolves
		host.key("right");
		host.key("right");
		assertTrue(MapSteps.until(host, () -> CtrlManager.QueryCustomScreen(1) != null, 3000));
		host.key("menu"); // 确定
		assertTrue(MapSteps.until(host, () -> !StandInGuildTasks.guilds.containsKey(g.id), 3000));
	}

	/** 帮派建设 ▸ 建筑, OK on its first row, 议事厅 (1604/39). */
	private static void upgradeHall(GameHost host) {
		guildMenu(host, 2);
		InGame.pick(host, 2);
		assertTrue(MapSteps.until(host, () -> "议事厅".equals(Peer.cell(59, 59007, 0)), 3000));
		host.key("down");
		host.key("ok");
	}

	/** The main menu's 帮派 entry, then its entry n. */
	private static void guildMenu(GameHost host, int n) {
		host.key("menu");
		InGame.pick(host, 4);
		InGame.pick(host, n);
	}
}
