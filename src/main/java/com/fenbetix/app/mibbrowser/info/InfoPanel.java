package com.fenbetix.app.mibbrowser.info;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A titled page of the device information report (processes, storage, software, interfaces): the
 * subclass puts its content (a table or a message) under the title with setContent.
 */
public class InfoPanel extends JPanel {
    /** Control-flow values read by the obfuscated branches; 0 in a normal run. */
    public static int mode;
    public static int loopBreakFlag;

    private Component content;

    public InfoPanel(String title) {
        super(new BorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createTitledBorder(title));
    }

    /** Shows the component as the page's content, in place of the previous one. */
    public void setContent(Component component) {
        if (content != null) {
            remove(content);
        }
        content = component;
        add(component, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
