// Stand-in for the monitor SDK's com.tencent.bugly.common.util.ClassUtil (not served as a jar).
package com.tencent.bugly.common.util;

public class ClassUtil {
    /** True when obj's class, or one of its superclasses, has the given name (no class is loaded). */
    public static boolean objectIsInstanceClass(Object obj, String className) {
        for (Class<?> c = obj == null ? null : obj.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
