package com.google.gson;

/**
 * 类型适配器
 */
public abstract class q_2 {
}
