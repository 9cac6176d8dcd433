/*
 * Orders tree nodes: bean-backed nodes by address, compared numerically octet by octet; other tree
 * nodes by display name; any other pair counts as equal. A subnet's key is its own address, a bean
 * with more than one interface uses its address in the node's graph, and any other bean uses its
 * first IP.
 */
package com.bratavik.mainframe.nodes;

import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Subnet;
import com.bratavik.common.util.StringUtil;

import java.util.Comparator;
import java.util.StringTokenizer;

public class NodeComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		if (o1 instanceof BeanTreeNode && o2 instanceof BeanTreeNode) {
			BeanTreeNode node1 = (BeanTreeNode) o1;
			BeanTreeNode node2 = (BeanTreeNode) o2;
			NetworkNodeBean bean1 = node1.getBean();
			NetworkNodeBean bean2 = node2.getBean();
			String field1 = bean1.getFirstIp();
			String field2 = bean2.getFirstIp();
			if (bean1 instanceof Subnet)
				field1 = ((Subnet) bean1).getIpAddress();
			if (bean2 instanceof Subnet)
				field2 = ((Subnet) bean2).getIpAddress();
			// A bean with more than one interface is keyed by its address in the subnet of its
			// node's graph, not by its first IP.
			if (!(bean1 instanceof Subnet) && bean1.getInterfaces() != null
					&& bean1.getInterfaces().length > 1)
				field1 = bean1.getIPInSubnet(node1.getGraphID().getGraphName());
			if (!(bean2 instanceof Subnet) && bean2.getInterfaces() != null
					&& bean2.getInterfaces().length > 1)
				field2 = bean2.getIPInSubnet(node2.getGraphID().getGraphName());
			// If either key is empty, a plain string compare is used, so an empty key sorts before
			// any address.
			if (field1.equals("") || field2.equals(""))
				return field1.compareTo(field2);
			StringTokenizer st1 = new StringTokenizer(field1, ".");
			StringTokenizer st2 = new StringTokenizer(field2, ".");
			while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
				String octet1 = st1.nextToken().trim();
				String octet2 = st2.nextToken().trim();
				// When either octet is not all digits, that position is skipped and the next one
				// is compared.
				if (StringUtil.isDigit(octet1) && StringUtil.isDigit(octet2)) {
					int octetValue1 = Integer.parseInt(octet1);
					int octetValue2 = Integer.parseInt(octet2);
					if (octetValue1 > octetValue2)
						return 1;
					else if (octetValue1 < octetValue2)
						return -1;
				} else {
					continue;
				}
			}
			return field1.compareTo(field2);
		} else if (o1 instanceof TreeNode && o2 instanceof TreeNode) {
			TreeNode node1 = (TreeNode) o1;
			TreeNode node2 = (TreeNode) o2;

			// A missing display name on either side makes the pair compare as equal.
			if (node1 == null || node2 == null 
					|| node1.getDisplayName() == null || node2.getDisplayName() == null)
				return 0;
			return node1.getDisplayName().compareTo(node2.getDisplayName());
		} else {
			// Pairs that are not both tree nodes compare as equal.
			return 0;
		}
	}
}
