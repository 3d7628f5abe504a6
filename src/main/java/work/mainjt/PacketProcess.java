package work.mainjt;

import java.util.Vector;

import base.utils.MyDataType;
import base.utils.Packet;

/*
 * 线上格式 (两条链路相同, 大端):
 *  消息   = u16 长度 (含这 2 字节) + u16 命令号 + 字段...
 *  字段   = u8 类别标记 + 值: 1 MyByte(1 字节) 2 MyShort(2) 3 MyInteger(4) 4 MyLong(8)
 *           5 MyBoolean(1) 6 MyString(writeUTF: u16 字节数 + 修正 UTF-8); 标记即 getType().
 *  子类型 = 命令号后的第一个字段 (多为 MyByte / MyShort), 收包时为 m_vecPacket[0].
 *  账号服 (HttpPoster): POST 正文与应答正文都是 u8 条数 + 若干条消息.
 *  游戏服 (TCPHandler): 双向都是连续的消息流.
 * 收到的消息体 (去掉长度) 由 CNetPacketData 解成 m_usCmd + m_vecPacket (各字段原类型).
 */
public class PacketProcess {
	private static PacketProcess instance;
	public int m_usCmd;
	public Vector m_vecPacket = new Vector();

	public static PacketProcess getInstance() {
		if (instance == null)
			instance = new PacketProcess();
		return instance;
	}

	/** 组包并发往游戏服; 字段为 MyDataType 或 MyDataType[] (按序展开) */
	public void createPacket(int cmd, Object... fields) {
		Packet p = new Packet();
		p.init(cmd);
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] instanceof MyDataType[]) {
				MyDataType[] group = (MyDataType[]) fields[i];
				for (int j = 0; j < group.length; j++)
					if (group[j] != null)
						p.write(group[j]);
			} else if (fields[i] != null) {
				p.write((MyDataType) fields[i]);
			}
		}
		Engine.getInstance().exec(p.toByteArray());
	}

	/** arr[start] 为命令号, 其后为字段 (翻页请求 start=2, 服务器问询模板 start=0) */
	public void createPacekt(MyDataType[] arr, int start) {
		MyDataType[] f = new MyDataType[arr.length - start - 1];
		System.arraycopy(arr, start + 1, f, 0, f.length);
		createPacket(arr[start].getData(), (Object) f);
	}

	public MyDataType getParamAt(int i) {
		return (MyDataType) m_vecPacket.elementAt(i);
	}

	public byte getByteParamAt(int i) {
		return (byte) getParamAt(i).getData();
	}

	public short getShortParamAt(int i) {
		return (short) getParamAt(i).getData();
	}

	public int getIntParamAt(int i) {
		return getParamAt(i).getData();
	}

	public String getStringParamAt(int i) {
		return getParamAt(i).toString();
	}
}
