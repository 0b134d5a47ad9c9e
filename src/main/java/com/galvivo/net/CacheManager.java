/*
 * Clears and measures the app's on-disk caches and creates OkHttp's HTTP cache. Each clear or size
 * method runs its file work in an Observable composed with RxTransformer.ioToMain and passes one
 * Long to OnCacheListener when a listener is given. The clear methods pass -1, and
 * getCacheInternalKb passes FileUtils.getFolderSize's result. createHttpCache and clearHttpCache
 * share the http_cache folder under the cache directory.
 */
package com.galvivo.net;

import android.content.Context;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.file.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;

import okhttp3.Cache;

public class CacheManager {
	public static void clearInternalCache(final OnCacheListener listener) {
		Observable.create(new ObservableOnSubscribe<Long>() {
			@Override
			public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
				// Empties the whole cache directory, which holds the http_cache and
				// image_manager_disk_cache folders the other methods clear.
				File cacheInFile = new File(GlobalApp.appContext.getCacheDir().toString());
				FileUtils.clearDir(cacheInFile);
				// Clear methods emit -1 in place of a size.
				emitter.onNext(-1L);
				emitter.onComplete();
			}
		}).compose(RxTransformer.ioToMain).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) throws Exception {
				if (listener != null) {
					listener.onResult(aLong);
				}
			}
		});
	}

	public static Cache createHttpCache() {
		// 设置缓存路径
		File cacheFile = new File(GlobalApp.appContext.getCacheDir().toString(), "http_cache");

		// The limit is 100 * 1024 * 1024 = 104,857,600 bytes, and OkHttp evicts entries beyond it.
		Cache cache = new Cache(cacheFile, 100 * 1024 * 1024);
		return cache;
	}

	public static void clearAppCache(final Context context, final OnCacheListener listener) {
		Observable.create(new ObservableOnSubscribe<Long>() {
			@Override
			public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
				// Targets the app's whole data directory /data/data/<package>/, not only its
				// cache, so files outside the cache folder are cleared too.
				String filePath = "/data/data/"
						+ context.getPackageName() + "/";
				File file = new File(filePath);
				FileUtils.clearDir(file);

				emitter.onNext(-1L);
				emitter.onComplete();
			}
		}).compose(RxTransformer.ioToMain).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) throws Exception {
				if (listener != null) {
					listener.onResult(aLong);
				}
			}
		});
	}

	/**
	 * 清除 HTTP 缓存
	 */
	public static void clearHttpCache(final OnCacheListener listener) {
		Observable.create(new ObservableOnSubscribe<Long>() {
			@Override
			public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
				File cacheInFile = new File(GlobalApp.appContext.getCacheDir().toString(), "http_cache");
				FileUtils.clearDir(cacheInFile);
				emitter.onNext(-1L);
				emitter.onComplete();
			}
		}).compose(RxTransformer.ioToMain).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) throws Exception {
				if (listener != null) {
					listener.onResult(aLong);
				}
			}
		});
	}

	public static void clearImageCache(final OnCacheListener listener) {
		Observable.create(new ObservableOnSubscribe<Long>() {
			@Override
			public void subscribe(ObservableEmitter<Long> emitter) throws Exception {

				File cacheInFile = new File(GlobalApp.appContext.getCacheDir().toString(), "image_manager_disk_cache");
				FileUtils.clearDir(cacheInFile);

				emitter.onNext(-1L);
				emitter.onComplete();
			}
		}).compose(RxTransformer.ioToMain).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) throws Exception {
				if (listener != null) {
					listener.onResult(aLong);
				}
			}
		});
	}

	/**
	 * The value from FileUtils.getFolderSize is passed on unchanged as kb.
	 */
	public static void getCacheInternalKb(final OnCacheListener listener) {
		Observable.create(new ObservableOnSubscribe<Long>() {
			@Override
			public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
				File fileInternalCache = new File(GlobalApp.appContext.getCacheDir().toString());
				long sizeKb = FileUtils.getFolderSize(fileInternalCache);
				emitter.onNext(sizeKb);
				emitter.onComplete();
			}
		}).compose(RxTransformer.ioToMain).subscribe(new Consumer<Long>() {
			          @Override
			          public void accept(Long aLong) throws Exception {
				          if (listener != null) {
					          listener.onResult(aLong);
				          }
			          }
		          });
	}
	/**
	 * Receives -1 after a clear, or the folder size from getCacheInternalKb, on the thread
	 * ioToMain observes on.
	 */
	public interface OnCacheListener {
		void onResult(long kb);
	}
}
