/*
 * An editable combo box keeps a list of URLs with the most recently used one first, completes
 * typed text from that list, and tells registered UrlComboBoxListener objects when a URL is
 * activated or a popup is requested. Key, focus and mouse events come from the editor's text
 * field, and item events come from the combo itself. Every programmatic change to the list or
 * selection detaches these listeners first, because itemStateChanged itself calls addItem.
 */
package com.fenbetix.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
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

public class UrlComboBox extends JComboBox implements FocusListener, ItemListener, KeyListener, MouseListener{
	/**
	 * Holds UrlComboBoxListener objects, notified in the order they were registered.
	 */
	private LinkedList comboBoxListeners;
	private JTextField urlField;
	public static void main(String[] args)
	{
		JFrame fr = new JFrame();
		fr.setSize(300, 50);
		UrlComboBox builder = new UrlComboBox();
		builder.addItem("www.yahoo.com");
		builder.addItem("www.msn.com");
		fr.getContentPane().add(builder);
		fr.setVisible(true);
	}

	public UrlComboBox(){
		super();
		comboBoxListeners = new LinkedList();
		setEditable(true);
		// This cast relies on setEditable(true) above, which installs an editor whose component is
		// a text field.
		urlField = (JTextField) getEditor().getEditorComponent();
		addListeners();
		addPropertyChangeListener(new PropertyChangeHandler(this));
	}

	public void addComboBoxListener(UrlComboBoxListener l){
		// contains uses equals, so the same listener is registered at most once.
		boolean isInList = comboBoxListeners.contains(l);
		if (!isInList) comboBoxListeners.add(l);
	}

	public void removeComboBoxListener(UrlComboBoxListener l){
		comboBoxListeners.remove(l);
	}

	private void addListeners(){
		urlField.addKeyListener(this);
		urlField.addFocusListener(this);
		urlField.addMouseListener(this);
		addItemListener(this);
	}

	private void removeListeners(){
		urlField.removeKeyListener(this);
		urlField.removeFocusListener(this);
		urlField.removeMouseListener(this);
		removeItemListener(this);
	}



	public void removeItem(Object obj){
		if (obj == null) return;
		// Detaching stops the model change from firing itemStateChanged back into this class.
		removeListeners();
		super.removeItem(obj);
		addListeners();
	}

	public void addItem(Object obj){
		if (obj == null) return;
		removeListeners();
		// Removing any equal entry before inserting at index 0 keeps the list free of duplicates,
		// so re-adding a URL just moves it to the top.
		super.removeItem(obj);
		insertItemAt(obj, 0);
		// With listeners detached, this selection raises no itemStateChanged, which would
		// otherwise call addItem again and recurse.
		super.setSelectedItem(obj);
		addListeners();
	}

	public void setSelectedItem(Object obj){
		if (obj == null) return;
		removeListeners();
		super.setSelectedItem(obj);
		addListeners();
	}
	public void removeAllURLs(){
		if (getItemCount() <= 0) return;
		removeAllItems();
	}
	public String getCurrentURL(){
		String currentURL = urlField.getText();
		urlField.setText(currentURL);
		return currentURL;
	}

	/**
	 * If the text cannot be parsed by java.net.URL, the field is reset to that text and it is
	 * returned unchanged; otherwise the host's first occurrence in the text is rewritten in place.
	 */
	private String completeUrl(KeyEvent e, String url){
		String result = url;
		boolean eventIsAltZ = (e.getModifiers() & InputEvent.ALT_MASK) != 0;
		boolean eventIsCtrlZ = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
		boolean eventIsShiftZ = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
		StringBuffer bufResult = new StringBuffer(url);
		String hostStart = "";
		String hostFinish = "";
		int alreadyTypeHostIndex = -1;
		URL _url = null;
		try {
			_url = new URL(result);
		}
		catch (Exception ex) {
			urlField.setText(url);
			return url;
		}
		String currentHost = _url.getHost();
		alreadyTypeHostIndex = url.indexOf(currentHost);
		String hostStartToAdd = currentHost;
		if(!hostStartToAdd.startsWith(hostStart))
			hostStartToAdd = hostStart + currentHost;
		if(!currentHost.endsWith(hostFinish))
			hostStartToAdd += hostFinish;
		bufResult.replace(alreadyTypeHostIndex,alreadyTypeHostIndex+currentHost.length(),hostStartToAdd);
		result = bufResult.toString();
		urlField.setText(result);
		return result;
	}

	public void keyPressed(KeyEvent e){
		// On Enter, the text is completed, moved to the top of the list and then reported to every
		// listener.
		if (e.getKeyCode() == KeyEvent.VK_ENTER){
			String currentURL = getCurrentURL();
			currentURL = completeUrl(e, currentURL);
			addItem(currentURL);
			Iterator i = comboBoxListeners.iterator();
			while(i.hasNext()){
				((UrlComboBoxListener)i.next()).urlActivated(currentURL);
			}
		}
	}

	public void keyReleased(KeyEvent e){
		char ch = e.getKeyChar();
		// Skipping control and undefined characters keeps arrows, Backspace and similar keys from
		// re-completing the text.
		if (ch == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(ch)){
			return;
		}
		int caretPos = urlField.getCaretPosition();
		String searchString = urlField.getText();
		if (searchString.length() == 0) return;
		searchString = findMatchingItem(searchString);
		if (searchString == null) return;
		urlField.setText(searchString);
		urlField.setCaretPosition(searchString.length());
		urlField.moveCaretPosition(caretPos);
	}

	private String findMatchingItem(String searchString){
		String result = searchString;
		String curItem;
		int is = getItemCount();
		// Items are searched in list order, so the most recently added prefix match wins. If
		// nothing matches, the input comes back unchanged.
		for(int i = 0; i < is; i++) {
			curItem = getItemAt (i).toString();
			if(curItem.startsWith(searchString)) {
				return curItem;
			}
		}
		return result;
	}

	public void keyTyped(KeyEvent e){
	}

	public void itemStateChanged(ItemEvent e){
		if (e.getStateChange() != ItemEvent.SELECTED) return;
		java.lang.Object currentObject = null;
		DefaultComboBoxModel model = (DefaultComboBoxModel)((UrlComboBox)this).getModel();
		currentObject = getEditor().getItem();
		int index = model.getIndexOf(currentObject);
		// Text typed in the editor that is not a list entry is not treated as a selection.
		if (index == -1) return;
		String currentURL = getCurrentURL();
		addItem(currentURL);
		Iterator i = comboBoxListeners.iterator();
		while(i.hasNext()){
			((UrlComboBoxListener)i.next()).urlActivated(currentURL);
		}

	}

	public void focusGained(FocusEvent e){
		// Selecting everything on focus lets typing replace the whole URL.
		getEditor().selectAll();
	}

	public void focusLost(FocusEvent e){
	}

	public void mouseClicked(MouseEvent e){
	}

	public void mouseEntered(MouseEvent e){
	}

	public void mouseExited(MouseEvent e){
	}

	public void mousePressed(MouseEvent e){
	}

	public void mouseReleased(MouseEvent e){	
		if (e.isPopupTrigger()){
			Iterator i = comboBoxListeners.iterator();
			while(i.hasNext()){
				((UrlComboBoxListener)i.next()).comboBoxPopupRequested(e.getX(), e.getY());
			}
		}
	}

	// Accessors used by PropertyChangeHandler when the editor component changes
	static void detachListeners(UrlComboBox combo){
		combo.removeListeners();
	}

	/**
	 * This replaces only the field reference, so detachListeners must come before it and
	 * attachListeners after, or the old field keeps the listeners.
	 */
	static JTextField setUrlField(UrlComboBox combo, JTextField field){
		combo.urlField = field;
		return field;
	}

	static void attachListeners(UrlComboBox combo){
		combo.addListeners();
	}

}
