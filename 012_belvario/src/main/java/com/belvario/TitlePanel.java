package com.belvario;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
* A JPanel with a close button for closing this window pane from it parent CSplitPane, so the splitter can collapse
* without any components.
* USE: Add it to CSplitPane with addFirst(..) or addLast(..).<br>
*/
public class TitlePanel extends JPanel {
	boolean _isFirstInParentPanel;
	CSplitPane _splitpane;
	float _weight;
	boolean _isVisible = true;

	/**
	* Constructor.
	* @param split The CSplitPane this will be inside used to remove this window when the close button is hit.
	* @param title The title.
	* @param isFirstInSplitPanel Whether this will added first or last to the CSplitPane.
	* @param weight The weight in setting the resize weight
	*/
	public TitlePanel(CSplitPane split,  String title, boolean isFirstInSplitPanel, int weight) {
		setLayout(new BorderLayout()); 

		setBorder(com.belvario.com.valnedor.SwingUtils.createLoweredBorder());

		// The int weight is kept as a float and replaced by the live weight on removal.
		_weight = weight;
		_splitpane = split;
		_isFirstInParentPanel = isFirstInSplitPanel;

		// The title bar always has a close button, and its click closes this panel.
		TitleBar titleBar = new TitleBar(this, title, null, false, true);
		add(titleBar, BorderLayout.NORTH);
		titleBar.addActionListener(new ActionListenerImpl());
		titleBar.setBorder(com.belvario.com.valnedor.SwingUtils.createRaisedBorder());
	}

	class ActionListenerImpl implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The panel is removed before onClose, so subclasses already see isRemoved() as true.
			removeFromParentPanel();
			onClose();
		}
	}

	/**
	* Removes itself from the CSplitPane.
	*/
	public void removeFromParentPanel() {
		_weight = _splitpane.getCurrentWeight(this);

		_splitpane.removePane(this);
		_isVisible = false;

		_splitpane.revalidate();
		_splitpane.repaint(); 

	}

	/**
	* Restores this window to its CSplitPane.
	*/
	public void restore() {
		// The side recorded at construction decides where the panel returns.
		if (_isFirstInParentPanel) {
			_splitpane.addFirst(this, _weight);
		} else {
			_splitpane.addLast(this, _weight);
		}
		_isVisible = true;
		_splitpane.revalidate();
		_splitpane.repaint(); 
	}

	/**
	* Returns if was removed.
	*/
	public boolean isRemoved() {
		return !_isVisible;
	}

	public void onClose() {
		// for subclasses
	}
}
