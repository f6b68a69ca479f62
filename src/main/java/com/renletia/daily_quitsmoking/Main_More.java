/*
 * Shows a list of other apps fetched from a server. onCreate shows a progress dialog and starts
 * run() on a worker thread. run() parses the XML list with AppDataHandler, downloads each app's
 * icon and builds a SimpleAdapter, then posts 0 on success or 1 on failure. The handler runs on
 * the UI thread: it sets the adapter or shows an error dialog, then closes the progress dialog.
 * Tapping a row opens that app's link in whatever app the system picks.
 */
package com.renletia.daily_quitsmoking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renletia.daily_quitsmoking.more.AppData;
import com.renletia.daily_quitsmoking.more.AppDataHandler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Main_More extends Activity implements Runnable{
	
	private ListView listview1;
	private SimpleAdapter adapter;
	private ProgressDialog d;  
	/**
	 * Null until run() creates it; the click listener checks this before reading the app list.
	 */
	private AppDataHandler appDataHandler;
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The screen may be gone before the download ends; its window takes no dialog then.
			if(isFinishing())
				return;
			switch(msg.what){			
			case 0:
				listview1.setAdapter(adapter);
				break;
			default:
				new SimpleDialog().Show(Main_More.this, "异常", "网络异常，更新失败");
			}	
			// Called on both paths, so the progress dialog closes whether loading worked or not.
			d.dismiss();
		};
	};
	@Override 
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_more);
        appDataHandler=null;
        listview1=(ListView)findViewById(R.id.listView1);
        // The dialog is shown before the thread starts, so the handler always has an open dialog
        // to close.
        d = new ProgressDialog(Main_More.this);  
		d.setMessage("数据加载中..");  
		d.show();
        Thread t=new Thread(this);
		t.start(); 
        // The position indexes the same list run() used to build the rows, one row per AppData in
        // order, so rows and entries line up.
        listview1.setOnItemClickListener(new ListView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("Main_More.java", "Click--"+position+"--"+id);
				AppData l_AppData;
				if(appDataHandler != null){
					List<AppData> l_AppList = appDataHandler.getAppList();
					l_AppData = l_AppList.get(position);
					// Clicking a row whose link is null or empty does nothing.
					if(l_AppData != null && l_AppData.getLink() != null && !l_AppData.getLink().equals("")){
						Uri l_Uri = Uri.parse(l_AppData.getLink());
						Intent l_Intent = new Intent(Intent.ACTION_VIEW, l_Uri); 
	        	    	startActivity(l_Intent);
					}
				}
			}
        	
        });
    }
    
	public void run() {
		try{
			String l_strURL = "http://apps.example/mhealth/moreapps.jsp?appname=dailyquitsmoking&version=";
			l_strURL += MainApp.APP_VERSION + "&os=android&market=";
			l_strURL += MainApp.MARKET_KEY;
			Log.d("Main_More.java", l_strURL);
			URL url = new URL(l_strURL);
			/* 取得SAXParserFactory実例 */ 
			SAXParserFactory spf=SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			/* 从factory中获取SAXParser实例 */
			SAXParser sp=spf.newSAXParser();
			/*获取Reader对象*/
			XMLReader xr=sp.getXMLReader();
			try{
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(Exception e){
				// reader does not support these features; keep its defaults
			}
			/*设置定制的解析器*/
			appDataHandler=new AppDataHandler();
			xr.setContentHandler(appDataHandler);
			/*开始解析*/
			xr.parse(new InputSource(url.openStream()));
			
			// Each row map uses the keys passed to the adapter's from array: title, info and img.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			
			List<AppData> applist = appDataHandler.getAppList();
			for(AppData appdata : applist){  
				 Map<String, Object> map = new HashMap<String, Object>();  
                 map.put("title", appdata.getName());  
                 map.put("info", appdata.getDescription());  
                 // Icons load one at a time on this thread, before the list appears; a failed load
                 // stores null for that row's image.
                 map.put("img", loadBitmap(appdata.getImg()));         
                 list.add(map);  
                 Log.i("app", appdata.getName()); 
			}
			Log.i("tag", list.size() + "");
			 // The adapter is built on the worker thread but attached to the ListView only in the
			 // handler, on the UI thread.
			 adapter = new SimpleAdapter(this, list, R.layout.my_simple_list_item,  
	         new String[]{"title","info","img"},new int[]{R.id.title,R.id.info,R.id.img});
			 // By default SimpleAdapter fills ImageViews from resource ids or URI strings, not
			 // Bitmaps, so this binder sets the bitmap itself; returning false leaves other views
			 // to the default binding.
			 adapter.setViewBinder(new SimpleAdapter.ViewBinder() {  
			      
			     @Override  
			     public boolean setViewValue(View view, Object data,  
			             String textRepresentation) {  
			         if(view instanceof ImageView && data instanceof Bitmap){  
			             ImageView iv = (ImageView) view;  
			             Bitmap bitmap = (Bitmap) data;  
			             iv.setImageBitmap(bitmap);
			             return true;  
			         }  
			         return false;  
			     }  
			 }); 
			
			handler.sendEmptyMessage(0);
		}catch(Exception e){
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Returns null when the URL is malformed, the connection fails or the bytes do not decode;
	 * errors are printed rather than thrown, so one bad icon does not stop the list.
	 */
	public Bitmap loadBitmap(String url) { 

		  Bitmap bm = null; 

		  InputStream is = null; 

		  BufferedInputStream bis = null; 
		try {
		 URLConnection conn = new URL(url).openConnection(); 
		  conn.connect(); 
		  is = conn.getInputStream(); 
		  // An 8192-byte buffer in front of the connection stream lets the decoder read in larger
		  // chunks.
		  bis = new BufferedInputStream(is, 8192); 
		  bm = BitmapFactory.decodeStream(bis); 
		} catch (Exception e) { 
		  e.printStackTrace(); 
		} finally { 
		  // Closes the buffered wrapper and then the raw stream, each in its own try, so a failure
		  // on one does not skip the other.
		  if (bis != null) { 
		try {
		  bis.close(); 
		} catch (IOException e) {
		  e.printStackTrace();
		} 
		} 
		  if (is != null) { 
		try { 
		  is.close(); 
		} catch (IOException e) { 
		  e.printStackTrace(); 
		} 
		} 
		} 
		  return bm; 
		} 
}
