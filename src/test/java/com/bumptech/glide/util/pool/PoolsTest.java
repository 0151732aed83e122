/*
 * Checks ObjectPools through two pools. One is a list pool, whose released list comes back as the
 * same object and empty. The other is a one-slot factory pool: its factory runs only when the pool
 * is empty, and its StateVerifier flag is turned on by release and off again by acquire.
 */
package com.bumptech.glide.util.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** ObjectPools: list pools hand lists back empty; factory pools build and flag their items. */
@RunWith(RobolectricTestRunner.class)
public class PoolsTest {
    /**
     * A minimal Poolable whose verifier is exposed directly, so the test can query the recycled
     * flag.
     */
    static class Item implements ObjectPools.Poolable {
        final StateVerifier state = StateVerifier.newInstance();

        public StateVerifier getVerifier() {
            return state;
        }
    }

    @Test
    public void listPoolsHandReleasedListsBackEmpty() {
        Pools.Pool<List<String>> pool = ObjectPools.threadSafeList();
        List<String> list = pool.acquire();
        list.add("x");
        assertTrue(pool.release(list));
        List<String> again = pool.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
    }

    @Test
    public void factoryPoolsBuildWhenEmptyAndFlagItemsOnAcquireAndRelease() {
        // A one-element array lets the lambda count how many times the factory ran.
        int[] built = {0};
        Pools.Pool<Item> pool = ObjectPools.threadSafe(1, () -> {
            built[0]++;
            return new Item();
        });
        Item item = pool.acquire();
        assertEquals(1, built[0]);
        item.state.throwIfRecycled();
        pool.release(item);
        // After release, the flag is set, so throwIfRecycled must throw.
        assertThrows(IllegalStateException.class, item.state::throwIfRecycled);
        // The one slot holds the released item, so acquire hands back that same item and leaves
        // the factory count at 1.
        assertSame(item, pool.acquire());
        item.state.throwIfRecycled();
        assertEquals(1, built[0]);
    }
}
