/*
 * Describes one dependency on a class as an immutable value: the class plus required and direct
 * flags kept as ints. The only factory, required, sets required to 1 and direct to 0, which the
 * getters report as required and direct. Equality and hashing cover all three fields.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

public final class Dependency {
   private final Class<?> anInterface;
   private final int required;
   private final int direct;

   private Dependency(Class<?> anInterface, int required, int direct) {
      // A null class fails here through Preconditions, rather than later in equals or hashCode.
      this.anInterface = Preconditions.checkNotNull(anInterface, "Null dependency anInterface.");
      this.required = required;
      this.direct = direct;
   }

   public static Dependency required(Class<?> anInterface) {
      return new Dependency(anInterface, 1, 0);
   }

   public final Class<?> getInterface() {
      return this.anInterface;
   }

   public final boolean isRequired() {
      return this.required == 1;
   }

   public final boolean isDirect() {
      return this.direct == 0;
   }

   @Override
   public final boolean equals(Object other) {
      if(!(other instanceof Dependency)) {
         return false;
      } else {
         Dependency dependency = (Dependency)other;
         // Classes are compared by reference, not with equals.
         return this.anInterface == dependency.anInterface && this.required == dependency.required && this.direct == dependency.direct;
      }
   }

   @Override
   public final int hashCode() {
      return (this.required ^ (this.anInterface.hashCode() ^ 1000003) * 1000003) * 1000003 ^ this.direct;
   }

   @Override
   public final String toString() {
      return (new StringBuilder("Dependency{anInterface=")).append(this.anInterface).append(", required=").append(this.required == 1).append(", direct=").append(this.direct == 0).append("}").toString();
   }
}
