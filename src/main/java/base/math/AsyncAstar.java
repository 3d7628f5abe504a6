/*
 * Runs grid A* over MapEx blocking cells with eight neighbours, where straight steps cost 10 and
 * diagonal steps 14. AddAstarFindNode queues requests, and a single daemon thread started by the
 * first getInstance call solves them one at a time. It fills in setSolution and queues each
 * finished node for TakeAstarFindNodeEx to poll in completion order. findPath reads
 * MapEx.getInstance() when it solves a request, not when the request is queued.
 */
package base.math;

import java.util.Vector;

import work.gameobj.MapEx;

/**
 * A* 寻路 (MapEx 的阻挡格子, 8方向) 与异步寻路队列: 请求在后台线程中计算, 主循环每帧用
 * TakeAstarFindNodeEx 取回结果.
 */
public class AsyncAstar implements Runnable {
	/**
	 * getInstance is synchronized, so only one instance and one worker thread are created.
	 */
	private static AsyncAstar instance;
	/**
	 * The request and result queues are each guarded by their own monitor, so callers and the
	 * worker lock them separately.
	 */
	private final Vector m_request = new Vector();
	private final Vector m_result = new Vector();

	public static synchronized AsyncAstar getInstance() {
		if (instance == null) {
			instance = new AsyncAstar();
			Thread t = new Thread(instance, "AsyncAstar");
			t.setDaemon(true);
			t.start();
		}
		return instance;
	}

	public void AddAstarFindNode(byte blockType, int fromX, int fromY, int aimX, int aimY, int idObj, int objType,
			int funtype, int funparam, byte funparamdir, boolean funparamisFindNpc, int funparamEx, Object funparamObj) {
		AstarFindNode n = new AstarFindNode();
		n.blockType = blockType;
		n.fromX = fromX;
		n.fromY = fromY;
		n.aimX = aimX;
		n.aimY = aimY;
		n.idObj = idObj;
		n.objType = objType;
		n.funtype = funtype;
		n.funparam = funparam;
		n.funparamdir = funparamdir;
		n.funparamisFindNpc = funparamisFindNpc;
		n.funparamEx = funparamEx;
		n.funparamObj = funparamObj;
		synchronized (m_request) {
			m_request.addElement(n);
			// The waiting side is the worker thread started by getInstance, so notify wakes it.
			m_request.notify();
		}
	}

	/** 取出一个已完成的寻路结果, 没有时返回null */
	public AstarFindNode TakeAstarFindNodeEx() {
		// Results are removed oldest first.
		synchronized (m_result) {
			if (m_result.size() == 0) {
				return null;
			}
			AstarFindNode n = (AstarFindNode) m_result.elementAt(0);
			m_result.removeElementAt(0);
			return n;
		}
	}

	public void run() {
		for (;;) {
			AstarFindNode n;
			synchronized (m_request) {
				while (m_request.size() == 0) {
					try {
						m_request.wait();
					} catch (InterruptedException e) {
						// Interruption ends the worker, and getInstance does not start another
						// one.
						return;
					}
				}
				n = (AstarFindNode) m_request.elementAt(0);
				m_request.removeElementAt(0);
			}
			try {
				// 异步寻路: 目标不可达时给出通往最近可达点的路径
				n.setSolution = findPath(n.blockType, n.fromX, n.fromY, n.aimX, n.aimY, true);
			} catch (Exception e) {
				// An exception is reported like "no path", so the caller still receives its node.
				n.setSolution = null;
			}
			synchronized (m_result) {
				m_result.addElement(n);
			}
		}
	}

	/**
	 * A*: 返回从(sx,sy)到(tx,ty)的格子路径 (Node, 不含起点, 顺序由近到远), 起点即终点时返回空Vector.
	 * 不可达时: nearest 为 true 返回到离目标最近的可达格子的路径, 否则返回 null.
	 */
	public static Vector findPath(int block, int sx, int sy, int tx, int ty, boolean nearest) {
		MapEx map = MapEx.getInstance();
		int cols = map.cols, rows = map.rows;
		// A start cell outside the map gives null. A target outside the map does not: goal becomes
		// -1 and the search runs to exhaustion.
		if (cols <= 0 || rows <= 0 || sx < 0 || sy < 0 || sx >= cols || sy >= rows) {
			return null;
		}
		int size = cols * rows;
		int[] g = new int[size];
		int[] f = new int[size];
		int[] parent = new int[size];
		byte[] state = new byte[size]; // 0 未访问 1 开启 2 关闭
		// A cell is pushed again each time its g improves, and stale copies are skipped when
		// popped. Each cell expands once and pushes at most 8 neighbours, so 8 per cell plus the
		// start is enough.
		int[] heap = new int[size * 8 + 1];
		int heapLen = 0;
		int start = sy * cols + sx;
		// With goal -1 the loop never returns here, and the result comes from best.
		int goal = (tx >= 0 && ty >= 0 && tx < cols && ty < rows) ? ty * cols + tx : -1;
		g[start] = 0;
		f[start] = h(sx, sy, tx, ty);
		parent[start] = -1;
		state[start] = 1;
		heap[heapLen++] = start;
		// best is the closed cell with the smallest heuristic to the target; ties go to the
		// smaller g.
		int best = start, bestH = f[start];
		while (heapLen > 0) {
			// 取 f 最小的节点 (二叉堆)
			int cur = heap[0];
			// Pops the smallest f by moving the last heap entry to the root and sifting it down.
			heap[0] = heap[--heapLen];
			siftDown(heap, heapLen, f, 0);
			// A stale duplicate of a cell already expanded is discarded.
			if (state[cur] == 2) {
				continue;
			}
			state[cur] = 2;
			if (cur == goal) {
				return buildPath(parent, cur, cols);
			}
			int cx = cur % cols, cy = cur / cols;
			int ch = h(cx, cy, tx, ty);
			if (ch < bestH || (ch == bestH && g[cur] < g[best])) {
				best = cur;
				bestH = ch;
			}
			for (int d = 0; d < 8; d++) {
				int nx = cx + DX[d], ny = cy + DY[d];
				if (nx < 0 || ny < 0 || nx >= cols || ny >= rows || map.isBlock(block, nx, ny)) {
					continue;
				}
				// 斜走不能穿过两边都阻挡的拐角
				if (d >= 4 && (map.isBlock(block, cx + DX[d], cy) || map.isBlock(block, cx, cy + DY[d]))) {
					// A diagonal step is refused when either orthogonal cell beside it is blocked.
					continue;
				}
				int ni = ny * cols + nx;
				if (state[ni] == 2) {
					continue;
				}
				// Directions 0..3 are straight (cost 10) and 4..7 diagonal (cost 14), matching the
				// order of DX and DY.
				int ng = g[cur] + (d < 4 ? 10 : 14);
				if (state[ni] == 0 || ng < g[ni]) {
					g[ni] = ng;
					f[ni] = ng + h(nx, ny, tx, ty);
					parent[ni] = cur;
					state[ni] = 1;
					heap[heapLen] = ni;
					siftUp(heap, f, heapLen++);
				}
			}
		}
		// If start == goal, the goal branch above returns an empty path. If nothing ends closer
		// than the start, this returns null even with nearest set.
		return nearest && best != start ? buildPath(parent, best, cols) : null;
	}

	private static final int[] DX = { 0, 1, 0, -1, 1, 1, -1, -1 };
	private static final int[] DY = { 1, 0, -1, 0, 1, -1, 1, -1 };

	private static int h(int x, int y, int tx, int ty) {
		int dx = Math.abs(x - tx), dy = Math.abs(y - ty);
		// This is an octile estimate. For dx 3 and dy 1 it gives 30 + 4 = 34, equal to two
		// straight steps (20) plus one diagonal (14).
		return 10 * Math.max(dx, dy) + 4 * Math.min(dx, dy);
	}

	private static Vector buildPath(int[] parent, int end, int cols) {
		Vector v = new Vector();
		// Walks parent links back to the start, whose parent is -1. Inserting at the front yields
		// first step to end, with the start excluded.
		for (int i = end; parent[i] != -1; i = parent[i]) {
			v.insertElementAt(new Node(i % cols, i / cols), 0);
		}
		return v;
	}

	/**
	 * The heap is a min-heap on f; an equal parent stops the climb.
	 */
	private static void siftUp(int[] heap, int[] f, int i) {
		while (i > 0) {
			int p = (i - 1) >> 1;
			if (f[heap[p]] <= f[heap[i]]) {
				break;
			}
			int t = heap[p]; heap[p] = heap[i]; heap[i] = t;
			i = p;
		}
	}

	/**
	 * Swaps with the smaller child until neither child has a smaller f.
	 */
	private static void siftDown(int[] heap, int len, int[] f, int i) {
		for (;;) {
			int l = 2 * i + 1, m = i;
			if (l < len && f[heap[l]] < f[heap[m]]) m = l;
			if (l + 1 < len && f[heap[l + 1]] < f[heap[m]]) m = l + 1;
			if (m == i) {
				return;
			}
			int t = heap[m]; heap[m] = heap[i]; heap[i] = t;
			i = m;
		}
	}
}
