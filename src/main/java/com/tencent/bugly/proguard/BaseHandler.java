/*
 * Abstract type joining BaseTask and Reporter without declaring any members of its own.
 */
package com.tencent.bugly.proguard;

public abstract class BaseHandler extends BaseTask implements Reporter {
}
