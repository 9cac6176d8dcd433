package com.belvario;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button subclass that intercepts mouse events to introduce a binary state
 * behaviour, and optionally attaches the label to the button icon. Even though
 * the text and icon are set through the superclass constructor or setters,
 * they are stored and retrievable through getStoredText() and getStoredIcon()
 * and passed to a {@link ButtonLabel}
 */
class StateButton  extends JButton
{
    VTextIcon        label;
    CompositeIcon      compositeIcon;
    boolean            composite = false, //set true to link text and icon
                       antialias;
    String             text;           //initialization text; not necessarily displayed
    Icon               icon;           //stored in case text and icon are attached
    boolean            state = true;   //toggles with clicks

    public StateButton() 
    { 
        this(null); 
    }

    public StateButton(String text) 
    { 
        this(text, null, false);
    }

    public StateButton(String text, boolean composite)
    {
        this(text, null, composite);
    }

    public StateButton(String text, Icon icon) 
    { 
        this(text, icon, false); 
    }

    public StateButton(String text, Icon icon, boolean composite)
    {
        super(text, icon);
        this.composite = composite;
        // Any setText or setIcon calls made while the superclass constructor runs happen before
        // composite is assigned, so they take the plain path. Calling refresh again here builds
        // the label and composite icon once composite is known.
        refresh(text, true, icon, true);
    }

    //maintain references to text and icon
    public void setIcon(Icon icon)
    {
        refresh(null, false, icon, true);
    }

    public Icon getStoredIcon()
    {
        return this.icon;
    }

    public void setText(String text)
    {
        refresh(text, true, null, false);
    }

    public String getStoredText()
    {
        return this.text;
    }

    //composite controls
    public void setComposite(boolean composite)
    {
        this.composite = composite; 
        refresh(null, true, null, true);
    }

    /**
     * Updates this button per stored text and icon, affecting label/superclass
     */
    private void refresh(String text, boolean text2, Icon icon, boolean icon2)
    {
        // text2 and icon2 say which value is being updated. A null value with its flag set means
        // "re-resolve" from the superclass or the stored field. When composite is off, only
        // non-null values are forwarded and the stored fields are left as they are.
        boolean opaqueFlag = DecoratedPanel.opaqueFlag;
        if (!composite) {
            if (text != null)    super.setText(text);
            if (icon != null)    super.setIcon(icon);
            return;
        }
        //resolve text
        if (text == null && text2) {
            // The text is resolved from the superclass text first, then the stored text, and
            // finally "". After this step this.text is never null in composite mode.
            text = super.getText();
            if (text == null || text.length() == 0)
                text = this.text;
        } 
        if (text2) {
            this.text = text;
            if (this.text == null)
                this.text = super.getText();
            if (this.text == null)
                this.text = "";
        }
        //resolve icon
        if (icon == null && icon2)
            icon = super.getIcon();
        if (icon2) 
            this.icon = icon;
        if (this.icon == null)
            this.icon = super.getIcon();
        //assign text and icon
        super.setText("");
        if (text2) {
            if (label == null) {
                label = new VTextIcon(this, this.text, 0);
                if (opaqueFlag)
                    label.setLabel(this.text);
            } else
                label.setLabel(this.text);
        }
        if (this.icon != null) {
            if (icon2) {
                if (compositeIcon == null) {
                    // Layout 0 in CompositeIcon is the overlay case, so the stored icon and the
                    // label are painted in the same box.
                    compositeIcon = new CompositeIcon(this.icon, label);
                    if (!opaqueFlag) {
                        super.setIcon(compositeIcon);
                        return;
                    }
                } 
                // The resolved icon can be the composite itself, because it comes from
                // super.getIcon(). Making it its own first icon would recurse when painting.
                if (compositeIcon != this.icon)
                    compositeIcon.setFirst(this.icon);
            }
            super.setIcon(compositeIcon);
            if (!opaqueFlag)
                return;
        }
        // With no icon, the label alone serves as the button icon.
        super.setIcon(label); 
    }
    
    public void paintComponent(Graphics g)
    {
        if (antialias) {
            Graphics2D gg = (Graphics2D)g;
            gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        }
        super.paintComponent(g);
    }

    public void setAntialias(boolean antialias)
    {
        this.antialias = antialias;
    }

    public boolean getState() 
    { 
        return state; 
    }

    public void setState(boolean state)
    {
        // The toggle goes through mousePressed(null), so subclass overrides run and must accept a
        // null event.
        if (state != this.state)
            mousePressed(null);
    }

    void mousePressed(MouseEvent e)
    {
            this.state = !state;
    }
}
