package work;

import java.io.*;
import java.net.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import base.utils.*;
import work.api.Const;
import work.mainjt.CNetPacketData;

/**
 * A second player for the social tests, driven at the protocol level with the client's own Packet and
 * CNetPacketData: registers (1055), logs in (1051), creates a role (1001) and, when asked to, enters the
 * map (1081, 1303/7) and keeps what the game server sends.
 */
class Peer {
	final int id;
	final String name;
	final List<CNetPacketData> got = new CopyOnWriteArrayList<CNetPacketData>();
	private final Socket sock;
	private final DataInputStream in;

	/** A role for acc (password "pass1234") named name; enter false leaves it for the game client to pick. */
	Peer(String acc, String name, boolean enter) throws Exception {
		this.name = name;
		account(1055, b(0), str(acc), str("pass1234"), str("pass1234"), str(""), i(0), i(0), i(9));
		CNetPacketData login = account(1051, str(acc), str("pass1234"), str(""), i(0), b(1), b(0), str(""), i(Const.ClientVec), b(1));
		String[] hp = login.getStringParamAt(3).split(":");
		sock = new Socket(hp[0], Integer.parseInt(hp[1]));
		in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
		send(1001, str(name), i(0), b(11), b(0), i(login.getIntParamAt(1)), i(0), str(""), b(0), i(0), b(0), b(0), b(0),
				i(Const.ClientVec), str(""));
		id = read().getIntParamAt(2);
		if (!enter) {
			sock.close();
			return;
		}
		send(1081, i(id), b(0), i(Const.ClientVec), str(""));
		read();
		send(1303, b(7));
		Thread t = new Thread(() -> {
			try {
				while (true)
					got.add(read());
			} catch (IOException e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Starts the stand-in, makes a role named name and enters the map with it in the game client. */
	static GameHost play(String acc, String name) throws Exception {
		StandIn.startAll();
		new Peer(acc, name, false);
		GameHost host = new GameHost();
		Steps.logIn(host, acc, "pass1234");
		host.tap(65, 135); // 第一个角色
		host.key("ok");
		host.pause(500);
		host.key("ok"); // 进入游戏
		host.pause(4000);
		return host;
	}

	/** Lets the game run until c holds, at most 5 s; returns c. */
	static boolean until(GameHost host, java.util.function.BooleanSupplier c) {
		for (int k = 0; k < 25 && !c.getAsBoolean(); k++)
			host.pause(200);
		return c.getAsBoolean();
	}

	/** Text of cell i of grid g in window w ("" when there is none). */
	static String cell(int w, int g, int i) {
		work.ui.CustomScreen cs = work.ui.CtrlManager.QueryCustomScreen(w);
		work.ui.ScreenBase c = cs == null ? null : work.ui.CustomScreen.getScreenBase(cs, g, i);
		return c == null ? "" : c.getString();
	}

	static MyByte b(int v) { return new MyByte((byte) v); }

	static MyShort s(int v) { return new MyShort((short) v); }

	static MyInteger i(int v) { return new MyInteger(v); }

	static MyString str(String v) { return new MyString(v); }

	static CNetPacketData account(int cmd, MyDataType... f) throws IOException {
		HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIn.ACCOUNT_PORT + "/").openConnection();
		h.setDoOutput(true);
		OutputStream o = h.getOutputStream();
		o.write(1);
		o.write(packet(cmd, f));
		o.close();
		DataInputStream d = new DataInputStream(h.getInputStream());
		d.read();
		byte[] b = new byte[d.readUnsignedShort() - 2];
		d.readFully(b);
		return new CNetPacketData(new DataInputStream(new ByteArrayInputStream(b)));
	}

	static byte[] packet(int cmd, MyDataType... f) {
		Packet p = new Packet();
		p.init(cmd);
		for (MyDataType d : f)
			p.write(d);
		return p.toByteArray();
	}

	void send(int cmd, MyDataType... f) throws IOException {
		sock.getOutputStream().write(packet(cmd, f));
	}

	private CNetPacketData read() throws IOException {
		byte[] b = new byte[in.readUnsignedShort() - 2];
		in.readFully(b);
		return new CNetPacketData(new DataInputStream(new ByteArrayInputStream(b)));
	}

	/** The first message cmd received whose text fields contain text, waiting up to 5 s; null if none. */
	CNetPacketData await(int cmd, String text) throws InterruptedException {
		for (int k = 0; k < 100; k++) {
			for (CNetPacketData p : got)
				if (p.m_usCmd == cmd && p.m_vecPacket.toString().contains(text))
					return p;
			Thread.sleep(50);
		}
		return null;
	}
}
