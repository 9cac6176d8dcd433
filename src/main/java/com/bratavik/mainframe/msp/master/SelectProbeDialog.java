/*
 * Shows a modal dialog that lists the local probe followed by the active probes from
 * ProxyMBeanInvoker, and records the one the user confirms. Each constructor builds the form,
 * packs and centers it, then calls setVisible(true). Because the dialog is modal, the constructor
 * only returns once the dialog closes, so callers read isOk and getProbe afterwards. Probes sit in
 * the combo box wrapped in MyProbe, which supplies the shown name and equality.
 */
package com.bratavik.mainframe.msp.master;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.msp.ProxyMBeanInvoker;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

public class SelectProbeDialog extends JDialog {

    /**
     * Filled once in buildContentPanel from loadProbes; it holds MyProbe wrappers rather than
     * Probe objects, which the cast in setSelectedProbe relies on.
     */
    private JComboBox probeComboBox;

    private final static Logger logger = Logger.getLogger(SelectProbeDialog.class.getName());

    JButton okButton = new JButton(ICommonBundle.OK);
    JButton cancelButton = new JButton(ICommonBundle.CANCEL);
    /**
     * Becomes true only in confirmSelection after a probe is picked; it stays false after Cancel
     * or closing the window.
     */
    private boolean ok;

    private Probe selectedProbe;
    private JLabel messageLabel = new JLabel(getBundleText("select_one_probe"));

    public SelectProbeDialog(Dialog owner) {
        super(owner, getBundleText("select_one_probe"), true);
        initComponents();
        this.pack();
        SwingUtil.centerOnScreen(this);
        this.setVisible(true);
    }

    public SelectProbeDialog(Frame owner) {
        super(owner, getBundleText("select_one_probe"), true);
        initComponents();
        this.pack();
        SwingUtil.centerOnScreen(this);
        this.setVisible(true);
    }

    public SelectProbeDialog(Frame owner, Probe selectedProbe) {
        super(owner, getBundleText("select_one_probe"), true);
        initComponents();
        this.pack();
        SwingUtil.centerOnScreen(this);
        // The selection has to be set before setVisible, which blocks on this modal dialog.
        // JComboBox matches the fresh wrapper against its entries through MyProbe.equals, and
        // keeps the current selection if none is equal.
        probeComboBox.setSelectedItem(new SelectProbeDialog.MyProbe(selectedProbe));
        this.setVisible(true);
    }

    private void initComponents() {
        this.getContentPane().add(buildContentPanel(), BorderLayout.CENTER);
    }

    private JPanel buildContentPanel() {
        JPanel contentPan = new JPanel();

        // Five columns, with 20-unit margins around two 80-pixel button columns and a 10-unit gap
        // between them. The label goes in row 2 and the combo in row 4, each spanning columns 2 to
        // 4, and the buttons go in row 7.
        FormLayout contentLayout = new FormLayout("FILL:20DLU:NONE,FILL:80PX:NONE,FILL:10DLU:NONE,FILL:80PX:NONE,FILL:20DLU:NONE",
                "CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:12DLU:NONE,"
                + "CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints contentcc = new CellConstraints();
        contentPan.setLayout(contentLayout);

        SelectProbeActionListener listener = new SelectProbeActionListener();
        okButton.addActionListener(listener);
        cancelButton.addActionListener(listener);

        contentPan.add(cancelButton, contentcc.xy(4, 7));
        contentPan.add(okButton, contentcc.xy(2, 7));
        contentPan.add(messageLabel, contentcc.xywh(2, 2, 3, 1));
        probeComboBox = new JComboBox(loadProbes());
        contentPan.add(probeComboBox, contentcc.xywh(2, 4, 3, 1));

        FormUtils.addFillComponents(
                contentPan,
                new int[]{1, 2, 3, 4, 5},
                new int[]{1, 2, 3, 4, 5, 6, 7, 8});

        return contentPan;
    }

    /**
     * With no combo selection the user is asked to pick one and the dialog stays open. Otherwise
     * ok is set before dispose, so it is already true when the blocked constructor returns.
     */
    protected void confirmSelection() {
        setSelectedProbe();
        if (selectedProbe != null) {
            ok = true;
            this.dispose();
        } else {
            JOptionPane.showMessageDialog(SelectProbeDialog.this, getBundleText("select_one_probe"));
        }

    }

    public boolean isOk() {
        return ok;
    }

    public Probe getProbe() {
        return selectedProbe;
    }

    public void setSelectedProbe() {
        SelectProbeDialog.MyProbe probe = (SelectProbeDialog.MyProbe) probeComboBox.getSelectedItem();
        selectedProbe = probe == null ? null : probe.getProbe();
    }

    /**
     * The local probe is always first, and active probes follow in the order the invoker returns
     * them. If fetching or casting fails, the error is logged and the list keeps what was added so
     * far, which includes at least the local probe.
     */
    private Vector<MyProbe> loadProbes() {
        Vector<MyProbe> result = new Vector<MyProbe>();
        result.add(new MyProbe(Probe.LOCAL_PROBE));

        try {
            List list = ProxyMBeanInvoker.INSTANCE.getActiveProbes();
            for (int i = 0; i < list.size(); i++) {
                Probe probe = (Probe) list.get(i);
                result.add(new MyProbe(probe));
            }
        } catch (Exception ex) {
            logger.error("get All Active Probes Error:", ex);
        }
        return result;
    }

    /**
     * toString gives the combo its display text, and equals compares the wrapped probes, so a new
     * wrapper can select an existing entry.
     */
    private class MyProbe {

        private Probe probe;

        public MyProbe(Probe probe) {
            this.probe = probe;
        }

        public Probe getProbe() {
            return probe;
        }

        @Override
        public String toString() {
            return probe.getName();
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof MyProbe)) {
                return false;
            } else {
                return this.probe.equals(((MyProbe) obj).getProbe());
            }
        }
    }

    private class SelectProbeActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == okButton) {
                confirmSelection();
            }
            if (source == cancelButton) {
                // Disposing without touching ok leaves isOk false for the caller.
                SelectProbeDialog.this.dispose();
            }
        }
    }

    /**
     * Keys are resolved against the bundle of DeleteProbeDialog's class.
     */
    private static String getBundleText(String text) {
        return NbBundle.getMessage(DeleteProbeDialog.class, text);
    }
}
