/*
 * Abstract holder whose level, as reported through LevelProvider, is the int given at
 * construction, which never changes.
 */
package com.tencent.bugly.proguard;

public abstract class ValueHolderBase implements LevelProvider {
    public final int value;

    public ValueHolderBase(int value) {
        this.value = value;
    }

    @Override
    public int getLevel() {
        return this.value;
    }
}
