/*
 * Thin lookup that hands a URL to the shared Aria download handler and returns the download entity
 * it keeps.
 */
package com.galvivo.db.service;

import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.download.aria.AriaDownloadHandler;

public class DownloadService {

    /**
     * The stored download of this URL, or null when the URL was never added as a download.
     */
    public static DownloadEntity getRecordByUrl(String url) {
        return AriaDownloadHandler.getInstance().getDownloadEntity(url);
    }
}
