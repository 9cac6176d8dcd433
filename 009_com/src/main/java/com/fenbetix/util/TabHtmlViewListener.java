/*
 * Keeps the owner's htmlViews vector index-aligned with the tabs. The vector holds a rendered View
 * for each tab whose title is HTML and null for the rest. UIResource children are skipped unless
 * MibBrowserUtil.getFlags returns non-null, so normally only ordinary tab components shift the
 * indices.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

class TabHtmlViewListener implements ContainerListener {
    TabHtmlViewListener(CloseableTabbedPaneUI ui) {
        this.owner = ui;
    }

    public void componentAdded(ContainerEvent containerevent) {
        int[] flag = MibBrowserUtil.getFlags();
        JTabbedPane jtabbedpane = (JTabbedPane) containerevent.getContainer();
        Component component = containerevent.getChild();
        if (flag != null || !(component instanceof UIResource)) {
            int i = jtabbedpane.indexOfComponent(component);
            String s = jtabbedpane.getTitleAt(i);
            if (BasicHTML.isHTMLString(s)) {
                // With no vector yet, createHTMLVector rebuilds the whole vector instead of
                // inserting into it.
                if (flag != null || this.owner.htmlViews == null) {
                    this.owner.htmlViews = this.owner.createHTMLVector();
                } else {
                    View view = BasicHTML.createHTMLView(jtabbedpane, s);
                    this.owner.htmlViews.insertElementAt(view, i);
                }
            } else {
                // A null placeholder keeps each later tab's view at the same index as its tab.
                if (flag != null || this.owner.htmlViews != null) {
                    this.owner.htmlViews.insertElementAt(null, i);
                }
            }
        }
    }

    public void componentRemoved(ContainerEvent containerevent) {
        JTabbedPane jtabbedpane = (JTabbedPane) containerevent.getContainer();
        int[] flag = MibBrowserUtil.getFlags();
        Component component = containerevent.getChild();
        if (flag == null) {
            if (component instanceof UIResource) {
                return;
            }
            // The event does not carry the removed tab's index, so it is read from this client
            // property, and nothing is removed when the property is absent.
            Integer integer = (Integer) jtabbedpane.getClientProperty("__index_to_remove__");
            if (flag != null || integer != null) {
                int i = integer;
                if (flag != null || this.owner.htmlViews != null) {
                    if (flag != null || this.owner.htmlViews.size() >= i) {
                        this.owner.htmlViews.removeElementAt(i);
                    }
                }
            }
        }
    }

    final CloseableTabbedPaneUI owner;
}
