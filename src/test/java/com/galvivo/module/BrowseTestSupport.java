/*
 * Test helpers that read a RecyclerView's RecyclerAdapter data as DramaBean names or as a count.
 * They also search a view tree depth first for the first view of a given type, optionally one
 * showing a given text. Both finders share one private recursive search that takes a match
 * predicate.
 */
package com.galvivo.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.DramaBean;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Shared steps of the browse tests: the drama names and count a card list holds, and the view
 * showing a text or of a type.
 */
public final class BrowseTestSupport {

    private BrowseTestSupport() {
    }

    /**
     * The names of the dramas a card list holds, in order.
     */
    public static List<String> names(RecyclerView recyclerView) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data rather than the laid-out rows, so off-screen items are
        // included. An item whose data is not a DramaBean makes the cast throw.
        for (CardItemData item : ((RecyclerAdapter) recyclerView.getAdapter()).getData()) {
            names.add(((DramaBean) item.getData()).getName());
        }
        return names;
    }

    public static int count(RecyclerView recyclerView) {
        return ((RecyclerAdapter) recyclerView.getAdapter()).getData().size();
    }

    /**
     * The first view under root that shows this text (depth first), or null.
     */
    public static TextView findText(View root, String text) {
        // contentEquals compares the characters of whatever CharSequence getText returns, so
        // styled text matches the same plain string.
        return first(root, TextView.class, view -> text.contentEquals(view.getText()));
    }

    /**
     * The first view under root of this type (depth first), or null.
     */
    public static <T extends View> T first(View root, Class<T> type) {
        return first(root, type, view -> true);
    }

    private static <T extends View> T first(View root, Class<T> type, Predicate<T> match) {
        // The search is pre-order: the root is tested before its children, so an outer match wins
        // over a match nested inside it.
        if (type.isInstance(root) && match.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are searched from first to last, and the first hit stops the walk.
                T found = first(group.getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
