// Stand-in for org.netbeans.core.NbSheet of the NetBeans core module (no Maven artifact of that
// old module): the IDE's global properties window, a TopComponent showing a property sheet.
package org.netbeans.core;

import java.awt.BorderLayout;
import java.beans.FeatureDescriptor;

import org.openide.explorer.propertysheet.PropertySheet;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

/** The properties window: its only child, component 0, is the property sheet of the nodes. */
public final class NbSheet extends TopComponent {
    private static final long serialVersionUID = 1L;

    private static NbSheet sharedSheet;

    private final SelectionSheet propertySheet = new SelectionSheet();

    private NbSheet() {
        setLayout(new BorderLayout());
        add(propertySheet, BorderLayout.CENTER);
        setName("Properties");
    }

    /** The shared properties window, created on first use. */
    public static synchronized NbSheet getDefault() {
        if (sharedSheet == null) {
            sharedSheet = new NbSheet();
        }
        return sharedSheet;
    }

    /** The shared properties window. */
    public static NbSheet findDefault() {
        return getDefault();
    }

    /** Shows the properties of the nodes; an empty array clears the sheet. */
    public void setNodes(Node[] nodes) {
        Node[] shown = nodes == null ? new Node[0] : nodes;
        propertySheet.setNodes(shown);
        setActivatedNodes(shown);
    }

    /** Name of the property selected in the sheet, or null when none is. */
    public String getSelectedPropertyName() {
        FeatureDescriptor selection = propertySheet.selection();
        return selection == null ? null : selection.getName();
    }

    /** A property sheet that tells which property is selected. */
    private static final class SelectionSheet extends PropertySheet {
        private static final long serialVersionUID = 1L;

        FeatureDescriptor selection() {
            return getSelection();
        }
    }
}
