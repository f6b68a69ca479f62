/*
 * Backs an expandable list whose group rows are plain header strings and whose child rows are maps
 * holding a task's id, alarm state, time text, title and info. Each child row has a toggle and a
 * time label. Both handlers look up the task through the application object by the row's "id",
 * change it, and write the whole task list to the "dbstoreext" file. They then schedule or cancel
 * a daily broadcast to CallAlarm keyed by the task's index. After a change the row map is updated,
 * the list is redrawn, and both of the application's list-state flags are set to true.
 */
package com.renletia.daily_quitsmoking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renletia.daily_quitsmoking.util.FileUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BtnTimeTextAdapter_2 extends BaseExpandableListAdapter {
    private LayoutInflater m_Inflater = null;
    /**
     * Shared scratch calendar: both click handlers reset it to the current time before setting
     * hour and minute, so nothing carries over between clicks.
     */
    Calendar c = Calendar.getInstance(Locale.CHINA);
    private List<String> group;
    /**
     * Child rows per group, indexed in step with group; each map must hold "id" as an Integer and
     * "state", "time", "title" and "info" values, since getChildView reads all five without null
     * checks.
     */
    private List<List<HashMap<String,Object>>> child;
    private Context m_Context = null;
    /**
     * Holder of the most recently bound row; it is reassigned on every getChildView call, so the
     * listeners rely on the final position arguments instead of this field.
     */
    private ListItemHolder m_ListItemView;
    private MainApp mainApp;

    public BtnTimeTextAdapter_2(List<String> group, List<List<HashMap<String,Object>>> child, Context cc) {
        this.group = group;
        this.m_Context = cc;
        this.child = child;
        m_Inflater = LayoutInflater.from(cc);
        // The application context must be a MainApp or this cast throws; task data and list-state
        // flags are reached through it.
        mainApp=(MainApp) this.m_Context.getApplicationContext();
    }
    /**
     * Thin wrapper so the anonymous listeners can trigger a redraw.
     */
    public void notifyChange(){
        this.notifyDataSetChanged();
    }

    @Override
    public HashMap<String, Object> getChild(int groupPosition, int childPosition) {

        return child.get(groupPosition).get(childPosition);
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the child's position within its group, so they follow the row's place rather
        // than the task.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return child.get(groupPosition).size();

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // A recycled row keeps its holder in the view tag, so the four views are looked up only
        // once per inflated row.
        if (convertView == null) {
            convertView = m_Inflater.inflate(R.layout.list_row, null);
            m_ListItemView = new ListItemHolder();
            /* 取得控件 */
            m_ListItemView.m_BtnState = (ToggleButton) convertView.findViewById(R.id.list_row_state);
            m_ListItemView.m_TextTime = (TextView) convertView.findViewById(R.id.list_row_time);
            m_ListItemView.m_TextTitle = (TextView) convertView.findViewById(R.id.list_row_title);
            m_ListItemView.m_TextInfo = (TextView) convertView.findViewById(R.id.list_row_info);
            convertView.setTag(m_ListItemView);
        } else {
            m_ListItemView = (ListItemHolder) convertView.getTag();
        }

        // The toggle is checked only when the stored "state" value equals Boolean true.
        m_ListItemView.m_BtnState.setChecked(this.getChild(groupPosition, childPosition).get("state").equals(true));
        m_ListItemView.m_TextTime.setText(this.getChild(groupPosition, childPosition).get("time").toString());
        m_ListItemView.m_TextTitle.setText(this.getChild(groupPosition, childPosition).get("title").toString());
        m_ListItemView.m_TextInfo.setText(this.getChild(groupPosition, childPosition).get("info").toString());


        // Listeners are set again on every bind so a recycled row acts on its current position,
        // not the one it was first built for.
        m_ListItemView.m_BtnState.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row map supplies only the task id; alarm time and flag come from the task
                // held by MainApp.
                int id= (Integer) BtnTimeTextAdapter_2.this.getChild(groupPosition, childPosition).get("id");
                TaskData.TaskItemData tid=mainApp.GetTaskItemData(id);
                //记录状态
                tid.setAlarmSet(((ToggleButton)v).isChecked());
                // The full list is saved right after the flag changes, so CallAlarm, which reads
                // this same file when the alarm fires, sees the new state.
                FileUtil.saveToFile(BtnTimeTextAdapter_2.this.m_Context.getFileStreamPath("dbstoreext"), mainApp.getM_TaskListData());
                int mHour=tid.getAlarmTimeH();
                int mMinute=tid.getAlarmTimeM();
                //设置闹钟
                //Set the alarm
                                /* Calendar Object Represents Current Time */
                c.setTimeInMillis(System.currentTimeMillis());
                //update time
                c.set(Calendar.HOUR_OF_DAY, mHour);
                c.set(Calendar.MINUTE, mMinute);
                // Zeroing seconds and milliseconds makes the trigger land exactly on the chosen
                // minute.
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                    /* Schedules the alarm */
                if (c.before(Calendar.getInstance(Locale.CHINA))) {
                    // A time already past today moves to tomorrow: at 21:00 with an alarm of
                    // 08:30, c becomes today 08:30, which is before now, so the first trigger is
                    // 08:30 the next day.
                    c.add(Calendar.DATE, 1);
                }
                Intent intent = new Intent(BtnTimeTextAdapter_2.this.m_Context, CallAlarm.class);
                intent.setAction("android.intent.action.START_ALARM");
                intent.addCategory("android.intent.category.HOME");
                // The task index travels as an extra so CallAlarm can load the task when the
                // broadcast arrives.
                intent.putExtra("com.renletia.child_attention.id",tid.getIndex());
                // The task index is also the request code, giving each task its own PendingIntent;
                // cancel and reschedule reach the same one because action, category and target
                // class never change.
                PendingIntent sender = PendingIntent.
                        getBroadcast(BtnTimeTextAdapter_2.this.m_Context, tid.getIndex(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager am = (AlarmManager) BtnTimeTextAdapter_2.this.m_Context
                        .getSystemService(Context.ALARM_SERVICE);
                // The alarm repeats daily while the toggle is on; turning it off cancels it.
                if (tid.isAlarmSet())
                    am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
                else
                    am.cancel(sender);

                // The toast reflects the flag just saved: the first message when the alarm is off,
                // the second when it is on.
                String showstr="闹钟已取消";
                if(tid.isAlarmSet())
                    showstr="闹钟已设置";


                Toast.makeText(BtnTimeTextAdapter_2.this.m_Context, showstr,Toast.LENGTH_SHORT).show();
                // The row map is brought in line with the task so the next bind draws the toggle
                // in the same state.
                BtnTimeTextAdapter_2.this.getChild(groupPosition, childPosition).put("state", tid.isAlarmSet());
               BtnTimeTextAdapter_2.this. notifyChange();
                mainApp.SetUnfinishedListState(true);
                mainApp.SetCompletedListState(true);
            }
        });
        // Tapping the time opens a 24-hour picker that starts at the task's stored hour and
        // minute.
        m_ListItemView.m_TextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id= (Integer) BtnTimeTextAdapter_2.this.getChild(groupPosition, childPosition).get("id");
                TaskData.TaskItemData tid=mainApp.GetTaskItemData(id);
                int mHour=tid.getAlarmTimeH();
                int mMinute=tid.getAlarmTimeM();

                // The clicked label is captured so the picker callback can rewrite its text
                // directly.
                final TextView tv=(TextView)v;
                new TimePickerDialog(BtnTimeTextAdapter_2.this.m_Context,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                        /* Set calendar hour/minute as per time selected */

                                /* Calendar Object Represents Current Time */
                                    c.setTimeInMillis(System.currentTimeMillis());
                                    //update time
                                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    c.set(Calendar.MINUTE, minute);
                                    c.set(Calendar.SECOND, 0);
                                    c.set(Calendar.MILLISECOND, 0);
                                    // The task is looked up again inside the callback, once a time
                                    // has been picked.
                                    int id= (Integer) BtnTimeTextAdapter_2.this.getChild(groupPosition, childPosition).get("id");
                                    TaskData.TaskItemData tid=mainApp.GetTaskItemData(id);
                                    tid.setAlarmTimeH(hourOfDay);
                                    tid.setAlarmTimeM(minute);
                                    // The new time is saved before scheduling, so a reboot
                                    // reschedules from the updated values.
                                    FileUtil.saveToFile(BtnTimeTextAdapter_2.this.m_Context.getFileStreamPath("dbstoreext"), mainApp.getM_TaskListData());
                                    /* Update AlarmTime Text */
                                    String tmpS=format(hourOfDay)+":"+format(minute);
                                    // The text goes through format so single digits are padded,
                                    // e.g. 9 and 5 become "09:05".
                                    tv.setText(tmpS);


                        /* Schedules the alarm */
                                    if (c.before(Calendar.getInstance(Locale.CHINA))) {
                                        // Same roll-forward as the toggle: a picked time earlier
                                        // than now fires first tomorrow.
                                        c.add(Calendar.DATE, 1);
                                    }
                                    Intent intent = new Intent(BtnTimeTextAdapter_2.this.m_Context, CallAlarm.class);
                                    intent.setAction("android.intent.action.START_ALARM");
                                    intent.addCategory("android.intent.category.HOME");
                                    intent.putExtra("com.renletia.child_attention.id",tid.getIndex());
                                    // Because the request code is the task index,
                                    // FLAG_CANCEL_CURRENT replaces any pending alarm for this task
                                    // with one at the new time.
                                    PendingIntent sender = PendingIntent.
                                            getBroadcast(BtnTimeTextAdapter_2.this.m_Context, tid.getIndex(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    AlarmManager am = (AlarmManager) BtnTimeTextAdapter_2.this.m_Context
                                            .getSystemService(Context.ALARM_SERVICE);
                                    // The alarm is rescheduled only while the task's alarm is on.
                                    if (tid.isAlarmSet())
                                        am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);

                                    // With the alarm off, only the stored time and label change;
                                    // nothing is scheduled and no toast appears.
                                    if(tid.isAlarmSet()){

                                        String  showstr="闹钟已设置";
                                        Toast.makeText(BtnTimeTextAdapter_2.this.m_Context, showstr,Toast.LENGTH_SHORT).show();
                                    }
                                    // The row's "time" string is updated so later binds show the
                                    // same text as the label.
                                    BtnTimeTextAdapter_2.this.getChild(groupPosition, childPosition).put("time", tmpS);
                                    BtnTimeTextAdapter_2.this.notifyChange();
                                    mainApp.SetUnfinishedListState(true);
                                    mainApp.SetCompletedListState(true);

                                }

                        }
                        , mHour, mMinute, true).show();

            }
        });

        return convertView;
    }


    @Override
    public String getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // A fresh header TextView is built on each call, with white 20dip text on dark gray;
        // convertView is not reused.
        String string = group.get(groupPosition);
        TextView textView = new TextView(m_Context);
        textView.setText(string);
        textView.setBackgroundColor(Color.argb(255, 80, 80, 80));
        textView.setTextColor(Color.argb(255, 255, 255, 255));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        return textView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Pads a one-character number to two digits, e.g. 7 becomes "07" while 12 stays "12".
     */
    private String format(int x) {
        String s = "" + x;
        if (s.length() == 1)
            s = "0" + s;
        return s;
    }
}
