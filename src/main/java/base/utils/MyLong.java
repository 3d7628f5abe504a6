/*
 * 64-bit field with type code 4. getData keeps only the low 32 bits, so 4294967297 gives 1, and
 * setType sign-extends its int.
 */
package base.utils;

import java.io.DataOutputStream;
import java.io.IOException;

public class MyLong extends MyDataType {
	public long lData;

	public MyLong(long l) {
		lData = l;
	}

	public int getType() {
		return 4;
	}

	public int getData() {
		return (int) lData;
	}

	public void setType(int v) {
		lData = v;
	}

	protected void writeValue(DataOutputStream out) throws IOException {
		out.writeLong(lData);
	}

	public String toString() {
		return String.valueOf(lData);
	}
}
