/*
 * Modal confirm dialog that collects the options for updating one subnet's discovery and turns
 * them into a SubnetOption: a timeout in seconds, whether to detect services and which ones,
 * whether to clean discovery, and a thread count. The panel and its fields are built through
 * getCenterPane, and the constructor's initValues then fills in defaults. doOK checks through
 * ClientProxy that the subnet's customer is active, validates the fields, sets the ok flag and
 * disposes. Callers read isOK and then getOption. The Edit button opens a service editor whose
 * chosen ports come back through setScanServices.
 */
package com.bratavik.mainframe.discovery;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.discovery.SubnetOption;
import com.bratavik.common.model.Subnet;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.ConfirmDialog;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

public class UpdateSubnetDialog extends ConfirmDialog {

    /**
     * Supplies the IP address shown in the title and placed in the option, and the customer ID
     * checked in doOK.
     */
    private Subnet subnet;
    private JTextField timeoutField;
    JCheckBox detectServicesBox;
    JButton editServicesButton;
    private JCheckBox cleanDiscoveryBox;
    private JTextField threadsField;

    /**
     * Null unless setScanServices has been called, which the Edit action does only when its editor
     * is confirmed; passed to SubnetOption as is, even when the detect-services box is unchecked.
     */
    private List scanServices;

    /**
     * Set only in doOK after validation passes, so it stays false when the dialog is closed any
     * other way.
     */
    private boolean ok;


    /**
     * @param frame
     * @param subnet
     */
    public UpdateSubnetDialog(Frame frame, Subnet subnet) {
        super(frame, "", true);
        this.subnet = subnet;
        // initValues dereferences fields that exist only after getCenterPane has run
        // createComponents, so that call must already have happened here or a NullPointerException
        // follows.
        initValues();
        SwingUtil.dialogBindingESC(this, null);
    }

    private void initValues() {
        setTitle(getBundleMessage("UpdateSubnet_title") + ": " + subnet.getIpAddress());
        // 1.0 seconds is the lowest value validateTimeout accepts; Edit starts disabled, and the
        // listener below keeps its enabled state equal to the checkbox.
        timeoutField.setText("1.0");
        editServicesButton.setEnabled(false);
        detectServicesBox.addActionListener(new ActionListener() {
        	
            @Override
            public void actionPerformed(ActionEvent e) {
                editServicesButton.setEnabled(detectServicesBox.isSelected());
            }
        });
        threadsField.setText("30");
    }

    /* (non-Javadoc)
     * @see com.bratavik.mainframe.util.ConfirmDialog#getCenterPane()
     */
    @Override
    protected JPanel getCenterPane() {
        return createCenterPanel();
    }

    /**
     * Runs on every createCenterPanel call, so each getCenterPane call replaces all five fields
     * with new components.
     */
    private void createComponents() {
        timeoutField = new JTextField();
        detectServicesBox = new JCheckBox();
        editServicesButton = new JButton(new EditServiceAction(this));
        cleanDiscoveryBox = new JCheckBox();
        threadsField = new JTextField();
    }

	/**
	 * @return JPanel
	 */
	private JPanel createCenterPanel() {
		createComponents();
		JPanel panel = new JPanel();
		// 11 columns by 11 rows, where only column 7 (the Edit button's) grows with width;
		// controls sit on odd rows 3 to 9 and odd columns, and the timeout and threads fields span
		// columns 5 to 7.
		FormLayout jpanelLayout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE","CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		panel.setLayout(jpanelLayout);
		
		javax.swing.JLabel timeoutLabel = new javax.swing.JLabel();
		timeoutLabel.setText(getBundleMessage("label_timeout"));
		panel.add(timeoutLabel, cc.xy(3,3));
		
		panel.add(timeoutField, cc.xywh(5,3,3,1));
		
		javax.swing.JLabel jLabel2 = new javax.swing.JLabel();
		jLabel2.setText(getBundleMessage("label_detectServices"));
		panel.add(jLabel2, cc.xy(3,5));
		
		panel.add(detectServicesBox, cc.xy(5,5));
		
		panel.add(editServicesButton, cc.xy(7,5));
		
		javax.swing.JLabel secondsLabel = new javax.swing.JLabel();
		secondsLabel.setText(getBundleMessage("lable_seconds"));
		panel.add(secondsLabel, cc.xy(9,3));
		
		javax.swing.JLabel jLabel3 = new javax.swing.JLabel();
		jLabel3.setText(getBundleMessage("label_cleanDiscovery"));
		panel.add(jLabel3, cc.xy(3,7));
		
		panel.add(cleanDiscoveryBox, cc.xy(5,7));
		
		javax.swing.JLabel threadCountLabel = new javax.swing.JLabel();
		threadCountLabel.setText(getBundleMessage("label_threads"));
		panel.add(threadCountLabel, cc.xy(3,9));
		
		panel.add(threadsField, cc.xywh(5,9,3,1));
		
		FormUtils.addFillComponents(panel,new int[]{1,2,3,4,5,6,7,8,9,10,11},new int[]{1,2,3,4,5,6,7,8,9,10,11});
		return panel;
	}

    public void setScanServices(List scanServices) {
        this.scanServices = scanServices;
    }

    /**
     * actionPerformed casts owner to UpdateSubnetDialog; createComponents passes this dialog, so
     * the cast holds there, but any other owner type would throw ClassCastException.
     */
    static class EditServiceAction extends AbstractAction {

        private Dialog owner;

        /**
         * @param owner
         */
        public EditServiceAction(Dialog owner) {
            super(ICommonBundle.EDIT);
            this.owner = owner;
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            ServiceEditorDialog dlg = new ServiceEditorDialog(owner, "", true, null);
            dlg.setSize(230, 200);
            dlg.showCenterOnOwner();
            // Only a confirmed editor replaces the stored ports; cancelling keeps the earlier
            // selection.
            if (dlg.isOK()) {
                ((UpdateSubnetDialog) owner).setScanServices(dlg.getSelectedPorts());
            }
        }
    };

    /* (non-Javadoc)
     * @see com.bratavik.mainframe.util.ConfirmDialog#doOK()
     */
    @Override
    protected void doOK() {

    	// The customer ID must be numeric text; for an inactive customer the method returns with
    	// the dialog still open, ok still false and no message from here.
    	long id = Long.parseLong(subnet.getCustomerID());
        if(!ClientProxy.getInstance().isActive(id))
        	return;
        	
        if (validateInputs()) {
            ok = true;
            dispose();
        }

    }

    /**
     * Timeout is checked before threads, so each OK press shows at most one message.
     */
    private boolean validateInputs() {
        if (!validateTimeout())
            return false;

        if (!validateThreads())
            return false;
        return true;
    }

    private boolean validateTimeout() {
        String text = timeoutField.getText();

        if (text.length() == 0) {
            JOptionPane.showMessageDialog(this, getBundleMessage("DiscoveryOptionsDialog_msg_timeoutRequired"));
            return false;
        }

        double f;
        try {
            // Whitespace-only text has nonzero length, fails to parse and gets the range message,
            // not the required one.
            f = Double.parseDouble(text);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, getBundleMessage("DiscoveryOptionsDialog_msg_timeoutRange"));
            return false;
        }

        // For example "0.5" parses but is below 1.0, so it is rejected with the range message.
        if (f < 1.0) {
            JOptionPane.showMessageDialog(this, getBundleMessage("DiscoveryOptionsDialog_msg_timeoutRange"));
            return false;
        }
        return true;
    }

    private boolean validateThreads() {
        String text = threadsField.getText();

        if (text.length() == 0) {
            JOptionPane.showMessageDialog(this, getBundleMessage("DiscoveryOptionsDialog_msg_threadsRequired"));
            return false;
        }

        int n;

        try {
            n = Integer.parseInt(text);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, getBundleMessage("DiscoveryOptionsDialog_msg_threadsRange"));
            return false;
        }

        // Zero and negative counts such as "0" or "-4" are rejected; non-integers such as "2.5"
        // already failed in parseInt.
        if (n < 1) {
            JOptionPane.showMessageDialog(this, getBundleMessage("DiscoveryOptionsDialog_msg_threadsRange"));
            return false;
        }

        return true;
    }
	
    public boolean isOK() {
        return ok;
    }

    private static String getBundleMessage(String key) {
        return NbBundle.getMessage(UpdateSubnetDialog.class, key);
    }

    /**
     * Reparses the text fields, so it should follow a successful OK; otherwise a parse can throw.
     */
    public SubnetOption getOption() {
        // Seconds to milliseconds, truncated by the int cast: "1.5" gives 1500 and "1.0005" gives
        // 1000.
        int timeout = (int) (Double.parseDouble(timeoutField.getText()) * 1000);
        boolean detectServices = detectServicesBox.isSelected();
        boolean cleanDiscovery = cleanDiscoveryBox.isSelected();
        int threads = Integer.parseInt(threadsField.getText());

        return new SubnetOption(subnet.getIpAddress(), timeout, detectServices, scanServices, cleanDiscovery, threads);
    }
}
