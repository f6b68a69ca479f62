/*
 * List adapter for task rows that show an alarm toggle, an alarm time, a title and a description,
 * each row backed by a map in m_ListItem. Flipping the toggle, or picking a new time in a
 * TimePickerDialog, updates the task in MainApp, writes the whole task list to the "dbstoreext"
 * file, and schedules or cancels a daily alarm broadcast to CallAlarm. Both listeners reuse the
 * Calendar field c to work out the next time the alarm fires. Afterwards they raise the app's
 * unfinished and completed list states.
 */
package com.renletia.daily_quitsmoking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renletia.daily_quitsmoking.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class BtnTimeTextAdapter extends BaseAdapter
{ 
	private LayoutInflater m_Inflater = null;
	/**
	 * Holder for the row whose views were found most recently; it is overwritten on every getView
	 * call.
	 */
	private ListItemHolder m_ListItemView;
	
	ArrayList<HashMap<String, Object>> m_ListItem=new ArrayList<HashMap<String, Object>>();  
	Context m_Context=null;
	
	/**
	 * One Calendar shared by both click listeners; each listener resets it to the current time
	 * before using it.
	 */
	Calendar c = Calendar.getInstance(Locale.CHINA);
	
	public BtnTimeTextAdapter(Context cc,ArrayList<HashMap<String, Object>> item){  
        m_ListItem=item;  
        this.m_Context=cc;
        m_Inflater = LayoutInflater.from(m_Context);
    } 

	public int getCount()
	{
		return m_ListItem.size();
	}

	public Object getItem(int position)
	{
		return m_ListItem.get(position);
	}

	public long getItemId(int position)
	{
		// The "id" value is converted through its string form, so an Integer and a Long stored
		// under "id" both give the same number.
		return Integer.parseInt(m_ListItem.get(position).get("id").toString());
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = m_Inflater.inflate(R.layout.list_row, null);
            m_ListItemView = new ListItemHolder();  
            m_ListItemView.m_BtnState = (ToggleButton ) convertView.findViewById(R.id.list_row_state); 
            m_ListItemView.m_TextTime = (TextView ) convertView.findViewById(R.id.list_row_time);  
            m_ListItemView.m_TextTitle = (TextView ) convertView.findViewById(R.id.list_row_title);  
            m_ListItemView.m_TextInfo = (TextView ) convertView.findViewById(R.id.list_row_info);  

            // The holder is stored on the recycled view, so the findViewById lookups run only when
            // a row view is first inflated.
            convertView.setTag(m_ListItemView);
		}
		else
		{
			m_ListItemView=(ListItemHolder)convertView.getTag(); 
		}
		
		// Comparing with equals(true) leaves the toggle unchecked when "state" is missing or
		// false, instead of failing on a cast.
		m_ListItemView.m_BtnState.setChecked(m_ListItem.get(position).get("state").equals(true));
		m_ListItemView.m_TextTime.setText((m_ListItem.get(position).get("time")).toString());
		m_ListItemView.m_TextTitle.setText((m_ListItem.get(position).get("title")).toString());
		m_ListItemView.m_TextInfo.setText((m_ListItem.get(position).get("info")).toString());
		
		m_ListItemView.m_BtnState.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The row's "id" is used directly as the argument to GetTaskItemData.
				int id = (Integer)m_ListItem.get(position).get("id");
				MainApp mainApp = (MainApp) m_Context.getApplicationContext();
				TaskData.TaskItemData tid = mainApp.GetTaskItemData(id);
				tid.setAlarmSet(((ToggleButton)v).isChecked());
				
				//Store data for the file
				File l_file = m_Context.getFileStreamPath("dbstoreext");
				FileUtil.saveToFile(l_file, mainApp.getM_TaskListData());
				
				
				int mHour = tid.getAlarmTimeH(); 
				int mMinute = tid.getAlarmTimeM();
				
				// Sets the calendar to today at the task's alarm time with seconds cleared. If
				// that moment has already passed, it moves to tomorrow; for example, at 21:00 an
				// 08:30 alarm first fires at 08:30 the next day.
				c.setTimeInMillis(System.currentTimeMillis());
			    c.set(Calendar.HOUR_OF_DAY, mHour);
	            c.set(Calendar.MINUTE, mMinute);
	            c.set(Calendar.SECOND, 0);
	            c.set(Calendar.MILLISECOND, 0);
	            if (c.before(Calendar.getInstance(Locale.CHINA))) 
	            {
	                // 如果当前时间大于设置的时间，那么就从第二天的设定时间开始
	                c.add(Calendar.DAY_OF_YEAR, 1);
	            }
				
				if (tid.isAlarmSet())
				{
					Intent intent = new Intent(m_Context, CallAlarm.class);
					intent.setAction("android.intent.action.START_ALARM");
					intent.addCategory("android.intent.category.HOME");
					intent.putExtra("com.renletia.child_attention.id", tid.getIndex());
					// The task index is the request code, so each task has its own pending
					// broadcast. FLAG_CANCEL_CURRENT replaces any earlier one for the same task
					// before the daily repeating alarm is set.
					PendingIntent sender = PendingIntent.getBroadcast(m_Context, tid.getIndex(), intent,
							PendingIntent.FLAG_CANCEL_CURRENT);
					
                    AlarmManager am = (AlarmManager)m_Context.getSystemService(Context.ALARM_SERVICE); 
                    am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
				}
                else
                {
                		// The intent is rebuilt with the same action, category, target class and
                		// request code as the one used to schedule. AlarmManager.cancel finds an
                		// alarm by these values, so this removes that task's alarm.
                		Intent intent = new Intent(m_Context, CallAlarm.class);
                		intent.setAction("android.intent.action.START_ALARM");
                		intent.addCategory("android.intent.category.HOME");
                		intent.putExtra("com.renletia.child_attention.id", tid.getIndex());
                		
                		PendingIntent sender = PendingIntent.getBroadcast(m_Context, tid.getIndex(), intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
        
						AlarmManager am = (AlarmManager)m_Context.getSystemService(Context.ALARM_SERVICE); 
                        am.cancel(sender);
                }
				
				String showstr;
				if(tid.isAlarmSet())
				{
					showstr = "闹钟已设置";
				}
				else
				{
					showstr = "闹钟已取消";
				}
				Toast.makeText(m_Context, showstr, Toast.LENGTH_SHORT).show();  
				
				// Raising both states works the same way as SetAddTaskListState in AddTask: it
				// tells the list screens their data changed, so their next refresh rebuilds them.
				mainApp.SetUnfinishedListState(true);
				mainApp.SetCompletedListState(true);
			}
		}); 
		
		m_ListItemView.m_TextTime.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{                
				
				int id = (Integer)m_ListItem.get(position).get("id");
				MainApp mainApp = (MainApp) m_Context.getApplicationContext();
				TaskData.TaskItemData tid = mainApp.GetTaskItemData(id);
				int mHour = tid.getAlarmTimeH(); 
				int mMinute = tid.getAlarmTimeM();
				
				final TextView tv = (TextView)v;
				// The dialog opens at the task's saved hour and minute and uses the 24-hour
				// format.
				TimePickerDialog tpd = new TimePickerDialog(m_Context,
						new TimePickerDialog.OnTimeSetListener() {
			            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
			            {
			            	c.setTimeInMillis(System.currentTimeMillis());
			            	c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				            c.set(Calendar.MINUTE, minute);
				            c.set(Calendar.SECOND, 0);
				            c.set(Calendar.MILLISECOND, 0);
			            	
			            	int id = (Integer)m_ListItem.get(position).get("id");
			            	MainApp mainApp = (MainApp) m_Context.getApplicationContext();
			            	TaskData.TaskItemData tid = mainApp.GetTaskItemData(id);
			            	
			            	tid.setAlarmTimeH(hourOfDay);
			            	tid.setAlarmTimeM(minute);
							
							//Store data for the file
							File l_file = m_Context.getFileStreamPath("dbstoreext");
							FileUtil.saveToFile(l_file, mainApp.getM_TaskListData());
			            	
			            	// Builds the label shown in the row; for example, 7 and 5 become
			            	// "07:05".
			            	String tmpS = format(hourOfDay) + ":" + format(minute);
			            	tv.setText(tmpS);
			            	
			            	if (c.before(Calendar.getInstance(Locale.CHINA)))
			    			{
			                    // 如果当前时间大于设置的时间，那么就从第二天的设定时间开始
			                    c.add(Calendar.DAY_OF_YEAR, 1);
			                }
			            	
			            	Intent intent = new Intent(m_Context, CallAlarm.class);
			            	intent.setAction("android.intent.action.START_ALARM");
			            	intent.addCategory("android.intent.category.HOME");
			            	intent.putExtra("com.renletia.child_attention.id", tid.getIndex());
							PendingIntent sender = PendingIntent.getBroadcast(m_Context, tid.getIndex(), intent,
									PendingIntent.FLAG_CANCEL_CURRENT);
							
							AlarmManager am = (AlarmManager)m_Context.getSystemService(Context.ALARM_SERVICE); 
							// A new time only reschedules the alarm when the alarm is already on.
							// Otherwise the new time is just saved and used the next time the
							// toggle is switched on.
							if (tid.isAlarmSet())
								am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
			                
			            	if (tid.isAlarmSet())
							{
			            		String showstr = "闹钟已设置";
								Toast.makeText(m_Context, showstr, Toast.LENGTH_SHORT).show();  
							}
			            	
			            	mainApp.SetUnfinishedListState(true);
			            	mainApp.SetCompletedListState(true);
			            }
			        }, mHour, mMinute, true);
				tpd.show();
			}
		});
		
		return convertView;
	}
	
	// 删除操作  
    public void RemoveItem(int index)  
    {  
        m_ListItem.remove(index);  
    }  

    // 增加操作  
    public void AddItem(int index,HashMap<String, Object> object)  
    {  
        m_ListItem.add(index, object);  
    }  

    // 增加操作  
    public void AddItem(HashMap<String, Object> object)  
    {  
        m_ListItem.add(object);  
    }  
	
	public void clear()
	{
		m_ListItem.clear();
	}
	
	/**
	 * Replaces the contents with size empty maps; for example, 3 leaves three rows that have no
	 * keys.
	 */
	public void ModifyListSize(int size)
	{
		m_ListItem.clear();
		for (int i = 0; i < size; i++)
		{
			HashMap<String, Object> l_ItemMapInfo = new HashMap<String, Object>();
			m_ListItem.add(l_ItemMapInfo);
		}
	}
	
	private String format(int x)
	{
		String s = "" + x;
		// Pads one-digit values with a leading zero, so 9 becomes "09" while 10 stays "10".
		if (s.length() == 1) s = "0" + s;
        return s;
	}
	
}
