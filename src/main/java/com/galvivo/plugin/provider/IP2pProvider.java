/*
 * A contract that turns a source url into a play url in two ways, with stop for one url and a
 * shutdown call.
 */
package com.galvivo.plugin.provider;

/**
 * P2P streaming component.
 */
public interface IP2pProvider {

    String getPlayUrl(String url);

    String getPlayUrlNoServer(String url);

    void setTrackerUrl(String trackerUrl);

    void stop(String url);

    void shutdown();
}
