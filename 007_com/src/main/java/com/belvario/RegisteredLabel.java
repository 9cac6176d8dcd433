package com.belvario;

import javax.swing.JLabel;

/**
 * A label that hands itself to its owning panel when created.
 *
 */
@SuppressWarnings("serial")
class RegisteredLabel extends JLabel {

    /**
     * The constructor for this class.
     *
     * @param panel The panel to which this label belongs.
     * @param str The text for the label.
     */
    public RegisteredLabel(final TableHeaderBar panel, final String str) {

        super(str);
        owner = panel;

        // Styling is applied during construction, so every label made for a panel starts in that
        // panel's header style.
        TableHeaderBar.applyHeaderStyle( owner, this);
    }

    // properties
    private final TableHeaderBar owner;
}
