/*
 * Feeds hand-built byte streams to Engine.receiveMsg and checks which messages it stores in
 * m_RevMsgVec; each test sets the static Engine flags itself to pick the account or game framing.
 */
package work.mainjt;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

import base.utils.MyByte;
import base.utils.MyString;
import base.utils.Packet;

/** Engine.receiveMsg: the account answer is a count byte, then per message a u16 length counting itself. */
public class ReceiveTest {
	private final Engine e = new Engine();

	/**
	 * The Packet bytes start with the u16 length: the third test skips exactly two bytes to reach
	 * the body.
	 */
	private static byte[] msg(int cmd, String s) {
		Packet p = new Packet();
		p.init(cmd);
		p.write(new MyByte((byte) 0));
		p.writeString(s);
		return p.toByteArray();
	}

	private void receive(byte[]... parts) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] x : parts)
			b.write(x);
		e.receiveMsg(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
	}

	private CNetPacketData at(int i) {
		return (CNetPacketData) e.m_RevMsgVec.elementAt(i);
	}

	@Test
	public void anAccountAnswerHoldsCountedMessages() throws IOException {
		Engine.bIsAccount = true;
		// Count byte 2 means only two messages are read, so the trailing 1077 message is ignored.
		receive(new byte[] {2}, msg(1055, "注册成功"), msg(1504, "x"), msg(1077, "not counted"));
		assertEquals(2, e.m_RevMsgVec.size());
		assertEquals(1055, at(0).m_usCmd);
		// Index 1, because parameter 0 is the zero byte msg writes first.
		assertEquals("注册成功", at(0).getStringParamAt(1));
		assertEquals(1504, at(1).m_usCmd);
	}

	@Test
	public void aLengthBelowTwoIsRefused() {
		Engine.bIsAccount = true;
		try {
			// Count 1, then length 0x0001, which is less than the two bytes the length field
			// itself takes, so receiveMsg must throw IOException before storing anything.
			receive(new byte[] {1, 0, 1});
			fail();
		} catch (IOException x) {
			assertTrue(e.m_RevMsgVec.isEmpty());
		}
	}

	@Test
	public void onTheGameLinkTheStreamIsOneMessageBody() throws IOException {
		Engine.bIsAccount = false;
		Engine.isCmNet = 1;
		byte[] m = msg(1081, "角色");
		// Offset 2 drops the length, since here the stream is one bare message body.
		e.receiveMsg(new DataInputStream(new ByteArrayInputStream(m, 2, m.length - 2)));
		assertEquals(1081, at(0).m_usCmd);
		assertEquals("角色", at(0).getStringParamAt(1));
	}
}
