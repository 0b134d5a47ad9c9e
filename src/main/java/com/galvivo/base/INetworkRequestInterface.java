/*
 * Lets a list fetch its pages by its own means; the helper stays loading until the callback
 * answers.
 */
package com.galvivo.base;

import java.util.Map;

/**
 * Performs a list page request; a list helper uses the API service unless one is set.
 */
public interface INetworkRequestInterface {

    void request(String url, Map<String, String> headers, Map<String, String> params, INetworkRequestCallback callback);
}
