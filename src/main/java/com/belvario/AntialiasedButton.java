/*
 * Button that, when managed, draws its text and icon through icon objects instead of the base
 * text: the text goes into a VTextIcon and, if there is an icon, a CompositeIcon pairs it with
 * that text icon. setText, setIcon, setManaged and the constructors all route through
 * applyTextIcon, which when unmanaged just passes non-null values to JButton. paintComponent can
 * turn on antialiasing before the normal paint.
 */
package com.belvario;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class AntialiasedButton extends JButton {

    VTextIcon textRenderer;
    CompositeIcon iconRenderer;
    boolean managed = false;
    String text;
    Icon icon;
    boolean antialiased;
    /**
     * ActionListener class, loaded by name on the first getActionListeners call and cached here.
     */
    static Class class$java$awt$event$ActionListener;

    public AntialiasedButton() {
        this(null, null);
    }

    public AntialiasedButton(String string) {
        this(string, null, false);
    }

    public AntialiasedButton(Icon icon) {
        this(null, icon, false);
    }

    public AntialiasedButton(String string, boolean manage) {
        this(string, null, manage);
    }

    public AntialiasedButton(String string, Icon icon) {
        this(string, icon, false);
    }

    public AntialiasedButton(String string, Icon icon, boolean manage) {
        super(string, icon);
        managed = manage;
        applyTextIcon(string, true, icon, true);
    }

    public AntialiasedButton(Action action) {
        this();
        setAction(action);
    }

    public void setIcon(Icon icon) {
        applyTextIcon(null, false, icon, true);
    }

    public Icon getStoredIcon() {
        return icon;
    }

    public void setText(String string) {
        applyTextIcon(string, true, null, false);
    }

    public String getStoredText() {
        return text;
    }

    public boolean isManaged() {
        return managed;
    }

    public void setManaged(boolean manage) {
        managed = manage;
        applyTextIcon(null, true, null, true);
    }

    /**
     * flag asks for the text to be updated, flag1 for the icon. Example, managed with an icon
     * stored: setText("Go") stores "Go", relabels the text icon, keeps the stored icon and shows
     * the composite.
     */
    private void applyTextIcon(String string, boolean flag, Icon icon, boolean flag1) {
        if (!managed) {
            if (string != null)
                super.setText(string);
            if (icon != null)
                super.setIcon(icon);
            return;
        }
        // A null string with a text update keeps the current text: the base text, or the stored
        // text once the base text has been cleared.
        if (string == null && flag) {
            string = super.getText();
            if (string == null || string.length() == 0)
                string = text;
        }
        if (flag) {
            text = string;
            if (text == null)
                text = super.getText();
            if (text == null)
                text = "";
        }
        if (icon == null && flag1)
            icon = super.getIcon();
        if (flag1)
            this.icon = icon;
        // Adopts an icon set on the base button directly, but never the text renderer this class
        // installed.
        if (this.icon == null && super.getIcon() != textRenderer)
            this.icon = super.getIcon();
        // Managed mode always clears the base text, so only the icon objects draw the label.
        super.setText("");
        if (flag)
            if (textRenderer == null) {
                textRenderer = new VTextIcon(this, text, 0);
                if (DecoratedPanel.opaqueFlag) {
                    textRenderer.setLabel(text);
                }
            }
            else {
                textRenderer.setLabel(text);
            }
        if (this.icon != null) {
            iconSetup:
            if (flag1) {
                if (iconRenderer == null) {
                    // The third CompositeIcon argument is 0 with no text and 1 otherwise; once
                    // built, later calls only swap its first icon through setFirst.
                    if (string == null || string.length() == 0) {
                        iconRenderer = new CompositeIcon(this.icon, textRenderer, 0);
                        if (!DecoratedPanel.opaqueFlag) break iconSetup;
                    }
                    iconRenderer = new CompositeIcon(this.icon, textRenderer, 1);
                    if (!DecoratedPanel.opaqueFlag) break iconSetup;
                }
                if (iconRenderer != this.icon)
                    iconRenderer.setFirst(this.icon);
            }
            super.setIcon(iconRenderer);
            if (!DecoratedPanel.opaqueFlag) return;
        }
        super.setIcon(textRenderer);
    }

    public void paintComponent(Graphics g) {
        if (antialiased) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        super.paintComponent(g);
    }

    /**
     * Takes effect on the next paint; nothing is repainted here.
     */
    public void setAntialiased(boolean b) {
        this.antialiased = b;
    }
    
    public ActionListener[] getActionListeners() {
        return (ActionListener[]) listenerList.getListeners(
            class$java$awt$event$ActionListener == null ? (class$java$awt$event$ActionListener = loadClass("java.awt.event.ActionListener")) : class$java$awt$event$ActionListener);
    }
 
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
