/*
 * Four public view references for one row, filled once and read back later; the class has no logic
 * of its own.
 */
package com.renletia.daily_quitsmoking;

import android.widget.TextView;
import android.widget.ToggleButton;

/*
 * 列表项缓存类，用于提高列表滚动效果
 */
public class ListItemHolder {
	public TextView m_TextTitle;
	public TextView m_TextTime;
	public ToggleButton m_BtnState;
	public TextView m_TextInfo;
}
