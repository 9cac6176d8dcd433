/*
 * JGraph cell for images; the no-argument form creates it with a null user object.
 */
package com.bratavik.common.graph;

import org.jgraph.graph.DefaultGraphCell;

public class ImageCell extends DefaultGraphCell {
	public ImageCell() {
		this(null);
	}

	public ImageCell(Object userObject) {
		super(userObject);
	}
}
