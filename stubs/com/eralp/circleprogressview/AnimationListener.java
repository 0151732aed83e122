// Stand-in (stubs/): written here for a library that no package registry serves; see README.md.
package com.eralp.circleprogressview;

/**
 * Stand-in (stubs/): listener of CircleProgressView's animation; onProgressChanged gets each
 * step's value, onAnimationEnd is called once the animation ends.
 */
public interface AnimationListener {
    void onAnimationEnd();

    void onProgressChanged(float value);
}
