/*
 * Splash screen that fades its logo out and then opens Main. A background thread waits one second,
 * then calls UpdateApp every 200 ms; UpdateApp lowers the shared alpha by 50 and posts a message.
 * The Handler applies that alpha to the logo on the UI thread. When alpha reaches zero or below,
 * UpdateApp logs a Flurry event, starts Main, finishes this activity and ends the thread's loop,
 * while onStart and onStop open and close a Flurry session.
 */
package com.renletia.daily_quitsmoking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

public class Welcome extends Activity {

    ImageView m_ImageLogo;
    private Handler m_Handler = new Handler();
    /**
     * Both values are shared by the worker thread and the UI thread. m_iCount is 0 before the
     * first wait, 1 afterwards, and 2 to stop the loop.
     */
    int m_iAlpha = 255, m_iCount=0;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        m_ImageLogo = (ImageView)findViewById(R.id.welcome_logo);
        
        new Thread(new Runnable() {
            public void run() {
                InitApp();
                // Timing trace: alpha goes 255 to 205 after one second, then 155, 105, 55, 5 and
                // -45 at 200 ms steps. The sixth call, at about two seconds, sets m_iCount to 2
                // and opens Main.
                while (m_iCount<2) {
                    try {
                        if (m_iCount == 0) {
                            Thread.sleep(1000);
                            m_iCount = 1;
                        } else  {
                            Thread.sleep(200);
                        }
                        UpdateApp();
                    } catch (InterruptedException ex) { }
                }
            }      
        }).start();
        
    	// A Handler built without a Looper argument binds to the creating thread, here the main
    	// thread, so handleMessage runs where views may be changed.
    	m_Handler = new Handler() {
    	    public void handleMessage(Message msg) {
    	           super.handleMessage(msg);
    	           m_ImageLogo.setAlpha(m_iAlpha);
    	           m_ImageLogo.invalidate();
    	           }
    	};

    	// 初始化数据
    	MainApp l_App = (MainApp) this.getApplication();
    	// Runs on the UI thread after the fade thread has started, so data setup overlaps the
    	// first one-second wait.
    	l_App.InitAll();
    }
    
    /**
     * Runs first on the worker thread, before any wait; its body is empty.
     */
    public void InitApp()
    {
    }
 
    public void UpdateApp()
    {
        m_iAlpha = m_iAlpha - 50;   // 变化速度
        if (m_iAlpha <= 0) {
            m_iCount = 2;
            // 下一个要跳转的页面
    		FlurryAgent.logEvent("Welcome");
            
            Intent l_Intent = new Intent(Welcome.this, Main.class);
            startActivity(l_Intent);
            finish();
        }
        
        // Posted on every call, including the last one, so the logo receives the final alpha as
        // well.
        m_Handler.sendMessage(m_Handler.obtainMessage());
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added gives this screen an empty options menu.
        return true;
    }
    
    // 屏幕监控
    @Override
    protected void onStart() {
        super.onStart();
  	  	// Pairs with onEndSession in onStop, so each visible period of this activity is one Flurry
  	  	// session.
  	  	FlurryAgent.onStartSession(this, MainApp.FLURRY_KEY);
    }    
    // 屏幕监控
    @Override
    protected void onStop() {
  	  super.onStop();
  	  FlurryAgent.onEndSession(this);
    }  
}
