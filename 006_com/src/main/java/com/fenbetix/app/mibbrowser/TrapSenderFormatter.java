/*
 * Formatter over the given Format whose edits pass through a DigitsOnlyFilter. Because
 * getDocumentFilter returns that filter, InternationalFormatter installs it on the field's
 * document.
 */
package com.fenbetix.app.mibbrowser;

import java.text.Format;

import javax.swing.text.DocumentFilter;
import javax.swing.text.InternationalFormatter;

class TrapSenderFormatter extends InternationalFormatter {
    private DocumentFilter filter;
    private final NodeSelectionContext context;

    TrapSenderFormatter(NodeSelectionContext context, Format format) {
        super(format);
        this.context = context;
        filter = new DigitsOnlyFilter();
    }

    protected DocumentFilter getDocumentFilter() {
        return filter;
    }
}
