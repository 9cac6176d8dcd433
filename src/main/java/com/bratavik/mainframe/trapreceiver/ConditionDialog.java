package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.trapreceiver.Condition;
import com.bratavik.common.util.ICommonBundle;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * Asks for one clearing condition of BeClearTrapDialog: the variable of the clearing trap and the
 * variable of the trap it clears, which must hold the same value. Both are stored in comma lists,
 * so neither may be empty or hold a comma, and the pair must not be in the list already.
 */
public class ConditionDialog extends JDialog implements ActionListener {

   private JTextField conditionField = new JTextField();
   private JTextField beConditionField = new JTextField();
   private JButton okButton = new JButton(ICommonBundle.OK);
   private JButton cancelButton = new JButton(ICommonBundle.CANCEL);
   private final ConditionsModel model;
   private Condition condition;

   public ConditionDialog(Dialog owner, boolean modal, ConditionsModel model) {
      super(owner, NbBundle.getMessage(ConditionDialog.class, "TITLE_condition_dialog"), modal);
      this.model = model;
      FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:4DLU:NONE,FILL:200PX:GROW(1.0)",
            "CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:6DLU:NONE,CENTER:DEFAULT:NONE");
      PanelBuilder builder = new PanelBuilder(layout);
      builder.setDefaultDialogBorder();
      CellConstraints cc = new CellConstraints();
      builder.addLabel(NbBundle.getMessage(ConditionDialog.class, "LABEL_condition"), cc.xy(1, 1));
      builder.add(conditionField, cc.xy(3, 1));
      builder.addLabel(NbBundle.getMessage(ConditionDialog.class, "LABEL_be_condition"), cc.xy(1, 3));
      builder.add(beConditionField, cc.xy(3, 3));
      JPanel buttons = new JPanel();
      buttons.add(okButton);
      buttons.add(cancelButton);
      builder.add(buttons, cc.xyw(1, 5, 3));
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      getContentPane().add(builder.getPanel());
      pack();
   }

   public void actionPerformed(ActionEvent e) {
      if (e.getSource() == cancelButton) {
         dispose();
         return;
      }
      String cond = conditionField.getText().trim();
      String beCond = beConditionField.getText().trim();
      if (cond.length() == 0 || beCond.length() == 0 || cond.indexOf(',') >= 0 || beCond.indexOf(',') >= 0) {
         JOptionPane.showMessageDialog(this, NbBundle.getMessage(ConditionDialog.class,
               "MESSAGE_invalid_condition"));
         return;
      }
      Condition c = new Condition();
      c.setCondition(cond);
      c.setBeCondition(beCond);
      if (model.isExist(c)) {
         JOptionPane.showMessageDialog(this, NbBundle.getMessage(ConditionDialog.class,
               "MESSAGE_condition_existed"));
         return;
      }
      condition = c;
      dispose();
   }

   public boolean isOk() {
      return condition != null;
   }

   /** The condition entered, as one row for ConditionsModel.addRows. */
   public Condition[] getConditions() {
      return condition == null ? new Condition[0] : new Condition[] { condition };
   }
}
