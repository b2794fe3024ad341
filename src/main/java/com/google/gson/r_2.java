package com.google.gson;

/**
 * Single-method factory; a receives the gson instance and a type token.
 */
public interface r_2 {
  q_2 a(d_2 gson, C2.a_2 typeToken);
}
