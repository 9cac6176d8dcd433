/*
 * Builds a JGoodies FormLayout panel with a labelled trap port field, pre-filled from the shared
 * configuration. It also exposes its text, password and checkbox fields through getters so other
 * code can read or set their values.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FormUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Trap settings panel; only the trap port field is laid out.
 */
public class TrapSettingsPanel extends JPanel {
    /**
     * Taken from MainFrame.getConfig when the panel is constructed. It supplies the default trap
     * port.
     */
    private MibBrowserConfig config;
    private JTextField portField = new JTextField();
    private JTextField forwardIpField = new JTextField();
    private JTextField forwardPortField = new JTextField();
    private JPasswordField communityField = new JPasswordField();
    private JCheckBox saveCheckBox = new JCheckBox();
    private JCheckBox showTrapTipsCheckBox = new JCheckBox();
    
    /**
     * config must be assigned before buildLayout, because buildLayout reads the default trap port
     * from it.
     */
    public TrapSettingsPanel() {
        this.config = MainFrame.getConfig();
        buildLayout();
    }
    
    public JTextField getPortCompoment() {
        return portField;
    }
    
    public JTextField getForwardIPComponent() {
        return forwardIpField;
    }
    
    public JTextField getForwardPortComponent() {
        return forwardPortField;
    }
    
    public JPasswordField getCommunityComponent() {
        return communityField;
    }
    
    public JCheckBox getIsSaveComponent() {
        return saveCheckBox;
    }
    
    public JCheckBox getIsShowTrapTipsWindowComponent() {
        return showTrapTipsCheckBox;
    }
    
    private void buildLayout() {
        // The grid has 34 columns and 10 rows. Row 1 is 35 dialog units high, and components in it
        // are centred vertically.
        FormLayout layout = new FormLayout("FILL:12DLU:NONE,FILL:60DLU:NONE,FILL:20DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:20DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:8DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:22DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:40DLU:NONE,FILL:4DLU:NONE,FILL:8DLU:NONE,FILL:22DLU:NONE,FILL:22DLU:NONE,FILL:60DLU:NONE,FILL:DEFAULT:NONE", //$NON-NLS-1$
                "CENTER:35DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:28DLU:NONE,CENTER:DEFAULT:NONE,CENTER:18DLU:NONE,CENTER:DEFAULT:NONE"); //$NON-NLS-1$
        CellConstraints cc = new CellConstraints();
        
        setLayout(layout);
        
        JLabel portLabel = new JLabel();
        portLabel.setText("Trap Port:");//$NON-NLS-1$
        // The label sits in column 2, which is a fixed 60 dialog units wide.
        add(portLabel, cc.xy(2, 1));
        
        // Concatenating with an empty string turns the configured default port into the field's
        // text.
        portField.setText("" + config.getDefaultTrapPort());
        // The field spans from column 3 across 32 columns, ending at column 34, the last one.
        // Removing a column from the spec would push this span past the grid.
        add(portField, cc.xywh(3, 1, 32, 1));
        
        FormUtil.addFillComponents(this, new int[] { 5, 6, 7, 8, 9, 10, 11, 12, 13,},
                            new int[] { });
    }
}
