/*
 * Signed byte field with type code 1. setType keeps only the low 8 bits, so setType(200) makes
 * getData return -56.
 */
package base.utils;

import java.io.DataOutputStream;
import java.io.IOException;

public class MyByte extends MyDataType {
	public byte bData;

	public MyByte(byte b) {
		bData = b;
	}

	public int getType() {
		return 1;
	}

	public int getData() {
		return bData;
	}

	public void setType(int v) {
		bData = (byte) v;
	}

	protected void writeValue(DataOutputStream out) throws IOException {
		out.writeByte(bData);
	}

	public String toString() {
		return String.valueOf(bData);
	}
}
