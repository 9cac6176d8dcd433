package com.bratavik.common.model;

import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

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
        // the size of a node's icon; callers place the node by moving these bounds
        GraphConstants.setBounds(getAttributes(), new Rectangle2D.Double(0, 0, 32, 32));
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
