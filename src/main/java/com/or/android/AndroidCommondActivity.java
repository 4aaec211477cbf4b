/*
 * Practice activity whose creation inflates the main layout and starts a multipart upload of one
 * camera image to a fixed server address. The other methods are manual exercises of the download
 * dialog, the upload dialog, the background action runner and the progress dialog. Each one wires
 * up a listener or action that reports its outcome to the user or to the log.
 */
package com.or.android;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.or.android.action.CustomAction;
import com.or.android.upload.HttpMultipartPost;
import com.or.android.view.DownloadProgressBarDialog;
import com.or.android.view.Messager;
import com.or.android.view.ProgressDialogController;
import com.or.android.view.UploadProgressBarDialog;
import com.or.common.IDataAction;

import java.util.HashMap;
import java.util.Map;

/***
 * 练习安卓开发的activity </br> 测试代码编写</br>
 * 
 * 
 */
public class AndroidCommondActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.main);

	// The post receives this activity as its context, the local image path to send and the target
	// URI parsed from a string.
	HttpMultipartPost post = new HttpMultipartPost(
		this,
		"/mnt/sdcard/dcim/camera/IMG_20000122_152307.jpg",
		Uri.parse(
			"http://172.16.4.21:8090/TestUpload/upload.jsp"));
	post.execute();

    }

    void testDown() {
	// 文件下载保存
	DownloadProgressBarDialog.IDownloadCompleteListener idc = new DownloadProgressBarDialog.IDownloadCompleteListener() {
	    @Override
	    public void finish(boolean isok, String saveFilePath) {
		// The text is chosen from isok, and the save path is passed along in both cases, so a
		// failed download still shows where the file was meant to be written.
		Messager.showMessageDialog(AndroidCommondActivity.this,
			isok ? "文件下载完成" : "文件下载失败", saveFilePath);
	    }
	};

	DownloadProgressBarDialog p = new DownloadProgressBarDialog(this,
		"download", "http://172.16.16.84:8084/Report/Test.pdf",
		"/mnt/sdcard/or/1284565196.pdf");
	p.setCompletedListener(idc);
	p.show();
    }

    void testUpload() {
	String url = "http://172.16.4.55:8081/Default.aspx";

	Map<String, String> map = new HashMap<String, String>();
	map.put("test", "");

	String file = "/mnt/sdcard/dcim/camera/IMG_20000122_152307.jpg";

	UploadProgressBarDialog.ICompleteListener idc = new UploadProgressBarDialog.ICompleteListener() {

	    @Override
	    public void finish(boolean isok, String filePath, String message) {
		// The toast shows only isok converted to text, "true" or "false"; filePath and message are
		// not used.
		Messager.showToast(AndroidCommondActivity.this, isok + "",
			Toast.LENGTH_SHORT);
	    }

	};
	UploadProgressBarDialog p = new UploadProgressBarDialog(this, "upload",
		url, null, file, "IMG_20000122_152307.jpg");
	p.setCompletedListener(idc);
	p.show();

    }

    void testRun() {
	IDataAction action = new IDataAction() {

	    @Override
	    public Object actionExecute(Object obj) {
		StringBuilder sb = new StringBuilder();
		// Each pass appends to the builder and then truncates it to zero length, so the builder
		// never holds more than one entry across the one billion iterations.
		for (int i = 0; i < 1000000000; i++) {

		    sb.append(" - a" + i);
		    sb.setLength(0);

		}
		return null;
	    }
	};
	// No completion action is given, and this two-argument constructor leaves mUseUI false, so the
	// loop runs on a newly started thread.
	CustomAction run = new CustomAction(action, null);
	run.actionExecute(null);

	IDataAction da = new IDataAction() {

	    @Override
	    public Object actionExecute(Object obj) {
		Runtime runtime = Runtime.getRuntime();
		// Both entries log the runtime's current total heap size as text.
		Log.v("before memery", runtime.totalMemory() + "");
		Log.v("after memery", runtime.totalMemory() + "");
		Log.v("----------- ", "");
		return null;
	    }
	};
	// The same action object is passed in both action positions of the progress dialog call.
	ProgressDialogController.showProgressDialog(this, "loading...", true,
		da, da);

    }

}
