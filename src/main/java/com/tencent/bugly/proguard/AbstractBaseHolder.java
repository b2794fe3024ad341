/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.tencent.bugly.proguard;

public abstract class AbstractBaseHolder {
}
