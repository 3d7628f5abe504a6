package work.ui;

import work.api.ApiEventListener;
import work.api.Const;
import work.highwnd.InputForm;
import work.mainjt.Business;
import work.mainjt.MyGameCanvas;

public class CustomScreen extends ScreenBase implements ApiEventListener {

	private Business m_Business = Business.getBusiness();
	
	public ScreenBase focusedCtrl;

	/** 事件响应
	 * */
	public void notifyEventScreen(int code, ApiEventListener listener) {
		if (code == 32) {
			// A later direction mapping can still overwrite both fields.
			MyGameCanvas.m_serialKeyCode = MyGameCanvas.m_clickKeyCode = Const.KEY_VALUE[6];
		}
		// bit 1: list index selection by number key, bit 2: number key mapped to direction key
		byte temp = 3;
		// Controls are grouped by id in blocks of 1000, e.g. id 21001 falls in case 21.
		switch (id / 1000) {
		case 1: {
			if (getVarAt(5).getData() == 10015) {
		        Edit edit = (Edit)focusedCtrl;
		        InputForm.displayable(Const.other_str[375], -1, Edit.getTextFieldType(edit.getTxtInput()), focusedCtrl.getID(), this);
			}
			temp = 0;
		}
			break;
		case 2: {
			if (this.upID == 2003 || this.upID == 2004) {
				InputForm.LoginDisplayable(Const.other_str[370], 13, 512, 2003, 2004, listener);
				temp = 0;
			} else if (this.upID == -1) {
				temp = 0;
			} else {
				temp = 2;
			}
		}
			break;
		case 22:
		case 21: {
			if (code == 27) {
				if (id / 1000 == 21) {
					((TextEx) getCtrl(21001)).update(Const.KEY_VALUE[3], 0, -1, -1);
				} else {
					((TextEx) getCtrl(22003)).update(Const.KEY_VALUE[3], 0, -1, -1);
				}
			}
			// Returning skips both number-key mappings below.
			return;
		}
		case 50: {
			if ((this.mode & 0x20) != 0) {
				this.mode |= 0x10;
				this.m_Business.beginEndTime[0] = 1;
			}
			temp = 0;
		}
			break;
		case 48:{
			temp = 2;
		}
			break;
		case 28:
		case 29:
		case 30:
			break;
		default: {
			if (focusedCtrl == null || focusedCtrl.ucnameflag == 7) {
				temp = 0;
			} else if (focusedCtrl.ucnameflag == 4) {
				temp = 3;
			}else{
			    temp = 2;
			}
		}
		}
		// Only cases 28 to 30 and a focused control with ucnameflag 4 keep bit 1, which treats
		// focusedCtrl as a StringList.
		if ((temp & 1) != 0) {
			int index = StringList.getListIndexOrKeyNum(code);
			if(index != -1 && index < ((StringList) focusedCtrl).getAmount_()) {
				// A rejected selection returns here, so the key is never also mapped to a
				// direction.
				if(!((StringList) focusedCtrl).setSel_(index)) { return ; }
			    update(Const.KEY_VALUE[6], Const.KEY_VALUE[6], -1, -1);
				return ;
			}
		}
		if ((temp & 2) != 0) {
			int index = StringList.get_NumKey_To_DirKey(code);
			if(index != -1) {
				MyGameCanvas.m_serialKeyCode = MyGameCanvas.m_clickKeyCode = Const.KEY_VALUE[index];
			}
		}
	}
	
}
