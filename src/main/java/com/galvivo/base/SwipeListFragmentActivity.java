package com.galvivo.base;

/**
 * A swipe-to-close card list activity for list screens hosted like fragments.
 */
public abstract class SwipeListFragmentActivity extends SwipeListActivity {
}
