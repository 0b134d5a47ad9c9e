/*
 * Uploads files through HttpFilePostRequester, with a path that turns a content Uri into a
 * resized, recompressed temporary image first. uploadImage calls compressAndUpload, which resolves
 * the file path and does the bitmap work on an io thread. It then builds the form file on the main
 * thread and passes it to uploadFile. Results return through OnHttpListener, and uploadImage
 * parses them into UploadResp.
 */
package com.galvivo.net;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.galvivo.exception.BaseException;
import com.galvivo.net.resp.UploadResp;
import com.galvivo.net.upload.FormFile;
import com.galvivo.net.upload.HttpFilePostRequester;
import com.galvivo.net.upload.IUploadListener;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.GsonHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseHttpService {

	/**
	 * The URL is built on ApiDnsManager.getMainHost(), not getUploadHost, followed by
	 * /api/upload/doUpload.do.
	 */
	public static void uploadFile(String dir, Map<String, String> extraParams, List<FormFile> files, IUploadListener uploadListener) {
		String uploadHost = ApiDnsManager.getMainHost();
		String url = uploadHost + "/api/upload/doUpload.do";
		HttpFilePostRequester.getInstance().upload(url, dir, extraParams, files, uploadListener);
	}

	/**
	 * 压缩图片并上传
	 */
	public static void compressAndUpload(final Map<String, String> extraParams, final double maxWidth, final int quality, Uri uri
			, final OnHttpListener<String> listener) {
		final String filePath = getFilePath(uri);
		Observable<File> observable = Observable.create(new ObservableOnSubscribe<File>() {
			@Override
			public void subscribe(ObservableEmitter<File> emitter) throws Exception {
				Bitmap b = BitmapFactory.decodeFile(filePath);

				DLog.debug("bmp before size=" + b.getByteCount());
				// Scaling keeps the aspect ratio, and the float cast avoids integer division:
				// 1024x768 with maxWidth 256 gives 256 * 0.75 = 192. With maxWidth 0 or below, the
				// size is kept.
				if (maxWidth > 0) {
					double maxHeight = maxWidth * (((float) b.getHeight()) / b.getWidth());
					b = BitmapUtils.scale(b, maxWidth, maxHeight);
				}

				b = BitmapUtils.compress(b, quality);

				DLog.debug("bmp after size=" + b.getByteCount());

				String outFile = BitmapUtils.saveToFile(b);
				emitter.onNext(new File(outFile));
				emitter.onComplete();
			}
		});

		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<File>() {
					@Override
					public void accept(File file) throws Exception {
						//UPLOAD
						List<FormFile> files = new ArrayList<>();
						String path = file.getPath();
						// The suffix, dot included, comes from the saved file's path (x.jpg gives
						// .jpg) and is appended to a fresh CommonUtils name. The path must contain
						// a dot, or substring throws.
						String suffix = path.substring(path.lastIndexOf("."), path.length());
						String name = CommonUtils.newFileName() + suffix;
						final File imageFile = new File(path);
						// The form field is "files", and an empty dir is passed to uploadFile.
						files.add(new FormFile(name, imageFile, "files"));
						uploadFile("", extraParams, files, new IUploadListener() {
							@Override
							public void onFailed(String e) {
								super.onFailed(e);
								// Upload failed.
								if (listener != null) {
									listener.handleError(new BaseException(e));
								}
							}

							@Override
							public void onSuccess(String response) {
								// The temporary file is deleted before the listener is told.
								// Anything thrown by the delete or by onData goes to handleError.
								try {
									FileUtils.deleteFile(imageFile);
									if (listener != null) {
										listener.onData(response);
									}
								} catch (Throwable e) {
									e.printStackTrace();
									if (listener != null) {
										listener.handleError(e);
									}
								}
							}
						});
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						if (listener != null) {
							listener.onError(throwable);
						}
					}
				});
	}

	/**
	 * Reads the _data column of the Uri's row. Any exception, such as a null cursor, falls back to
	 * the Uri's own path.
	 */
	private static String getFilePath(Uri uriImage) {
		String[] filePathColumn = {"_data"};

		try {
			Cursor cursor = GlobalApp.appContext.getContentResolver().query(uriImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String filePath = cursor.getString(columnIndex);
			cursor.close();

			return filePath;
		} catch (Exception e) {
			e.printStackTrace();
			return uriImage.getPath();
		}
	}

	/**
	 * Resizes to 256 px wide at quality 80 with no extra params. An empty response is reported as
	 * an error; otherwise it is parsed into UploadResp. listener must be non-null here.
	 */
	public static void uploadImage(Uri uri, final OnHttpListener<UploadResp>  listener) {
		compressAndUpload(null, 256, 80, uri, new OnHttpListener<String>() {
			@Override
			public void onData(String s) throws Throwable {
				if (TextUtils.isEmpty(s)) {
					listener.handleError(new BaseException("上传出错"));
					return;
				}

				UploadResp uploadResp = GsonHelper.getInstance().fromJson(s, UploadResp.class);
				listener.onData(uploadResp);
			}

			@Override
			public boolean handleError(Throwable e) {
				return listener.handleError(e);
			}
		});
	}
}
