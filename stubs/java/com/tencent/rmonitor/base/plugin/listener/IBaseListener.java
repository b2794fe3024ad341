// Stand-in for the monitor SDK's com.tencent.rmonitor.base.plugin.listener.IBaseListener (not served as a jar).
package com.tencent.rmonitor.base.plugin.listener;

/** Marker type of every listener the ListenerManager keeps. */
public interface IBaseListener {
}
