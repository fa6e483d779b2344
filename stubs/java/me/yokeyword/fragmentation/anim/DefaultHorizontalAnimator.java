/*
 * Small stand-in for DefaultHorizontalAnimator of the Fragmentation library, which no package
 * registry serves. Written for this project from the calls its code makes.
 */
package me.yokeyword.fragmentation.anim;

/**
 * The horizontal slide choice; see FragmentAnimator.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {
}
