/*
 * Hosts the game: the main activity creates a canvas with a fixed 360x640 logical size and scales
 * it to fill the real display, redoing that scale on start, resume, pause and restart and whenever
 * setContentViewEx is called. A static reference to the activity lets other classes open raw
 * resources and rescale the canvas. exit shuts the engine down, optionally opens an external
 * address, waits one second and finishes.
 */
package work.mainjt.Ajt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.InputStream;

import work.mainjt.Business;
import work.mainjt.Engine;
import work.mainjt.MyGameCanvas;

public class MyMidlet extends Activity {
	
	/**
	 * Assigned in onCreate; static users such as getFiledatainput dereference it and throw
	 * NullPointerException if onCreate has not run.
	 */
	public static MyMidlet m_Midlet;
	
	public static MyGameCanvas m_Gamecan;
	
	public String UpdateAddr = "";
	
	public String BindAddr = "";
	
	/**
	 * Opened by Connect when neither null nor empty.
	 */
	public String ConnectAddr = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         
         requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏  
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                              WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏  
         
         m_Midlet = this;
       
         Log.v("TAG", "onStart1"+MyGameCanvas.cw+MyGameCanvas.ch);
         
         m_Midlet = this;
         Display display = getWindowManager().getDefaultDisplay();
         // Fixed logical size; a 1080x1920 display gives scale 3.0 on both axes, while 1080x2340
         // gives 3.0 across and 3.65625 down, stretching the picture.
         MyGameCanvas.cw = 360;
         MyGameCanvas.ch = 640;
         setContentView(m_Gamecan = new MyGameCanvas(m_Midlet));
         // A top-left pivot keeps the scaled canvas anchored to the screen corner.
         m_Gamecan.setPivotX(0);
         m_Gamecan.setPivotY(0);
         m_Gamecan.setScaleX((float)display.getWidth()/MyGameCanvas.cw);
         m_Gamecan.setScaleY((float)display.getHeight()/MyGameCanvas.ch);
  }

    
    public void shouldShowRequestPermissionRationale()  // 运行时权限申请
    {       
        // Asks for storage write access with request code 1 only when the platform reports that no
        // rationale should be shown.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(m_Midlet,Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
        {
        	ActivityCompat.requestPermissions(this, 
        			new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }	
        setContentViewEx();
    }
    
    public void  onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) 
    {
    	// The results are not inspected; only the canvas scale is restored.
    	setContentViewEx();
    }
    
    public void setContentViewEx()  
    {	
      // Reassigns the logical size, so any change to cw or ch made elsewhere is put back before
      // scaling.
      MyGameCanvas.cw = 360;
      MyGameCanvas.ch = 640;
      
      Display display = getWindowManager().getDefaultDisplay();  
      m_Gamecan.setPivotX(0);
      m_Gamecan.setPivotY(0);
      m_Gamecan.setScaleX((float)display.getWidth()/MyGameCanvas.cw);
      m_Gamecan.setScaleY((float)display.getHeight()/MyGameCanvas.ch);
    }
    
    public void exit(boolean b)
    {
    		Business.getFenBaoID();
    		
    		Engine.getInstance().uninitialize();
    			    			
    		Connect();
    				
    		// Blocks the calling thread one second between opening the address and finish; an
    		// interrupt only cuts the wait short.
    		try {
				Thread.sleep(1*1000);
			} catch (InterruptedException e) {
			}
    		
    		m_Midlet.finish();
    }
    
    
    
    public void Connect()
    {
    	try
    	{
    		if(ConnectAddr!=null
    				&&!ConnectAddr.equals(""))
    		{
        		// Any failure here, such as no app able to handle the URI, is swallowed.
        		Intent intent = new Intent(Intent.ACTION_VIEW, 
        		        Uri.parse(ConnectAddr));
        		startActivity(intent);
    		}
    	}catch(Exception ex)
    	{
    		
    	}
    }
    
    /**
     * Maps a path to a raw resource name: if it has a dot, the last path part up to its first dot
     * is lower-cased, so "data/Map01.bin" looks up raw/map01. A path without a dot, or with a dot
     * only in a directory such as "a.b/c", is used whole. Returns null when no resource matches;
     * the caller owns the stream.
     */
    public static InputStream getFiledatainput(String filename)
    {
    	String resName = filename;
    	
    	if(filename.indexOf(".")!= -1)
    	{
        	String pathParts[] = filename.split("/");
        	
        	int i = pathParts[pathParts.length -1].indexOf(".");
        	
        	if(i!= -1)
        	{
        		resName = (pathParts[pathParts.length -1]).substring(0, i).toLowerCase();
        	}
    	}
    	
		int resId =m_Midlet.getResources().getIdentifier(m_Midlet.getPackageName()+":raw/"+resName, null, null);
		if(resId==0)
		{
			return null;
		}
		return m_Midlet.getResources().openRawResource(resId);
    }
    
    @Override
    public void onStart() {
            super.onStart();
            setContentViewEx();
    }

    @Override
    public void onResume() {
            super.onResume();
            setContentViewEx();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		setContentViewEx();
	}
	
	@Override
	public void onStop() {
		super.onStop();	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();	
		setContentViewEx();
	}
}
