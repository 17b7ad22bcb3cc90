/*
 * Calls ApiManager.onNetworkResult directly with hand-built ApiResult values and records each
 * ApiCallback report as "name success message". setUp clears the static server lists first,
 * because Utility and JsonParser keep their state across tests in the same process.
 */
package com.application.yongbao.util;

import com.application.yongbao.StandIn;
import com.application.yongbao.object.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    private final List<String> reports = new ArrayList<>();
    private ApiManager apiManager;

    @Before
    public void setUp() {
        CustomCallBack callBack = new CustomCallBack();
        callBack.setApiCallback((success, apiName, message) -> reports.add(apiName + " " + success + " " + message));
        apiManager = new ApiManager(RuntimeEnvironment.getApplication(), callBack);
        // A new server selection, with no servers to test.
        JsonParser.setVersionData(null, new JSONArray(), new JSONArray());
        Utility.testApiServer(apiManager, true);
    }

    /** Nothing listens on the API server's port here, so the retry fails too. */
    @Test
    public void versionFailureRetriesOnceThenReportsOnce() throws Exception {
        apiManager.onNetworkResult(new ApiResult(500, "get_app_version", "", "", null));
        // No report appears right after the 500, because the reply leads to a new request instead
        // of a verdict.
        assertEquals(List.of(), reports);
        StandIn.await(() -> !reports.isEmpty());
        // The -1 is the retry's own status from NetworkManager, not the 500, and exactly one
        // report follows.
        assertEquals(List.of("get_app_version false -1"), reports);
    }

    @Test
    public void refusedSessionReportsItsStatus() throws Exception {
        apiManager.onNetworkResult(new ApiResult(200, "keep_session", "", "", new JSONObject("{\"status\":\"401\"}")));
        // The JSON status field decides the outcome and becomes the message, not the HTTP 200.
        assertEquals(List.of("keep_session false 401"), reports);
    }

    @Test
    public void firstReachableServerIsChosenAndFailedOneReported() {
        apiManager.onNetworkResult(new ApiResult(-1, "test_domain", "http://a", "", null));
        apiManager.onNetworkResult(new ApiResult(301, "test_domain", "http://b", "5", null));
        apiManager.onNetworkResult(new ApiResult(302, "test_domain", "http://c", "5", null));
        // Traced: the -1 from a gives a failure with message -1, and the 301 from b gives a
        // success with an empty message. The 302 from c adds no report, and b stays the chosen
        // server because it was recorded first.
        assertEquals(List.of("test_domain false -1", "test_domain true "), reports);
        assertEquals("http://b", Utility.getApiServer(null));
    }
}
