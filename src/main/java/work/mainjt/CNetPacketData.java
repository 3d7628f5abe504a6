/*
 * Decodes a message body into an unsigned 16-bit command number followed by tagged fields, kept in
 * arrival order until the stream ends.
 */
package work.mainjt;

import java.io.DataInputStream;
import java.io.IOException;

import base.utils.MyDataType;

/** 收到的一条消息: 从消息体 (命令号 + 带标记字段, 读到流尾) 解出 */
public class CNetPacketData extends PacketProcess {
	public CNetPacketData(DataInputStream dis) throws IOException {
		m_usCmd = dis.readUnsignedShort();
		int tag;
		// A read of -1 marks the end of the stream; any other byte is the tag telling
		// MyDataType.read how to decode the next field.
		while ((tag = dis.read()) >= 0)
			m_vecPacket.addElement(MyDataType.read(tag, dis));
	}
}
