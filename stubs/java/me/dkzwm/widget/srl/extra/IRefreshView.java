/*
 * Small stand-in for IRefreshView of the SmoothRefreshLayout library, which no package registry
 * serves. Written for this project from the calls its code makes.
 */
package me.dkzwm.widget.srl.extra;

import android.view.View;

/**
 * A refresh header: the view SmoothRefreshLayout shows while the list is pulled and refreshing.
 */
public interface IRefreshView {
    View getView();
}
