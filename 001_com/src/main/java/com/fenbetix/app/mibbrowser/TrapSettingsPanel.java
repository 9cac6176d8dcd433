/*
 * Builds a form panel for trap settings: the listening port, a forward address with its port and
 * community, and three flags for saving, showing a message window and playing sound. Each widget
 * is filled once from the shared BrowserConfig taken from MainFrame. The getters hand out the live
 * widgets so other code can read what the user edited. Nothing in this panel writes values back to
 * the config.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FormLayoutUtil;
import com.fenbetix.util.PasswordTextField;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** 
 * This class shows all the configuration parameters related to Trap of
 * the MIB browser.
 * @see BrowserConfig
 */
public class TrapSettingsPanel extends JPanel
{
    /**
     * Read once in the constructor; later config changes are not shown in an existing panel.
     */
    private BrowserConfig config;
    private JTextField trapPortField = new JTextField();
    private JTextField forwardIPField = new JTextField();
    private JTextField forwardPortField = new JTextField();
    private JPasswordField communityField = new PasswordTextField();
    private JCheckBox saveTrapCheckBox = new JCheckBox();
    private JCheckBox showTrapWindowCheckBox = new JCheckBox();
    private JCheckBox playSoundCheckBox = new JCheckBox();

    /**
     * MainFrame.getConfig() must already return a config, since initComponents reads from it at
     * once.
     */
    public TrapSettingsPanel()
    {
        config = MainFrame.getConfig();
        initComponents();
    }

    /**
     * Returns the same widget instance each call, so callers see the current edited text rather
     * than the config value.
     */
    public JTextField getPortCompoment()
    {
        return trapPortField;
    }

    public JTextField getForwardIPComponent()
    {
        return forwardIPField;
    }

    public JTextField getForwardPortComponent()
    {
        return forwardPortField;
    }

    public JPasswordField getCommunityComponent()
    {
        return communityField;
    }

    public JCheckBox getIsSaveComponent()
    {
        return saveTrapCheckBox;
    }

    public JCheckBox getIsShowTrapTipsWindowComponent()
    {
        return showTrapWindowCheckBox;
    }

    public JCheckBox getIsPlayingSoundComponent()
    {
        return playSoundCheckBox;
    }

    private void initComponents()
    {
        

        // The layout has 14 columns and 20 rows; content sits in even columns and rows, with the
        // odd ones between them acting as gaps.
        FormLayout layout = new FormLayout(
                "FILL:28PX:NONE,FILL:166PX:NONE,FILL:DEFAULT:NONE,FILL:109PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:64PX:NONE,FILL:DEFAULT:NONE,FILL:77PX:NONE,FILL:DEFAULT:NONE,FILL:90PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                "CENTER:25PX:NONE,CENTER:30PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        this.setLayout(layout);

        // JLabel
        JLabel jLabel1 = new JLabel();
        jLabel1.setText("Trap Port:");
        this.add(jLabel1, cc.xy(2, 2));

        // Concatenating with "" turns the numeric port into field text; the forward port below is
        // set the same way.
        trapPortField.setText("" + config.getDefaultTrapPort());
        this.add(trapPortField, cc.xywh(4, 2, 1, 1));

        // JLabel
        JLabel jLabel2 = new JLabel();
        jLabel2.setText("Forward traps to ");
        this.add(jLabel2, cc.xy(2, 4));

        forwardIPField.setText(config.getForwardIP());
        this.add(forwardIPField, cc.xy(4, 4));
        this.add(new JLabel("Port"), cc.xy(6, 4));

        forwardPortField.setText("" + config.getForwardPort());
        this.add(forwardPortField, cc.xy(8, 4));
        // The Community label spans columns 10 and 11, placing it just before its field in column
        // 12.
        this.add(new JLabel("Community"), cc.xywh(10, 4, 2, 1));

        communityField.setText(config.getRemoteTrapdCommunity());
        this.add(communityField, cc.xy(12, 4));

        // JCheckBox
        saveTrapCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        saveTrapCheckBox.setText("Save trap data to database");
        // Each checkbox spans ten columns, from 2 to 11, so its text is not limited to the 166px
        // label column.
        this.add(saveTrapCheckBox, cc.xywh(2, 6, 10, 1));

        showTrapWindowCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        showTrapWindowCheckBox.setText("Show trap message window");
        this.add(showTrapWindowCheckBox, cc.xywh(2, 8, 10, 1));

        playSoundCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        playSoundCheckBox.setText("Play sound when receiving traps");
        this.add(playSoundCheckBox, cc.xywh(2, 10, 10, 1));

        // initialize the values of the checkbox
        String isShowTrapTipsWindow = config.getIsShowTrapTipsWindow();
        // Only an exact "false" after trimming unchecks the box; any other text, including empty,
        // checks it. The value must be non-null because trim is called on it.
        if ("false".equals(isShowTrapTipsWindow.trim()))
        {
            showTrapWindowCheckBox.setSelected(false);
        }
        else
        {
            showTrapWindowCheckBox.setSelected(true);
        }

        // The sound flag works the other way: only an exact, untrimmed "true" checks it, so null,
        // empty or " true" leave it unchecked.
        playSoundCheckBox.setSelected("true".equals(config.getIsPlayingSound()));
        String isSave = config.getIsSaveTrapToDB();
        // Same rule as the message-window flag: only a trimmed "false" unchecks, and the value
        // must be non-null.
        if ("false".equals(isSave.trim()))
        {
            saveTrapCheckBox.setSelected(false);
        }
        else
        {
            saveTrapCheckBox.setSelected(true);
        }

        // The arrays list every column index from 1 to 14 and every row index from 1 to 20 of the
        // layout spec above.
        FormLayoutUtil.addFillComponents(this,
                new int[]
                { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 },
                new int[]
                { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
                        18, 19, 20 });
    }
}
