/*
 * Runs the action with null input, then hands its return value to the completion action, if one is
 * set, on the same thread.
 */
package com.or.android.action;

import com.or.common.IDataAction;

/***
 * 执行动作,再以其结果执行完成动作
 */
public class CustomRunnable implements Runnable {
    IDataAction mAction;
    IDataAction mCompleteAction;

    public CustomRunnable(IDataAction action, IDataAction completeAction) {
	this.mAction = action;
	this.mCompleteAction = completeAction;
    }

    @Override
    public void run() {
	Object result = mAction.actionExecute(null);
	if (mCompleteAction != null)
	    mCompleteAction.actionExecute(result);
    }
}
