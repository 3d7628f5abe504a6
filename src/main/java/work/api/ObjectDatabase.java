/*
 * Stores objects under int keys in a Hashtable, with a Vector of keys in insertion order that
 * throughGet steps through round-robin with a cursor.
 */
package work.api;

import java.util.Hashtable;
import java.util.Vector;

/** 以 int 为键的对象表, 保持加入次序以便 throughGet 逐个遍历 */
public class ObjectDatabase {

	private Hashtable table = new Hashtable();
	private Vector keys = new Vector();
	private int cursor;

	public void add(int key, Object value) {
		Integer k = Integer.valueOf(key);
		// Replacing an existing key keeps its position; only new keys are appended.
		if (table.put(k, value) == null)
			keys.addElement(k);
	}

	public Object get(int key) {
		return table.get(Integer.valueOf(key));
	}

	public void del(int key) {
		Integer k = Integer.valueOf(key);
		if (table.remove(k) != null)
			keys.removeElement(k);
	}

	public void clear() {
		table.clear();
		keys.removeAllElements();
		cursor = 0;
	}

	public int getCount() {
		return keys.size();
	}

	/** 每次返回下一项, 到尾后从头开始 */
	public Object throughGet() {
		if (keys.isEmpty())
			return null;
		// Wrapping before reading also handles a cursor left past the end after deletions.
		if (cursor >= keys.size())
			cursor = 0;
		return table.get(keys.elementAt(cursor++));
	}
}
