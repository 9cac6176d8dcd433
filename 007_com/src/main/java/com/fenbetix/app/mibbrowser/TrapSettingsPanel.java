/*
 * Form panel for trap settings: listening port, forward address and port, community, and
 * checkboxes for saving traps and showing the trap window. Every field is filled once from the
 * shared BrowserConfig when the panel is built. The panel never writes values back; callers read
 * the edited values through the getters.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FormUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class TrapSettingsPanel extends JPanel
{
    /**
     * Read only during construction; later config changes do not update the fields.
     */
    private BrowserConfig config;

    private JTextField trapPortField;
    private JTextField forwardAddressField;
    private JTextField forwardPortField;
    private JPasswordField communityField;
    private JCheckBox saveTrapsBox;
    private JCheckBox showTrapWindowBox;

    public TrapSettingsPanel()
    {
    	trapPortField = new JTextField();
    	forwardAddressField = new JTextField();
    	forwardPortField = new JTextField();
    	// Password field, so the community string is masked on screen.
    	communityField = new JPasswordField();
    	saveTrapsBox = new JCheckBox();
    	showTrapWindowBox = new JCheckBox();
        config = MainFrame.getConfig();
        buildLayout();
    }
    
    public JTextField getTrapPortField()
    {
        return trapPortField;
    }

    public JTextField getForwardAddressField()
    {
        return forwardAddressField;
    }
    
    public JTextField getForwardPortField()
    {
        return forwardPortField;
    }
    
    public JPasswordField getCommunityField()
    {
        return communityField;
    }
    
    public JCheckBox getSaveTrapsBox()
    {
        return saveTrapsBox;
    }
    
    public JCheckBox getShowTrapWindowBox()
    {
        return showTrapWindowBox;
    }

    private void buildLayout()
    {
        // Builds a grid of 34 columns and 10 rows, mostly default-sized spacer cells; the cc.xy
        // and cc.xywh calls below place components by 1-based column, row, width and height in
        // this grid.
        FormLayout layout = new FormLayout(
                "FILL:12DLU:NONE,FILL:80DLU:NONE,FILL:20DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:20DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:8DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:22DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:40DLU:NONE,FILL:4DLU:NONE,FILL:8DLU:NONE,FILL:22DLU:NONE,FILL:22DLU:NONE,FILL:60DLU:NONE,FILL:DEFAULT:NONE",
                "CENTER:35DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:28DLU:NONE,CENTER:DEFAULT:NONE,CENTER:18DLU:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints(); //to put components into sub-grids
        
        setLayout(layout);
        JLabel trapPortLabel = new JLabel();

        trapPortLabel.setText("Trap Port:");
        add(trapPortLabel, cc.xy(2, 1));

        trapPortField.setText("" + config.getTrapPort());
        // Spans columns 3 to 34, the full width to the last column.
        add(trapPortField, cc.xywh(3, 1, 32, 1));
        
        JLabel resendTrapLabel = new JLabel();
        resendTrapLabel.setText("Forward traps to ");
        add(resendTrapLabel, cc.xywh(2, 3, 1, 1));

        forwardAddressField.setText(config.getForwardAddress());
        // Spans columns 3 to 14, leaving the space before the port label empty.
        add(forwardAddressField, cc.xywh(3, 3, 12, 1));

        JLabel forwardPortLabel = new JLabel("Port");
        // Column 25 is a fixed 22 DLU cell.
        add(forwardPortLabel, cc.xy(25, 3));

        forwardPortField.setText("" + config.getForwardPort());
        // Spans columns 26 to 29.
        add(forwardPortField, cc.xywh(26, 3, 4, 1));

        JLabel commLabel = new JLabel("Community");
        // Spans the two 22 DLU columns, 31 and 32.
        add(commLabel, cc.xywh(31, 3, 2, 1));
                
        communityField.setText(config.getCommunity());
        // Column 33 is the fixed 60 DLU column.
        add(communityField, cc.xywh(33, 3, 1, 1));
    
        saveTrapsBox.setFont(new Font("Dialog", 0, 12));
        saveTrapsBox.setText("Save trap data to database");
        // Covers rows 6 and 7 and columns 2 to 13; the trap window box below uses rows 8 and 9.
        add(saveTrapsBox, cc.xywh(2, 6, 12, 2));
        
        showTrapWindowBox.setFont(new Font("Dialog", 0, 12));
        showTrapWindowBox.setText("Show trap message window ");
        add(showTrapWindowBox, cc.xywh(2, 8, 12, 2));
        
        // Only the exact text "false", after trimming, clears the box; any other value, such as
        // "False" or "no", selects it.
        if ("false".equals(config.getShowTrapWindow().trim()))
        	showTrapWindowBox.setSelected(false);
        else
        	showTrapWindowBox.setSelected(true);
        
        // Follows the same rule for the save-traps setting.
        if ("false".equals(config.getSaveTraps().trim()))
        	saveTrapsBox.setSelected(false);
        else
        	saveTrapsBox.setSelected(true);
        
        //add filler components to the listed columns
        FormUtil.addFillComponents(this, new int[] {5,6,7,8,9,10,11,12,13}, new int[] {});
    }

}
