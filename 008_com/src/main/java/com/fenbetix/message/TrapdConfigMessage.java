package com.fenbetix.message;

import com.fenbetix.app.mibbrowser.TrapdConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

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
		if (trapdConfig != null) {
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(trapdConfig);
			oos.flush();
		}
	}

	public static TrapdConfig read(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isAllowedClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "class not allowed");
					}
					return super.resolveClass(desc);
				}
			};
			Object object = ois.readObject();
			TrapdConfig trapdConfig = (TrapdConfig) object;
			return trapdConfig;
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean isAllowedClass(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		return n.startsWith("java.") || n.startsWith("com.fenbetix.") || n.startsWith("org.dom4j.");
	}

	@Override
	public String toString() {
		return "trapdconfig";
	}
}// end TrapdConfigMessage
