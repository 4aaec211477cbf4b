/*
 * Posts form fields and then one file as multipart/form-data on the calling thread, blocking until
 * the server answers. The listener must be set first. It gets 99 with the file size before
 * connecting and 100 with the running total after each 4 KB chunk. It then gets 102 for HTTP 200
 * or 101 for any other status. Any IOException stops the upload and leaves as a RuntimeException,
 * with no 101 report.
 */
package com.or.upload;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/***
 * 以multipart/form-data的POST上传文件,通过IUploadStatus报告进度
 */
public class Uploader {
    IUploadStatus mListener;

    public void setListener(IUploadStatus listener) {
        mListener = listener;
    }

    public void uploadFile(Map<String, String> properitys, String url,
            String filePath, String newFileName) {
        String end = "\r\n";// 换行
        String twoHyphens = "--";
        String boundary = "*****";// 边界,与Content-Type中的一致
        try {
            File file = new File(filePath);
            // A missing file fails here, before even the 99 report.
            FileInputStream fStream = new FileInputStream(file);
            int totalSize = (int) file.length();
            mListener.onStatusChanged(99, 0, totalSize);// 文件大小

            HttpURLConnection con = (HttpURLConnection) new URL(url)
                    .openConnection();
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            // 表单字段
            if (properitys != null) {
                for (Map.Entry<String, String> entry : properitys.entrySet()) {
                    ds.writeBytes(twoHyphens + boundary + end);
                    // writeBytes keeps only the low byte of each char, so names go out as single
                    // bytes while values are UTF-8 encoded.
                    ds.writeBytes("Content-Disposition: form-data; name=\""
                            + entry.getKey() + "\"" + end + end);
                    ds.write(entry.getValue().getBytes("UTF-8"));
                    ds.writeBytes(end);
                }
            }
            // 文件
            ds.writeBytes(twoHyphens + boundary + end);
            // The server sees newFileName, not the local file's name.
            ds.writeBytes("Content-Disposition: form-data; name=\"file1\";"
                    + "filename=\"" + newFileName + "\"" + end + end);
            int completeSize = 0;
            byte[] buffer = new byte[1024 * 4];
            int length = -1;
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
                completeSize += length;
                mListener.onStatusChanged(100, completeSize, totalSize);// 已上传
            }
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            fStream.close();
            ds.close();

            // Only 200 counts as success; 201, for example, is reported as 101.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
                mListener.onStatusChanged(102, completeSize, totalSize);// 完成
            else
                mListener.onStatusChanged(101, completeSize, totalSize);// 错误
            con.disconnect();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public interface IUploadStatus {
        void onStatusChanged(int statusCode, int currentUploadedSize,
                int totalFileSize);
    }
}
