/*
 * Fields are private with no setters or constructor, so only reflection, as a JSON reader uses,
 * can fill them; otherwise they stay null, 0 or false.
 */
package com.galvivo.danmu.model;

import java.util.ArrayList;

/**
 * Config "app.config.danmu": the third-party danmu host and cache time, the colours offered, the
 * play groups that show danmu, whether danmu come from the app's server, and the column indexes
 * of time, content and colour in a third-party danmu row.
 */
public class DanmuNetConfig {
	private String url;
	private int cacheTime;
	private ArrayList<String> colorList;
	private ArrayList<String> playGroup;
	private boolean serverFetch;
	private int danmuTimeIndex;
	private int danmuContentIndex;
	private int danmuColorIndex;

	public String getUrl() {
		return url;
	}

	public int getCacheTime() {
		return cacheTime;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's change shows to every later
	 * reader; null if never filled.
	 */
	public ArrayList<String> getColorList() {
		return colorList;
	}

	public ArrayList<String> getPlayGroup() {
		return playGroup;
	}

	public boolean getServerFetch() {
		return serverFetch;
	}

	public int getDanmuTimeIndex() {
		return danmuTimeIndex;
	}

	public int getDanmuContentIndex() {
		return danmuContentIndex;
	}

	public int getDanmuColorIndex() {
		return danmuColorIndex;
	}
}
