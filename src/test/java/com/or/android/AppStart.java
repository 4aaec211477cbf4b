/*
 * Starts the main activity as on a device and waits for its latest dialog to close; it fails only
 * if something throws.
 */
package com.or.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 像手机一样启动应用,等它的上传结束
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(AndroidCommondActivity.class).setup();
        LocalServer.waitClosed(ShadowDialog.getLatestDialog());
    }
}
