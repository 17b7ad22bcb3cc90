/*
 * Starts the activity against the server process that StandIn launches and checks the whole log
 * once it settles. The lines are sorted so that the check does not depend on the order in which
 * the threaded replies arrive.
 */
package com.application.yongbao;

import android.view.ViewGroup;
import android.widget.TextView;

import com.application.yongbao.util.Utility;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        StandIn.stop();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The activity's only view is the TextView set in onCreate, which is the first child of
        // the content frame.
        TextView screen = (TextView) content.getChildAt(0);
        // Both reachable servers have answered, and the screen has all its lines.
        StandIn.await(() -> Utility.getUrlInfoList().size() == 2 && screen.getLineCount() >= 8);
        System.out.println(screen.getText());

        String[] lines = screen.getText().toString().split("\n");
        Arrays.sort(lines);
        // Expected: one success each for the version, IP and keep_session requests; test_domain
        // succeeds once and fails with -1, where nothing listens on port 1; and "testing a server"
        // appears three times, as many times as there are servers in the version reply.
        assertEquals(Arrays.asList("get_app_version ok", "get_ip_info ok", "keep_session ok",
                "test_domain failed -1", "test_domain ok", "testing a server", "testing a server",
                "testing a server"), Arrays.asList(lines));
    }
}
