package com.tencent.bugly.proguard;

/**
 * Builds monitors and handlers by name. A null result means the name is not handled.
 */
public interface MonitorFactory {
	public MemoryCheckConfig createMonitor(String name);
	public MemoryFilter createHandler(String name);
}
