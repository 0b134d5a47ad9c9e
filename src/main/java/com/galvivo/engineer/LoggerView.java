package com.galvivo.engineer;

import android.app.Dialog;
import android.content.Context;

/**
 * The engineer log window: a dialog holding a LoggerMainView. A tap on a row shows its message
 * formatted; a long press copies it.
 */
public class LoggerView {

	private final Dialog dialog;
	private final LoggerMainView mainView;

	public LoggerView(Context context) {
		mainView = new LoggerMainView(context, null);
		mainView.onFinishInflate();
		mainView.setLoggerView(this);
		dialog = new Dialog(context);
		dialog.setContentView(mainView);
	}

	public void show() {
		dialog.show();
	}

	public boolean onItemClick(LoggerMainView.ItemViewHolder holder) {
		holder.showFormatted();
		return true;
	}
}
