/*
 * Declares a string hash and a reverse operation; implementations must be Serializable.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.io.Serializable;

public interface Hasher extends Serializable {
   String hash(String s);

   String reverse(String s);
}
