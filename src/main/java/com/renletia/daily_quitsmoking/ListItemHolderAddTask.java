/*
 * Same pattern for add-task rows, holding only a title and an info view.
 */
package com.renletia.daily_quitsmoking;

import android.widget.TextView;

/*
 * 列表项缓存类，用于提高列表滚动效果
 */
public class ListItemHolderAddTask {
	public TextView m_TextTitle;
	public TextView m_TextInfo;
}
