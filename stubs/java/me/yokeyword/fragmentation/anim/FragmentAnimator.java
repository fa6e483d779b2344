/*
 * Small stand-in for FragmentAnimator of the Fragmentation library, which no package registry
 * serves. Written for this project from the calls its code makes.
 */
package me.yokeyword.fragmentation.anim;

/**
 * The enter and exit animations (anim resource ids) an activity picks for its fragments.
 */
public class FragmentAnimator {
    protected int enter;
    protected int exit;

    public FragmentAnimator(int enter, int exit) {
        this.enter = enter;
        this.exit = exit;
    }
}
