package com.google.gson;

/**
 * Single-method factory; a receives the gson instance and a type token.
 */
public interface r_2 {
  q_2 a(d_2 gson, com.google.gson.reflect.TypeToken typeToken);
}
