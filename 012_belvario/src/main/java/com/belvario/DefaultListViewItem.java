/*
 * Shows a list entry as a panel holding an optional icon (a CLabel) and a read-only, centred text
 * field, placed by CenterLayout side by side or stacked. set() creates each child the first time a
 * non-null value arrives and, on its first call, adds the children and registers a toolkit-wide
 * listener for mouse and key presses. Focus on the text field paints it white on blue and swaps
 * the icon for a rollover image; losing focus restores both. compareTo orders items by their text.
 */
package com.belvario;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DefaultListViewItem extends JPanel implements ListViewItem{

	static public final int HORIZONTAL = 0;
    
    /** The label vertically oriented the icon and text.*/
    static public final int VERTICAL = 1;
	
	/**
	 * A shared item with empty text and no icon, so it owns a text field but no CLabel.
	 */
	static public final DefaultListViewItem EMPTY_ITEM = new DefaultListViewItem("", null);

	/**
	 * No children exist until set is called, and the style stays 0, which is HORIZONTAL.
	 */
	public DefaultListViewItem(){}

	public DefaultListViewItem(String text, Icon icon){
		this(text, icon, HORIZONTAL);
	}

	public DefaultListViewItem(String text, Icon icon, int style){
		setStyle(style);
		set(text, icon);
	}

	/**
	 * The size is fixed whatever the content: 150x30 for HORIZONTAL, and 150x60 for any other
	 * style value.
	 */
	public Dimension getPreferredSize(){
		if(_style == HORIZONTAL){
			return new Dimension(150,30);
		}
		return new Dimension(150,60);
	}
	
	public void setStyle(int style){
		_style = style;	
	}

	private boolean _isAdded = false;
	AWTEvent _prevEvent;

	/**
	 * _defaultIcon and _foreground are refreshed on every call, so focus handling restores
	 * whatever was set last.
	 */
	public void set(String text, Icon icon){
		if(text!=null && _text == null){
			_text = new JTextField();
		}
		if(icon!=null && _icon == null){
			_icon = new CLabel();
		}
		if(_text!=null) _text.setText(text);
		if(_icon!=null) _icon.setIcon(icon);
		_defaultIcon = icon;
		if(_text!=null) _foreground = _text.getForeground();

		if(!_isAdded){
			_isAdded = true;
			// lay out the icon and text in the panel.
			setLayout(new CenterLayout());
			if(_icon!=null){
				_icon.setHorizontalAlignment(JTextField.CENTER);
				add(_icon);
			}
			if(_text!=null){
				_text.setHorizontalAlignment(JTextField.CENTER);
				_text.setEditable(false);
				_text.setBorder(com.valnedor.SwingUtils.createInactiveBorder());
				_text.addFocusListener(new FocusAdapter2());
				add(_text);
			}

			// The listener sits on the default Toolkit, so it sees presses for every component in
			// the application, not just this item; only MOUSE_PRESSED mouse events and KEY_PRESSED
			// key events are forwarded.
			Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener(){
				public void eventDispatched(AWTEvent e){
					int id = e.getID();
					if(e instanceof MouseEvent){
						MouseEvent me = (MouseEvent)e;
						boolean isDbClick = (me.getClickCount()==2) ? true: false;
						if(id == MouseEvent.MOUSE_PRESSED){
							processMouseEvent(e, isDbClick);
						}
					}
					else if(id == KeyEvent.KEY_PRESSED){
						processKeyEvent(e);	
					}
				}
			}, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
		}
	}
	
	private void processMouseEvent(AWTEvent e, boolean isDbClick){
	}
	
	private void processKeyEvent(AWTEvent e){
		// to avoid processing the same event twice.
		if(e == _prevEvent) return;
		_prevEvent = e;

		// Any modifier combination other than none or Shift alone ends the handling here.
		int modifiers = ((InputEvent)e).getModifiers();
		if(modifiers != 0 && modifiers != InputEvent.SHIFT_MASK){
			return;	
		}
	}

	/**
	 * The null checks matter because colours can be set before set has created the children;
	 * select(0,0) clears any text selection so the new colour shows evenly.
	 */
	public void setBackground(Color c){
		super.setBackground(c);	
		if(_text != null){
			_text.setBackground(c);
			_text.select(0,0);
		}
		if(_icon != null)_icon.setBackground(c);
	}

	public void setForeground(Color c){
		super.setForeground(c);	
		if(_text != null){
			_text.setForeground(c);
			_text.select(0,0);
		}
		if(_icon != null)_icon.setForeground(c);
	}

    /**
     Implement the Comparable interface so that it is able to be sorted by a ListView.
     Items are ordered by their text; when both texts are empty,
     an item having an icon is larger than an item having no icon.
     */
	public int compareTo(Object o){
		// When both texts are empty, the icon decides: an item with an icon against one without
		// gives 1, and the reverse gives -1. Otherwise String.compareTo applies, so "Apple"
		// against "Banana" is negative.
		DefaultListViewItem item = (DefaultListViewItem) o;
		
		String t1 = _text.getText();
		String t2 = item._text.getText();
		if((t1 == null || t1.length()==0) && (t2 == null || t2.length()==0)){
			if(_icon.getIcon() != null){
				if(item._icon.getIcon() != null) return 0;
				return 1;
			}else{
				if(item._icon.getIcon() != null) return -1;
				return 0;
			}
		}

		if(_text == null){
			if(item._text == null) return 0;
			return -1;
		}
		if(item._text == null){
			return 1;	
		}

		return t1.compareTo(t2);
	}

	/**
	 * This repeats the listener's highlight without saving the background, and its counterpart
	 * restores only the icon. The rollover call needs _defaultIcon to be an ImageIcon.
	 */
	void focusGained(){
		if(_text != null){
			_text.setBackground(Color.blue);
			_text.setForeground(Color.white);
		}
		
		if(_icon != null && _defaultIcon != null) _icon.setIcon(com.valnedor.SwingUtils.getRolloverImage(((ImageIcon)_defaultIcon).getImage()));
		
	}
	
	void focusLost(){
		if(_icon != null) _icon.setIcon(_defaultIcon);
	}

	/**
	 * The background is saved on focus gain and restored on loss; the foreground goes back to the
	 * colour captured in set.
	 */
	class FocusAdapter2 implements FocusListener{
		private Color _savedBackground;
		public void focusGained(FocusEvent e){
			if(_text != null){
				_savedBackground = _text.getBackground();
				_text.setBackground(Color.blue);
				_text.setForeground(Color.white);
			}
			
			if(_icon != null && _defaultIcon != null) _icon.setIcon(com.valnedor.SwingUtils.getRolloverImage(((ImageIcon)_defaultIcon).getImage()));
			
		}
		
		public void focusLost(FocusEvent e){
			if(_text != null){
				_text.setForeground(_foreground);
				if(_savedBackground != null) _text.setBackground(_savedBackground);
			}
			if(_icon != null){
				_icon.setIcon(_defaultIcon);
			}
		}
	}

	public int getRowIndex(){
		return _rowIndex;
	}

	public void setRowIndex(int row){
		_rowIndex = row;	
	}

	public int getColumnIndex(){
		return _columnIndex;	
	}

	public void setColumnIndex(int column){
		_columnIndex = column;
	}
	
	public String toString(){
		if(_text == null){ 
			return "";	
		}
		return _text.getText();	
	}

	Color _foreground;
	JTextField _text;
	CLabel _icon;
	Icon _defaultIcon;
	int _rowIndex;
	int _columnIndex;
	int _style;
	
	/**
	 * The preferred size comes only from the first child plus the insets, so a second child does
	 * not widen it.
	 */
	class CenterLayout implements LayoutManager, Serializable{
		public void addLayoutComponent(String name, Component comp) {}

		public void removeLayoutComponent(Component comp) {}

		public Dimension preferredLayoutSize(Container container) {
			Component c = container.getComponent(0);
			if(c != null){
				Dimension size = c.getPreferredSize();
				java.awt.Insets insets = container.getInsets();
				size.width += insets.left + insets.right;
				size.height += insets.top + insets.bottom;
				return size;
			}
			
			return new Dimension(0,0);
		}

		public Dimension minimumLayoutSize(Container cont) {
			return preferredLayoutSize(cont);
		}

		/**
		 * Children take their preferred sizes with a 3-pixel gap. In horizontal style, an icon 32
		 * wide at left inset 0 puts the text at x=35. In vertical style, each child is centred on
		 * the inner width: with width 150 and a child 100 wide, x=25, and the top then moves down
		 * by the child's height plus 3.
		 */
		public void layoutContainer(Container container) {
		try{
			java.awt.Insets containerInsets = container.getInsets();
			int count = container.getComponentCount();
			int gap = 3; // spacing between components
			int componentLeft = containerInsets.left;
			int componentTop = containerInsets.top;
			Dimension containerSize = container.getSize();
			containerSize.width -= containerInsets.left + containerInsets.right;
			containerSize.height -= containerInsets.top+ containerInsets.bottom;
			for(int i=0; i<count; i++){
				Component c = container.getComponent(i);
				c.setSize(c.getPreferredSize());
				Dimension size = c.getSize();
				if(_style == HORIZONTAL){
					c.setBounds(componentLeft, componentTop, size.width, size.height);
					componentLeft += size.width + gap;
				}else{
					int center = containerSize.width/2 - getComponent(i).getSize().width/2;
					c.setBounds(center, componentTop, size.width, size.height);
					componentTop += size.height + gap;
				}
			}
		}catch(Exception e){}
		}
	}
}
