/*
 * Serves string-keyed configuration values from a concurrent map that is copied from a source map
 * at construction. The typed getters read the raw string and convert it, falling back to the
 * caller's default when the key is missing or, for doubles, when the value is empty or unparsable.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigMap implements ConfigSource
{
	public ConcurrentHashMap map;

	public ConfigMap(Map source)
	{
		// For a null or empty source the map stays null, and every lookup then returns null or the
		// default.
		if (source != null && !source.isEmpty())
		{
			this.map = new ConcurrentHashMap();
			Iterator iterator = source.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry)iterator.next();
				// Keys and values are cast to String, so a non-string entry throws
				// ClassCastException, and ConcurrentHashMap rejects null keys or values.
				this.map.put((String)entry.getKey(), (String)entry.getValue());
			}
		}
	}

	public final String getValue(String key)
	{
		// A null or empty key returns null before the map is touched.
		if (TextUtils.isEmpty(key))
			return null;
		if (this.map != null)
			return (String)this.map.get(key);
		return null;
	}

	@Override
	public Set getKeys()
	{
		if (this.map == null)
			return null;
		// keySet() is called through AbstractMap so it returns a plain Set
		return ((AbstractMap)this.map).keySet();
	}

	@Override
	public List getList(String key, List defaultValue)
	{
		String value = getValue(key);
		if (value == null)
			return defaultValue;
		return JsonListParser.parseList(value);
	}

	@Override
	public double getDouble(String key, double defaultValue) {
		String value = getValue(key);
		// An empty value counts as absent here, while getString returns it unchanged; for example,
		// "abc" fails parsing and yields defaultValue.
		if (!TextUtils.isEmpty(value))
			try {
				return Double.parseDouble(value);
			}
			catch (Throwable ignored)
			{
			}
		return defaultValue;
	}

	@Override
	public String getString(String key, String defaultValue) {
		String value = getValue(key);
		if (value == null)
			return defaultValue;
		return value;
	}
}
