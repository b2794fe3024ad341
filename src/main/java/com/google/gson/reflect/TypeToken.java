package com.google.gson.reflect;

/**
 * 类型标记
 */
public class TypeToken {
}
