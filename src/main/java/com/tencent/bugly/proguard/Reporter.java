/*
 * A marker interface with no methods of its own.
 */
package com.tencent.bugly.proguard;

public interface Reporter {
}
