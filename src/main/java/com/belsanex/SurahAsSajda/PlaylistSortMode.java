/*
 * PlaylistBuilder.setSortMode accepts it and ignores it, keeping array order.
 */
package com.belsanex.SurahAsSajda;

public enum PlaylistSortMode {
    AUTOMATIC
}
