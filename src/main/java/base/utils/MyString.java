/*
 * Text field with type code 6, written with writeUTF: a 2-byte length and then modified UTF-8, so
 * at most 65535 encoded bytes. null is stored as "". getData parses the trimmed text, so " 42 "
 * gives 42 and "4x" gives 0.
 */
package base.utils;

import java.io.DataOutputStream;
import java.io.IOException;

public class MyString extends MyDataType {
	private String str;

	public MyString(String s) {
		str = (s == null) ? "" : s;
	}

	public int getType() {
		return 6;
	}

	/** 数字串给出其数值, 否则 0 */
	public int getData() {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public void setType(int v) {
		str = String.valueOf(v);
	}

	public String getString() {
		return str;
	}

	public void setString(String s) {
		str = (s == null) ? "" : s;
	}

	protected void writeValue(DataOutputStream out) throws IOException {
		out.writeUTF(str);
	}

	public String toString() {
		return str;
	}
}
