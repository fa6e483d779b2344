/*
 * Small stand-in for SwipeBackLayout of the Fragmentation library, which no package registry
 * serves. Written for this project from the calls its code makes.
 */
package me.yokeyword.fragmentation_swipeback;

/**
 * Holds the edge a swipe-back must start from: 1 left, 2 right, 3 either.
 * SwipeBackActivity does the tracking.
 */
public class SwipeBackLayout {
    int edgeOrientation = 1;

    public void setEdgeOrientation(int orientation) {
        edgeOrientation = orientation;
    }
}
