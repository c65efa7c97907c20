/*
 * Registers app messaging with the AGConnect service framework and runs its startup work.
 * getServices binds the AppMessagingService interface to the AppMessagingImpl class;
 * AGConnectAppMessaging.getInstance later resolves that binding through AGConnectInstance.
 * initialize sets up display and event triggers at once, then defers three storage and lifecycle
 * managers to the AGConnect init-finish callback.
 */
package com.huawei.agconnect.appmessaging;

import android.content.Context;

import com.huawei.agconnect.AGCInitFinishManager;
import com.huawei.agconnect.appmessaging.display.MessageDisplayInitializer;
import com.huawei.agconnect.appmessaging.internal.AppMessagingImpl;
import com.huawei.agconnect.appmessaging.internal.AppMessagingService;
import com.huawei.agconnect.appmessaging.internal.EventTriggerManager;
import com.huawei.agconnect.appmessaging.internal.MessageLifecycleManager;
import com.huawei.agconnect.appmessaging.internal.storage.ReadedMessageStore;
import com.huawei.agconnect.appmessaging.internal.storage.StoredMessageManager;
import com.huawei.agconnect.core.Service;
import com.huawei.agconnect.core.ServiceRegistrar;

import java.util.Collections;
import java.util.List;

/**
 * App Messaging Service S&R 注册服务
 */
public class AppMessagingServiceRegistrar implements ServiceRegistrar {
    @Override
    public List<Service> getServices(Context context) {
        // Exactly one binding is exposed, in an immutable list.
        return Collections.singletonList(
            Service.builder(AppMessagingService.class, AppMessagingImpl.class).build());
    }

    @Override
    public void initialize(Context context) {
        // Display setup and event-trigger setup run synchronously, before anything registered in
        // the deferred block below.
        MessageDisplayInitializer.initialize(context);
        EventTriggerManager.getInstance().init(context);
        //当初始化动作完成后，触发其他动作
        AGCInitFinishManager.getInstance().addAGCInitFinishCallback(new AGCInitFinishManager.AGCInitFinishCallback() {
            @Override
            public void onFinish() {
                // Inside the callback the order is fixed: stored messages first, then read
                // messages, then the lifecycle manager.
                StoredMessageManager.getInstance().onInitFinish();

                ReadedMessageStore.getInstance().onInitFinish();

                MessageLifecycleManager.getInstance().onInitFinish();
            }
        });
    }
}
