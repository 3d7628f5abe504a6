package base.utils;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Vector;

import work.mainjt.Ajt.MyMidlet;

/**
 * 记录存储 (J2ME RMS 的替代): 存在 Android 的 SharedPreferences "rms" 中.
 * 键 "仓库名#n" 为第 n 条记录 (n 从 1 起), "仓库名#" 为记录条数.
 */
public class RMS {
	private static SharedPreferences sp() {
		return MyMidlet.m_Midlet.getSharedPreferences("rms", 0);
	}

	/** 读第 recNo 条记录, 没有时返回 null */
	public static String loadRms(String name, int recNo) {
		try {
			return sp().getString(name + "#" + recNo, null);
		} catch (Exception e) {
			return null;
		}
	}

	/** 写第 recNo 条记录 */
	public static void saveRms(String name, int recNo, String data) {
		SharedPreferences p = sp();
		SharedPreferences.Editor ed = p.edit();
		ed.putString(name + "#" + recNo, data);
		if (recNo > p.getInt(name + "#", 0)) {
			ed.putInt(name + "#", recNo);
		}
		ed.commit();
	}

	/** 仓库的全部记录, 每条按 "|" 拆成 String[] */
	public static Vector getRmsRecordS(String name) {
		Vector vec = new Vector();
		int n = sp().getInt(name + "#", 0);
		for (int i = 1; i <= n; i++) {
			String s = loadRms(name, i);
			if (s != null) {
				vec.addElement(Utils.splitString(s, "|"));
			}
		}
		return vec;
	}

	/** 删掉账号字段([1])等于 account 的记录, 其余记录重新编号 */
	public static void deleteAccountRecoundByName(String name, String account) {
		Vector vec = getRmsRecordS(name);
		DeletRms(name);
		int n = 0;
		for (int i = 0; i < vec.size(); i++) {
			String[] rec = (String[]) vec.elementAt(i);
			if (rec.length > 1 && rec[1].equals(account)) {
				continue;
			}
			StringBuffer sb = null;
			for (int j = 0; j < rec.length; j++) {
				sb = Utils.AppendStr(sb, j == 0 ? rec[j] : "|" + rec[j]);
			}
			saveRms(name, ++n, sb.toString());
		}
	}

	/** 删除整个仓库 */
	public static void DeletRms(String name) {
		SharedPreferences p = sp();
		SharedPreferences.Editor ed = p.edit();
		for (Map.Entry<String, ?> en : p.getAll().entrySet()) {
			if (en.getKey().startsWith(name + "#")) {
				ed.remove(en.getKey());
			}
		}
		ed.commit();
	}
}
