/*
 * Runs cloud speech recognition over a WebSocket and reports results, errors and volume to an
 * AsrListener. The calls must come in order: init runs realInit on the TaskExecutor and leaves
 * engineState at 1, or at 0 when authenticate must follow; startListening then needs a state of at
 * least 1. PCM from writePcm is Opus-encoded and buffered until the socket opens, then flushed
 * ahead of live frames. SocketListener callbacks, a network timer and executor tasks all change
 * the same state, so nearly every mutating method is synchronized on the engine, and callbacks
 * from replaced sockets are dropped.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.AsrOpusTrans;
import com.huawei.hiai.asr.ISdkAsrEngine;
import com.huawei.hiai.asr.authentication.bean.HttpResponseBodyParser;
import com.huawei.hiai.asr.authentication.manager.UnifiedAccessManager;
import com.huawei.hiai.asr.authentication.util.AppInfoUtil;
import com.huawei.hiai.asr.authentication.util.AsrUtils;
import com.huawei.hiai.asr.bean.CloudJsonResult;
import com.huawei.hiai.asr.bean.DeleteUserDataParam;
import com.huawei.hiai.asr.bean.InitParam;
import com.huawei.hiai.asr.bean.RecognizeResult;
import com.huawei.hiai.asr.util.DeviceUtil2;
import com.huawei.hiai.asr.util.EngineStateUtil;
import com.huawei.hiai.asr.util.JsonResultUtil;
import com.huawei.hiai.asr.util.NetworkUtil;
import com.huawei.hiai.asr.util.ParamUtil;
import com.huawei.hiai.asr.util.TaskExecutor;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrCloudEngine implements ISdkAsrEngine {
    private static final String TAG = "AsrCloudEngine";

    /**
     * Capacity of audioQueue. Once 150 frames are buffered, each new frame evicts the oldest one.
     */
    private static final int PCM_FRAME_COUNT = 150;

    /**
     * Close code used for every normal close. onSocketClosed treats this code as a clean end and
     * any other code as error 4.
     */
    private static final int SOCKET_CANCEL_CODE = 1000;

    /**
     * Limit on reconnects after timeouts or a 40002 token failure. With 2, a session gets at most
     * three connection attempts.
     */
    private static final int MAX_RETRY_COUNT = 2;

    /**
     * Delay in milliseconds before onNetworkTimeout checks whether the socket opened. With two
     * retries, error 1 is raised about 6000 ms after startListening if no socket opens.
     */
    private static final int NETWORK_TIMER_OUT = 2000;

    /**
     * Socket of the current session. isStaleSocket compares callbacks against this reference, so
     * reassigning it makes every earlier socket's callbacks be ignored.
     */
    private WebSocket webSocket;

    private MenuDataListBuilder socketClient;

    private AsrListener listener;

    private Context context;

    private String url;

    /**
     * Set by realInit when the resolved URL differs from the last one, and passed to authenticate.
     * It is cleared after a successful authenticateInternal or a failed init authentication.
     */
    private volatile boolean urlChanged;

    /**
     * Created in realInit. Null until init succeeds, and most operations bail out while it is
     * null.
     */
    private AsrRecognizeParam recognizeParam;

    /**
     * Reconnect attempts in the current session. Reset by startListening and after the limit is
     * reached.
     */
    private int retryCount = 0;

    private int networkTimeout = 0;

    /**
     * Frames sent in this session, counted only for logging.
     */
    private int pcmCount;

    /**
     * State codes as this code uses them: -1 at init start and destroy, 0 or 1 after init, 1 after
     * authenticate, 2 after connectSocket, 3 once the socket opens, 4 after stop, 5 after cancel,
     * 6 while closing, 7 when closed.
     */
    private volatile int engineState = -1;

    /**
     * Holds encoded frames written while in state 2, before the socket opens.
     */
    private LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>(PCM_FRAME_COUNT);

    /**
     * Replaced on every startNetworkTimer, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private Timer timer = new Timer();

    /**
     * Set when a "final" result arrives. onSocketFailure checks it so a failure after a result is
     * not reported as an error.
     */
    private volatile boolean finalResultReceived;

    /**
     * Set by notifyErrorWithBundle so a later socket failure does not raise a second error.
     */
    private volatile boolean errorOccurred;

    /**
     * Set by cancel and cleared by startListening. While set, message, closing, closed and failure
     * callbacks are ignored.
     */
    private boolean canceled = false;

    public AsrCloudEngine(Context context) {
        this.context = context;
    }

    @Override
    public int getEngineMode() {
        return 1;
    }

    @Override
    public Optional<Bundle> isFeatureSupport(Bundle bundle) {
        return Optional.empty();
    }

    /**
     * The region comes from CloudUrlHelper and does not depend on the context. The null check only
     * decides whether an empty bundle is returned.
     */
    @Override
    public Bundle getRegion() {
        Bundle bundle = new Bundle();
        if (context == null) {
            AsrLog.i(TAG, "mContext is null");
            return bundle;
        }
        bundle.putString("region", CloudUrlHelper.getRegion());
        return bundle;
    }

    /**
     * Checks run in order and stop at the first failure: context (11), intent or listener (23),
     * internet permission (9), InitParam validity (23). The listener is stored before the first
     * check, so even these errors reach it. State is set to -1 first, which blocks other calls
     * until realInit finishes on the executor.
     */
    @Override
    public synchronized void init(Intent intent, AsrListener listener) {
        AsrLog.i(TAG, "init start");
        changeEngineState(-1);

        this.listener = listener;
        if (context == null) {
            notifyError(11);
            AsrLog.e(TAG, "init context is null");
            return;
        }

        if (intent == null || listener == null) {
            notifyError(23);
            AsrLog.e(TAG, "init illegal argument");
            return;
        }

        if (!NetworkUtil.hasInternetPermission(context)) {
            AsrLog.e(TAG, "init no internet permission");
            notifyError(9);
            return;
        }

        InitParam param = new InitParam(intent);

        if (!param.isParamsValid()) {
            AsrLog.e(TAG, "init illegal argument");
            notifyError(23);
            return;
        }

        TaskExecutor.getInstance().execute(() -> doInit(listener, param));
    }

    private void doInit(AsrListener listener, InitParam param) {
        realInit(listener, param);
    }

    /**
     * Needs state 1 or higher and an existing recognizeParam, and returns silently otherwise. In
     * oversea versions only the local token is cleared and 0 is reported at once. Otherwise the
     * request runs on the executor with a weak reference to the listener.
     */
    @Override
    public synchronized void deleteUserData(Intent intent, AsrListener listener) {
        AsrLog.i(TAG, "deleteUserData start");
        if (engineState < 1) {
            AsrLog.e(TAG, "deleteUserData error state : " + EngineStateUtil.stateToString(engineState));
            return;
        }

        if (listener == null || recognizeParam == null) {
            AsrLog.e(TAG, "deleteUserData current listener or asrRecognizeParam is null");
            return;
        }

        if (DeviceUtil2.isOverseaVersion()) {
            AsrLog.i(TAG, "overseaVersion deleteUserData of local");
            TabletMenuDataListBuilder.getInstance().clearToken(context);
            sendDeleteUserDataResultEvent(0, "delete local userData success", listener);
            return;
        }

        String deviceId = recognizeParam.getDeviceId();
        String appId = recognizeParam.getAppId();
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(appId)) {
            AsrLog.e(TAG, "cancelPrivacy illegal argument");
            sendDeleteUserDataResultEvent(10, "deleteUserData invalid params", listener);
            return;
        }

        if (!NetworkUtil.hasInternetPermission(context)) {
            AsrLog.e(TAG, "cancelPrivacy no internet permission");
            sendDeleteUserDataResultEvent(9, "no internet permission", listener);
            return;
        }
        // orElse(null) means deleteUserDataRemote can receive a null param when
        // DeleteUserDataParam.from finds nothing to build.
        DeleteUserDataParam param = DeleteUserDataParam.from(recognizeParam).orElse(null);

        WeakReference<AsrListener> asrListener = new WeakReference<>(listener);
        TaskExecutor.getInstance().execute(() -> deleteUserDataRemote(param, asrListener));
        AsrLog.i(TAG, "deleteUserData end");
    }

    /**
     * Accepted only in state 0, which realInit sets when init did not authenticate. The device id
     * and a valid AK/SK pair are required, otherwise error 10 is reported. The device id is copied
     * into recognizeParam before the request runs on the executor, using the URL captured at this
     * moment.
     */
    @Override
    public synchronized void authenticate(Intent intent) {
        if (engineState != 0) {
            AsrLog.e(TAG, "authenticate error state : " + EngineStateUtil.stateToString(engineState));
            return;
        }

        AsrLog.i(TAG, "authenticate");
        if (intent == null) {
            AsrLog.e(TAG, "authenticate params is null");
            notifyAuthenticate(listener, 10, "inputParamIsIllegal");
            return;
        }

        String deviceId = intent.getStringExtra("device_id");
        String ak = intent.getStringExtra("auth_ak");
        String sk = intent.getStringExtra("auth_sk");
        String certSha256 = intent.getStringExtra("auth_pki");
        if (TextUtils.isEmpty(deviceId) || !UnifiedAccessManager.isAkSkValid(ak, sk)) {
            AsrLog.e(TAG, "authenticate illegal argument");
            notifyAuthenticate(listener, 10, "inputParamIsIllegal");
            return;
        }

        if (recognizeParam != null) {
            recognizeParam.setDeviceId(deviceId);
        }

        String asrUrl = url;
        WeakReference<Context> asrContext = new WeakReference<>(context);
        WeakReference<AsrListener> asrListener = new WeakReference<>(listener);
        TaskExecutor.getInstance().execute(() -> authenticateInternal(asrContext, asrListener, deviceId, ak, sk,
                certSha256, asrUrl));
    }

    /**
     * Needs state 1 or higher, otherwise error 31. Per-session flags, counters and the queue are
     * reset before anything else, so a session that fails early does not inherit the previous
     * session's values. Each session gets a new session id and the start intent's parameters, with
     * error 10 if they are rejected.
     */
    @Override
    public synchronized void startListening(Intent intent) {
        AsrLog.i(TAG, "startListening");
        if (engineState < 1) {
            AsrLog.e(TAG, "startListening error state : " + EngineStateUtil.stateToString(engineState));
            notifyError(31);
            return;
        }

        retryCount = 0;
        networkTimeout = 0;
        finalResultReceived = false;
        errorOccurred = false;
        canceled = false;
        pcmCount = 0;
        if (audioQueue != null) {
            audioQueue.clear();
        }

        if (context == null || recognizeParam == null) {
            AsrLog.e(TAG, "startListening illegal argument");
            notifyError(11);
            return;
        }

        if (!NetworkUtil.hasInternetPermission(context)) {
            AsrLog.e(TAG, "startListening no internet permission");
            notifyError(9);
            return;
        }

        recognizeParam.generateNewSessionId(); //更新sessionId

        if (!recognizeParam.fillByStartParam(intent)) {//更新本次服务自定义参数
            notifyError(10);
            return;
        }

        //TODO duplicate logic with reconnectWebSocket()
        WebSocket oldSocket = webSocket;
        // connectSocket replaces webSocket before the old socket is cancelled, so callbacks from
        // the old socket are already stale by then.
        connectSocket();
        socketClient.cancel(oldSocket);
        cancelTimer();
        // Arms a 2000 ms check tied to the newly connected socket. onSocketOpen cancels it if the
        // socket opens first.
        startNetworkTimer();
    }

    @Override
    public void startListening(Intent intent, AsrListener listener) {
        AsrLog.w(TAG, "startListening with listener, return");
    }

    /**
     * Accepts audio only in states 2 and 3. After stop (state 4) frames are dropped. Engine type 1
     * encodes with encodeFrame and every other type with encodePcm. A null or empty Opus result
     * drops the frame.
     */
    @Override
    public synchronized void writePcm(byte[] bytes, int length) {
        if (bytes == null) {
            AsrLog.e(TAG, "writePcm bytes is null");
            return;
        } else if (engineState < 2 || engineState > 3) {
            AsrLog.e(TAG, "writePcm error state : " + EngineStateUtil.stateToString(engineState));
            return;
        }

        byte[] opus;
        if (recognizeParam.getEngineType() == 1) { // only long uses encodeFrame
            opus = AsrOpusTrans.getInstance().encodeFrame(bytes);
        } else {
            opus = AsrOpusTrans.getInstance().encodePcm(bytes);
        }
        if (opus == null || opus.length == 0) {
            AsrLog.e(TAG, "empty opus data");
            return;
        }

        if (audioQueue == null) {
            audioQueue = new LinkedBlockingQueue<>(PCM_FRAME_COUNT);
        }

        //开始录音之前-开始建立websocket连接，websocket连接成功之前-asr无返回。
        if (engineState == 2) {
            // The queue is bounded, so the oldest frame is evicted to make room. For example, the
            // 151st frame before the socket opens pushes out the 1st.
            if (audioQueue.remainingCapacity() == 0) {
                AsrLog.e(TAG, "cached audio queue overflow.");
                audioQueue.poll();
            }
            audioQueue.offer(opus);
        }

        //websocket连接成功asr开始收集音频，但是还未返回asr结果，后端需要一次性发送下opus数据
        if (engineState == 3) {
            // Frames still queued are sent before the live frame so the server receives audio in
            // recording order.
            flushAudioQueue();
            sendPcm(opus);
        }

        // The volume task runs later on the executor, so it works on a copy and is not affected if
        // the caller changes the array after this returns.
        byte[] bytesClone = new byte[bytes.length];
        System.arraycopy(bytes, 0, bytesClone, 0, bytes.length);
        TaskExecutor.getInstance().execute(() -> notifyPcmVolume(bytesClone));
    }

    @Override
    public void writePcm(Intent intent, byte[] bytes, int length) {
        AsrLog.w(TAG, "writePcm with intent, return");
    }

    @Override
    public synchronized void updateParams(Intent params) {
        if (engineState < 0) {
            AsrLog.e(TAG, "updateParams error state : " + EngineStateUtil.stateToString(engineState));
            return;
        }

        if (params == null || recognizeParam == null) {
            AsrLog.w(TAG, "params or asrRecognizeParam is null");
            return;
        }

        int errorCode = 0;
        String language = ParamUtil.resolveLanguage(params.getStringExtra("language"),
                recognizeParam.getEngineType(), recognizeParam.getBusinessType());
        if (!TextUtils.isEmpty(language)) {
            String accent = ParamUtil.getAccent(params);
            if (!recognizeParam.updateLanguage(language, accent)) {
                errorCode = 11;
            }
            AsrLog.i(TAG, "set language to " + language + ",speechAccent:" + accent);
        } else {
            AsrLog.e(TAG, "updateParams,invalid language");
            errorCode = 10;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("error_code", errorCode);
        if (listener != null) {
            listener.onUpdateParams(bundle);
        }
    }

    @Override
    public synchronized void stopListening() {
        AsrLog.i(TAG, "stopListening");
        if (engineState != 2 && engineState != 3) {
            AsrLog.i(TAG, "stopListening ignore request with state:" + EngineStateUtil.stateToString(engineState));
            return;
        }

        int lastState = engineState;
        changeEngineState(4);
        if (lastState == 3 && socketClient != null) {
            AsrLog.i(TAG, "stopListening  call stopRecognize actually:" + EngineStateUtil.stateToString(engineState));
            socketClient.stopRecognize();
        }
    }

    @Override
    public void stopListening(Intent intent) {
        AsrLog.i(TAG, "stopListening with param");
    }

    @Override
    public synchronized void cancel() {
        AsrLog.i(TAG, "cancel");
        cancelTimer();
        if (engineState != 2 && engineState != 3 && engineState != 4) {
            AsrLog.i(TAG, "not listening and connected and stop state, ignore cancel request, mEngineState:"
                    + EngineStateUtil.stateToString(engineState));
            return;
        }

        audioQueue.clear();
        canceled = true;

        if (socketClient != null) {
            socketClient.cancel();
        }

        changeEngineState(5);

        if (listener != null) {
            listener.onEnd();
        }
    }

    @Override
    public void cancel(Intent intent) {
        AsrLog.w(TAG, "cancel with intent, return");
    }

    @Override
    public void setParameter(Intent intent) {
        AsrLog.i(TAG, "setParameter");
    }

    //此方法不能在云侧调用
    @Override
    public synchronized void updateLexicon(Intent intent) {
        AsrLog.w(TAG, "updateLexicon is not available on cloud engine.");
    }

    @Override
    public synchronized void destroy() {
        AsrLog.i(TAG, "destroy");
        changeEngineState(-1);
        listener = null;
        AsrOpusTrans.getInstance().destroy();
        if (audioQueue != null) {
            audioQueue.clear();
        }
        if (socketClient != null) {
            socketClient.release();
        }
    }

    /**
     * 构建成功响应消息
     *
     * @return 成功信息
     */
    private Bundle buildSuccessBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", 0);
        return bundle;
    }

    private void sendDeleteUserDataResultEvent(int errorCode, String msg, AsrListener asrListener) {
        AsrLog.i(TAG, "sendDeleteUserDataResultEvent errorCode is:" + errorCode);
        if (asrListener == null) {
            AsrLog.e(TAG, "sendDeleteUserDataResultEvent listener is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", errorCode);
        asrListener.onDeleteUserData(bundle);
    }

    /**
     * Runs on the executor. It resolves the URL for the engine and business type, authenticates at
     * once when the init parameters ask for it, then builds recognizeParam, the socket client and
     * the Opus encoder. Success ends in state 1 with authentication done or state 0 without it,
     * followed by onInit. Any failure reports an error and leaves the state at -1.
     */
    private void realInit(AsrListener listener, InitParam param) {
        CloudUrlHelper.reset();
        String curUrl = CloudUrlHelper.getUrl(context, param.getEngineType(), param.getBusinessType());
        if (TextUtils.isEmpty(curUrl)) {
            AsrLog.e(TAG, "realInit url is null");
            notifyError(23);
            return;
        }

        // Compared with the URL of the previous init, so authenticate learns whether the endpoint
        // moved since the last token.
        urlChanged = !TextUtils.equals(url, curUrl);
        if (urlChanged) {
            url = curUrl;
        }

        String deviceId = param.getDeviceId();

        if (param.isNeedAuth()) {
            TabletMenuDataListBuilder.AuthInfo authInfo = new TabletMenuDataListBuilder.AuthInfo(
                    deviceId, param.getAk(), param.getSk(), param.getCert());
            Bundle authResult = TabletMenuDataListBuilder.getInstance().authenticate(context, authInfo, curUrl,
                    urlChanged);
            int errorCode = authResult.getInt("error_code");
            if (0 != errorCode) {
                // The full auth result bundle goes to the listener with the error. urlChanged is
                // cleared because this URL has already been tried.
                notifyErrorWithBundle(errorCode, authResult);
                urlChanged = false;
                return;
            }
        }

        recognizeParam = new AsrRecognizeParam();//初始化本次服务构建参数
        recognizeParam.fillByInitParam(param);
        recognizeParam.setAppPackageName(context.getPackageName());
        AsrLog.i(TAG, "has set packagename:" + context.getPackageName());
        recognizeParam.setAppVersion(AppInfoUtil.getAppVersionName(context));
        recognizeParam.setAppLabel(AppInfoUtil.getAppLabel(context));

        socketClient = new MenuDataListBuilder();

        if (AsrOpusTrans.getInstance().init() != 0) {
            AsrLog.e(TAG, "opus library init failed");
            notifyError(23);
            return;
        }

        changeEngineState(param.isNeedAuth() ? 1 : 0);
        listener.onInit(buildSuccessBundle());
    }

    private void deleteUserDataRemote(DeleteUserDataParam param, WeakReference<AsrListener> asrListener) {
        // The request runs synchronously on this executor thread. Any non-zero return is reported
        // to the listener as code 2.
        int retCode = new DeleteUserDataRequester().delete(context, param);

        AsrListener asrLet = asrListener.get();
        if (asrLet == null) {
            AsrLog.e(TAG, "sendDeleteUserDataResultEvent asrListener is null");
            return;
        }

        if (retCode == 0) {
            AsrLog.i(TAG, "delete userData success");
            sendDeleteUserDataResultEvent(0, "delete userData success", asrLet);
        } else {
            AsrLog.e(TAG, "delete userData failed by network error :" + retCode);
            sendDeleteUserDataResultEvent(2, "network error", asrLet);
        }
        // 无论是删除干净，删除失败都情况本地unicloude存储的token值
        TabletMenuDataListBuilder.getInstance().clearToken(context);
    }

    /**
     * Gets a token (error 27 if empty), builds headers from recognizeParam (error 10 if they are
     * invalid), and opens a socket through socketClient. Success sets state 2. On failure the
     * state is left unchanged and the previous webSocket value stays in place, except when the
     * client returns null, which stores null.
     */
    private synchronized void connectSocket() {
        String token = TabletMenuDataListBuilder.getInstance().getToken(context);
        if (TextUtils.isEmpty(token)) {
            AsrLog.e(TAG, "startListening can't get authToken");
            notifyError(27);
            return;
        }

        recognizeParam.setToken(token);
        Map<String, String> headersMap = recognizeParam.generateHeaders();//socket初始化参数
        // A null map returns without notifying the listener, leaving the engine in its current
        // state.
        if (headersMap == null) {
            AsrLog.e(TAG, "startListening headersMap is empty");
            return;
        }

        Headers headers;
        try {
            //illegalArgumentException in headers
            headers = Headers.of(headersMap);
        } catch (IllegalArgumentException exception) {
            AsrLog.e(TAG, "startListening generate header exception: " + exception.getMessage());
            notifyError(10);
            return;
        }

        if (socketClient == null) {
            socketClient = new MenuDataListBuilder();
        }
        webSocket = socketClient.connectSocket(context, headers, recognizeParam.getEngineType(),
                recognizeParam.getBusinessType(), new SocketListener());

        if (webSocket == null) {
            AsrLog.e(TAG, "connectSocket failed.");
            notifyError(11);
            return;
        }

        changeEngineState(2);
    }

    /**
     * Runs on the executor with weak references. Success reports 0, moves to state 1 and clears
     * urlChanged, so later authentications are not marked as URL changes.
     */
    private void authenticateInternal(WeakReference<Context> asrContext, WeakReference<AsrListener> asrListener,
            String deviceId, String ak, String sk, String cert, String asrUrl) {
        Context context = asrContext.get();
        AsrListener listener = asrListener.get();
        TabletMenuDataListBuilder.AuthInfo authInfo = new TabletMenuDataListBuilder.AuthInfo(
                deviceId, ak, sk, cert);
        Bundle authResult = TabletMenuDataListBuilder.getInstance().authenticate(context, authInfo, asrUrl, urlChanged);
        int errorcode = authResult.getInt("error_code");
        if (0 == errorcode) {
            notifyAuthenticate(listener, 0, "");
            AsrLog.i(TAG, "authenticate success");
            changeEngineState(1);
            urlChanged = false;
        } else {
            notifyAuthenticate(listener, errorcode, authResult.getString("error_message"));
        }
    }

    private void notifyAuthenticate(AsrListener asrListener, int errorcode, String errorMessage) {
        if (asrListener != null) {
            asrListener.onAuthenticate(
                    TabletMenuDataListBuilder.getInstance().buildAuthResult(errorcode, errorMessage));
        }
        AsrLog.i(TAG, "authenticate errorCode = " + errorcode);
    }

    /**
     * The only writer of engineState apart from its initializer. Every transition passes through
     * here and is logged.
     */
    private void changeEngineState(int changeTo) {
        int lastState = engineState;
        engineState = changeTo;
        AsrLog.i(TAG, "change engine state from " + EngineStateUtil.stateToString(lastState) + " to "
                + EngineStateUtil.stateToString(engineState));
    }

    private void sendPcm(byte[] data) {
        if (socketClient != null) {
            pcmCount++;
            socketClient.sendPcm(data);
        }
    }

    /**
     * Called only from synchronized paths in states 3 or 4 (writePcm and onSocketOpen), so no
     * other frame is queued while this drains the queue.
     */
    private void flushAudioQueue() {
        while (!audioQueue.isEmpty()) {
            byte[] audioCache = audioQueue.poll();
            sendPcm(audioCache);
        }
    }

    private synchronized void notifyEvent(int eventId, Bundle bundle) {
        if (listener != null) {
            listener.onEvent(eventId, bundle);
        }
    }

    private synchronized void notifyError(int errorCode) {
        notifyErrorWithBundle(errorCode, null);
    }

    /**
     * Calls both onError overloads, then cancel. In states 2 to 4 this also tears down the socket,
     * sets state 5 and calls onEnd. Because errorOccurred is set first, onSocketFailure will not
     * report a second error for the same session.
     */
    private synchronized void notifyErrorWithBundle(int errorCode, Bundle bundle) {
        errorOccurred = true;
        if (listener != null) {
            listener.onError(errorCode);
            listener.onError(errorCode, bundle);
            cancel();
        }
    }

    private void notifyPcmVolume(byte[] data) {
        float rms = AsrUtils.calcVolumeEnergy(data);
        notifyRmsChanged(rms);
    }

    private synchronized void notifyRmsChanged(float rms) {
        if (listener != null) {
            listener.onRmsChanged(rms);
        }
    }

    /**
     * Forwards each OkHttp callback to a synchronized engine method, so socket events and public
     * API calls never run at the same time.
     */
    class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            onSocketOpen(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            onSocketMessage(webSocket, text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            onSocketClosing(webSocket, code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            onSocketFailure(webSocket, t, response);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            onSocketClosed(webSocket, code, reason);
        }
    }

    /**
     * Identity comparison. Any socket replaced by a reconnect, a new session or a null assignment
     * counts as stale.
     */
    private boolean isStaleSocket(WebSocket aimSocket) {
        return aimSocket != webSocket;
    }

    /**
     * Start parameters are always sent before any buffered audio. If the state is 5 the socket is
     * closed instead. If it is 4, the buffer is flushed and recognition is stopped at once without
     * entering state 3. Otherwise event 8 is raised and the state moves to 3, which makes writePcm
     * send frames directly.
     */
    private synchronized void onSocketOpen(WebSocket aimSocket) {
        AsrLog.i(TAG, "MySocketListener onOpen: " + aimSocket);
        if (isStaleSocket(aimSocket)) {
            AsrLog.d(TAG, "onOpen skip, not the same webSocket, ignore this callback.");
            return;
        }

        cancelTimer();
        String startParams = recognizeParam.generateVoiceParam();
        // Error 11 here goes through cancel, which moves states 2 to 4 to state 5.
        if (TextUtils.isEmpty(startParams)) {
            notifyError(11);
            return;
        }

        AsrLog.i(TAG, "mEngineState : " + EngineStateUtil.stateToString(engineState));
        if (engineState == 5) {
            socketClient.closeSocket(SOCKET_CANCEL_CODE, "close in onOpen");
            return;
        }

        //处于stop状态代表录音了很短的时间就stop了。
        if (engineState == 4) {
            if (socketClient == null) {
                AsrLog.e(TAG, "MySocketListener onOpen: mAsrSocketClient is null");
                return;
            }
            aimSocket.send(startParams);
            flushAudioQueue();
            socketClient.stopRecognize(); //通知云端服务结束录音
        } else {
            //通知收到asr回复
            notifyEvent(8, new Bundle());
            aimSocket.send(startParams);
            flushAudioQueue();
            changeEngineState(3);
        }
    }

    /**
     * Drops messages after cancel, from stale sockets, or when no listener is registered.
     * Unparsable text or text without an asr type is logged and ignored.
     */
    private synchronized void onSocketMessage(WebSocket aimSocket, String text) {
        AsrLog.i(TAG, "MySocketListener onMessage: " + aimSocket);
        if (canceled) {
            AsrLog.w(TAG, "onMessage, isCanceled.");
            return;
        }

        if (isStaleSocket(aimSocket)) {
            AsrLog.w(TAG, "onMessage skip, not the same webSocket, ignore this callback.");
            return;
        }

        if (listener == null) {
            AsrLog.e(TAG, "MySocketListener onMessage : no asrListener");
            return;
        }

        CloudJsonResult cloudResult = JsonResultUtil.getInstance().parse(text).orElse(null);
        if (cloudResult == null) {
            AsrLog.e(TAG, "cloud json asrResult is null");
            return;
        }

        String asrType = cloudResult.getAsrType();
        if (asrType == null) {
            AsrLog.e(TAG, "get asrType error");
            return;
        }

        AsrLog.i(TAG, "asrType : " + asrType);
        dispatchResult(asrType, cloudResult);
    }

    /**
     * Dispatches on the server's asr type. "partial" and "final" go to the listener. "vad" ends
     * speech and stops listening. "error" reports an error and closes the socket. Unknown types
     * are ignored.
     */
    private void dispatchResult(String asrType, CloudJsonResult cloudResult) {
        int currentEngineType = recognizeParam.getEngineType();
        switch (asrType) {
            case "partial":
                listener.onPartialResults(
                        JsonResultUtil.getInstance().toPartialResult(cloudResult, asrType, currentEngineType));
                break;
            case "final":
                // Set before the close so that a failure during closing is treated as normal and
                // does not become an error.
                finalResultReceived = true;

                RecognizeResult result = JsonResultUtil.getInstance().toRecognizeResult(cloudResult, currentEngineType);
                listener.onResults(JsonResultUtil.getInstance().toFinalResult(result,
                        asrType, currentEngineType));

                // long audio keeps the socket open until the last result arrives
                if (recognizeParam.getEngineType() == 1 && !result.isFinished()) {
                    AsrLog.i(TAG, "long audio ,not last result");
                    return;
                }

                if (socketClient != null) {
                    socketClient.closeSocket(SOCKET_CANCEL_CODE, "finalResult");
                }
                break;
            case "vad":
                listener.onEndOfSpeech();
                // Runs inside the synchronized message callback. stopListening only acts in state
                // 2 or 3, so a repeated "vad" has no effect.
                stopListening();
                break;
            case "error":
                handleAsrResult(cloudResult.getAsrResult());
                break;
            default:
                break;
        }
    }

    /**
     * Server code 20010 maps to listener error 28, and every other non-zero code maps to 4. A null
     * result or code 0 reports nothing, but listening still stops and the socket is still closed.
     */
    private void handleAsrResult(CloudJsonResult.AsrResult asrResult) {
        if (asrResult != null && asrResult.getErrorCode() != 0) {
            int errorCode = asrResult.getErrorCode();
            AsrLog.i(TAG, "errorCode :" + errorCode + " , errorMsg: " + asrResult.getErrorMsg());
            if (errorCode == 20010) {
                listener.onError(28);
            } else {
                listener.onError(4);
            }
        }

        stopListening();
        if (socketClient != null) {
            socketClient.closeSocket(SOCKET_CANCEL_CODE, "finalResult");
        }
    }

    /**
     * Runs on the timer thread. If the socket has been replaced since the timer was armed, only
     * that older socket is cancelled. In state 4 the error is raised immediately with no retry.
     * Otherwise the retry limit is checked: with MAX_RETRY_COUNT 2, timeouts at retryCount 0 and 1
     * reconnect, and the next timeout raises error 1.
     */
    private synchronized void onNetworkTimeout(WebSocket expectedSocket) {
        AsrLog.i(TAG, "networkTimerTask triggered, network connect timeout.");
        if (expectedSocket != webSocket) {
            if (expectedSocket != null) {
                AsrLog.i(TAG, "not the same webSocket, cancel old webSocket");
                socketClient.cancel(expectedSocket);
            }
            return;
        }

        //未连接上
        if (engineState == 4) {
            networkTimeout = 1;
            WebSocket oldSocket = webSocket;
            socketClient.cancel(oldSocket);
            notifyError(1);
            return;
        }

        if (retryCount >= MAX_RETRY_COUNT) {
            retryCount = 0;
            networkTimeout = 1;
            WebSocket oldSocket = webSocket;
            socketClient.cancel(oldSocket);
            notifyError(1);
            return;
        }

        reconnectWebSocket();
    }

    /**
     * Reconnects only in state 2. States 4 to 7 end with error 1, and states -1, 0, 1 and 3 are
     * ignored. Each reconnect replaces webSocket, cancels the old socket, re-arms the timer and
     * counts one retry.
     */
    private synchronized void reconnectWebSocket() {
        if (engineState == 2) {
            AsrLog.i(TAG, "webSocket timeout retry.");
            WebSocket oldSocket = webSocket;
            connectSocket();
            socketClient.cancel(oldSocket);
            cancelTimer();
            startNetworkTimer();
            retryCount++;
        } else if (engineState > 3 && engineState <= 7) {
            AsrLog.i(TAG, "webSocket connect cancel or stop.");
            retryCount = 0;
            networkTimeout = 1;
            notifyError(1);
        } else {
            AsrLog.i(TAG, "engineState is not listening, ignore this reconnectWebSocket");
        }
    }

    private void startNetworkTimer() {
        timer = new Timer();
        // The socket is captured so the timeout can tell whether the socket it was armed for is
        // still current.
        WebSocket currentSocket = webSocket;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onNetworkTimeout(currentSocket);
            }
        }, NETWORK_TIMER_OUT);
    }

    /**
     * Cancelling an already cancelled java.util.Timer does nothing. The catch only covers an
     * IllegalStateException from the call.
     */
    private void cancelTimer() {
        try {
            AsrLog.i(TAG, "enter cancelTimer");
            timer.cancel();
        } catch (IllegalStateException e) {
            AsrLog.e(TAG, "cancelTimer has exception :" + e.getMessage());
        }
    }

    /**
     * Answers the server's close with code 1000 and moves to state 6. It also cancels the timer so
     * a late timeout cannot reconnect a socket that is already closing.
     */
    private synchronized void onSocketClosing(WebSocket aimSocket, int code, String reason) {
        AsrLog.i(TAG, "MySocketListener onClosing: " + aimSocket);
        if (canceled) {
            AsrLog.w(TAG, "onClosing,isCanceled.");
            return;
        }

        if (isStaleSocket(aimSocket)) {
            AsrLog.d(TAG, "onClosing skip, not the same webSocket, ignore this callback.");
            return;
        }

        AsrLog.i(TAG, "MySocketListener socket closing" +
                " code :" + code +
                " , reason: " + reason);

        cancelTimer();

        aimSocket.close(SOCKET_CANCEL_CODE, "close");
        changeEngineState(6);
    }

    /**
     * State 7 is entered once. If it is already set, the callback returns, which prevents onEnd or
     * an error from being reported twice. Code 1000 ends with onEnd, and any other code raises
     * error 4.
     */
    private synchronized void onSocketClosed(WebSocket aimSocket, int code, String reason) {
        AsrLog.i(TAG, "MySocketListener onClosed: " + aimSocket);
        if (canceled) {
            AsrLog.w(TAG, "onClosed, isCanceled.");
            return;
        }

        if (isStaleSocket(aimSocket)) {
            AsrLog.d(TAG, "onClosed skip, not the same webSocket, ignore this callback.");
            return;
        }
        AsrLog.i(TAG, "MySocketListener socket onClosed" +
                " code :" + code +
                " , reason: " + reason +
                " mPcmCount:" + pcmCount);
        cancelTimer();

        //process complete flag.
        if (engineState == 7) {
            AsrLog.i(TAG, "already in session closed state");
            return;
        }

        changeEngineState(7);

        if (code == SOCKET_CANCEL_CODE) {
            if (listener != null) {
                listener.onEnd();
            }
        } else {
            notifyError(4);
        }
    }

    /**
     * A response body with errorCode 40002 clears the cached token and, while in state 2 with
     * fewer than two retries used, schedules a reconnect that fetches a new token. Other failures
     * before state 6, with no final result and no earlier error, raise error 1 for SSL or timeout
     * exceptions and 4 otherwise. All remaining failures are handled as a clean close.
     */
    private synchronized void onSocketFailure(WebSocket aimSocket, Throwable t, Response response) {
        AsrLog.i(TAG, "onFailure : receive pcm count " + pcmCount + ", webSocket: " + aimSocket);
        if (canceled) {
            AsrLog.w(TAG, "onFailure, isCanceled.");
            return;
        }

        if (isStaleSocket(aimSocket)) {
            AsrLog.i(TAG, "onFailure skip, not the same webSocket or engine is canceled, ignore this callback.");
            return;
        }

        cancelTimer();
        networkTimeout = 0;

        // 40002: token expires or token is illegal
        if (response != null) {
            try {
                String resp = HttpResponseBodyParser.getInstance().parseResponse(response);
                JSONObject jsonObject = new JSONObject(resp);
                AsrLog.i(TAG, "onFailure info : " + jsonObject);
                int errCode = jsonObject.getInt("errorCode");
                if (errCode == 40002) {
                    AsrLog.i(TAG, "token expire or illegal, Reacquire a new token");
                    TabletMenuDataListBuilder.getInstance().clearToken(context);
                    if (engineState == 2 && retryCount < MAX_RETRY_COUNT) {
                        // The reconnect runs later on the executor, so it takes the engine lock
                        // again and checks staleness again, because another session or reconnect
                        // may have replaced the socket in the meantime.
                        TaskExecutor.getInstance().execute(() -> {
                            synchronized (AsrCloudEngine.this) {
                                if (!isStaleSocket(aimSocket)) {
                                    reconnectWebSocket();
                                }
                            }
                        });
                        return;
                    }
                }
            } catch (IOException | JSONException e) {
                AsrLog.e(TAG, "onFailure : IOException or JSONException.");
            }
        }

        if (t != null && t.getMessage() != null) {
            AsrLog.d(TAG, t.getMessage());
        }

        if (engineState < 6
                && !finalResultReceived
                && !errorOccurred) {
            if (t instanceof SSLException || t instanceof SocketTimeoutException) {
                notifyError(1);
            } else {
                notifyError(4);
            }

            aimSocket.close(SOCKET_CANCEL_CODE, "fail");
            // notifyError may already have moved the state to 5 through cancel. Setting 7
            // afterwards marks the session closed, so onSocketClosed ignores a later close.
            changeEngineState(7);
        } else {
            AsrLog.i(TAG, "onFailure : ignore fail message with engine state:" + EngineStateUtil.stateToString(engineState));
            // Uses code 1000 so that a session not yet in state 7 ends with onEnd. A session
            // already in state 7 is left unchanged.
            onSocketClosed(aimSocket, SOCKET_CANCEL_CODE, "fail");
        }

        // Clears buffered frames on every path that reaches here, so none leak into the next
        // session.
        if (audioQueue != null) {
            audioQueue.clear();
        }
    }
}
