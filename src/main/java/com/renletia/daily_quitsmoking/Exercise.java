/*
 * Runs one timed exercise screen. onCreate reads the task index and action type from the Intent,
 * takes the task's data from the application object and fills the title, image, description and
 * countdown through InitAllData. onStart builds a looping background player and an exercise-audio
 * player, then posts the one-second countdown Runnable; onPause pauses the players and onStop
 * releases them. The shared flags paused and userPaused decide whether audio plays and the
 * countdown ticks. At zero the task is marked done and the whole task list is written to the
 * "dbstoreext" file.
 */
package com.renletia.daily_quitsmoking;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.flurry.android.FlurryAgent;
import com.renletia.daily_quitsmoking.util.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class Exercise extends Activity {
	private MainApp m_App;
	private MediaPlayer m_Player;
	private MediaPlayer m_PlayerBG;
	/**
	 * True whenever the countdown must not tick; it is set by the playback button, onPause and
	 * onStop, and recomputed from userPaused in onStart.
	 */
	private boolean paused;
	/**
	 * Carries a pause across stop and start so onStart does not restart audio; onPause also sets
	 * it, so coming back to this screen always finds it paused.
	 */
	private boolean userPaused;
	/**
	 * Playback position in milliseconds, saved in onPause and sought to in onStart after the
	 * player is rebuilt; it is 0 on the first start.
	 */
	private int currentPos;
	private int m_TaskIndex;
	/**
	 * Whether onPause shows a progress toast; cleared when the user opens the description or
	 * shares, and set again in onStart and when Back leaves the description.
	 */
	private boolean m_bTip;
	private ViewSwitcher mSwitcher;
	/**
	 * True while the switcher shows child 1, the description, so Back returns to child 0 instead
	 * of closing the screen.
	 */
	private boolean is_showdesc;
	private TextView m_TextViewTitle;
	private Button m_BtnLeft;
	private Button m_BtnRight;
	private TextView m_RemainingText;
	private ProgressBar m_RemainingProgress;
	private ToggleButton m_BtnPlayback;
	private ToggleButton m_BtnMute;
	private SeekBar m_SeekVolume;
	private Button m_BtnDesc;
	private Button m_BtnShare;
	private ImageView m_Image;
	private String m_ActionType;
	private TaskData.TaskItemData m_ItemData;
	private Handler m_Handler; 
	private Runnable m_Runnable;  
	/**
	 * Seconds left, starting at the task's action time; m_Runnable takes one off per tick, and
	 * zero means done.
	 */
	private int m_iRemainingTime;
	private boolean m_bPlayed;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Exercise.java", "onCreate----" + savedInstanceState);
		super.onCreate(savedInstanceState);

		// 获取页面Intent传递过来的参数
		m_App = (MainApp) getApplication();
		// "add" or "del" shows the title-bar button with that action; any other value hides it.
		m_ActionType = getIntent().getStringExtra("actiontype");
		m_TaskIndex = getIntent().getIntExtra("taskid", 0);
		
		Log.d("m_ActionType", m_ActionType);
		Log.d("m_TaskIndex", m_TaskIndex + "");
		
		m_ItemData = m_App.GetTaskItemData(m_TaskIndex);
		
		setContentView(R.layout.exercise);
		
		mSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
		
		Log.d("switcher", mSwitcher.getChildCount() + "");
		Log.d("switcher displayed child", mSwitcher.getDisplayedChild() + "");
		
		m_TextViewTitle = (TextView) findViewById(R.id.title_title);
		m_BtnLeft = (Button) findViewById(R.id.title_btn_left);
		m_BtnRight = (Button) findViewById(R.id.title_btn_right);
		m_RemainingText = (TextView) findViewById(R.id.exercise_remaining_text);
		m_RemainingProgress = (ProgressBar) findViewById(R.id.exercise_remaining_time);
		m_BtnPlayback = (ToggleButton) findViewById(R.id.exercise_playback);
		m_BtnMute = (ToggleButton) findViewById(R.id.exercise_mute);
		m_SeekVolume = (SeekBar) findViewById(R.id.exercise_volume);
		m_BtnDesc = (Button) findViewById(R.id.exercise_desc);
		m_BtnShare = (Button) findViewById(R.id.exercise_share);
		m_Image = (ImageView) findViewById(R.id.exercise_image);
		
		// Must run after every view is looked up and m_ItemData is set, because it writes to those
		// views and creates m_Handler and m_Runnable, which onStart and the playback button use.
		InitAllData();
		
		// Only the shown child is measured, so the hidden page does not affect the switcher's
		// size.
		mSwitcher.setMeasureAllChildren(false);
		mSwitcher.setDisplayedChild(0);
		
		// 设置页面不休眠
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Flips this task's subscription and marks the unfinished, completed and add-task lists
		// for refresh, then saves the whole task list.
		m_BtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String l_TipText;
				if(m_ActionType.equals("add"))
				{
					l_TipText = "已成功添加到任务列表";
					ShowToast(l_TipText);
					m_App.SetSubscribed(m_TaskIndex,true);
					m_App.SetUnfinishedListState(true);
					m_App.SetCompletedListState(true);
					m_App.SetAddTaskListState(true);
				}
				else if(m_ActionType.equals("del"))
				{
					l_TipText = "已从任务列表中移除";
					ShowToast(l_TipText);
					m_App.SetSubscribed(m_TaskIndex,false);
					m_App.SetUnfinishedListState(true);
					m_App.SetCompletedListState(true);
					m_App.SetAddTaskListState(true);
				}
				
				// 更新到文件
				FileUtil.saveToFile(getFileStreamPath("dbstoreext"), m_App.getM_TaskListData());
				
				// Flurry
				FlurryAgent.logEvent("Exercise-" + m_ActionType);
			}
		});
		
		m_BtnDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The onPause tip is suppressed while reading the description; Back turns it on
				// again.
				m_bTip = false;
				
				mSwitcher.setDisplayedChild(1);
				is_showdesc = true;
				
				// Flurry
				FlurryAgent.logEvent("Exercise-Desc");
			}
		});
		
		// Pauses or resumes both players and the countdown together; pausing also lets the screen
		// sleep.
		m_BtnPlayback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_Player != null)
				{
					if(!paused)
					{
						
						m_PlayerBG.pause();
						m_Player.pause();
						
						m_bPlayed = false;
						
						paused = true;
						userPaused = true;
						
						getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
					else
					{
						if(m_App.IsFinished() == false) // Keep the screen on only while the exercise is unfinished.
						{
							getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}
						
						m_PlayerBG.start();
						m_Player.start();
						
						m_bPlayed = true;
						paused = false;
						userPaused = false;
						// The countdown stops reposting itself while paused, so it has to be
						// started again here, once: a tick still pending from before the pause is
						// dropped.
						m_Handler.removeCallbacks(m_Runnable);
						m_Handler.postDelayed(m_Runnable, 1);
					}
				}
			}
		});
		
		m_SeekVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, 
					int progress, boolean fromUser) {
				if(m_Player != null)
				{
					// Scales the app's audio volume by the slider percentage: an app volume of 0.8
					// at progress 50 gives 0.4 on both channels.
					float l_fVolume = m_App.GetAudioVolume() * progress / 100.0F;
					m_Player.setVolume(l_fVolume, l_fVolume);
				}
			}
		});
		
		m_BtnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Flurry
				FlurryAgent.logEvent("Exercise-Share");
				
				m_bTip = false;
				// Shares the startup data's SMS text, or an empty string when the startup data or
				// its share text is missing.
				Intent intent=new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain"); 
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享"); 
				String showText = "";
				if(m_App.getStartupData() != null && m_App.getStartupData().getShareTxt() != null)
					showText = m_App.getStartupData().getShareTxt().getSms();
				// setChecked changes only how the toggle looks; it does not run the click
				// listener, so playback is not changed here.
				m_BtnPlayback.setChecked(false);
				intent.putExtra(Intent.EXTRA_TEXT, showText); 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle())); 
			}
		});
	}
	
	@Override
	protected void onStart() {
		Log.d("Exercise.java", "onStart");
		// The players are created again on every start, since onStop releases them.
		m_PlayerBG = MediaPlayer.create(Exercise.this, R.raw.bgmusic);
		m_PlayerBG.setLooping(true);
		if(! userPaused)
			m_PlayerBG.start();
		m_bPlayed = true;
		
		m_Player = new MediaPlayer();
		
		Log.d("curpos", "" + currentPos);
		try
		{
			// The file lies inside the APK's assets, so the descriptor's start offset and length
			// must be passed along with it.
			AssetFileDescriptor l_File = getAssets().openFd("Exercises/" + m_ItemData.GetMusicFileName());
			Log.d("Exercise.java", "m_Player--" + m_Player + ";FileName--" + l_File);
			m_Player.setDataSource(l_File.getFileDescriptor(), l_File.getStartOffset(), l_File.getLength());
			l_File.close();
			m_Player.prepare();
			// Resumes where onPause left off.
			m_Player.seekTo(currentPos);
			if(! userPaused)
				m_Player.start();
        }
		catch (Exception e)
		{
        	// A missing or unreadable asset is only logged; the countdown still runs without
        	// exercise audio.
        	e.printStackTrace();
        }
		
		float l_fVolume = m_App.GetMusicVolume();
		m_PlayerBG.setVolume(l_fVolume, l_fVolume);
		// Same scaling as the slider listener, dividing by the slider's max of 100.
		l_fVolume = m_App.GetAudioVolume() * m_SeekVolume.getProgress() / m_SeekVolume.getMax();
		m_Player.setVolume(l_fVolume, l_fVolume);
		
		// A screen left through onPause comes back paused, and the countdown waits for the
		// playback button.
		if (userPaused)
		{
			paused = true;
		}
		else
		{
			paused = false;
		}
		
		// The first run happens at once, so a 60-second task shows 59 right after start; if
		// paused, the Runnable returns without reposting.
		m_Handler.post(m_Runnable);
		
		m_bTip = true;
		
		// Flurry
		super.onStart();
		// This Flurry session is closed by onEndSession in onStop.
		FlurryAgent.onStartSession(this, MainApp.FLURRY_KEY);
	}
	
	@Override
	protected void onStop() {
		Log.d("Exercise.java", "onStop");
		// onStart must build fresh players because both are released here; forcing paused makes
		// any tick still queued return without reposting.
		if(m_PlayerBG != null)
		{
			m_PlayerBG.stop();
			m_PlayerBG.release();
		}
		if(m_Player != null)
		{
			m_Player.stop();
			m_Player.release();
		}
		m_bPlayed = false;
		paused = true;
		super.onStop();
		// Flurry
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	// 处理Back键点击事件
	public void onBackPressed() {
		// Back first leaves the description page and only closes the screen from the exercise
		// page.
		if(is_showdesc)
		{
			is_showdesc = false;
			mSwitcher.setDisplayedChild(0);
			m_bTip = true;
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Fills the views from m_ItemData and builds the countdown; it must run before onStart posts
	 * m_Runnable.
	 */
	private void InitAllData()
	{
		Log.d("Exercise.java", "InitAllData--" + m_ItemData);
		
		m_TextViewTitle.setText(m_ItemData.GetName());
		// 设置是否显示右上角按钮
		Log.d("Exercise.java", "m_ActionType--" + m_ActionType);
		
		if(m_ActionType.equals("add"))
		{
			Log.d("Exercise.java", "m_ActionType--add");
			m_BtnRight.setText("添加");
			m_BtnRight.setVisibility(View.VISIBLE);
		}
		else if(m_ActionType.equals("del"))
		{
			Log.d("Exercise.java", "m_ActionType--del");
			m_BtnRight.setText("移除");
			m_BtnRight.setVisibility(View.VISIBLE);
		}
		else
		{
			Log.d("Exercise.java", "m_ActionType--other");
			m_BtnRight.setText("推拿操");
			m_BtnRight.setVisibility(View.GONE);
		}
		
		// The progress bar counts elapsed seconds against the total: for a 30-second task, after
		// 10 ticks 20 remain and the progress shows 10 of 30.
		m_iRemainingTime = m_ItemData.GetActionTimeInSecs();
		m_RemainingProgress.setMax(m_iRemainingTime);
		m_RemainingProgress.setProgress(0);
		String l_strText = "完成还需" + m_iRemainingTime + "秒";
		m_RemainingText.setText(l_strText);
		
		m_Image.setImageBitmap(GetAssetsBitmap(m_ItemData.GetPictureFileName()));
		// The slider runs 0 to 100 and starts at 50, so exercise audio begins at half the app's
		// audio volume.
		m_SeekVolume.setMax(100);
		m_SeekVolume.setProgress(50);
		
		// 设置方法简介
		TextView l_TextView = (TextView) findViewById(R.id.txt_exercise_desc);
		String l_strDisplayText = "";
		try
		{
			String l_FileName = m_ItemData.getDescriptionFileName();

			// Read as UTF-8 line by line, with each line ending in "\n" again; on any failure the
			// text stays empty.
			InputStream is = getAssets().open("Exercises/" + l_FileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			StringBuilder sb = new StringBuilder();
			for (String line = br.readLine(); line != null; line = br.readLine())
			{
				sb.append(line + "\n");
			}
			br.close();
			is.close();
			l_strDisplayText = sb.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		l_TextView.setText(l_strDisplayText);
		
		// 每秒倒计时一次
		m_Handler = new Handler();
		// Each run takes one second off while not paused and reposts itself only while time
		// remains, so a pause ends the chain and the playback button must post it again.
		m_Runnable = new Runnable() {
			   @Override  
			   public void run() {  
				   if(!paused && m_iRemainingTime > 0)
				   {
					   m_iRemainingTime--;
					   if(m_iRemainingTime > 0)
						   m_Handler.postDelayed(this, 1000);
					   String l_strText = "完成还需" + m_iRemainingTime + "秒";
					   m_RemainingText.setText(l_strText);
					   m_RemainingProgress.setProgress(m_RemainingProgress.getMax() - m_iRemainingTime);
					   // 修改完成标志
					   if(m_iRemainingTime == 0)
					   {
						   // This branch is reached once per screen instance, because afterwards
						   // the remaining-time guard stops every later run. The count, last-done
						   // time and total count therefore rise only once.
						   m_App.SetFinished(true);
						   m_App.SetPlayAudio(false);
						   if(m_ItemData != null)
						   {
							   m_ItemData.AddCount();
							   Calendar l_Calendar = Calendar.getInstance();
							   m_ItemData.SetLastDoneTime(l_Calendar.getTime());
						   }
						   m_BtnPlayback.setChecked(true);
						   m_App.SetUnfinishedListState(true);
						   m_App.SetCompletedListState(true);
						   
						   ShowToast("你已经完成，如果效果好可以分享给朋友");

						   getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						   
						   // 计数加1
						   m_App.AddTotalCount();
							
							// 更新到文件
							FileUtil.saveToFile(getFileStreamPath("dbstoreext"), m_App.getM_TaskListData());
					   }
				   }
				}  
			};
	}

	@Override
	protected void onResume() {
		Log.d("Exercise.java", "onResume");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		Log.d("Exercise.java", "onPause");
		
		// The players are paused and the position saved only while time remains; after completion
		// they are left as they are.
		if(m_iRemainingTime > 0)// Don't pause when complete
		{
			m_Player.pause();
			m_PlayerBG.pause();
			currentPos = m_Player.getCurrentPosition();
		}
		paused = true;
		// With userPaused set, onStart will not restart playback on its own.
		userPaused = true;
		m_BtnPlayback.setChecked(true);
		
		// The tip shows the total count when the app is flagged finished, and otherwise reminds
		// the user of the required seconds.
		if(m_App.IsFinished())
		{
			if(m_bTip && (m_ItemData != null))
			{
				String l_TipText = "你已累计完成" + m_ItemData.getCount() + "次\"" + m_ItemData.getName() + "\"";
				ShowToast(l_TipText);
			}
		}
		else
		{
			if(m_bTip && (m_ItemData != null))
			{
				String l_TipText = "要做够" + m_ItemData.GetActionTimeInSecs() + "秒，才算完成哦~";
				ShowToast(l_TipText);
			}
		}
		super.onPause();
	}
	
	/** 从Assert载入图片 
	 * @param filename 文件相对路径
	 * @return 载入的图片，失败时为null
	 */
    public Bitmap GetAssetsBitmap(String filename) {
        Bitmap l_bmp;
        try {
            // Returns null when the asset cannot be opened; decodeStream also gives null for data
            // it cannot decode.
            InputStream l_File = Exercise.this.getAssets().open("Exercises/" + filename);
            l_bmp = BitmapFactory.decodeStream(l_File);
            l_File.close();
        } catch (IOException e) {
            e.printStackTrace();
            l_bmp = null;
        }
        return l_bmp;
    }
  	
    /**
     * 显示提示信息
     * @param text 提示内容
     */
	public void ShowToast(String text) {
		// The application context keeps the toast showing even after this screen closes.
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
