// Stand-in (stubs/): the served library hides this class's setter, so it is written here; see README.md.
package com.bumptech.glide.t.l;

/**
 * Stand-in (stubs/): the recycled-state flag that a_2's pools set on each pooled item, true while it
 * sits in the pool and false once it is handed out. The library's own class has no public setter.
 */
public class c_2 {
    boolean recycled;

    public void b(boolean recycled) {
        this.recycled = recycled;
    }
}
