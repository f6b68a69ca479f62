/*
 * Shows the method details page: the text of the "Exercises/" asset named by the Intent's
 * "descfile" extra, decoded as UTF-8.
 */
package com.renletia.daily_quitsmoking;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class ExerciseDesc extends Activity {

	private TextView m_TextViewTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_desc);
		m_TextViewTitle = (TextView) findViewById(R.id.title_title);
		m_TextViewTitle.setText("方法详情");
		TextView l_TextView = (TextView) findViewById(R.id.exercise_desc);
		String l_strDisplayText = "";
		try
		{
			String l_FileName = getIntent().getStringExtra("descfile");

			InputStream l_File = getAssets().open("Exercises/" + l_FileName);
			
			int l_iLength;
			// The buffer is sized from available() and filled by one read call before decoding.
			l_iLength = l_File.available();
			byte[] l_Buffer = new byte[l_iLength];
			l_File.read(l_Buffer);
			l_File.close();
			// Any exception in this block is only logged, and the page then shows empty text.
			l_strDisplayText = EncodingUtils.getString(l_Buffer, "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		l_TextView.setText(l_strDisplayText);
	}
}
