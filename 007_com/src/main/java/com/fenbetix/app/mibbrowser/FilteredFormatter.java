/*
 * Parses and shows values with the Format given at construction, and hands Swing a
 * DigitsOnlyFilter created once per formatter.
 */
package com.fenbetix.app.mibbrowser;

import java.text.Format;

import javax.swing.text.DocumentFilter;
import javax.swing.text.InternationalFormatter;

// Formatter that routes edits through its own document filter
class FilteredFormatter extends InternationalFormatter {
  private DocumentFilter filter = new DigitsOnlyFilter();
  final GraphDialog owner;

  FilteredFormatter(GraphDialog owner, Format format) {
    super(format);
    this.owner = owner;
  }

  @Override
  protected DocumentFilter getDocumentFilter() {
    // The same filter instance is returned on every call.
    return filter;
  }
}
