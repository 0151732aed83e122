// Stand-in (stubs/): written here for a library that no package registry serves; see README.md.
package com.eralp.circleprogressview;

/**
 * Stand-in (stubs/): listener of CircleProgressView's animation; b gets each step's value, a is
 * called once the animation ends.
 */
public interface a_2 {
    void a();

    void b(float value);
}
