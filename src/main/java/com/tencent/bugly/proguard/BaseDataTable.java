/*
 * Empty abstract base type for data table classes; it declares no members.
 */
package com.tencent.bugly.proguard;

public abstract class BaseDataTable {
}
