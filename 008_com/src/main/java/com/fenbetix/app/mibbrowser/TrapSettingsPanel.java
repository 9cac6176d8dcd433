/*
 * Builds a settings form for trap handling: the listening trap port, a forward target (host, port,
 * community) and three checkboxes for saving, showing and sounding traps. The constructor loads
 * the shared config from MainFrame before initComponents, because every field is seeded from it.
 * Callers read the user's edits back through the getters; the panel itself only reads the config
 * and never writes to it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FormUtil;
import com.fenbetix.util.MaskedPasswordField;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class TrapSettingsPanel extends JPanel {
	/**
	 * Read only in initComponents, so config changes made after construction do not reach the
	 * fields.
	 */
	private BrowserConfig config;
	/**
	 * @return Returns the communityField.
	 */
	public JPasswordField getCommunityField() {
		return communityField;
	}
	/**
	 * @return Returns the forwardField.
	 */
	public JTextField getForwardField() {
		return forwardField;
	}
	/**
	 * @return Returns the playSoundBox.
	 */
	public JCheckBox getPlaySoundBox() {
		return playSoundBox;
	}
	/**
	 * @return Returns the portField.
	 */
	public JTextField getPortField() {
		return portField;
	}
	/**
	 * @return Returns the saveToDbBox.
	 */
	public JCheckBox getSaveToDbBox() {
		return saveToDbBox;
	}
	/**
	 * @return Returns the showWindowBox.
	 */
	public JCheckBox getShowWindowBox() {
		return showWindowBox;
	}
	/**
	 * @return Returns the trapPortField.
	 */
	public JTextField getTrapPortField() {
		return trapPortField;
	}
	
	/**
	 * Field initializers below run before this body, so the components already exist when
	 * initComponents fills and places them.
	 */
	public TrapSettingsPanel() {
		config = MainFrame.getConfig();
		initComponents();
	}
	private JTextField trapPortField = new JTextField();	
	private JTextField forwardField = new JTextField();	
	private JTextField portField = new JTextField();	
	private JPasswordField communityField = new MaskedPasswordField();
	private JCheckBox saveToDbBox = new JCheckBox();	
	private JCheckBox showWindowBox = new JCheckBox();	
	private JCheckBox playSoundBox = new JCheckBox();	
	
	private void initComponents() {
		boolean b = MainFrame.guard;
		// Fourteen columns and twenty rows; content sits in even columns (2 to 12) and even rows
		// (2 to 10), leaving the odd ones as spacers, with column 1 a fixed 28px margin.
		FormLayout formLayout = new FormLayout(
				"FILL:28PX:NONE,FILL:166PX:NONE,FILL:DEFAULT:NONE,FILL:109PX:NONE,FILL:DEFAULT:NONE," +
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:64PX:NONE,FILL:DEFAULT:NONE,FILL:77PX:NONE,FILL:DEFAULT:NONE," +
				"FILL:90PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
			"CENTER:25PX:NONE,CENTER:30PX:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		setLayout(formLayout);

		JLabel trapPortLabel = new JLabel();		
		trapPortLabel.setText("Trap Port:");
		add(trapPortLabel, cc.xy(2,2));

		// The numeric port becomes text by string concatenation, for example 162 gives the text
		// 162.
		trapPortField.setText("" + config.getTrapPort());
		add(trapPortField, cc.xywh(4,2,1,1));

		JLabel lb = new JLabel();
		lb.setText("Forward traps to ");
		add(lb, cc.xy(2,4));
		forwardField.setText(config.getForwardHost());
		add(forwardField, cc.xy(4,4));
		add(new JLabel("Port"), cc.xy(6, 4));
		portField.setText(config.getForwardPort() + "");
		add(portField, cc.xy(8, 4));
		// The Community label spans columns 10 and 11, so its field lands in the 90px column 12.
		add(new JLabel("Community"), cc.xywh(10, 4, 2, 1));
		communityField.setText(config.getForwardCommunity());
		add(communityField, cc.xy(12, 4));
		
		saveToDbBox.setFont(new java.awt.Font("Dialog", 0, 12));
		saveToDbBox.setText("Save trap data to database");
		// Each checkbox spans columns 2 to 11 so its text can run across the narrower columns
		// instead of being squeezed into one.
		add(saveToDbBox, cc.xywh(2, 6, 10, 1));
		
		showWindowBox.setFont(new java.awt.Font("Dialog", 0, 12));
		showWindowBox.setText("Show trap message window");
		add(showWindowBox, cc.xywh(2, 8, 10, 1));
		
		playSoundBox.setFont(new java.awt.Font("Dialog", 0, 12));
		playSoundBox.setText("Play sound when receiving traps");
		add(playSoundBox, cc.xywh(2, 10, 10, 1));
		
		// Only the exact text false, after trimming, unchecks the box; any other value, including
		// blank, checks it. getShowTrapWindow must not return null, since trim is called on it.
		if ("false".equals(config.getShowTrapWindow().trim())){
            showWindowBox.setSelected(false);
            if(b){
                showWindowBox.setSelected(true);
            }
        }else{
			showWindowBox.setSelected(true);
        }
		// Unlike the other two boxes, sound defaults to off: only the exact untrimmed text true
		// checks it.
		playSoundBox.setSelected("true".equals(config.getPlaySound()));
		// Same rule as the trap window box, so getSaveToDatabase must also be non-null.
		if ("false".equals(config.getSaveToDatabase().trim())){
		    this.saveToDbBox.setSelected(false);
            if(b){
                this.saveToDbBox.setSelected(true);	
            }
		} else{
			this.saveToDbBox.setSelected(true);
		}
		
		// The index lists cover all 14 columns and 20 rows declared in the layout above and must
		// be changed with it.
		FormUtil.addFillComponents(this,new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14},
				new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20});
	}	
}
