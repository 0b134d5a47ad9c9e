/*
 * Routes log lines into an open log dialog. show marks its view as the open one and the dismiss
 * listener clears that mark, while the static addLog delivers lines only to the marked view,
 * hopping to the main thread.
 */
package com.galvivo.engineer;

import android.app.Dialog;
import android.content.Context;

import com.galvivo.utils.thread.UIHandlerUtils;

/**
 * The engineer log window: a dialog holding a LoggerMainView. A tap on a row shows its message
 * formatted; a long press copies it. While it is open, the lines logged through DLog are its entries.
 */
public class LoggerView {

	private final Dialog dialog;
	private final LoggerMainView mainView;
	// The window that is open, if any: DLog's lines go to it.
	private static volatile LoggerMainView open;

	public LoggerView(Context context) {
		mainView = new LoggerMainView(context, null);
		// The view is built in code rather than inflated, so onFinishInflate is called by hand.
		mainView.onFinishInflate();
		mainView.setLoggerView(this);
		dialog = new Dialog(context);
		dialog.setContentView(mainView);
	}

	public void show() {
		open = mainView;
		dialog.setOnDismissListener(d -> open = null);
		dialog.show();
	}

	/**
	 * Hands a logged line (level 0 to 4: V, D, I, W, E) to the open window, on the main thread.
	 */
	public static void addLog(int level, String tag, String message) {
		// Read once so the null check and the posted task use the same view, even if a dismiss
		// clears the field meanwhile.
		LoggerMainView view = open;
		if (view == null) {
			return;
		}
		LoggerMainView.DataBean line = new LoggerMainView.DataBean();
		line.level = level;
		line.tag = tag;
		line.message = message;
		UIHandlerUtils.getInstance().post(() -> view.addLog(line));
	}

	public boolean onItemClick(LoggerMainView.ItemViewHolder holder) {
		holder.showFormatted();
		return true;
	}
}
