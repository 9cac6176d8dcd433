package com.fenbetix.util;

import com.fenbetix.snmp.agent.Oid;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * MibParser reads the definitions in a MIB file and builds the MIB node tree from them.
 */
public class MibParser implements Serializable {

	// this hashtable serves as the lookup table
	Hashtable _nodeList = new Hashtable(371);

	// this hashtable is like a bag containing all file scope nodes
	Hashtable _fileScopeNodeList = new Hashtable();

	// contains all unknown nodes
	Hashtable _unknownNodes = new Hashtable();

	// nodes whose names were made up from their numbers, keyed by oid
	private Hashtable _nameUnknownNodes = new Hashtable();

	private MibNode parseAssignmentLine(String nodeName) throws IOException, MibParseException {
		// skip the opening brace, then read the first two tokens of the value
		getNextToken();
		String name = getNextToken();
		String secondToken = getNextToken();
		// an empty value yields no node
		if ("}".equals(secondToken)) {
			// A value with only one component, such as { x }, also ends here.
			return null;
		}
		String nextToken = getNextToken();

		// the first name is followed by its number in parentheses
		if ("(".equals(secondToken)) {
			// skip the closing parenthesis
			getNextToken();
			// The number in the first name's parentheses is dropped, so { iso(1) org(3) ... }
			// starts its components with iso, org.
			secondToken = getNextToken();
			nextToken = getNextToken();
		}

		Vector oidComponents = new Vector();
		oidComponents.add(name);
		oidComponents.add(secondToken);

		boolean hasName = false;

		// collect the components up to the closing brace
		while (!"}".equals(nextToken)) {
			if ("(".equals(nextToken) || ")".equals(nextToken)) {
				// After a parenthesis the next name is not joined to a number, so in a(2) b the b
				// stays its own component.
				hasName = true;
			} else {
				if (!StringUtil.isDigit(nextToken) && !hasName) {
					// a name that directly follows a number is joined to that number
					String last = (String) oidComponents.get(oidComponents.size() - 1);
					if (StringUtil.isDigit(last)) {
						oidComponents.remove(oidComponents.size() - 1);
						// Components 4 and abc become the single component 4abc.
						nextToken = last + nextToken;
					}
				}
				oidComponents.add(nextToken);
				hasName = false;
			}
			nextToken = getNextToken();
		}

		// the root node iso itself
		if (nodeName.equals("iso") && name.equals("1")) {
			return null;
		}
		String root = (String) oidComponents.get(0);

		// a numeric root must be 1, which is iso
		if (StringUtil.isDigit(root)) {
			if (!root.equals("1")) {
				return null;
			}
			root = "iso";
			int size = oidComponents.size();
			Vector tmpC = new Vector();
			tmpC.add("iso");
			// put the well-known names before their numbers; the last number stays alone
			for (int i = 1; i < size; i++) {
				String c = (String) oidComponents.get(i);
				if (i != size - 1) {
					if (i == 1 && c.equals("3")) {
						tmpC.add("org");
					} else if (i == 2 && c.equals("6")) {
						tmpC.add("dod");
					} else if (i == 3 && c.equals("1")) {
						tmpC.add("internet");
					} else if (i == 4 && c.equals("2")) {
						tmpC.add("dod");
					}
				}
				tmpC.add(c);
			}
			oidComponents.clear();
			oidComponents = tmpC;
		}

		MibNode parentNode = findParentNode(root);
		if (parentNode == null) {
			parseException("Error in mib node : " + name + " not found", 2);
			return null;
		}

		String stroid = root;
		String pendingName = null;

		// create/find all the nodes
		for (int i = 1, c = oidComponents.size(); i < c; i++) {
			boolean isUnknownNode = false;
			name = (String) oidComponents.get(i);

			// a name is kept for the number that follows it
			if (!StringUtil.isDigit(name)) {
				pendingName = name;
				continue;
			}

			if (i == c - 1) {
				// the last number is the node being defined
				stroid = nodeName;
			} else if (pendingName == null) {
				// a number without a name gets one made from the previous name
				isUnknownNode = true;
				// A parent named foo and the number 7 give foo-7.
				stroid = stroid + "-" + name;
			} else {
				stroid = pendingName;
			}

			MibNode child = getNodeByName(stroid);
			// a node of that name below another parent is not this one
			if (child != null && parentNode != null) {
				MibNode parent = (MibNode) child.getParent();
				if (parent != null && !parentNode.getName().equals(parent.getName())) {
					child = null;
				}
			}

			if (child == null) {
				Oid oid = new Oid(parentNode._oid + "." + name);
				boolean isNewChild = isUnknownNode;
				if (!isNewChild) {
					// A node made earlier under a made-up name at this oid is reused and takes the
					// real name.
					child = (MibNode) _nameUnknownNodes.get(oid);
					if (child != null) {
						child.setName(stroid);
					} else {
						isNewChild = true;
					}
				}

				if (isNewChild) {
					child = new MibNode(stroid);
					parentNode.appendChild(child, 1);
					child._oid = oid;
					child._stroid = parentNode._stroid + "." + stroid;
				}

				if (isUnknownNode) {
					_nameUnknownNodes.put(oid, child);
				}

				if (!isUnknownNode(child)) {
					_fileScopeNodeList.put(stroid, child);
					_nodeList.put(stroid, child);

					// if this node was waiting as an unknown parent, move its subtrees under it
					MibNode unknownChild = (MibNode) _unknownNodes.get(stroid);
					if (unknownChild != null) {
						int gc = unknownChild.getChildNodeCount();
						for (int k = 0; k < gc; k++) {
							MibNode grandChild = (MibNode) unknownChild.getChildNode(k);
							addOtherSubTree(grandChild);
							_unknownNodes.remove(grandChild.getName());
						}
						// remove this child from unknowns
						_unknownNodes.remove(stroid);
					}
				} else {
					_unknownNodes.put(stroid, child);
				}
			}

			// Each component's node becomes the parent of the next one.
			parentNode = child;
			pendingName = null;
		}

		MibNode returnNode = getNodeByName(nodeName);
		if (returnNode != null)
			return returnNode;

		// A node kept only among the unknown nodes is still returned.
		return (MibNode) _unknownNodes.get(nodeName);
	}

	private MibNode getNodeByName(String name) {
		// A node from the current file wins over one of the same name in the lookup table.
		MibNode returnNode = (MibNode) _fileScopeNodeList.get(name);
		if (returnNode != null)
			return returnNode;

		// otherwise try the lookup table
		return (MibNode) _nodeList.get(name);
	}
}
