package base.utils;

/**
 * 资源管理单例 (数据文件都经 MyMidlet.getFiledatainput 从 res/raw 读出, 这里不另外缓存)
 */
public class Resources {
	private static Resources instance;

	private Resources() {
	}

	public static Resources getInstance(boolean create) {
		if (instance == null && create) {
			instance = new Resources();
		}
		return instance;
	}
}
