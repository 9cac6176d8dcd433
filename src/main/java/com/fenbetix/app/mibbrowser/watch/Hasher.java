/*
 * Contract for turning a string into a hash and a reverse operation.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.io.Serializable;

public interface Hasher extends Serializable {

    public String hash(String str);

    public String reverse(String hash);
}
