/*
 * One GlobalConfigModel, swapped whole, is what every getter reads. The constructor seeds it from
 * the cached text; loadConfig fetches on the io scheduler and, on a code-200 reply with data,
 * replaces the model, rewrites the cache and then calls PageCacheConfigManager.loadCacheConfig.
 * Readers on other threads see the new model through the volatile field, and getInstance's locked
 * second check builds only one instance.
 */
package com.galvivo.global;

import android.text.TextUtils;
import android.util.Log;

import com.galvivo.net.BaseApiService;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.utils.global.MMKVTools;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * The app's remote configuration, loaded from the backend and cached (MMKV), read by key.
 * Values are JSON text; each getter returns its default when the key is absent or unreadable.
 */
public class GlobalConfig {

	private static final String TAG = "GlobalConfig";
	private static final String CACHE_KEY = "KEY_GLOBAL_CONFIG";
	private static final String CONFIG_URL = "api/v1/config/getList";

	public interface OnConfigListener {
		Object onConfig(GlobalConfigModel.ConfigBean bean);
	}

	private static final Gson gson = new Gson();
	private static volatile GlobalConfig instance;

	private volatile GlobalConfigModel model;

	private GlobalConfig() {
		try {
			// An empty cache gives an empty model; unreadable cached text falls to the catch and
			// also leaves an empty model.
			model = GlobalConfigModel.parse(MMKVTools.getInstance().getString(CACHE_KEY, ""));
		} catch (Exception e) {
			model = new GlobalConfigModel();
		}
	}

	public static GlobalConfig getInstance() {
		if (instance == null) {
			synchronized (GlobalConfig.class) {
				if (instance == null) {
					instance = new GlobalConfig();
				}
			}
		}
		return instance;
	}

	public static GlobalConfig get() {
		return getInstance();
	}

	public static GlobalConfigModel getModel() {
		return getInstance().model;
	}

	/**
	 * Loads the configuration from the backend; on success it replaces the one in use and the
	 * cache.
	 */
	public void loadConfig() {
		loadConfig(null, null);
	}

	/**
	 * Loads the configuration from the backend, then hands the bean of key to the listener (not
	 * called when the key is absent).
	 */
	public void getConfigAsync(final String key, final OnConfigListener listener) {
		loadConfig(key, listener);
	}

	private void loadConfig(final String key, final OnConfigListener listener) {
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Cache-Control", "no-cache");
		BaseApiService.getInstance().request(CONFIG_URL, headers, new HashMap<String, String>())
				.subscribeOn(Schedulers.io())
				.subscribe(body -> {
					JsonObject result = JsonParser.parseString(body).getAsJsonObject();
					// A missing code or a body that is not a JSON object throws here; RxJava hands
					// that throw to the error consumer, which logs it and leaves the model as it
					// was.
					if (result.get("code").getAsInt() != 200 || !result.has("data")) {
						Log.e(TAG, "config load failed: " + body);
						return;
					}
					String data = result.get("data").toString();
					// Swapped before the listener runs, so model.getConfigBean(key) reads the
					// values just fetched.
					model = GlobalConfigModel.parse(data);
					MMKVTools.getInstance().putString(CACHE_KEY, data);
					PageCacheConfigManager.INSTANCE.loadCacheConfig();
					if (listener != null && key != null && model.getConfigBean(key) != null) {
						// Runs on the io thread, since nothing moves delivery to the main thread;
						// UI work in the listener must switch threads itself.
						listener.onConfig(model.getConfigBean(key));
					}
				}, throwable -> Log.e(TAG, "config load failed", throwable));
	}

	/**
	 * The value of key as one clazz object, or as a list of clazz when the value is a JSON array.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getConfig(String key, Class<?> clazz, Object def) {
		String value = model.getValue(key);
		if (TextUtils.isEmpty(value)) {
			return (T) def;
		}
		try {
			JsonElement element = JsonParser.parseString(value);
			// A JSON array becomes a List of clazz, any other value one clazz object; a null
			// result or a parse error gives def.
			Object result = element.isJsonArray()
					? gson.fromJson(element, TypeToken.getParameterized(List.class, clazz).getType())
					: gson.fromJson(element, clazz);
			return (T) (result == null ? def : result);
		} catch (Exception e) {
			return (T) def;
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getObject(String key, Class<T> clazz, Object def) {
		// Uses the model's reader, which never builds a list, with null as its default, so def
		// covers a missing, unreadable or null value.
		T result = model.getConfig(key, clazz, null);
		return result == null ? (T) def : result;
	}

	public <T> List<T> getList(String key, Class<T> clazz, List<T> def) {
		String value = model.getValue(key);
		if (TextUtils.isEmpty(value)) {
			return def;
		}
		try {
			List<T> result = gson.fromJson(value, TypeToken.getParameterized(List.class, clazz).getType());
			return result == null ? def : result;
		} catch (Exception e) {
			return def;
		}
	}

	public <T> List<T> getConfigList(String key, Class<T> clazz, List<T> def) {
		return getList(key, clazz, def);
	}

	public String getString(String key, String def) {
		String value = model.getValue(key);
		// Only a missing key gives def; an empty stored string is returned as it is.
		return value == null ? def : value;
	}

	public int getInt(String key, int def) {
		try {
			// Example: " 42 " gives 42; a missing key throws on trim and "4.5" fails to parse,
			// both giving def.
			return Integer.parseInt(model.getValue(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public boolean getBoolean(String key, boolean def) {
		String value = model.getValue(key);
		// Case is ignored, so "TRUE" gives true; anything else, "1" or a missing key included,
		// gives def.
		if ("true".equalsIgnoreCase(value)) {
			return true;
		}
		if ("false".equalsIgnoreCase(value)) {
			return false;
		}
		return def;
	}
}
