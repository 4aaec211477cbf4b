/*
 * Robolectric tests for the action helpers on a plain Activity. They check how CustomAction and
 * ProgressDialogController move work between threads, and which intent, animation and result
 * ChangeViewAction and CloseViewAction leave on the activity. Recorder notes the thread it ran on
 * and the value it got, and its latch lets a test wait for work on another thread.
 */
package com.or.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.or.android.action.ChangeViewAction;
import com.or.android.action.CloseViewAction;
import com.or.android.action.CustomAction;
import com.or.android.view.ProgressDialogController;
import com.or.common.IDataAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActionTest {

    /** 记下运行的线程和收到的值,返回 "result" */
    static class Recorder implements IDataAction {
        /**
         * volatile so the test thread sees values set on a worker thread.
         */
        volatile Thread thread;
        volatile Object received;
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public Object actionExecute(Object obj) {
            thread = Thread.currentThread();
            received = obj;
            done.countDown();
            return "result";
        }
    }

    @Test
    public void customActionRunsOnNewThreadThenCompleteAction() throws Exception {
        Recorder action = new Recorder(), complete = new Recorder();
        new CustomAction(action, complete).actionExecute(null);
        // The completion follows the action, so once it counts down, action.thread is also set.
        assertTrue(complete.done.await(10, TimeUnit.SECONDS));
        // The action must not run on the test thread, which is the main looper thread here.
        assertNotSame(Thread.currentThread(), action.thread);
        assertEquals("result", complete.received);
    }

    @Test
    public void customActionWithUseUIRunsThroughMainLooper() {
        Recorder action = new Recorder(), complete = new Recorder();
        new CustomAction(action, complete, true).actionExecute(null);
        // With the third argument true, nothing runs until the main looper is idled below, which
        // then runs both on the test thread.
        assertNull(action.thread);
        shadowOf(getMainLooper()).idle();
        assertSame(Thread.currentThread(), action.thread);
        assertEquals("result", complete.received);
    }

    @Test
    public void progressDialogShowsUntilActionHasRun() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Recorder action = new Recorder(), complete = new Recorder();
        ProgressDialogController.showProgressDialog(activity, "loading...", true, action, complete);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("loading...", shadowOf(dialog).getMessage());
        // Idling the looper lets the posted dismiss and completion run; the completion must then
        // be on the test thread and the action elsewhere.
        LocalServer.waitClosed(dialog);
        assertNotSame(Thread.currentThread(), action.thread);
        assertSame(Thread.currentThread(), complete.thread);
        assertEquals("result", complete.received);
    }

    @Test
    public void changeViewStartsActivityForResultWithExtras() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With no extras, the expected request code is 1 and the target is the given class.
        new ChangeViewAction(activity, AndroidCommondActivity.class, null).actionExecute(null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(AndroidCommondActivity.class.getName(), started.intent.getComponent().getClassName());

        Bundle data = new Bundle();
        data.putString("key", "value");
        // Here the test expects the extras copied into the intent and the first int used as the
        // enter animation.
        new ChangeViewAction(activity, AndroidCommondActivity.class, 1, 2, data).actionExecute(null);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("value", started.intent.getStringExtra("key"));
        assertEquals(1, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void closeViewSetsResultAndFinishes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The given result code must be set on the activity before it finishes.
        new CloseViewAction(activity, 0, 0, Activity.RESULT_OK).actionExecute(null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
