/*
 * Builds and shows an alert with the given title and message and a single positive button whose
 * null listener means a tap only dismisses it.
 */
package com.renletia.daily_quitsmoking;

import android.app.AlertDialog;
import android.content.Context;

/*
 * 只有一个按钮的提示对话框
 */
public class SimpleDialog {
	public void Show(Context context, String title, String message) {
		AlertDialog.Builder l_Builder = new AlertDialog.Builder(context);
		l_Builder.setTitle(title);
		l_Builder.setMessage(message);
		l_Builder.setPositiveButton("确定", null);
		l_Builder.show();
	}
}
