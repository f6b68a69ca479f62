/*
 * Holds app-wide state that the activities share: task data loaded from the "dbstoreext" file, the
 * startup config fetched by Main, volume and playback settings, a rotating banner index, and three
 * flags that mark task lists as changed. The task methods forward to m_TaskListData, which stays
 * null until InitTaskData loads it, so InitAll or InitTaskData must run first. InitAll also
 * replaces the static APP_VERSION with the installed version name when one exists.
 */
package com.renletia.daily_quitsmoking;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.renletia.daily_quitsmoking.startup.StartupData;
import com.renletia.daily_quitsmoking.util.FileUtil;

import java.util.Date;

public class MainApp extends Application
{
	/**
	 * These statics are mutable: InitAll may overwrite APP_VERSION, and Main and Main_More read
	 * the values to build request URLs.
	 */
	public static String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
	public static String MARKET_KEY = "all";
	public static String APP_VERSION = "1.0";
	private TaskData m_TaskListData;
	private StartupData startupData;
	/**
	 * Set to 1 by InitAll and kept in the range 1 to 3 by AddBannerIndex.
	 */
	private int m_iBannerIndex;
	private float m_fMusicVolume;
	private float m_fAudioVolume;
	private boolean m_bFinished;
	private boolean m_bPlayAudio;
	/**
	 * InitTaskData sets all three flags to true; other code reads and resets them through the
	 * matching Is... and Set...State methods.
	 */
	private boolean m_bUnfinishedListChange;
	private boolean m_bCompletedListChange;
	private boolean m_bAddTaskListChange;
	
	public TaskData getM_TaskListData() {
		return m_TaskListData;
	}


	public void setM_TaskListData(TaskData m_TaskListData) {
		this.m_TaskListData = m_TaskListData;
	}


	public StartupData getStartupData() {
		return startupData;
	}


	public void setStartupData(StartupData startupData) {
		this.startupData = startupData;
	}


	public Date GetLastUseDate()
	{
		return m_TaskListData.GetLastUseDate();
	}
	
	public void SetLastUseDate(Date LastUseDate)
	{
		m_TaskListData.SetLastUseDate(LastUseDate);
	}
	
	public int GetUseDay()
	{
		return m_TaskListData.GetUseDay();
	}
	
	public void SetUseDay(int UseDay)
	{
		m_TaskListData.SetUseDay(UseDay);
	}
	
	public void AddUseDay()
	{
		m_TaskListData.AddUseDay();
	}
	
	public int GetTotalCount()
	{
		return m_TaskListData.GetTotalCount();
	}
	
	public void SetTotalCount(int TotalCount)
	{
		m_TaskListData.SetTotalCount(TotalCount);
	}
	
	public void AddTotalCount()
	{
		m_TaskListData.AddTotalCount();
	}
	
	public int GetBannerIndex()
	{
		return m_iBannerIndex;
	}
	
	/**
	 * Steps 1 to 2 to 3, then wraps back to 1 on the next call.
	 */
	public void AddBannerIndex()
	{
		++m_iBannerIndex;
		if(m_iBannerIndex > 3){
			m_iBannerIndex = 1;
		}
	}
	
	public float GetMusicVolume()
	{
		return m_fMusicVolume;
	}
	
	public void SetMusicVolume(float MusicVolume)
	{
		m_fMusicVolume = MusicVolume;
	}
	
	public float GetAudioVolume()
	{
		return m_fAudioVolume;
	}
	
	public void SetAudioVolume(float AudioVolume)
	{
		m_fAudioVolume = AudioVolume;
	}
	
	public boolean IsFinished()
	{
		return m_bFinished;
	}
	
	public void SetFinished(boolean Finished)
	{
		m_bFinished = Finished;
	}
	
	public boolean IsPlayAudio()
	{
		return m_bPlayAudio;
	}
	
	public void SetPlayAudio(boolean PlayAudio)
	{
		m_bPlayAudio = PlayAudio;
	}
	
	public boolean IsUnfinishedListChange()
	{
		return m_bUnfinishedListChange;
	}
	
	public boolean IsCompletedListChange()
	{
		return m_bCompletedListChange;
	}
	
	public boolean IsAddTaskListChange()
	{
		return m_bAddTaskListChange;
	}
	
	public void SetUnfinishedListState(boolean state)
	{
		m_bUnfinishedListChange = state;		
	}
	
	public void SetCompletedListState(boolean state)
	{
		m_bCompletedListChange = state;
	}
	
	public void SetAddTaskListState(boolean state)
	{
		m_bAddTaskListChange = state;
	}
	
	/**
	 * Reloads the task data from storage and marks all three lists as changed, so each view
	 * rebuilds from the fresh data.
	 */
	public void InitTaskData()
	{
		m_TaskListData = FileUtil.readFromFile(getFileStreamPath("dbstoreext"));
		m_bUnfinishedListChange = true;
		m_bCompletedListChange = true;
		m_bAddTaskListChange = true;
	}
	
	public int GetTaskCount()
	{
		return m_TaskListData.GetCount();
	}
	
	public TaskData.TaskItemData GetTaskItemData(int index)
	{
		return m_TaskListData.GetItemData(index);
	}
	
	public boolean SetSubscribed(int index, boolean subscribed)
	{
		return m_TaskListData.SetSubscribed(index, subscribed);
	}
	
	/**
	 * Returns "" when the version name is null, empty or the lookup throws, which lets the caller
	 * keep its default.
	 */
	private String GetAppVersionName()
	{
		String l_VerName = "";
		try
		{
			PackageManager l_PackMgr = getPackageManager();
			PackageInfo l_PackInfo = l_PackMgr.getPackageInfo(getPackageName(), 0);
			l_VerName = l_PackInfo.versionName;
			if(l_VerName == null || l_VerName.length() <= 0)
			{
				l_VerName = "";
			}
		}
		catch(Exception e)
		{
			l_VerName = "";
			Log.d("VersionInfo", "Exception", e);
		}

		return l_VerName; 
	}
	
	/**
	 * Applies defaults for the banner, volumes and playback, then loads the task data; it returns
	 * true on every path.
	 */
	public boolean InitAll()
	{
		String l_VerName = GetAppVersionName();
		if(!l_VerName.equals("")){
			APP_VERSION = l_VerName;
		}
		 m_iBannerIndex = 1;
		 SetAudioVolume(2.0f);
		 SetMusicVolume(0.4f);
		 SetPlayAudio(true);
		 SetFinished(false);
		
		InitTaskData();
		return true;
	}	
}
