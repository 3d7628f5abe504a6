/*
 * Reads a whole data file at construction into trimmed lines. Trailing blank lines are dropped and
 * blank lines in the middle are kept. A missing file or a read failure leaves no lines.
 * hasMoreLine must be called before each read, because it advances and sets the current line.
 * readInteger throws NumberFormatException on text that is not a number, including before the
 * first hasMoreLine.
 */
package base.utils;

import java.io.InputStream;
import java.util.Vector;

import work.mainjt.Ajt.MyMidlet;

/**
 * 按行读取 ".o" 数据文件 (UTF-8 文本, 一行一项).
 * hasMoreLine() 移到下一行, read()/readInteger()/readEx() 取当前行.
 */
public class OFileReader {
	private Vector lines = new Vector();
	private int pos;
	private String line;

	public OFileReader(String name) {
		try {
			InputStream is = MyMidlet.getFiledatainput(name);
			if (is == null) {
				return;
			}
			String[] ls = new String(Utils.readAll(is), "UTF-8").split("\r?\n");
			int end = ls.length;
			while (end > 0 && ls[end - 1].trim().length() == 0) {
				end--;
			}
			for (int i = 0; i < end; i++) {
				lines.addElement(ls[i].trim());
			}
		} catch (Exception e) {
		}
	}

	/** 文件不存在或为空 */
	public boolean isNullOfile() {
		return lines.size() == 0;
	}

	public boolean hasMoreLine() {
		line = pos < lines.size() ? (String) lines.elementAt(pos++) : null;
		return line != null;
	}

	public String read() {
		return line;
	}

	public Object readEx() {
		return line;
	}

	public int readInteger() {
		return Integer.parseInt(line);
	}
}
