/*
 * Splits one upload across the AsyncTask stages. onPreExecute builds and shows the dialog on the
 * UI thread. doInBackground then streams the file in 4 KB chunks and publishes a percentage after
 * each chunk; onProgressUpdate moves the bar and onPostExecute dismisses it. Because the dialog
 * exists before the background stage starts, the later callbacks always find it set, and the
 * background stage returns normally whether or not the upload worked.
 */
package com.or.android.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.or.debuglog.MyDebugLog;
import com.or.log.EventLogType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one file as a multipart/form-data POST and shows a horizontal dialog with the
 * percentage sent. The task parameters are not read.
 */
public class HttpMultipartPost extends AsyncTask<Object, Integer, Void> {// 带进度条对话框的上传任务

    private Context mContext;
    private ProgressDialog dialog = null;
    HttpURLConnection connection = null;// 连接
    DataInputStream inputStream = null;//文件流

    String pathToOurFile;//文件路径
    String urlServer;// 文件服务器
    String lineEnd = "\r\n";// 换行
    String twoHyphens = "--";// 边界前缀
    String boundary = "*****";// 边界

    File uploadFile;
    /**
     * This is read once when the task is created and is the divisor for the progress percentage.
     */
    long totalSize;

    /**
     * Runs on the caller's thread. A missing file gives a length of 0 here and only fails later,
     * when doInBackground opens it.
     */
    public HttpMultipartPost(Context context, String filePath, Uri server) {
	mContext = context;
	pathToOurFile = filePath;
	urlServer = server.toString();
	uploadFile = new File(pathToOurFile);
	totalSize = uploadFile.length();
    }

    // 初始化对话框
    @Override
    protected void onPreExecute() {
	dialog = new ProgressDialog(mContext);
	dialog.setMessage("正在上传...");
	// A determinate bar keeps the default maximum of 100, which matches the percentages published
	// below.
	dialog.setIndeterminate(false);
	dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

	// 显示当前进度

	dialog.setProgress(0);
	dialog.show();
    }

    // 上传数据
    @Override
    protected Void doInBackground(Object... params) {
	String end = "\r\n";// 换行
	String twoHyphens = "--";

	// This must be the same string as the boundary in the Content-Type header. The server
	// splits the body on it, so changing only one breaks parsing.
	String boundary = "*****";
	try {
	    URL url = new URL(urlServer);// url服务器路径
	    // Nothing is sent yet; every request property must be set before getOutputStream, which
	    // opens the connection.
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
	    // The param value travels as a request header, not as a form part of the body.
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
	    int completeSize = 0;
	    FileInputStream fStream = new FileInputStream(uploadFile);
	    // 创建buff
	    int bufferSize = 1024 * 4;
	    byte[] buffer = new byte[bufferSize];
	    // A zero-length file ends the loop below at once, so the division never sees a total of 0.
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
	    // The getInputStream call above finishes the request; an error status such as 404 throws
	    // an IOException there, which the catch below logs.
	    int ch;
	    StringBuffer b = new StringBuffer();
	    // Each byte becomes one char, so only single-byte text in the reply comes out unchanged.
	    while ((ch = is.read()) != -1) {
		b.append((char) ch);
	    }
	    is.close();
	    ds.close();
	    // The reply text only goes to standard output; nothing here checks its content.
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

}
