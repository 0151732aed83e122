package com.bumptech.glide.t.l;

import android.util.Log;

import b.h.m.h;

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

   private static <T extends a_2.f> b.h.m.f<T> a(b.h.m.f<T> pool, a_2.d_2<T> factory) {
      return b(pool, factory, c());
   }

   private static <T> b.h.m.f<T> b(b.h.m.f<T> pool, a_2.d_2<T> factory, a_2.g<T> resetter) {
      return new a_2.e_2(pool, factory, resetter);
   }

   private static <T> a_2.g<T> c() {
      return (a_2.g<T>) a;
   }

   public static <T extends a_2.f> b.h.m.f<T> d(int size, a_2.d_2<T> factory) {
      return a(new h(size), factory);
   }

   public static <T> b.h.m.f<List<T>> e() {
      return f(20);
   }

   /**
    * Lists are cleared before going back to the pool, so a list handed out again starts empty; e()
    * uses a size of 20.
    */
   public static <T> b.h.m.f<List<T>> f(int size) {
      return b(new h(size), new a_2.d_2<List<T>>() {
         public List<T> a() {
            return new ArrayList();
         }
      }, new a_2.g<List<T>>() {
         public void a(List<T> list) {
            list.clear();
         }
      });
   }

   private static final class e_2<T> implements b.h.m.f<T> {
      private final a_2.d_2<T> a;
      private final b.h.m.f<T> c;
      private final a_2.g<T> b;

      e_2(b.h.m.f<T> pool, a_2.d_2<T> factory, a_2.g<T> resetter) {
         this.c = pool;
         this.a = factory;
         this.b = resetter;
      }

      /**
       * The resetter runs on every item before it is passed to c.a; for f items the e() flag is
       * set to true first.
       */
      public boolean a(T item) {
         if (item instanceof a_2.f) {
            ((a_2.f)item).e().b(true);
         }

         this.b.a(item);
         return this.c.a(item);
      }

      /**
       * A null from c.b() means the factory builds a fresh item, logged only when the FactoryPools
       * tag is loggable at verbose (2). f items get the flag set to false before being returned.
       */
      public T b() {
         Object created = this.c.b();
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
