/*
 * Keeps a socket to host:port. The TCPBase worker thread writes each queued message unchanged. A
 * second reader thread splits input by a 2-byte length that includes itself and passes each body
 * to receiveSocketMsg. Both threads exit once m_thread no longer matches the thread that
 * connected. An exception in either one goes to error.
 */
package base.utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 游戏服连接: url 为 "host:port". 写线程发队列中的消息, 读线程按 u16 长度 (含自身) 分帧,
 * 每条消息体交给 receiveSocketMsg.
 */
public class TCPHandler extends TCPBase {
	private Socket m_sock;

	public TCPHandler(String url) {
		super(url);
	}

	protected void closeLink() {
		try {
			if (m_sock != null)
				m_sock.close();
		} catch (Exception e) {
		}
		m_sock = null;
	}

	public void run() {
		final Thread me = Thread.currentThread();
		try {
			Socket s = new Socket();
			s.connect(address(url), 10000);
			s.setTcpNoDelay(true);
			// A stop during the connect closes the new socket and keeps it from becoming m_sock.
			if (me != m_thread) {
				s.close();
				return;
			}
			m_sock = s;
			final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			ucCmdDate |= 1;
			new Thread() {
				public void run() {
					try {
						while (me == m_thread) {
							int len = in.readUnsignedShort();
							// The length counts its own 2 bytes, so 2 means an empty body; a
							// smaller value throws and ends in error.
							byte[] b = new byte[len - 2];
							in.readFully(b);
							if (m_listener != null)
								m_listener.receiveSocketMsg(b);
						}
					} catch (Exception e) {
						error(me, e);
					}
				}
			}.start();
			byte[] b;
			while ((b = nextMsg(me)) != null) {
				// No length prefix is added here; Packet.toByteArray output already carries one.
				out.write(b);
				out.flush();
			}
		} catch (Exception e) {
			error(me, e);
		}
	}
}
