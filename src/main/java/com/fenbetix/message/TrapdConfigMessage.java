/*
 * Carries a trapd configuration as a Java-serialized object after the base message header, with
 * type code 16. The static read must start right after that header and returns the configuration
 * itself, not a message.
 */
package com.fenbetix.message;

import com.fenbetix.app.mibbrowser.TrapdConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The message used to synchronize trapd configuration.
 * 
 */
public class TrapdConfigMessage extends Message2 {

	TrapdConfig trapdConfig;

	public TrapdConfigMessage(TrapdConfig trapdConfig) {
		this.trapdConfig = trapdConfig;
	}

	@Override
	public byte getType() {
		return 16;
	}

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
		super.writeTo(out);
		// With a null configuration only the base header goes out, so a matching read finds no
		// object stream and returns null.
		if (trapdConfig != null) {
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(trapdConfig);
			oos.flush();
		}
	}

	public static TrapdConfig read(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			// The filter caps graph depth, references and array length, admits only the listed
			// package trees and rejects all other classes.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("maxdepth=25;maxrefs=1000000;maxarray=1000000;com.fenbetix.**;org.dom4j.**;java.lang.*;java.util.*;!*"));
			Object object = ois.readObject();
			return (TrapdConfig) object;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "trapdconfig";
	}
}// end TrapdConfigMessage
