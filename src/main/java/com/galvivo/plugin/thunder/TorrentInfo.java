/*
 * A plain holder; subFileInfos is null until it is filled, so check it before iterating.
 */
package com.galvivo.plugin.thunder;

/**
 * The files of a torrent.
 */
public class TorrentInfo {

    public TorrentSubInfo[] subFileInfos;
}
