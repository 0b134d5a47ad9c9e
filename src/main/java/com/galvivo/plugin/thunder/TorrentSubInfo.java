/*
 * Plain public fields, which stay 0 and null until they are set.
 */
package com.galvivo.plugin.thunder;

/**
 * One file inside a torrent.
 */
public class TorrentSubInfo {

    public String fileName;
    public int fileIndex;
}
