/*
 * Wraps an action and its completion action in a CustomRunnable. Depending on mUseUI, that
 * runnable is either posted to a Handler or started on a new thread.
 */
package com.or.android.action;

import android.os.Handler;

import com.or.common.IDataAction;

/***
 * 自写线程
 * 
 * 
 */
public class CustomAction implements IDataAction {
    Handler mHandler;
    Thread mThread;
    IDataAction mAction;
    IDataAction mCompleteAction;
    boolean mUseUI;

    public CustomAction(IDataAction action, IDataAction completeAction) {
	this.mAction = action;
	this.mCompleteAction = completeAction;
    }

    public CustomAction(IDataAction action, IDataAction completeAction,
	    boolean useUI) {
	this.mAction = action;
	this.mCompleteAction = completeAction;
	this.mUseUI = useUI;
    }

    @Override
    public Object actionExecute(Object obj) {
	CustomRunnable runnable = new CustomRunnable(mAction, mCompleteAction);
	// 使用主UI的handle,不使用的主UI线程
	if (this.mUseUI) {
	    // A no-argument Handler binds to the calling thread's looper, so this branch needs a
	    // caller that has one.
	    mHandler = new Handler();
	    mHandler.post(runnable);
	} else {
	    mThread = new Thread(runnable);
	    mThread.start();
	}
	// Returns 0 at once; the work runs later or concurrently.
	return 0;
    }
}
