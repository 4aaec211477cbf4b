/*
 * A dialog that posts a file to a URL and shows a message line, a horizontal progress bar and a
 * percentage over it. show() starts a worker thread that runs the uploader. The uploader's status
 * callbacks store the sizes in shared fields and queue a message to a Handler, which updates the
 * views on the thread that built the dialog. Codes 101 and 102 end the upload: the dialog is
 * dismissed and the completion listener is told the result. A listener set after the upload
 * finishes is not called.
 */
package com.or.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.or.debuglog.MyDebugLog;
import com.or.log.EventLogType;
import com.or.upload.Uploader;

import java.text.DecimalFormat;
import java.util.Map;

public class UploadProgressBarDialog extends Dialog {

    ICompleteListener mCompleteListener;
    private Context mContext;
    ProgressBar mProgressBar;
    TextView tvMsg;
    TextView tvLoadingMsg;
    /**
     * Written by the worker thread in sendMsg and read by the handler on its own thread, together
     * with the uploaded-size field below.
     */
    private int mFileTotalSize;// max
    private float mCurrentUploadedFileSize;// progress
    private String mUrl;
    private String mUploadFilePath;
    private String mNewName;
    private Map<String, String> mProperitys;
    
    private DecimalFormat mNumberFormat = new DecimalFormat("#.#");

    public UploadProgressBarDialog(Context context, String title,
            String postUrl, Map<String, String> properitys,
            String uploadFilePath, String newFileName) {
        super(context, android.R.style.Theme_Dialog);
        init(context, title, postUrl, uploadFilePath, newFileName, properitys);
    }

    private void init(Context context, String title, String postUrl,
            String uploadFilePath, String newFileName,
            Map<String, String> properitys) {
        mContext = context;
        mUrl = postUrl;
        mUploadFilePath = uploadFilePath;
        mNewName = newFileName;
        mProperitys = properitys;
        setTitle(title);

        int screenWidth = (int) (getWindow().getWindowManager()
                .getDefaultDisplay().getWidth() * 0.8); // 宽度为屏幕80%
        this.setContentView(createContentView(), new ViewGroup.LayoutParams(
                screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(true);
        // The back key dismisses the dialog, but nothing here stops the worker thread, which keeps
        // uploading.
        setCanceledOnTouchOutside(false);
    }

    private View createContentView() {
        LinearLayout ly = new LinearLayout(mContext);
        ly.setOrientation(LinearLayout.VERTICAL);
        // One params object is reused for every child, so each fills the width and wraps its
        // height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ly.setLayoutParams(layoutParams);
        tvMsg = new TextView(mContext);
        tvMsg.setText("");
        ly.addView(tvMsg, layoutParams);
        
        mProgressBar = new ProgressBar(mContext, null,
                android.R.attr.progressBarStyleHorizontal);
        tvLoadingMsg = new TextView(mContext);
        tvLoadingMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        tvLoadingMsg.setTextColor(Color.BLUE);
        // The FrameLayout stacks the percentage text on top of the bar instead of beside it.
        FrameLayout fl = new FrameLayout(mContext);
        fl.addView(mProgressBar, layoutParams);
        fl.addView(tvLoadingMsg, layoutParams);
        ly.addView(fl, layoutParams);
        return ly;
    }

    @Override
    public void show() {
        super.show();
        Thread t = new Thread() {
            public void run() {
                try {
                    upload();
                } catch (Exception e) {
                    MyDebugLog.writeDebugLog("上传文件异常:" + e.toString() + " | "
                            + e.getMessage(), EventLogType.Error);
                    completedAction(false, "上传文件异常:" + e.toString() + "|"
                            + e.getMessage());
                }
            }
        };
        t.start();
    }

    /**
     * Blocks inside uploadFile, so it must only run on the worker thread started by show().
     */
    private void upload() {
        Uploader uploader = new Uploader();
        Uploader.IUploadStatus listener = new Uploader.IUploadStatus() {
            @Override
            public void onStatusChanged(int statusCode, int currentUploadedSize,
                    int totalFileSize) {
                sendMsg(statusCode, currentUploadedSize, totalFileSize);
            }
        };
        uploader.setListener(listener);
        uploader.uploadFile(mProperitys, mUrl, mUploadFilePath, mNewName);
    }

    /**
     * Only the status code travels in the message; the sizes go through fields. Removing a pending
     * message with the same code keeps a fast upload from flooding the queue. The handler still
     * reads the newest sizes.
     */
    private void sendMsg(int what, int currentUploadedSize, int totalFileSize) {
        Message msg = new Message();
        msg.what = what;
        mCurrentUploadedFileSize = currentUploadedSize;
        mFileTotalSize = totalFileSize;
        if (handler.hasMessages(what))
            handler.removeMessages(what);
        handler.sendMessage(msg);
    }

    public void setCompletedListener(ICompleteListener listener) {
        mCompleteListener = listener;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the dialog, so
     * construct the dialog on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                case 99: // file size known
                    // The bar's maximum is the byte total, so later progress values are raw byte
                    // counts, not percentages.
                    mProgressBar.setMax(mFileTotalSize);
                    break;
                case 100: // uploading
                    // Float arithmetic keeps fractions; for example, 1000 of 3000 bytes gives
                    // 33.333…, which the "#.#" format shows as "33.3%", and 512 of 2048 shows
                    // "25%".
                    float result = mCurrentUploadedFileSize * 100
                            / mFileTotalSize;
                    tvLoadingMsg.setText(
                            mNumberFormat.format(result) + "%");
                    mProgressBar.setProgress(Math
                            .round(mCurrentUploadedFileSize));
                    break;
                case 101: // upload error
                    completedAction(false, "");
                    break;
                case 102: // upload complete
                    completedAction(true, "");
                    break;
                default:
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Msg is empty for status-code endings and carries the exception text when the worker thread
     * threw.
     */
    private void completedAction(boolean isok, String msg) {
        this.dismiss();
        if (mCompleteListener != null)
            mCompleteListener.finish(isok, mUploadFilePath, msg);
    }

    /**
     * Callback for the end of an upload; isOk is true only for status 102.
     */
    public interface ICompleteListener {
        void finish(boolean isOk, String uploadFilePath, String msg);
    }

}
