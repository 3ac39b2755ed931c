/*
 * Runs real gateway calls through HmOkHttp3Controller and OkHttp3Controller against a
 * MockWebServer, so each answer passes through the shared JSON callback. setUp writes the server's
 * address as gateway_url and loads it with GlobalConstants.getPreferences. An anonymous
 * ResponseCallback records successes in results and failures in failures. await() polls those
 * lists while idling the main looper, where the callbacks are delivered. The tests cover the
 * signed headers, the error codes for an empty body, bad JSON and a nonzero status, parsing into a
 * class, the broadcast of a token status, and a single retry.
 */
package com.lenovo.hybridworkspace.okhttp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import com.lenovo.hybridworkspace.okhttp.bean.UserInfo;
import com.lenovo.hybridworkspace.utils.GlobalConstants;
import com.lenovo.hybridworkspace.utils.UtilsTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The envelope every gateway answer goes through: the result handed on, a failure's code inside
 * its message, the statuses that are broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonJsonCallbackTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Results and failures accumulate in arrival order within one test; a new instance gives each
     * test empty lists.
     */
    private final List<Object> results = new ArrayList<>();
    private final List<OkHttpException> failures = new ArrayList<>();
    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(Object responseObj) {
            results.add(responseObj);
        }

        @Override
        public void onFailure(OkHttpException e) {
            failures.add(e);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        // server.url("") ends in a slash, which is stripped so the API path appended later starts
        // with exactly one slash, as the recorded path assertion expects.
        context.getSharedPreferences("hybridworkspace", Context.MODE_PRIVATE).edit()
                .putString("gateway_url", server.url("").toString().replaceAll("/$", "")).commit();
        // Loads the saved gateway_url into GlobalConstants; it must run after the commit, or the
        // calls would not reach the mock server.
        GlobalConstants.getPreferences(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Tries up to 500 rounds of 10 ms (about 5 seconds) until count callbacks have arrived in
     * total. On timeout it returns quietly, so the next assertion fails instead.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() + failures.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successHandsOnTheResultOfASignedRequest() throws Exception {
        // Clears the cached secret so signing reads workspace_secret from preferences, here
        // s3cret.
        RequestUtils.workspace_secret = "";
        context.getSharedPreferences("hybridworkspace", Context.MODE_PRIVATE).edit()
                .putString("workspace_secret", "s3cret").commit();
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"result\":{\"token\":\"t1\"}}"));
        HmOkHttp3Controller.getBalance(context, callback);
        await(1);
        assertEquals("t1", new JSONObject(results.get(0).toString()).getString("token"));
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/ultimate-pc/balance", request.getPath());
        assertEquals("lenovoWorkspace", request.getHeader("app-key"));
        // Rebuilds the expected sign: HMAC-SHA256 keyed with the secret over
        // "lenovoWorkspace:<timestamp>:" with an empty tail, then Base64. The timestamp is taken
        // from the request's own header.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("s3cret".getBytes(), "HmacSHA256"));
        byte[] expected = mac.doFinal(("lenovoWorkspace:" + request.getHeader("timestamp") + ":").getBytes());
        assertEquals(Base64.getEncoder().encodeToString(expected), request.getHeader("sign"));
        RequestUtils.workspace_secret = "";
        assertEquals("", RequestUtils.getSignSHA256("", "lenovoWorkspace:1:"));
    }

    @Test
    public void failureCarriesTheStatusAndResult() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"status\":200042,\"message\":\"已在其他设备登录\",\"result\":{\"userConfirmLoginKey\":\"k\"}}"));
        HmOkHttp3Controller.getBalance(context, callback);
        await(1);
        OkHttpException e = failures.get(0);
        // A nonzero status gives ecode -3. The message contains the status number, recovered by
        // getNumberFromString as "200042". eresult keeps the result object as JSON text, so the
        // login key can be read back.
        assertEquals(-3, e.getEcode());
        assertEquals("200042", UtilsTool.getNumberFromString(e.getEmsg()));
        assertEquals("k", new JSONObject(e.getEresult()).getString("userConfirmLoginKey"));
    }

    @Test
    public void emptyBodyAndBadJsonFail() throws Exception {
        // Each call takes the next queued response in order. Awaiting between the calls keeps the
        // empty body's failure at index 0 and the bad JSON's at index 1.
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody("{not json"));
        HmOkHttp3Controller.getBalance(context, callback);
        await(1);
        HmOkHttp3Controller.getBalance(context, callback);
        await(2);
        assertEquals(-1, failures.get(0).getEcode());
        assertEquals(-2, failures.get(1).getEcode());
    }

    @Test
    public void classTargetParsesAndNullResultFails() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"result\":{\"userName\":\"张三丰\",\"userId\":7}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"result\":null}"));
        // authUserInfo's result is parsed into UserInfo (userId 7). A null result on the
        // gift-package call fails with JSON_MSG.
        OkHttp3Controller.authUserInfo(context, callback);
        await(1);
        HmOkHttp3Controller.getGiftPackageType(context, callback);
        await(2);
        assertEquals(7, ((UserInfo) results.get(0)).getUserId());
        assertEquals(CommonJsonCallback.JSON_MSG, failures.get(0).getEmsg());
    }

    @Test
    public void tokenErrorIsBroadcast() throws Exception {
        List<Integer> statuses = new ArrayList<>();
        // The receiver is registered before the call so the broadcast is not missed; a missing
        // status extra would read as 0.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                statuses.add(intent.getIntExtra("status", 0));
            }
        }, new IntentFilter(CommonJsonCallback.ACTION_RESPONSE_STATUS_ERROR));
        server.enqueue(new MockResponse().setBody("{\"status\":200038,\"message\":\"令牌过期\",\"result\":null}"));
        HmOkHttp3Controller.getBalance(context, callback);
        await(1);
        // The broadcast can come after the failure callback, so the looper is idled up to about
        // another second until a status arrives.
        for (int i = 0; i < 100 && statuses.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, failures.size());
        assertEquals(Integer.valueOf(200038), statuses.get(0));
    }

    @Test
    public void timeSyncStatusIsRetriedOnce() throws Exception {
        // Every request, the retry included, gets status 10003. await(3) times out after about 5
        // seconds because no third callback ever comes. Both answers reach onFailure, and the
        // server sees exactly 2 requests: one retry, not a loop.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"status\":10003,\"message\":\"时间不同步\",\"result\":null}");
            }
        });
        HmOkHttp3Controller.getBalance(context, callback);
        await(3);
        assertEquals(2, failures.size());
        assertEquals(2, server.getRequestCount());
    }
}
