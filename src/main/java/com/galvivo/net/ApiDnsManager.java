/*
 * Resolves API host names. Each getter returns its public static override when that is non-empty,
 * else the matching NetConfig default. getCdnHost has no such check and returns NetConfig.cdnHost.
 */
package com.galvivo.net;

import android.text.TextUtils;

public class ApiDnsManager {

	public static String mainHost;
	public static String uploadHost;
	public static String backupHost;
	public static String cdnHost;


	public static String getMainHost() {
		if (TextUtils.isEmpty(mainHost)) {
			return NetConfig.defaultMainHost;
		}

		return mainHost;
	}

	public static String getUploadHost() {
		if (TextUtils.isEmpty(uploadHost)) {
			return NetConfig.defaultUploadHost;
		}

		return uploadHost;
	}

	public static String getCdnHost() {
		return NetConfig.cdnHost;
	}

	public static String getBackupHost() {
		if (TextUtils.isEmpty(backupHost)) {
			return NetConfig.defaultBackupHost;
		}

		return backupHost;
	}
}
