/*
 * Draws a Swing panel with a title header, a content area and an optional footer, framed by
 * stretched image pieces that switch between a focused and a deselected set. The constructor and
 * the two setters place title, content and footer in rows 0, 1 and 2 of a GridBagLayout.
 * paintComponent then fills the middle and calls paintTop, paintBottom and paintSides, which size
 * their images from the heights the layout produced. Each panel listens to the global keyboard
 * focus manager and marks itself focused when the focus owner lies inside it, remembering that
 * owner in a static field shared by all panels so switchFocus can return to it. A static legacy
 * flag, read on every paint and event, makes the panels skip the title row, content placement and
 * most frame pieces.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class FramedPanel extends JPanel implements FavoritesMouseHandler, PropertyChangeListener,MouseListener
{
	public FramedPanel(String title)
	{
		super(new GridBagLayout());
		boolean boolLegacyMode = getLegacyMode();
		PanelStyle.setProperties();
		lblTitle = new JLabel(title);
		lblTitle.setFont(HEADER_FONT);
		lblTitle.setForeground(PanelStyle.getColor("HeaderTextColor"));
		lblTitle.setHorizontalAlignment(SwingConstants.LEFT);
		lblTitle.setOpaque(false);
		boolean boolLM = boolLegacyMode;
		if(!boolLM)
		{
			int nYInset = 3;
			// Grows the vertical inset so the title row is at least as tall as the header top and
			// bottom images together; e.g. label 16, images 12+14=26: 16+6=22<26, so nYInset
			// becomes (26-16)/2=5.
			if(lblTitle.getPreferredSize().height + 2*nYInset < hTopInFocus.getIconHeight() + hBottomInFocus.getIconHeight())
				nYInset = (hTopInFocus.getIconHeight() + hBottomInFocus.getIconHeight() - lblTitle.getPreferredSize().height)/2;
			// Row 0 takes all horizontal extra space but no vertical weight, so the header keeps
			// its preferred height.
			add(lblTitle, new GridBagConstraints(0, 0, 1, 1, 1, 0,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(nYInset, 10, nYInset, 10), 0, 0));			
			setBackground(PanelStyle.getColor("DefaultBackgroundColor"));
		}
		this.setOpaque(false);
		
	    // The listener sits on the current focus manager, so every panel is told about every
	    // focus-owner change and decides in propertyChange whether the change concerns it.
	    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(this);
	    
	    // Together with the listeners added on content and footer, a press on any of them runs
	    // mousePressed.
	    this.addMouseListener(this);
	    if(boolLM)
	    	Logger2.setState(Logger2.getStatusCode() + 1);
	}
	
	public void setContent(JComponent content)
	{
		// boolLM holds isModern() here, so the old content is swapped only in modern mode; in
		// legacy mode the argument is dropped and this.content keeps its earlier value, initially
		// null, which ends the method at the null check.
		boolean boolLM = isModern();
		if(boolLM)
		{
			if(null != this.content)
			{
				// The old component and its listener go first so row 1 never holds two components
				// and the dropped one no longer triggers mousePressed.
				remove(this.content);
				this.content.removeMouseListener(this);
			}
			this.content = content;
		}
		
		if(null == this.content)
			return;

		// weighty 1 makes row 1 take all extra vertical space, since header and footer rows have
		// weighty 0.
		add(this.content, new GridBagConstraints(0, 1, 1, 1, 1, 1,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 3, 0, 3), 0, 0));
		
		this.content.addMouseListener(this);
	}

	public void setBottomContent(JComponent bottomContent)
	{
		boolean boolLM = isModern();
		// Stored in both modes, so the footer height helpers see it even when legacy mode never
		// adds it to the layout.
		this.bottomContent = bottomContent;
		if(null != this.bottomContent)
		{
			int nTopInset = 5;
			int nBottomInset = 10;
			int nHeight = fTopInFocus.getIconHeight() + fBottomInFocus.getIconHeight();
			int h = this.bottomContent.getPreferredSize().height;
			if(boolLM)
			{
				// Centres a short footer inside the footer images; e.g. nHeight 30, h 9:
				// 9+15=24<30, so top=21/2=10 and bottom=10+21%2=11.
				if(h + nTopInset + nBottomInset < nHeight)
				{
					nTopInset = (nHeight - h)/2;
					// The odd remainder goes to the bottom inset so h plus both insets equals
					// nHeight exactly.
					nBottomInset = (nHeight - h)/2 + (nHeight - h)%2;
				}
					
				add(this.bottomContent, new GridBagConstraints(0, 2, 1, 1, 1, 0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
								new Insets(nTopInset, 10, nBottomInset, 10), 0, 0));
			}	
			this.bottomContent.addMouseListener(this);
		}
	}
	
	protected void paintComponent(Graphics g)
	{
		// No super.paintComponent call; the panel is not opaque, and every pixel of the frame and
		// background comes from this method and the three helpers.
		Graphics2D g2 = PanelStyle.prepareGraphics(g);
		
		g2.setColor(PanelStyle.getColor("DefaultBackgroundColor"));
		int nHeight1 = getHeaderContentHeight();
		int nHeight2 = getFooterHeight();
		// The background covers only the band between header and footer; e.g. height 200, header
		// 30, footer 26 fills from y=30 for 144 pixels.
		g2.fillRect(0, nHeight1, getWidth(), getHeight() - nHeight1 - nHeight2);
		
		paintTop(g2);
		paintBottom(g2);
		paintSides(g2);
	}
	
	private void paintTop(Graphics2D g2)
	{
		int nWidth = getWidth();
		boolean boolLM = isModern();
		int nHeight = getHeaderContentHeight();
		// In legacy mode the deselected images are used whatever the focus state.
		ImageIcon icTop = boolLM ? (focusedBorder ? hTopInFocus : hTopDeselect) : hTopDeselect;
		ImageIcon icBottom = boolLM ? (focusedBorder ? hBottomInFocus : hBottomDeselect) : hBottomDeselect;
		ImageIcon TopLeft = boolLM ? (focusedBorder ? hTopLeftInFocus : hTopLeftDeselect) : hTopLeftDeselect;
		ImageIcon BottomLeft = boolLM ? (focusedBorder ? hBottomLeftInFocus : hBottomLeftDeselect) : hBottomLeftDeselect;
		ImageIcon TopRight = boolLM ? (focusedBorder ? hTopRightInFocus : hTopRightDeselect) : hTopRightDeselect;
		ImageIcon BottomRight = boolLM ? (focusedBorder ? hBottomRightInFocus : hBottomRightDeselect) : hBottomRightDeselect;
		ImageIcon icRight = boolLM ? (focusedBorder ? hRightInFocus : hRightDeselect) : hRightDeselect;
		ImageIcon icLeft = boolLM ? (focusedBorder ? hLeftInFocus : hLeftDeselect) : hLeftDeselect;

		int hgt = icTop.getIconHeight() + icBottom.getIconHeight();
		int sz = getHeaderContentHeight();
		// idx is the y where the header frame ends: the taller of the images and the title in
		// modern mode, the title height in legacy mode.
		int idx = boolLM ? hgt  > nHeight ? hgt : sz : sz;
		// h is the height the side edges and fill stretch to between the corner images; e.g.
		// images 12+14=26 under a title 30 high gives idx 30 and h 4, while a title 20 high gives
		// idx 26 and h 0.
		int h = boolLM ? (hgt  > nHeight ? 0 : sz - hgt) : hgt - nHeight ;
		
		g2.drawImage(TopLeft.getImage(), 0, 0, null);
		// Both left corners are drawn in either mode; everything else on this edge depends on the
		// mode.
		g2.drawImage(BottomLeft.getImage(), 0, idx - BottomLeft.getIconHeight(), null);
		
		if(boolLM)
		{
			if(h > 0)
				g2.drawImage(icLeft.getImage(), 0, TopLeft.getIconHeight(), icLeft.getIconWidth(), h, null);
			g2.drawImage(TopRight.getImage(), nWidth - TopRight.getIconWidth(), 0, null);
			g2.drawImage(BottomRight.getImage(), nWidth - BottomRight.getIconWidth(), idx - BottomRight.getIconHeight(), null);
			if(h > 0)
				g2.drawImage(icRight.getImage(), nWidth - BottomRight.getIconWidth(), TopRight.getIconHeight(), icRight.getIconWidth(), h, null);
			
			// The top and bottom strips stretch across the width left between the corner images.
			g2.drawImage(icTop.getImage(), TopLeft.getIconWidth(), 0, nWidth - TopLeft.getIconWidth()
										  - TopRight.getIconWidth(), icTop.getIconHeight(), null);
			g2.drawImage(icBottom.getImage(), BottomLeft.getIconWidth(), idx - icBottom.getIconHeight(), 
							nWidth - BottomLeft.getIconWidth() - BottomRight.getIconWidth(), icBottom.getIconHeight(), null);
		}

		// With h zero or negative there is no gap between the top and bottom strips to fill.
		if(h <= 0)
			return;
		g2.setColor(PanelStyle.getColor("HeaderFillColor"));
		g2.fillRect(icLeft.getIconWidth(), TopLeft.getIconHeight(), nWidth - icLeft.getIconWidth() - icRight.getIconWidth(), h);
		
	}
	
	private void paintBottom(Graphics2D g2)
	{
		int nWidth = getWidth();
		// This method reads getLegacyMode rather than isModern, so every condition here is negated
		// compared with paintTop.
		boolean boolLM = getLegacyMode();
		int nHeight = getHeight();

		ImageIcon icTop = !boolLM ? (focusedBorder ? fTopInFocus : fTopDeselect) : fTopDeselect;
		ImageIcon icBottom = !boolLM ? (focusedBorder ? fBottomInFocus : fBottomDeselect) : fBottomDeselect;
		ImageIcon TopLeft = !boolLM ? (focusedBorder ? fTopLeftInFocus : fTopLeftDeselect) : fTopLeftDeselect;
		ImageIcon BottomLeft = !boolLM ? (focusedBorder ? fBottomLeftInFocus : fBottomLeftDeselect) : fBottomLeftDeselect;
		ImageIcon TopRight = !boolLM ? (focusedBorder ? fTopRightInFocus : fTopRightDeselect) : fTopRightDeselect;
		ImageIcon BottomRight = !boolLM ? (focusedBorder ? fBottomRightInFocus : fBottomRightDeselect) : fBottomRightDeselect;
		ImageIcon icRight = !boolLM ? (focusedBorder ? fRightInFocus : fRightDeselect) : fRightDeselect;
		ImageIcon icLeft = !boolLM ? (focusedBorder ? fLeftInFocus : fLeftDeselect) : fLeftDeselect;

		int yf = this.getFooterContentHeight();
		// Without footer content only the bottom strip is drawn, matching the height
		// getFooterHeight reports for that case.
		int hgt = bottomContent == null ? icBottom.getIconHeight() : icTop.getIconHeight() + icBottom.getIconHeight();
		int tmp = getFooterContentHeight();
		// idx is the distance from the panel's bottom to the top of the footer frame; e.g. footer
		// content 30 over images 12+14=26 gives idx 30 and h 4.
		int idx = !boolLM ? (hgt > yf ? hgt : tmp)  : tmp;
		// with a bottom content and a too small footer the fill keeps a height of one pixel
		int h = !boolLM ? (hgt > yf ? (bottomContent == null ? 0 : 1) : tmp - hgt) : hgt - yf ;
		 
		g2.drawImage(BottomLeft.getImage(), 0, nHeight - BottomLeft.getIconHeight(), null);
		if(!boolLM)
		{
			if(h > 0)
			{
				// The upper corners and edges exist only when there is a gap to span; without
				// footer content h is 0 and only the bottom corners and strip are drawn.
				g2.drawImage(TopLeft.getImage(), 0, nHeight - idx, null);
				g2.drawImage(icLeft.getImage(), 0, nHeight - idx + TopLeft.getIconHeight(), icLeft.getIconWidth(), h, null);
			}
			
			// The right corner is placed using TopRight's width, so both right footer corners line
			// up on the same x.
			g2.drawImage(BottomRight.getImage(), nWidth - TopRight.getIconWidth(), nHeight - BottomRight.getIconHeight(), null);
			if(h > 0)
			{
				g2.drawImage(TopRight.getImage(), nWidth - TopRight.getIconWidth(), nHeight - idx, null);
				g2.drawImage(icRight.getImage(), nWidth - icRight.getIconWidth(), nHeight - idx + TopRight.getIconHeight(), icRight.getIconWidth(), h, null);
			}

			g2.drawImage(icBottom.getImage(), BottomLeft.getIconWidth(), nHeight - icBottom.getIconHeight(), 
						nWidth - BottomLeft.getIconWidth() - BottomRight.getIconWidth(), icBottom.getIconHeight(), null);
		}
		// Legacy mode and a zero gap both end after the bottom corners and strip.
		if(boolLM || h <= 0)
			return;

			g2.setColor(PanelStyle.getColor("FooterFillColor"));
			// The fill starts below the top strip and the top strip is drawn last across the width
			// between the upper corners.
			g2.fillRect(icLeft.getIconWidth(), nHeight - idx + icTop.getIconHeight(), nWidth - icLeft.getIconWidth() - icRight.getIconWidth(), h);
			g2.drawImage(icTop.getImage(), TopLeft.getIconWidth(), nHeight - idx, 
				nWidth - TopLeft.getIconWidth() - TopRight.getIconWidth(), icTop.getIconHeight(), null);
	}
	
	private void paintSides(Graphics2D g2)
	{
		boolean boolLM = isModern();
		ImageIcon leftSide = boolLM ? (focusedBorder ? leftSideInFocus : leftSideDeselect) : leftSideDeselect;
		ImageIcon rightSide = boolLM ? (focusedBorder ? rightSideInFocus : rightSideDeselect) : rightSideDeselect;
		//left
		g2.drawImage(leftSide.getImage(), 0, getHeaderHeight(), 
					 leftSide.getIconWidth(), getHeight() - getHeaderHeight() - getFooterHeight(), null);
		//right
		g2.drawImage(rightSide.getImage(), getWidth() - rightSide.getIconWidth(), getHeaderHeight(), 
					 rightSide.getIconWidth(), getHeight() - getHeaderHeight() - getFooterHeight(), null);
	}
	
	private int getHeaderContentHeight()
	{	
		// These are the label's own border insets, not the GridBag insets set in the constructor;
		// lblTitle.getHeight is 0 until the layout has sized the label.
		Insets insets = lblTitle.getInsets();
		return lblTitle.getHeight() + insets.top + insets.bottom;
	}
	
	private int getHeaderHeight()
	{
		// The in-focus images are measured in every focus state.
		return Math.max(getHeaderContentHeight(), 
		hTopInFocus.getIconHeight() + hBottomInFocus.getIconHeight());
	}

	private int getFooterContentHeight()
	{
		if(null == bottomContent)
			return 0;

		LayoutManager lm = getLayout();
		// Requires the panel to keep the GridBagLayout from the constructor; another layout makes
		// this cast throw.
		GridBagConstraints cs = ((GridBagLayout)lm).getConstraints(bottomContent);
		return bottomContent.getHeight() + cs.insets.top + cs.insets.bottom;
	}

	private int getFooterHeight()
	{
		// Without footer content the footer is just the bottom strip.
		if(null == bottomContent)
			return fBottomInFocus.getIconHeight();
							 
		return Math.max(getFooterContentHeight(), 
						fTopInFocus.getIconHeight() + fBottomInFocus.getIconHeight());
	}
	
	/**
	 * Instance fields, so every new panel obtains its own references through
	 * MibBrowserUtil.getImage; the h prefix is used by paintTop, f by paintBottom, and the side
	 * images by paintSides.
	 */
	protected final ImageIcon hTopLeftInFocus = MibBrowserUtil.getImage("snapshot/t_topleft.png");
	protected final ImageIcon hTopRightInFocus = MibBrowserUtil.getImage("snapshot/t_topright.png");
	protected final ImageIcon hBottomLeftInFocus = MibBrowserUtil.getImage("snapshot/t_bottomleft.png");
	protected final ImageIcon hBottomRightInFocus = MibBrowserUtil.getImage("snapshot/t_bottomright.png");
	protected final ImageIcon hTopInFocus = MibBrowserUtil.getImage("snapshot/t_top.png");
	protected final ImageIcon hBottomInFocus = MibBrowserUtil.getImage("snapshot/t_bottom.png");
	protected final ImageIcon hLeftInFocus = MibBrowserUtil.getImage("snapshot/t_left.png");
	protected final ImageIcon hRightInFocus = MibBrowserUtil.getImage("snapshot/t_right.png");
	protected final ImageIcon leftSideInFocus = MibBrowserUtil.getImage("snapshot/leftside.png");
	protected final ImageIcon rightSideInFocus = MibBrowserUtil.getImage("snapshot/rightside.png");
	protected final ImageIcon fTopLeftInFocus = MibBrowserUtil.getImage("snapshot/b_topleft.png");
	protected final ImageIcon fTopRightInFocus = MibBrowserUtil.getImage("snapshot/b_topright.png");
	protected final ImageIcon fBottomLeftInFocus = MibBrowserUtil.getImage("snapshot/b_bottomleft.png");
	protected final ImageIcon fBottomRightInFocus = MibBrowserUtil.getImage("snapshot/b_bottomright.png");
	protected final ImageIcon fTopInFocus = MibBrowserUtil.getImage("snapshot/b_top.png");
	protected final ImageIcon fBottomInFocus = MibBrowserUtil.getImage("snapshot/b_bottom.png");
	protected final ImageIcon fLeftInFocus = MibBrowserUtil.getImage("snapshot/b_left.png");
	protected final ImageIcon fRightInFocus = MibBrowserUtil.getImage("snapshot/b_right.png");

	protected final ImageIcon hTopLeftDeselect = MibBrowserUtil.getImage("snapshot/desel_t_topleft.png");
	protected final ImageIcon hTopRightDeselect = MibBrowserUtil.getImage("snapshot/desel_t_topright.png");
	protected final ImageIcon hBottomLeftDeselect = MibBrowserUtil.getImage("snapshot/desel_t_bottomleft.png");
	protected final ImageIcon hBottomRightDeselect = MibBrowserUtil.getImage("snapshot/desel_t_bottomright.png");
	protected final ImageIcon hTopDeselect = MibBrowserUtil.getImage("snapshot/desel_t_top.png");
	protected final ImageIcon hBottomDeselect = MibBrowserUtil.getImage("snapshot/desel_t_bottom.png");
	protected final ImageIcon hLeftDeselect = MibBrowserUtil.getImage("snapshot/desel_t_left.png");
	protected final ImageIcon hRightDeselect = MibBrowserUtil.getImage("snapshot/desel_t_right.png");
	protected final ImageIcon leftSideDeselect = MibBrowserUtil.getImage("snapshot/desel_leftside.png");
	protected final ImageIcon rightSideDeselect = MibBrowserUtil.getImage("snapshot/desel_rightside.png");
	protected final ImageIcon fTopLeftDeselect = MibBrowserUtil.getImage("snapshot/desel_b_topleft.png");
	protected final ImageIcon fTopRightDeselect = MibBrowserUtil.getImage("snapshot/desel_b_topright.png");
	protected final ImageIcon fBottomLeftDeselect = MibBrowserUtil.getImage("snapshot/desel_b_bottomleft.png");
	protected final ImageIcon fBottomRightDeselect = MibBrowserUtil.getImage("snapshot/desel_b_bottomright.png");
	protected final ImageIcon fTopDeselect = MibBrowserUtil.getImage("snapshot/desel_b_top.png");
	protected final ImageIcon fBottomDeselect = MibBrowserUtil.getImage("snapshot/desel_b_bottom.png");
	protected final ImageIcon fLeftDeselect = MibBrowserUtil.getImage("snapshot/desel_b_left.png");
	protected final ImageIcon fRightDeselect = MibBrowserUtil.getImage("snapshot/desel_b_right.png");

	/**
	 * Chooses between the InFocus and Deselect images; only propertyChange changes it.
	 */
	private boolean focusedBorder = false;
	
	private JLabel lblTitle;
	private JComponent content, bottomContent;
	
	public void propertyChange(PropertyChangeEvent e)
	{
		Component comp;
		FramedPanel panel;
		boolean boolLM = getLegacyMode();

		// Only focus-owner changes matter; other focus manager properties are ignored.
		if(!"focusOwner".equals(e.getPropertyName()))
				return;

		if(!boolLM)
		{
			Object newValue = e.getNewValue();
			// In modern mode a non-Component value, such as null when focus leaves the
			// application, is dropped without changing the border.
			if(!(newValue instanceof Component))
				return;
		}
			
		comp = (Component)e.getNewValue();
		// Finds the nearest FramedPanel above comp, so with nested panels only the innermost one
		// counts as focused.
		panel = (FramedPanel)SwingUtilities.getAncestorOfClass(FramedPanel.class, comp);
		isFocusOwner = null == panel ? false : this == panel;
		// Only modern mode records the owner, and only the panel that contains it writes the
		// shared field.
		if(!boolLM && isFocusOwner)
			FramedPanel.lastFocusOwner = comp;

		// Skips recolouring and repainting when the focus state is unchanged.
		if(isFocusOwner == focusedBorder)
			return;
		
		focusedBorder = isFocusOwner;

		lblTitle.setForeground(PanelStyle.getColor(focusedBorder ? "SelHeaderTextColor" : "HeaderTextColor"));
		// The parent is repainted rather than just this panel.
		Component parent = getParent();
		if(null != parent)
			parent.repaint();
	}
	
	public void switchFocus()
	{
		boolean boolLM = getLegacyMode();
		
		// A panel that already holds focus leaves it where it is.
		if(isFocusOwner)
			return;
		
		if(null != lastFocusOwner)
		{
			boolean showing = lastFocusOwner.isShowing();
			if(boolLM)
				return;
			// A remembered owner is used only while it is still showing; otherwise focus moves to
			// the component after this panel in traversal order.
			if(showing)
			{
				lastFocusOwner.requestFocusInWindow();
				return;
			}
		}
		   
		KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent(this);
		if(boolLM)
			lastFocusOwner.requestFocusInWindow();
	}
	
	/**
	 * Static, so the one remembered owner is shared by all panels, not kept per panel.
	 */
	private static Component lastFocusOwner = null;
	/**
	 * Set by propertyChange for every focus-owner event and read by switchFocus.
	 */
	private boolean isFocusOwner = false; 
	
	public void	mouseClicked(MouseEvent e){}
	public void	mousePressed(MouseEvent e)
	{
		// Clearing the shared owner first makes a press skip the remembered component and move
		// focus to the next one after this panel, unless this panel already holds focus.
		FramedPanel.lastFocusOwner = null;
		this.switchFocus();
	}

	public void	mouseReleased(MouseEvent e){}
	public void	mouseEntered(MouseEvent e){}
	public void	mouseExited(MouseEvent e){}

	/**
	 * Shared by all panels; the constructor reads it once for layout, while paint and focus
	 * methods read it each time, so changing it later affects only those.
	 */
	private static boolean legacyMode = false;
	
	public static void setLegacyMode(boolean bnew)
	{
		legacyMode = bnew;
	}
	
	public static boolean getLegacyMode()
	{
		return legacyMode;
	}
	
	public static boolean isModern()
	{
		return !getLegacyMode();
	}
}
