/*
 * Binds to a remote handwriting association service and turns its asynchronous callbacks into
 * blocking calls. Each query method records the input, clears the queue it will read, sends the
 * request through AssociativeConnect and waits up to one or two seconds on a blocking deque that
 * onWordResult or onPinyinResult fills from the binder thread. The same callbacks also push
 * candidates to the OnXyAssociativeListener given to bindService. callBackVersion starts at 1 and
 * drops to 0 when a pinyin reply cannot be parsed as candidate objects, after which pinyin queries
 * read plain strings. After a disconnect the connection rebinds unless unbound or reconnecting is
 * set.
 */
package com.huawei.associate.association;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.view.inputmethod.associative.IAssociativeInterface;
import com.huawei.android.view.inputmethod.associative.IAssociativeListener;
import com.huawei.associate.AssociateManager;
import com.huawei.associate.bean.CandidateWordAttribute;
import com.huawei.associate.utils.ContextUtil;
import com.huawei.associate.utils.GsonUtil;
import com.huawei.common.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

/**
 * xy 联想管理器
 *
 */
public class XyAssociativeManager extends IAssociativeListener.Stub {

    /**
     * Created on the first getInstance call; the private constructor makes getInstance the only
     * way to obtain a manager.
     */
    private static XyAssociativeManager instance = null;

    private final String tag = "HandWritingService";

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; bindService resets it to
     * false before asking for a binding.
     */
    private boolean connected = false;

    /**
     * Set to false by bindService; while true, onServiceDisconnected does not rebind and
     * getXyVersionFlag cannot report STATUS_IDLE.
     */
    private boolean unbound = false;

    private AssociativeConnect connection;

    /**
     * Key of the latest pinyin request; onPinyinResult compares each reply's requestId with it,
     * apostrophes removed from both, and ignores replies that do not match.
     */
    private String lastInput = null;

    private ReentrantLock connectLock = new ReentrantLock();

    private ReentrantLock resultLock = new ReentrantLock();

    private Context context;

    private OnXyAssociativeListener listener;

    private List<CandidateWordAttribute> candidateList = new ArrayList<>();

    private AtomicBoolean resultReady = new AtomicBoolean(false);

    /**
     * Filled by onWordResult and drained by associativeSync.
     */
    private BlockingDeque<List<CandidateWordAttribute>> wordResults = new LinkedBlockingDeque<>();

    /**
     * Replies from onPinyinResult that parsed as candidate objects; read while callBackVersion is
     * 1.
     */
    private BlockingDeque<List<CandidateWordAttribute>> candidateResults = new LinkedBlockingDeque<>();

    /**
     * Raw string-list replies from onPinyinResult that did not parse; read while callBackVersion
     * is 0.
     */
    private BlockingDeque<List<String>> pinyinResults = new LinkedBlockingDeque<>();

    private BlockingDeque<String> pinyinQueue = new LinkedBlockingDeque<>();

    private boolean reconnecting = false;

    /**
     * Reply format reported to the service through getCallBackVersion: 1 expects candidate
     * objects, 0 plain strings. It only changes in onPinyinResult, and only from 1 to 0.
     */
    private int callBackVersion = 1;

    private XyAssociativeManager() {

    }

    /**
     * 获取单例
     *
     * @return XyAssociativeManager
     */
    public static XyAssociativeManager getInstance() {
        if (XyAssociativeManager.instance == null) {
            XyAssociativeManager.instance = new XyAssociativeManager();
        }
        return XyAssociativeManager.instance;
    }

    /**
     * Called on a binder thread with a JSON array of candidate objects; the full objects are
     * queued for associativeSync while the listener receives only their word strings.
     */
    @Override
    public void onWordResult(String result) {
        LogUtil.info(tag, "wordResult:" + result + ",thread:" + Thread.currentThread());
        Gson gson = new Gson();
        List<CandidateWordAttribute> list = gson.fromJson(result,
            new TypeToken<List<CandidateWordAttribute> >() {

            }.getType());
        List<String> wordList = list.stream()
                .map(CandidateWordAttribute::getWord)
                .collect(Collectors.toList());
        wordResults.add(list);
        if (this.listener != null) {
            this.listener.onCandidates(wordList);
        }
        resultReady.set(true);
    }

    @Override
    public int getCallBackVersion() {
        return callBackVersion;
    }

    /**
     * A requestId of "ni'hao" matches an input of "nihao", since apostrophes are stripped from
     * both; replies that do not match, including late replies to an older key, reach neither queue
     * nor listener. The first element is parsed as a JSON list of candidate objects: on success
     * the objects go to candidateResults and the listener gets an empty list; on failure the
     * version drops to 0 and the raw list goes to pinyinResults and to the listener.
     */
    @Override
    public void onPinyinResult(List result, String requestId) {
        LogUtil.info(tag, "pinyinResult:" + result);
        LogUtil.info(tag, "pinyinResult: py:" + requestId + ",words:" + this.lastInput);
        String reqId = requestId.replace("'", "");
        String input = this.lastInput;
        if (!TextUtils.isEmpty(this.lastInput)) {
            input = this.lastInput.replace("'", "");
        }

        if (this.listener != null && reqId.equals(input)) {
            LogUtil.info(tag, "pinyinResult:" + result);
            List<CandidateWordAttribute> wordList = new ArrayList<>();
            if (result.size() > 0) {
                List<CandidateWordAttribute> list1 = GsonUtil.parseList((String) result.get(0),
                    CandidateWordAttribute.class);
                if (list1 == null) {
                    callBackVersion = 0;
                    pinyinResults.add(result);
                } else {
                    LogUtil.info(tag, "list1:" + list1.size());
                    candidateResults.add(list1);
                    result = wordList;
                }
            } else {
                result = wordList;
            }
            if (this.listener != null) {
                this.listener.onCandidates(result);
            }

        }
    }

    @Override
    public void onChooseResult(String result) {

    }

    /**
     * Chooses a mode from the version code of the input-method package: -1 gives RESULT_BOTH, a
     * code below the fixed threshold gives RESULT_XIAOYI, a live binding gives STATUS_IDLE and
     * anything else RESULT_OWN. bindService refuses to bind on the first two.
     */
    public int getXyVersionFlag() {
        int appVersion = ContextUtil.getVersionCode(ContextUtil.getAppContext(), "com.huawei.ohos.inputmethod");
        LogUtil.info(tag, "appVersion:" + appVersion);
        if (appVersion == -1) {
            return AssociateManager.RESULT_BOTH;
        }
        if (appVersion < 10204206) {
            return AssociateManager.RESULT_XIAOYI;
        }
        if (this.connected && !this.unbound) {
            return AssociateManager.STATUS_IDLE;
        }
        return AssociateManager.RESULT_OWN;
    }

    /**
     * -1 until bindService has created a connection, otherwise the current reply format, 1 or 0.
     */
    public int getCallbackStatus() {
        if (connection == null) {
            return -1;
        }
        return callBackVersion;
    }

    /**
     * Sends the same request as associativePinyin but checks the version twice, each before its
     * own one-second wait. If the reply flips the version to 0 while the first poll is waiting,
     * that poll times out and the second check then reads the raw list from pinyinResults, so the
     * call can last up to two seconds. Any exception, not only interruption, is logged and
     * whatever was collected is returned.
     */
    public List<String> getPinyinCandidateStrList(String key) {
        ArrayList<String> candidateList = new ArrayList<>();
        if (connection == null) {
            return candidateList;
        }
        lastInput = key;
        long enterTime = System.currentTimeMillis();
        // Queues are cleared before sending so a reply left over from an earlier key is not taken
        // as this key's answer.
        pinyinResults.clear();
        candidateResults.clear();
        // Any status other than 0, such as -1 without a binder or -2 after a RemoteException, ends
        // the call at once with an empty list.
        int status = connection.associatePinyin(key);
        LogUtil.error(tag, "associativePinyinSyn:" + key + ",status:" + status);
        if (status != 0) {
            return candidateList;
        }
        try {
            if (callBackVersion == 1) {
                List<CandidateWordAttribute> results = candidateResults.poll(1, TimeUnit.SECONDS);
                if (results != null) {
                    for (int i = 0; i < results.size(); i++) {
                        candidateList.add(results.get(i).getWord());
                    }
                }
            }

            if (callBackVersion == 0) {
                List<String> results = pinyinResults.poll(1, TimeUnit.SECONDS);
                if (results != null) {
                    candidateList.addAll(results);
                }
            }
        } catch (Exception e) {
            LogUtil.error(tag, "getPinyinCandidateStrList:" + connection);
        }
        return candidateList;
    }

    /**
     * 联想拼音
     *
     * @param pinyin 输入
     * @return 候选值
     */
    public List<String> associativePinyin(String pinyin) {
        // Both lastInput and the cleared queues must be in place before the request is sent,
        // because onPinyinResult can run on the binder thread as soon as it is issued.
        List<String> candidateList = new ArrayList<>();
        if (connection == null) {
            return candidateList;
        }
        this.lastInput = pinyin;
        long enterTime = System.currentTimeMillis();
        pinyinResults.clear();
        candidateResults.clear();
        // The queue read below depends on the callback version at the moment of waiting.
        int status = connection.associatePinyin(pinyin);
        LogUtil.error(tag, "associativePinyinSyn:" + pinyin + ",status:" + status);
        if (status != 0) {
            return candidateList;
        }
        try {
            // The version is read once here, so only one queue is polled, for up to two seconds.
            if (callBackVersion == 1) {
                List<CandidateWordAttribute> words = candidateResults.poll(2, TimeUnit.SECONDS);
                if (words != null) {
                    for (CandidateWordAttribute word : words) {
                        candidateList.add(word.getWord());
                    }
                }
            } else {
                List<String> results = pinyinResults.poll(2, TimeUnit.SECONDS);
                if (results != null) {
                    candidateList.addAll(results);
                }
            }
        } catch (InterruptedException e) {
            LogUtil.error(tag, "associativePinyin:" + connection);
        }
        LogUtil.error(tag, "继续执行：" + (System.currentTimeMillis() - enterTime)
            + "," + "assicoWords:" + pinyin);
        return candidateList;
    }

    /**
     * 联想词语
     * @param pinyin 拼音
     * @return 候选值
     */
    public List<CandidateWordAttribute> associativeWords(String pinyin) {
        // Returns full candidate objects rather than strings and reads only candidateResults,
        // whatever callBackVersion is; pinyinResults is not cleared here.
        List<CandidateWordAttribute> candidateList = new ArrayList<>();
        if (connection == null) {
            return candidateList;
        }
        this.lastInput = pinyin;
        candidateResults.clear();
        long enterTime = System.currentTimeMillis();
        int status = connection.associatePinyin(pinyin);
        LogUtil.error(tag, "associativePinyinSyn:" + pinyin + ",status:" + status);
        if (status != 0) {
            return candidateList;
        }
        try {
            List<CandidateWordAttribute> results = candidateResults.poll(2, TimeUnit.SECONDS);
            if (results != null) {
                candidateList.addAll(results);
            }
        } catch (InterruptedException e) {
            LogUtil.error(tag, "associativePinyin:" + connection);
        }
        LogUtil.error(tag, "继续执行：" + (System.currentTimeMillis() - enterTime)
            + "," + "assicoWords:" + pinyin);
        return candidateList;
    }

    /**
     * Synchronized on the manager, so only one word query at a time clears and waits on
     * wordResults; replies arrive through onWordResult, which does not compare them with
     * lastInput.
     */
    public synchronized List<CandidateWordAttribute> associativeSync(String words) {
        wordResults.clear();
        List<CandidateWordAttribute> candidateList = new ArrayList<>();
        if (connection == null) {
            return candidateList;
        }
        long enterTime = System.currentTimeMillis();
        int status = connection.associateWords(words);
        if (status != 0) {
            return candidateList;
        }
        LogUtil.error(tag, "associativeSyn:" + Thread.currentThread());
        try {
            List<CandidateWordAttribute> results1 = wordResults.poll(2, TimeUnit.SECONDS);
            if (results1 != null) {
                candidateList.addAll(results1);
            }
        } catch (InterruptedException e) {
            LogUtil.error(tag, "associativeSyn exception:" + e);
        }
        LogUtil.error(tag, "继续执行：" + (System.currentTimeMillis() - enterTime)
            + "," + "assicoWords:" + words);
        return candidateList;
    }

    /**
     * 绑定服务
     *
     * @param context 上下文
     * @param listener 联想回调
     * @return 绑定状态
     */
    public boolean bindService(Context context, OnXyAssociativeListener listener) {
        // Stops before binding when the version check reports RESULT_XIAOYI or RESULT_BOTH;
        // otherwise it resets both flags and creates a fresh AssociativeConnect for the bind
        // request.
        int status = getXyVersionFlag();
        if (status == AssociateManager.RESULT_XIAOYI || status == AssociateManager.RESULT_BOTH) {
            Log.d(tag, "xy不存在或版本过低:" + status);
            return false;
        }
        this.unbound = false;
        this.connected = false;
        this.context = context;
        Intent intent = new Intent();
        intent.setPackage("com.huawei.hinote");
        // The explicit component names the handwriting service inside the same package whose
        // version getXyVersionFlag checks.
        intent.setComponent(new ComponentName("com.huawei.ohos.inputmethod",
            "com.huawei.ohos.inputmethod.handwriting.HandWritingService"));
        connection = new AssociativeConnect();
        // Binding completes later through onServiceConnected, so the connected value passed to
        // onConnectState and returned below is the one reset above, not the result of this bind.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        LogUtil.error(tag, "isConnect:" + connected);
        this.listener = listener;
        if (this.listener != null) {
            this.listener.onConnectState(this.connected);
        }
        return this.connected;
    }

    /**
     * 联想服务连接
     *
     */
    public class AssociativeConnect implements ServiceConnection {
        /**
         * Binder proxy for the remote service, null before connection and after a disconnect; the
         * request methods return -1 while it is null.
         */
        public IAssociativeInterface service = null;

        /**
         * After clearing the binder, it asks for a new binding unless unbound or reconnecting is
         * set, and calls onStatusChanged on the listener whenever bindService returns false.
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            this.service = null;
            connected = false;
            LogUtil.error(tag, "onServiceDisconnected:" + reconnecting);
            if (!unbound && !reconnecting) {
                boolean flag1 = bindService(context, listener);
                if (!flag1 && listener != null) {
                    listener.onStatusChanged(flag1);
                }
            }
        }

        /**
         * Registers the manager as the service callback straight away through the outer connection
         * field, which bindService set to this object before binding.
         */
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            this.service = IAssociativeInterface.Stub.asInterface(iBinder);
            connected = (this.service != null);
            connection.registerListener(XyAssociativeManager.this);
            LogUtil.info(tag, "onServiceConnected:" + this.service);
        }

        /**
         * Returns -1 without a binder, -2 after a RemoteException, or else the service's own
         * status; the callback is registered again before every request.
         */
        public int associateWords(String words) {
            LogUtil.error(tag, "associative:" + this.service);
            if (this.service == null) {
                return -1;
            }
            try {
                connection.registerListener(XyAssociativeManager.this);
                return this.service.getWordAssociative(words);
            } catch (RemoteException e) {
                e.printStackTrace();
                LogUtil.error(tag, "associative:" + e);
            }
            return -2;
        }

        /**
         * 拼音出候选词的单个联想接口
         *
         * @param pinyin 识别拼音
         * @return ReturnValue
         */
        public int associatePinyin(String pinyin) {
            // Same status rules as associateWords; callers treat any value other than 0 as failure
            // and return an empty list without waiting.
            if (this.service == null) {
                return -1;
            }
            try {
                connection.registerListener(XyAssociativeManager.this);
                return this.service.getPinyinAssociative(pinyin);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -2;
            }
        }

        /**
         * Does nothing without a binder, and a RemoteException is only printed, so callers cannot
         * tell whether registration took effect.
         */
        public void registerListener(IAssociativeListener listener1) {
            if (this.service == null) {
                return;
            }
            try {
                LogUtil.error(tag, "onServiceConnected:");

                this.service.registerCallback(listener1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks to the bindService caller: onCandidates gets word strings from onWordResult and
     * either the raw reply list or an empty list from onPinyinResult; onConnectState gets the
     * connected flag at bind time and onStatusChanged a false result from a rebind.
     */
    public interface OnXyAssociativeListener {
        void onCandidates(List candidates);

        void onConnectState(boolean isConnect);

        void onStatusChanged(boolean isConnect);
    }
}
