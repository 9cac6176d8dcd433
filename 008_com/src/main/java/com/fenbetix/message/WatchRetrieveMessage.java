package com.fenbetix.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * The watch retrieve message contains all watches that created by users.
 * 
 */
public class WatchRetrieveMessage extends Message2 {

	private ArrayList watches;

	{
		watches = new ArrayList();
	}

	public WatchRetrieveMessage() {
	}

	public WatchRetrieveMessage(List watches) {
		this.watches.addAll(watches);
	}

	@Override
	public byte getType() {
		return 10;
	}

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
		super.writeTo(out);
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(watches);
		oos.flush();
	}

	public static ArrayList read(DataInputStream in) {
		try {
			ObjectInputStream ois = new ObjectInputStream(in) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!isAllowedClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"class not permitted");
					}
					return super.resolveClass(desc);
				}
			};
			ArrayList list = (ArrayList) ois.readObject();
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean isAllowedClass(String name) {
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[') {
			i++;
		}
		if (i > 0) {
			if (i >= name.length() || name.charAt(i) != 'L') {
				return true;
			}
			name = name.substring(i + 1, name.length() - 1);
		}
		return name.startsWith("java.lang.") || name.startsWith("java.util.")
				|| name.startsWith("java.math.")
				|| name.startsWith("com.fenbetix.");
	}

	@Override
	public String toString() {
		return "WatchRetrieve";
	}
}// end WatchRetrieveMessage
