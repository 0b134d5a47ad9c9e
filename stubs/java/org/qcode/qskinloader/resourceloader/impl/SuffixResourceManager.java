// Stand-in for QSkinLoader SuffixResourceManager: only the day-mode skin suffix the app sets.
package org.qcode.qskinloader.resourceloader.impl;

public class SuffixResourceManager {

    public static String mDayModelSkinSuffix;
}
