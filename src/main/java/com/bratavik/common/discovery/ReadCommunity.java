/*
 * Describes how to reach one device for reading: its address, community string, port, version code
 * and, for version 3, a V3Params object. It converts arrays of these to and from an XML document.
 * Version codes are kept internally as 0, 1 and 3 and appear as "1", "2" and "3" in XML, and
 * getVersionString and getVersion(String) convert between the two forms. asXML and
 * asReadCommunities are used as a pair, but the port is not written, so parsed entries come back
 * with the default 161.
 */
package com.bratavik.common.discovery;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ReadCommunity implements Serializable {

	/** The default logger */
	private static final Logger _logger = Logger
			.getLogger(ReadCommunity.class.getName());

	/**
	 * These are XML labels and map to internal codes 0, 1 and 3, not to their own numeric values.
	 */
	public static final String V1 = "1";
	public static final String V2 = "2";
	public static final String V3 = "3";

	private String _ipAddress;
	private String _community = "public";
	/**
	 * The code elsewhere handles 0, 1 and 3, but the shift methods below can also store other
	 * values.
	 */
	private int _version = 1; /* 0=v1, 1=v2c, 3=v3 */
	/**
	 * The port stays 161 unless the five-argument constructor, the copy constructor or setPort
	 * sets it.
	 */
	private int _port = 161;
	private V3Params _v3Params;

	public ReadCommunity(String ipAddress, String community, int version,
			V3Params v3Param) {
		this._ipAddress = ipAddress;
		this._community = community;
		this._version = version;
		this._v3Params = v3Param;
	}

	public ReadCommunity(String ipAddress, String community, int version,
			V3Params v3Params, int port) {
		this(ipAddress, community, version, v3Params);
		_port = port;
	}

	/**
	 * Every field is copied, but the V3Params object is shared with the source, not duplicated.
	 */
	public ReadCommunity(ReadCommunity from) {
		this(from.getIpAddress(), from.getCommunity(), from.getVersion(), from
				.getV3Params(), from.getPort());
	}

	public void setPort(int port) {
		this._port = port;
	}

	public int getPort() {
		return _port;
	}

	public String getIpAddress() {
		return _ipAddress;
	}

	public String getCommunity() {
		return _community;
	}

	public int getVersion() {
		return _version;
	}

	public void setVersion(int version) {
		this._version = version;
	}

	/**
	 * Code 0 maps to "1", 1 to "2" and 3 to "3"; any other code, such as 2, yields null.
	 */
	public String getVersionString() {
		switch (_version) {
		case 0:
			return V1;

		case 1:
			return V2;

		case 3:

			return V3;
		}
		return null;

	}

	/**
	 * This is the inverse of getVersionString: "3" gives 3 and "2" gives 1, while anything else,
	 * including "1", null or unknown text, gives 0.
	 */
	public static int getVersion(String versionStr) {
		if (V3.equals(versionStr)) {
			return 3;
		}

		if (V2.equals(versionStr)) {
			return 1;
		}

		return 0;
	}

	/*
	 * Translate version value
	 */
	public static int translateVersion(int version) {
		// 0 maps to 1 and 1 maps to 2; every other value, e.g. 2 or 3, becomes 3.
		if (version == 0) {
			return 1;
		} else if (version == 1) {
			return 2;
		} else {
			return 3;
		}
	}

	public V3Params getV3Params() {
		return _v3Params;
	}

	/**
	 * A null or empty address marks the entry as wild, not tied to one host.
	 */
	public boolean isWild() {
		return _ipAddress == null || _ipAddress.length() == 0;
	}

	public static String asXML(ReadCommunity[] communities) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("read-communities");
		ReadCommunity read;
		Element readE;
		Element r3E;
		// A null array yields only an empty read-communities root.
		if (communities != null) {
			for (int i = 0; i < communities.length; i++) {
				read = communities[i];
				readE = root.addElement("read-community");
				readE.addElement("ip-address").addCDATA(read.getIpAddress());
				readE.addElement("community").addCDATA(read.getCommunity());
				readE.addElement("version")
						.addCDATA(read.getVersionString());

				// Only version 3 entries get a v3-params block; the privacy algorithm is written
				// in its view form and turned back by V3Params.getPrivProtocol when read.
				if (read.getVersion() == 3) {
					V3Params v3pa = read.getV3Params();
					r3E = readE.addElement("v3-params");
					r3E.addElement("user-name").addCDATA(v3pa.getUserName());
					r3E.addElement("auth-algorithm").addCDATA(
							v3pa.getAuthProtocol());
					r3E.addElement("auth-password").addCDATA(
							v3pa.getAuthPassword());
					r3E.addElement("priv-algorithm").addCDATA(
							v3pa.getPrivProtocolView());
					r3E.addElement("priv-password").addCDATA(
							v3pa.getPrivPassword());
				}
			}
		}

		return doc.asXML();
	}

	public static ReadCommunity[] asReadCommunities(String rs) {
		if (rs == null || rs.length() == 0) {
			return null;
		}

		Document doc = null;
		try {
			doc = DocumentHelper.parseText(rs);
		} catch (DocumentException ex) {
			_logger.error("asReadCommunities", ex);
			return null;
		}

		Element root = doc.getRootElement();

		// One entry is built per child node of the root, and each is cast to Element and expected
		// to hold ip-address, community and version children.
		ReadCommunity[] reads = new ReadCommunity[root.nodeCount()];
		Element read;
		String ip;
		String community;
		int version;

		Element v3Element;

		for (int i = 0; i < reads.length; i++) {
			read = (Element) (root.node(i));

			ip = read.element("ip-address").getData().toString();
			community = read.element("community").getData().toString();
			version = getVersion(read.element("version").getData().toString());
			V3Params v3pa = null;

			if (version == 3) {
				v3Element = read.element("v3-params");

				String userName = v3Element.element("user-name").getData().toString();
				String authAlgorithm = v3Element.element("auth-algorithm").getData()
						.toString();
				String authPassword = v3Element.element("auth-password").getData()
						.toString();
				String privAlgorithm = v3Element.element("priv-algorithm").getData()
						.toString();
				String privPassword = v3Element
						.element("priv-password").getData().toString();
				v3pa = new V3Params(userName, authAlgorithm, authPassword,
						V3Params.getPrivProtocol(privAlgorithm),
						privPassword);
			}

			// Because the four-argument constructor is used, the port is 161 whatever the source
			// had.
			reads[i] = new ReadCommunity(ip, community, version, v3pa);
		}

		return reads;
	}

	/**
	 * Return a new read community instance whose version is shifted up by one
	 * unless it is already v3.
	 */
	public static ReadCommunity toView(ReadCommunity orig) {
		// This works on a copy so the argument is untouched; e.g. code 1 becomes 2, while 3 stays
		// 3.
		ReadCommunity one = new ReadCommunity(orig);

		int r = one.getVersion();
		if (r < 3) {
			one.setVersion(++r);
		}

		return one;
	}

	/**
	 * Return a new read community instance whose version is shifted down by
	 * one unless it is v3.
	 */
	public static ReadCommunity fromView(ReadCommunity orig) {
		// The copy is made first; e.g. code 2 becomes 1 and 1 becomes 0, while 3 stays 3.
		ReadCommunity one = new ReadCommunity(orig);

		int r = one.getVersion();
		if (r < 3) {
			one.setVersion(--r);
		}

		return one;
	}

}
