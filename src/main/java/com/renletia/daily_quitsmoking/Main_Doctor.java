/*
 * Shows the text of the raw "desc" resource in the doctor screen's TextView, read as UTF-8 line by
 * line. On any read error, the stack trace is printed and the view shows an empty string.
 */
package com.renletia.daily_quitsmoking;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Main_Doctor extends Activity 
{
	@Override 
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main_doctor);
        
        TextView l_TextView = (TextView) findViewById(R.id.doctor_desc_text);
        String l_strDisplayText = "";
        
    	
        
    	try
    	{
    		InputStream l_File = getResources().openRawResource(R.raw.desc);
    		
    		BufferedReader l_BufReader = new BufferedReader(new InputStreamReader(l_File, "UTF-8")); 
    		StringBuilder l_strBuilder = new StringBuilder();
    		for (;;) 
    		{
    			String l_strLine = l_BufReader.readLine();
    			if (l_strLine == null) 
    			{
    				break;
    			}
    	    
    			// readLine drops line endings, so "\n" is added back after each line to keep the
    			// file's line breaks.
    			l_strBuilder.append(l_strLine + "\n"); 
    		}
    			
    		l_BufReader.close(); 
    		l_File.close(); 
    		
    		// Assigned only after every line has been read; an exception before this leaves the
    		// empty string.
    		l_strDisplayText = l_strBuilder.toString();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}

        l_TextView.setText(l_strDisplayText);
	 }
}
