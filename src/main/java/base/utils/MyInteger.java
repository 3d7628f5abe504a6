/*
 * 32-bit field with type code 3, written big-endian by DataOutputStream. getData and setType pass
 * the int through unchanged.
 */
package base.utils;

import java.io.DataOutputStream;
import java.io.IOException;

public class MyInteger extends MyDataType {
	public int nData;

	public MyInteger(int n) {
		nData = n;
	}

	public int getType() {
		return 3;
	}

	public int getData() {
		return nData;
	}

	public void setType(int v) {
		nData = v;
	}

	protected void writeValue(DataOutputStream out) throws IOException {
		out.writeInt(nData);
	}

	public String toString() {
		return String.valueOf(nData);
	}
}
