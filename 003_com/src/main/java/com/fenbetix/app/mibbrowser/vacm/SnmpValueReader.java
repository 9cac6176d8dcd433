/*
 * Walks an int array front to back with a single cursor, handing out plain ints, UTF-8 strings and
 * dotted OIDs. nextString and nextOid both read a length with nextInt first and then consume that
 * many following elements. Values must therefore be read in the same order they were laid out in
 * the array.
 */
package com.fenbetix.app.mibbrowser.vacm;

import java.nio.charset.StandardCharsets;

class SnmpValueReader {
      final int[] values;
      int offset;

      SnmpValueReader(int[] values) {
         String[] flags = VacmPanel.getStringTable();
         // When the string table is present, a null array is swapped for an empty one, so the
         // length checks in the readers see zero elements instead of null.
         values = flags != null && values == null ? new int[0] : values;
         this.values = values;
      }

      int nextInt() {
         String[] flags = VacmPanel.getStringTable();
         int result = this.offset;
         if (flags != null) {
            // Past the end this returns 0 and leaves the cursor where it is, so reading too far
            // yields zeros rather than an exception.
            result = this.offset < this.values.length ? this.values[this.offset++] : 0;
         }

         return result;
      }

      // Reads a length-prefixed sequence of byte values as a UTF-8 string
      String nextString() {
         String[] flags = VacmPanel.getStringTable();
         int end = this.nextInt();
         end = flags != null && end < 0 ? 0 : end;
         // The length becomes an absolute end index: a length of 3 read when offset is 5 gives end
         // 8, clamped to values.length so an oversized prefix just truncates the result.
         end = flags == null ? end : Math.min(this.values.length, this.offset + end);
         byte[] bytes = new byte[end - this.offset];
         int index = 0;

         do {
            if (this.offset >= end) {
               break;
            }

            // Only the low 8 bits of each element are kept, one byte per element.
            bytes[index++] = (byte)(this.values[this.offset++] & 255);
         } while(flags != null);

         return new String(bytes, StandardCharsets.UTF_8);
      }

      // Reads a length-prefixed sequence of sub-identifiers as a dotted OID
      String nextOid() {
         String[] flags = VacmPanel.getStringTable();
         int end = this.nextInt();
         end = flags != null && end < 0 ? 0 : end;
         end = flags == null ? end : Math.min(this.values.length, this.offset + end);
         StringBuilder builder = new StringBuilder();

         StringBuilder result;
         do {
            result = builder;
            if (this.offset >= end) {
               break;
            }

            builder.append('.').append(this.values[this.offset++]);
            result = builder;
         } while(flags != null);

         // An OID with no sub-identifiers is rendered as a single dot rather than an empty string.
         if (flags != null && result.length() == 0) {
            result.append('.');
         }

         return result.toString();
      }
   }
