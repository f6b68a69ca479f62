/*
 * Shows the same banner and progress tip as Main_Task, but puts the subscribed tasks into one
 * expandable list with two groups: unfinished today and completed today. initList replaces the
 * group titles, the child rows and the adapter together, and only while either of MainApp's change
 * flags is set. The child-click handler reads the task id from those same child rows. Group clicks
 * are swallowed and every group is expanded after each rebuild.
 */
package com.renletia.daily_quitsmoking;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Main_Task_2 extends ExpandableListActivity {
	private MainApp m_App;
	private ImageView m_ImageBanner;
	private TextView  m_TextImageTip;
	
	private ExpandableListView exListView;
	
	/**
	 * Shared with the child-click handler. Because initList replaces these lists and the adapter
	 * together, the click positions always index the rows that are on screen.
	 */
	List<String> group;
    List<List<HashMap<String, Object>>> child;
    BtnTimeTextAdapter_2 adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.main_task2);
        m_App = (MainApp)this.getApplication();
        
        m_ImageBanner = (ImageView)this.findViewById(R.id.main_task_banner);
        m_TextImageTip = (TextView)this.findViewById(R.id.main_task_image_tip);
        
        exListView = getExpandableListView();
        
        // 禁止分組點擊事件
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {  
  
            @Override  
            public boolean onGroupClick(ExpandableListView parent, View v,  
                    int groupPosition, long id) {  
                // Returning true consumes the click, so the user cannot collapse a group.
                return true;  //禁止
            }  
        });  
        
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {            
            
            @Override  
            public boolean onChildClick(ExpandableListView parent, View v,  
                    int groupPosition, int childPosition, long id) {  
            	 Intent l_Intent = new Intent(Main_Task_2.this, Exercise.class);
      			 // Reads the row's "id" entry, which initList filled from GetIndex, and passes it
      			 // to Exercise as "taskid".
      			 int index = (Integer) child.get(groupPosition).get(childPosition).get("id");
     			 Log.d("to_do", index + "");
      			 
 				 l_Intent.putExtra("taskid", index);
 				 l_Intent.putExtra("actiontype", "del");
 					
 				 m_App.SetPlayAudio(true);
 				 m_App.SetFinished(false);
 			
 				 startActivity(l_Intent);
                return true;
            }  
  
        });  
    }
    
    @Override
    protected void onStart() {
    	Log.d("Main_Task_2.java", "onStart");
    	String l_TipText =  "你已坚持了" + m_App.GetUseDay() + "天，" + "共做了" + m_App.GetTotalCount() + "次推拿。";
    	m_TextImageTip.setText(l_TipText);
    	
		// Index 1 to 3 picks a banner image and any other value keeps the current one. The index
		// is then advanced for the next start.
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
		m_App.AddBannerIndex();
		
    	initList();
    	
    	super.onStart();
    }
    
    //初始化列表内容
    private void  initList(){ 
		// If neither flag is set, nothing is rebuilt and the previously attached adapter, if there
		// is one, stays in place.
		if ( m_App.IsUnfinishedListChange() || m_App.IsCompletedListChange() ) {
    	group = new ArrayList<String>();
        
        child = new ArrayList<List<HashMap<String, Object>>>();
        
        // Slot 0 holds tasks not completed today and slot 1 holds tasks completed today. The group
        // titles are added in the same order.
        child.add(new ArrayList<HashMap<String, Object>>());
        child.add(new ArrayList<HashMap<String, Object>>());
        
        for (int i = 0; i < m_App.GetTaskCount(); i++){
  			TaskData.TaskItemData l_ItemData = m_App.GetTaskItemData(i);
  			if (l_ItemData != null && l_ItemData.IsSubscribed()) {
  				HashMap<String, Object> l_ItemMapInfo = new HashMap<String, Object>();
  				l_ItemMapInfo.put("state",   l_ItemData.IsAlarmSet());
  				l_ItemMapInfo.put("time",   l_ItemData.GetStringAlarmTime());
  				l_ItemMapInfo.put("title",  l_ItemData.GetName());
  				l_ItemMapInfo.put("info",   l_ItemData.GetDescription());
  				l_ItemMapInfo.put("id",    l_ItemData.GetIndex());
  				
  				if ( !l_ItemData.IsCompletedToday() )
  					child.get(0).add(l_ItemMapInfo);
  				else
  					child.get(1).add(l_ItemMapInfo);
  			}
  		} 
        // With 2 unfinished and 1 completed subscribed tasks, the total is 3 and the titles end in
        // (2/3) and (1/3).
        int l_iTotal = child.get(0).size() + child.get(1).size();
        group.add("未完成任务（" + child.get(0).size() + "/" + l_iTotal +"）");
        group.add("已完成任务（" + child.get(1).size() + "/" + l_iTotal +"）");
        
        Log.d("group", group.size()+"");
        Log.d("child0", child.get(0).size()+"");
        Log.d("child1", child.get(1).size()+"");
        
        adapter = new BtnTimeTextAdapter_2(group, child, Main_Task_2.this);
        exListView.setAdapter(adapter);
        
        exListView.setCacheColorHint(Color.TRANSPARENT); 
        
        // A newly set adapter starts with all groups collapsed, so count is the group count, 2. It
        // is read once before the loop, so expanding groups does not change the loop bound.
        int count = exListView.getCount();
		for (int i = 0; i < count; i++) {
			exListView.expandGroup(i);
		}
		
        // Both flags are cleared because one rebuild has refreshed both groups.
        m_App.SetUnfinishedListState(false);
    	m_App.SetCompletedListState(false);
		}
    }     
}
