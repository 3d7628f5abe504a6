/*
 * Base class for tagged packet fields. write emits the type code byte and then the subclass value.
 * read takes a tag the caller has already read and rebuilds the matching subclass, so a reader
 * reads the tag byte itself before calling read. An unknown tag throws IOException.
 */
package base.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 数据包字段基类. getType() 为类别码 (1 byte,2 short,3 int,4 long,5 boolean,6 string),
 * 也是线上每个字段前的标记字节; setType(int) 设置的是数值.
 */
public abstract class MyDataType {
	public abstract int getType();

	public abstract int getData();

	public abstract void setType(int v);

	protected abstract void writeValue(DataOutputStream out) throws IOException;

	/** 写出: 类别标记字节 + 值 */
	public void write(DataOutputStream out) throws IOException {
		out.writeByte(getType());
		writeValue(out);
	}

	/** 按标记读出一个字段 */
	public static MyDataType read(int tag, DataInputStream in) throws IOException {
		switch (tag) {
		case 1: return new MyByte(in.readByte());
		case 2: return new MyShort(in.readShort());
		case 3: return new MyInteger(in.readInt());
		case 4: return new MyLong(in.readLong());
		case 5: return new MyBoolean(in.readByte() != 0);
		case 6: return new MyString(in.readUTF());
		}
		throw new IOException("bad field tag " + tag);
	}
}
