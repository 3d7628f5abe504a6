/*
 * Boolean field with type code 5, written as one byte (1 or 0); setType treats any nonzero int as
 * true, and getData gives 1 or 0.
 */
package base.utils;

import java.io.DataOutputStream;
import java.io.IOException;

public class MyBoolean extends MyDataType {
	public boolean bData;

	public MyBoolean(boolean b) {
		bData = b;
	}

	public int getType() {
		return 5;
	}

	public int getData() {
		return bData ? 1 : 0;
	}

	public void setType(int v) {
		bData = v != 0;
	}

	protected void writeValue(DataOutputStream out) throws IOException {
		out.writeByte(bData ? 1 : 0);
	}

	public String toString() {
		return String.valueOf(bData);
	}
}
