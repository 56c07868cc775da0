/*
 * Describes one expected XML element: the names it may appear under, whether it is optional, and
 * the ID that getID returns.
 */
package com.solnero.asn1j.runtime;

public class Asn1XerElemInfo
{
   String[] names;
   boolean optional;
   int elemId;

   public Asn1XerElemInfo(String[] names, boolean optional, int elemId) {
      this.names = names;
      this.optional = optional;
      this.elemId = elemId;
   }

   public boolean isOptional() {
      return optional;
   }

   /**
    * Exact, case-sensitive scan over names; an empty names array matches nothing.
    */
   public boolean matches(String name) {
      for (int i = 0; i < names.length; i++) {
         if (names[i].equals(name))
            return true;
      }
      return false;
   }

   public int getID() {
      return elemId;
   }

}
