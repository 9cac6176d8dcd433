package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * Mails a trap: the user enters the recipients (separated by commas) and may change the subject;
 * the trap's HTML text is the body. The server's trap receiver helper sends the mail.
 */
public class MailDialog extends JDialog implements ActionListener {

   private JTextField toField = new JTextField();
   private JTextField subjectField = new JTextField();
   private JEditorPane bodyPane = new JEditorPane();
   private JButton sendButton = new JButton(ICommonBundle.SEND_MAIL);
   private JButton cancelButton = new JButton(ICommonBundle.CANCEL);
   private final String body;

   public MailDialog(Frame parent, boolean modal, String body, String subject) {
      super(parent, modal);
      this.body = body;
      setTitle(ICommonBundle.SEND_MAIL);
      subjectField.setText(subject);
      bodyPane.setContentType("text/html");
      bodyPane.setText(body);
      bodyPane.setEditable(false);
      bodyPane.setCaretPosition(0);

      FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:4DLU:NONE,FILL:300PX:GROW(1.0)",
            "CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,"
                  + "FILL:200PX:GROW(1.0),CENTER:6DLU:NONE,CENTER:DEFAULT:NONE");
      PanelBuilder builder = new PanelBuilder(layout);
      builder.setDefaultDialogBorder();
      CellConstraints cc = new CellConstraints();
      builder.addLabel(NbBundle.getMessage(MailDialog.class, "LABEL_mail_to"), cc.xy(1, 1));
      builder.add(toField, cc.xy(3, 1));
      builder.addLabel(NbBundle.getMessage(MailDialog.class, "LABEL_mail_subject"), cc.xy(1, 3));
      builder.add(subjectField, cc.xy(3, 3));
      builder.add(new JScrollPane(bodyPane), cc.xyw(1, 5, 3));
      JPanel buttons = new JPanel();
      buttons.add(sendButton);
      buttons.add(cancelButton);
      builder.add(buttons, cc.xyw(1, 7, 3));
      sendButton.setActionCommand("send");
      sendButton.addActionListener(this);
      cancelButton.setActionCommand("cancel");
      cancelButton.addActionListener(this);
      getContentPane().add(builder.getPanel());
   }

   public void actionPerformed(ActionEvent e) {
      if ("cancel".equals(e.getActionCommand())) {
         dispose();
         return;
      }
      String[] recipients = toField.getText().split(",");
      for (int i = 0; i < recipients.length; i++) {
         recipients[i] = recipients[i].trim();
         if (!StringUtil.isEmail(recipients[i])) {
            JOptionPane.showMessageDialog(this, NbBundle.getMessage(MailDialog.class,
                  "MESSAGE_invalid_email"), NbBundle.getMessage(MailDialog.class,
                  "TITLE_error_information"), JOptionPane.ERROR_MESSAGE);
            return;
         }
      }
      RmiResponse r = RmiHelper.rmiHelperForTrapReceiverHelper("sendMail",
            new Object[] { subjectField.getText(), body, recipients },
            new String[] { String.class.getName(), String.class.getName(), String[].class.getName() });
      if (r == null || Boolean.FALSE.equals(r.getValue())) {
         JOptionPane.showMessageDialog(this, r == null ? NbBundle.getMessage(MailDialog.class,
               "MESSAGE_mail_failed") : r.getErrorMessage(), NbBundle.getMessage(MailDialog.class,
               "TITLE_error_information"), JOptionPane.ERROR_MESSAGE);
         return;
      }
      dispose();
   }
}
