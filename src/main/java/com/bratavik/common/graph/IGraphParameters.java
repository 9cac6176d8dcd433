/*
 * Holds the string and number constants shared by the graph code. These cover view labels
 * (TOPOLOGY_VIEW is read from bundle key label_topo_view), XML element names, one-letter graph
 * type codes, schedule flags, severity levels and two fixed master GraphIDs.
 */
package com.bratavik.common.graph;

import org.openide.util.NbBundle;

public interface IGraphParameters {

	/** Topology Map custom view. */
	public static final String TOPOLOGY_VIEW = NbBundle.getMessage(
			IGraphParameters.class, "label_topo_view");

	/** View custom view. */
	public static final String VIEW = "view";

	/** Nodes. */
	public static final String NODES = "nodes";

	public static final String NODE = " node";

	public static final String MASTER = "master";

	public static final String BEANS = "beans";
	public static final String CUSTOMER = "customer";
	public static final String CUSTOMERS = "customers";

	/** GraphID type of a master graph. */
	public static final String GRAPH_TYPE_MASTER = "m";
	/** GraphID type of a customer graph. */
	public static final String GRAPH_TYPE_CUSTOMER = "c";
	/** GraphID type of a subnet graph. */
	public static final String GRAPH_TYPE_SUBNET = "s";

	/**
	 * Graph type code for view graphs, next to the m, c and s codes above.
	 */
	public static final String GRAPH_TYPE_VIEW = "v";

	public static final String DATA_TYPE_BEAN = "b";

	/**
	 * Schedule state flags: 1 means running and 0 means stopped.
	 */
	public static final int GRAPHSCHEDULERUN = 1;
	public static final int GRAPHSCHEDULESTOP = 0;

	public static final String EMPTY_STRING = "";

	public static final String IPSEPARATOR = ".";

	public static final GraphID MASTER_MASTER = new GraphID(MASTER, MASTER);
	public static final GraphID MASTER_CUSTOMERS = new GraphID(MASTER,
			CUSTOMERS);
	
	/**
	 * Severity values rise from normal at 1 to critical at 3.
	 */
	public static final int SEVERITY_NORMAL = 1;
	
	public static final int SEVERITY_MINOR = 2;
	
	public static final int SEVERITY_CRITICAL = 3;

}
