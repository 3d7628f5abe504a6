/*
 * 16-bit field with type code 2. setType keeps only the low 16 bits, so 40000 is stored as -25536.
 */
package base.utils;

import java.io.DataOutputStream;
import java.io.IOException;

public class MyShort extends MyDataType {
	public short sData;

	public MyShort(short s) {
		sData = s;
	}

	public int getType() {
		return 2;
	}

	public int getData() {
		return sData;
	}

	public void setType(int v) {
		sData = (short) v;
	}

	protected void writeValue(DataOutputStream out) throws IOException {
		out.writeShort(sData);
	}

	public String toString() {
		return String.valueOf(sData);
	}
}
