package io.nn.lpop;

import static com.ixsalin.iptv.android.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    @Test
    public void runsInOrderOffTheMainThreadAndReportsCancellation() throws Exception {
        List<String> calls = new ArrayList<>();
        Thread[] worker = new Thread[1];
        new BackgroundTask<String, Integer>() {
            @Override
            protected void onPreExecute() {
                calls.add("pre");
            }

            @Override
            protected Integer doInBackground(String... words) {
                worker[0] = Thread.currentThread();
                return words.length;
            }

            @Override
            protected void onPostExecute(Integer count) {
                assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
                calls.add("post " + count);
            }
        }.execute("a", "b");
        assertEquals("pre", calls.get(0));
        waitFor(() -> calls.size() == 2);
        assertEquals("post 2", calls.get(1));
        assertNotSame(Looper.getMainLooper().getThread(), worker[0]);

        BackgroundTask<Void, Void> cancelled = new BackgroundTask<Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                calls.add("post");
            }

            @Override
            protected void onCancelled() {
                calls.add("cancelled");
            }
        };
        cancelled.cancel();
        cancelled.execute();
        waitFor(() -> calls.size() == 3);
        assertEquals("cancelled", calls.get(2));
    }
}
