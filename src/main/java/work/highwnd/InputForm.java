/*
 * Shows a full-screen text-entry form over the game and returns the typed text to a listener.
 * Callers use a static displayable or LoginDisplayable method, which stores the title, length
 * limit, initial text, return type and listener in static fields and then starts this activity;
 * onCreate reads those fields to fill a one-field or two-field layout. OK passes the text and the
 * stored return type to processInput, while Cancel only closes. Since the settings are static,
 * each call replaces those of the previous form.
 */
package work.highwnd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import base.utils.Utils;

import work.api.ApiEventListener;
import work.mainjt.Ajt.MyMidlet;
import work.mainjt.Ajt.R;
import work.mainjt.MyGameCanvas;
import work.ui.CustomScreen;
import work.ui.Edit;

public class InputForm extends Activity {
	/**
	 * Set in onCreate; both button handlers finish the form through it.
	 */
	public static InputForm nInputForm = null;
	
	/**
	 * Set true when either button closes the form; this class never resets it, and the back key
	 * leaves it unchanged.
	 */
	public static boolean isHeightDisplayReturn;
	
	private EditText m_Edit = null;
	private EditText m_Edit_1 = null;
	
	private static boolean isLogInWin = false;
	
	private Button m_Ok = null;
	private Button m_No = null;
	private static int m_ReturnTyep = 0;
	private static String m_Editstr = "";
	
	private static String m_Editstr_1 = "";
	
	public static ApiEventListener m_listener  = null;
	private static String m_TitleStr = "";
	private static int m_Charcont = 0;

	/**
	 * Settings go into statics before the activity starts because onCreate reads them, not Intent
	 * extras. Example: title "Name" with limit 8 gives a hint of "Name" followed by the note that
	 * 8 characters is the maximum.
	 */
	public static void displayable(String TitleStr, int nCharcont, 
			int ReturnTyep, String Editstr, ApiEventListener listener)
	{
		
		MyGameCanvas.resetTouchKey();
		
		StringBuffer cleanbuffer = Utils.AppendStr(null, "不能超过");
		Utils.AppendStr(cleanbuffer, nCharcont);
		Utils.AppendStr(cleanbuffer, "个字符！");
		
		m_TitleStr = TitleStr + cleanbuffer.toString();
		
		m_listener = listener;
		
		m_ReturnTyep = ReturnTyep;
		
		m_Editstr = Editstr;
		
		m_Charcont = nCharcont; 
		
		// The game-thread flag is cleared and the form launched while holding the lock on the main
		// activity.
		synchronized (MyMidlet.m_Midlet) {
			
			MyGameCanvas.m_mainGameThreadbool = false;
			
			Intent myIntent = new Intent();
			myIntent.setClass(MyMidlet.m_Midlet, InputForm.class);				
			MyMidlet.m_Midlet.startActivity(myIntent);
			
		}
	}
	
	/**
	 * Login variant. If either control is missing, it returns without showing anything. isLogInWin
	 * set here makes onCreate pick the two-field layout, and either button or the back key clears
	 * it again.
	 */
	public static void LoginDisplayable(String TitleStr, int nCharcont, 
			int ReturnTyep, int textId,
			int textId1, ApiEventListener listener)
	{
		CustomScreen cs = (CustomScreen)listener;
		
		Edit editCtrl = (Edit) cs.getCtrl(textId);
		Edit editCtrl1 = (Edit) cs.getCtrl(textId1);
		if(editCtrl==null)
		{
			return;
		}
		
		if(editCtrl1==null)
		{
			return;
		}
		
		// -1 means take the limit from the account control's getChartLimit.
		if(nCharcont == -1)
		{
			nCharcont = editCtrl.getChartLimit();
		}
		
		StringBuffer cleanbuffer = Utils.AppendStr(null, "不能超过");
		Utils.AppendStr(cleanbuffer, nCharcont);
		Utils.AppendStr(cleanbuffer, "个字符");
		
		m_TitleStr = cleanbuffer.toString();
		
		isLogInWin = true;
		
		m_Editstr_1 = editCtrl1.getString();
		
		// Passes textId on, so the account control supplies the initial text; the -1 check there
		// does nothing because the limit is already resolved.
		displayable(TitleStr,nCharcont,ReturnTyep,textId, listener);
	}
	
	/**
	 * The listener must be a CustomScreen or the cast throws ClassCastException; a missing control
	 * means no form opens.
	 */
	public static void displayable(String TitleStr, int nCharcont, 
			int ReturnTyep, int textId, ApiEventListener listener) 
	{
		CustomScreen cs = (CustomScreen)listener;
		
		Edit editCtrl = (Edit) cs.getCtrl(textId);
		
		if(editCtrl==null)
		{
			return;
		}
		
		if(nCharcont == -1)
		{
			nCharcont = editCtrl.getChartLimit();
		}
		
		displayable(TitleStr,nCharcont,ReturnTyep, editCtrl.getString(), listener);
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		
		// Android requires this call before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		if(!isLogInWin)
		{
			setContentView(R.layout.inputform);
		}
		else
		{
			setContentView(R.layout.inputformlogin);
		}
		
		nInputForm = this; 

		
		m_Edit = findViewById(R.id.EditText01);
		
		if(isLogInWin)
		{
			m_Edit.setHint("请输入账号(不能超过13个字符):");
			
			m_Edit.setText(m_Editstr);
					
			m_Edit_1 = findViewById(R.id.EditText02);
			
			m_Edit_1.setHint("请输入密码(不能超过13个字符):");
			
			m_Edit_1.setText(m_Editstr_1);
			
			// Both fields get the same length limit; a limit of 0 would reject every typed
			// character.
			m_Edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(m_Charcont)});		
			
			m_Edit_1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(m_Charcont)});
		}
		else
		{
			m_Edit.setHint(m_TitleStr);
			
			m_Edit.setText(m_Editstr);
			
			m_Edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(m_Charcont)});
		}
		
		m_Ok = findViewById(R.id.button2);
		m_No = findViewById(R.id.button3);
		
		
		m_Ok.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				isHeightDisplayReturn = true;
				String getStr = m_Edit.getText().toString();	
				
				String getStr1 = "";
				
				// Only the login layout sets m_Edit_1, so single-field forms pass an empty second
				// string.
				if(m_Edit_1!=null)
					getStr1 = m_Edit_1.getText().toString();	
				
				// Cleared before the listener runs, so a form opened from inside processInput is
				// single-field unless LoginDisplayable sets the flag again.
				isLogInWin = false;
				nInputForm.finish();
				
				m_listener.processInput(getStr, getStr1,m_ReturnTyep);
				
			}
		});
		
		m_No.setOnClickListener(new View.OnClickListener() {
			
			// Cancel closes without notifying the listener.
			public void onClick(View arg0) {
				isLogInWin = false;
				isHeightDisplayReturn = true;
				nInputForm.finish();
			}
		});
		
		// Restores the game canvas scale, as the lifecycle callbacks below also do.
		MyMidlet.m_Midlet.setContentViewEx();
		
	}
	
	public void commandOK(boolean state) {
	}
	
	@Override
	public void onBackPressed() {
		isLogInWin = false;
		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v("TAG", "onStartInputForm");	
		MyMidlet.m_Midlet.setContentViewEx();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("TAG", "onResumeInputForm");
		MyMidlet.m_Midlet.setContentViewEx();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v("TAG", "onPauseInputForm");		
		MyMidlet.m_Midlet.setContentViewEx();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v("TAG", "onStopInputForm");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("TAG", "onDestroyInputForm");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.v("TAG", "onReStartInputForm");
	}

}
