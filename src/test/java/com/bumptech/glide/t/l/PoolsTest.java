package com.bumptech.glide.t.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The object pools of a_2: list pools hand lists back empty; factory pools build and flag their items. */
@RunWith(RobolectricTestRunner.class)
public class PoolsTest {
    static class Item implements a_2.f {
        final c_2 state = new c_2();

        public c_2 e() {
            return state;
        }
    }

    @Test
    public void listPoolsHandReleasedListsBackEmpty() {
        Pools.Pool<List<String>> pool = a_2.e();
        List<String> list = pool.acquire();
        list.add("x");
        assertTrue(pool.release(list));
        List<String> again = pool.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
    }

    @Test
    public void factoryPoolsBuildWhenEmptyAndFlagItemsOnAcquireAndRelease() {
        int[] built = {0};
        Pools.Pool<Item> pool = a_2.d(1, () -> {
            built[0]++;
            return new Item();
        });
        Item item = pool.acquire();
        assertEquals(1, built[0]);
        assertFalse(item.state.recycled);
        pool.release(item);
        assertTrue(item.state.recycled);
        assertSame(item, pool.acquire());
        assertFalse(item.state.recycled);
        assertEquals(1, built[0]);
    }
}
