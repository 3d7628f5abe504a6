package work;

import work.ui.CtrlManager;

/** Steps that several game-driving tests share: through the logo and agreement, log in. */
class Steps {
	/** Boots to the login window, accepts the agreement and logs in with an account the stand-in holds. */
	static void logIn(GameHost host, String acc, String pwd) {
		host.pause(3500);
		host.key("ok");
		host.pause(1500);
		for (int i = 0; i < 10 && CtrlManager.QueryCustomScreen(1) == null; i++) {
			host.key("ok");
			host.pause(300);
		}
		host.key("ok"); // 同意协议
		host.pause(500);
		host.tap(180, 152);
		host.text(acc, pwd);
		host.tap(179, 306); // 进入游戏
		host.pause(1500);
	}
}
