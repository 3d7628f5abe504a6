package work.gameobj;

import base.utils.MyDataType;

import work.api.ImagePointer;

/**
 * 物品. 类型ID的约定: typeID / 100000 为大类 (1装备 2消耗品 3材料 其他为任务/杂物),
 * 万位为品质 (convertInt(typeID) % 100000 / 10000), typeID / 1000 为小类 (TestType).
 * 图标见 getItemTypeImageIndex.
 */
public class ItemEx {
	public int m_ID;                // 物品唯一ID
	public int itemTypeID;
	public String m_Name;
	public short amount;
	public short amountLimit;       // 叠加上限
	public int dwStrengthenTimes;   // 强化次数
	public int idKeeper;            // 拥有者ID
	public int money;               // 单价
	public int place;               // 临时背包剩余时间
	public int ucMonopoly;          // 标志位
	public int ucPosition;          // 装备位置, 0 = 背包
	public int userRule;            // 使用规则, /10 为精炼类别
	public MyDataType[] m_skillInfo; // 使用物品时的技能数据

	public ItemEx(int itemTypeID, int amount, String name) {
		this.itemTypeID = itemTypeID;
		this.amount = (short) amount;
		this.m_Name = name;
	}

	public int getItemTypeID() {
		return itemTypeID;
	}

	public ImagePointer getItemImage() {
		return getItemTypeImageIndex(itemTypeID);
	}

	/** 可叠加 */
	public boolean typeOverAdd() {
		return amountLimit > 1;
	}

	/** 类型ID转为排序/品质用的数值 */
	public static int convertInt(int typeID) {
		return typeID;
	}

	public static ImagePointer getImage(int imgID) {
		return new ImagePointer(imgID);
	}

	/** 6 位类型ID的图标为 i7xxxx: 7 万 + 小类 (typeID/1000) * 10 + 个位 (技能见 BusinessOne.skillImg); 其他ID原样 */
	public static ImagePointer getItemTypeImageIndex(int typeID) {
		if (typeID >= 100000 && typeID < 1000000)
			return new ImagePointer(70000 + typeID / 1000 * 10 + typeID % 10);
		return new ImagePointer(typeID);
	}

	/** 类型ID是否属于小类 type */
	public static boolean TestType(int type, int typeID) {
		return typeID / 1000 == type;
	}

	/**
	 * 物品是否属于背包分类: 2装备, 4材料, 8消耗品, 16任务/杂物 (param 不影响分类).
	 */
	public static boolean testItemBagType(int type, int typeID, int param) {
		int kind = typeID / 100000;
		switch (type) {
		case 2:
			return kind == 1;
		case 4:
			return kind == 3;
		case 8:
			return kind == 2;
		case 16:
			return kind >= 4 || kind == 0;
		}
		return false;
	}
}
