package base.math;

import java.util.Vector;

/**
 * 异步寻路请求/结果 (AsyncAstar 的队列元素)
 */
public class AstarFindNode {
	public byte blockType;          // 阻挡掩码 (MapEx.isBlock)
	public int fromX, fromY;        // 起点格子
	public int aimX, aimY;          // 目标格子
	public int idObj;               // 请求对象ID
	public int objType;             // 请求对象类型 1用户 2宠物 64其他玩家 其他NPC
	public int funtype;             // 回调类型 1 setTarget, 2 setTarget+提示, 4 User.findRoadCtrl
	public int funparam;
	public byte funparamdir;
	public boolean funparamisFindNpc;
	public int funparamEx;
	public Object funparamObj;
	public Vector setSolution;      // 结果路径: Node 列表 (不含起点, 最后一个为终点), null = 无路
}
