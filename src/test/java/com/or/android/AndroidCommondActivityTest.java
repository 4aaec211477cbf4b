/*
 * Tests the main activity end to end against LocalServer; proxy() sends its requests for fixed
 * addresses there. Before each test, a 20000-byte photo from a seeded Random is written to the
 * fixed path the activity uploads. start() then waits for the upload begun during setup to close
 * its dialog.
 */
package com.or.android;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AndroidCommondActivityTest {
    static final File PHOTO = new File("/mnt/sdcard/dcim/camera/IMG_20000122_152307.jpg");
    static final String FILE_PART = "--*****\r\nContent-Disposition: form-data; name=\"file1\";"
            + "filename=\"IMG_20000122_152307.jpg\"\r\n\r\n";
    LocalServer server;
    byte[] photo = new byte[20000];

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.proxy();
        // Seed 1 gives the same bytes on every run.
        new Random(1).nextBytes(photo);
        PHOTO.getParentFile().mkdirs();
        Files.write(PHOTO.toPath(), photo);
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    /** 启动应用,等 onCreate 的上传结束 */
    AndroidCommondActivity start() throws Exception {
        AndroidCommondActivity activity = Robolectric.buildActivity(
                AndroidCommondActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LocalServer.waitClosed(dialog);
        // A dialog still showing after waitClosed's 10-second limit fails here.
        assertFalse(dialog.isShowing());
        return activity;
    }

    @Test
    public void startUploadsThePhoto() throws Exception {
        start();
        // ISO_8859_1 maps each byte to one char, so the random photo bytes compare exactly inside
        // the expected body.
        assertEquals(FILE_PART + new String(photo, ISO_8859_1) + "\r\n--*****--\r\n",
                new String(server.body, ISO_8859_1));
    }

    @Test
    public void testUploadPostsThePhotoThenToastsTrue() throws Exception {
        start().testUpload();
        LocalServer.waitClosed(ShadowDialog.getLatestDialog());
        // The upload's success is expected as a toast reading "true".
        assertEquals("true", ShadowToast.getTextOfLatestToast());
        assertEquals(FILE_PART + new String(photo, ISO_8859_1) + "\r\n--*****--\r\n",
                new String(server.body, ISO_8859_1));
    }

    @Test
    public void testDownSavesTheFileThenShowsItsPath() throws Exception {
        // With file set, LocalServer answers the GET with the photo instead of 404.
        server.file = photo;
        start().testDown();
        LocalServer.waitClosed(ShadowDialog.getLatestDialog());
        // The download must land at this fixed path with the served bytes, and that path is then
        // shown in an alert.
        assertArrayEquals(photo, Files.readAllBytes(new File("/mnt/sdcard/or/1284565196.pdf").toPath()));
        ShadowAlertDialog message = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("文件下载完成", message.getTitle());
        assertEquals("/mnt/sdcard/or/1284565196.pdf", message.getMessage());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
