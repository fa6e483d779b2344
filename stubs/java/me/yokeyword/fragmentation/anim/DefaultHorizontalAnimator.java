/*
 * Small stand-in for DefaultHorizontalAnimator of the Fragmentation library, which no package
 * registry serves. Written for this project from the calls its code makes.
 */
package me.yokeyword.fragmentation.anim;

/**
 * Horizontal slide animations, taken from the platform's own anim resources.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {

    public DefaultHorizontalAnimator() {
        super(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
