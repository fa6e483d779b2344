/*
 * Small stand-in for FragmentAnimator of the Fragmentation library, which no package registry
 * serves. Written for this project from the calls its code makes.
 */
package me.yokeyword.fragmentation.anim;

/**
 * The fragment animations an activity picks (onCreateFragmentAnimator). SwipeBackActivity here
 * switches fragments without animation, so it holds nothing.
 */
public class FragmentAnimator {
}
