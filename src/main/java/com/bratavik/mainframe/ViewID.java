package com.bratavik.mainframe;

import com.bratavik.common.graph.GraphID;

import java.io.Serializable;

/**
 * Identifies one opened topology view for the back/forward history (ToBackAction,
 * ToFrontAction): the view component's id (its display name) and the id of the graph it shows.
 * Two entries are equal when both parts are equal, so the same view is not recorded twice in a
 * row.
 */
public class ViewID implements Serializable {

    private final String componentID;

    private final GraphID graphID;

    public ViewID(String componentID, GraphID graphID) {
        this.componentID = componentID;
        this.graphID = graphID;
    }

    public String getComponentID() {
        return componentID;
    }

    public GraphID getGraphID() {
        return graphID;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ViewID)) {
            return false;
        }
        ViewID other = (ViewID) obj;
        return (componentID == null ? other.componentID == null : componentID.equals(other.componentID))
                && (graphID == null ? other.graphID == null : graphID.equals(other.graphID));
    }

    @Override
    public int hashCode() {
        return (componentID == null ? 0 : componentID.hashCode()) * 31 + (graphID == null ? 0 : graphID.hashCode());
    }

    @Override
    public String toString() {
        return componentID + " " + graphID;
    }
}
