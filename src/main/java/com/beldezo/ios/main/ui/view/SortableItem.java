/*
 * Pairs a title with a separate sort key and orders items only by that key, ignoring case, so the
 * title plays no part in sorting.
 */
package com.beldezo.ios.main.ui.view;

public class SortableItem implements Comparable {
    private final String sortKey;
    private final String title;

    public SortableItem(final String title, final String sortKey){
        this.title = title;
        this.sortKey = sortKey;
    }

    public int compareBySortKey(final SortableItem item){
        return this.sortKey.compareToIgnoreCase(item.getSortKey());
    }

    public String getTitle() {
        return title;
    }

    public String getSortKey() {
        return sortKey;
    }

    @Override
    public int compareTo(Object another) {
        // The argument is cast, so comparing with a non-SortableItem throws ClassCastException.
        return compareBySortKey((SortableItem) another);
    }
}
