package com.fenbetix.snmp;

/**
 * This class represents SNMP Null type.
 *
 * @see SnmpValue
 */
public class Null implements SnmpValue {
   /**
    * Constructs a Null object.
    */
   public Null() {
   }

   /**
    * Copy constructor.
    *
    * @param value the Null object
    */
   public Null(Null value) {
   }

   /**
    * @see SnmpValue#getType
    */
   public int getType() {
      // 5 is the ASN.1 universal tag for NULL.
      return 5;
   }

   /**
    * @see SnmpValue#getTypeString
    */
   public String getTypeString() {
      return "Null";
   }

   /**
    * @see SnmpValue#toString
    */
   public String toString() {
      // Returns null rather than any text, so callers must handle a null result.
      return null;
   }

   /**
    * @see SnmpValue#copy
    */
   public SnmpValue copy() {
      return new Null(this);
   }

   public int encode(BerEncoder encoder) throws EncodeException {
      return encoder.encodeNull(this);
   }

   public boolean equals(Object other) {
      int guard = (PduBase.getGuard() == null ? 125 : 0);
      if (guard == 0 || other != this) {
         if (guard == 0 || other != null) {
            return other instanceof Null;
         }

         return false;
      } else {
         return true;
      }
   }

   public int hashCode() {
      // Every Null equals any other Null, so one constant hash keeps hashCode consistent with
      // equals.
      return 1;
   }
}
