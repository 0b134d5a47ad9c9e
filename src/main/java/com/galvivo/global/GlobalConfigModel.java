/*
 * Parses the backend's key list into a map of ConfigBean by key; GlobalConfig holds one of these
 * and reads it through getValue and getConfig. Every value is kept as a string, so typed reads
 * parse that string again with Gson on each call.
 */
package com.galvivo.global;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's remote configuration: each key's value (JSON text) and version.
 */
public class GlobalConfigModel {

	public static class ConfigBean {
		private final String value;
		private final String version;

		public ConfigBean(String value, String version) {
			this.value = value;
			this.version = version;
		}

		public String getValue() {
			return value;
		}

		public String getVersion() {
			return version;
		}
	}

	private static final Gson gson = new Gson();

	private final Map<String, ConfigBean> configs = new HashMap<>();

	/**
	 * Reads the list the backend gives: [{"key": ..., "value": ..., "version": ...}, ...]; a value
	 * given as JSON rather than as JSON text is kept as its text.
	 */
	public static GlobalConfigModel parse(String json) {
		GlobalConfigModel model = new GlobalConfigModel();
		if (TextUtils.isEmpty(json)) {
			return model;
		}
		// Input that is not an array, or an item that is not an object, throws; GlobalConfig's
		// constructor catches this for the cached text.
		for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
			JsonObject item = element.getAsJsonObject();
			String key = text(item.get("key"));
			// Items without a key are skipped; a repeated key keeps the later item, as put
			// replaces the earlier bean.
			if (key != null) {
				model.configs.put(key, new ConfigBean(text(item.get("value")), text(item.get("version"))));
			}
		}
		return model;
	}

	private static String text(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		// Example: "abc" stays abc, 5 becomes "5", and {"a":1} is kept as its JSON text.
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public ConfigBean getConfigBean(String key) {
		return configs.get(key);
	}

	String getValue(String key) {
		ConfigBean bean = configs.get(key);
		return bean == null ? null : bean.getValue();
	}

	/**
	 * The value of key read as clazz; def when the key is absent or its value does not parse.
	 */
	public <T> T getConfig(String key, Class<T> clazz, T def) {
		String value = getValue(key);
		if (TextUtils.isEmpty(value)) {
			return def;
		}
		try {
			T result = gson.fromJson(value, clazz);
			return result == null ? def : result;
		} catch (Exception e) {
			return def;
		}
	}
}
