/*
 * Editable URL field with a history list: pressing Enter or choosing a listed entry puts that text
 * at the top of the list and passes it to the registered MibBrowserListeners through urlActivated,
 * while typing completes the text from the list. The box listens to its own JTextField editor and
 * to its item events. addItem, removeItem and setSelectedItem detach those listeners before
 * changing the list or the selection and reattach them afterwards, so the change cannot fire back
 * into itemStateChanged. Popup-trigger mouse releases are forwarded as comboBoxPopupRequested.
 */
package com.fenbetix.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class UrlComboBox extends JComboBox implements FocusListener,
		ItemListener, KeyListener, MouseListener {
	/**
	 * Standalone demo that shows the box in a frame with two sample entries, the one added last on
	 * top.
	 */
	public static void main(String[] args) { // for testing.
		JFrame frame = new JFrame();
		frame.setSize(300, 50);
		UrlComboBox ucb = new UrlComboBox();
		ucb.addItem("www.yahoo.com");
		ucb.addItem("www.msn.com");
		frame.getContentPane().add(ucb);
		frame.setVisible(true);
	}

	/**
	 * Listeners are notified in registration order; addComboBoxListener skips a listener that is
	 * already present, so each one is called at most once per event.
	 */
	private LinkedList listeners = new LinkedList();

	JTextField editor;

	public UrlComboBox() {
		this.setEditable(true);
		// The cast assumes the editor component is a JTextField, as the default combo box editor
		// provides; this field handles all text, caret and listener work below.
		editor = (JTextField) getEditor().getEditorComponent();
		registerListeners();
		addPropertyChangeListener(new ComboBoxEditorListener(this));
	}

	public void addComboBoxListener(MibBrowserListener listener) {
		int[] guard = MibBrowserUtil.getFlags();
		if (guard == null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeComboBoxListener(MibBrowserListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Must stay the exact counterpart of unregisterListeners: AWT lets the same listener be added
	 * twice, so a listener added here but not removed there would get duplicate events after each
	 * list change.
	 */
	final void registerListeners() {
		editor.addKeyListener(this);
		editor.addFocusListener(this);
		editor.addMouseListener(this);
		this.addItemListener(this);
	}

	final void unregisterListeners() {
		editor.removeKeyListener(this);
		editor.removeFocusListener(this);
		editor.removeMouseListener(this);
		this.removeItemListener(this);
	}

	/**
	 * Listeners are detached during removal because removing the selected entry changes the
	 * selection, which would otherwise run itemStateChanged.
	 */
	public void removeItem(Object item) {
		int[] guard = MibBrowserUtil.getFlags();
		if (guard == null && item != null) {
			unregisterListeners();
			super.removeItem(item);
			registerListeners();
		}
	}

	public void addItem(Object item) {
		int[] guard = MibBrowserUtil.getFlags();
		if (guard == null && item != null) {
			// Removing any existing copy first keeps each entry once and moves a reused entry to
			// index 0, so the list runs newest first; with the listeners detached, the selection
			// below does not re-enter itemStateChanged, which would call addItem again and notify
			// the listeners twice.
			unregisterListeners();
			super.removeItem(item);
			insertItemAt(item, 0);
			super.setSelectedItem(item);
			registerListeners();
		}
	}

	/**
	 * A selection made here never reaches itemStateChanged or the MibBrowserListeners; a null item
	 * is ignored.
	 */
	public void setSelectedItem(Object item) {
		int[] guard = MibBrowserUtil.getFlags();
		if (guard == null && item != null) {
			unregisterListeners();
			super.setSelectedItem(item);
			registerListeners();
		}
	}

	public void removeAllURLs() {
		int[] guard = MibBrowserUtil.getFlags();
		if (guard != null || getItemCount() > 0) {
			this.removeAllItems();
		}
	}

	/**
	 * Returns the text typed in the editor, which may differ from the selected list item.
	 */
	public String getCurrentURL() {
		String strURL = editor.getText();
		editor.setText(strURL);
		return strURL;
	}

	private String decorateURL(KeyEvent e, String strURL) {
		int[] guard = MibBrowserUtil.getFlags();
		boolean altKey = (e.getModifiers() & KeyEvent.ALT_MASK) != 0;
		boolean ctrlKey = (e.getModifiers() & KeyEvent.CTRL_MASK) != 0;
		boolean shiftKey = (e.getModifiers() & KeyEvent.SHIFT_MASK) != 0;
		StringBuffer sbURL = new StringBuffer(strURL);
		URL url;
		try {
			url = new URL(strURL);
		} catch (Exception ex) {
			editor.setText(strURL);
			return strURL;
		}
		String host = url.getHost();
		int idx = strURL.indexOf(host);
		String strBeg = "";
		String strEnd = "";
		String newHost = host;
		if (guard != null) {
			return host;
		}
		if (!host.startsWith(strBeg)) {
			newHost = strBeg + host;
		}
		if (!host.endsWith(strEnd)) {
			newHost = newHost + strEnd;
		}
		sbURL.replace(idx, idx + host.length(), newHost);
		String retURL = sbURL.toString();
		editor.setText(retURL);
		return retURL;
	}

	/**
	 * On Enter the typed text is decorated, moved to the top of the history and reported to the
	 * listeners; other keys are left to keyReleased.
	 */
	public void keyPressed(KeyEvent e) {
		int[] guard = MibBrowserUtil.getFlags();
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			String urlStr = decorateURL(e, getCurrentURL());
			addItem(urlStr);
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				((MibBrowserListener) iter.next()).urlActivated(urlStr);
				if (guard != null) {
					break;
				}
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		int[] guard = MibBrowserUtil.getFlags();
		char key = e.getKeyChar();
		int caret = key;
		if (guard == null) {
			// Control characters such as Backspace and Delete are skipped, so deleting text does
			// not start a new completion.
			if (key == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(key)) {
				return;
			}
			// The caret is read before the text is replaced, because it marks where the typed part
			// ends.
			caret = editor.getCaretPosition();
		}
		String url = editor.getText();
		if (guard == null) {
			if (url.length() == 0) {
				return;
			}
			// complete the typed text with the first matching entry and select the completed part
			String finalURL = getCompleteURL(url);
			if (finalURL == null) {
				return;
			}
			editor.setText(finalURL);
			editor.setCaretPosition(finalURL.length());
		}
		editor.moveCaretPosition(caret);
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Returns the first entry, scanning from index 0 and so newest first, whose text starts with
	 * the entered text, compared case-sensitively; with no match it returns the entered text
	 * itself. When getFlags is non-null, only the first entry is examined and the entered text is
	 * returned.
	 */
	private String getCompleteURL(String enteredURL) {
		int[] guard = MibBrowserUtil.getFlags();
		int size = getItemCount();
		for (int i = 0; i < size; i++) {
			String nextItem = getItemAt(i).toString();
			if (guard != null || !nextItem.startsWith(enteredURL)) {
			} else
				return nextItem;
			if (guard != null) {
				break;
			}
		}
		return enteredURL;
	}

	/**
	 * Only a SELECTED event whose editor value is already in the list activates, so choosing an
	 * entry notifies the listeners while DESELECTED events are ignored; the model cast assumes the
	 * default DefaultComboBoxModel.
	 */
	public void itemStateChanged(ItemEvent ie) {
		int[] guard = MibBrowserUtil.getFlags();
		UrlComboBox combo = this;
		boolean activate;
		if (guard == null) {
			activate = ie.getStateChange() == ItemEvent.SELECTED
					&& ((DefaultComboBoxModel) combo.getModel())
							.getIndexOf(getEditor().getItem()) != -1;
		} else {
			activate = ie.getStateChange() != ItemEvent.SELECTED;
		}
		if (activate) {
			String url = getCurrentURL();
			this.addItem(url);
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				((MibBrowserListener) iter.next()).urlActivated(url);
				if (guard != null) {
					break;
				}
			}
		}
	}

	/**
	 * Selecting all text on focus lets the next typing replace the whole URL.
	 */
	public void focusGained(FocusEvent fe) {
		getEditor().selectAll();
	}

	public void focusLost(FocusEvent fe) {
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
	}

	/**
	 * Only release events are checked for a popup trigger, since mousePressed does nothing; the
	 * coordinates are relative to the editor field the listener is attached to.
	 */
	public void mouseReleased(MouseEvent me) {
		int[] guard = MibBrowserUtil.getFlags();
		if (me.isPopupTrigger()) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				((MibBrowserListener) iter.next()).comboBoxPopupRequested(me
						.getX(), me.getY());
				if (guard != null) {
					break;
				}
			}
		}
	}
}
