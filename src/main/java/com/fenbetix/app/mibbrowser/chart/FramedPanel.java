package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.TableStyle;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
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

/**
 *  A panel with a header, image border and slightly rounded corners
 */

public class FramedPanel extends JPanel implements TableStyle,
        PropertyChangeListener, MouseListener {

    // lblTitle: a JLabel used for the title with the color set in setProperties and Font as HEADER_FONT
    private JLabel lblTitle;
    // content: the main content of this panel
    private JComponent content;
    //bottomContent: a panel used in the bottom side, as opposed to the header containing the lblTitle
    private JComponent bottomContent;

    //images for borders
    // h==header borders, f==footer borders, 1st part of file name indicates side
    // T, B, L, R -- TOP BOTTOM LEFT RIGHT respectively
    protected final ImageIcon hTopLeftInFocus = MibBrowserUtil.getImage("snapshot/t_topleft.png");
    protected final ImageIcon hTopRightInFocus = MibBrowserUtil.getImage("snapshot/t_topright.png");
    protected final ImageIcon hBottomLeftInFocus = MibBrowserUtil.getImage("snapshot/t_bottomleft.png");
    protected final ImageIcon hBottomRightInFocus = MibBrowserUtil.getImage("snapshot/t_bottomright.png");
    protected final ImageIcon hTopInFocus = MibBrowserUtil.getImage("snapshot/t_top.png");
    protected final ImageIcon hBottomInFocus = MibBrowserUtil.getImage("snapshot/t_bottom.png");
    protected final ImageIcon hLeftInFocus = MibBrowserUtil.getImage("snapshot/t_left.png");
    protected final ImageIcon hRightInFocus = MibBrowserUtil.getImage("snapshot/t_right.png");
    //side pictures, connects header and footer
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

    //images for borders when the panel doesn't have the focus
    protected final ImageIcon hTopLeftDeselect = MibBrowserUtil.getImage("snapshot/desel_t_topleft.png");
    protected final ImageIcon hTopRightDeselect = MibBrowserUtil.getImage("snapshot/desel_t_topright.png");
    protected final ImageIcon hBottomLeftDeselect = MibBrowserUtil.getImage("snapshot/desel_t_bottomleft.png");
    protected final ImageIcon hBottomRightDeselect = MibBrowserUtil.getImage("snapshot/desel_t_bottomright.png");
    protected final ImageIcon hTopDeselect = MibBrowserUtil.getImage("snapshot/desel_t_top.png");
    protected final ImageIcon hBottomDeselect = MibBrowserUtil.getImage("snapshot/desel_t_bottom.png");
    protected final ImageIcon hLeftDeselect = MibBrowserUtil.getImage("snapshot/desel_t_left.png");
    protected final ImageIcon hRightDeselect = MibBrowserUtil.getImage("snapshot/desel_t_right.png");
    //side pictures, connects header and footer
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

    private boolean focusedBorder;


    //the last component inside a framed panel that had the focus, restored by switchFocus
    private static Component lastFocusOwner = null;

    // indicates whether a descendant of the object has the focus
    private boolean isFocusOwner;

    /**
     * creates a new Panel, using GridBagLayout layout with a lblTitle label in the top row
     * and using the header text color of the panel style
     *
     * @param title - title used in the header panel, on the left side
     */
    public FramedPanel(String title) {

        super(new GridBagLayout());
        focusedBorder = false;
        isFocusOwner = false;

        // The colors read below come from PanelStyle, so its properties are set before any
        // getColor call.
        PanelStyle.setProperties();

        lblTitle = new JLabel(title);
        lblTitle.setFont(HEADER_FONT);
        lblTitle.setForeground(PanelStyle.getColor("HeaderTextColor"));
        lblTitle.setHorizontalAlignment(SwingConstants.LEFT);
        lblTitle.setOpaque(false);
        int insets = 3;
        // The label's vertical insets default to 3 but grow so that label plus insets fill the two
        // header images. For example, images 12 + 12 = 24 and a label of 14 give 14 + 6 = 20 < 24,
        // so insets become (24 - 14) / 2 = 5. An odd remainder loses one pixel to integer
        // division.
        if (lblTitle.getPreferredSize().height + 2 * insets < hTopInFocus.getIconHeight() + hBottomInFocus.getIconHeight())
            insets = (hTopInFocus.getIconHeight() + hBottomInFocus.getIconHeight() - lblTitle.getPreferredSize().height) / 2;
        this.add(lblTitle, new GridBagConstraints(0,
                0,
                1,
                1,
                1D,
                0D,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(insets, 10, insets, 10),
                0,
                0));
        this.setBackground(PanelStyle.getColor("DefaultBackgroundColor"));

        // Non-opaque so the areas outside the rounded corner images show the parent.
        this.setOpaque(false);
        // Every panel listens to the global focus manager, so each one sees every focus change in
        // the application and decides for itself whether it owns the focus.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(this);
        addMouseListener(this);
    }


    /**
     * @param content - the content of the middle of this panel
     */
    public void setContent(JComponent content) {
        JComponent old = this.content;
        if (old != null) {
            // The old content occupies grid row 1 and has this panel as its mouse listener. Both
            // are undone before the new content takes the row.
            this.remove(this.content);
            this.content.removeMouseListener(this);
        }

        this.content = content;
        // A null content leaves row 1 empty.
        if (this.content == null)
            return;
        this.add(this.content, new GridBagConstraints(0,
                1,
                1,
                1,
                1D,
                1D,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(0, 3, 0, 3),
                0,
                0));
        // Clicks on the content reach mousePressed, as clicks on the frame do.
        this.content.addMouseListener(this);


    }


    /**
     * sets the content of the bottom of this object
     *
     * @param bottomContent - the panel to be used in the bottom side
     */
    public void setBottomContent(JComponent bottomContent) {
        this.bottomContent = bottomContent;
        if (null != this.bottomContent) {
            int insets1 = 5;
            int insets2 = 10;
            int totalHeight = fTopInFocus.getIconHeight() + fBottomInFocus.getIconHeight();
            int prefferedHeight = this.bottomContent.getPreferredSize().height;
            // This centers the bottom content in the footer images when it is shorter than them.
            // The odd pixel goes to the bottom inset, so both insets sum exactly to the gap. For
            // example, total 30 and preferred 13 give 8 on top and 9 below. If the content plus
            // the default 5 + 10 already fills the images, the defaults stay.
            if (prefferedHeight + insets1 + insets2 < totalHeight) {
                insets1 = (totalHeight - prefferedHeight) / 2;
                insets2 = (totalHeight - prefferedHeight) / 2 + (totalHeight - prefferedHeight) % 2;
            }
            this.add(this.bottomContent, new GridBagConstraints(0,
                    2,
                    1,
                    1,
                    1D,
                    0D,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(insets1, 10, insets2, 10),
                    0,
                    0));
            // Clicks on the bottom content reach mousePressed too.
            this.bottomContent.addMouseListener(this);
        }
    }

    /**
     * paint the panel using images for corners/sides in focused style
     * repaint the images for corners/sides when they have the focus or not
     *
     * @param g - graphics context
     */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = PanelStyle.prepareGraphics(g);
        g2.setColor(PanelStyle.getColor("DefaultBackgroundColor"));
        int headerContentHeight = getHeaderContentHeight();
        // The body is filled first, and the header, footer and side images are painted over it
        // afterwards.
        g2.fillRect(0, headerContentHeight, getWidth(), getHeight() - headerContentHeight - getFooterHeight());
        paintTop(g2);
        paintBottom(g2);
        paintSides(g2);
    }

    private void paintTop(Graphics2D g2) {
        int width = getWidth();

        ImageIcon hTop = focusedBorder ? hTopInFocus : hTopDeselect;
        ImageIcon hBottom = focusedBorder ? hBottomInFocus : hBottomDeselect;
        ImageIcon hTopLeft = focusedBorder ? hTopLeftInFocus : hTopLeftDeselect;
        ImageIcon hBottomLeft = focusedBorder ? hBottomLeftInFocus : hBottomLeftDeselect;
        ImageIcon hTopRight = focusedBorder ? hTopRightInFocus : hTopRightDeselect;
        ImageIcon hBottomRight = focusedBorder ? hBottomRightInFocus : hBottomRightDeselect;
        ImageIcon hRight = focusedBorder ? hRightInFocus : hRightDeselect;
        ImageIcon hLeft = focusedBorder ? hLeftInFocus : hLeftDeselect;
        int headerHeight = hTop.getIconHeight() + hBottom.getIconHeight();
        int headerContentHeight = getHeaderContentHeight();
        // The gradient is the part of the header taller than its images. It is 0 when the images
        // alone cover the title, and then the side gradients and fill are skipped.
        int headerGradientHeight = headerHeight > headerContentHeight ? 0 : headerContentHeight - headerHeight;
        // the header is never drawn smaller than its images
        headerContentHeight = Math.max(headerContentHeight, headerHeight);

        //draw top corners && left, right gradient
        g2.drawImage(hTopLeft.getImage(), 0, 0, null);
        g2.drawImage(hBottomLeft.getImage(), 0, headerContentHeight - hBottomLeft.getIconHeight(), null);
        if (headerGradientHeight > 0) {
            g2.drawImage(hLeft.getImage(),
                    0,
                    hTopLeft.getIconHeight(),
                    hLeft.getIconWidth(),
                    headerGradientHeight,
                    null);
        }
        g2.drawImage(hTopRight.getImage(), width - hTopRight.getIconWidth(), 0, null);
        g2.drawImage(hBottomRight.getImage(), width - hBottomRight.getIconWidth(), headerContentHeight - hBottomRight.getIconHeight(), null);
        if (headerGradientHeight > 0) {
            g2.drawImage(hRight.getImage(), width - hBottomRight.getIconWidth(), hTopRight.getIconHeight(), hRight.getIconWidth(), headerGradientHeight, null);
        }
        //draw top horizontal bars
        g2.drawImage(hTop.getImage(), hTopLeft.getIconWidth(), 0, width - hTopLeft.getIconWidth() - hTopRight.getIconWidth(), hTop.getIconHeight(), null);
        g2.drawImage(hBottom.getImage(), hBottomLeft.getIconWidth(), headerContentHeight - hBottom.getIconHeight(), width - hBottomLeft.getIconWidth() - hBottomRight.getIconWidth(), hBottom.getIconHeight(), null);

        if (headerGradientHeight > 0) {
            g2.setColor(PanelStyle.getColor("HeaderFillColor"));
            // The header fill covers the area below the top images and between the side gradients.
            g2.fillRect(hLeft.getIconWidth(), hTopLeft.getIconHeight(), width - hLeft.getIconWidth() - hRight.getIconWidth(), headerGradientHeight);
        }
    }


    private void paintBottom(Graphics2D g2) {

        int width = getWidth();
        int height = getHeight();
        ImageIcon fTop = focusedBorder ? fTopInFocus : fTopDeselect;
        ImageIcon fBottom = focusedBorder ? fBottomInFocus : fBottomDeselect;
        ImageIcon fTopLeft = focusedBorder ? fTopLeftInFocus : fTopLeftDeselect;
        ImageIcon fBottomLeft = focusedBorder ? fBottomLeftInFocus : fBottomLeftDeselect;
        ImageIcon fTopRight = focusedBorder ? fTopRightInFocus : fTopRightDeselect;
        ImageIcon fBottomRight = focusedBorder ? fBottomRightInFocus : fBottomRightDeselect;
        ImageIcon fRight = focusedBorder ? fRightInFocus : fRightDeselect;
        ImageIcon fLeft = focusedBorder ? fLeftInFocus : fLeftDeselect;

        int footerContentHeight = getFooterContentHeight();
        // Without bottom content the footer is only the bottom bar images.
        int footerImagesHeight = null == bottomContent ? fBottom.getIconHeight() : fTop.getIconHeight() + fBottom.getIconHeight();
        // the footer is never drawn smaller than its images
        int footerHeight = Math.max(footerContentHeight, footerImagesHeight);
        // When the footer images are taller than the content, the gradient height is forced to 1
        // if bottom content exists. This keeps the footer's top corners and top bar drawn. Without
        // bottom content it is 0, and only the bottom row of images is painted.
        int footerGradientHeight = footerImagesHeight > footerContentHeight ? (null != bottomContent ? 1 : 0) : footerContentHeight - footerImagesHeight;

        //draw bottom corners && side gradient
        g2.drawImage(fBottomLeft.getImage(), 0, height - fBottomLeft.getIconHeight(), null);
        if (footerGradientHeight > 0) {
            g2.drawImage(fTopLeft.getImage(), 0, height - footerHeight, null);
            g2.drawImage(fLeft.getImage(), 0, height - footerHeight + fTopLeft.getIconHeight(), fLeft.getIconWidth(), footerGradientHeight, null);
        }

        g2.drawImage(fBottomRight.getImage(), width - fTopRight.getIconWidth(), height - fBottomRight.getIconHeight(), null);
        if (footerGradientHeight > 0) {
            g2.drawImage(fTopRight.getImage(), width - fTopRight.getIconWidth(), height - footerHeight, null);
            g2.drawImage(fRight.getImage(),
                    width - fRight.getIconWidth(),
                    height - footerHeight + fTopRight.getIconHeight(),
                    fRight.getIconWidth(),
                    footerGradientHeight,
                    null);
        }

        //draw bottom bars
        g2.drawImage(fBottom.getImage(), fBottomLeft.getIconWidth(), height - fBottom.getIconHeight()  , width - fBottomLeft.getIconWidth() - fBottomRight.getIconWidth(), fBottom.getIconHeight(), null);
        if (footerGradientHeight > 0) {
            g2.setColor(PanelStyle.getColor("FooterFillColor"));
            g2.fillRect(fLeft.getIconWidth(), height - footerHeight + fTop.getIconHeight(), width - fLeft.getIconWidth() - fRight.getIconWidth(), footerGradientHeight);
            // The top bar is drawn after the fill so it stays visible over it.
            g2.drawImage(fTop.getImage(), fTopLeft.getIconWidth(), height - footerHeight, width - fTopLeft.getIconWidth() - fTopRight.getIconWidth(), fTop.getIconHeight(), null);
        }
    }


    private void paintSides(Graphics2D g2) {

        // The sides span the gap between the full header height and the full footer height.
        ImageIcon leftSide = focusedBorder ? leftSideInFocus : leftSideDeselect;
        ImageIcon rightSide = focusedBorder ? rightSideInFocus : rightSideDeselect;

        //draw separate side between the header && footer, if exists
        g2.drawImage(leftSide.getImage(), 0, getHeaderHeight(), leftSide.getIconWidth(), getHeight() - getHeaderHeight() - getFooterHeight(), null);
        g2.drawImage(rightSide.getImage(), getWidth() - rightSide.getIconWidth(), getHeaderHeight(), rightSide.getIconWidth(), getHeight() - getHeaderHeight() - getFooterHeight(), null);

    }


    /**
     * @return the total height of the header for this panel (without low images)
     */
    private int getHeaderContentHeight() {
        Insets headerIns = lblTitle.getInsets();
        return lblTitle.getHeight() + headerIns.top + headerIns.bottom;

    }

    /**
     * @return the total height of the header for this panel (at least the height of the header images)
     */
    private int getHeaderHeight() {
        // Heights are always taken from the focused image set, while painting uses whichever set
        // matches the focus state. The deselect images must therefore have the same sizes, or the
        // sides and body fill will not line up with the borders.
        return Math.max(getHeaderContentHeight(), hTopInFocus.getIconHeight() + hBottomInFocus.getIconHeight()) ;
    }

    /**
     * @return the total height of the bottomContent
     */
    private int getFooterContentHeight() {
        if (null == bottomContent)
            return 0;
        // This relies on the layout set in the constructor. Replacing it with another layout makes
        // this cast throw.
        GridBagLayout gbl = (GridBagLayout) getLayout();
        GridBagConstraints bottomPanelInsets = gbl.getConstraints(bottomContent);
        // The footer height is the content's laid-out height plus the insets chosen in
        // setBottomContent.
        return bottomContent.getHeight() + bottomPanelInsets.insets.top + bottomPanelInsets.insets.bottom;

    }

    /**
     * @return the total height of the footer (at least the height of the footer images)
     */
    private int getFooterHeight() {
        if (null == bottomContent)
            return fBottomInFocus.getIconHeight();
        return Math.max(getFooterContentHeight(), fTopInFocus.getIconHeight() + fBottomInFocus.getIconHeight()) ;
    }

    /**
     * this methods get called whenever a change in the focus owner occurs,
     * it calculates whether this panel(and its tree) has the focus nor not
     * and sets correct the images to draw in paint()
     *
     * @param event - a change in focus occured
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (!"focusOwner".equals(event.getPropertyName()))
            return;
        // A null new value, which occurs when no component owns the focus, is ignored. The border
        // therefore keeps its last state until focus lands on a component again.
        if (!(event.getNewValue() instanceof Component))
            return;
        Component focusOwner = (Component) event.getNewValue();
        // Only the nearest enclosing FramedPanel counts as owner, so with nested panels the outer
        // one shows the deselected border.
        FramedPanel ownerParent = (FramedPanel) SwingUtilities.getAncestorOfClass(FramedPanel.class, focusOwner);
        isFocusOwner = null != ownerParent && this == ownerParent;
        if (this.isFocusOwner) {
            // lastFocusOwner is static, so it holds the last focused component of whichever panel
            // had the focus most recently.
            FramedPanel.lastFocusOwner = focusOwner;
        }
        // The title color change and repaint happen only when the border state actually flips, not
        // on every focus change.
        if (isFocusOwner == focusedBorder)
            return;
        focusedBorder = isFocusOwner;
        lblTitle.setForeground(PanelStyle.getColor(focusedBorder ? "SelHeaderTextColor" : "HeaderTextColor"));
        // The parent is repainted because this panel is not opaque. Its rounded corners show the
        // parent's background, which must be redrawn with it.
        Component parent = getParent();
        if (null != parent)
            parent.repaint();

    }

    /**
     * transfer the focus to the last component which owned the
     * focus, if null it transfer the focus to the next component
     * in the tab cycle
     */
    public void switchFocus() {
        // Focus already inside this panel is left where it is.
        if (isFocusOwner) {
            return;
        }

        // The stored component may have been hidden or removed since it had the focus, so it is
        // only restored while still showing.
        if (null != lastFocusOwner && lastFocusOwner.isShowing())
            lastFocusOwner.requestFocusInWindow();
        else
            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent(this);
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {}

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        // Clearing the shared record first makes switchFocus move focus to the component after
        // this panel in the traversal cycle instead of restoring an earlier one. This clears it
        // for all panels, even when this panel already has the focus and switchFocus returns at
        // once.
        lastFocusOwner = null;
        switchFocus();
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {}

    @Override
    public void mouseEntered(MouseEvent mouseEvent) {}

    @Override
    public void mouseExited(MouseEvent mouseEvent) {}

    // shared state array, set once when the class is loaded
    private static Logger2[] state;
    
    static {
    		// The array starts with three null slots. getState returns this same array, so all
    		// callers share its contents.
    		setState(new Logger2[3]);
    }
    
   public static void setState(Logger2[] state) {
	   FramedPanel.state = state;
   }
   
   public static Logger2[] getState() {
	   return state;
   }
}
