/*
 * InternationalFormatter for the given Format whose document filter is a DigitsOnlyFilter. The
 * filter is created once per formatter and returned by every getDocumentFilter call.
 */
package com.fenbetix.app.mibbrowser;

import java.text.Format;

import javax.swing.text.DocumentFilter;
import javax.swing.text.InternationalFormatter;

class FilteredFormatter2 extends InternationalFormatter {
  final FormatterPanel owner;
  private DocumentFilter documentFilter = new DigitsOnlyFilter();

  FilteredFormatter2(final FormatterPanel formatterPanel, final Format format) {
    super(format);
    this.owner = formatterPanel;
  }

  @Override
  protected DocumentFilter getDocumentFilter() {
    return this.documentFilter;
  }
}
