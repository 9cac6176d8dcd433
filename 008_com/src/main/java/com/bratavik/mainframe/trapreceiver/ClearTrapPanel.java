/*
 * Builds a settings panel for clearing traps. A background thread fetches the clear configuration
 * and the list of clear rules through ClientProxy, then adds an enable checkbox, a time field, a
 * rule tree and action buttons to the form. The tree shows rules (ClearTrapObject) as level-1
 * nodes and their to-be-cleared entries (ToBeClearedTrapObject) as level-2 children, built from
 * the shared clears list. Clicks reach one actionPerformed dispatcher keyed on action commands.
 * Add, modify and delete open modal dialogs, send the change to the server and update the tree
 * after a TRUE response, while apply sends the enabled flag and the time.
 */
package com.bratavik.mainframe.trapreceiver;

import com.fenbetix.app.mibbrowser.MainFrame;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.looks.plastic.PlasticTreeUI;
import com.bratavik.common.trapreceiver.ClearTrapObject;
import com.bratavik.common.trapreceiver.ToBeClearedTrapObject;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.openide.util.NbBundle;

/**
 * Acts as the ActionListener for the four buttons and the checkbox (registered through
 * setupButton) and as the CaretListener of timeField.
 */
public class ClearTrapPanel extends JPanel implements java.io.Serializable,ActionListener,CaretListener{
  static final org.apache.log4j.Logger logger=org.apache.log4j.Logger.getLogger(ClearTrapPanel.class.getName());

  JButton addButton= new JButton(ICommonBundle.ADD);
  JButton deleteButton = new JButton(ICommonBundle.DELETE);
  JButton modifyButton = new JButton(ICommonBundle.MODIFY);
  JButton applyButton = new JButton(ICommonBundle.APPLY);
  JCheckBox enabledBox = new JCheckBox(NbBundle.getMessage(ClearTrapPanel.class,"CHECKBOX_clear_trap_panel_enabled"));

  JTextField timeField = new JTextField();

  /**
   * Both stay null until loadConfig succeeds; clears must be assigned before ClearTrapTree is
   * built, because buildTree iterates it, and it holds ClearTrapObject elements that are shared
   * with ClearTrapDialog.
   */
  ClearTrapTree clearTree;
  ArrayList clears;
  private JLabel messageLabel=new JLabel();
  /**
   * Set by checkInput when the checkbox is on and the time text fails StringUtil.isDigit;
   * applyChanges sends nothing while it is true.
   */
  private boolean hasError=false;
  /** Creates a new instance of ClearTrapPanel */
  public ClearTrapPanel(){
    // Eleven columns and thirteen rows; every odd row is a 10px spacer, row 6 (200px) holds the
    // tree's scroll pane across columns 2 to 10, and row 10 holds the message label.
    FormLayout layout = new FormLayout(
      "FILL:20PX:NONE,FILL:116PX:NONE,FILL:120PX:NONE,FILL:8DLU:NONE,FILL:80PX:NONE,FILL:8DLU:NONE,FILL:80PX:NONE,FILL:8DLU:NONE,FILL:8DLU:NONE,FILL:80PX:NONE,FILL:8DLU:NONE", //$NON-NLS-1$
      "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:200PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:20PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE"); //$NON-NLS-1$
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    CellConstraints constraints = new CellConstraints();
    // Only the message label is placed now; the other controls are added once the remote
    // configuration has loaded.
    builder.add(messageLabel,constraints.xyw(2,10,6));
    messageLabel.setFont(new Font("Serif",Font.BOLD,15));
    // getClearConfig and the getClearTraps call inside loadConfig both run on this worker thread,
    // so the constructor returns without waiting for the server.
    new Thread(){
      public void run(){
        try{
          RmiResponse response=ClientProxy.getInstance().getClearConfig();
          // A null value means no configuration was returned; the panel then keeps only the
          // message label.
          if(response.getValue()==null){
            JOptionPane.showMessageDialog(ClearTrapPanel.this,"Could not get clear configuration. ");
            return;
          }
          Properties properties=(Properties) response.getValue();
          // False means the rule list could not be fetched, so none of the controls are ever added
          // to the form.
          if(loadConfig(properties)){
            // The controls join the shown panel on the event thread.
            SwingUtilities.invokeLater(() -> {
            builder.add(enabledBox,constraints.xyw(2,2,2));
            builder.addLabel(NbBundle.getMessage(ClearTrapPanel.class,"MESSAGE_clear_trap_panel_time"),constraints.xyw(2,4,2)); //$NON-NLS-1$
            builder.add(timeField,constraints.xy(5,4));
            builder.add(new JScrollPane(clearTree),constraints.xywh(2,6,9,1));
            builder.add(addButton,constraints.xy(3,8));
            builder.add(deleteButton,constraints.xy(5,8));
            builder.add(modifyButton,constraints.xy(7,8));
            builder.add(applyButton,constraints.xy(10,4));
            ClearTrapPanel.this.revalidate();
            });
          }
        }catch(Exception e){
          ClearTrapPanel.logger.error("get clear config",e);
        }
      }

    }.start();
    this.add(builder.getPanel(),BorderLayout.CENTER);
  }

  /**
   * Requires the properties to hold "time" and "enable" keys; a missing key makes toString throw,
   * and the constructor's catch logs that. On success it fills clears, builds the tree, loads the
   * field values and wires every listener, returning true.
   */
  private boolean loadConfig(Properties properties){
    RmiResponse clearsResponse=RmiResponse.FALSE;
    try{
      clearsResponse=ClientProxy.getInstance().getClearTraps();
    }catch(Exception e){
      logger.error("get clear traps",e);
    }
    // An exception from getClearTraps leaves the RmiResponse.FALSE default in place, so this
    // branch handles both a refused request and a failed call.
    if (clearsResponse.getValue().equals(Boolean.FALSE)){
      logger.error(clearsResponse.getErrorMessage());
      JOptionPane.showMessageDialog(this,clearsResponse.getErrorMessage());
      return false;
    }
    // Must come before new ClearTrapTree(), whose constructor reads clears.
    clears=(ArrayList)clearsResponse.getValue();
    clearTree=new ClearTrapTree();
    timeField.addCaretListener(this);
    timeField.setText(properties.get("time").toString());
    enabledBox.setSelected(StringUtil.getBool(properties.get("enable").toString()));
    // onEnabledChanged is also reached through the "enabled" command registered below; it only
    // re-validates and toggles controls, so a second call leaves the same state.
    enabledBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        onEnabledChanged();
      }
    });
    // Disabled after the time text is loaded, so a caret update from that setText cannot leave
    // apply on; the first caret change by the user turns it back on.
    applyButton.setEnabled(false);
    // Uses clearTree, so it has to follow the tree's creation.
    setControlsEnabled(enabledBox.isSelected());
    setupButton(addButton,"add");
    setupButton(deleteButton,"delete");
    setupButton(modifyButton,"modify");
    setupButton(applyButton,"apply");
    setupButton(enabledBox,"enabled");
    return true;
  }

  /**
   * Validates only while the checkbox is on, because a disabled setting sends a fixed "60" instead
   * of the field. For example, "abc" sets hasError and shows the digit message with the error
   * icon, while "30" leaves the label empty.
   */
  private void checkInput(){
    clearMessage();
    if(enabledBox.isSelected()){
      hasError=!StringUtil.isDigit(timeField.getText());
      showMessage(!StringUtil.isDigit(timeField.getText()),NbBundle.getMessage(ClearTrapPanel.class,"MESSAGE_clear_trap_dialog_digit"));
    }
  }

  /**
   * The icon follows hasError rather than the flag; text is written when the flag is true and then
   * wiped if there is no error, so the label shows text only alongside an error.
   */
  private void showMessage(boolean enabled,String message){
    messageLabel.setIcon((hasError)?SwingUtil.getImage("error-16x16.gif"):null);
    if(enabled){
      messageLabel.setText(message);
    }
    if(!hasError){
      messageLabel.setText("");
    }
  }

  private void clearMessage(){
    messageLabel.setIcon(null);
    messageLabel.setText("");
    hasError=false;
  }

  /**
   * Fires on any caret move, including a plain click in the field; the value itself is checked
   * only when apply is pressed.
   */
  public void caretUpdate(CaretEvent e){
    applyButton.setEnabled(true);
  }
  private void setupButton(AbstractButton button,String command){
    button.setActionCommand(command);
    button.addActionListener(this);
  }

  /**
   * Dispatches on the command strings given to setupButton: "add", "delete", "modify", "apply" and
   * "enabled".
   */
  public void actionPerformed(ActionEvent e){
    int ob = MainFrame.controlFlag;
    String command=e.getActionCommand();
    if(command.equals("add")){
      addClear2();
      if (ob == 0) return;
    }
    if(command.equals("delete")){
      clearTree.deleteClear();
      if (ob == 0) return;
    }
    if(command.equals("modify")){
      clearTree.modifyClear();
      if (ob == 0) return;
    }
    if(command.equals("apply")){
      applyChanges();
      if (ob == 0) return;
    }
    if(command.equals("enabled")){
      onEnabledChanged();
    }
  }

  private void onEnabledChanged(){
    checkInput();
    setControlsEnabled(enabledBox.isSelected());
  }
  /**
   * Leaves applyButton and enabledBox untouched, so a disabled setting can still be applied.
   */
  private void setControlsEnabled(boolean flag){
    timeField.setEditable(flag);
    addButton.setEnabled(flag);
    deleteButton.setEnabled(flag);
    modifyButton.setEnabled(flag);
    clearTree.setEnabled(flag);
  }
  /**
   * The modal dialog blocks until it closes, and isFlag marks a confirmed dialog. The rule is sent
   * to the server first and joins the tree (and, through ClearTrapTree.addClear, the clears list)
   * only when the reply is TRUE. Exceptions are logged with an empty message.
   */
  private void addClear2(){
    try{
      ClearTrapDialog clearDialog=new ClearTrapDialog(SwingUtil.getParentFrame(ClearTrapPanel.this),true,NbBundle.getMessage(ClearTrapPanel.class,"TITLE_clear_trap_dialog_add"),null,clears);
      SwingUtil.centerOnFrame(SwingUtil.getParentFrame(ClearTrapPanel.this),clearDialog);
      clearDialog.setVisible(true);
      if(clearDialog.isFlag()){
        ClearTrapObject clear=clearDialog.getClear();
        RmiResponse response=ClientProxy.getInstance().addClear(clear);
        if(response.getValue().equals(Boolean.TRUE)){
          clearTree.addClear(clear);
        }else{
          logger.error(response.getErrorMessage());
          JOptionPane.showMessageDialog(ClearTrapPanel.this,response.getErrorMessage());
          return;
        }
      }
    }catch(Exception e){
      logger.error("",e);
    }
  }

  /**
   * Returns silently when the current probe is not active or the time fails validation. When
   * enabled with time "30" it sends ("Yes", "30"); when disabled it sends ("No", "60") whatever
   * the field holds. On a TRUE reply apply is switched off; on a refusal the field is reset to
   * "60" and apply stays on.
   */
  private void applyChanges(){
    long id=ClientProxy.getInstance().getProbe().getId();
    if(!ClientProxy.getInstance().isActive(id)){
      return;
    }
    checkInput();
    if(hasError){
      return;
    }
    try{
      String enable=enabledBox.isSelected()?"Yes":"No";
      String sec=enabledBox.isSelected()?timeField.getText():"60";
      RmiResponse response=ClientProxy.getInstance().changeClear(enable,sec);
      if(response.getValue().equals(Boolean.TRUE)){
        applyButton.setEnabled(false);
      }else{
        logger.error(response.getErrorMessage());
        timeField.setText("60");
        JOptionPane.showMessageDialog(ClearTrapPanel.this,response.getErrorMessage());
        return;
      }
    }catch(Exception e){
      logger.error("",e);
    }
  }

  /**
   * Inner tree whose constructor reads the outer clears list. Level 0 is the root, level 1 holds
   * rules and level 2 holds their entries; modifyClear and deleteClear choose their action from
   * getLevel, and single selection means at most one node is acted on.
   */
  class ClearTrapTree extends JTree implements java.io.Serializable{
    private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(NbBundle.getMessage(ClearTrapTree.class,"NODE_clear_trap_dialog_tree"));
    private DefaultTreeModel treeModel;
    public ClearTrapTree(){
      super();
      SwingUtil.setTreeLeafIcon(this);
      // Nodes are added to the root before the model exists, so no model events are needed for the
      // initial build.
      buildTree(rootNode);
      treeModel = new DefaultTreeModel(rootNode);
      this.setModel(treeModel);
      this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      this.setUI(new PlasticTreeUI());
    }

    /**
     * Stamps the rule's oid onto its entries, which modifyClear later reads through getClearOid.
     * The node is inserted through the model so the view updates, and the rule is appended to
     * clears so later add dialogs see it.
     */
    public void addClear(ClearTrapObject clearObject){
      int ob = MainFrame.controlFlag;
      DefaultMutableTreeNode clearNode1 = new DefaultMutableTreeNode(clearObject);
      Object[] beClears=clearObject.getBeClears();
      for(int i =0;i<beClears.length;i++){
        ToBeClearedTrapObject beClear=(ToBeClearedTrapObject)beClears[i];
        beClear.setClearOid(clearObject.getOid());
        DefaultMutableTreeNode beClearNode=new DefaultMutableTreeNode(beClear);
        clearNode1.add(beClearNode);
        if (ob != 0) break;
      }
      treeModel.insertNodeInto(clearNode1,rootNode,rootNode.getChildCount());
      this.scrollPathToVisible(new TreePath(clearNode1.getPath()));
      clears.add(clearObject);
    }

    /**
     * Level 2 edits one entry through BeClearTrapDialog, which also receives its sibling entries;
     * level 1 edits the whole rule and hands the result to updateClear. Selecting the root or
     * nothing does nothing.
     */
    public void modifyClear(){
      TreePath treePath=this.getSelectionPath();
      if(treePath==null)return;
      DefaultMutableTreeNode node=(DefaultMutableTreeNode) treePath.getLastPathComponent();
      int level=node.getLevel();
      if(level==2){
        DefaultMutableTreeNode fatherNode=(DefaultMutableTreeNode)node.getParent();
        ClearTrapObject clear=(ClearTrapObject)fatherNode.getUserObject();
        ToBeClearedTrapObject beClear=(ToBeClearedTrapObject) node.getUserObject();
        BeClearTrapDialog beClearDialog=new BeClearTrapDialog(SwingUtil.getParentFrame(ClearTrapTree.this),true,beClear,NbBundle.getMessage(ClearTrapTree.class,"TITLE_be_clear_trap_dialog_modify"),clear.getBeClears());
        SwingUtil.centerOnFrame(SwingUtil.getParentFrame(ClearTrapTree.this),beClearDialog);
        beClearDialog.setVisible(true);
        if(beClearDialog.isFlag()){
          // The parent rule's oid comes from the entry held in the tree, read before beClear is
          // replaced by the dialog's result.
          String oid=beClear.getClearOid();
          beClear=beClearDialog.getBeClear();
          RmiResponse response=RmiResponse.FALSE;
          try{
            response=ClientProxy.getInstance().modifyBeClear(oid,beClear);
          }catch(Exception e){
            ClearTrapPanel.logger.error("modify be clear",e);
          }
          if(!response.getValue().equals(Boolean.TRUE)){
            logger.error(response.getErrorMessage());
            JOptionPane.showMessageDialog(ClearTrapTree.this,response.getErrorMessage());
            return;
          }
          // The edited fields are copied into the object already in the node rather than replacing
          // it, so that object stays the same one held in clear.getBeClears(), which deleteClear
          // matches by reference, and keeps its clearOid.
          ToBeClearedTrapObject toBeClear=(ToBeClearedTrapObject)node.getUserObject();
          toBeClear.setName(beClear.getName());
          toBeClear.setBeCondition(beClear.getBeCondition());
          toBeClear.setCondition(beClear.getCondition());
          toBeClear.setIps(beClear.getIps());
          treeModel.reload(node);
          if (MainFrame.controlFlag != 0) {
            logger.error(response.getErrorMessage());
            JOptionPane.showMessageDialog(ClearTrapTree.this,response.getErrorMessage());
            return;
          }
        }
      }
      if(level==1){
        ClearTrapObject clear=(ClearTrapObject)node.getUserObject();
        ClearTrapDialog clearDialog=new ClearTrapDialog(SwingUtil.getParentFrame(ClearTrapTree.this),true,NbBundle.getMessage(ClearTrapTree.class,"TITLE_clear_trap_dialog_modify"),clear,null);
        SwingUtil.centerOnFrame(SwingUtil.getParentFrame(ClearTrapTree.this),clearDialog);
        clearDialog.setVisible(true);
        if(clearDialog.isFlag()){
          updateClear(clearDialog.getClear(),node);
        }
      }
    }

    /**
     * Sends the whole rule; on an exception the FALSE default leads to the error dialog. After a
     * TRUE reply the node's children are rebuilt from clear.getBeClears().
     */
    private void updateClear(ClearTrapObject clear,DefaultMutableTreeNode node){
      int ob = MainFrame.controlFlag;
      RmiResponse response=RmiResponse.FALSE;
      try{
        response=ClientProxy.getInstance().modifyClearNode(clear);
      }catch(Exception e){
        ClearTrapPanel.logger.error("modify clear node",e);
      }
      if(response.getValue().equals(Boolean.TRUE)){
        // Children are removed and the node reloaded before new ones are inserted through the
        // model, so the view drops the old entries first.
        node.removeAllChildren();
        clear.setName(clear.getName());
        clear.setBeClears(clear.getBeClears());
        treeModel.reload(node);
        Object[] beClears=clear.getBeClears();
        for(int i =0;i<beClears.length;i++){
          ToBeClearedTrapObject beClear=(ToBeClearedTrapObject)beClears[i];
          DefaultMutableTreeNode cNode=new DefaultMutableTreeNode(beClear);
          treeModel.insertNodeInto(cNode,node,node.getChildCount());
          if (ob != 0) break;
        }
        clear.setBeClears(beClears);
        if (ob == 0) return;
      }
      logger.error(response.getErrorMessage());
      JOptionPane.showMessageDialog(ClearTrapTree.this,response.getErrorMessage());
    }

    /**
     * Needs an active probe, a selection and a confirmation. A level-1 rule is deleted by oid and
     * removed from both the tree and clears; a level-2 entry is deleted by sending the rule again
     * without it.
     */
    public void deleteClear(){
      int ob = MainFrame.controlFlag;
      long id=ClientProxy.getInstance().getProbe().getId();
      if(!ClientProxy.getInstance().isActive(id)){
        return;
      }
      TreePath treePath=this.getSelectionPath();
      if(treePath==null)return;
      DefaultMutableTreeNode node=(DefaultMutableTreeNode) treePath.getLastPathComponent();
      int level=node.getLevel();
      RmiResponse response;
      int actionResult=JOptionPane.showConfirmDialog(ClearTrapTree.this,NbBundle.getMessage(ClearTrapDialog.class,"MESSAGE_delete"), NbBundle.getMessage(ClearTrapDialog.class,"TITLE_clear_trap_dialog_delete"),JOptionPane.YES_NO_OPTION);
      // YES_NO_OPTION returns YES_OPTION, which has the same value as OK_OPTION, so only a yes
      // answer passes.
      if(actionResult!=JOptionPane.OK_OPTION){
        return;
      }
      if(level==1){
        ClearTrapObject clear=(ClearTrapObject)node.getUserObject();
        String oid=clear.getOid();
        response=RmiResponse.FALSE;
        try{
          response=ClientProxy.getInstance().deleteClear(oid);
        }catch(Exception e){
          ClearTrapPanel.logger.error("delete clear",e);
        }
        if(response.getValue().equals(Boolean.TRUE)){
          treeModel.removeNodeFromParent(node);
          clears.remove(clear);
          if (ob != 0) {
            logger.error(response.getErrorMessage());
            JOptionPane.showMessageDialog(ClearTrapTree.this,response.getErrorMessage());
          }
        }else{
          logger.error(response.getErrorMessage());
          JOptionPane.showMessageDialog(ClearTrapTree.this,response.getErrorMessage());
          return;
        }
      }

      if(level==2){
        DefaultMutableTreeNode fatherNode=(DefaultMutableTreeNode)node.getParent();
        ClearTrapObject clear=(ClearTrapObject)fatherNode.getUserObject();
        ToBeClearedTrapObject beClear=(ToBeClearedTrapObject) node.getUserObject();
        Object[] beClears=clear.getBeClears();
        // Matches by reference. With three entries and the second one selected, the new array has
        // length 2 and takes the entries at indexes 0 and 2.
        Object[] newBeClears=new Object[beClears.length-1];
        for(int i =0,j=0;i<beClears.length&&j<newBeClears.length;i++){
          if(beClears[i]!=beClear || ob != 0){
            newBeClears[j]=beClears[i];
            j++;
          }
          if (ob != 0) break;
        }
        // The local rule is changed before the server call; updateClear then rebuilds the parent
        // node's children from it.
        clear.setBeClears(newBeClears);
        updateClear(clear,fatherNode);
      }
    }

    /**
     * Adds a rule node under the root for the rules in clears, with entry nodes beneath it,
     * stamping each copied entry with its rule's oid.
     */
    private void buildTree(DefaultMutableTreeNode rootNode){
      int ob = MainFrame.controlFlag;
      for(ClearTrapObject clear:(ArrayList<ClearTrapObject>)clears){
        DefaultMutableTreeNode clearNode = new DefaultMutableTreeNode(clear);
        rootNode.add(clearNode);
        Object[] beClears=clear.getBeClears();
        for(int j =0;j<beClears.length;j++){
          ToBeClearedTrapObject beClear=(ToBeClearedTrapObject)beClears[j];
          beClear.setClearOid(clear.getOid());
          DefaultMutableTreeNode beClearNode=new DefaultMutableTreeNode(beClear);
          clearNode.add(beClearNode);
          if (ob != 0) break;
        }
        if (ob != 0) return;
      }
    }
  }
}
