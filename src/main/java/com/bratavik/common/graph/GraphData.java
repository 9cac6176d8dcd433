package com.bratavik.common.graph;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * <p>
 * Graph data bean.
 * </p>
 * 
 */
public class GraphData implements Serializable
{
    /** graph ID of this graph. */
    private GraphID _graphID;

    /** xml content of this graph. */
    private String _content;

    /** type of this graph. */
    private String _type;

    /** date of last time of the graph updated. */
    private Timestamp _timestamp;

    /** subgraphs of this graph. */
    private List _subGraphs;

    /**
     * constructor
     * 
     * @param graphID
     *            graph ID of this graph.
     * @param content
     *            xml content of this graph.
     * @param type
     *            type of this graph.
     * @param time
     *            date of last time of the graph updated.
     */
    public GraphData(GraphID graphID, String content, String type, Timestamp time)
    {
        // No argument is checked here. toString needs a non-null graphID.
        _graphID = graphID;
        _content = content;
        _type = type;
        _timestamp = time;
    }

    public GraphID getGraphID()
    {
        return _graphID;
    }

    public String getContent()
    {
        return _content;
    }

    public String getType()
    {
        return _type;
    }

    /**
     * The Timestamp is returned as stored, and Timestamp is mutable.
     */
    public Timestamp getTimestamp()
    {
        return _timestamp;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return _graphID.toString();
    }

    /**
     * @return Returns the subGraphs.
     */
    public List getSubGraphs()
    {
        // This returns null until setSubGraphs is called.
        return _subGraphs;
    }

    /**
     * @param subGraphs
     *            The subGraphs to set.
     */
    public void setSubGraphs(List subGraphs)
    {
        _subGraphs = subGraphs;
    }
}
