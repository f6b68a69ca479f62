/*
 * Builds the app's four-tab home screen, changes the shared title bar when the user switches tab,
 * and fetches a startup XML config on a background thread. onCreate sets up the tabs and
 * listeners, then starts run() on a new thread. run() parses the config with StartupDataHandler,
 * stores the result here and in MainApp, then posts message 0. The handler runs on the UI thread
 * and decides whether to show the config's alert as a dialog. For a show-once alert, it compares
 * the alert id with the one saved in the task data and writes the new id to the "dbstoreext" file
 * so the alert is not repeated.
 */
package com.renletia.daily_quitsmoking;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.renletia.daily_quitsmoking.startup.StartupData;
import com.renletia.daily_quitsmoking.startup.StartupDataHandler;
import com.renletia.daily_quitsmoking.util.FileUtil;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Main extends TabActivity implements Runnable{
	private MainApp m_App;

	private TextView m_TextViewTitle;
	private Button m_BtnLeft;
	private Button m_BtnRight;
	/**
	 * The right button's listener compares this against the first tab's tag; it is assigned only
	 * here.
	 */
	private String m_strState = "任务";
	private StartupData startupData;
	/**
	 * Built while the activity is constructed on the main thread, so messages posted from run()
	 * are handled on the UI thread; only what 0 (config parsed) does anything, and 1 (failure)
	 * falls to the empty default.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){			
			case 0:
				// The alert needs its enabled flag at "1". If show-once-more is also "1", it shows
				// on every launch; otherwise it shows only when its id differs from the one
				// stored.
				boolean l_bShow = startupData.getAlert().getEnabled().equals("1");
				if(l_bShow){
					if(startupData.getAlert().getShowOnceMore().equals("1")){
						l_bShow = true;
					}else{
						l_bShow = false;
						// The task data comes from MainApp; when it is null, a show-once alert
						// stays hidden.
						TaskData l_Data = m_App.getM_TaskListData();
						if(l_Data != null){
							// Example: stored id 3 and config id 4 shows the alert and stores 4,
							// so the next launch with id 4 shows nothing.
							int l_iAlertID = Integer.parseInt(startupData.getAlert().getId());
							if(l_Data.getAlertID() != l_iAlertID){
								l_bShow = true;
								l_Data.setAlertID(l_iAlertID);
								// Writes the whole task data object to storage at once, so later
								// launches see the new id.
								FileUtil.saveToFile(getFileStreamPath("dbstoreext"), m_App.getM_TaskListData());
							}
						}						
					}
				}
				if(l_bShow){					
					AlertDialog.Builder adlog = new AlertDialog.Builder(Main.this);
					adlog.setTitle(startupData.getAlert().getTitle());
					adlog.setMessage(startupData.getAlert().getMessage());
					adlog.setPositiveButton(startupData.getAlert().getActionBtnTxt(), new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The positive button opens the alert's jump URL with ACTION_VIEW, and
							// the system picks the app that handles it.
							Uri uri = Uri.parse(startupData.getAlert().getJumpURL());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
							startActivity(intent);
						}
					});
					// The listener is empty, so cancel only closes the dialog.
					adlog.setNegativeButton(startupData.getAlert().getCancelBtnTxt(), new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					adlog.show();
				}
				break;
			default:
			}						
		};
	};

	
    private TabHost m_TabHost;
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // The cast works only when the manifest declares MainApp as the application class.
        m_App = (MainApp)getApplication();

        m_TextViewTitle = (TextView) findViewById(R.id.title_title);
        
        m_BtnLeft = (Button) findViewById(R.id.title_btn_left);
        m_BtnRight = (Button) findViewById(R.id.title_btn_right);
        
        // Init Tabhost
        	InitTabHost();
        	setTabColor(m_TabHost);
	        
        
        
        // Tab ids are the tags given to setupTab. Each branch updates the title bar and logs a
        // Flurry event, and the colours are then reapplied so the newly selected tab is
        // highlighted.
        m_TabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
    	{
			@Override
			public void onTabChanged(String tabId) 
			{
				if(tabId == "任务") 
				{
					OnSelTask();
					FlurryAgent.logEvent("Main-Task");
				}
				else if(tabId == "更多") 
				{
					OnSelMore();	
					FlurryAgent.logEvent("Main-More");
				}
				else if(tabId == "鸣谢") 
				{
					OnSelDoctor();
					FlurryAgent.logEvent("Main-Doctor");
				}
				else if(tabId == "关于") 
				{
					OnSelAbout();
					FlurryAgent.logEvent("Main-About");
				}
				setTabColor(m_TabHost);
			}
    	});  
        
        // The right button is the only one with a listener; every tab handler hides the left
        // button.
        m_BtnRight.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				if(m_strState == "任务")
				{
	        	    Intent l_Intent = new Intent(Main.this, AddTask.class); 
	        	    startActivity(l_Intent);  
	        	    
	        	    FlurryAgent.logEvent("Main-AddTask");
				}				
			}
        });
        // The config download runs off the UI thread, because Android rejects network I/O on the
        // main thread.
        Thread t=new Thread(this);
		t.start();
    }

    /**
     * Adds one tab per screen, each hosting an activity through its intent; the order of addTab
     * sets tab indexes, so index 0 is the tasks tab.
     */
    private void InitTabHost()
    {
    	m_TabHost = getTabHost();
        m_TabHost.setup(); 
        
        Intent intent = new Intent().setClass(this, Main_Task_2.class);
        setupTab(new TextView(this), "任务", R.drawable.fun_tab_btn_task, intent);

        intent = new Intent().setClass(this, Main_More.class);
        setupTab(new TextView(this), "更多", R.drawable.fun_tab_btn_more, intent);
        
        intent = new Intent().setClass(this, Main_Doctor.class);
        setupTab(new TextView(this), "鸣谢", R.drawable.fun_tab_btn_doctor, intent);

        intent = new Intent().setClass(this, Main_About.class);
        setupTab(new TextView(this), "关于", R.drawable.fun_tab_btn_about, intent);
        
        setDefaultTab(0);   
        // Sets the title bar for the default tab directly, because the change listener is attached
        // only after this returns.
        OnSelTask();
    }
    
    /**
     * The tag serves as both the tab id the change listener sees and the label shown in the
     * indicator.
     */
    private void setupTab(View view, String tag, int drawable, Intent intent)
    {
    	View tabview = createTabView(m_TabHost.getContext(), tag, drawable);
        TabHost.TabSpec setContent = m_TabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);
        
        m_TabHost.addTab(setContent);
    };
    
    private static View createTabView(Context context, String text, int drawable) 
	{        
        // Inflates with a null parent; the TabHost attaches and lays out the view when the tab is
        // added.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_indicator, null);
        
        TextView tv = (TextView) view.findViewById(R.id.tab_title);
        tv.setText(text);
        
        ImageView iv = (ImageView) view.findViewById(R.id.tab_icon);
        iv.setImageResource(drawable);
        
        return view;
    }
    
    private void OnSelTask()
    {
    	m_BtnLeft.setVisibility(View.GONE);
    	m_TextViewTitle.setText(getResources().getString(R.string.main_task_title));
		m_BtnRight.setText("添加");
	    m_BtnRight.setVisibility(View.VISIBLE);
    }
    
    private void OnSelMore()
    {
    	m_BtnLeft.setVisibility(View.GONE);
    	m_BtnRight.setVisibility(View.GONE);
    	m_TextViewTitle.setText(getResources().getString(R.string.main_more_title));
    }
    
    private void OnSelDoctor()
    {
    	m_BtnLeft.setVisibility(View.GONE);
    	m_BtnRight.setVisibility(View.GONE);
    	m_TextViewTitle.setText(getResources().getString(R.string.main_doctor_title));
    }
    
    private void OnSelAbout()
    {
    	m_BtnLeft.setVisibility(View.GONE);
    	m_BtnRight.setVisibility(View.GONE);
    	m_TextViewTitle.setText(getResources().getString(R.string.main_about_title));
    }
      
    
    /**
     * Paints every tab dark first and then the current one light, so after each change only the
     * selected tab stands out.
     */
    public static void setTabColor(TabHost tabhost) {
        for(int i = 0 ; i < tabhost.getTabWidget().getChildCount();i++){
        	tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#ff383737")); //set unselected tab color
        }
        tabhost.getCurrentTabView().setBackgroundColor(Color.parseColor("#ffe9e8e8")); //set selected tab color
    }
    
    
    @Override
	public void run() {
		// Any failure while building the URL, connecting or parsing is caught, printed and
		// reported as message 1.
		try{
			// Version and market are appended as they are; APP_VERSION holds the package version
			// name once MainApp.InitAll has found one.
			String l_strURL = "http://apps.example/mhealth/startupconfig.jsp?appname=dailyquitsmoking&version=";
			l_strURL += MainApp.APP_VERSION + "&os=android&market=";
			l_strURL += MainApp.MARKET_KEY;
			Log.d("Main.java", l_strURL);
			URL url = new URL(l_strURL);
			
			/* 取得SAXParserFactory実例 */ 
			SAXParserFactory spf=SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			/* 从factory中获取SAXParser实例 */
			SAXParser sp=spf.newSAXParser();
			/*获取Reader对象*/
			XMLReader xr=sp.getXMLReader();
			// Turning off external entities stops the parser from loading outside files named in
			// the response; a reader that rejects these features keeps its defaults and parsing
			// goes on.
			try{
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(Exception e){
				// reader does not support these features; keep its defaults
			}
			/*设置定制的解析器*/
			StartupDataHandler startHandler=new StartupDataHandler();
			xr.setContentHandler(startHandler);
			/*开始解析*/
			try(InputStream l_Stream = url.openStream()){
				xr.parse(new InputSource(l_Stream));
			}
			// Set before the message is sent, so the handler reads a filled-in config.
			startupData = startHandler.getData();
			
			m_App.setStartupData(startupData);
			
			Log.i("startupData", startupData.getAlert().getEnabled());
			handler.sendEmptyMessage(0);
		}catch(Exception e){
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}
    /**
     * A Flurry session spans each visible period: started in onStart and ended in onStop with the
     * same activity.
     */
    @Override
    protected void onStart()
    {
        super.onStart();                //应用启动代码         
       
          FlurryAgent.onStartSession(this, MainApp.FLURRY_KEY);
    	}

	@Override
	protected void onStop()
	{
	    super.onStop();             //应用终止代码 

	    FlurryAgent.onEndSession(this);
	    
	}	

	
}
