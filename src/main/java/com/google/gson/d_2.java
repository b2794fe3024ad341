package com.google.gson;

/**
 * JSON 转换器实例
 */
public final class d_2 {
}
