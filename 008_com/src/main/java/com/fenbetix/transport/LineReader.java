package com.fenbetix.transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class LineReader extends BufferedReader {
   public LineReader(Reader reader) {
      super(reader);
   }

   // reads one line into the buffer, skipping carriage returns; returns -1 at end of stream
   public int readLine(byte[] buffer, int offset, int length) throws IOException {
      int debug = DataPacket.debugMode;

      int i = offset;
      while(i - offset < length) {
         int ch = this.read();
         if (ch == -1) {
            if (i == offset) {
               return -1;
            }
            break;
         }

         if (ch == 13 && debug == 0) {
            continue;
         }

         if (ch == 10 && debug == 0) {
            break;
         }

         buffer[i] = (byte)ch;
         ++i;
         if (debug != 0) {
            break;
         }
      }

      return i - offset;
   }
}
