package com.or.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.or.debuglog.MyDebugLog;
import com.or.log.EventLogType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

	// Starts the upload as soon as the layout is set, so it runs every time the activity is
	// created.
	HttpMultipartPost post = new HttpMultipartPost(
		this,
		"/mnt/sdcard/dcim/camera/IMG_20000122_152307.jpg",
		Uri.fromFile(new File(
			"http://172.16.4.21:8090/TestUpload/upload.jsp")));
	post.execute(null);

    }

    /**
     * Uploads one file as a multipart/form-data POST and shows a horizontal dialog with the
     * percentage sent. The task parameters are not read.
     */
    class FileUploadTask extends AsyncTask<Object, Integer, Void> {// 带进度条对话框的上传任务

	private ProgressDialog dialog = null;
	HttpURLConnection connection = null;// 连接
	DataInputStream inputStream = null;//文件流

	String pathToOurFile = "/mnt/sdcard/dcim/camera/IMG_20000122_152307.jpg";//文件路径
	String urlServer = "http://172.16.4.21:8090/TestUpload/upload.jsp";// 文件服务器
	String lineEnd = "\r\n";// 换行
	String twoHyphens = "--";// 边界前缀
	String boundary = "*****";// 边界

	File uploadFile = new File(pathToOurFile);
	/**
	 * This is read once when the task is created and is the divisor for the progress percentage.
	 */
	long totalSize = uploadFile.length();

	// 初始化对话框
	@Override
	protected void onPreExecute() {
	    dialog = new ProgressDialog(AndroidCommondActivity.this);
	    dialog.setMessage("正在上传...");
	    dialog.setIndeterminate(false);
	    dialog.setProgressStyle(dialog.STYLE_HORIZONTAL);

	    // 显示当前进度

	    dialog.setProgress(0);
	    dialog.show();
	}

	// 上传数据
	@Override
	protected Void doInBackground(Object... params) {
	    int maxBufferSize = 1024 * 256;
	    String end = "\r\n";// 换行
	    String twoHyphens = "--";

	    // This must be the same string as the boundary in the Content-Type header. The server
	    // splits the body on it, so changing only one breaks parsing.
	    String boundary = "*****";
	    try {
		URL url = new URL(urlServer);// url服务器路径
		HttpURLConnection con = (HttpURLConnection) url
			.openConnection();
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches(false);
		// This limits only the wait while reading the server's reply, to 30 seconds.
		con.setReadTimeout(30 * 1000);
		con.setRequestMethod("POST");// 以post形式请求
		con.setRequestProperty("Connection", "Keep-Alive");
		con.setRequestProperty("Charset", "UTF-8");// 设置编码
		con.setRequestProperty("Content-Type",
			"multipart/form-data;boundary=" + boundary);
		con.setRequestProperty("param", "aa");

		// 获取输出流，并转换成流
		DataOutputStream ds = new DataOutputStream(
			con.getOutputStream());

		// 标准格式，
		ds.writeBytes(twoHyphens + boundary + end);
		ds
			.writeBytes("Content-Disposition: form-data; name=\"file1\";"
				+ "filename=\"" + uploadFile.getName() + "\""
				+ end);// 文件头
		// The blank line is required between the part headers and the file bytes.
		ds.writeBytes(end);// 空行分隔文件头和内容
		File file = new File(pathToOurFile);
		int completeSize = 0;
		FileInputStream fStream = new FileInputStream(file);
		// 创建buff
		int bufferSize = 1024 * 4;
		byte[] buffer = new byte[bufferSize];
		int length = -1;
		// 分块读取文件并写入输出流，同时更新进度
		while ((length = fStream.read(buffer)) != -1) {
		    ds.write(buffer, 0, length);
		    completeSize += length;
		    // Float math keeps completeSize * 100 from being done in int. For example, 40960 of
		    // 163840 bytes gives 25.
		    int progress = (int) (completeSize * 100f / totalSize);
		    publishProgress(progress);
		}
		// CRLF ends the file content. The closing delimiter is the boundary with "--" on both
		// sides.
		ds.writeBytes(end);
		ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

		// 关流
		fStream.close();
		ds.flush();

		// 读取服务器反馈信息
		InputStream is = con.getInputStream();
		int ch;
		StringBuffer b = new StringBuffer();
		// Each byte becomes one char, so only single-byte text in the reply comes out unchanged.
		while ((ch = is.read()) != -1) {
		    b.append((char) ch);
		}
		is.close();
		ds.close();
		System.out.println(b.toString());

	    } catch (Exception e) {
		// Any failure is only logged. The task still returns null, so onPostExecute runs and
		// closes the dialog.
		MyDebugLog.writeDebugLog(e.toString() + "|" + e.getMessage(),
			EventLogType.Error);
	    }

	    return null;
	}

	// 更新上传进度
	@Override
	protected void onProgressUpdate(Integer... progress) {
	    // This runs on the UI thread. The value is the percentage from publishProgress.
	    dialog.setProgress(progress[0]);
	}

	// 结束
	@Override
	protected void onPostExecute(Void result) {
	    // Any exception from dismiss is swallowed so that finishing the task never throws.
	    try {
		dialog.dismiss();
	    } catch (Exception e) {

	    }

	}

    };

    void testDown() {
	// 文件下载保存
	DownloadProgressBarDialog.IDownloadCompleteListener idc = new DownloadProgressBarDialog.IDownloadCompleteListener() {
	    @Override
	    public void finish(boolean isok, String saveFilePath) {
		// The path is shown whether or not the download succeeded, because isok is not checked.
		Messager.showMessageDialog(AndroidCommondActivity.this, "文件下载完成",
			saveFilePath);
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
		// The toast shows isok as the text "true" or "false".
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
		for (int i = 0; i < 1000000000; i++) {

		    sb.append(" - a" + i);

		}
		return null;
	    }
	};
	// Without useUI, CustomAction runs the action on a new thread, so this long loop does not
	// block the UI.
	CustomAction run = new CustomAction(action, null);
	run.actionExecute(null);

	IDataAction da = new IDataAction() {

	    @Override
	    public Object actionExecute(Object obj) {
		Runtime runtime = Runtime.getRuntime();
		// Both entries read totalMemory with nothing in between, so they log the same moment.
		Log.v("before memery", runtime.totalMemory() + "");
		Log.v("after memery", runtime.totalMemory() + "");
		Log.v("----------- ", "");
		return null;
	    }
	};
	ProgressDialogController.showProgressDialog(this, "loading...", true,
		da, da);

    }

}
