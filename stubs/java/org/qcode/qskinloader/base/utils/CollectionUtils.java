// Stand-in for QSkinLoader CollectionUtils: the empty-collection check the app uses.
package org.qcode.qskinloader.base.utils;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
