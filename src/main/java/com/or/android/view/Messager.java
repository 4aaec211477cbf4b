/*
 * Static helpers that show either an alert with a title and one confirm button that just closes
 * it, or a Toast of the given duration.
 */
package com.or.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/***
 * 提示信息:对话框和Toast
 */
public class Messager {

    public static void showMessageDialog(Context context, String title,
            String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null).show();
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
