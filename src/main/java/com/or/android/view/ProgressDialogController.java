/*
 * Shows an indeterminate progress dialog while CustomAction runs the given action, then closes it
 * through a wrapper completion action. The wrapper posts to a Handler bound to the calling thread.
 * The dismiss therefore runs on that thread, and so does the caller's completion action, which
 * receives the action's result.
 */
package com.or.android.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.or.android.action.CustomAction;
import com.or.common.IDataAction;

/***
 * 执行动作时显示进度对话框,完成后关闭并执行完成动作
 */
public class ProgressDialogController {

    public static void showProgressDialog(Context context, String message,
            boolean cancelable, IDataAction action,
            final IDataAction completeAction) {
        // Cancelling the dialog only hides it; the action keeps running and its completion still
        // runs.
        final ProgressDialog dialog = ProgressDialog.show(context, null,
                message, true, cancelable);
        // 在UI线程创建,用于回到UI线程
        final Handler handler = new Handler();
        IDataAction closeAction = new IDataAction() {

            @Override
            public Object actionExecute(final Object obj) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (completeAction != null)
                            completeAction.actionExecute(obj);
                    }
                });
                return null;
            }
        };
        new CustomAction(action, closeAction).actionExecute(null);
    }
}
