/*
 * Base for connections that send queued byte arrays from one worker thread. start creates the
 * thread if none is running. stop clears m_thread, closes the link through closeLink and wakes
 * waiters. Each worker compares its own Thread with m_thread, so a superseded thread exits on its
 * own while a later start runs a new one. error reports a failure only from the current thread.
 * open and closeConn form a separate socket connect check.
 */
package base.utils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.io.Connection;

import work.api.ApiEventListener;

/**
 * 网络连接基类: 发送队列 + 一个工作线程 (子类的 run). stop 后线程自行退出, start 可再次启动.
 */
public abstract class TCPBase implements Runnable {
	public static int usID; // 本次登录的用户号
	public static int randdata; // 本次登录的随机值
	public String url;
	public long startWaitTime;
	/**
	 * TCPHandler sets bit 1 once connected, and stop clears it. start clears bit 4 when it
	 * launches a thread.
	 */
	public int ucCmdDate; // 1 已连接, 4 已复位
	protected ApiEventListener m_listener;
	protected Vector m_vecSend = new Vector();
	/**
	 * volatile so running workers see stop's null promptly.
	 */
	protected volatile Thread m_thread;

	public TCPBase(String url) {
		this.url = url;
	}

	public void setListener(ApiEventListener l) {
		m_listener = l;
	}

	public void sendRequest(byte[] data) {
		synchronized (m_vecSend) {
			m_vecSend.addElement(data);
			// Wakes the thread waiting in nextMsg.
			m_vecSend.notifyAll();
		}
	}

	public void clearAllMsg() {
		m_vecSend.removeAllElements();
	}

	public synchronized void start() {
		startWaitTime = System.currentTimeMillis();
		if (m_thread == null) {
			// Runs only when a new thread starts. A start call while a thread is running only
			// refreshes startWaitTime.
			ucCmdDate &= ~4;
			m_thread = new Thread(this);
			m_thread.start();
		}
	}

	public synchronized void stop() {
		m_thread = null;
		ucCmdDate &= ~1;
		closeLink();
		synchronized (m_vecSend) {
			m_vecSend.notifyAll();
		}
	}

	public void abort() {
		stop();
	}

	/** 关闭当前连接 (子类) */
	protected void closeLink() {
	}

	/** 等下一条待发消息; 线程已停止时返回 null */
	protected byte[] nextMsg(Thread me) {
		synchronized (m_vecSend) {
			// The 500 ms timed wait also rechecks m_thread, so a stopped thread leaves within half
			// a second even without a notify.
			while (m_vecSend.isEmpty() && me == m_thread) {
				try {
					m_vecSend.wait(500);
				} catch (InterruptedException e) {
					return null;
				}
			}
			// After stop this returns null even if messages remain; they stay queued for the next
			// start.
			if (me != m_thread)
				return null;
			byte[] b = (byte[]) m_vecSend.elementAt(0);
			m_vecSend.removeElementAt(0);
			return b;
		}
	}

	protected void error(Thread me, Exception e) {
		// A failure from a superseded thread is ignored, so it cannot stop a connection that was
		// restarted.
		if (me != m_thread)
			return;
		stop();
		if (m_listener != null)
			m_listener.receiveError(String.valueOf(e));
	}

	/** "http://host:port/..." 或 "host:port" 的主机与端口 */
	protected static InetSocketAddress address(String u) {
		// Strips any scheme and path, then splits at the last colon. For example, "a.b:9000/x"
		// gives host "a.b" and port 9000, and text without a colon throws.
		int i = u.indexOf("://");
		if (i >= 0)
			u = u.substring(i + 3);
		i = u.indexOf('/');
		if (i >= 0)
			u = u.substring(0, i);
		i = u.lastIndexOf(':');
		return new InetSocketAddress(u.substring(0, i), Integer.parseInt(u.substring(i + 1).trim()));
	}

	private static class SockConn implements Connection {
		Socket s;

		public void close() {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
	}

	/** 试连地址, 失败返回 null */
	public static Connection open(String addr) {
		try {
			SockConn c = new SockConn();
			c.s = new Socket();
			// Connects with a 5-second timeout; any failure returns null.
			c.s.connect(address(addr), 5000);
			return c;
		} catch (Exception e) {
			return null;
		}
	}

	public static void closeConn(Connection c) {
		if (c instanceof SockConn)
			((SockConn) c).close();
	}
}
