/*
 * Runs app messaging end to end against a local message server. Fetching is off at first. Once it
 * is enabled and an activity comes to the foreground again, one message is fetched, shown in a
 * window, clicked and dismissed. The server address is passed through the agconnect.gateway system
 * property, which is cleared in finally so that other tests are unaffected. The listeners record
 * display, click and dismiss in order.
 */
package com.huawei.agconnect.appmessaging;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppMessagingTest {
    private static HAMFrameLayout shownMessage() {
        // Scans every window view for a visible message layout, so it returns null until the
        // message is actually on screen.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof HAMFrameLayout && view.isShown()) {
                return (HAMFrameLayout) view;
            }
        }
        return null;
    }

    @Test
    public void messageIsFetchedOnlyWhereAllowedThenShownClickedAndDismissed() throws Exception {
        try (MessagingServerStandIn server = new MessagingServerStandIn()) {
            System.setProperty("agconnect.gateway", server.address());
            // the application's start left fetching off: outside the region, with no agreement signed
            AGConnectAppMessaging messaging = AGConnectAppMessaging.getInstance();
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            // The sleep and the looper idle let any background fetch and posted callbacks run, so
            // zero requests means none was made.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, server.requests.size());

            List<String> events = new ArrayList<>();
            messaging.addOnDisplayListener(message -> events.add("display " + message.getId()));
            messaging.addOnClickListener((message, action) -> events.add("click " + action.getActionUrl()));
            messaging.addOnDismissListener((message, type) -> events.add("dismiss " + type));
            messaging.setFetchMessageEnable(true);
            // Pausing and stopping the first activity, then setting up a new one, brings a fresh
            // activity to the foreground with fetching now enabled.
            first.pause().stop();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            await(() -> shownMessage() != null);
            assertEquals(1, server.requests.size());
            // Clicks the layout's first child, the message content; the events then show the
            // action url opened and the dismiss type CLICK.
            ViewGroup content = (ViewGroup) shownMessage().getChildAt(0);
            content.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals("https://example.com/stickers", opened.getDataString());
            assertEquals(List.of("display 7", "click https://example.com/stickers", "dismiss CLICK"), events);
        } finally {
            System.clearProperty("agconnect.gateway");
        }
    }
}
