package com.bratavik.mainframe.graph;

import com.bratavik.common.util.callback.DefaultListener;

/**
 * Listener of the global callback client that the server and the other clients reach as
 * "GraphLoaderProxy": "updateGraphs" redraws the opened graphs, "askToLoadNewData" fetches the
 * views from the server again (another client saved one) and redraws.
 */
public class GraphLoaderProxy extends DefaultListener {
    public static final GraphLoaderProxy instance = new GraphLoaderProxy();

    private GraphLoaderProxy() {
        super("GraphLoaderProxy");
    }

    public void updateGraphs() {
        GraphLoader.getInstance().updateGraphs();
    }

    public void askToLoadNewData() {
        GraphLoader.getInstance().loadViewFilesFromServer();
        GraphLoader.getInstance().updateGraphs();
    }
}
