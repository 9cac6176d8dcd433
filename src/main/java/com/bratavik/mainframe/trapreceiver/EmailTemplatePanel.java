/*
 * Edits the email template in a panel: an enable switch, an optional custom subject and a body
 * editor. The constructor wires the listeners, lays out the components, then starts a thread that
 * reads four RmiResponse values from getEmailTemplate: index 0 is the enabled flag, 1 the body, 2
 * the custom-subject flag and 3 the subject. apply sends the same four values back through
 * applyEmailTemplate, inverting the default-subject checkbox into the custom-subject flag. Apply
 * is re-enabled by body edits and checkbox toggles, and disabled again after loading or a
 * successful apply.
 */
package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.msp.ClientProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

public class EmailTemplatePanel extends JPanel implements Serializable, CaretListener {
	
	static final Logger logger = Logger.getLogger(EmailTemplatePanel.class.getName());
	
	JButton applyButton = new JButton(ICommonBundle.APPLY);
	JCheckBox enabledCheckBox = new JCheckBox(NbBundle.getMessage(EmailTemplatePanel.class, "LBL_template_enabled"));
	JCheckBox defaultSubjectCheckBox = new JCheckBox(NbBundle.getMessage(EmailTemplatePanel.class, "LBL_default_subject"));
	JEditorPane bodyEditor = new JEditorPane();
	/**
	 * Wraps subjectField so the field can be hidden as a whole when the default subject is chosen.
	 */
	JPanel subjectPanel = new JPanel();
	JTextField subjectField = new JTextField();
	
	public EmailTemplatePanel(){
		// Every body edit re-checks whether Apply may be enabled.
		bodyEditor.addCaretListener(this);
		
		// Toggling the default subject shows or hides the custom subject field. It turns Apply on
		// without any other check.
		defaultSubjectCheckBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				boolean isDefault = defaultSubjectCheckBox.isSelected();
				subjectPanel.setVisible(!isDefault);
				applyButton.setEnabled(true);
			}
		});
		
		enabledCheckBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				updateApplyState();
				updateEnabledState();
			}
		});
		
		applyButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				apply();
			}
		});
		
		initLayout();
		
		// The remote read runs off the constructor's thread, so building the panel does not wait
		// for it.
		new Thread(){
			public void run(){
				try{
					Object[] results = ClientProxy.getInstance().getEmailTemplate();
					
					RmiResponse returnMsgsT1 = (RmiResponse)results[0];
					RmiResponse filterMsgsT2 = (RmiResponse)results[2];
					enabledCheckBox.setSelected(returnMsgsT1.getValue().equals(Boolean.TRUE));
					// The stored flag means "use a custom subject", so the checkbox shows its
					// inverse.
					defaultSubjectCheckBox.setSelected(!filterMsgsT2.getValue().equals(Boolean.TRUE));
					
					RmiResponse returnMsgsT = (RmiResponse)results[1];
					RmiResponse filterMsgsT = (RmiResponse)results[3];
					String bodyText = returnMsgsT.getValue().toString();
					String subjectText = filterMsgsT.getValue().toString();
					// A blank stored body is replaced by the template_default text from the
					// bundle.
					if(bodyText.trim().length() == 0){
						bodyText = NbBundle.getMessage(EmailTemplatePanel.class, "template_default");
					}
					
					bodyEditor.setText(bodyText);
					subjectField.setText(subjectText);
					
					if(defaultSubjectCheckBox.isSelected()){
						subjectPanel.setVisible(false);
					}
					
					// A disabled template locks the controls. The subject field is only locked
					// when a custom subject is in use, as in updateEnabledState.
					if(!enabledCheckBox.isSelected()){
						defaultSubjectCheckBox.setEnabled(false);
						if(!defaultSubjectCheckBox.isSelected()){
							subjectField.setEnabled(false);
						}
						bodyEditor.setEnabled(false);
					}
					
					// Loading ends with Apply off, so the freshly loaded values count as
					// unchanged.
					applyButton.setEnabled(false);
					
				}catch(Exception ex){
					logger.error("", ex);
				}
			}
		}.start();
	}
	
	/**
	 * Puts the enable box and tips at the top, the subject and body editors in the centre, and
	 * Apply at the bottom right.
	 */
	private void initLayout(){
		setLayout(new BorderLayout());
		
		JPanel topPanel = new JPanel();
		JPanel subjectPanelNorth = new JPanel();
		topPanel.setLayout(new BorderLayout());
		subjectPanelNorth.setLayout(new BorderLayout());
		
		topPanel.add(new JLabel("<html>&nbsp;"), BorderLayout.NORTH);
		topPanel.add(enabledCheckBox, BorderLayout.CENTER);
		topPanel.add(new JLabel("<html><br><i>" + NbBundle.getMessage(EmailTemplatePanel.class, "template_tips") + "</i><br></html>"), BorderLayout.SOUTH);
		add(topPanel, BorderLayout.NORTH);
		
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BorderLayout());
		
		
		subjectPanelNorth.add(new JLabel("Subject:"), BorderLayout.NORTH);
		subjectPanelNorth.add(defaultSubjectCheckBox, BorderLayout.CENTER);
		subjectPanel.setLayout(new BorderLayout());
		subjectPanel.add(subjectField, BorderLayout.NORTH);
		subjectPanelNorth.add(subjectPanel, BorderLayout.SOUTH);
		rightPanel.add(subjectPanelNorth, BorderLayout.NORTH);
		
		JPanel bodyEditPanel = new JPanel();
		bodyEditPanel.setLayout(new BorderLayout());
		bodyEditPanel.add(new JLabel("<html><br>Body:</html>"), BorderLayout.NORTH);
		bodyEditPanel.add(new JScrollPane(bodyEditor), BorderLayout.CENTER);
		
		rightPanel.add(bodyEditPanel, BorderLayout.CENTER);
		
		add(rightPanel, BorderLayout.CENTER);
		
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.add(applyButton, BorderLayout.EAST);
		add(buttonPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Returns silently when the probe is not active. On an exception the error is only logged and
	 * Apply stays enabled, so the user can try again.
	 */
	final void apply(){
		long probeId = ClientProxy.getInstance().getProbe().getId();
		if(!ClientProxy.getInstance().isActive(probeId)){
			return;
		}
		
		try{
			ClientProxy.getInstance().applyEmailTemplate(enabledCheckBox.isSelected(), bodyEditor.getText(), !defaultSubjectCheckBox.isSelected(), subjectField.getText());
			
			applyButton.setEnabled(false);
		}catch(Exception ex){
			logger.error("apply email template", ex);
		}
	}
	
	public void caretUpdate(CaretEvent ce){
		updateApplyState();
	}
	
	/**
	 * The subject field is only changed while a custom subject is in use. With the default subject
	 * it stays hidden and keeps its enabled state.
	 */
	final void updateEnabledState(){
		boolean isEnabled = enabledCheckBox.isSelected();
		
		bodyEditor.setEnabled(isEnabled);
		defaultSubjectCheckBox.setEnabled(isEnabled);
		if(!defaultSubjectCheckBox.isSelected()){
			subjectField.setEnabled(isEnabled);
		}
	}
	
	/**
	 * Apply is blocked only when the template is enabled and the body is empty or whitespace, for
	 * example "   ". A disabled template can always be applied.
	 */
	final void updateApplyState(){
		applyButton.setEnabled(true);
		if(enabledCheckBox.isSelected() && bodyEditor.getText().trim().length() == 0){
			applyButton.setEnabled(false);
		}
	}
	
}
