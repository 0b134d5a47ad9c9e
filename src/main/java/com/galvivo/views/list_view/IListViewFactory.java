/*
 * Interface a list calls to build one AbsListItemView for each item type it shows.
 */
package com.galvivo.views.list_view;

/**
 * Makes the item view for a list item type.
 */
public interface IListViewFactory {

    AbsListItemView createListItemView(int itemType);
}
