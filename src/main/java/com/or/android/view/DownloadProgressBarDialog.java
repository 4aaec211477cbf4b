/*
 * Once shown, this dialog downloads a URL into a file on its own thread while a bar with a
 * percentage overlay shows the bytes saved. The worker thread never touches views: it stores sizes
 * in fields and sends codes to the handler, which runs on the thread that built the dialog. Code
 * 99 sets the bar's maximum and 100 refreshes the bar and text. Codes 101 and 102 dismiss the
 * dialog and tell the listener whether the download succeeded.
 */
package com.or.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.or.debuglog.MyDebugLog;
import com.or.log.EventLogType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadProgressBarDialog extends Dialog {

    IDownloadCompleteListener mCompleteListener;
    ProgressBar mProgressBar;
    TextView tvLoadingMsg;
    private int mFileTotalSize;// max
    private int mDownloadedFileSize;// progress
    private String mUrl;
    private String mSaveFilePath;

    /**
     * Keeps at most one decimal: 12345 of 40000 bytes is 30.8625 percent, shown as "30.9%".
     */
    private DecimalFormat mNumberFormat = new DecimalFormat("#.#");

    /**
     * The handler field is built while the dialog is constructed, so construction must happen on a
     * thread with a Looper, normally the UI thread; new Handler() throws otherwise.
     */
    public DownloadProgressBarDialog(Context context, String title, String url,
            String saveFilePath) {
        super(context, android.R.style.Theme_Dialog);
        mUrl = url;
        mSaveFilePath = saveFilePath;
        setTitle(title);

        // With an 800-pixel-wide display the content is 640 pixels wide.
        int screenWidth = (int) (getWindow().getWindowManager()
                .getDefaultDisplay().getWidth() * 0.8); // 宽度为屏幕80%
        mProgressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        tvLoadingMsg = new TextView(context);
        tvLoadingMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        tvLoadingMsg.setTextColor(Color.BLUE);
        // 百分比叠在进度条上
        FrameLayout fl = new FrameLayout(context);
        fl.addView(mProgressBar);
        fl.addView(tvLoadingMsg);
        this.setContentView(fl, new ViewGroup.LayoutParams(screenWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        super.show();
        // 每次show()启动一个下载线程,结束时通知UI线程
        Thread t = new Thread() {
            public void run() {
                // Runs download off the UI thread; the 102 for success or 101 for failure is sent
                // only after download has returned.
                handler.sendEmptyMessage(download() ? 102 : 101);
            }
        };
        t.start();
    }

    private boolean download() {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(mUrl)
                    .openConnection();
            // getResponseCode sends the request; any status other than 200 fails here before the
            // file is opened, so nothing is written to disk.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                MyDebugLog.writeDebugLog("下载文件失败:" + con.getResponseCode()
                        + " | " + mUrl, EventLogType.Error);
                return false;
            }
            // getContentLength gives -1 when the server sends no length.
            mFileTotalSize = con.getContentLength();
            // Sent before the first chunk so the bar's maximum is set before any progress arrives,
            // since the handler takes messages in order.
            handler.sendEmptyMessage(99);
            File file = new File(mSaveFilePath);
            file.getParentFile().mkdirs();// 目录不存在时创建
            InputStream is = con.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 4];
            int length = -1;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
                // Each read gives up to 4096 bytes, so a 40960-byte file sends at least 10
                // progress messages.
                mDownloadedFileSize += length;
                handler.sendEmptyMessage(100);
            }
            fos.close();
            is.close();
            return true;
        } catch (IOException e) {
            MyDebugLog.writeDebugLog("下载文件异常:" + e.toString() + " | "
                    + e.getMessage(), EventLogType.Error);
            return false;
        }
    }

    public void setCompletedListener(IDownloadCompleteListener listener) {
        mCompleteListener = listener;
    }

    /**
     * 在UI线程创建,消息在UI线程处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 99: // file size known
                mProgressBar.setMax(mFileTotalSize);
                break;
            case 100: // downloading
                tvLoadingMsg.setText(mNumberFormat.format(mDownloadedFileSize
                        * 100f / mFileTotalSize) + "%");
                mProgressBar.setProgress(mDownloadedFileSize);
                break;
            default: // 101 download error, 102 download complete
                dismiss();
                if (mCompleteListener != null)
                    mCompleteListener.finish(msg.what == 102, mSaveFilePath);
                break;
            }
        }
    };

    public interface IDownloadCompleteListener {
        void finish(boolean isok, String saveFilePath);
    }

}
