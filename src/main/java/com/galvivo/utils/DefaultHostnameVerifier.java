/*
 * Delegates each check to the verifier HttpsURLConnection returns at call time, so a later
 * setDefaultHostnameVerifier changes what this class accepts.
 */
package com.galvivo.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks the host name against the certificate as the platform's default verifier does.
 */
public class DefaultHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
