/*
 * Null-tolerant helpers for collections, built around small functional interfaces. forEach, size
 * and isEmpty treat a null collection as empty, filter copies the matching elements into a new
 * list, and groupBy puts elements into buckets by comparator equality.
 */
package com.galvivo.utils.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtil {

    public static <V> void forEach(Collection<V> collection, Callback<V> callback) {
        // A null collection does nothing; the callback is only called for the items that exist.
        if (collection == null) {
            return;
        }
        for (V item : collection) {
            callback.accept(item);
        }
    }

    public static int size(Collection<?> collection) {
        return collection != null ? collection.size() : 0;
    }


    /**
     * Returns a new ArrayList holding the matching elements in source order; source itself must
     * not be null.
     */
    public static <V> List<V> filter(List<V> source, Filter<V> filter) {
        List<V> tar = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            if (filter.test(source.get(i))) tar.add(source.get(i));
        }
        return tar;
    }

    /**
     * 组合方式规约转换：{@link Merger}
     */
    public interface MergeSorter<V, T> extends Merger<V, T>, Comparator<V> {
    }

    public interface Callback<V> {
        void accept(V v);
    }

    public interface Converter<V, T> {
    }

    public interface Merger<V, T> {
    }

    public interface Filter<V> {
        boolean test(V v);
    }

    public static boolean isEmpty(Collection<?> collection) {
        // A null collection counts as empty.
        return size(collection) <= 0;
    }


    /**
     * Each element joins the first group whose first element compares as 0 against it, or else
     * starts a new group, and groups keep the order they are met. For example, 1,4,2,5 compared by
     * n % 3 gives [[1,4],[2,5]].
     */
    public static <T> List<List<T>> groupBy(Collection<T> collection, Comparator<? super T> comparator) {
        List<List<T>> lists = new ArrayList<>();
        for (T t : collection) {

            boolean gorupped = false;
            for (List<T> list : lists) {
                if (comparator.compare(t, list.get(0)) != 0) continue;
                list.add(t);
                gorupped = true;
                break;
            }

            if (!gorupped) {
                List<T> group = new ArrayList<>();
                group.add(t);
                lists.add(group);
            }
        }
        return lists;
    }

}
