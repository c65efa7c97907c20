/*
 * Shares one application-level BroadcastReceiver per intent action among any number of
 * BroadcastListener objects. registerListener splits a filter into its actions. addListener either
 * registers a new receiver together with a listener list for the action, or appends to the
 * existing list. unregisterListener removes the listener from each action and unregisters the
 * receiver when it was the last one. The static lock guards both maps; onReceive copies the
 * listener list under that lock and then calls the listeners outside it.
 */
package com.huawei.hinote.noteshelf.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类 功能： Broadcast注册者管理
 *
 */
public class BroadcastManager {
    /**
     * Used as the log tag in every log call in this class.
     */
    private static final String logTag = BroadcastManager.class.getSimpleName();
    // 广播监听器映射，每个动作对应一个广播监听器列表
    private Map<String, List<BroadcastListener>> listenersByAction = new ConcurrentHashMap<>(16);
    // 广播信息映射，每个动作对应一个广播信息（包括接收器和过滤器）
    private Map<String, BroadcastInfo> receiverInfos = new ConcurrentHashMap<>(16);

    // 单例实例
    private static volatile BroadcastManager instance;

    // 同步锁
    private static final Object lock = new Object();

    // 私有构造函数，防止实例化
    private BroadcastManager() {
    }

    // 获取单例实例
    public static BroadcastManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BroadcastManager();
                }
            }
        }
        return instance;
    }

    /**
     * 更新接收器优先级
     *
     * @param action 广播动作的名称
     * @param newPriority 新的优先级
     */
    private void updateReceiverPriority(String action, int newPriority) {
        // Assumes an entry exists; addListener calls this only after containsKey, while holding
        // the lock.
        BroadcastInfo info = receiverInfos.get(action);
        // The receiver is unregistered and registered again so that the changed filter priority
        // applies to it.
        AppGlobalContext.getApplication().unregisterReceiver(info.getReceiver());
        info.getFilter().setPriority(newPriority);
        AppGlobalContext.getApplication().registerReceiver(info.getReceiver(), info.getFilter());
    }

    /**
     * 添加广播监听器
     *
     * @param action 广播动作的名称
     * @param listener 要添加的广播监听器
     * @param priority 优先级
     */
    private void addListener(String action, BroadcastListener listener, int priority) {
        // A null action or listener is logged and ignored.
        if (action == null || listener == null) {
            Logger.logError(logTag, "illegal call register,param is null");
            return;
        }
        // The same lock guards onReceive's snapshot and unregisterListener, so the two maps change
        // together.
        synchronized (lock) {
            // 如果已经有该动作的接收器，高优先级时更新接收器优先级
            if (receiverInfos.containsKey(action)) {
                // A new action's receiver gets a fresh filter at default priority; only a later
                // SYSTEM_HIGH_PRIORITY registration raises it, and other priorities leave it
                // unchanged.
                if (priority == IntentFilter.SYSTEM_HIGH_PRIORITY) {
                    updateReceiverPriority(action, priority);
                }
                // 将监听器添加到对应动作的列表中
                listenersByAction.get(action).add(listener);
            } else {
                // 如果没有该动作的接收器，则注册新的接收器
                registerNewReceiver(action);
                // Replaces any empty list left by unregisterListener after the last listener for
                // this action was removed.
                List<BroadcastListener> newListeners = new ArrayList<>(16);
                newListeners.add(listener);
                listenersByAction.put(action, newListeners);
            }
        }
    }

    /**
     * 注册新的广播接收器
     *
     * @param action 广播动作的名称
     */
    private void registerNewReceiver(String action) {
        // One filter per action, so each action's receiver can be unregistered on its own.
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null context or intent is logged and no listener is called.
                if (context == null || intent == null) {
                    Logger.logError(logTag, "registerNewBroadcast context or intent is null");
                    return;
                }
                // Takes the same lock as registration, so listener lists do not change while the
                // snapshot is taken.
                List<BroadcastListener> current;
                // The copy is taken under the lock and dispatch happens outside it, so a listener
                // may register or unregister during onReceiveBroadcast without changing the list
                // being iterated.
                synchronized (BroadcastManager.lock) {
                    // 获取当前接收到的广播接收器的动作
                    String action = intent.getAction();
                    // 如果没有注册该动作的监听器，则使用空列表
                    List<BroadcastListener> listeners = listenersByAction.getOrDefault(action,
                            new ArrayList<>(16));
                    // The destination is sized to the source under the lock, which meets
                    // Collections.copy's rule that the destination must be at least as long as the
                    // source.
                    int size = listeners.size();
                    current = Arrays.asList(new BroadcastListener[size]);
                    Collections.copy(current, listeners);
                }
                // 遍历当前动作的所有监听者，执行它们的操作
                for (BroadcastListener listener : current) {
                    // 接受广播数据
                    listener.onReceiveBroadcast(context, intent);
                }
            }
        };

        // 更新接收器信息映射
        receiverInfos.put(action, new BroadcastInfo(receiver, filter));
        // 注册新的广播接收器
        AppGlobalContext.getApplication().registerReceiver(receiver, filter);
    }

    /**
     * 注册广播监听器，接收相应action的广播
     *
     * @param broadCastListener 要注册的广播监听器
     * @param filter 广播的过滤器
     */
    public synchronized void registerListener(BroadcastListener broadCastListener, IntentFilter filter) {
        // Synchronized on the instance, while addListener also takes the static lock.
        if (broadCastListener == null || filter == null) {
            Logger.logError(logTag, "registerListener broadCastListener or filter is null");
            return;
        }
        // The filter's single priority is passed along with each of its actions.
        int priority = filter.getPriority();
        Iterator<String> actionItr = filter.actionsIterator();
        // A null iterator means there are no actions to register.
        if (actionItr == null) {
            return;
        }
        // 遍历过滤器中的所有动作，并添加监听器
        while (actionItr.hasNext()) {
            String action = actionItr.next();
            addListener(action, broadCastListener, priority);
        }
    }

    /**
     * 注销广播监听器
     *
     * @param broadCastListener 要注销的广播监听器
     */
    public synchronized void unregisterListener(BroadcastListener broadCastListener) {
        // Holds both the instance monitor and the static lock, like registerListener together with
        // addListener.
        synchronized (lock) {
            // 遍历动作和对应的监听器列表
            for (Map.Entry<String, List<BroadcastListener>> entry : listenersByAction.entrySet()) {
                String action = entry.getKey();
                List<BroadcastListener> listeners = entry.getValue();

                // 如果包含要注销的监听器
                if (listeners.contains(broadCastListener)) {
                    // 仅存在一个监听器该动作类型，则移除对应的接收器和过滤器
                    if (listeners.size() == 1) {
                        // When this is the last listener, the receiver is unregistered and its
                        // info dropped. The now-empty list stays in listenersByAction until
                        // addListener replaces it.
                        BroadcastInfo info = receiverInfos.get(action);
                        AppGlobalContext.getApplication().unregisterReceiver(info.getReceiver());
                        receiverInfos.remove(action);
                        // remove takes out one occurrence only. A listener added twice for the
                        // same action gives a size of 2, so the else branch runs and one copy
                        // stays.
                        listeners.remove(broadCastListener);
                    } else {
                        // 存在多个监听器该动作类型，仅移除对应的监听器
                        listeners.remove(broadCastListener);
                    }
                }
            }
        }
    }

    /**
     * 广播监听器接口
     */
    public interface BroadcastListener {
        /**
         * 接收广播数据
         *
         * @param context 广播接收者的context
         * @param intent 广播的数据
         */
        void onReceiveBroadcast(Context context, Intent intent);
    }

    /**
     * 辅助类，用于封装广播接收器和过滤器的信息
     */
    private static class BroadcastInfo {
        /**
         * The same receiver object must be passed to unregisterReceiver, so it is kept here.
         */
        private BroadcastReceiver receiver; // 广播接收器
        /**
         * Kept so updateReceiverPriority can change the priority and register again.
         */
        private IntentFilter filter; // 广播过滤器

        /**
         * 构造函数，初始化广播接收器和过滤器
         *
         * @param receiver 广播接收器
         * @param filter 广播过滤器
         */
        BroadcastInfo(BroadcastReceiver receiver, IntentFilter filter) {
            // Built only in registerNewReceiver, once per action.
            this.receiver = receiver;
            this.filter = filter;
        }

        // 获取广播的接收者
        public BroadcastReceiver getReceiver() {
            return receiver;
        }

        // 获取广播的过滤器
        public IntentFilter getFilter() {
            return filter;
        }
    }
}
