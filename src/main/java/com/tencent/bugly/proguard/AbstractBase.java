/*
 * Empty abstract base class whose only member is a public no-argument constructor.
 */
package com.tencent.bugly.proguard;

public abstract class AbstractBase {
    public AbstractBase() {
    }
}
