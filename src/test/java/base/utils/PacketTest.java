/*
 * Checks that a Packet built from a command number and typed fields reads back through
 * CNetPacketData with the same command, values and field types. It also checks that an unknown
 * field tag makes reading fail, and how setType and getData fit values to a field's width.
 */
package base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

import work.mainjt.CNetPacketData;

public class PacketTest {
	private static CNetPacketData readBack(byte[] msg) throws IOException {
		// Starts two bytes in, past the u16 length, because CNetPacketData parses from the command
		// number on.
		return new CNetPacketData(new DataInputStream(new ByteArrayInputStream(msg, 2, msg.length - 2)));
	}

	@Test
	public void aPacketReadsBackWithItsOpcodeAndTypedFields() throws IOException {
		Packet p = new Packet();
		p.init(1051);
		p.writeString("账号");
		p.writeInt(-70000);
		p.writeByte(200);
		p.write(new MyShort((short) -2));
		p.write(new MyLong(1L << 40));
		byte[] msg = p.toByteArray();
		// Big-endian length in the first two bytes counts the whole message, itself included.
		assertEquals(msg.length, ((msg[0] & 0xff) << 8) | (msg[1] & 0xff));

		CNetPacketData d = readBack(msg);
		assertEquals(1051, d.m_usCmd);
		assertEquals(5, d.m_vecPacket.size());
		assertEquals("账号", d.getStringParamAt(0));
		assertEquals(-70000, d.getIntParamAt(1));
		assertEquals((byte) 200, d.getByteParamAt(2));
		assertEquals(-2, d.getShortParamAt(3));
		assertTrue(d.getParamAt(4) instanceof MyLong);
		assertEquals(6, d.getParamAt(0).getType());
	}

	@Test(expected = IOException.class)
	public void anUnknownFieldTagIsRefused() throws IOException {
		// Length 6, command 1, then tag 9, outside the field tags 1..6.
		readBack(new byte[] {0, 6, 0, 1, 9, 0});
	}

	@Test
	public void setTypeSetsTheValueWithinTheFieldsWidth() {
		MyDataType b = new MyByte((byte) 1);
		// 1 + 255 = 256 wraps to 0 in one byte; the tag stays 1.
		b.setType(b.getData() + 255);
		assertEquals(0, b.getData());
		assertEquals(1, b.getType());
		MyShort s = new MyShort((short) 0);
		s.setType(70000);
		assertEquals((short) 70000, s.getData());
		MyString str = new MyString("12");
		assertEquals(12, str.getData());
		assertEquals(0, new MyString("名字").getData());
	}
}
