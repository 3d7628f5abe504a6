/*
 * Sends queued messages to an HTTP endpoint, one POST per batch, on the worker thread that
 * TCPBase.start creates. Each round blocks in nextMsg for one message and then drains more from
 * the send queue. It writes the count byte before the bodies, reads the whole reply and passes it
 * to receiveMsg. Any exception goes to error, which stops the connection and tells the listener.
 */
package base.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 账号服连接: 每批待发消息以 HTTP POST 发出, 正文 = u8 条数 + 各条消息 (Packet.toByteArray);
 * 应答正文同样格式, 整体交给 receiveMsg.
 */
public class HttpPoster extends TCPBase {
	public static int connPlace;
	/**
	 * Kept so that closeLink, called from stop, can disconnect a request in flight.
	 */
	private HttpURLConnection m_conn;

	public HttpPoster(String url) {
		super(url);
	}

	protected void closeLink() {
		HttpURLConnection c = m_conn;
		if (c != null)
			c.disconnect();
		m_conn = null;
	}

	public void run() {
		Thread me = Thread.currentThread();
		byte[] b;
		try {
			while ((b = nextMsg(me)) != null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				int n = 1;
				body.write(b);
				synchronized (m_vecSend) {
					// Stops at 255 so the count fits the single byte written below. With 300
					// messages queued, this batch takes 255 and the next round takes 45.
					while (n < 255 && !m_vecSend.isEmpty()) {
						body.write((byte[]) m_vecSend.elementAt(0));
						m_vecSend.removeElementAt(0);
						n++;
					}
				}
				byte[] req = body.toByteArray();
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				m_conn = c;
				c.setConnectTimeout(10000);
				c.setReadTimeout(30000);
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = c.getOutputStream();
				// write(int) sends only the low 8 bits, which holds because n never exceeds 255.
				out.write(n);
				out.write(req);
				out.close();
				InputStream in = c.getInputStream();
				ByteArrayOutputStream rsp = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int r;
				while ((r = in.read(buf)) > 0)
					rsp.write(buf, 0, r);
				in.close();
				c.disconnect();
				startWaitTime = System.currentTimeMillis();
				// If stop ran during the request, the reply is dropped.
				if (me != m_thread)
					return;
				// An empty reply body is not delivered.
				if (m_listener != null && rsp.size() > 0)
					m_listener.receiveMsg(bufferToDataInputStream(rsp.toByteArray()));
			}
		} catch (Exception e) {
			error(me, e);
		}
	}

	public static DataInputStream bufferToDataInputStream(byte[] b) {
		return new DataInputStream(new ByteArrayInputStream(b));
	}

	public static void readBuffer(DataInputStream dis, byte[] b) throws IOException {
		dis.readFully(b);
	}
}
