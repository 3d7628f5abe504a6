/*
 * Tests TCPHandler against a loopback ServerSocket that stands in for the server. A request queued
 * before start() must reach the server once the link is up. The server then writes one whole
 * message plus the first three bytes of the next, pauses, and sends the rest. The listener
 * collects each cut message in a queue. Closing the server side must bring an error string and
 * clear bit 0 of ucCmdDate.
 */
package base.utils;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import work.api.ApiEventListener;
import work.ui.ScreenBase;

/** The game link: messages cut by their u16 length however the bytes arrive; a lost link is reported. */
public class TCPHandlerTest {
	/**
	 * The listener fills this queue on the handler's thread and the test drains it. Byte arrays
	 * are received messages, strings are errors. poll with a timeout makes a missing delivery fail
	 * the test instead of hanging it.
	 */
	private final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();

	private static byte[] msg(int cmd, int v) {
		Packet p = new Packet();
		p.init(cmd);
		p.writeInt(v);
		return p.toByteArray();
	}

	@Test
	public void messagesAreCutByTheirLength() throws Exception {
		// Port 0 lets the system pick a free port, and the socket listens on loopback only.
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		TCPHandler h = new TCPHandler("127.0.0.1:" + ss.getLocalPort());
		h.setListener(new ApiEventListener() {
			public void notifyEvent(int id, ScreenBase c) {}
			public void notifyEventScreen(int id, ApiEventListener p) {}
			public void processInput(String s, String p, int id) {}
			public void receiveMsg(DataInputStream dis) {}
			public void receiveSocketMsg(byte[] b) { got.add(b); }
			public void receiveError(String e) { got.add(e); }
		});
		h.sendRequest(msg(1311, 7)); // queued before the link is up
		h.start();
		Socket s = ss.accept();
		DataInputStream in = new DataInputStream(s.getInputStream());
		assertEquals(msg(1311, 7).length, in.readUnsignedShort());
		assertEquals(1311, in.readUnsignedShort());

		byte[] a = msg(1005, 1), b = msg(1010, 2);
		OutputStream out = s.getOutputStream();
		out.write(a); // a whole message and the start of the next in one piece
		// Only b's length and the first byte of its command go out here. The handler has to hold
		// this partial header until the rest arrives.
		out.write(b, 0, 3);
		out.flush();
		Thread.sleep(200);
		out.write(b, 3, b.length - 3);
		out.flush();
		for (byte[] m : new byte[][] {a, b}) {
			DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream((byte[]) got.poll(5, TimeUnit.SECONDS)));
			// Each delivered array lacks the 2-byte length prefix, so it holds m.length - 2 bytes
			// and starts at the command.
			assertEquals(m.length - 2, d.available());
			// The expected command is rebuilt big-endian from bytes 2 and 3 of the sent message.
			assertEquals(((m[2] & 0xff) << 8) | (m[3] & 0xff), d.readUnsignedShort());
		}
		// Bit 0 is set while the link is up.
		assertEquals(1, h.ucCmdDate & 1);
		s.close();
		// Closing the server's socket makes the handler report a String error and then clear bit
		// 0.
		assertTrue(got.poll(5, TimeUnit.SECONDS) instanceof String);
		assertEquals(0, h.ucCmdDate & 1);
		ss.close();
	}
}
