/*
 * Builds one message. init starts a fresh buffer holding the 2-byte command, so it must be called
 * first. Writers append tagged fields, and IOExceptions are swallowed. toByteArray prefixes a
 * big-endian 2-byte length that counts itself. For example, a command plus one MyByte is 4 body
 * bytes, so the length is 6.
 */
package base.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** 手工组包: init(命令号) 后依次写字段, toByteArray() 给出一条完整消息 (格式见 PacketProcess) */
public class Packet {
	private ByteArrayOutputStream bos;
	private DataOutputStream dos;

	public void init(int cmd) {
		bos = new ByteArrayOutputStream();
		dos = new DataOutputStream(bos);
		try {
			dos.writeShort(cmd);
		} catch (IOException e) {
		}
	}

	public void write(MyDataType d) {
		try {
			d.write(dos);
		} catch (IOException e) {
		}
	}

	public void writeByte(int b) {
		write(new MyByte((byte) b));
	}

	public void writeInt(int n) {
		write(new MyInteger(n));
	}

	public void writeString(String s) {
		write(new MyString(s));
	}

	/** u16 长度 (含自身 2 字节) + 命令号 + 字段 */
	public byte[] toByteArray() {
		byte[] body = bos.toByteArray();
		byte[] out = new byte[body.length + 2];
		out[0] = (byte) (out.length >> 8);
		out[1] = (byte) out.length;
		System.arraycopy(body, 0, out, 2, body.length);
		return out;
	}
}
