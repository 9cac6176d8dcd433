/*
 * Empty class that only declares Serializable and holds no state of its own.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import java.io.Serializable;

public class SerializableState implements Serializable {
}
