package com.bratavik.mainframe.nodes;

import com.bratavik.mainframe.util.SwingUtil;

import org.openide.nodes.Children;

/**
 * Tree node grouping the beans of one function (router, switch, host, ...) in the function tree.
 */
public class FunctionNode extends TreeNode {

	public FunctionNode(String name) {
		super(new Children.Array());
		setName(name);
		setDisplayName(name);
		setIconBase(SwingUtil.getImageAbsoluteFileName("root"));
	}
}
