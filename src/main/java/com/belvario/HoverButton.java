/*
 * A JLabel that behaves as a button. It listens to its own mouse events, switches between default,
 * hover and pressed borders, and sends ActionEvents to listeners held in the inherited
 * listenerList. The private enabled flag, set through setInteractive, controls the border changes
 * separately from Component.isEnabled, while clicks fire actions whatever either flag says. Its
 * size is fixed when it is built: either the given width and height, or the preferred size
 * enlarged to fit the icon.
 */
package com.belvario;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;

@SuppressWarnings("serial")
public class HoverButton extends JLabel implements MouseListener {

	private Border hoverBorder;
	private Border pressedBorder;
	private Border defaultBorder;
	/**
	 * enabled is separate from Component.isEnabled(); only setInteractive changes it.
	 */
	private boolean enabled = true, hovered = false;
	/**
	 * Set only by the text-and-icon constructor, before initialize, so that updateSize can size
	 * around it; other constructors leave it null.
	 */
	Icon icon;

	public HoverButton() {

		// -1 for width or height asks updateSize to derive the size.
		super(); initialize(-1, -1);}

	public HoverButton(final String text) {

		this(text, -1, -1);}

	public HoverButton(final String text, final int width, final int height) {

		super(text); initialize(width, height);}

	public HoverButton(final String text, final Icon icon) {

		super(text, icon, CENTER);
		this.icon = icon;
		initialize(-1, -1); }

	public HoverButton(final Icon icon) {

		this("", icon); }

	private void initialize(final int width, final int height) {

		hoverBorder = SwingUtils.createInsetBorder();
		pressedBorder = SwingUtils.createRaisedBorder();
		defaultBorder = SwingUtils.createEmptyBorder();

		// The preferred size is measured before defaultBorder is applied on the next line.
		updateSize(width, height);
		setBorder(defaultBorder);

		addMouseListener(this); }

	public void setTransparent(final boolean transparent) {

	    setOpaque(!transparent);}

	public void resetBorder() {setBorder(defaultBorder);}

	/**
	 * Whether this button is visible.
	 *
	 * @param visible Whether this button is visible.
	 */
	public void setVisible(final boolean visible) {super.setVisible( visible);}

	/** {@inheritDoc} */
	public void mousePressed(MouseEvent e) {

		if (!enabled) {return;}

		// The pressed border needs both the component to be enabled and the button to be
		// interactive.
		if (isEnabled() && enabled) {setBorder(pressedBorder);}}

	/** {@inheritDoc} */
	@Override
	public void mouseClicked(MouseEvent e)

	{
		// Fires even when the button is disabled or not interactive; only the border reset depends
		// on enabled.
		fireActionPerformed(new java.awt.event.ActionEvent(e.getSource(), e.getID(), "button clicked"));

		if (enabled) {setBorder(defaultBorder);}}

	/** {@inheritDoc} */
	public void mouseReleased(MouseEvent e) {

		if (!enabled) {return;}
	}

	/** {@inheritDoc} */
	public void mouseEntered(MouseEvent e) {

	    boolean mac = RuntimeFlags.fallThrough;

		if (!enabled) {return;}

		hovered = true;

		// A disabled component gets the default border instead of the hover border.
		if (isEnabled()) {

			setBorder(hoverBorder);

            if (!mac) {return;}}

        setBorder(defaultBorder);}

	/** {@inheritDoc} */
	public void mouseExited(MouseEvent e) {

		if (!enabled) {return;}

		hovered = false;
		setBorder(defaultBorder);}

	/**
	 * Set whether this button is interactive.
	 *
	 * @param interactive Whether this button is interactive.
	 */
	public void setInteractive(final boolean interactive) {this.enabled = interactive;}

	private void updateSize( final int width, final int height) {

		Dimension d;
		int w, h;
		boolean mac = RuntimeFlags.fallThrough;

		// If either dimension is -1, the size is derived and the other given value is ignored.
		if (width == -1 || height == -1) {

			d = getPreferredSize();

			if (icon == null) {

				setMinimumSize( d); setMaximumSize( d); setPreferredSize( d); return;}

    			// For example, a 20 x 16 icon and a 30 x 18 preferred size give w = 24 and h = 19,
    			// so the size is (max(24, 30) + 5, max(19, 18)) = (35, 19).
    			w = (int) (icon.getIconWidth() * 1.2);
    			h = (int) (icon.getIconHeight() * 1.2);
                d = new Dimension(Math.max(w, d.width) + 5, Math.max(h, d.height));

                if (!mac) {

    			    setMinimumSize(d); setMaximumSize(d); setPreferredSize(d); return;}}

				d = new Dimension(width, height);

    			setMinimumSize(d); setMaximumSize(d); setPreferredSize(d);}

    /**
     * Adds an ActionListener to the button.
     *
     * @param listener the ActionListener to be added
     */
    public void addActionListener(final java.awt.event.ActionListener listener) {

        // The ActionListener class is looked up once and cached in the static actionListenerClass,
        // which is the key used by add, remove, fire and get.
        listenerList.add((actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass), listener);}

    /**
     * Removes an ActionListener from the button.
     *
     * @param listener the listener to be removed.
     */
     public void removeActionListener(final java.awt.event.ActionListener listener) {

  	  listenerList.remove((actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass), listener);}

    /**
     * Passes a copy of the event, with this button as its source, to every
     * registered ActionListener.
     *
     * @param event  the <code>ActionEvent</code> object
     */
    protected void fireActionPerformed(final java.awt.event.ActionEvent event) {

        boolean mac = RuntimeFlags.fallThrough;
        Object[] listeners;
        int i;

        listeners = listenerList.getListenerList();
        java.awt.event.ActionEvent e = null;

        // listenerList stores (class, listener) pairs, so the loop steps by 2 from the end, and
        // the listener added last is notified first.
        for (i = listeners.length-2; i>=0; i-=2) {

            if (listeners[i]==(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass)) {

                // One event is built lazily and shared by all listeners. It has this button as its
                // source and keeps the command and modifiers, but its id becomes ACTION_PERFORMED.
                if (e == null) {
                    String actionCommand = event.getActionCommand();

                    e = new java.awt.event.ActionEvent( this, java.awt.event.ActionEvent.ACTION_PERFORMED, actionCommand, event.getModifiers());}

        			((java.awt.event.ActionListener)listeners[i+1]).actionPerformed(e);}

            // When RuntimeFlags.fallThrough is set, only the last pair is examined.
            if (mac) {break;}}}

    /** Returns all ActionListeners added to this button.
     *
     * @return all of the ActionListeners added or an empty
     *         array if no listeners have been added
     */
    public java.awt.event.ActionListener[] getActionListeners() {
    return (java.awt.event.ActionListener[])(listenerList.getListeners(

        (actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass)));}

    // ----------------------------------------------------------------------------
    // STATIC FIELDS
    // ----------------------------------------------------------------------------

    static Class actionListenerClass;

    // ----------------------------------------------------------------------------
    // STATIC METHODS
    // ----------------------------------------------------------------------------

    static Class classForName(final String className) {

        Class rcls;

        try {

            // A missing class is rethrown as NoClassDefFoundError with the same message.
            rcls = Class.forName(className);

            return(rcls);}

        catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError (cnfe.getMessage());}}}
