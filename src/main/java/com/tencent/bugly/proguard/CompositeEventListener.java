/*
 * Fans out OkHttp call lifecycle callbacks to a list of child EventListener instances, so several
 * observers can watch the same client. Each overridden callback walks the listeners from first to
 * last and passes its arguments on unchanged, so listeners see each event in registration order.
 * Listeners arrive through addListener, which skips duplicates, and the list is shared,
 * unsynchronized state that every event reads.
 */
package com.tencent.bugly.proguard;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/** Forwards every OkHttp event to all registered listeners. */
public class CompositeEventListener extends EventListener {
    /**
     * Held in registration order; because the field is public, code can add entries directly and
     * bypass the duplicate check in addListener.
     */
    public ArrayList<EventListener> listeners = new ArrayList<>();

    /**
     * contains compares with equals in a linear scan, so a listener registered twice still
     * receives each event once; a null argument is not rejected here and is stored like any other
     * entry.
     */
    public void addListener(EventListener eventListener) {
        if (!this.listeners.contains(eventListener)) {
            this.listeners.add(eventListener);
        }
    }

    @Override
    public void callEnd(Call call) {
        // The ArrayList iterator is fail-fast, so adding a listener while this loop runs, from
        // another thread or from inside a callback, throws ConcurrentModificationException;
        // register listeners before calls start.
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            // As in every callback here, a listener that throws ends the loop, so listeners after
            // it miss this event and the exception propagates back to OkHttp.
            iterator.next().callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // The same IOException instance is handed to every listener, unwrapped.
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().callFailed(call, ioe);
        }
    }

    @Override
    public void callStart(Call call) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().callStart(call);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().connectionReleased(call, connection);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> list) {
        // Every listener receives the same list reference, so a listener that modifies it changes
        // what later listeners see.
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().dnsEnd(call, domainName, list);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().dnsStart(call, domainName);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        // byteCount is passed through untouched; the composite neither sums nor checks it.
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().requestBodyStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // The same Request object reaches each listener in turn.
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().requestHeadersStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().responseBodyStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().responseHeadersStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        // Forwarding happens synchronously on the thread OkHttp calls from, so a slow listener
        // delays the call itself.
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        Iterator<EventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().secureConnectStart(call);
        }
    }
}
