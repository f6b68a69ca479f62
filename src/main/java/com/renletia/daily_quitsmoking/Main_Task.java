/*
 * Shows a banner, a progress tip and two lists of the user's subscribed tasks: those not yet
 * completed today and those completed today. Both lists are built from MainApp's task data the
 * first time and refilled in place later, but only while MainApp's matching change flag is set.
 * Each list refresh clears its flag, so repeated calls from onStart and from scroll-state changes
 * cost nothing until other code sets the flag again. Tapping a task row sets MainApp's audio and
 * finished flags and opens Exercise with that row's id as "taskid".
 */
package com.renletia.daily_quitsmoking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Task extends Activity {
	
	private MainApp m_App;
	private ImageView m_ImageBanner;
	private TextView  m_TextImageTip;
    
    /**
     * Assigned only inside InitUnfinishedList's first-build branch, so it stays null until that
     * branch has run once.
     */
    private ListView m_ListViewUnfinished;
    /**
     * Null means the unfinished list has not been built yet; InitUnfinishedList uses this to
     * choose between building and refilling.
     */
    private BtnTimeTextAdapter m_AdapterU;
    
    private ListView m_ListViewCompleted;
    private BtnTimeTextAdapter m_AdapterC;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d("Main_Task.java", "onCreate");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_task);
        
        // Starting with null adapters makes the first Init call take the build branch, which finds
        // the list view and adds its header.
        m_AdapterU = null;
        m_AdapterC = null;
        
        m_App = (MainApp)this.getApplication();
        
        m_ImageBanner = (ImageView)this.findViewById(R.id.main_task_banner);
        m_TextImageTip = (TextView)this.findViewById(R.id.main_task_image_tip);
        
    	// Forcing both flags on makes the Init calls below build the lists. The listener setup
    	// right after each call needs this, because the list view fields are only assigned inside
    	// that build branch.
    	m_App.SetUnfinishedListState(true);
    	m_App.SetCompletedListState(true);
        
    	InitUnfinishedList();
        m_ListViewUnfinished.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
        
        
        m_ListViewUnfinished.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Each scroll-state change re-checks the change flag, so the list is refilled only
				// if MainApp has marked it changed since the last refill.
				InitUnfinishedList();
			}
        	
        });
        m_ListViewUnfinished.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				// ListView wraps the adapter to show the header row, and that wrapper reports
    				// id -1 for the header, so tapping the header does nothing. Data rows pass the
    				// id their adapter reports.
    				if (id != -1) {
    					Intent l_Intent = new Intent(Main_Task.this, Exercise.class);
    					l_Intent.putExtra("taskid", (int) id);
    					l_Intent.putExtra("actiontype", "del");
    					
    					// The MainApp flags are set before Exercise starts, so they are already in
    					// place when it runs.
    					m_App.SetPlayAudio(true);
    					m_App.SetFinished(false);
    			
    					startActivity(l_Intent);
    				}
    			}

        });
        
        InitCompletedList();
        // Behaves like the unfinished list's handler, including skipping the header row's id -1.
        m_ListViewCompleted.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				if (id != -1) {
    					Intent l_Intent = new Intent(Main_Task.this, Exercise.class);
    					l_Intent.putExtra("taskid", (int) id);
    					l_Intent.putExtra("actiontype", "del");
    					
    					m_App.SetPlayAudio(true);
    					m_App.SetFinished(false);
    			
    					startActivity(l_Intent);
    				}
    			}

        });
        
        
        m_ListViewCompleted.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InitCompletedList();
			}
        	
        });
    }
    
    @Override
    protected void onStart() {
    	Log.d("Main_Task.java", "onStart");
    	// Tip text built from MainApp's day count and total count.
    	String l_TipText =  "你已坚持了" + m_App.GetUseDay() + "天，" + "共做了" + m_App.GetTotalCount() + "次推拿。";
    	m_TextImageTip.setText(l_TipText);
    	
		// Only indexes 1 to 3 pick a banner image. Any other value keeps whatever image the view
		// already shows.
		switch(m_App.GetBannerIndex()) {
		case 1:
			m_ImageBanner.setImageResource(R.raw.banner1);
			break;
		case 2:
			m_ImageBanner.setImageResource(R.raw.banner2);
			break;
		case 3:
			m_ImageBanner.setImageResource(R.raw.banner3);
			break;
		default:
			break;
		}	  
		// The index is advanced on every start, so the next onStart may choose a different banner.
		m_App.AddBannerIndex();
		
    	// When this runs right after onCreate, the flags have just been cleared, so the lists are
    	// refilled only if MainApp has set a flag again since then.
    	InitUnfinishedList();
    	InitCompletedList();
    	
    	super.onStart();
    }
    
    /**
     * Lists subscribed tasks not completed today. For example, with tasks 0 to 3 where 0, 1 and 3
     * are subscribed and 1 is completed today, the rows are tasks 0 and 3. The task goes to
     * neither list if it is unsubscribed or GetTaskItemData returns null for it.
     */
    private void InitUnfinishedList() {
    	Log.d("Main_Task.java", "InitUnfinishedList--" + m_App.IsUnfinishedListChange());
    	
    	if (m_App.IsUnfinishedListChange()) {
    		if(m_AdapterU == null) {
        		m_ListViewUnfinished = (ListView) findViewById(R.id.main_task_list_unfinished);
        		Log.d("Main_Task.java", "m_ListViewUnfinished--" + m_ListViewUnfinished);
        		
        		TextView textView = new TextView(this);
        		textView.setText("未完成任务");
                textView.setBackgroundColor(Color.argb(255, 80, 80, 80)); 
                textView.setTextColor(Color.argb(255, 255, 255, 255));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        		// The header is added only in the build branch, before setAdapter, so refills
        		// never add a second header.
        		m_ListViewUnfinished.addHeaderView(textView);
        		
        		ArrayList<HashMap<String, Object>> l_ListItem = new ArrayList<HashMap<String, Object>>();
        		for (int i = 0; i < m_App.GetTaskCount(); i++){
        			TaskData.TaskItemData l_ItemData = m_App.GetTaskItemData(i);
        			if (l_ItemData != null && l_ItemData.IsSubscribed() && !l_ItemData.IsCompletedToday()) {
        				HashMap<String, Object> l_ItemMapInfo = new HashMap<String, Object>();
        				// Each row map carries the keys "state", "time", "title", "info" and "id",
        				// which BtnTimeTextAdapter reads to draw the row.
        				l_ItemMapInfo.put("state",   l_ItemData.IsAlarmSet());
        				l_ItemMapInfo.put("time",   l_ItemData.GetStringAlarmTime());
        				l_ItemMapInfo.put("title",  l_ItemData.GetName());
        				l_ItemMapInfo.put("info",   l_ItemData.GetDescription());
        				l_ItemMapInfo.put("id",    l_ItemData.GetIndex());
        				l_ListItem.add(l_ItemMapInfo);
        			}
        		}

        		// create the adapter
        		m_AdapterU = new BtnTimeTextAdapter(this, l_ListItem);
        		m_ListViewUnfinished.setAdapter(m_AdapterU);
    		}
    		else {
    			// Refilling the same adapter keeps the header, the listeners and the adapter
    			// instance that is already attached.
    			m_AdapterU.clear();
    			
        		
        		for (int i = 0; i < m_App.GetTaskCount(); i++){
        			TaskData.TaskItemData l_ItemData = m_App.GetTaskItemData(i);
        			if (l_ItemData != null && l_ItemData.IsSubscribed() && !l_ItemData.IsCompletedToday()) {
        				HashMap<String, Object> l_ItemMapInfo = new HashMap<String, Object>();
        				l_ItemMapInfo.put("state",   l_ItemData.IsAlarmSet());
        				l_ItemMapInfo.put("time",   l_ItemData.GetStringAlarmTime());
        				l_ItemMapInfo.put("title",  l_ItemData.GetName());
        				l_ItemMapInfo.put("info",   l_ItemData.GetDescription());
        				l_ItemMapInfo.put("id",    l_ItemData.GetIndex());
        				m_AdapterU.AddItem(l_ItemMapInfo);
        			}
        		}
        		
        		// Without this call the list would keep drawing the rows it had before the clear.
        		m_AdapterU.notifyDataSetChanged();
    		}
    		
    		// Clearing the flag makes later calls do nothing until MainApp reports a change again.
    		m_App.SetUnfinishedListState(false);
    	}
    	
    }
    
    /**
     * Same build-or-refill logic as InitUnfinishedList, but it keeps only tasks completed today
     * and uses a plain header with no styling.
     */
    private void InitCompletedList() {
    	Log.d("Main_Task.java", "InitCompletedList--" + m_App.IsCompletedListChange());
    	
    	if (m_App.IsCompletedListChange()) {
        	if(m_AdapterC == null) {
        		m_ListViewCompleted = (ListView) findViewById(R.id.main_task_list_completed);
        		
        		TextView textView = new TextView(this);
        		textView.setText("已完成任务");
        		m_ListViewCompleted.addHeaderView(textView);

        		ArrayList<HashMap<String, Object>> l_ListItem = new ArrayList<HashMap<String, Object>>();
        		for (int i = 0; i < m_App.GetTaskCount(); i++){
        			TaskData.TaskItemData l_ItemData = m_App.GetTaskItemData(i);
        			if (l_ItemData != null && l_ItemData.IsSubscribed() && l_ItemData.IsCompletedToday()) {
        				HashMap<String, Object> l_ItemMapInfo = new HashMap<String, Object>();
        				l_ItemMapInfo.put("state",   l_ItemData.IsAlarmSet());
        				l_ItemMapInfo.put("time",   l_ItemData.GetStringAlarmTime());
        				l_ItemMapInfo.put("title",  l_ItemData.GetName());
        				l_ItemMapInfo.put("info",   l_ItemData.GetDescription());
        				l_ItemMapInfo.put("id",    l_ItemData.GetIndex());
        				l_ListItem.add(l_ItemMapInfo);
        			}
        		}

        		// create the adapter
        		m_AdapterC = new BtnTimeTextAdapter(this, l_ListItem);
        		m_ListViewCompleted.setAdapter(m_AdapterC);
        	}
        	else {
    			m_AdapterC.clear();
    			
        		
        		for (int i = 0; i < m_App.GetTaskCount(); i++){
        			TaskData.TaskItemData l_ItemData = m_App.GetTaskItemData(i);
        			if (l_ItemData != null && l_ItemData.IsSubscribed() && l_ItemData.IsCompletedToday()) {
        				HashMap<String, Object> l_ItemMapInfo = new HashMap<String, Object>();
        				l_ItemMapInfo.put("state",   l_ItemData.IsAlarmSet());
        				l_ItemMapInfo.put("time",   l_ItemData.GetStringAlarmTime());
        				l_ItemMapInfo.put("title",  l_ItemData.GetName());
        				l_ItemMapInfo.put("info",   l_ItemData.GetDescription());
        				l_ItemMapInfo.put("id",    l_ItemData.GetIndex());
        				m_AdapterC.AddItem(l_ItemMapInfo);
        			}
        		}
        		
        		m_AdapterC.notifyDataSetChanged();
        	}
        	
        	// Cleared only after a build or refill, so a call made while the flag is off leaves
        	// the list as it is.
        	m_App.SetCompletedListState(false);
    	}
    }
}
