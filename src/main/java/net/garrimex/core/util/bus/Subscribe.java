/*
 * Marks a public one-argument method as an EventBus handler; RUNTIME retention is what lets
 * getAnnotation find it during post.
 */
package net.garrimex.core.util.bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记订阅方法：一个参数，参数类型即事件类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.POSTING;
}
