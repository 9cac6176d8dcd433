/*
 * Formatter over the given Format whose edits pass through a DigitsOnlyFilter.
 * InternationalFormatter installs that filter on the graph pane's field through getDocumentFilter.
 */
package com.fenbetix.app.mibbrowser;

import java.text.Format;

import javax.swing.text.DocumentFilter;
import javax.swing.text.InternationalFormatter;

class SuffixFormatter extends InternationalFormatter {
    private DocumentFilter filter;
    private final GraphPane pane;

    SuffixFormatter(GraphPane pane, Format format) {
        super(format);
        this.pane = pane;
        filter = new DigitsOnlyFilter();
    }

    protected DocumentFilter getDocumentFilter() {
        return filter;
    }
}
