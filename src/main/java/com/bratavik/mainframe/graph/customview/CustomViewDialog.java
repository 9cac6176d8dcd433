/*
 * A modal dialog that either builds a new view graph from devices the user picks, or, when given
 * an existing view graph, gathers devices to add to it. The user can pick organizations in a
 * nested dialog and narrow the candidate list in a NodesViewPanel through a filter pane, which
 * writes its inputs into the shared CustomFilter. Submitting checks the view name, tags each
 * chosen DeviceBean with the new GraphID, wraps the beans as NetworkNodes in a ViewGraphModel laid
 * out in a line, and sets the ok flag. After the dialog closes, callers read isOK, getGraphModel,
 * getSelectedOrgs or getAddedBeans.
 */
package com.bratavik.mainframe.graph.customview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.LineLayoutAlgorithm;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.graph.ViewGraphModel;
import com.bratavik.common.model.DeviceBean;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.login.LoginMBeanInvoker;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.server.msp.Command;
import com.belvario.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.openide.util.NbBundle;

/**
 * custom view dialog.
 */
public class CustomViewDialog extends JDialog {

    /**
     * Filter state shared by the inner filter pane, which writes it in pushToModel, and
     * resetInnerOptionalList, which hands it to the nodes panel before filtering.
     */
    CustomFilter filter = new CustomFilter();
    /**
     * Created during field initialization, before the constructor body calls buildUi, so its
     * constructor already runs with the current singleItem value.
     */
    private CustomFilterPane filterPane = new CustomFilterPane();
    private JTextField viewNameField;
    JTextField organizationField;
    private NodesViewPanel nodesPanel;
    /**
     * Set only when OrgSelectionDialog returns OK, so it stays null if the user never confirms an
     * organization choice.
     */
    List selectedOrgs;
    /**
     * Stays false until submit succeeds; Cancel also sets it to false explicitly.
     */
    boolean ok;
    /**
     * Built only by submit in new-view mode when the selection holds at least one DeviceBean; null
     * otherwise.
     */
    private NetworkGraphModel graphModel;
    /**
     * When non-null, the dialog switches to add-to-existing mode: the name is locked, the
     * organization controls are hidden, and submit skips validation and model building.
     */
    private ViewGraphModel existingGraph;

    /**
     * Static, so all instances share it; when true, each loop in this class over tokens, beans or
     * combo entries stops after its first element.
     */
    public static boolean singleItem;

    /** Creates a new instance of CustomViewDialog. */
    public CustomViewDialog(Frame owner, boolean mode) {
        super(owner, mode);
        setTitle(fromBundle("custom_view_title"));
        buildUi();
    }

    /** Creates a new instance of CustomViewDialog. */
    public CustomViewDialog(JDialog owner, boolean mode) {
        super(owner, mode);
        setTitle(fromBundle("custom_view_title"));
        buildUi();
    }

    /**
     * The two-argument constructors leave existingGraph null, which means the dialog creates a new
     * view. Here existingGraph must be non-null because its ID supplies the title, and it must be
     * assigned before buildUi because buildMainPanel branches on it.
     */
    public CustomViewDialog(Frame owner, boolean mode, ViewGraphModel existingGraph) {
        super(owner, mode);
        setTitle("Add Node or Nodes into " + existingGraph.getID().getGraphName());
        this.existingGraph = existingGraph;
        buildUi();
    }

    public CustomViewDialog(JDialog owner, boolean mode, ViewGraphModel existingGraph) {
        super(owner, mode);
        setTitle("Add Node or Nodes into " + existingGraph.getID().getGraphName());
        this.existingGraph = existingGraph;
        buildUi();
    }

    private void buildUi() {
        getContentPane().add(
                buildMainPanel(),
                BorderLayout.CENTER);
    }

    /**
     * build the main panel.
     *
     * @return JPanel
     */
    private JPanel buildMainPanel() {

        JPanel mainPanel = new JPanel();

        // Row 2 holds the name and organization controls in columns 3 to 10. Rows 4, 6 and 7 hold
        // the nodes panel, the filter pane and the buttons, each spanning columns 2 to 10.
        FormLayout mainLayout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:10PX:NONE,FILL:88PX:NONE,FILL:245PX:NONE,FILL:48PX:NONE,FILL:85PX:NONE,FILL:15PX:NONE,FILL:186PX:NONE,FILL:15PX:NONE,FILL:80PX:NONE,FILL:5:NONE",
                "CENTER:10:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,FILL:325PX:NONE,CENTER:12PX:NONE,CENTER:155PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:12PX:NONE");
        CellConstraints cc = new CellConstraints();


        mainPanel.setLayout(mainLayout);

        mainPanel.add(new JLabel("View Name: "), cc.xy(3, 2));
        viewNameField = new JTextField();
        mainPanel.add(viewNameField, cc.xy(4, 2));

        JLabel orgLabel = new JLabel("Organization: ");
        mainPanel.add(orgLabel, cc.xy(6, 2));
        organizationField = new JTextField();
        organizationField.setEnabled(false);
        mainPanel.add(organizationField, cc.xy(8, 2));
        JButton orgButton = new JButton(ICommonBundle.EDIT);
        orgButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                OrgSelectionDialog dialog = new OrgSelectionDialog(CustomViewDialog.this, true);
                dialog.setVisible(true);
                // The stored org names and the candidate list are replaced only when the selection
                // dialog is confirmed; cancelling it leaves both unchanged.
                if (dialog.isOK()) {
                    selectedOrgs = dialog.getSelectedOrgNames();
                    nodesPanel.resetOptionalList(dialog.getSelectedBeans());
                }
            }
        });
        mainPanel.add(orgButton, cc.xy(10, 2));

        Border etch = BorderFactory.createEtchedBorder();
        TitledBorder filterBorder = BorderFactory.createTitledBorder(etch, fromBundle(
                "border_filter") + ": ");
        // In existing-graph mode the name field shows the graph's name read-only, and the nodes
        // panel is built from that graph.
        if (existingGraph != null) {
            viewNameField.setEnabled(false);
            viewNameField.setText(existingGraph.getID().getGraphName());
            orgLabel.setVisible(false);
            organizationField.setVisible(false);
            orgButton.setVisible(false);
            nodesPanel = new NodesViewPanel(existingGraph);
        }
        // A plain nodes panel is used when there is no existing graph or when singleItem is set;
        // with both set, the graph-based panel created just above is replaced.
        if (existingGraph == null || singleItem) {
            nodesPanel = new NodesViewPanel();
        }
        nodesPanel.setBorder(etch);
        filterPane.setBorder(filterBorder);
        mainPanel.add(nodesPanel, cc.xywh(2, 4, 9, 1));
        mainPanel.add(filterPane, cc.xywh(2, 6, 9, 1));

        mainPanel.add(createButtonPanel(), cc.xywh(2, 7, 9, 1));
        FormUtils.addFillComponents(mainPanel,
                new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11},
                new int[]{1, 2, 3, 4, 5, 6, 7, 9});
        return mainPanel;
    }

    private JPanel createButtonPanel() {

        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton(ICommonBundle.OK);
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                submit();
            }
        });
        JButton cancelButton = new JButton(ICommonBundle.CANCEL);
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Cancel clears ok before closing, so isOK reports false afterwards.
                ok = false;
                dispose();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        return buttonPanel;
    }

    /**
     * determine if the dialog was submitted or dismissed.
     *
     * @return boolean
     */
    public boolean isOK() {
        return ok;
    }

    /**
     * @return the sub-graph built in this dialog
     */
    public NetworkGraphModel getGraphModel() {
        return graphModel;
    }

    /**
     * @return selected org names
     */
    public List getSelectedOrgs() {
        return selectedOrgs;
    }

    /**
     * This is the result in existing-graph mode, where submit closes without building graphModel.
     */
    public Vector<DeviceBean> getAddedBeans() {
        return nodesPanel.getSelectedBeans();
    }

    /**
     * In existing-graph mode, submit accepts the dialog immediately. Otherwise it checks three
     * things in order: an empty name, a name the server already has as a graph view, and a name
     * containing a dot. Each failure shows a message and leaves the dialog open with ok unchanged.
     */
    final void submit() {

        if (existingGraph != null) {
            ok = true;
            dispose();
            return;
        }
        String viewName = viewNameField.getText();
        // The GraphID uses the type "view" and the typed name, and is built before validation so
        // that the existence check can use it.
        GraphID graphID = new GraphID("view", viewName);

        if (viewName == null || viewName.length() < 1) {
            showError(fromBundle("error_viewName_null"));
            return;
        }
        if (LoginMBeanInvoker.hasGraphView(graphID)) {
            showError(fromBundle("error_viewName_exist"));
            return;
        }
        // For example, "core.lan" is rejected here even though the name is neither empty nor
        // already taken.
        if (viewName.indexOf(".") >= 0) {
            showError(fromBundle("error_view_invalid_char"));
            return;
        }
        // Only DeviceBean entries become nodes; other objects in the selection are skipped. The
        // map is keyed by bean, so the same bean selected twice yields one node. Each kept bean
        // records the new graphID through addViewGraph.
        Vector IPs = nodesPanel.getSelectedBeans();
        if (IPs != null && !IPs.isEmpty()) {
            Map nodes = new HashMap();
            for (int i = 0; i < IPs.size(); i++) {
                Object obj = IPs.get(i);
                if (obj instanceof DeviceBean) {
                    DeviceBean bean = (DeviceBean) obj;
                    bean.addViewGraph(graphID);
                    nodes.put(bean, new NetworkNode(bean));
                }
                if (singleItem) {
                    break;
                }
            }

            // If no DeviceBean was selected, graphModel stays null, but the dialog still closes
            // with ok set to true.
            if (!nodes.isEmpty()) {

                // The view model is built from GraphLoader's shared data and the node map; the ID
                // is set again before lineLayout positions the nodes in a line.
                graphModel = new ViewGraphModel(GraphLoader.getInstance().getData(), graphID, nodes, null);
                graphModel.setID(graphID);
                LineLayoutAlgorithm.lineLayout(graphModel);
            }
            dispose();
            ok = true;
        } else {
            showError(fromBundle("error_no_node"));
            return;
        }
    }

    private void showError(String message) {
        JOptionPane.showMessageDialog(this, message);
    }

    public void showExampleDialog() {
        FilterExampleDialog dialog = new FilterExampleDialog(this);
        dialog.setVisible(true);
    }

    /**
     * Looks up the key in the NbBundle resources that belong to this class's package; the inner
     * filter pane uses it for its labels too.
     */
    public static String fromBundle(String key) {
        return NbBundle.getMessage(CustomViewDialog.class, key);
    }

    /**
     * private class
     */
    private class CustomFilterPane extends JPanel {

        /**
         * Each row pairs the value written into the filter (column 0) with the text shown in the
         * combo (column 1). getTypeName maps a combo index back to a row by position, so the combo
         * items must stay in this row order.
         */
        private String[][] filterTypes = {
            {
                "All Type", fromBundle("type_all_type")},
            {
                "Bridge", ICommonBundle.BRIDGE},
            {
                NetworkNodeBean.DEDICATEDVALUE_FIREWALL, ICommonBundle.FIREWALL},
            {
                NetworkNodeBean.DEDICATEDVALUE_UNKNOWN, ICommonBundle.GENERIC},
            {
                "Host", ICommonBundle.HOST},
            {
                NetworkNodeBean.DEDICATEDVALUE_HUB, ICommonBundle.HUB},
            {
                "Printer", ICommonBundle.PRINTER},
            {
                NetworkNodeBean.DEDICATEDVALUE_ROUTER, ICommonBundle.ROUTER},
            {
                "Server", ICommonBundle.SERVER},
            {
                NetworkNodeBean.DEDICATEDVALUE_SWITCH, ICommonBundle.SWITCH}
        };

        private JTextField ipRangeField = new JTextField();
        private JTextField customerField = new JTextField(); // by customer
        private JComboBox typeCombo = new JComboBox();
        private JButton exampleButton = new ToolBarButton(fromBundle("ip_and_devicename_example"));
        private JTextField deviceNameField = new JTextField();
        private JCheckBox applyCheckBox = new JCheckBox(fromBundle("apply_filter"));

        /**
         * bindListeners runs before layoutComponents, so every filter input begins disabled until
         * the apply checkbox is checked.
         */
        public CustomFilterPane() {
            super();
            boolean flag = singleItem;
            bindListeners();
            layoutComponents();
            if (Command.state != 0) {
                singleItem = !flag;
            }
        }

        private void layoutComponents() {

            FormLayout formLayout = new FormLayout(
                    "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:31PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                    "CENTER:5px:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:GROW(1.0)");
            CellConstraints cc = new CellConstraints();
            this.setLayout(formLayout);

            // offset is the column where the type controls start. In the MSP edition on the
            // master, the customer label and field take columns 2 to 7 and offset becomes 10.
            // Example: by default the type label is at column 2 and the device name at column 13;
            // on an MSP master they are at columns 10 and 21.
            int offset = 2;
            if (Startup.isMspEdition() && Startup.isMaster()) {
                JLabel customLabel = new JLabel();
                customLabel.setText("by customer:");
                this.add(customLabel, cc.xywh(offset, 4, 5, 1));
                this.add(customerField, cc.xywh(offset, 5, 6, 1));
                offset += 8;
            }

            JLabel typeLabel = new JLabel();
            typeLabel.setText(fromBundle("filter_type") + ":");
            this.add(typeLabel, cc.xywh(offset, 4, 5, 1));

            JLabel ipLabel = new JLabel();
            ipLabel.setText(fromBundle("filter_iprange") + ":");
            // The IP-range label and field always start at column 2 on rows 7 and 8, whatever
            // offset is; the example button sits beside them at column 31.
            this.add(ipLabel, cc.xywh(2, 7, 22, 1));
            this.add(ipRangeField, cc.xywh(2, 8, 29, 1));

            this.add(typeCombo, cc.xywh(offset, 5, 8, 1));

            this.add(exampleButton, cc.xywh(31, 8, 9, 1));

            JLabel dnLabel = new JLabel();
            dnLabel.setText(fromBundle("filter_devicename") + ":");
            this.add(dnLabel, cc.xywh(offset + 11, 4, 8, 1));
            this.add(deviceNameField, cc.xywh(offset + 11, 5, 19, 1));
            this.add(applyCheckBox, cc.xywh(2, 2, 9, 1));

            FormUtils.addFillComponents(this,
                    new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
                        11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
                        21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
                        31, 32, 33, 34, 35, 36, 37, 38, 39, 40},
                    new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
        }

        /**
         * Passing null makes resetInnerOptionalList refilter the panel's full bean list instead of
         * showing a list that was supplied.
         */
        private void reload() {
            refresh((List) null);
        }

        /**
         * pushToModel must run first, so that the nodes panel filters with the values currently in
         * the fields.
         */
        private void refresh(List list) {
            pushToModel();
            resetInnerOptionalList(list);
        }

        /**
         * Copies every input, plus the apply flag, into the shared filter; the fields are read
         * even while they are disabled.
         */
        private void pushToModel() {
            filter.setCustomNames(getCustomNames());
            filter.setDeviceNames(getDeviceNames());
            filter.setIpRanges(getIpRanges());
            filter.setIsApply(applyCheckBox.isSelected());
            filter.setTypeName(getTypeName());
        }

        private void bindListeners() {

            ipRangeField.setEnabled(false);
            typeCombo.setEnabled(false);
            customerField.setEnabled(false);
            deviceNameField.setEnabled(false);
            exampleButton.setEnabled(false);

            exampleButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    showExampleDialog();
                }
            });
            // Checking the box enables the inputs and refilters, and returns there unless
            // singleItem is set. Unchecking it, or singleItem being set, disables the inputs and
            // refilters with the apply flag taken from the checkbox.
            applyCheckBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (applyCheckBox.isSelected()) {
                        ipRangeField.setEnabled(true);
                        customerField.setEnabled(true);
                        typeCombo.setEnabled(true);
                        exampleButton.setEnabled(true);
                        deviceNameField.setEnabled(true);


                        reload();
                        if (!singleItem) {
                            return;
                        }
                    }

                    ipRangeField.setEnabled(false);
                    customerField.setEnabled(false);
                    typeCombo.setEnabled(false);
                    exampleButton.setEnabled(false);
                    deviceNameField.setEnabled(false);

                    reload();

                }
            });
            populateTypes();
            bindTextListeners();
        }

        /**
         * Adds the display text from column 1 of each row; with singleItem set, only the first,
         * all-type entry is added. Index 0 is selected before the listener is attached, so this
         * initial selection does not trigger a reload.
         */
        private void populateTypes() {
            for (int i = 0; i < filterTypes.length; i++) {
                typeCombo.addItem(filterTypes[i][1]);
                if (singleItem) {
                    break;
                }
            }
            typeCombo.setSelectedIndex(0);
            typeCombo.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    reload();
                }
            });
        }

        /**
         * Pressing Enter in any of the three text fields refilters. Losing focus also refilters
         * for the device-name and customer fields, but the IP-range field refilters only on Enter.
         */
        private void bindTextListeners() {
            ActionListener textActionListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    reload();
                }
            };
            FocusListener focusListener = new FocusAdapter() {

                public void focusLost(FocusEvent e) {
                    reload();
                }
            };

            ipRangeField.addActionListener(textActionListener);
            deviceNameField.addActionListener(textActionListener);
            deviceNameField.addFocusListener(focusListener);
            customerField.addActionListener(textActionListener);
            customerField.addFocusListener(focusListener);
        }

        /**
         * @return a vector of device name
         */
        private Vector getDeviceNames() {

            Vector deviceNames = new Vector();
            String dnamefield = deviceNameField.getText();
            StringTokenizer st = new StringTokenizer(dnamefield, ",");
            while (st.hasMoreTokens()) {
                deviceNames.add(st.nextToken().trim());
                if (singleItem) {
                    break;
                }
            }
            return deviceNames;
        }

        private Vector getIpRanges() {

            Vector ranges = new Vector();
            String ips = ipRangeField.getText();
            StringTokenizer st = new StringTokenizer(ips, ",");
            while (st.hasMoreTokens()) {
                String s =
                        st.nextToken().trim();
                if (s.trim().length() > 0) {
                    boolean valid = StringUtil.isValidIpRange(s) || StringUtil.isIp(s);
                    if (valid) {
                        ranges.add(s);
                    }
                    // entries that are neither an IP nor an IP range are reported to the user
                    if (!valid || singleItem) {
                        JOptionPane.showMessageDialog(this, "\"" + s + "\"");
                    }
                }
                if (singleItem) {
                    break;
                }
            }
            return ranges;
        }

        /**
         * Maps the selected combo index to the filter value in column 0. populateTypes selects
         * index 0, so the index always points at a row.
         */
        private String getTypeName() {
            int index = typeCombo.getSelectedIndex();
            return filterTypes[index][0];
        }

        /**
         * Splits and trims like getDeviceNames; an empty field yields an empty vector.
         */
        private Vector getCustomNames() {

            Vector customNames = new Vector();
            String givenCustomNames = customerField.getText();
            StringTokenizer st = new StringTokenizer(givenCustomNames, ",");
            while (st.hasMoreTokens()) {
                customNames.add(st.nextToken().trim());
                if (singleItem) {
                    break;
                }
            }
            return customNames;
        }
    }

    /**
     * Hands the shared filter to the nodes panel first. A null list means filtering the panel's
     * full bean list, while a non-null list is shown as given, without doFilter.
     */
    public void resetInnerOptionalList(List list) {
        nodesPanel.setFilter(filter);

        if (list == null) {
            list = nodesPanel.getAllBeansList();
            List filtedBeans = nodesPanel.doFilter(list);
            nodesPanel.resetOptionalList(filtedBeans);
            if (!singleItem) {
                return;
            }
        }

        nodesPanel.resetOptionalList(list);
    }

}
