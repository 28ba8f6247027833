/*
 * Loading and expanding each have in-progress, success, error and cancelled values; saving has all
 * but cancelled.
 */
package com.belsanex.SurahAsSajda;

/**
 * Status of the playlist managers, kept in their preferences and sent with their broadcasts.
 */
public enum PlaylistManagerStatus {
    UNKNOWN,
    LOADING,
    FRESH,
    STALE,
    NOT_FOUND,
    ERROR_LOADING,
    CANCELLED_LOADING,
    EXPANDING,
    EXPANDED,
    ERROR_EXPANDING,
    CANCELLED_EXPANDING,
    SAVING,
    SAVED,
    ERROR_SAVING
}
