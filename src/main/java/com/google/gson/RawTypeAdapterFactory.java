package com.google.gson;

import com.google.gson.reflect.TypeToken;

/**
 * Single-method factory; create receives the gson instance and a type token.
 */
public interface RawTypeAdapterFactory {
  TypeAdapter create(Gson gson, TypeToken typeToken);
}
