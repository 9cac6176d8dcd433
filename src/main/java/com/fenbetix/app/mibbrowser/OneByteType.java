/*
 * Server message whose type byte is fixed at construction and which prints as "1byte"; the
 * connection it was made for is kept alongside.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.Message;

class OneByteType extends Message {
   final byte type;
   final ServerConnection connection;

   OneByteType(ServerConnection connection, byte type) {
      this.connection = connection;
      this.type = type;
   }

   @Override
   public byte getType() {
      return this.type;
   }

   @Override
   public String toString() {
      return "1byte";
   }
}
