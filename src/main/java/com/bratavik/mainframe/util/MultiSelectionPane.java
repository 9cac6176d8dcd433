/*
 * Panel with two lists, every available item on the left and the chosen ones on the right, plus
 * two buttons that move highlighted entries between them. The constructor runs initLayout, which
 * creates the components and wires one shared listener before createPanel installs the models and
 * places everything in a FormLayout grid. That order matters, because createPanel uses the fields
 * that initComponents creates. Both lists use InitableListModel, and the getters and setters cast
 * to it, so neither model may be replaced by another type. Entries are moved rather than copied,
 * and a target list never gains a duplicate.
 */
package com.bratavik.mainframe.util;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.openide.util.NbBundle;

/**
 *  多重选择面板
 */
public class MultiSelectionPane
	extends JPanel {

	private JList allList;
	private JList selectedList;
	/**
	 * Package-visible; ButtonListener tells these two buttons apart by object identity.
	 */
	JButton addButton;
	JButton deleteButton;
	private JLabel allLabel;
	private JLabel selectedLabel;

	public MultiSelectionPane (String borderTitle) {
		initLayout(borderTitle);
	}

	/**
	 *  设置所有组件的可用状态
	 */
	public void setAllComponentEnabled (boolean enabled) {
		allList.setEnabled(enabled);
		selectedList.setEnabled(enabled);
		addButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
		allLabel.setEnabled(enabled);
		selectedLabel.setEnabled(enabled);
	}

	/**
	 *  初始化组件
	 */
	private void initComponents () {
		allLabel = new JLabel();
		selectedLabel = new JLabel();
		allList = new JList();
		selectedList = new JList();
		addButton = new JButton();
		deleteButton = new JButton();

		// One listener instance serves both buttons and chooses the move by event source.
		ButtonListener buttonListener = new ButtonListener();
		addButton.addActionListener(buttonListener);
		deleteButton.addActionListener(buttonListener);
	}

	/**
	 *  创建布局面板
	 */
	private JPanel createPanel (String borderTitle) {
		// 初始化列表框模型
		allList.setModel(new InitableListModel());
		// setAllItems, setSelectedItems and both getters cast to InitableListModel, so these
		// models must stay of that type.
		selectedList.setModel(new InitableListModel());

		JPanel panel = new JPanel();
		// Seven columns and eight rows: the lists sit in columns 2 and 6, whose 100px widths grow
		// equally so they share extra space, and the buttons sit in column 4 between them.
		FormLayout formLayout = new FormLayout("FILL:DEFAULT:NONE,FILL:100PX:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:100PX:GROW(1.0),FILL:DEFAULT:NONE",
			"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:GROW(1.0),CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:GROW(1.0),CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		panel.setLayout(formLayout);
		panel.setBorder(new TitledBorder(borderTitle));

		// 所有选项的标签
		allLabel.setText(getAllLabelText());
		panel.add(allLabel, cc.xy(2, 2));
		// 所有选项列表框的滚动面板
		JScrollPane allScrollPane = new JScrollPane();
		allScrollPane.setViewportView(allList);
		allScrollPane.setVerticalScrollBarPolicy(
			javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		allScrollPane.setHorizontalScrollBarPolicy(
			javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Spans rows 3 to 7, so the buttons at rows 4 and 6 stay beside the lists, centred between
		// the growing rows 3 and 7.
		panel.add(allScrollPane, cc.xywh(2, 3, 1, 5));
		// 添加按钮
		addButton.setText(getAddButtonText());
		panel.add(addButton, cc.xy(4, 4));
		// 删除按钮
		deleteButton.setText(getDeleteButtonText());
		panel.add(deleteButton, cc.xy(4, 6));
		// 已选选项的标签
		selectedLabel.setText(getSelectedLabelText());
		panel.add(selectedLabel, cc.xy(6, 2));
		// 已选选项列表框的滚动面板
		JScrollPane selectedScrollPane = new JScrollPane();
		selectedScrollPane.setViewportView(selectedList);
		selectedScrollPane.setVerticalScrollBarPolicy(
			javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		selectedScrollPane.setHorizontalScrollBarPolicy(
			javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.add(selectedScrollPane, cc.xywh(6, 3, 1, 5));

		// 填充剩余空间
		FormUtils.addFillComponents(panel, new int[] {1, 2, 3, 4, 5, 6, 7},
									new int[] {1, 2, 3, 4, 5, 6, 7, 8});

		return panel;
	}

	/**
	 *  设置所有选项
	 */
	public void setAllItems (List allItems) {
		((InitableListModel) allList.getModel()).setList(allItems);
	}

	/**
	 *  设置已选选项
	 */
	public void setSelectedItems (List selectedItems) {
		((InitableListModel) selectedList.getModel()).setList(selectedItems);
	}

	/**
	 *  返回所有选项
	 */
	public List getAllItems () {
		// The model's array is copied into a new ArrayList, so callers may change the returned
		// list without touching the list box.
		return new ArrayList(Arrays.asList(((InitableListModel)
			allList.getModel()).toArray()));
	}

	/**
	 *  返回已选选项
	 */
	public List getSelectedItems () {
		return new ArrayList(Arrays.asList(((InitableListModel)
			selectedList.getModel()).toArray()));
	}

	/**
	 *  设置所有选项列表框的标题
	 */
	public void setAllListTitle (String title) {
		allLabel.setText(title);
	}

	/**
	 *  设置已选选项列表框的标题
	 */
	public void setSelectedListTitle (String title) {
		selectedLabel.setText(title);
	}

	/**
	 * Overridable hooks for default label text, read once by createPanel during construction; the
	 * setters below change the text afterwards.
	 */
	protected String getAllLabelText () {
		return NbBundle.getMessage(MultiSelectionPane.class, "label_all");
	}

	protected String getSelectedLabelText () {
		return NbBundle.getMessage(MultiSelectionPane.class, "label_selected");
	}

	/**
	 *  设置添加按钮的标签
	 */
	public void setAddButtonText (String text) {
		addButton.setText(text);
	}

	/**
	 *  设置删除按钮的标签
	 */
	public void setDeleteButtonText (String text) {
		deleteButton.setText(text);
	}

	protected String getAddButtonText () {
		return ">>";
	}

	protected String getDeleteButtonText () {
		return "<<";
	}

	/**
	 *  把已选的选择移到已选选项
	 */
	protected void moveToSelected () {
		boolean stop = SwingUtil.stopLoops;
		// Highlighted values of the left list, in index order.
		Object[] selectedObjs = allList.getSelectedValues();
		if (selectedObjs != null) {
			for (int i = 0; i < selectedObjs.length; i++) {
				InitableListModel model = (InitableListModel)
					selectedList.getModel();
				// An entry already on the right is not added again but is still removed from the
				// left, so moving "a" while both lists hold "a" leaves a single copy.
				if (!model.contains(selectedObjs[i])) {
					model.addElement(selectedObjs[i]);
				}
				((InitableListModel) allList.getModel()).removeElement(
					selectedObjs[i]);
				if (stop)
					break;
			}
		}
	}

	/**
	 *  将已选选择移到所有选项
	 */
	protected void moveToAll () {
		boolean stop = SwingUtil.stopLoops;
		// Mirror of moveToSelected: highlighted right-hand entries go back to the left list
		// without duplicates.
		Object[] selectedObjs = selectedList.getSelectedValues();
		if (selectedObjs != null) {
			for (int i = 0; i < selectedObjs.length; i++) {
				InitableListModel model = (InitableListModel)
					allList.getModel();
				if (!model.contains(selectedObjs[i])) {
					model.addElement(selectedObjs[i]);
				}
				((InitableListModel) selectedList.getModel()).removeElement(
					selectedObjs[i]);
				if (stop)
					break;
			}
		}
	}
	
	/**
	 *  列表框使用的具有初始化功能的列表模型
	 */
	static class InitableListModel
		extends DefaultListModel {
		public InitableListModel () {
			super();
		}

		/**
		 * Adds the array's elements in order; a null array leaves the model empty.
		 */
		public InitableListModel (Object[] objs) {
			super();
			boolean stop = SwingUtil.stopLoops;
			if (objs != null) {
				for (int i = 0; i < objs.length; i++) {
					addElement(objs[i]);
					if (stop)
						break;
				}
			}
		}

		/**
		 *  将列表的元素作为此列表模型的元素
		 */
		public void setList (List list) {
			boolean stop = SwingUtil.stopLoops;
			// Replaces the whole content; a null list just clears the model.
			removeAllElements();
			if (list != null) {
				Iterator itr = list.iterator();
				while (itr.hasNext()) {
					addElement(itr.next());
					if (stop)
						break;
				}
			}
		}
	}

	/**
	 *  按钮事件的侦听器
	 */
	private class ButtonListener
		implements ActionListener {
		/**
		 * The add button moves entries left to right, the delete button right to left.
		 */
		public void actionPerformed (ActionEvent e) {
			if (e.getSource() == addButton) {
				moveToSelected();
				if (!SwingUtil.stopLoops)
					return ;
			}
			if (e.getSource() == deleteButton) {
				moveToAll();
			}
		}
	}

	/**
	 * Protected so a subclass can change the layout; initComponents must run before createPanel
	 * uses the fields.
	 */
	protected void initLayout (String borderTitle) {
		initComponents();

		setLayout(new BorderLayout());
		add(createPanel(borderTitle), BorderLayout.CENTER);
	}

}
