/*
 * Holds the editable state of the trap receiver settings as a JGoodies bound bean. The constructor
 * fills three severity choice lists with the same severity strings. It then picks the current
 * selection in each list by index, from two property sets and a caller-supplied index, and copies
 * the e-mail forward list into a list model. Setters store the new value and fire a property
 * change under the matching public name constant, so bound components can follow changes.
 */
package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.list.ObservableList;
import com.bratavik.common.trapreceiver.ITrapConstants;
import com.bratavik.common.util.StringUtil;

import java.util.List;
import java.util.Properties;

import javax.swing.ListModel;

public final class BoxComponentBean extends Model {
  /**
   * These constants are the property names passed to firePropertyChange; listeners must use these
   * exact strings, e.g. "emailTrapForwardJList" for the e-mail list.
   */
  public final String boolUnkownTrapProperty = "boolUnkownTrap";
  public final String boolForwardEmailProperty = "boolForwardEmail";
  public final String boolForwardRemoteProperty = "boolForwardRemote";

  public final String severityFlashingNodeProperty = "severityFlashingNode";
  public final String severityUnkownTrapProperty = "severityUnkownTrap";
  public final String severityTrapForwardProperty = "severityTrapForward";
  public final String emailTrapForwardProperty = "emailTrapForwardJList";

  public final String selectionFlashingNodeProperty = "selectionFlashingNode";
  public final String selectionUnkownTrapProperty = "selectionUnkownTrap";
  public final String selectionTrapForwardProperty = "selectionTrapForward";

  private boolean boolUnkownTrap, boolForwardEmail, boolForwardRemote;

  /**
   * Each list is filled once in the constructor and has no setter, so its contents stay fixed;
   * callers read it through the getter.
   */
  private ObservableList severityFlashingNode = new ArrayListModel();
  private ObservableList severityUnkownTrap = new ArrayListModel();
  private ObservableList severityTrapForward = new ArrayListModel();
  /**
   * Replaced as a whole through setEmailTrapForward, which fires a change event; changes made
   * inside the current model fire no bean event here.
   */
  private ListModel emailTrapForward;

  /**
   * Each selection is one of the objects in the matching severity list, chosen by index in the
   * constructor.
   */
  private Object selectionFlashingNode, selectionUnkownTrap, selectionTrapForward;

  /**
   * Constructor for BoxComponentBean
   * @param selectionFlashingNodeIndex
   * @param emailTrapForwardList
   */
  public BoxComponentBean(Properties trapReceiverProps, Properties emailTrapForwardProps,
      int selectionFlashingNodeIndex, List emailTrapForwardList) {
    super();
    // Lists must be filled before the selections below, which index into them.
    fillList(severityFlashingNode, ITrapConstants.SEVERITY_STRINGS);
    fillList(severityUnkownTrap, ITrapConstants.SEVERITY_STRINGS);
    fillList(severityTrapForward, ITrapConstants.SEVERITY_STRINGS);
    //init the trap receiver page
    if(trapReceiverProps==null){
      boolUnkownTrap = false;
      boolForwardRemote = false;
      selectionUnkownTrap = severityUnkownTrap.get(0);
    } else {
      // When the properties are given, "storeUnknownTraps", "forwardEnabled" and
      // "unknownTrapsSeverity" must all be present, since toString is called on each value.
      boolUnkownTrap = StringUtil.getBool(trapReceiverProps.get("storeUnknownTraps").toString());
      boolForwardRemote = StringUtil.getBool(trapReceiverProps.get("forwardEnabled").toString());
      // The stored severity is a list index; for example, "2" selects the third severity string,
      // and a value outside the list's range throws.
      selectionUnkownTrap = severityUnkownTrap.get(Integer.parseInt(trapReceiverProps.get(
          "unknownTrapsSeverity").toString()));
    }
    //init the email page
    if(emailTrapForwardProps==null) {
      boolForwardEmail = false;
      selectionTrapForward = severityTrapForward.get(0);
    } else {
      // Reads "enable" and "severity" from the e-mail properties, using the same index rule as the
      // unknown-trap severity.
      boolForwardEmail = StringUtil.getBool(emailTrapForwardProps.getProperty("enable").toString());
      selectionTrapForward = severityTrapForward.get(Integer.parseInt(emailTrapForwardProps
          .getProperty("severity").toString()));
    }
    //init email trap forward list
    if(emailTrapForwardList==null) {
      // A null list becomes an empty model, so getEmailTrapForward never returns null straight
      // after construction.
      emailTrapForward=new ArrayListModel();
    } else {
      emailTrapForward = new ArrayListModel(emailTrapForwardList);
    }
    // The flashing-node selection comes only from the caller's index, which must be within the
    // severity list.
    selectionFlashingNode = severityFlashingNode.get(selectionFlashingNodeIndex);
  }

  /**
   * Inserts at positions 0, 1, 2 and so on, which appends in order only because each list is still
   * empty when this runs.
   */
  private void fillList(List list, Object[] objects) {
    for (int i = 0; i < objects.length; i++) {
      list.add(i, objects[i]);
    }
  }

  /**
   * @return Returns the boolUnkownTrap.
   */
  public boolean getBoolUnkownTrap() {
    return boolUnkownTrap;
  }

  /**
   * @param boolUnkownTrap The boolUnkownTrap to set.
   */
  public void setBoolUnkownTrap(boolean boolUnkownTrap) {
    // The old value is read before assignment so that the change event carries both values;
    // java.beans change support sends no event when the two values are equal.
    boolean oldBoolUnkownTrap = getBoolUnkownTrap();
    this.boolUnkownTrap = boolUnkownTrap;
    firePropertyChange(boolUnkownTrapProperty, oldBoolUnkownTrap, boolUnkownTrap);
  }

  /**
   * @return Returns the boolForwardEmail.
   */
  public boolean getBoolForwardEmail() {
    return boolForwardEmail;
  }

  /**
   * @param boolForwardEmail The boolForwardEmail to set.
   */
  public void setBoolForwardEmail(boolean boolForwardEmail) {
    boolean oldBoolForwardEmail = getBoolForwardEmail();
    this.boolForwardEmail = boolForwardEmail;
    firePropertyChange(boolForwardEmailProperty, oldBoolForwardEmail, boolForwardEmail);
  }

  /**
   * @return Returns the boolForwardRemote.
   */
  public boolean getBoolForwardRemote() {
    return boolForwardRemote;
  }

  /**
   * @param boolForwardRemote The boolForwardRemote to set.
   */
  public void setBoolForwardRemote(boolean boolForwardRemote) {
    boolean oldBoolForwardRemote = getBoolForwardRemote();
    this.boolForwardRemote = boolForwardRemote;
    firePropertyChange(boolForwardRemoteProperty, oldBoolForwardRemote, boolForwardRemote);
  }

  /**
   * @return Returns the severityFlashingNode.
   */
  public ObservableList getSeverityFlashingNode() {
    return severityFlashingNode;
  }

  /**
   * @return Returns the severityUnkownTrap.
   */
  public ObservableList getSeverityUnkownTrap() {
    return severityUnkownTrap;
  }

  /**
   * @return Returns the severityTrapForward.
   */
  public ObservableList getSeverityTrapForward() {
    return severityTrapForward;
  }

  /**
   * @return Returns the emailTrapForward.
   */
  public ListModel getEmailTrapForward() {
    return emailTrapForward;
  }

  /**
   * @param emailTrapForward The emailTrapForward to set.
   */
  public void setEmailTrapForward(ListModel emailTrapForward) {
    // The event carries the old and new models, so bound list components can switch to the new
    // one.
    ListModel oldEmailTrapForward = getEmailTrapForward();
    this.emailTrapForward = emailTrapForward;
    firePropertyChange(emailTrapForwardProperty, oldEmailTrapForward, emailTrapForward);
  }

  /**
   * @return Returns the selectionFlashingNode.
   */
  public Object getSelectionFlashingNode() {
    return selectionFlashingNode;
  }

  /**
   * @param selectionFlashingNode The selectionFlashingNode to set.
   */
  public void setSelectionFlashingNode(Object selectionFlashingNode) {
    Object oldSelectionFlashingNode = getSelectionFlashingNode();
    this.selectionFlashingNode = selectionFlashingNode;
    firePropertyChange(selectionFlashingNodeProperty, oldSelectionFlashingNode, selectionFlashingNode);
  }

  /**
   * @return Returns the selectionUnkownTrap.
   */
  public Object getSelectionUnkownTrap() {
    return selectionUnkownTrap;
  }

  /**
   * @param selectionUnkownTrap The selectionUnkownTrap to set.
   */
  public void setSelectionUnkownTrap(Object selectionUnkownTrap) {
    Object oldSelectionUnkownTrap = getSelectionUnkownTrap();
    this.selectionUnkownTrap = selectionUnkownTrap;
    firePropertyChange(selectionUnkownTrapProperty, oldSelectionUnkownTrap, selectionUnkownTrap);
  }

  /**
   * @return Returns the selectionTrapForward.
   */
  public Object getSelectionTrapForward() {
    return selectionTrapForward;
  }

  /**
   * @param selectionTrapForward The selectionTrapForward to set.
   */
  public void setSelectionTrapForward(Object selectionTrapForward) {
    Object oldSelectionTrapForward = getSelectionTrapForward();
    this.selectionTrapForward = selectionTrapForward;
    firePropertyChange(selectionTrapForwardProperty, oldSelectionTrapForward, selectionTrapForward);
  }
}
