/*
 * Keeps one OkHttp WebSocket open to a per-user path on the base URL and rebroadcasts each text
 * frame it receives to receivers inside the app. Binding with a user id builds the URL, closes any
 * earlier socket and starts a thread that runs initSocket. initSocket signs the upgrade request,
 * starts the connection and begins a heartbeat that sends a text frame about every ten seconds. A
 * failed heartbeat send, or an onFailure callback while the shared failure count is under five,
 * closes the socket and starts another connection thread. onDestroy closes the socket and sets the
 * handler to null, and initSocket checks for that null before it starts a heartbeat.
 */
package com.lenovo.hybridworkspace.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lenovo.hybridworkspace.activity.BaseActivity;
import com.lenovo.hybridworkspace.okhttp.RequestUtils;
import com.lenovo.hybridworkspace.utils.AppLogger;
import com.lenovo.hybridworkspace.utils.GlobalConstants;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketService extends Service {
    private static final String TAG = "WebSocketService";
    private WebSocketBinder binder;
    //服务器的地址和端口
    private static String WEBSOCKET_HOST_AND_PORT = "";
    /**
     * Set as soon as a connection starts, not when it opens, and read and written from several
     * threads: the binder call, each connection thread, OkHttp's listener callbacks and the
     * heartbeat on mHandler.
     */
    private WebSocket mWebSocket;
    /**
     * Static, so the limit of five reconnects after failures in a row is shared by every instance
     * in the process. An opened socket starts the count again.
     */
    private static int MAX_RECONNECT = 5;
    /**
     * Counts reconnects started by onFailure since the last onOpen. Counts 0 to 4 each allow one
     * more, so after five failures in a row it reads 5 and a sixth failure starts no thread.
     */
    private static int CURRENT_RECONNECT = 0;
    /**
     * Ten seconds in milliseconds, used both as the heartbeat's repost delay and as the least time
     * that must pass since the last send.
     */
    private static final long HEART_BEAT_RATE = 10 * 1000;
    /**
     * Public constants; onMessage forwards each text frame whole, without comparing it with any of
     * them.
     */
    public static final String HAIMA_FILE_SDK_SERVER_INFO = "100";
    public static final String DISTRIBUTE_PROMOTION = "101";
    public static final String DISCONNECT_HAIMA_FOR_HEARTBEAT_TIMEOUT = "102";
    public static final String ULTIMATE_PC_PRICE_NOTICE = "103";
    public static final String USER_LOGIN_CROSS_DAY_NOTIFY = "104";
    public static final String DEFAULT_STARTUP_MODIFY_NOTIFY = "105";
    public static final String USER_IDCARD2_VERIFY_SUCCESS = "106";
    public static final String ULTIMATE_PC_USING_STATUS_CHANGE = "107";
    public static final String USER_LOGIN_AT_OTHER_DEVICE = "108";
    public static final String USER_DELETE = "user_delete";
    public static final String PAYMENT_CALLBACK = "payment_callback";
    public static final String HM_AVAILABLE_TIME = "conn_available_time";
    public static final String VA_BALANCE = "va_balance";
    public static final String VA_RECHARGE_LIMIT = "va_recharge_limit";

    public Application application;
    public Context context;

    /**
     * Starts at 0, so on the first heartbeat run the difference is the whole clock value and a
     * frame is sent at once.
     */
    private long sendTime = 0L;

    /**
     * Created with the looper of the thread that constructs the service. onDestroy sets it to
     * null, and initSocket treats that null as the sign that the service is gone.
     */
    private Handler mHandler = new Handler();

    /**
     * Taken from the bind intent's user_id extra, or 0 when the extra is absent; it appears in the
     * URL path and in every log line.
     */
    private int userId;

    /**
     * A bind with a non-null intent reconnects for that intent's user. A null intent skips this
     * and still returns the binder made in onCreate.
     */
    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.d(TAG, "on bind websocket service");
        if (intent != null) {
            userId = intent.getIntExtra("user_id", 0);
            // For user 42 this gives BASE_URL + "/websocket/webSocket/42"; with no extra the path
            // ends in 0. The field is static, so initSocket uses whatever the latest bind stored.
            WEBSOCKET_HOST_AND_PORT = GlobalConstants.BASE_URL + "/websocket/webSocket/" + userId;
            if (mWebSocket != null) {
                // The old socket is closed with normal-closure code 1000 before a new connection
                // starts, so a rebind does not leave two sockets open. Until initSocket sets the new
                // one, the heartbeat finds no socket and starts no connection of its own.
                mWebSocket.close(1000, null);
                mWebSocket = null;
            }
            // onBind returns at once; mWebSocket is set later, on the new thread.
            new InitSocketThread().start();
        }
        return binder;
    }

    /**
     * Runs initSocket once and only logs an UnknownHostException or IOException, so such a failure
     * starts no retry.
     */
    class InitSocketThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                initSocket();
            } catch (UnknownHostException e) {
                AppLogger.e(TAG, e);
            } catch (IOException e) {
                AppLogger.e(TAG,e);
            }
        }
    }

    /**
     * Local binder: a client bound in the same process gets this service object through getService
     * and can call it directly.
     */
    public class WebSocketBinder extends Binder {

        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs before onBind, so onBind never returns a null binder.
        binder = new WebSocketBinder();
        application = getApplication();
        context = getApplicationContext();
        AppLogger.i(TAG, "WebSocketService onCreate");
    }

    /**
     * Reposts itself on mHandler every HEART_BEAT_RATE. OkHttp's send returns false once the
     * socket is closing or closed, or when its outgoing queue is full, and that case closes the
     * socket and starts a new connection thread.
     */
    private Runnable heartBeatRunnable = new Runnable() {

        @Override
        public void run() {

            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                boolean result;
                if (mWebSocket != null) {
                    result = mWebSocket.send("This is heart beat from android client");
                    if (!result) {
                        AppLogger.d(TAG, "current userId: " + userId + "send heart bert failed***********WebSocket disconnect*****************");
                        mHandler.removeCallbacks(heartBeatRunnable);
                        mWebSocket.close(1000, null);
                        new InitSocketThread().start();
                    }
                }
                // Stamped even when there is no socket, so the next send waits another full
                // period.
                sendTime = System.currentTimeMillis();
            }

            if (mHandler == null) {
                mHandler = new Handler();
            }

            // Still reposted after a failed send: removeCallbacks only drops posts already queued,
            // and initSocket later removes this one again, so only one loop stays.
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    private void initSocket() throws UnknownHostException, IOException {
        // newWebSocket returns before the connection is made, and the listener reports the
        // outcome. Connect and read timeouts are each 2 seconds.
        okhttp3.OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(2000, TimeUnit.MILLISECONDS)
                .readTimeout(2000, TimeUnit.MILLISECONDS)
                .build();


        String timeStamp;
        // With timeDiff 0 the timestamp comes from RequestUtils.getTimeStamp. Otherwise it is
        // local milliseconds plus timeDiff: a clock at 1000000 with timeDiff -250 gives "999750".
        if (RequestUtils.timeDiff == 0) {
            timeStamp = RequestUtils.getTimeStamp();
        } else {
            timeStamp = String.valueOf(System.currentTimeMillis() + RequestUtils.timeDiff);
        }

        // The sign header is computed from the same timestamp string that is sent in the timestamp
        // header, and each attempt gets a fresh random tracing id.
        Request request = new Request.Builder()
                .url(WEBSOCKET_HOST_AND_PORT)
                .addHeader("X-Domain-Type", "cloudpc")
                .addHeader("realm", GlobalConstants.REAL_ID)
                .addHeader("token", RequestUtils.token)
                .addHeader("app-key", GlobalConstants.APP_KEY)
                .addHeader("timestamp", timeStamp)
                .addHeader("sign", RequestUtils.getSign(timeStamp, context))
                .addHeader("X-Tracing-Id", UUID.randomUUID().toString())
                .addHeader("appStore", BaseActivity.APP_CHANNEL)
                .build();

        AppLogger.d(TAG, "initSocket: " + request.url());

        mWebSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // mWebSocket is set when the connection starts, so a close reaches a socket still
                // connecting and a heartbeat queues its frame on it. An open socket ends a run of
                // failures.
                CURRENT_RECONNECT = 0;
                AppLogger.i(TAG, "current userId: " + userId + "-------WebSocket onOpen-------" + mWebSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                AppLogger.i(TAG, "current userId: " + userId + "-------WebSocket onMessage------" + text);
                //收到服务器的消息
                Intent intent = new Intent();
                // Each text frame is rebroadcast with the action string below and the frame in the
                // "message" extra. Only receivers registered with LocalBroadcastManager in this
                // process get it.
                intent.setAction("com.lenovo.websocketcallback");
                intent.putExtra("message", text);
                AppLogger.d(TAG, "send websocket broadcast");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                AppLogger.i(TAG, "current userId: " + userId + "-------WebSocket onMessage Byte-------" + bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                AppLogger.w(TAG, "current userId: " + userId + "-------WebSocket onClosing-------" + reason+code);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                AppLogger.w(TAG, "current userId: " + userId + "-------WebSocket onClosed-------" + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                AppLogger.e(TAG, "current userId: " + userId + "WebSocket onFailure: " + t.toString() + ", response " + response, t);
                //重连次数小于最大重连次数时重新连接
                if (CURRENT_RECONNECT < MAX_RECONNECT) {
                    CURRENT_RECONNECT++;
                    if (mWebSocket != null) {
                        mWebSocket.close(1000, null);
                    }
                    new InitSocketThread().start();
                }
            }
        });
        // The client is local to this call. shutdown still runs tasks already submitted, including
        // this connection, then lets the pool's threads end.
        client.dispatcher().executorService().shutdown();
        if (mHandler == null) {
            // onDestroy has run, so the socket just started is closed and no heartbeat starts.
            mWebSocket.close(1000, null);
            return;
        }

        //启动心跳机制开始
        // A heartbeat still posted from before a reconnect is replaced, so one loop runs.
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
    }

    private InitSocketThread thread;


    @Override
    public void onDestroy() {
        // A reconnect that onFailure starts after this point reaches initSocket, finds mHandler
        // null and closes the socket it just started.
        super.onDestroy();
        AppLogger.d(TAG, "WebSocketService onDestroy");
        if (mWebSocket != null) {
            mWebSocket.close(1000, null);
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        // The null handler is the marker that the service is destroyed, which initSocket checks
        // after each new connection.
        if (mHandler != null && heartBeatRunnable != null) {
            //停止心跳机制
            mHandler.removeCallbacks(heartBeatRunnable);
            heartBeatRunnable = null;
            mHandler = null;
        }
    }
}
