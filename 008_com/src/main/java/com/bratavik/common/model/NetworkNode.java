package com.bratavik.common.model;

import javax.swing.ImageIcon;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;

/**
 * A vertex of the topology graph; its user object is the node's bean.
 */
public class NetworkNode extends DefaultGraphCell {
    private static final long serialVersionUID = 1L;

    private final boolean visible = true;
    private transient ImageIcon currentDefaultIcon;

    public NetworkNode(NetworkNodeBean bean) {
        super(bean);
        // the port connections attach to (NetworkGraphModel.insertLink uses the first child)
        add(new DefaultPort());
    }

    public NetworkNodeBean getBean() {
        return (NetworkNodeBean) getUserObject();
    }

    public String getBeanID() {
        return getBean().getID();
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isManuallyAdded() {
        return getBean().isManuallyAdded();
    }

    /** The icon the node shows when no alarm state overrides it. */
    public ImageIcon getCurrentDefaultIcon() {
        return currentDefaultIcon;
    }

    public void setCurrentDefaultIcon(ImageIcon icon) {
        currentDefaultIcon = icon;
    }
}
