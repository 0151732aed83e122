/*
 * Wraps an androidx Pools.Pool so that acquire never returns null and release always prepares an
 * item first. The public factories choose a SynchronizedPool of a given size and pass it to build,
 * which puts it inside a FactoryPool. On acquire, FactoryPool falls back to the Factory when the
 * inner pool is empty. On release, it runs the Resetter before handing the item back. For Poolable
 * items, both paths also flip the recycled flag on the item's StateVerifier, so misuse after
 * release can be caught.
 */
package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class ObjectPools {
   /**
    * No-op resetter shared by every pool; the unchecked cast in emptyResetter() works for any T
    * because the body never touches its argument.
    */
   private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
      public void reset(Object object) {
      }
   };

   /**
    * Poolable pools get the no-op resetter, so their items are only flagged on release, never
    * changed.
    */
   private static <T extends Poolable> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory) {
      return build(pool, factory, emptyResetter());
   }

   private static <T> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      return new FactoryPool<>(pool, factory, resetter);
   }

   private static <T> Resetter<T> emptyResetter() {
      return (Resetter<T>) EMPTY_RESETTER;
   }

   /**
    * SynchronizedPool keeps at most size released items; once it is full, release returns false
    * and the item is simply dropped.
    */
   public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
      return build(new Pools.SynchronizedPool<>(size), factory);
   }

   public static <T> Pools.Pool<List<T>> threadSafeList() {
      return threadSafeList(20);
   }

   /**
    * Lists are cleared before going back to the pool, so a list handed out again starts empty;
    * threadSafeList() uses a size of 20.
    */
   public static <T> Pools.Pool<List<T>> threadSafeList(int size) {
      return build(new Pools.SynchronizedPool<>(size), new Factory<List<T>>() {
         public List<T> create() {
            return new ArrayList<>();
         }
      }, new Resetter<List<T>>() {
         public void reset(List<T> list) {
            list.clear();
         }
      });
   }

   /**
    * FactoryPool adds no locking of its own; any thread safety comes from the wrapped pool.
    */
   private static final class FactoryPool<T> implements Pools.Pool<T> {
      private final Factory<T> factory;
      private final Pools.Pool<T> pool;
      private final Resetter<T> resetter;

      /**
       * All three collaborators are fixed here and never replaced, so one FactoryPool always uses
       * the same pool, factory and resetter.
       */
      FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
         this.pool = pool;
         this.factory = factory;
         this.resetter = resetter;
      }

      /**
       * The resetter runs on every item before it is passed to pool.release; Poolable items are
       * marked recycled first.
       */
      public boolean release(T item) {
         if (item instanceof Poolable) {
            ((Poolable)item).getVerifier().setRecycled(true);
         }

         this.resetter.reset(item);
         // The item has already been reset and flagged by this point, even if the inner pool
         // refuses it because it is full.
         return this.pool.release(item);
      }

      /**
       * A null from pool.acquire() means the factory builds a fresh item, logged only when the
       * FactoryPools tag is loggable at verbose. Poolable items are marked not recycled before
       * being returned.
       */
      public T acquire() {
         T result = this.pool.acquire();
         if (result == null) {
            result = this.factory.create();
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
               Log.v("FactoryPools", "Created new " + result.getClass());
            }
         }

         if (result instanceof Poolable) {
            ((Poolable)result).getVerifier().setRecycled(false);
         }

         return result;
      }
   }

   /**
    * Called only when the inner pool has nothing to give, so it runs at most once per acquire.
    */
   public interface Factory<T> {
      T create();
   }

   /**
    * The verifier must be the same object on every call, because acquire and release set its flag
    * through it.
    */
   public interface Poolable {
      StateVerifier getVerifier();
   }

   /**
    * Runs on every released item, whether or not the pool then keeps it.
    */
   public interface Resetter<T> {
      void reset(T item);
   }
}
