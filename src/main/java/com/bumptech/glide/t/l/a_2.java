package com.bumptech.glide.t.l;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
   /**
    * No-op resetter shared by every pool; the unchecked cast in c() works for any T because the
    * body never touches its argument.
    */
   private static final a_2.g<Object> a = new a_2.g<Object>() {
      public void a(Object object) {
      }
   };

   private static <T extends a_2.f> Pools.Pool<T> a(Pools.Pool<T> pool, a_2.d_2<T> factory) {
      return b(pool, factory, c());
   }

   private static <T> Pools.Pool<T> b(Pools.Pool<T> pool, a_2.d_2<T> factory, a_2.g<T> resetter) {
      return new a_2.e_2(pool, factory, resetter);
   }

   private static <T> a_2.g<T> c() {
      return (a_2.g<T>) a;
   }

   public static <T extends a_2.f> Pools.Pool<T> d(int size, a_2.d_2<T> factory) {
      return a(new Pools.SynchronizedPool(size), factory);
   }

   public static <T> Pools.Pool<List<T>> e() {
      return f(20);
   }

   /**
    * Lists are cleared before going back to the pool, so a list handed out again starts empty; e()
    * uses a size of 20.
    */
   public static <T> Pools.Pool<List<T>> f(int size) {
      return b(new Pools.SynchronizedPool(size), new a_2.d_2<List<T>>() {
         public List<T> a() {
            return new ArrayList();
         }
      }, new a_2.g<List<T>>() {
         public void a(List<T> list) {
            list.clear();
         }
      });
   }

   private static final class e_2<T> implements Pools.Pool<T> {
      private final a_2.d_2<T> a;
      private final Pools.Pool<T> c;
      private final a_2.g<T> b;

      e_2(Pools.Pool<T> pool, a_2.d_2<T> factory, a_2.g<T> resetter) {
         this.c = pool;
         this.a = factory;
         this.b = resetter;
      }

      /**
       * The resetter runs on every item before it is passed to c.release; for f items the e() flag is
       * set to true first.
       */
      public boolean release(T item) {
         if (item instanceof a_2.f) {
            ((a_2.f)item).e().b(true);
         }

         this.b.a(item);
         return this.c.release(item);
      }

      /**
       * A null from c.acquire() means the factory builds a fresh item, logged only when the FactoryPools
       * tag is loggable at verbose (2). f items get the flag set to false before being returned.
       */
      public T acquire() {
         Object created = this.c.acquire();
         Object result = created;
         if (created == null) {
            created = this.a.a();
            result = created;
            if (Log.isLoggable("FactoryPools", 2)) {
               StringBuilder message = new StringBuilder();
               message.append("Created new ");
               message.append(created.getClass());
               Log.v("FactoryPools", message.toString());
               result = created;
            }
         }

         if (result instanceof a_2.f) {
            ((a_2.f)result).e().b(false);
         }

         return (T) result;
      }
   }

   public interface d_2<T> {
      T a();
   }

   public interface f {
      c_2 e();
   }

   public interface g<T> {
      void a(T item);
   }
}
