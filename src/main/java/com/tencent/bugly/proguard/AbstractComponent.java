/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.tencent.bugly.proguard;

public abstract class AbstractComponent {
}
