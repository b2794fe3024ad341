/*
 * Dispatches posted events by reflection to registered objects. post snapshots the subscriber list
 * and scans each subscriber's public methods for @Subscribe with one parameter that accepts the
 * event. It calls each match on the posting thread or, for MAIN mode, on the main looper.
 * getDefault lazily creates one shared bus; register and unregister guard the list with the bus's
 * own lock, which post also takes while it copies the list.
 */
package net.garrimex.core.util.bus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件总线：post 的事件交给已注册对象里参数类型相符的 @Subscribe 方法
 */
public class EventBus {
    private static EventBus defaultBus;
    private final List<Object> subscribers = new ArrayList<>();
    /**
     * Handler on the main looper, used only to move MAIN-mode deliveries off a background thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getDefault() {
        if (defaultBus == null) {
            defaultBus = new EventBus();
        }
        return defaultBus;
    }

    public synchronized void register(Object subscriber) {
        // Membership is by equals, so registering the same object twice leaves one entry, and it
        // receives each event once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        List<Object> targets;
        synchronized (this) {
            // Copied under the lock so a handler may register or unregister during dispatch
            // without disturbing this loop; such changes take effect from the next post.
            targets = new ArrayList<>(subscribers);
        }
        for (final Object subscriber : targets) {
            for (final Method method : subscriber.getClass().getMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                // isInstance accepts subclasses, so a method taking Object receives every event; a
                // null event matches no method.
                if (subscribe == null || method.getParameterTypes().length != 1
                        || !method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                // On the main thread a MAIN method runs at once, in order with POSTING ones; from
                // any other thread it is queued and runs after post returns.
                if (subscribe.threadMode() == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(method, subscriber, event);
                        }
                    });
                } else {
                    invoke(method, subscriber, event);
                }
            }
        }
    }

    private static void invoke(Method method, Object subscriber, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (Exception e) {
            // Any failure, including an exception thrown by the handler itself, surfaces as a
            // RuntimeException on the delivering thread; on the posting thread it stops the
            // remaining deliveries of this post.
            throw new RuntimeException("Could not dispatch " + event + " to " + subscriber, e);
        }
    }
}
