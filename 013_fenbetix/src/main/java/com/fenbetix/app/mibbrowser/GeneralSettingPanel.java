package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FormLayoutUtil;
import com.fenbetix.util.PasswordTextField;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JPasswordField;

/**
 * This panel contains setting for user to config
 *
 * @see SettingTabs
 * @see MibBrowserConfig
 */
public class GeneralSettingPanel extends JPanel{
    private MibBrowserConfig config;
    private JTextField portField = new JTextField();
    private JTextField forwardIPField = new JTextField();
    private JTextField forwardPortField = new JTextField();
    private JPasswordField communityField = new PasswordTextField();
    private JCheckBox saveCheckBox = new JCheckBox();
    private JCheckBox showTrapTipsCheckBox = new JCheckBox();

    public GeneralSettingPanel() {
        this.config = MainFrame.getConfig();
        buildLayout();
    }

    public JTextField getPortCompoment(){
        return portField;
    }

    public JTextField getForwardIPComponent(){
        return forwardIPField;
    }
    public JTextField getForwardPortComponent(){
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

    private void buildLayout(){
        FormLayout layout = new FormLayout(
                "FILL:12DLU:NONE,FILL:80DLU:NONE,FILL:20DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:20DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:8DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:22DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:40DLU:NONE,FILL:4DLU:NONE,FILL:8DLU:NONE,FILL:22DLU:NONE,FILL:22DLU:NONE,FILL:60DLU:NONE,FILL:DEFAULT:NONE",
                "CENTER:35DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:28DLU:NONE,CENTER:DEFAULT:NONE,CENTER:18DLU:NONE,CENTER:DEFAULT:NONE");

        CellConstraints cc = new CellConstraints();
        setLayout(layout);
        JLabel portLabel = new JLabel();
        portLabel.setText("Trap Port:");
        add(portLabel,cc.xy(2,1));

        portField.setText((new StringBuilder()).append(config.getDefaultTrapPort()).toString());
        add(portField, cc.xywh(3, 1, 32, 1));
        FormLayoutUtil.addFillComponents(this, new int[] {
                5, 6, 7, 8, 9, 10, 11, 12, 13
        }, new int[0]);
    }
}
