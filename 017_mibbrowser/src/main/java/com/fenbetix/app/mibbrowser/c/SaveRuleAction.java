/*
 * Builds a new Rule from the r editor's fields, validates it, and hands it back through
 * owner._rule before disposing the editor. The edited rule's id is copied so the new object keeps
 * that identity. An empty name, or a rule with no source IPs, trap OID or varbind keyword, shows
 * an error dialog and leaves the editor open. Blank text fields stay null rather than empty
 * strings, which is what the null checks in Actions.perform depend on.
 */
package com.fenbetix.app.mibbrowser.c;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

class SaveRuleAction
   implements ActionListener
{
   final r owner;

   SaveRuleAction(r owner1)
   {
      owner = owner1;
   }

   public void actionPerformed(ActionEvent e)
   {
      boolean b = Rule.flag;
            Rule rule = new Rule();
      if (!b)
         if (owner._rule != null)
            rule.setId(owner._rule.getId());
      String name = owner._ruleName.getText().trim();
      rule.setName(name);
      if (!b)
      {
         if (name.length() == 0)
         {
            JOptionPane.showMessageDialog(owner, "Name cannot be empty", 
"Error", 0);
            return;
         }
         // The variable name is reused to hold the trimmed description; an empty description
         // leaves the rule's description null.
         name = owner._description.getText().trim();
      }
      String tmp = name;
      if (!b)
      {
         if (tmp.length() > 0)
            rule.setDescription(tmp);
         tmp = owner._severity.getSelectedItem().toString();
      }
      // Unrecognised severity text leaves the severity at 0, which getSeverityString reports as
      // Low.
      rule.setSeverity(tmp);
      j condition = new j();
      tmp = owner._sourceIPs.getText().trim();
      int i;
      if (!b)
      {
         if (tmp.length() > 0)
         {
            Vector v = new Vector();
            // Entries are split on commas and trimmed, and blank ones are dropped, so "a, ,b"
            // yields two entries.
            String as1[] = tmp.split(",");
            i = 0;
            if (!b)
               for (; i < as1.length; i++)
               {
                  String ip = as1[i];
                  if (!b)
                  {
                     ip = ip.trim();
                     if (b)
                        break;
                     if (ip.length() > 0)
                        v.add(as1[i].trim());
                  }
                  if (b)
                     break;
               }

            condition.setSourceIPs(v);
         }
         tmp = owner._snmpTrapOID.getText().trim();
      }
      if (!b)
      {
         if (tmp.length() > 0)
            condition.setTrapOID(tmp);
         tmp = owner._vbKeyword.getText().trim();
      }
      if (!b)
      {
         if (tmp.length() > 0)
            condition.setVbKeyword(tmp);
         rule.setConditions(condition);
         if (!b)
            if (condition.getSourceIPs() == null)
               if ((tmp = condition.getTrapOID()) == null
                     && (tmp = condition.getVbKeyword()) == null)
               {
                  JOptionPane.showMessageDialog(owner, "Conditions must not be all empty",
                        "Error", 0);
                  return;
               }
      }
      Actions action = new Actions();
      tmp = owner._sound.getText().trim();
      if (!b)
      {
         if (tmp.length() > 0)
            action.setSoundAction(tmp);
         tmp = owner._emailTo.getText().trim();
      }
      if (!b)
      {
         if (tmp.length() > 0)
            action.setSendEmail(tmp);
         tmp = owner._command.getText().trim();
      }
      if (!b)
      {
         if (tmp.length() > 0)
            action.setCmdAction(tmp);
         if (!b)
            action.setIgnoreIt(owner._ignore.isSelected());
         if (owner._opOnTrap != null)
            action.setOpOnTrap(owner._opOnTrap);
      }
      // The rule receives its Actions only when email, sound or command is set, the ignore box is
      // ticked, or an SNMP operation exists; otherwise it is saved with null actions, and
      // performAction then returns false.
      String tmp2 = action.getSendEmail();
      if (!b)
      {
         if (tmp2 != null)
         {
            rule.setActions(action);
            owner._rule = rule;
            owner.dispose();
            return;
         }
         tmp2 = action.getSoundAction();
      }
      if (!b)
      {
         if (tmp2 != null)
         {
            rule.setActions(action);
            owner._rule = rule;
            owner.dispose();
            return;
         }
         if (!b)
            tmp2 = action.getCmdAction();
      }
      if (tmp2 != null)
      {
         rule.setActions(action);
         owner._rule = rule;
         owner.dispose();
         return;
      }
      if (action.isIgnoreIt())
      {
         rule.setActions(action);
         owner._rule = rule;
      }  else
      {
         if (owner._opOnTrap != null)
                     rule.setActions(action);
         owner._rule = rule;
      }
      owner.dispose();
   }
}
