/*
 * Formatter for text fields that parses and shows values through the given Format, while every
 * edit to the field's text passes through a DigitsOnlyFilter.
 */
package com.fenbetix.app.mibbrowser;

import java.text.Format;

import javax.swing.text.DocumentFilter;
import javax.swing.text.InternationalFormatter;

class FilteredFormatter extends InternationalFormatter {
		private DocumentFilter documentFilter = new DigitsOnlyFilter();
        final ChartPanel2 owner;

		FilteredFormatter(ChartPanel2 owner, Format format) {
			super(format);
			this.owner = owner;            
		}

		@Override
		protected DocumentFilter getDocumentFilter() {
			return documentFilter;
		}
	}
