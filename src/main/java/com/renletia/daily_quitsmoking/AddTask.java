/*
 * Shows the tasks the user has not subscribed to and opens the Exercise screen in "add" mode for
 * the one tapped. onCreate raises the app's add-task-list state and then builds the list through
 * InitNewTaskList. onStart calls InitNewTaskList again, but it only rebuilds while that state is
 * raised, and each rebuild lowers it again. When no unsubscribed task exists, a single placeholder
 * row with id -1 is shown instead.
 */
package com.renletia.daily_quitsmoking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class AddTask extends Activity
{
	private MainApp  m_App;
	private ListView m_ListNewTask;
	private TextView m_TextViewTitle;
	private Button   m_BtnLeft;
	private Button   m_BtnRight;
	private long     m_ItemPos;
	private long     m_ItemID;
	/**
	 * True until the first rebuild, which creates the adapter; later rebuilds refill that same
	 * adapter.
	 */
	private boolean  m_bFirst;
	
   @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);       
        
        setContentView(R.layout.add_task);
        
        m_App = (MainApp)getApplication();
        
        // Raised here so that the InitNewTaskList call below actually builds the list;
        // InitNewTaskList skips all work while this state is false.
        m_App.SetAddTaskListState(true);
        m_ItemID = -1;
        m_ItemPos = -1;
        m_bFirst  = true;
        
        m_TextViewTitle = (TextView)this.findViewById(R.id.title_title);
        m_BtnLeft = (Button) this.findViewById(R.id.title_btn_left);
        m_BtnRight = (Button) this.findViewById(R.id.title_btn_right);
        
        m_TextViewTitle.setText("更多戒烟推拿操");
        
        InitNewTaskList();
        
        m_ListNewTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{

			}
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
        
        m_ListNewTask.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Log.d("add long id", "" + id);
				// Rows whose adapter id is -1 are ignored; the placeholder row is the one built
				// with -1 under "id", so tapping it starts nothing.
				if (id != -1)
				{
					HashMap<String, Object> l_ItemMapInfo = (HashMap<String, Object>)parent.getItemAtPosition(position);
					int mTaskIndex = (Integer) l_ItemMapInfo.get("id");
					Log.d("add index id", "" + mTaskIndex);
					
					Intent l_Intent = new Intent(AddTask.this, Exercise.class);
					
					l_Intent.putExtra("taskid", mTaskIndex);
					l_Intent.putExtra("actiontype", "add");
					
					// Audio playback is switched on and the finished flag is cleared before
					// Exercise starts, so the new screen sees these values when it opens.
					m_App.SetPlayAudio(true);
					m_App.SetFinished(false);
					startActivity(l_Intent);
				}
			}
		});
    }
    
   private void InitNewTaskList()
    {
    	Log.d("AddTask.java", "InitNewTaskList--" + m_App.IsAddTaskListChange());
    	// Nothing is rebuilt unless the app's add-task-list state was raised, either by onCreate
    	// or by other code since the last rebuild.
    	if (m_App.IsAddTaskListChange())
    	{
    		if (m_bFirst)
    		{
    			m_ListNewTask = (ListView) this.findViewById(R.id.add_task_list);
    			
    			ArrayList<HashMap<String, Object>> l_ListItem = new ArrayList<HashMap<String, Object>>();
    			HashMap<String, Object> l_ItemMapInfo = null;
            	for (int i = 0; i < m_App.GetTaskCount(); i++)
    			{
            		TaskData.TaskItemData l_ItemData = m_App.GetTaskItemData(i);
                	if ((l_ItemData != null) && (!l_ItemData.IsSubscribed()))
                	{
                		l_ItemMapInfo = new HashMap<String, Object>();
                    	l_ItemMapInfo.put("title", l_ItemData.GetName());
                    	l_ItemMapInfo.put("info", l_ItemData.GetDescription());
                    	l_ItemMapInfo.put("id", l_ItemData.GetIndex());
                    	l_ListItem.add(l_ItemMapInfo);
                	}
    			}
            	
            	// l_ItemMapInfo is still null only when no task passed the filter, for example
            	// when all tasks are subscribed or GetTaskCount() is 0.
            	if (l_ItemMapInfo == null)
            	{
            		l_ItemMapInfo = new HashMap<String, Object>();
        			l_ItemMapInfo.put("title", "没有更多了...");
        			l_ItemMapInfo.put("info", "您已经添加了所有的推拿操!");
        			l_ItemMapInfo.put("id", (long)-1);
        			l_ListItem.add(l_ItemMapInfo);
            	}
    			
            	m_ListNewTask.setAdapter(new TextAdapter(this, l_ListItem));  	
    		}
    		else
    		{
    			// A later rebuild clears and refills the adapter already attached to the list, so
    			// the ListView keeps its adapter object.
    			TextAdapter l_Adapter = (TextAdapter)m_ListNewTask.getAdapter();
    			HashMap<String, Object> l_ItemMapInfo = null;
    			l_Adapter.clear();
    			for (int i = 0; i < m_App.GetTaskCount(); i++)
    			{
    				
    				TaskData.TaskItemData l_ItemData = m_App.GetTaskItemData(i);
                	if ((l_ItemData != null) && (!l_ItemData.IsSubscribed()))
                	{
                		l_ItemMapInfo = new HashMap<String, Object>();
                		l_ItemMapInfo.put("state", l_ItemData.IsAlarmSet());
                    	l_ItemMapInfo.put("time", l_ItemData.GetStringAlarmTime());
                		l_ItemMapInfo.put("title", l_ItemData.GetName());
                    	l_ItemMapInfo.put("info", l_ItemData.GetDescription());
                    	l_ItemMapInfo.put("id", l_ItemData.GetIndex());
                    	l_Adapter.AddItem(l_ItemMapInfo);
                	}
    			}
    			if(l_ItemMapInfo == null)
    			{
    				l_ItemMapInfo = new HashMap<String, Object>();
        			l_ItemMapInfo.put("title", "没有更多了...");
        			l_ItemMapInfo.put("info", "您已经添加了所有的推拿操!");
        			l_ItemMapInfo.put("id", (long)-1);
        			l_Adapter.AddItem(l_ItemMapInfo);
    			}
    			// The adapter's rows were changed in place, so the list has to be told to redraw.
    			l_Adapter.notifyDataSetChanged();
    		}
    		m_bFirst = false;
    		// Lowering the state means the onStart call right after onCreate, and any later one,
    		// does nothing until the state is raised again.
    		m_App.SetAddTaskListState(false);
    	}
    }

    @Override
    protected void onStart()
    {
    	InitNewTaskList();
    	
    	super.onStart();
    	FlurryAgent.onStartSession(this, MainApp.FLURRY_KEY);
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    	FlurryAgent.onEndSession(this);
    }
}
