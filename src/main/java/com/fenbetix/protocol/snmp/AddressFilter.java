/*
 * Matches addresses against a comma-separated list of hosts, each with an optional /prefix length.
 * The constructor resolves every host once through InetAddress.getByName and keeps its hash code
 * and prefix length, and matches compares an address against those stored values. Host names,
 * hashes and prefix lengths are parallel arrays sharing one index.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Tokenizer;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class AddressFilter {
   private String[] hostNames;
   private int[] hostHashes;
   private int[] prefixLengths;

   public AddressFilter(String hosts) {
      boolean flag = BuildFlags.flowFlag;
      this.hostNames = Tokenizer.split(hosts, ',', true);
      this.hostHashes = new int[this.hostNames.length];
      this.prefixLengths = new int[this.hostNames.length];
      int index = 0;

      while(index < this.hostNames.length) {
         String host = this.hostNames[index];
         int slash = host.indexOf("/");
         int prefixLength = 0;
         // A slash at position 0 is not read as a prefix, and a prefix that is not a number throws
         // NumberFormatException.
         if (slash > 0) {
            prefixLength = Integer.parseInt(host.substring(slash + 1));
            host = host.substring(0, slash);
         }

         try {
            InetAddress address = InetAddress.getByName(host);
            this.hostHashes[index] = address.hashCode();
            this.prefixLengths[index] = prefixLength;
         } catch (UnknownHostException e) {
            // Construction fails as a whole when any host cannot be resolved, so no partly built
            // filter exists.
            throw new RuntimeException(new StringBuffer().append("Can't resolve ").append(host).toString());
         }

         ++index;
         if (flag) {
            break;
         }
      }

   }

   public String getHost(int index) {
      return this.hostNames[index];
   }

   public String[] getHosts() {
      // Returns the stored array itself; changing it alters the names shown but not the resolved
      // addresses that matches uses.
      return this.hostNames;
   }

   public boolean matches(InetAddress address) {
      boolean flag = BuildFlags.flowFlag;
      // an IPv4 address hashes to its 32-bit value, so shifting keeps only the network prefix
      int addressHash = address.hashCode();
      boolean matched = false;
      int index = 0;

      while(index < this.hostNames.length) {
         int addressBits = addressHash;
         int hostBits = this.hostHashes[index];
         if (this.prefixLengths[index] > 0) {
            int shift = 32 - this.prefixLengths[index];
            addressBits >>>= shift;
            hostBits >>>= shift;
         }

         if (addressBits == hostBits) {
            matched = true;
            if (!flag) {
               return matched;
            }
         }

         ++index;
         if (flag) {
            break;
         }
      }

      return matched;
   }

   public String toString() {
      boolean flag = BuildFlags.flowFlag;
      StringBuffer buffer = new StringBuffer();
      int index = 0;

      while(index < this.hostNames.length) {
         buffer.append(new StringBuffer().append(this.hostNames[index]).append("\n").toString());
         ++index;
         if (flag) {
            break;
         }
      }

      return buffer.toString();
   }
}
