/*
 * Runs a modal Swing dialog that creates or edits one trap event definition under a given
 * enterprise OID. The constructor builds the form, fills the category combo from a remote helper
 * service, and copies an existing event's values into the fields when one is given. OK runs a
 * chain of checks in saveEvent, then writes the field values into the event object, creating one
 * if none was passed, and sets the flag that getFlag reports; callers then read getEvent. The
 * category combo always ends with a sentinel item, and choosing it opens the inner
 * CategoryActionDialog. That dialog adds or deletes categories through the same remote helper and
 * restores the outer combo's earlier selection on close.
 */
package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.trapreceiver.CategoryObject;
import com.bratavik.common.trapreceiver.EnterpriseObject;
import com.bratavik.common.trapreceiver.ITrapConstants;
import com.bratavik.common.trapreceiver.MessageHelper;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.management.ObjectName;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.jboss.mx.util.ObjectNameFactory;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public class EventDialog extends JDialog implements CaretListener, ActionListener {
	static final Logger logger = Logger.getLogger(EventDialog.class.getName());
	/**
	 * Remote MBean that addCategory and the inner dialog's add and delete actions call by
	 * operation name through the RMI adaptor.
	 */
	public static final ObjectName trapReceiverHelperName = ObjectNameFactory.create("nMaster:service=TrapReceiverHelper");
	/**
	 * Label of the sentinel item that loadCategories always appends last to categoryCombo. Loops
	 * over categories stop at itemCount - 1 to skip it, because it is a String and would fail the
	 * CategoryObject cast.
	 */
	static final String categoryOperationItem = NbBundle.getMessage(EventDialog.class, "EventDialog_comboBox_Categoryoperation");
	private static final String noneText = NbBundle.getMessage(EventDialog.class, "MESSAGE_event_dialog_none");
	static String categoryActionTitle = NbBundle.getMessage(EventDialog.class, "CategoryActionDialog_title");

	/**
	 * Only the index matters: 0 means all sources and 1 means an explicit list, and both saveEvent
	 * and actionPerformed test the index, not the text.
	 */
	private final Object[] sourceOptions = new Object[] {
			NbBundle.getMessage(EventDialog.class, "MESSAGE_event_dialog_all_source"),
			NbBundle.getMessage(EventDialog.class, "MESSAGE_event_dialog_specify_source") };

	/**
	 * The selected index is stored as the event mode, and index 0 is the only one for which the
	 * category combo is shown.
	 */
	private final Object[] logModeOptions = new Object[] {
			NbBundle.getMessage(EventDialog.class, "MESSAGE_event_dialog_log_display"),
			NbBundle.getMessage(EventDialog.class, "MESSAGE_event_dialog_log_only"),
			NbBundle.getMessage(EventDialog.class, "MESSAGE_event_dialog_ignore") };

	/**
	 * Index 0 takes a fixed level from ITrapConstants.SEVERITY_STRINGS. Index 1 takes severity
	 * from a varbind, which saveEvent stores as varbind + 10.
	 */
	private final Object[] severityModeOptions = new Object[] {
			NbBundle.getMessage(EventDialog.class, "MESSAGE_event_dialog_by_severity"),
			NbBundle.getMessage(EventDialog.class, "MESSAGE_event_dialog_by_varbind") };

	/**
	 * Null when creating a new event. saveEvent assigns a new object here so that getEvent returns
	 * what was saved.
	 */
	TrapEventObject event;
	private EnterpriseObject enterprise;

	private JTextField eventNameField = new JTextField();
	private JTextField eventOidField = new JTextField();
	private JTextField logMessageField = new JTextField();
	private JTextField commandLineField = new JTextField();
	private JButton viewButton = new JButton(NbBundle.getMessage(EventDialog.class, "BUTTON_<<_view"));
	private JButton severityButton = new JButton(ITrapConstants.SEVERITY_STRINGS[0]);
	private JButton okButton = new JButton(ICommonBundle.OK);
	private JButton cancelButton = new JButton(ICommonBundle.CANCEL);

	private JComboBox sourceCombo = new JComboBox(sourceOptions);
	private JComboBox modeCombo = new JComboBox(logModeOptions);
	private JComboBox severityCombo = new JComboBox(severityModeOptions);
	/**
	 * Holds the source entries edited through ListOperatorDialog. It is not placed in the layout,
	 * and populateFields replaces it with a combo built from the event's stored sources.
	 */
	private JComboBox sourceListCombo = new JComboBox(); // source list
	/**
	 * Forward targets parsed from the loaded event, or null when the event has none.
	 */
	private ArrayList forwardList;
	JComboBox categoryCombo;
	private JTextArea descriptionArea = new JTextArea();
	/**
	 * Becomes true only at the end of a saveEvent that passed every check.
	 */
	private boolean confirmed = false;
	/**
	 * The name loaded from the event being edited, so that validateEvent does not report the event
	 * as a duplicate of itself. It stays null when creating.
	 */
	private String eventName;
	/**
	 * The loaded OID with the enterprise prefix removed, used like eventName for the
	 * self-duplicate check.
	 */
	private String eventOidSuffix;
	/**
	 * Varbind severity settings, set from the loaded event or from an accepted SeverityDialog, and
	 * required by saveEvent in varbind mode.
	 */
	private String severityConfig;
	private short severityVarbind;

	/**
	 * Index into SEVERITY_STRINGS for fixed-severity mode. After loading a varbind event it holds
	 * the raw stored value, for example 13, until the severity action resets an out-of-range value
	 * to 0.
	 */
	private short severityLevel;
	private JTextField forwardField = new JTextField();
	/**
	 * Last real category the user picked, which closeDialog restores so the sentinel item does not
	 * stay selected.
	 */
	int previousCategoryIndex = 0;
	/**
	 * Opens AlarmActionsDialog centered on the parent frame. Nothing from that dialog is read back
	 * into this one.
	 */
	private JButton actionsButton = new JButton(new AbstractAction(ICommonBundle.CONFIGURE) {
		public void actionPerformed(ActionEvent event) {
			AlarmActionsDialog dialog = new AlarmActionsDialog(SwingUtil.getParentFrame(EventDialog.this), true);
			SwingUtil.centerOnFrame(SwingUtil.getParentFrame(EventDialog.this), dialog);
			dialog.setVisible(true);
		}
	});

	public EventDialog(Dialog dialog, boolean modal, String title, EnterpriseObject enterprise, TrapEventObject event) {
		// enterprise and event must be assigned before buildLayout, because layout and
		// populateFields read both of them.
		super(dialog, modal);
		setTitle(title);
		this.event = event;
		this.enterprise = enterprise;
		buildLayout();
		pack();
	}

	private boolean categoryExists(String category) {
		// Checks real items only, and the test is an exact, case-sensitive match on the category
		// name.
		int size = categoryCombo.getItemCount();
		for (int i = 0; i < size - 1; i++) {
			if (category.equals(((CategoryObject) categoryCombo.getItemAt(i)).getCategoryName())) {
				return true;
			}
		}
		return false;
	}

	final boolean addCategory(String category) {
		if (categoryExists(category)) {
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(EventDialog.class, "EventDialog_msg_categoryExists"));
			return false;
		}

		// Returns true only when the remote add reports success and the new id is fetched. A false
		// reply returns without a message, while any exception, such as a null id being unboxed,
		// is logged and shown as a failure.
		try {

			// 1. add category
			RMIAdaptor helper = JNDIClient.getRMIAdaptor();
			String[] sig1 = new String[]{String.class.getName()};
			Object[] params = new Object[]{category};
			Boolean flag = (Boolean) helper.invoke(trapReceiverHelperName, "addCategory", params, sig1);
			if (!flag.booleanValue()) {
				return false;
			}

			// 2. get category id
			helper = JNDIClient.getRMIAdaptor();
			sig1 = new String[]{"java.lang.String"};
			params = new Object[]{category};
			Integer categoryId = (Integer) helper.invoke(trapReceiverHelperName, "getCategoryNameToId", params, sig1);

			// 3. insert combo value
			CategoryObject categoryObj = new CategoryObject(categoryId.intValue(), category);
			// Inserting before the last index keeps the sentinel last. For example, with 3
			// categories plus the sentinel, the new item goes to index 3, the count becomes 5, and
			// previousCategoryIndex becomes 3, the new item.
			categoryCombo.insertItemAt(categoryObj, categoryCombo.getItemCount() - 1);
			previousCategoryIndex = (categoryCombo.getItemCount() - 2);
			TrapReceiverFrame trapFrame = TrapReceiverFrame.getInstance();
			// The main frame's category tabs are updated only while that frame is on screen.
			if (trapFrame.isOnUI()) {
				trapFrame.addCategoryTab(category);
			}
			return true;
		} catch (Exception e) {
			logger.error("addCategory", e);
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(EventDialog.class, "EventDialog_msg_addCategoryFailed"));
		}
		return false;
	}

	final void loadCategories() {
		// The first call creates the combo and its listener. Later calls, from deleteCategory,
		// clear and refill it, and the firstLoad guard keeps a second listener from being
		// attached.
		boolean firstLoad = categoryCombo == null;
		if (categoryCombo == null) {
			categoryCombo = new JComboBox();
		} else {
			categoryCombo.removeAllItems();
		}

		RmiResponse response = RmiHelper.rmiHelperForTrapReceiverHelper("getAlarmCatalogs", null, null);
		// A Boolean.FALSE value marks a failed remote call. The error is then shown and the combo
		// ends up holding only the sentinel.
		if (!response.getValue().equals(Boolean.FALSE)) {
			ArrayList list = (ArrayList) response.getValue();
			for (int i = 0, len = list.size(); i < len; i++) {
				CategoryObject category = (CategoryObject) list.get(i);
				categoryCombo.addItem(category);
			}
		} else {
			logger.error(response.getErrorMessage());
			JOptionPane.showMessageDialog(this, response.getErrorMessage());
		}

		categoryCombo.addItem(categoryOperationItem);
		// The listener records any non-sentinel selection as previousCategoryIndex and opens the
		// management dialog when the sentinel is chosen. For example, with two categories the
		// count is 3: picking index 1 records 1, and picking index 2 opens the dialog. The null
		// check covers the events fired while removeAllItems empties the combo.
		if (firstLoad)
		categoryCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Object item = ((JComboBox) event.getSource()).getSelectedItem();
				int index = categoryCombo.getItemCount() - 1;
				if (item == null) {
					return;
				}

				if (index != categoryCombo.getSelectedIndex()) {
					previousCategoryIndex = categoryCombo.getSelectedIndex();
					return;
				}

				if (item.equals(categoryOperationItem)) {
					JDialog dialog = new CategoryActionDialog(WindowManager.getDefault().getMainWindow(), true);
					SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
					dialog.setVisible(true);
				}
			}
		});
	}

	private void buildLayout() {
		// loadCategories must come first because categoryCombo is null until then and is added to
		// the form below. configureComponents runs before populateFields so that selection changes
		// made while filling the fields already reach actionPerformed.
		loadCategories();
		configureComponents();
		forwardField.setEditable(true);
		forwardField.setToolTipText(NbBundle.getMessage(EventDialog.class, "MESSAGE_event_input_ip"));
		// Even columns and rows hold content, and odd ones are fixed gaps. Labels sit in column 2,
		// main controls span columns 4 to 6, and secondary controls sit in column 8. The command
		// line row (16) is above the logging row (18), and the description spans row 20 plus the
		// 47px row 21.
		final String columnSpec = "FILL:DEFAULT:NONE,FILL:160PX:NONE,FILL:8DLU:NONE,FILL:80PX:NONE,FILL:40PX:NONE,FILL:80PX:NONE,FILL:8DLU:NONE,FILL:120PX:NONE,FILL:DEFAULT:NONE";
		final String rowSpec = "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:47PX:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE";
		final FormLayout layout = new FormLayout(columnSpec, rowSpec);
		final PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		builder.addLabel(NbBundle.getMessage(EventDialog.class, "LABEL_event_dialog_event_name"), cc.xy(2, 2));
		builder.add(eventNameField, cc.xyw(4, 2, 3));

		builder.addLabel(NbBundle.getMessage(EventDialog.class, "LABEL_event_dialog_event_id"), cc.xy(2, 4));
		// The enterprise OID is fixed text. The user types only the suffix in eventOidField, and
		// saveEvent appends it to this prefix.
		JLabel eo = new JLabel(enterprise.getEnterpriseOid());
		eo.setBackground(Color.white);
		builder.add(eo, cc.xyw(4, 4, 3));
		builder.add(eventOidField, cc.xy(8, 4));

		// Alarm mode & category
		builder.addLabel(NbBundle.getMessage(EventDialog.class, "LABEL_event_dialog_mode"), cc.xy(2, 6));
		builder.add(modeCombo, cc.xyw(4, 6, 3));
		builder.add(categoryCombo, cc.xy(8, 6));

		// source
		builder.addLabel(NbBundle.getMessage(EventDialog.class, "LABEL_event_dialog_source"), cc.xy(2, 8));
		builder.add(sourceCombo, cc.xyw(4, 8, 3));
		builder.add(viewButton, cc.xy(8, 8));

		// seveirty
		builder.addLabel(ICommonBundle.SEVERITY_COLON, cc.xy(2, 10));
		builder.add(severityCombo, cc.xyw(4, 10, 3));
		builder.add(severityButton, cc.xy(8, 10));

		// forward
		builder.addLabel(NbBundle.getMessage(EventDialog.class, "LABEL_event_dialog_forward"), cc.xy(2, 12));
		builder.add(forwardField, cc.xyw(4, 12, 3));


		// alarm actions
		builder.addLabel(NbBundle.getMessage(EventDialog.class, "EventDialog_label_actions"), cc.xy(2, 14));
		builder.add(actionsButton, cc.xyw(4, 14, 3));

		// log message
		builder.addLabel(NbBundle.getMessage(EventDialog.class, "LABEL_event_dialog_logging"), cc.xy(2, 18));
		builder.add(logMessageField, cc.xyw(4, 18, 5));

		// command line
		builder.addLabel(NbBundle.getMessage(EventDialog.class, "LABEL_event_dialog_execute_command") + ":", cc.xy(2, 16));
		builder.add(commandLineField, cc.xyw(4, 16, 5));

		// description
		builder.addLabel(ICommonBundle.DESCRIPTION_COLON, cc.xy(2, 20));
		builder.add(new JScrollPane(descriptionArea), cc.xywh(4, 20, 5, 2));

		// button
		builder.add(okButton, cc.xy(4, 23));
		builder.add(cancelButton, cc.xy(6, 23));

		getContentPane().add(builder.getPanel());

		// populate data
		if (event != null) {
			populateFields();
		}
	}

	private void configureComponents() {
		// Each bindCommand call on a combo selects index 0 and so runs actionPerformed once, which
		// sets the initial visibility of viewButton and categoryCombo and the initial
		// severityButton text.
		bindCommand(severityButton, "view");
		bindCommand(viewButton, "specify");
		bindCommand(okButton, "ok");
		bindCommand(cancelButton, "cancel");
		bindCommand(modeCombo, "mode");
		bindCommand(sourceCombo, "source");
		bindCommand(severityCombo, "severity");
		eventNameField.addCaretListener(this);
		eventOidField.addCaretListener(this);
		forwardField.setBackground(Color.white);
		// The default log message for a new event; populateFields overwrites it when editing.
		logMessageField.setText("$oid");
		// OK stays disabled until caretUpdate sees a non-empty name and OID.
		okButton.setEnabled(false); // if TextField empty, disable ok button
	}

	private void populateFields() {
		eventName = event.getEventName();
		// Strips the enterprise prefix. For example, an enterprise ".1.3.6.1.4.1.9" and an event
		// ".1.3.6.1.4.1.9.5" give ".5". This requires the event OID to be at least as long as the
		// enterprise OID.
		eventOidSuffix = event.getEventOid().substring(enterprise.getEnterpriseOid().length());
		eventNameField.setText(eventName);
		eventOidField.setText(eventOidSuffix);
		logMessageField.setText(event.getLogMessage());
		logMessageField.setCaretPosition(0);
		commandLineField.setText(event.getCommandLine());
		commandLineField.setCaretPosition(0);
		descriptionArea.setText(event.getDescription());
		descriptionArea.setCaretPosition(0);
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		severityLevel = event.getSeverity();

		// A stored severity above 10 encodes varbind mode: 13 becomes varbind 3, which mirrors the
		// + 10 in saveEvent.
		if (severityLevel > 10) {
			severityCombo.setSelectedIndex(1);
			severityVarbind = (short) (severityLevel - 10);
			severityConfig = event.getSeverityConfig();
		} else {
			severityCombo.setSelectedIndex(0);
		}

		// alarm mode
		int index = event.getEventModeInInt();
		// The stored mode maps directly to a combo index. A category is selected only in mode 0,
		// and an unknown id falls back to index 0 through findCategoryIndex.
		modeCombo.setSelectedIndex(index);
		if (index == 0) {
			int categoryId = event.getCategoryId();
			int cIndex = findCategoryIndex(categoryId);
			categoryCombo.setSelectedIndex(cIndex);
		}

		// source
		sourceCombo.setSelectedIndex(event.getSources() == null ? 0 : 1);
		// A null sources value means all sources. The replacement combo only holds the list later
		// passed to ListOperatorDialog and joined by saveEvent.
		sourceListCombo = new JComboBox(event.getList(event.getSources()).toArray());

		// forward
		if (event.getForwards() == null) {
			forwardList = null;
			forwardField.setText(noneText);
			return;
		} else {
			forwardList = event.getList(event.getForwards());
			// Joins with ", ", so ["a","b"] shows "a, b". saveEvent splits on commas or semicolons
			// and trims, storing that as "a;b".
			StringBuffer sb = new StringBuffer();
			if (forwardList.size() > 0) {
				sb.append(forwardList.get(0));
			}
			for (int i = 1, len = forwardList.size(); i < len; i++) {
				sb.append(", ").append(forwardList.get(i));
			}
			forwardField.setText(sb.toString());
		}
	}

	public TrapEventObject getEvent() {
		return event;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
	 */
	public void caretUpdate(CaretEvent event) {
		// Runs on every caret move in either field. Whitespace-only text still enables OK, because
		// trimming happens only in saveEvent.
		okButton.setEnabled(!(eventNameField.getText().length() == 0 || eventOidField.getText().length() == 0));
	}

	private void bindCommand(Object source, String action) {
		// Buttons and combos both get an action command and this dialog as listener. Combos are
		// also reset to index 0, which fires their command at once.
		if (source instanceof AbstractButton) {
			((AbstractButton) source).setActionCommand(action);
			((AbstractButton) source).addActionListener(this);
		}

		if (source instanceof JComboBox) {
			((JComboBox) source).setActionCommand(action);
			((JComboBox) source).addActionListener(this);
			((JComboBox) source).setSelectedIndex(0);
			((JComboBox) source).setBackground(Color.white);
		}
	}

	public void actionPerformed(ActionEvent event) {
		// The command string picks the branch: severityButton sends "view", which edits the
		// severity, and viewButton sends "specify", which edits the source list.
		String action = event.getActionCommand();

		// current status
		if (action.equals("source")) {
			// The source list button is shown only when an explicit source list is chosen.
			viewButton.setVisible(sourceCombo.getSelectedIndex() == 0 ? false : true);
		}

		if (action.equals("mode")) {
			categoryCombo.setVisible(modeCombo.getSelectedIndex() == 0 ? true : false);
		}

		if (action.equals("cancel")) {
			dispose();
		}

		if (action.equals("severity")) {
			String severity = null;
			if (severityCombo.getSelectedIndex() == 0) {
				// Guards the array index against a value kept from a varbind event before the
				// level text is shown.
				if (severityLevel >= ITrapConstants.SEVERITY_STRINGS.length) {
					severityLevel = 0;
				}
				severity = ITrapConstants.SEVERITY_STRINGS[severityLevel];
			} else {
				// In varbind mode the button shows the view label and clicking it opens
				// SeverityDialog.
				severity = NbBundle.getMessage(EventDialog.class, "BUTTON_<<_view");
			}
			severityButton.setText(severity);
		}

		if (action.equals("ok")) {
			saveEvent();
		}

		if (action.equals("specify")) {
			// Passes sourceListCombo, whose items saveEvent later joins into the stored sources.
			ListOperatorDialog dialog = new ListOperatorDialog(this, true,
					NbBundle.getMessage(EventDialog.class, "TITLE_event_dialog_source"),
					NbBundle.getMessage(EventDialog.class, "TITLE_event_dialog_source_add"),
					sourceListCombo, false, null);
			SwingUtil.centerOnFrame(SwingUtil.getParentFrame(this), dialog);
			dialog.setVisible(true);
		}

		if (action.equals("view")) {
			editSeverity();
		}
	}

	private void editSeverity() {
		// In varbind mode the varbind and config are kept only when SeverityDialog reports
		// acceptance.
		if (severityCombo.getSelectedIndex() == 1) {
			SeverityDialog dialog = new SeverityDialog(SwingUtil.getParentFrame(this), true,
					severityConfig, severityVarbind);
			SwingUtil.centerOnFrame(SwingUtil.getParentFrame(this), dialog);
			dialog.setVisible(true);
			if (dialog.getFlag()) {
				severityVarbind = dialog.getVarbind();
				severityConfig = dialog.getServerityConfig();
			}

			return;
		}

		// Offers the fixed severity names with the current level preselected. Cancel returns null
		// and leaves severityLevel unchanged.
		String serverity = (String) JOptionPane.showInputDialog(this, "",
				NbBundle.getMessage(EventDialog.class, "TITLE_severity_config"),
				JOptionPane.PLAIN_MESSAGE, null,
				ITrapConstants.SEVERITY_STRINGS,
				ITrapConstants.SEVERITY_STRINGS[severityLevel]);

		if (serverity != null) {
			for (int i = 0; i < ITrapConstants.SEVERITY_STRINGS.length; i++) {
				if (ITrapConstants.SEVERITY_STRINGS[i].equals(serverity)) {
					severityLevel = (short) i;
					break;
				}
			}

			// Selecting index 0 fires the severity action, which refreshes severityButton with the
			// newly chosen level name.
			severityCombo.setSelectedIndex(0);
		}
	}

	/**
	 * save event
	 */
	private void saveEvent() {
		// Every failed check shows a message, except the inactive-probe one, and returns with the
		// dialog still open. Only a full pass sets confirmed and disposes.
		long probeId = ClientProxy.getInstance().getProbe().getId();

		// if probe not active
		if (!ClientProxy.getInstance().isActive(probeId)) {
			return;
		}

		String eventName = eventNameField.getText().trim();
		String eventOid = eventOidField.getText().trim();
		// Normalizes the suffix, so "5" becomes ".5" and is stored as the enterprise OID + ".5".
		if (!eventOid.startsWith(".")) {
			eventOid = "." + eventOid;
		}

		if (!isValidOid(eventOid)) {
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(EventDialog.class, "MESSAGE_invalid_oid"),
					NbBundle.getMessage(EventDialog.class, "TITLE_error_information"), JOptionPane.ERROR_MESSAGE);
			// Clearing the field also disables OK through caretUpdate until a new OID is typed.
			eventOidField.setText("");
			eventOidField.requestFocus(true);
			return;
		}

		if (!validateEvent(eventName, eventOid)) {
			return;
		}

		String logMsg = logMessageField.getText().trim();
		// do validate


		if (forwardField.getText().length() > 120) {
			// Raised when the displayed forward text exceeds 120 characters, counted before
			// trimming.
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(EventDialog.class, "MESSAGE_forwards_too_long"), NbBundle
					.getMessage(EventDialog.class, "TITLE_messae_too_long"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// check log message
		if (!StringUtil.isEmptyNoSpace(logMsg)) {
			// An empty or blank log message skips this check and is later replaced by "$oid".
			if (!checkLogMessage(logMsg)) {
				return;
			}
		}

		// Explicit-source mode needs at least one entry.
		if (sourceCombo.getSelectedIndex() == 1 && sourceListCombo.getItemCount() < 1) {
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(EventDialog.class, "MESSAGE_event_dialog_source"),
					NbBundle.getMessage(EventDialog.class, "TITLE_error_information"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Varbind mode needs a configuration accepted in SeverityDialog.
		if (severityCombo.getSelectedIndex() == 1 && severityConfig == null) {
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(EventDialog.class, "MESSAGE_event_dialog_seveity"),
					NbBundle.getMessage(EventDialog.class, "TITLE_error_information"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// if no event was given, create it
		if (event == null) {
			// Creating a new object here is what lets getEvent return the saved event when the
			// dialog was opened without one.
			event = new TrapEventObject();
		}

		event.setEventName(eventName);
		event.setEventOid(enterprise.getEnterpriseOid() + eventOid);
		event.setEnterpriseOid(enterprise.getEnterpriseOid());
		// Fixed mode stores the level index, and varbind mode stores varbind + 10, which
		// populateFields decodes back.
		event.setSeverity(severityCombo.getSelectedIndex() == 0 ? severityLevel : (short) (severityVarbind + 10));
		event.setSeverityConfig(severityCombo.getSelectedIndex() == 0 ? null : severityConfig);
		// An empty area is stored as null, but whitespace-only text passes the length test and is
		// stored as an empty string.
		event.setDescription(descriptionArea.getText().length() > 0 ? descriptionArea.getText().trim() : null);

		String cmdLine = commandLineField.getText().trim();
		event.setCommandLine(cmdLine.length() > 0 ? cmdLine : null);

		// source
		if (sourceCombo.getSelectedIndex() == 1) {
			// Each source is followed by ":", so entries a and b are stored as "a:b:".
			StringBuffer sources = new StringBuffer();

			for (int i = 0; i < sourceListCombo.getItemCount(); i++) {
				sources.append((String) sourceListCombo.getItemAt(i)).append(":");
			}

			event.setSources(sources.toString());
		} else {
			event.setSources(null);
		}

		// alarm mode
		event.setEventMode(String.valueOf(modeCombo.getSelectedIndex()));
		// A category id is written whenever a real category is selected, even when the mode is not
		// 0. If the sentinel is selected, the event keeps its previous id.
		Object selectedCategory = categoryCombo.getSelectedItem();
		if (selectedCategory instanceof CategoryObject) {
			event.setCategoryId(((CategoryObject) selectedCategory).getCategoryID());
		}

		// forward
		String forwards = forwardField.getText().trim();
		// The none text counts as no forwards. Tokens are split on "," or ";", trimmed and joined
		// with ";", so "a, b;c" becomes "a;b;c", and empty tokens are dropped by StringTokenizer.
		if (forwards.length() > 0 && !forwards.equals(noneText)) {
			StringBuffer sb = new StringBuffer();
			StringTokenizer tokens = new StringTokenizer(forwards, ",;");
			while (tokens.hasMoreTokens()) {
				sb.append(tokens.nextToken().trim());
				if (tokens.hasMoreTokens()) {
					sb.append(";");
				}
			}

			event.setForwards(sb.toString());
		} else {
			event.setForwards(null);
		}

		// log message
		logMsg = StringUtil.isEmptyNoSpace(logMsg.trim()) ? "$oid" : logMsg.trim();
		// An empty log message falls back to "$oid", the same default configureComponents sets.
		event.setLogMessage(logMsg);
		confirmed = true;
		dispose();
	}

	private boolean isValidOid(String eventOid) {
		// A trailing "*" is allowed as a wildcard by replacing the first "*" with "0" before the
		// check. For example, ".5.*" is tested as ".5.0".
		String temp = null;
		if (eventOid.endsWith("*")) {
			temp = eventOid.replaceFirst("\\*", "0");
		} else {
			temp = eventOid;
		}

		return StringUtil.isOid(temp);
	}

	/**
	 * validate event
	 */
	private boolean validateEvent(String eventName, String eventOid) {
		// Both duplicate checks are skipped when the value is unchanged from the loaded event.
		// Names are compared exactly, and OIDs as the full enterprise OID plus suffix.
		String enterpriseOid = enterprise.getEnterpriseOid();

		if (this.eventName == null || !this.eventName.equals(eventName)) {
			Object[] events = enterprise.getEvents();
			for (int i = 0; i < events.length; i++) {
				TrapEventObject event = (TrapEventObject) events[i];
				if (event.getEventName().equals(eventName)) {
					JOptionPane.showMessageDialog(this, NbBundle.getMessage(EventDialog.class, "MESSAGE_name_existeds"), NbBundle
							.getMessage(EventDialog.class, "TITLE_error_information"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		if (this.eventOidSuffix == null || !this.eventOidSuffix.equals(eventOid)) {
			Object[] events = enterprise.getEvents();
			for (int i = 0; i < events.length; i++) {
				TrapEventObject event = (TrapEventObject) events[i];
				if (event.getEventOid().equals(enterpriseOid + eventOid)) {
					JOptionPane.showMessageDialog(this, NbBundle.getMessage(EventDialog.class, "MESSAGE_oid_existed"), NbBundle
							.getMessage(EventDialog.class, "TITLE_error_information"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		return true;
	}

	private boolean checkLogMessage(String logMsg) {
		// MessageHelper returns null for a valid message and otherwise returns the error text,
		// which is shown to the user.
		String result = MessageHelper.examineLogMessage(logMsg);
		if (result == null) {
			return true;
		}

		// if has error
		JOptionPane.showMessageDialog(this, result, NbBundle.getMessage(EventDialog.class, "TITLE_error_information"),
				JOptionPane.ERROR_MESSAGE);
		return false;
	}

	public boolean getFlag() {
		// False after cancel or a failed save, so callers should test it before using getEvent.
		return confirmed;
	}

	public void repaintForward() {
		// Rebuilds the forward text in the same ", " format as populateFields, and shows the none
		// text for an empty list.
		StringBuffer sb = new StringBuffer();

		if (forwardList.size() == 0) {
			forwardField.setText(noneText);
			forwardField.repaint();
			return;
		}

		sb.append(forwardList.get(0));
		for (int i = 1; i < forwardList.size(); i++) {
			sb.append(", ").append(forwardList.get(i));
		}

		forwardField.setText(sb.toString());
		forwardField.repaint();
	}

	private int findCategoryIndex(int categoryId) {
		// Searches real items only and returns 0 when no id matches.
		for (int i = 0, len = categoryCombo.getItemCount(); i < len - 1; i++) {
			int id = ((CategoryObject) categoryCombo.getItemAt(i)).getCategoryID();
			if (id == categoryId) {
				return i;
			}
		}

		// if no matched, return 0
		return 0;
	}

	/**
	 * Lists the categories held by the remote helper and adds or deletes them. Delete is enabled
	 * only for categories whose id is not in use, and closing restores the outer combo's
	 * selection.
	 */
	@SuppressWarnings("unchecked")
	class CategoryActionDialog extends JDialog implements ActionListener, ListSelectionListener {
		private JButton addButton;
		private JButton deleteButton;
		private JList categoryList;
		private JButton closeButton;
		private List usedCategories;

		public CategoryActionDialog(Frame parent, boolean modal) {
			super(parent, categoryActionTitle, modal);
			buildComponents();
			// Loaded after the components are built. valueChanged reads it only on later user
			// selections.
			usedCategories = loadUsedCategories();
			pack();
		}

		private void buildComponents() {
			getContentPane().add(getBodyPanel(), BorderLayout.CENTER);
		}

		public JPanel getBodyPanel() {
			// The list fills row 1 across all nine columns, and Add, Delete and Close sit in
			// columns 1, 5 and 9 of row 2.
			FormLayout layout = new FormLayout(
					"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:6DLU:NONE,FILL:DEFAULT:NONE",
					"FILL:203PX:GROW(1.0),CENTER:35PX:NONE,CENTER:DEFAULT:NONE");
			PanelBuilder builder = new PanelBuilder(layout);
			CellConstraints cc = new CellConstraints();
			categoryList = new JList(buildListModel());
			categoryList.addListSelectionListener(this);
			JScrollPane listPane = new JScrollPane(categoryList);
			listPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			builder.add(listPane, cc.xywh(1, 1, 9, 1));

			// add
			addButton = new JButton(ICommonBundle.ADD);
			builder.add(addButton, cc.xy(1, 2));
			addButton.addActionListener(this);

			// delete button
			deleteButton = new JButton(ICommonBundle.DELETE);
			builder.add(deleteButton, cc.xy(5, 2));
			deleteButton.addActionListener(this);

			closeButton = new JButton(ICommonBundle.CLOSE);
			builder.add(closeButton, cc.xy(9, 2));
			closeButton.addActionListener(this);

			FormUtils.addFillComponents(builder.getPanel(), new int[]{2, 3, 4, 5, 6, 7, 8, 9}, new int[]{3});
			return builder.getPanel();
		}

		/**
		 * Fills the model from the same remote call as loadCategories. On failure it shows the
		 * error and returns null instead of a model.
		 */
		private DefaultListModel buildListModel() {
			DefaultListModel model = new DefaultListModel();
			RmiResponse response = RmiHelper.rmiHelperForTrapReceiverHelper("getAlarmCatalogs", null, null);
			if (!response.getValue().equals(Boolean.FALSE)) {
				ArrayList list = (ArrayList) response.getValue();
				for (int i = 0, len = list.size(); i < len; i++) {
					CategoryObject ag = (CategoryObject) list.get(i);
					model.addElement(ag);
				}
			} else {
				logger.error(response.getErrorMessage());
				JOptionPane.showMessageDialog(this, response.getErrorMessage());
				return null;
			}
			return model;
		}

		public void actionPerformed(ActionEvent event) {
			if (event.getSource().equals(addButton)) {
				addCategory();
			}

			if (event.getSource().equals(deleteButton)) {
				deleteCategory();
			}

			if (event.getSource().equals(closeButton)) {
				closeDialog();
			}
		}

		/**
		 * A null reply means the prompt was cancelled. The outer addCategory performs the remote
		 * add and the combo update, and this method then asks the server for the id again to add a
		 * list entry.
		 */
		private void addCategory() {
			String category = JOptionPane.showInputDialog(this, NbBundle.getMessage(CategoryActionDialog.class,
					"EventDialog_msg_inputCategoryPrompt"));
			if (category == null) {
				return;
			}

			if (EventDialog.this.addCategory(category)) {
				DefaultListModel model = (DefaultListModel) categoryList.getModel();
				try {
					RMIAdaptor helper = JNDIClient.getRMIAdaptor();
					String[] sig1 = new String[]{"java.lang.String"};
					Object[] params = new Object[]{category};
					Integer categoryId = (Integer) helper.invoke(trapReceiverHelperName, "getCategoryNameToId", params, sig1);

					CategoryObject categoryObj = new CategoryObject(categoryId.intValue(), category);
					model.addElement(categoryObj);
				} catch (Exception e) {
					logger.error("getCategoryId", e);
				}
			}
		}

		/**
		 * After a successful remote delete, the category is removed from the list and combo, and
		 * loadCategories then refills the combo from the server. Failures are only logged.
		 */
		private void deleteCategory() {
			CategoryObject category = (CategoryObject) categoryList.getSelectedValue();

			if (category == null) {
				JOptionPane.showMessageDialog(this, NbBundle.getMessage(EventDialog.CategoryActionDialog.class,
						"CategoryActionDialog_msg_error"), NbBundle.getMessage(EventDialog.CategoryActionDialog.class,
						"CategoryActionDialog_msg_delete_title"), JOptionPane.WARNING_MESSAGE);
				return;
			}

			int confirm = JOptionPane.showConfirmDialog(this, NbBundle.getMessage(EventDialog.CategoryActionDialog.class,
					"CategoryActionDialog_msg_delete"), NbBundle.getMessage(EventDialog.CategoryActionDialog.class,
					"CategoryActionDialog_msg_delete_title"), JOptionPane.YES_NO_OPTION);
			if (confirm == JOptionPane.YES_OPTION) {// delete the
				// category
				try {
					RMIAdaptor helper = JNDIClient.getRMIAdaptor();
					String[] sig1 = new String[]{"java.lang.Integer"};
					Integer id = category.getCategoryID();
					Object[] params = new Object[]{id};
					Boolean flag = (Boolean) helper.invoke(trapReceiverHelperName, "deleteCategory", params, sig1);
					if (flag.booleanValue()) {
						DefaultListModel model = (DefaultListModel) categoryList.getModel();
						model.removeElement(category);
						categoryCombo.removeItem(category);
						loadCategories();
						TrapReceiverFrame trapFrame = TrapReceiverFrame.getInstance();
						if (trapFrame.isOnUI()) {
							trapFrame.deleteCategoryTab(category.getCategoryName());
						}
					}
				} catch (Exception e) {
					logger.error("deleteCategory", e);
					e.printStackTrace();
				}
			}
		}

		/**
		 * Restores previousCategoryIndex when it still points at a real item. Otherwise it selects
		 * the first item when at least one category exists. For example, with one category left
		 * the count is 2, so a stale index 3 falls back to index 0.
		 */
		private void closeDialog() {
			if (previousCategoryIndex < categoryCombo.getItemCount() - 1) {
				categoryCombo.setSelectedIndex(previousCategoryIndex);
			} else if (categoryCombo.getItemCount() > 1) {
				categoryCombo.setSelectedIndex(0);
			}
			this.dispose();
		}

		/**
		 * Returns the ids of categories in use. Any failure yields an empty list, which enables
		 * Delete for every category.
		 */
		private List loadUsedCategories() {
			List categories = new ArrayList();
			try {
				RmiResponse response = RmiHelper.rmiHelperForTrapReceiverHelper("getUsedCategoryId", null, null);
				if (!response.getValue().equals(Boolean.FALSE)) {
					categories = (ArrayList) response.getValue();
				}
			} catch (Exception e) {
				logger.error("", e);
			}
			return categories;
		}

		/**
		 * The contains test relies on Integer equality between the selected id and the returned
		 * ids. Clearing the selection leaves the button state unchanged.
		 */
		public void valueChanged(ListSelectionEvent event) {
			CategoryObject category = (CategoryObject) categoryList.getSelectedValue();
			if (category != null) {
				deleteButton.setEnabled(!usedCategories.contains(category.getCategoryID()));
			}
		}
	}

	/**
	 * Looks up a key in this class's resource bundle.
	 */
	static String getBundleMessage(String key) {
		return NbBundle.getMessage(EventDialog.class, key);
	}
}
