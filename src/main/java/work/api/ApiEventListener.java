package work.api;

import java.io.DataInputStream;
import java.io.IOException;

import work.ui.ScreenBase;

/** 控件事件与网络消息的回调, 由 Engine 与 CustomScreen 实现 */
public interface ApiEventListener {

	/** 控件事件 (事件号, 来源控件) */
	void notifyEvent(int eventId, ScreenBase srcCtrl);

	/** 窗口级事件 (数字键等) */
	void notifyEventScreen(int eventId, ApiEventListener param);

	/** InputForm 输入结果 (文字, 第二项文字, 返回类型) */
	void processInput(String s, String param, int eventId);

	void receiveMsg(DataInputStream dis) throws IOException;

	void receiveSocketMsg(byte[] bufMsg) throws IOException;

	void receiveError(String errorMsg);
}
