package com.bratavik.mainframe.nodes;

import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.graph.GraphLoader;

import java.util.Comparator;

/**
 * Orders nodes by the name of their probe (customer), then by their display name.
 */
public class NodesListCompare implements Comparator<NetworkNodeBean> {

    public int compare(NetworkNodeBean a, NetworkNodeBean b) {
        int c = compareText(GraphLoader.getCustomerName(a.getCustomerID()), GraphLoader.getCustomerName(b.getCustomerID()));
        return c != 0 ? c : compareText(a.getDisplayName(), b.getDisplayName());
    }

    private static int compareText(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareToIgnoreCase(b);
    }
}
