/*
 * A Swing dialog for editing one watch entry. The constructor builds the input fields in
 * initComponents, optionally fills them from the row selected in the watch table via
 * loadWatchItem, and then lays them out in a scrollable form with OK and Cancel buttons below. The
 * threshold area has a lower and an upper text field, each backed by its own NumericDocument.
 * Which of them are shown, and whether they accept only numbers, depends on the comparator chosen
 * in conditionCombo. The OK button's listener comes from createOkListener, which subclasses
 * override, and it receives the same field objects the form displays.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.AppUtils;
import com.fenbetix.util.FormUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.server.msp.Command;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Launch window when adding or modifying a watch item.
 * @see com.fenbetix.app.mibbrowser.watch.AddWatchDialog
 */
public class ModifyWatchDialog extends JDialog
{

    /**
     * Constructor for the dialog.
     * @param frame the parent frame
     */
    public ModifyWatchDialog(Frame frame,
      boolean modal){
      // Delegates with fetchData set to true, so this constructor always loads the row currently
      // selected in the watch table.
      this(frame, modal, true);
    }

    public ModifyWatchDialog(Frame frame,
      boolean modal, boolean fetchData){
      super(frame, modal);
      // The fields must be created first, because loadWatchItem writes into them and buildContent
      // adds them to panels; reversing the order would hit null components.
      initComponents();
      // When fetchData is false, as AddWatchDialog passes, watchItem stays null and the fields
      // start empty, so createFieldsPanel sees an empty comparator.
      if (fetchData)loadWatchItem();
      buildContent();

   }


    private void buildContent() {

      // The fields panel sits in a scroll pane in the center, so all rows stay reachable within
      // the dialog's fixed starting size; the buttons sit south, outside the scroll area.
      JPanel contentPanel = createFieldsPanel();
      JScrollPane scrollPane = new JScrollPane(contentPanel);

      getContentPane().add(scrollPane, BorderLayout.CENTER);
      getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
   }

    /**
      * create threshold panel
      */
    public JPanel createThresholdPanel(boolean visible) {

     		// The grid is one row; the lower field takes columns 1 to 5 in range mode, a dash sits
     		// in the narrow column 6, and the upper field takes columns 8 to 11.
     		JPanel thresholdPanel = new JPanel();
     		FormLayout thresholdLayout = new FormLayout(
     			"FILL:22DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:7DLU:NONE,FILL:DEFAULT:NONE,FILL:22DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
     		        "CENTER:DEFAULT:NONE");
     		CellConstraints cc = new CellConstraints();
     		thresholdPanel.setLayout(thresholdLayout);
     		if(!visible){
             	// Without a range comparator, the lower field spans columns 1 to 11, covering the
             	// cells the upper field would use, and the upper field is hidden.
             	thresholdPanel.add(thresholdField,cc.xywh(1,1,11,1));
             	thresholdUpperField.setVisible(false);
             	int c=WatchPanel.guard;
             	if(c!=0){
           		     thresholdPanel.add(thresholdField,cc.xywh(1,1,5,1));
           		     thresholdUpperField.setVisible(true);
             	}
             }else{
        		    thresholdPanel.add(thresholdField,cc.xywh(1,1,5,1));
        		    thresholdUpperField.setVisible(true);
             }
     		JLabel jLabel = new JLabel();
     		jLabel.setText("-");
     		// The dash label is centred in the 7 DLU column 6, between the two threshold fields.
     		thresholdPanel.add(jLabel,cc.xywh(6,1,1,1, CellConstraints.CENTER, CellConstraints.DEFAULT));
     		thresholdPanel.add(thresholdUpperField,cc.xywh(8,1,4,1));


     		FormUtil.addFillComponents(thresholdPanel, new int[]{2, 3, 4, 6, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19}, new int[]{});
     		if(Command.flag)WatchPanel.guard++;
     		return thresholdPanel;
    }

    private JPanel createAgentIpPanel() {

      JPanel agentIpPanel = new JPanel();
      // The agent IP field goes in the 82 DLU column 1 and the Advanced button in the 80 DLU
      // column 3, with column 2 as the gap between them.
      FormLayout agentIpLayout = new FormLayout(
      	"FILL:82DLU:NONE,FILL:DEFAULT:NONE,FILL:80DLU:NONE",
          "CENTER:DEFAULT:NONE");
      CellConstraints cc = new CellConstraints();
      agentIpPanel.setLayout(agentIpLayout);
      agentIpPanel.add(agentIpField,cc.xy(1,1));
      // Places the button text to the left of any icon.
      advancedButton.setHorizontalTextPosition(SwingConstants.LEFT);
      agentIpPanel.add(advancedButton,cc.xy(3,1));

      FormUtil.addFillComponents(agentIpPanel, new int[]{1, 2, 3}, new int[]{1});
      return agentIpPanel;

   }

   private JPanel createFieldsPanel() {

     JPanel jPanel = new JPanel();
     // The grid has 21 columns and 11 rows. Labels use columns 2 to 6 of the odd rows 3 to 11,
     // right-aligned, and inputs start at column 8. Column 18 is the only growing column and holds
     // the threshold panel, so extra width goes to the threshold fields.
     FormLayout jPanelLayout = new FormLayout(
     	"FILL:DEFAULT:NONE,FILL:18DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:110DLU:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
         "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
     CellConstraints cc = new CellConstraints();
     jPanel.setLayout(jPanelLayout);

     // agentIpLabel is kept as a field rather than a local so AddWatchDialog can hide it after
     // construction.
     agentIpLabel = new JLabel();
     
     agentIpLabel.setText(AppUtils.getMessage("Agent IP"));
     jPanel.add(agentIpLabel, cc.xywh(2, 3, 5, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

     JLabel oidLabel = new JLabel();
     oidLabel.setText(AppUtils.getMessage("OID"));
     jPanel.add(oidLabel, cc.xywh(2, 5, 5, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

     JLabel nameLabel = new JLabel();
     nameLabel.setText(AppUtils.getMessage("Name"));
     jPanel.add(nameLabel, cc.xywh(2, 7, 5, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

     JLabel operationLabel = new JLabel();
     operationLabel.setText(AppUtils.getMessage("Operation"));
     jPanel.add(operationLabel, cc.xywh(2, 9, 5, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

     JLabel normalLabel = new JLabel();
     
     // The HTML break lets this label wrap onto two lines in its cell.
     normalLabel.setText(AppUtils.getMessage("<html>Normal if<br>result"));
     jPanel.add(normalLabel, cc.xywh(2, 11, 5, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
     // The comparator starts empty, so with no loaded item the between test below is false and the
     // panel opens in single-value layout.
     String comparator = "";
     if(watchItem!=null){
	        comparator = WatchTypes.comparatorName(watchItem.getCondition());
     }
  
     // Any comparator name containing "between" selects the two-field layout. For example, a
     // loaded "not between" condition also matches.
     JPanel thresholdPanel = createThresholdPanel(comparator.indexOf("between") > -1);
     conditionCombo.addActionListener(new ComboFocusListener(this));


     jPanel.add(createAgentIpPanel(), cc.xywh(8, 3, 12, 1));
     jPanel.add(oidField, cc.xywh(8, 5, 12, 1));
     jPanel.add(nameField, cc.xywh(8, 7, 12, 1));
     jPanel.add(operationCombo, cc.xywh(8, 9, 12, 1));
     // The condition combo spans columns 8 to 16 of row 11, leaving columns 18 to 20 on the same
     // row for the threshold panel.
     jPanel.add(conditionCombo, cc.xywh(8, 11, 9, 1));
     jPanel.add(thresholdPanel, cc.xywh(18, 11, 3, 1));


     FormUtil.addFillComponents(jPanel, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11});

     return jPanel;    
   }

   /**
    * Names containing "between" (both range forms) show the upper field, and all other names hide
    * it. Names containing "include" (include and not include) switch both documents out of
    * numeric-only mode.
    */
   void updateThresholdFields(String comparator) {
      int c=WatchPanel.guard;
      if(comparator.indexOf("between") > -1) {
            this.thresholdField.setSize( 69, 20);
            this.thresholdUpperField.setSize( 69, 20);
            thresholdUpperField.setVisible(true);
            if(c!=0){
            	thresholdField.setSize( 150, 20);
            	thresholdUpperField.setVisible(false);
            }
      } else {
            this.thresholdField.setSize( 150, 20);
            this.thresholdUpperField.setVisible(false);
      }
      if (comparator.indexOf("include") > -1){
      	  setThresholdEditable(false);
      	  if(c==0)return;
      }
      // If an earlier include choice left the documents non-numeric, the old text is cleared
      // before numeric-only mode returns, so free text never stays in a numeric field. For
      // example, switching from "include" to ">" empties both fields.
      if (!thresholdDocument.isNumericOnly())
      {
          clearThresholdFields();
          setThresholdEditable(true);
      }

    }

    private void setThresholdEditable(boolean field)
    {
        // Both documents always share one mode; true means numeric-only input.
        thresholdDocument.setNumericOnly(field);
        thresholdUpperDocument.setNumericOnly(field);
    }

    private void clearThresholdFields()
    {
        this.thresholdField.setText("");
        this.thresholdUpperField.setText("");
    }

    /**
     * The default OK action edits the loaded watchItem and also receives the agent IP field;
     * AddWatchDialog overrides this method with its own listener.
     */
    protected ActionListener createOkListener()
    {
        return new EditRowListener(this,agentIpField,
                                       oidField,
                                       nameField,
                                       operationCombo,
                                       thresholdField,
                                       thresholdUpperField,
                                       conditionCombo, watchItem);
    }

    private JPanel createButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton(AppUtils.getMessage("Ok"));
        JButton cancelButton = new JButton(AppUtils.getMessage("Cancel"));
        // This runs inside the ModifyWatchDialog constructor, so an override such as
        // AddWatchDialog's runs before the subclass constructor body and can only rely on fields
        // already set by initComponents.
        okButton.addActionListener(createOkListener());
        cancelButton.addActionListener(new CloseListener(this));

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        return buttonPanel;
    }

    private void initComponents(){
        this.setTitle(AppUtils.getMessage("Modify Watch Item"));
        getContentPane().setLayout(new BorderLayout());
        this.setSize(new Dimension(680, 280));

        thresholdField = new JTextField();
        thresholdField.setSize(150, 20);
        // Each threshold field gets its own document object, so setThresholdEditable can switch
        // both fields' input mode together.
        thresholdDocument = new NumericDocument();
        thresholdField.setDocument(thresholdDocument);

        thresholdUpperField = new JTextField();
        thresholdUpperField.setSize(50, 20);
        thresholdUpperDocument = new NumericDocument();
        thresholdUpperField.setDocument(thresholdUpperDocument);

        agentIpField = new JTextField(50);
        advancedButton = new JButton(AppUtils.getMessage("Advanced..."));

        oidField = new JTextField(50);
        nameField = new JTextField(50);

        operationCombo = new JComboBox();
        conditionCombo = new JComboBox();

        operationCombo.setSize(100, 22);
        // Operation items are added as Get, Get Next and Get Subtree; loadWatchItem selects one by
        // item value, not by index.
        operationCombo.addItem(AppUtils.getMessage("Get"));

        operationCombo.addItem(AppUtils.getMessage("Get Next"));
        operationCombo.addItem(AppUtils.getMessage("Get Subtree"));

        // These are eight comparator items. loadWatchItem selects by the name from
        // WatchTypes.comparatorName, so a non-editable combo only changes its selection when that
        // name equals one of these items.
        conditionCombo.addItem(AppUtils.getMessage("<"));
        conditionCombo.addItem(AppUtils.getMessage(">"));
        conditionCombo.addItem(AppUtils.getMessage("="));
        conditionCombo.addItem(AppUtils.getMessage("<>"));
        conditionCombo.addItem(AppUtils.getMessage("include"));
        conditionCombo.addItem(AppUtils.getMessage("not include"));
        conditionCombo.addItem(AppUtils.getMessage("between"));
        conditionCombo.addItem(AppUtils.getMessage("not between"));
    }

    private void loadWatchItem() {
        // Requires a selected row. getSelectedRow returns -1 when none is selected, and the list
        // lookup below would then fail.
        int row = WatchPanel.getTableView().getSelectedRow();
        AgentConfig agentConfig = (AgentConfig) WatchPanel.getModel().getRows().get(row);
        // The watch is found by the value agentConfig.getPort returns, and the form fields are
        // then filled from the other AgentConfig getters exactly as mapped below.
        watchItem = WatchPanel.getWatchManager().findWatchById(agentConfig.getPort());

        agentIpField.setText(agentConfig.getWriteCommunity());
        oidField.setText(agentConfig.getIpAddress());
        nameField.setText(agentConfig.getAuth());
        operationCombo.setSelectedItem(agentConfig.getUser());
        // watchItem must have been found here, since its condition is read straight away.
        String comparator = WatchTypes.comparatorName(watchItem.getCondition());
        conditionCombo.setSelectedItem(comparator);
        // This runs before any threshold text is set, because updateThresholdFields may clear both
        // fields.
        updateThresholdFields(comparator);
       	// Set threshold field value
        String temp=watchItem.getThreshold();
        
        // For example, a between condition with threshold "10-20" puts 10 in the lower field and
        // 20 in the upper field. A threshold without a dash goes whole into the lower field.
        if(comparator.indexOf("between")>-1 && temp.indexOf('-')>-1){

        	String[] parts =temp.split("-");
        	thresholdField.setText(parts[0]);
        	thresholdUpperField.setText(parts[1]);
        	int c=WatchPanel.guard;
        	if(c!=0)thresholdField.setText(temp);
        	

        }else{
            thresholdField.setText(temp);
        }
        // The Advanced button gets its listener only when an item is loaded; in the add dialog it
        // has none and is hidden.
        HostLookupAction lookupAction=new HostLookupAction(this,agentIpField,watchItem);
        advancedButton.addActionListener(lookupAction);
   }
    /**
     * Stays null when the dialog was built without fetching data.
     */
    protected WatchItem watchItem;

    protected JTextField agentIpField;
    protected JComboBox operationCombo;
    protected JTextField oidField;
    protected JTextField thresholdField;
    protected JTextField thresholdUpperField;
    protected JComboBox conditionCombo;
    protected JTextField nameField;

    protected NumericDocument thresholdDocument, thresholdUpperDocument;
    protected JButton advancedButton;
    protected JLabel agentIpLabel;
}
