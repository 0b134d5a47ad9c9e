/*
 * Either method may arrive after a newer request, and the helper then ignores it.
 */
package com.galvivo.base;

/**
 * Result of one list page request.
 */
public interface INetworkRequestCallback {

    void onSuccess(String response);

    void onError(Throwable e);
}
