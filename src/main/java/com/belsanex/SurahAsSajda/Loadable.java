/*
 * NetworkTrackTask meets cancel through the cancel method it inherits from AsyncTask.
 */
package com.belsanex.SurahAsSajda;

/**
 * A running track info fetch, which the screens cancel.
 */
public interface Loadable {
    boolean cancel(boolean mayInterruptIfRunning);
}
