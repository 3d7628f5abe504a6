/*
 * Holds an x, y pair; findPath fills it with column and row.
 */
package base.math;

/**
 * 地图格子坐标 (也用作世界像素点)
 */
public class Node {
	public int x;
	public int y;

	public Node(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
