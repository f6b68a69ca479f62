/*
 * Holds the persisted state of a daily task routine: a list of TaskItemData entries plus usage
 * counters, stored by Java serialization as one object graph. InitData fills the list with five
 * default tasks, each with texts, media file names, a 120-second duration and a daily reminder
 * hour and minute. GetCount, GetItemData and SetSubscribed need that list to exist first.
 * AddTotalCount raises a total counter and, at most once per calendar day, moves m_LastUseDate
 * forward and adds to the day counter. Each item answers IsCompletedToday by comparing its
 * last-done date with today, and many fields have two accessor pairs in different naming styles
 * that read and write the same field.
 */
package com.renletia.daily_quitsmoking;

import android.util.Log;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class TaskData implements Serializable {
	/**
	 * Stored objects whose serialVersionUID differs from this value fail to deserialize with
	 * InvalidClassException, so changing it makes saved data unreadable.
	 */
	private static final long serialVersionUID = 8651196114216121888L;
	/**
	 * When true, InitData returns at once and leaves the current list untouched.
	 */
	private boolean m_bInit = false;
	private Vector<TaskItemData> m_TaskList = null; /* 任务列表 */
	/**
	 * Set by AddTotalCount to midnight of the last day it counted, so it is compared against
	 * today's midnight.
	 */
	private Date m_LastUseDate = null;
	/**
	 * Counts distinct days on which AddTotalCount ran, raised through AddUseDay.
	 */
	private int m_iUseDay = 0;
	private int m_iTotalCount = 0;
	/**
	 * Starts at -1; this class only stores and returns it.
	 */
	private int m_iAlertID = -1;

	/**
	 * @return the m_TaskList
	 */
	public Vector<TaskItemData> getM_TaskList() {
		return m_TaskList;
	}

	/**
	 * @param TaskList
	 *            the m_TaskList to set
	 */
	public void setM_TaskList(Vector<TaskItemData> TaskList) {
		m_TaskList = TaskList;
	}

	/**
	 * @return the m_LastUseDate
	 */
	public Date getM_LastUseDate() {
		return m_LastUseDate;
	}

	/**
	 * @param lastUseDate
	 *            the m_LastUseDate to set
	 */
	public void setM_LastUseDate(Date lastUseDate) {
		m_LastUseDate = lastUseDate;
	}

	/**
	 * @return the m_iUseDay
	 */
	public int getM_iUseDay() {
		return m_iUseDay;
	}

	/**
	 * @param useDay
	 *            the m_iUseDay to set
	 */
	public void setM_iUseDay(int useDay) {
		m_iUseDay = useDay;
	}

	/**
	 * @return the m_iTotalCount
	 */
	public int getM_iTotalCount() {
		return m_iTotalCount;
	}

	/**
	 * @param totalCount
	 *            the m_iTotalCount to set
	 */
	public void setM_iTotalCount(int totalCount) {
		m_iTotalCount = totalCount;
	}

	/**
	 * @return the m_bInit
	 */
	public boolean isM_bInit() {
		return m_bInit;
	}

	/**
	 * @param init
	 *            the m_bInit to set
	 */
	public void setM_bInit(boolean init) {
		m_bInit = init;
	}

	/**
	 * @return the m_iAlertID
	 */
	public int getAlertID() {
		return m_iAlertID;
	}
	
	/**
	 * @param alertID the m_iAlertID to set
	 */
	public void setAlertID(int alertID) {
		m_iAlertID = alertID;
	}
	
	/**
	 * Replaces m_TaskList with a new Vector of five default tasks unless m_bInit is already true.
	 * Their reminder times are 08:00, 08:05, 08:10, 20:00 and 20:05, and each has a 120-second
	 * action time.
	 */
	public void InitData() {
		if(m_bInit)return;
		/* 初始化默认数据 */
		int l_Index = 0;
		m_TaskList = new Vector<TaskItemData>();

		TaskItemData itemdata = null;

		itemdata = new TaskItemData();
		// Post-increment gives the defaults Index values 0 to 4, the same as their positions, so
		// GetItemData(i).GetIndex() equals i for them.
		itemdata.Index = l_Index++;
		itemdata.Name = "按揉合谷穴2分钟";
		itemdata.Description = "说明：清肺利咽，治疗咽痛";
		itemdata.DescriptionFileName = "0245.txt";
		itemdata.PictureFileName = "0074.jpg";
		itemdata.MusicFileName = "0245.mp3";
		itemdata.ActionTimeInSecs = 120;
		itemdata.AlarmTimeH = 8;
		itemdata.AlarmTimeM = 0;
		itemdata.Subscribed = true;
		// In this deprecated Date constructor, year 70 means 1970 and month 1 is February. The
		// date lies far in the past, so IsCompletedToday returns false for the item until a real
		// completion date is set.
		itemdata.LastDoneTime = new Date(70, 1, 1);
		itemdata.AlarmSet = true;
		itemdata.Count = 0;
		m_TaskList.add(itemdata);

		itemdata = new TaskItemData();
		itemdata.Index = l_Index++;
		itemdata.Name = "按揉内关穴2分钟";
		itemdata.Description = "说明：解郁安神";
		itemdata.DescriptionFileName = "0194.txt";
		itemdata.PictureFileName = "0076.jpg";
		itemdata.MusicFileName = "0194.mp3";
		itemdata.ActionTimeInSecs = 120;
		itemdata.AlarmTimeH = 8;
		itemdata.AlarmTimeM = 5;
		itemdata.Subscribed = true;
		itemdata.LastDoneTime = new Date(70, 1, 1);
		itemdata.AlarmSet = true;
		itemdata.Count = 0;
		m_TaskList.add(itemdata);

		itemdata = new TaskItemData();
		itemdata.Index = l_Index++;
		itemdata.Name = "按揉神门穴2分钟";
		itemdata.Description = "说明：解郁安神";
		itemdata.DescriptionFileName = "0247.txt";
		itemdata.PictureFileName = "0077.jpg";
		itemdata.MusicFileName = "0247.mp3";
		itemdata.ActionTimeInSecs = 120;
		itemdata.AlarmTimeH = 8;
		itemdata.AlarmTimeM = 10;
		itemdata.Subscribed = true;
		itemdata.LastDoneTime = new Date(70, 1, 1);
		itemdata.AlarmSet = true;
		itemdata.Count = 0;
		m_TaskList.add(itemdata);

		itemdata = new TaskItemData();
		itemdata.Index = l_Index++;
		itemdata.Name = "按揉甜美穴2分钟";
		itemdata.Description = "说明：止吸烟欲望";
		itemdata.DescriptionFileName = "0349.txt";
		itemdata.PictureFileName = "0349.jpg";
		itemdata.MusicFileName = "0349.mp3";
		itemdata.ActionTimeInSecs = 120;
		itemdata.AlarmTimeH = 20;
		itemdata.AlarmTimeM = 0;
		itemdata.Subscribed = true;
		itemdata.LastDoneTime = new Date(70, 1, 1);
		itemdata.AlarmSet = true;
		itemdata.Count = 0;
		m_TaskList.add(itemdata);

		itemdata = new TaskItemData();
		itemdata.Index = l_Index++;
		itemdata.Name = "按揉太溪穴2分钟";
		itemdata.Description = "说明：按揉太溪穴";
		itemdata.DescriptionFileName = "0164.txt";
		itemdata.PictureFileName = "0084.jpg";
		itemdata.MusicFileName = "0164.mp3";
		itemdata.ActionTimeInSecs = 120;
		itemdata.AlarmTimeH = 20;
		itemdata.AlarmTimeM = 5;
		itemdata.Subscribed = true;
		itemdata.LastDoneTime = new Date(70, 1, 1);
		itemdata.AlarmSet = true;
		itemdata.Count = 0;
		m_TaskList.add(itemdata);

		m_bInit = false;
	}

	public int GetCount() {
		// Throws NullPointerException while m_TaskList is null, as before the first InitData or
		// after setM_TaskList(null).
		return m_TaskList.size();
	}

	public TaskItemData GetItemData(int index) {
		// An index at or past the end returns null; a negative index reaches Vector.get, which
		// throws ArrayIndexOutOfBoundsException.
		if (index >= m_TaskList.size()) {
			return null;
		} else {
			return m_TaskList.get(index);
		}
	}

	public boolean SetSubscribed(int index, boolean subscribed) {
		// Vector.get throws for an out-of-range index instead of returning null, so false comes
		// back only when the slot itself holds null.
		TaskItemData l_Item = m_TaskList.get(index);
		if (l_Item == null) {
			return false;
		} else {
			l_Item.Subscribed = subscribed;
			return true;
		}
	}

	public Date GetLastUseDate() {
		return m_LastUseDate;
	}

	public void SetLastUseDate(Date LastUseDate) {
		m_LastUseDate = LastUseDate;
	}

	public int GetUseDay() {
		return m_iUseDay;
	}

	public void SetUseDay(int UseDay) {
		m_iUseDay = UseDay;
	}

	public void AddUseDay() {
		m_iUseDay++;
	}

	public int GetTotalCount() {
		return m_iTotalCount;
	}

	public void SetTotalCount(int TotalCount) {
		m_iTotalCount = TotalCount;
	}

	/**
	 * Always raises the total count, then raises the day counter only when today's midnight is
	 * later than the stored last-use date.
	 */
	public void AddTotalCount() {
		m_iTotalCount++;
		Calendar cal = Calendar.getInstance(); // 获取当前日期，与上次使用日期比较
		Date l_Date;

		l_Date = cal.getTime();
		if (l_Date != null) {
			// Clears hours, minutes and seconds, then the next statement drops the millisecond
			// part: 1234567 ms becomes 1234567 - 567 = 1234000. Every call on the same day
			// therefore yields the same instant.
			l_Date.setHours(0);
			l_Date.setMinutes(0);
			l_Date.setSeconds(0);
			// 毫秒也清零，保证同一天得到相同的日期
			l_Date.setTime(l_Date.getTime() - l_Date.getTime() % 1000);
		}

		Log.d("TaskData.java", "LastUseDate:" + m_LastUseDate);
		// Example: stored midnight of yesterday versus today's midnight gives before() true, so
		// the date is replaced and the day count rises; a second call today compares equal
		// instants, before() is false, and nothing changes.
		if(m_LastUseDate == null || m_LastUseDate.before(l_Date)){	
			m_LastUseDate = l_Date;
			AddUseDay();
		}
	}

	/**
	 * Description : 任务项， 列表模式，包括标题、说明、图片等信息
	 */
	public class TaskItemData implements Serializable {

		private static final long serialVersionUID = -98861276736073588L;
		private int Index; /* 序号 */
		private String Description; /* 任务说明 */
		private String DescriptionFileName; /* 任务说明所包括的文件名 */
		private String Name; /* 任务标题 */
		private String PictureFileName; /* 任务图片文件名 */
		private String MusicFileName; /* 任务音乐文件名 */
		private int Count; /* 已完成这个项目动作的次数 */
		private int ActionTimeInSecs; /* 操作允许的最长时间 单位s */
		private int AlarmTimeH; /* 提醒操作时间 小时H */
		private int AlarmTimeM; /* 提醒操作时间 分钟M */
		private boolean Subscribed; /* 是否订阅此项的时间提醒 */
		private boolean AlarmSet; /* 提醒闹钟是否已设置 */
		private Date LastDoneTime; /* 上一次完成任务时间 */

		/**
		 * @return the count
		 */
		public int getCount() {
			return Count;
		}

		/**
		 * @param count
		 *            the count to set
		 */
		public void SetCount(int count) {
			Count = count;
		}

		public void AddCount() {
			Count++;
		}

		public int GetIndex() {
			return Index;
		}

		public String GetName() {
			return Name;
		}

		public String GetDescription() {
			return Description;
		}

		public String GetDescriptionFileName() {
			return DescriptionFileName;
		}

		public String GetPictureFileName() {
			return PictureFileName;
		}

		public String GetMusicFileName() {
			return MusicFileName;
		}

		public int GetActionTimeInSecs() {
			return ActionTimeInSecs;
		}

		/**
		 * Pads each part to two digits with a leading zero below 10. Hour 8 and minute 5 give
		 * "08:05", and hour 20 and minute 0 give "20:00".
		 */
		public String GetStringAlarmTime() {
			String l_Time = "";
			if (AlarmTimeH >= 10) {
				l_Time += String.valueOf(AlarmTimeH);
			} else {
				l_Time += "0" + String.valueOf(AlarmTimeH);
			}
			l_Time += ":";
			if (AlarmTimeM >= 10) {
				l_Time += String.valueOf(AlarmTimeM);
			} else {
				l_Time += "0" + String.valueOf(AlarmTimeM);
			}
			return l_Time;
		}

		public int GetAlarmTimeH() {
			return AlarmTimeH;
		}

		public int GetAlarmTimeM() {
			return AlarmTimeM;
		}

		public boolean IsSubscribed() {
			return Subscribed;
		}

		/**
		 * @return the index
		 */
		public int getIndex() {
			return Index;
		}

		/**
		 * @param index
		 *            the index to set
		 */
		public void setIndex(int index) {
			Index = index;
		}

		/**
		 * @return the description
		 */
		public String getDescription() {
			return Description;
		}

		/**
		 * @param description
		 *            the description to set
		 */
		public void setDescription(String description) {
			Description = description;
		}

		/**
		 * @return the descriptionFileName
		 */
		public String getDescriptionFileName() {
			return DescriptionFileName;
		}

		/**
		 * @param descriptionFileName
		 *            the descriptionFileName to set
		 */
		public void setDescriptionFileName(String descriptionFileName) {
			DescriptionFileName = descriptionFileName;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return Name;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			Name = name;
		}

		/**
		 * @return the pictureFileName
		 */
		public String getPictureFileName() {
			return PictureFileName;
		}

		/**
		 * @param pictureFileName
		 *            the pictureFileName to set
		 */
		public void setPictureFileName(String pictureFileName) {
			PictureFileName = pictureFileName;
		}

		/**
		 * @return the musicFileName
		 */
		public String getMusicFileName() {
			return MusicFileName;
		}

		/**
		 * @param musicFileName
		 *            the musicFileName to set
		 */
		public void setMusicFileName(String musicFileName) {
			MusicFileName = musicFileName;
		}

		/**
		 * @return the actionTimeInSecs
		 */
		public int getActionTimeInSecs() {
			return ActionTimeInSecs;
		}

		/**
		 * @param actionTimeInSecs
		 *            the actionTimeInSecs to set
		 */
		public void setActionTimeInSecs(int actionTimeInSecs) {
			ActionTimeInSecs = actionTimeInSecs;
		}

		/**
		 * @return the alarmTimeH
		 */
		public int getAlarmTimeH() {
			return AlarmTimeH;
		}

		/**
		 * @param alarmTimeH
		 *            the alarmTimeH to set
		 */
		public void setAlarmTimeH(int alarmTimeH) {
			AlarmTimeH = alarmTimeH;
		}

		/**
		 * @return the alarmTimeM
		 */
		public int getAlarmTimeM() {
			return AlarmTimeM;
		}

		/**
		 * @param alarmTimeM
		 *            the alarmTimeM to set
		 */
		public void setAlarmTimeM(int alarmTimeM) {
			AlarmTimeM = alarmTimeM;
		}

		/**
		 * @return the subscribed
		 */
		public boolean isSubscribed() {
			return Subscribed;
		}

		/**
		 * @param subscribed
		 *            the subscribed to set
		 */
		public void setSubscribed(boolean subscribed) {
			Subscribed = subscribed;
		}

		/**
		 * @return the lastDoneTime
		 */
		public Date getLastDoneTime() {
			return LastDoneTime;
		}

		/**
		 * @param lastDoneTime
		 *            the lastDoneTime to set
		 */
		public void setLastDoneTime(Date lastDoneTime) {
			LastDoneTime = lastDoneTime;
		}

		/**
		 * @return the alarmSet
		 */
		public boolean isAlarmSet() {
			return AlarmSet;
		}

		/**
		 * @param alarmSet
		 *            the alarmSet to set
		 */
		public void setAlarmSet(boolean alarmSet) {
			AlarmSet = alarmSet;
		}

		/**
		 * @param count
		 *            the count to set
		 */
		public void setCount(int count) {
			Count = count;
		}

		public boolean IsAlarmSet() {
			return AlarmSet;
		}

		public Date GetLastDoneTime() {
			return LastDoneTime;
		}

		public void SetLastDoneTime(Date date) {
			LastDoneTime = date;
		}

		/* 检查是否完成任务，以确认是否需要重新提醒 */
		public boolean IsCompletedToday() {
			// Both calendars use the default time zone, so "today" is the device's local day.
			Calendar now = Calendar.getInstance(Locale.CHINA);
			Calendar lastdone = Calendar.getInstance(Locale.CHINA);
			// LastDoneTime must not be null here, which is why InitData gives every default item a
			// date.
			lastdone.setTime(LastDoneTime);

			// Matches year, zero-based month and day of month, ignoring time of day. A completion
			// at 23:59 yesterday gives false, while one at 00:01 today gives true.
			if ((now.get(Calendar.YEAR) == lastdone.get(Calendar.YEAR))
					&& (now.get(Calendar.MONTH) == lastdone.get(Calendar.MONTH))
					&& (now.get(Calendar.DATE) == lastdone.get(Calendar.DATE))) {
				return true;
			} else {
				return false;
			}
		}
	}
}
