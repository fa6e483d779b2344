/*
 * Small stand-in for RefreshingListenerAdapter of the SmoothRefreshLayout library, which no
 * package registry serves. Written for this project from the calls its code makes.
 */
package me.dkzwm.widget.srl;

/**
 * Told when a pull starts a refresh; override what you need.
 */
public class RefreshingListenerAdapter {

    /** @param isRefresh true for a pull from the top */
    public void onRefreshBegin(boolean isRefresh) {
    }
}
