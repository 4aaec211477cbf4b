/*
 * Tests HttpMultipartPost and the upload and download dialogs against a LocalServer started fresh
 * for each test. The dialogs report through listeners, so results land in the result field. Before
 * asserting, each test waits with LocalServer.waitClosed, and uploads also wait on a latch.
 */
package com.or.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.util.Log;

import com.or.android.upload.HttpMultipartPost;
import com.or.android.view.DownloadProgressBarDialog;
import com.or.android.view.UploadProgressBarDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    LocalServer server;
    Activity activity;
    /**
     * Null until a listener sets it; volatile so a value written on another thread is seen here.
     */
    volatile Boolean result;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    @Test
    public void multipartPostOfMissingFileIsLoggedAndClosesItsDialog() throws Exception {
        // The missing file makes FileInputStream throw inside doInBackground; the test expects the
        // dialog closed and an ERROR entry under the MyDebugLog tag.
        new HttpMultipartPost(activity, "/no/such.jpg", Uri.parse(server.url("/upload.jsp")))
                .execute();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LocalServer.waitClosed(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("MyDebugLog").get(0).type);
    }

    /**
     * Shows an upload dialog that sends the file under the name "new.jpg" and waits up to about 10
     * seconds each for it to close and for the listener. It then checks that the dialog is hidden.
     */
    UploadProgressBarDialog upload(Map<String, String> properitys, String file)
            throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        UploadProgressBarDialog p = new UploadProgressBarDialog(activity, "upload",
                server.url("/Default.aspx"), properitys, file, "new.jpg");
        p.setCompletedListener(new UploadProgressBarDialog.ICompleteListener() {
            @Override
            public void finish(boolean isOk, String uploadFilePath, String msg) {
                result = isOk;
                done.countDown();
            }
        });
        p.show();
        LocalServer.waitClosed(p);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(p.isShowing());
        return p;
    }

    @Test
    public void uploadSendsFieldsThenFileUnderNewName() throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), "photo".getBytes());
        // LinkedHashMap keeps insertion order, so parts a and b appear in the body in the order
        // the expected string fixes; a HashMap gives no such order.
        Map<String, String> properitys = new LinkedHashMap<String, String>();
        properitys.put("a", "1");
        properitys.put("b", "2");
        upload(properitys, file.getPath());
        assertEquals(true, result);
        // LocalServer keeps the raw body, so this checks the exact bytes: each field part, then
        // the file part under the new name, then the closing boundary.
        assertEquals("--*****\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n"
                + "--*****\r\nContent-Disposition: form-data; name=\"b\"\r\n\r\n2\r\n"
                + "--*****\r\nContent-Disposition: form-data; name=\"file1\";filename=\"new.jpg\""
                + "\r\n\r\nphoto\r\n--*****--\r\n", new String(server.body));
    }

    @Test
    public void uploadOfMissingFileReportsFalse() throws Exception {
        // A null map sends no field parts; the missing file must be reported as failure.
        upload(null, "/no/such.jpg");
        assertEquals(false, result);
    }

    @Test
    public void downloadOfMissingFileReportsFalse() throws Exception {
        File saved = new File(System.getProperty("java.io.tmpdir"), "none.pdf");
        DownloadProgressBarDialog p = new DownloadProgressBarDialog(activity, "download",
                server.url("/none.pdf"), saved.getPath());
        p.setCompletedListener(new DownloadProgressBarDialog.IDownloadCompleteListener() {
            @Override
            public void finish(boolean isok, String saveFilePath) {
                result = isok;
            }
        });
        p.show();
        LocalServer.waitClosed(p);
        assertEquals(false, result);
        assertFalse(saved.exists());
    }
}
