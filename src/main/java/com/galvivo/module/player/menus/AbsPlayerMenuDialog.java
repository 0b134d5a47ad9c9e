/*
 * DialogFragment base for player menus. onCreate drops the title, onCreateView builds a root frame
 * that dismisses on click with a dark frame inside for the subclass view, and onStart stretches
 * the window and clears its background so only those frames show.
 */
package com.galvivo.module.player.menus;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the player's menu dialogs: a full-screen see-through dialog with a dark panel at its
 * right edge (contentLayout) holding the menu's own view; a tap beside the panel closes it.
 * Menus give their view through createView or, under its other name, createContentView.
 */
public abstract class AbsPlayerMenuDialog extends DialogFragment {

    protected FrameLayout contentLayout;

    /**
     * Subclasses override either method; without an override both return null and the panel stays
     * empty.
     */
    protected View createView() {
        return createContentView();
    }

    protected View createContentView() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, to take effect.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss avoids an IllegalStateException when the click comes after
                // state was saved.
                dismissAllowingStateLoss();
            }
        });
        contentLayout = new FrameLayout(getContext());
        // Clickable so taps on the panel are consumed there instead of reaching the root's dismiss
        // listener.
        contentLayout.setClickable(true);
        // ARGB: alpha 0xE0 is 224 of 255, about 88% opaque black.
        contentLayout.setBackgroundColor(0xE0000000);
        root.addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        View content = createView();
        if (content != null) {
            contentLayout.addView(content);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog's window exists only after onCreateDialog, and its
        // default layout and themed background would otherwise stay.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
