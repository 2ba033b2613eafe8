/*
 * Static wrappers that send register, unregister and posting of a MessageEvent through the
 * process-wide default EventBus instance.
 */
package com.RalbeNex.NIJJvxwh.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(MessageEvent event) {
        EventBus.getDefault().post(event);
    }
}
