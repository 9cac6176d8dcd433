package com.bratavik.common.graph;

import org.jgraph.plaf.basic.BasicGraphUI;

/**
 * The look of PadGraph: JGraph's basic UI, which NewGraphUI changes for the topology map's
 * nodes (icon above, name label below).
 */
public class PadGraphUI extends BasicGraphUI
{
    private static final long serialVersionUID = 1L;
}
