/*
 * Probes candidate hosts one at a time with an HTTP GET on a background thread. The first host
 * that returns a non-null body is written to a static host field of ApiDnsManager and to shared
 * preferences, under a key chosen by domainIndex. Start it with start() so that run() and its
 * blocking requests execute on the new thread.
 */
package com.galvivo.utils;

import com.galvivo.net.ApiDnsManager;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.net.HttpHelper;

import java.util.List;

public class DomainChecker extends Thread {
    private List<String> urls;
    private int domainIndex;
    private String logTag;

    /**
     * Checks the urls in order and saves the first that answers as the host of domainIndex.
     */
    public DomainChecker(List<String> urls, int domainIndex, String logTag) {
        this.urls = urls;
        this.domainIndex = domainIndex;
        this.logTag = logTag;
    }

    /**
     * Any non-null response counts as available, whatever its content; a null from HttpHelper.get
     * marks the host unavailable.
     */
    private boolean isDomainAvailable(String url) {
        Object body = HttpHelper.get(url, null);
        boolean available = true;

        if (body == null) {
            available = false;
        }

        DLog.d(logTag, url + "  available=" + available);
        return available;
    }

    /**
     * Only the probe uses the slash: a url "x" is checked as "x/", while saveDomain stores "x".
     */
    private String withTrailingSlash(String url) {
        return url + "/";
    }

    private void saveDomain(String domain) {
        // Indexes 0 to 3 select the main, backup, upload and CDN slots; any other index saves
        // nothing.
        switch (domainIndex) {
            case 0:
                ApiDnsManager.mainHost = domain;
                DefaultSPTools.getInstance().putString("config_domain_data", domain);
                break;
            case 1:
                ApiDnsManager.backupHost = domain;
                DefaultSPTools.getInstance().putString("config_domain_statistic", domain);
                break;
            case 2:
                ApiDnsManager.uploadHost = domain;
                DefaultSPTools.getInstance().putString("config_domain_other", domain);
                break;
            case 3:
                ApiDnsManager.cdnHost = domain;
                DefaultSPTools.getInstance().putString("config_domain_res", domain);
                break;
        }
    }

    @Override
    public void run() {
        super.run();
        // A null or empty list returns at once, leaving the current host and stored value
        // unchanged.
        if (urls == null || urls.isEmpty()) {
            return;
        }

        // If no host answers, the loop ends without saving anything.
        for (int i = 0; i < urls.size(); i++) {
            boolean available = isDomainAvailable(withTrailingSlash(urls.get(i)));
            if (available) {
                saveDomain(urls.get(i));
                break;
            }
        }
    }
}
