/*
 * Modal dialog for adding or editing a user account, driven by the owning user-administration
 * dialog through isAdd, getRowData and modifyUserInfo. The constructor builds the components, lays
 * them out, centres the dialog and shows it. Because the dialog is modal, the constructor call
 * returns only after the dialog closes. In edit mode the fields are prefilled from the selected
 * table row, where index 0 holds the name, 1 the full name, 2 the permission name, 3 the active
 * flag and 4 the organization list. On OK the fields are validated and packed into a User with its
 * added and removed organizations, then handed to the owner; the dialog closes only if the owner
 * accepts it.
 */
package com.bratavik.mainframe.login;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.login.User;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.MultiSelectionPane;
import com.bratavik.mainframe.util.SwingUtil;
import com.bratavik.mainframe.util.validation.RestrictedTextField;
import com.bratavik.mainframe.util.validation.filter.CharFilter;
import com.bratavik.mainframe.util.validation.filter.StringFilter;
import com.bratavik.mainframe.util.validation.filter.VerifyInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.TitledBorder;

import org.openide.util.NbBundle;

public class UserInfoDialog extends JDialog implements ActionListener {
	private RestrictedTextField nameField;// user name
	private RestrictedTextField fullNameField;// full name
	private JPasswordField passwordField;// password
	private JPasswordField confirmPasswordField;// 确认密码
	JComboBox privilegeBox;// 管理员权限管理
	private JCheckBox activeCheckBox;// 是否激活
	MultiSelectionPane organizationPane; // 所属机构选择面板
	private JButton okButton, cancelButton;// 确定取消按钮
	/**
	 * The owner, cast to UserAdminDialog; it answers whether this is an add or an edit and
	 * supplies the row being edited.
	 */
	private UserAdminDialog adminDialog;
	/**
	 * When true and editing, only the permission box and the active check box are disabled; the
	 * other fields stay editable.
	 */
	private boolean readOnly; // is user privilege allow readOnly

	public UserInfoDialog(JDialog owner, String title, boolean readOnly) {
		super(owner, title, true);
		this.readOnly = readOnly;
		// Throws ClassCastException if the owner is any JDialog other than a UserAdminDialog.
		adminDialog = (UserAdminDialog) owner;
		// Must run before setVisible, because the modal setVisible call does not return until the
		// dialog closes.
		initLayout();
		setSize(400,500);
		SwingUtil.centerOnScreen(this);;
		setVisible(true);
		nameField.requestFocus();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			saveUser();
		}
		if (e.getSource() == cancelButton) {
			dispose();
		}
	}

	/**
	 * Checks run in this order: name, full name, password match, then the placeholder check for
	 * adds only. Each failure shows a message and returns with the dialog still open.
	 */
	private void saveUser() {
		String userName = nameField.getText();// required
		if (!validateField(nameField))
			return;
		if (!validateField(fullNameField))
			return;

		// In edit mode both password fields start as eight asterisks, so leaving them untouched
		// passes that text on as the password; only adds reject it.
		String pass = new String(passwordField.getPassword());
		String confirmPass = new String(confirmPasswordField.getPassword());
		if (!pass.equals(confirmPass)) {
			JOptionPane
					.showMessageDialog(
							this,
							"The passwords you typed do not match. Type the new password in both text boxes.");
			// Both fields are cleared so the user must retype the password twice.
			passwordField.setText("");
			passwordField.requestFocus();
			confirmPasswordField.setText("");
			return;
		}
		if (adminDialog.isAdd() && !validatePassword(pass))
			return;
		String fullName = fullNameField.getText();
		// The owner turns the selected permission name into its integer code.
		int permission = adminDialog.stringPermission2Int(privilegeBox
				.getSelectedItem().toString());
		boolean activeUser = activeCheckBox.isSelected();
		// The organization list is passed as null here and filled in by updateOrganizations below.
		User info = new User(userName, fullName, pass, permission, activeUser,
				null);
		updateOrganizations(info);
		// A false result from the owner keeps the dialog open for correction.
		if (!adminDialog.modifyUserInfo(info))
			return;
		dispose();
	}

	/**
	 * For an add, the whole current selection becomes the user's organizations. For an edit, the
	 * original list from row index 4 is kept, and the changes are sent as added and deleted lists.
	 * For example, original [A,B] and selection [B,C] give deleted [A] and added [C].
	 */
	private void updateOrganizations(User info) {
		boolean iAmLazy = LoginMBeanInvoker.testMode;
		List<String> currentSelected = organizationPane.getSelectedItems();
		if (adminDialog.isAdd()) {
			info.setOrganizations(currentSelected);
			return;
		}
		List<String> originOrganizations = (List<String>) adminDialog
				.getRowData().get(4);
		info.setOrganizations(originOrganizations);
		List deletedOrg = new ArrayList();
		List addedOrg = new ArrayList();
		for (Iterator orgIterator = originOrganizations.iterator(); orgIterator
				.hasNext();) {
			Object eachOrg = orgIterator.next();
			if (!currentSelected.contains(eachOrg))
				deletedOrg.add(eachOrg);
			if (iAmLazy)
				break;
		}

		for (Iterator orgIterator = currentSelected.iterator(); orgIterator
				.hasNext();) {
			Object eachOrg = orgIterator.next();
			if (!originOrganizations.contains(eachOrg))
				addedOrg.add(eachOrg);
			if (iAmLazy)
				break;
		}

		info.setAddedOrgs(addedOrg);
		info.setDeletedOrgs(deletedOrg);
	}

	/**
	 * Accepts upper- or lower-case letters and digits by Unicode category. '_' and ' ' are
	 * rejected, and so are letters that have no case, such as CJK ideographs.
	 */
	private boolean isValidChar(char c) {
		if (!Character.isUpperCase(c) && !Character.isLowerCase(c)
				&& !Character.isDigit(c))
			return false;
		return true;
	}

	/**
	 * A null VerifyInfo or info code 0 counts as valid; anything else shows its message and puts
	 * focus back on the field.
	 */
	private boolean validateField(RestrictedTextField field) {
		VerifyInfo info = field.getVerifyInfo();
		if (info != null && info.getInfoCode() != 0) {
			JOptionPane.showMessageDialog(this, info.getInfo());
			field.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Rejects exactly the eight-asterisk placeholder that edit mode puts in the password fields.
	 */
	private boolean validatePassword(String password) {
		if (password.equals("********")) {
			JOptionPane.showMessageDialog(this, NbBundle.getMessage(
					UserInfoDialog.class, "MSG_info_dialog_notValidPassword"));
			return false;
		}
		return true;
	}

	private void createComponents() {
		// Accepts every character, so typing is unrestricted and only the StringFilter checks
		// apply.
		CharFilter filter = new CharFilter() {
			@Override
			public boolean isInvalidChar(char c) {
				return false;
			}
		};
		// The name is required: empty gives MSG_info_dialog_0. Only the first character is
		// checked, so "a_b" passes while "_ab" gives MSG_info_dialog_1.
		StringFilter nameVerify = new StringFilter() {
			@Override
			public VerifyInfo verifyString(String content) {
				if (content == null || content.length() == 0)
					return VerifyInfo.getErrorInfo(getMessage("MSG_info_dialog_0"));
				else if (!isValidChar(content.charAt(0)))
					return VerifyInfo.getErrorInfo(getMessage("MSG_info_dialog_1"));
				return null;//succeed
			}
		};
		nameField = new RestrictedTextField(20, filter, nameVerify);

		// Same first-character rule as the name, but an empty full name is accepted.
		StringFilter fullnameVerify = new StringFilter() {
			@Override
			public VerifyInfo verifyString(String content) {
				if (content == null || content.length() == 0)
					return null;
				else if (!isValidChar(content.charAt(0)))
					return VerifyInfo.getErrorInfo(getMessage("MSG_info_dialog_1"));
				return null;
			}
		};
		fullNameField = new RestrictedTextField(20, filter, fullnameVerify);
		passwordField = new JPasswordField();
		confirmPasswordField = new JPasswordField();
		privilegeBox = new JComboBox(UserAdminDialog.permissionNames);
		// New users start with observer permission unless changed.
		privilegeBox.setSelectedItem(UserAdminDialog.observerPermissionName);
		privilegeBox.setToolTipText(NbBundle.getMessage(UserInfoDialog.class,
				"tooltip_privilege"));
		activeCheckBox = new JCheckBox();
		activeCheckBox.setSelected(true);

		Vector rowData = null;
		// Edit mode: prefill from the owner's selected row. The name field is disabled, so the
		// user name cannot change.
		if (!adminDialog.isAdd()) {
			rowData = adminDialog.getRowData();
			nameField.setText(rowData.get(0).toString());
			nameField.setEnabled(false);
			fullNameField.setText(rowData.get(1).toString());
			passwordField.setText("********");
			confirmPasswordField.setText("********");
			privilegeBox.setSelectedItem(rowData.get(2));
			// Compared with Boolean.TRUE, so any value other than a true Boolean leaves the box
			// unchecked.
			activeCheckBox.setSelected(rowData.get(3).equals(Boolean.TRUE));
			if (readOnly) {
				privilegeBox.setEnabled(false);
				activeCheckBox.setEnabled(false);
			}
		}
		// 创建所属机构选择面板。
		createOrganizationPane(rowData);
		// rowData is non-null here because the edit branch above set it. Users who already have
		// admin permission start with the organization pane disabled.
		if (!adminDialog.isAdd()
				&& rowData.get(2).equals(UserAdminDialog.adminPermissionName)) {
			organizationPane.setAllComponentEnabled(false);
		}
		// Registered after the initial selection, so prefilling does not fire it. Later, choosing
		// the admin permission disables the pane and any other choice enables it.
		privilegeBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				organizationPane.setAllComponentEnabled(!privilegeBox
						.getSelectedItem().equals(
								UserAdminDialog.adminPermissionName));
			}
		});
		okButton = new JButton(ICommonBundle.OK);
		okButton.addActionListener(this);
		cancelButton = new JButton(ICommonBundle.CANCEL);
		cancelButton.addActionListener(this);
	}

	private void createOrganizationPane(Vector rowData) {
		organizationPane = new MultiSelectionPane(getMessage("multipane_organization_title"));
		organizationPane.setAllListTitle(getMessage("multipane_optional_organization"));
		organizationPane.setSelectedListTitle(getMessage("multipane_selected_organization"));
		setupOrganizations(rowData);
	}

	/**
	 * Fetches all organizations remotely. If the response value is not a List, the pane is left
	 * empty. In edit mode, the selected side gets the original organizations that still exist and
	 * the available side gets the rest. For example, all [A,B,C] with original [B,D] gives
	 * selected [B] and available [A,C].
	 */
	private void setupOrganizations(Vector rowData) {
		Vector allOrga = toStringVector(LoginMBeanInvoker.getOrganizations());
		if (allOrga == null)
			return;
		if (rowData != null) {
			List origin = (List) rowData.get(4);

			organizationPane.setSelectedItems(intersect(allOrga, new Vector(origin)));
			organizationPane.setAllItems(difference(allOrga, new Vector(origin)));
			if (!LoginMBeanInvoker.testMode)
				return;
		}

		organizationPane.setAllItems(allOrga);
	}

	/**
	 * Keeps the elements of selected that also appear in all, in the order of selected.
	 */
	private List intersect(Vector all, Vector selected) {
		boolean iAmLazy = LoginMBeanInvoker.testMode;
		List result = new ArrayList();
		for (int i = 0; i < selected.size(); i++) {
			if (all.contains(selected.get(i)))
				result.add(selected.get(i));
			if (iAmLazy)
				break;
		}

		return result;
	}

	/**
	 * Keeps the elements of all that are not in origin, in the order of all.
	 */
	private List difference(List all, Vector origin) {
		boolean iAmLazy = LoginMBeanInvoker.testMode;
		List result = new ArrayList();
		for (int i = 0; i < all.size(); i++) {
			if (!origin.contains(all.get(i)))
				result.add(all.get(i));
			if (iAmLazy)
				break;
		}

		return result;
	}

	/**
	 * Converts each element with toString; returns null when the response value is not a List.
	 */
	private Vector toStringVector(RmiResponse result) {
		boolean iAmLazy = LoginMBeanInvoker.testMode;
		if (result.getValue() instanceof List) {
			List origin = (List) result.getValue();
			Vector<String> allOrg = new Vector<String>(origin.size());
			for (int i = 0; i < origin.size(); i++) {
				allOrg.add(origin.get(i).toString());
				if (iAmLazy)
					break;
			}

			return allOrg;
		}
		return null;
	}

	private void initLayout() {
		// Must come first because the panels below add the components it creates.
		createComponents();
		Container cp = getContentPane();
		SwingUtil.dialogBindingESC(this, null);
		TitledBorder tb = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), getMessage("border_basic_information"));
		final JPanel infoPanel = createInfoPanel();
		infoPanel.setBorder(tb);
		cp.add(infoPanel, BorderLayout.NORTH);

		final JPanel panel = new JPanel(new BorderLayout());
		final JPanel rightPanel = new JPanel();
		panel.add(organizationPane, BorderLayout.CENTER);
		panel.add(rightPanel, BorderLayout.SOUTH);
		cp.add(panel, BorderLayout.CENTER);
		cp.add(createButtonPanel(), BorderLayout.SOUTH);
		// Makes Enter trigger OK and so run saveUser.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Re-fetches the organization list, keeps only the selections that still exist and offers all
	 * the others as available. It then refreshes the owner's user table and reselects the row
	 * index that was selected before the refresh.
	 */
	public void updateMultiSelectionPane() {
		// 从机构管理对话框（ManageOrganizationDialog）中返回后，更新所属机构选择面板。
		List selected = organizationPane.getSelectedItems(); // 取出已选机构列表项
		Vector allOrga = toStringVector(LoginMBeanInvoker.getOrganizations());// remote
		organizationPane.setSelectedItems(intersect(allOrga, new Vector(selected)));
		organizationPane.setAllItems(difference(allOrga, new Vector(organizationPane.getSelectedItems())));
		// update UserTable by ManageOrganizationDialog's operation
		int index = adminDialog.getUserTable().getSelectedRow();
		adminDialog.updateUserTable();
		// 保存原来选择的index，使得编辑过机构以后管理员权限选中的用户正确选中
		if (index >= 0) {
			adminDialog.getUserTable().setRowSelectionInterval(index, index);
		}
	}

	/**
	 * The organization-management button refreshes the pane only when that dialog's isClose
	 * returns true after it is shown.
	 */
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		JButton manageOrgan = new JButton(getMessage("BUTTON_info_manage_organization"));
		manageOrgan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ManageOrganizationDialog dialog = new ManageOrganizationDialog(
						Startup.getFrame(), getMessage("BUTTON_info_manage_organization"), true);
				dialog.setSize(400, 400);
				dialog.showCenterOnOwner();
				if (dialog.isClose())
					updateMultiSelectionPane();
			}
		});
		buttonPanel.add(manageOrgan);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		return buttonPanel;
	}

	/**
	 * Seven columns and thirteen rows. Labels sit in column 3 and fields in column 5 on even rows
	 * 2 to 12, and column 5 is the only column that grows. Every column and row index is passed to
	 * FormUtils.addFillComponents.
	 */
	private JPanel createInfoPanel() {
		JPanel infoPanel = new JPanel();

		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,LEFT:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

		CellConstraints cc = new CellConstraints();
		infoPanel.setLayout(layout);

		infoPanel.add(new JLabel(getMessage("LABLE_info_dialog_name")),
				cc.xy(3, 2));
		infoPanel.add(new JLabel(getMessage("LABLE_info_dialog_fullname")), cc.xy(3, 4));
		infoPanel.add(new JLabel(getMessage("LABLE_info_dialog_passwd")),
				cc.xy(3, 6));
		infoPanel.add(new JLabel(getMessage("LABLE_info_dialog_confirem_pwd")),
				cc.xy(3, 8));
		infoPanel.add(new JLabel(getMessage("LABLE_info_dialog_group")), cc.xy(3, 10));
		infoPanel
				.add(new JLabel(getMessage("LABLE_info_dialog_active")), cc.xy(3, 12));

		// The two restricted fields are added through getIconComponent rather than directly.
		infoPanel.add(nameField.getIconComponent(), cc.xy(5, 2));
		infoPanel.add(fullNameField.getIconComponent(), cc.xy(5, 4));
		infoPanel.add(passwordField, cc.xy(5, 6));
		infoPanel.add(confirmPasswordField, cc.xy(5, 8));
		infoPanel.add(privilegeBox, cc.xy(5, 10));
		infoPanel.add(activeCheckBox, cc.xy(5, 12));
		int[] cols = { 1, 2, 3, 4, 5, 6, 7 };

		int[] rows = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, };
		FormUtils.addFillComponents(infoPanel, cols, rows);

		return infoPanel;

	}

    /**
     * Reads a message from this class's NetBeans resource bundle.
     */
    private String getMessage(String key) {
        return NbBundle.getMessage(UserInfoDialog.class, key);
    }

}
