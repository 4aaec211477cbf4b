/*
 * Starts another activity from a given one, copies a bundle of extras into the intent and can
 * apply an enter and exit animation pair. The launch uses startActivityForResult with request code
 * 1, so the calling activity's onActivityResult sees that code.
 */
package com.or.android.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.or.common.IDataAction;

/***
 * Activity 跳转 -
 * 
 * 
 */
public class ChangeViewAction implements IDataAction {
    Activity mFirstActivity;
    Class<?> cls;
    Bundle data;
    /**
     * The value -1 means no animation, and the override runs only when both values differ from it.
     */
    int animIn = -1;
    int animOut = -1;

    public ChangeViewAction(Activity currentActivity, Class<?> cls, Bundle data) {
	this.mFirstActivity = currentActivity;
	this.cls = cls;
	// A null bundle becomes an empty one, so putExtras always receives an object.
	this.data = data == null ? new Bundle() : data;
    }

    public ChangeViewAction(Activity currentActivity, Class<?> cls, int animIn, int animOut,
            Bundle data) {
        this.mFirstActivity = currentActivity;
        this.cls = cls;
        this.animIn = animIn;
        this.animOut = animOut;
        this.data = data == null ? new Bundle() : data;
    }

    @Override
    public Object actionExecute(Object obj) {
        Intent intent = new Intent(mFirstActivity, cls);
        intent.putExtras(data);
        mFirstActivity.startActivityForResult(intent, 1);
        if (animIn != -1 && animOut != -1) {
            mFirstActivity.overridePendingTransition(animIn, animOut);
        }
	return null;
    }

}
