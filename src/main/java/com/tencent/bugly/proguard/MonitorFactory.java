/*
 * Contract for building a PluginConfig and a ConfigHandler from a name.
 */
package com.tencent.bugly.proguard;

public interface MonitorFactory {
	public PluginConfig createMonitor(String name);
	public ConfigHandler createHandler(String name);
}
