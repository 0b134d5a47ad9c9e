// Stand-in for the class Aria's annotation processor (me.laoyuyu.aria:compiler, not served) generates for AriaDownloadHandler's @Download methods.
package com.galvivo.download.aria;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * Found by Aria by name (class name + "$$DownloadListenerProxy") when the handler registers; hands
 * each task event to the handler's annotated method.
 */
public final class AriaDownloadHandler$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private AriaDownloadHandler handler;

    @Override
    public void setListener(Object obj) {
        handler = (AriaDownloadHandler) obj;
    }

    @Override
    public void onWait(DownloadTask task) {
        handler.dispatchWait(task);
    }

    @Override
    public void onPre(DownloadTask task) {
        handler.dispatchPre(task);
    }

    @Override
    public void onTaskStart(DownloadTask task) {
        handler.dispatchTaskStart(task);
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        handler.dispatchTaskRunning(task);
    }

    @Override
    public void onTaskResume(DownloadTask task) {
        handler.dispatchTaskResume(task);
    }

    @Override
    public void onTaskStop(DownloadTask task) {
        handler.dispatchTaskStop(task);
    }

    @Override
    public void onTaskCancel(DownloadTask task) {
        handler.dispatchTaskCancel(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        handler.dispatchTaskFail(task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        handler.dispatchTaskComplete(task);
    }
}
