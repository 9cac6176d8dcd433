package com.bratavik.mainframe.graph.customview;

import com.bratavik.common.graph.ViewGraphModel;
import com.bratavik.common.model.DeviceBean;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopologyData;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.util.MultiSelectionPane;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The two lists of the custom view dialog: the devices that may be put into the view (all loaded
 * devices, less those already in the view being added to) and the devices chosen for it.
 */
public class NodesViewPanel extends MultiSelectionPane {
    private final List allBeans = new ArrayList();
    private CustomFilter filter;

    public NodesViewPanel() {
        this(null);
    }

    public NodesViewPanel(ViewGraphModel existingGraph) {
        super("Nodes");
        setAllListTitle("Optional nodes");
        setSelectedListTitle("Selected nodes");
        TopologyData data = GraphLoader.getInstance().getData();
        if (data != null) {
            for (Iterator it = data.getAllDevices().iterator(); it.hasNext();) {
                NetworkNodeBean bean = (NetworkNodeBean) it.next();
                if (existingGraph == null || existingGraph.getNodeByBean(bean) == null) {
                    allBeans.add(bean);
                }
            }
        }
        Collections.sort(allBeans);
        setAllItems(new ArrayList(allBeans));
    }

    /** Every device that may be put into the view. */
    public List getAllBeansList() {
        return new ArrayList(allBeans);
    }

    public void setFilter(CustomFilter filter) {
        this.filter = filter;
    }

    /** The beans of the list the filter lets pass. */
    public List doFilter(List beans) {
        if (filter == null) {
            return new ArrayList(beans);
        }
        TopologyData data = GraphLoader.getInstance().getData();
        List result = new ArrayList();
        for (Iterator it = beans.iterator(); it.hasNext();) {
            NetworkNodeBean bean = (NetworkNodeBean) it.next();
            String customerName = data == null ? null : data.getCustomerName(bean.getCustomerID());
            if (filter.accept(bean, customerName)) {
                result.add(bean);
            }
        }
        return result;
    }

    /** Shows the beans as the optional list, less those already chosen. */
    public void resetOptionalList(List beans) {
        List selected = getSelectedItems();
        List optional = new ArrayList();
        for (Iterator it = beans.iterator(); it.hasNext();) {
            Object bean = it.next();
            if (!selected.contains(bean)) {
                optional.add(bean);
            }
        }
        setAllItems(optional);
    }

    /** The chosen devices. */
    public Vector<DeviceBean> getSelectedBeans() {
        Vector<DeviceBean> beans = new Vector<DeviceBean>();
        for (Iterator it = getSelectedItems().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof DeviceBean) {
                beans.add((DeviceBean) o);
            }
        }
        return beans;
    }
}
