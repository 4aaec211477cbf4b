/*
 * Finishes the target activity with a given result code, much like the system back action, and
 * then applies the given transition animations.
 */
package com.or.android.action;

import android.app.Activity;

import com.or.common.IDataAction;

/***
 * 返回ACTIVITY ,效果和系统的BACK一致
 * 
 * 
 */
public class CloseViewAction implements IDataAction {
    int animIn;
    int animOut;
    Activity targetActivity;
    int resultCode;

    public CloseViewAction(Activity targetActivity, int animIn, int animOut,
            int resultCode) {
        this.targetActivity = targetActivity;
        this.animIn = animIn;
        this.animOut = animOut;
        this.resultCode = resultCode;
    }

    @Override
    public Object actionExecute(Object obj) {
        targetActivity.setResult(resultCode);
        targetActivity.finish();
        // This is called right after finish, so the closing transition uses these animations.
        targetActivity.overridePendingTransition(animIn, animOut);
	return null;
    }

}
