/*
 * Builds text fields from static methods. createLimitField installs a FieldLimitDocument with a
 * maximum length, optional upper-casing and an optional key filter. createIntegerField returns a
 * formatted field that takes only whole numbers from 0 up to a maximum. The shorter overloads fill
 * in maxLength 0, no upper-casing and no filter.
 */
package com.bratavik.mainframe.util.validation;

import com.bratavik.mainframe.util.validation.filter.CharFilter;
import com.bratavik.mainframe.util.validation.filter.FieldFilter;
import com.bratavik.mainframe.util.validation.filter.FieldLimitDocument;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

/**
 * 工厂类
 */
public class TextFieldFactory {

	private TextFieldFactory() {
		// noop
	}

	// //////////////////////////////////////////////////

	public static JTextField createLimitField() {
		return createLimitField(0);
	}

	public static JTextField createLimitField(int maxLength) {
		return createLimitField(maxLength,false, null);
	}

	public static JTextField createLimitField(boolean all_upper_case) {
		return createLimitField(0,all_upper_case ,null);
	}

	public static JTextField createLimitField(CharFilter charFilter) {
		return createLimitField(0,false,charFilter);
	}

	public static JTextField createLimitField(int maxLength, boolean all_upper_case) {
		return createLimitField(maxLength,all_upper_case, null);
	}

	public static JTextField createLimitField(boolean all_upper_case, CharFilter charFilter) {
		return createLimitField(0, all_upper_case, charFilter);
	}

	public static JTextField createLimitField(int maxLength, CharFilter charFilter) {
		return createLimitField(maxLength,false,charFilter);
	}

	/**
	 * Negative lengths are rejected; the FieldFilter receives the same maxLength as the document.
	 */
	public static JTextField createLimitField(int maxLength, boolean all_upper_case, CharFilter charFilter) {
		// 指定最大输入长度
		if( maxLength < 0 ){
			throw new IllegalArgumentException
				     ("The restricted length must be zero or plus. ");
		}
		JTextField field = new JTextField();
		if(charFilter != null) {
			field.setDocument(new FieldLimitDocument(maxLength,all_upper_case,
					new FieldFilter(maxLength, charFilter)));
		} else {
			field.setDocument(new FieldLimitDocument(maxLength,all_upper_case));
		}
		
		return field;

	}

	// / here below all int==========
	public static JFormattedTextField createIntegerField() {
		// A max of 0 leaves the field without an upper limit.
		return createIntegerField(0);
	}

	public static JFormattedTextField createIntegerField(int max) {
		// 指定最大输入值
		if( max < 0 ){
			throw new IllegalArgumentException
				     ("The restricted length must be zero or plus. ");
		}
		// Only the formatted field is returned; the RestrictedIntField holder is not kept.
		return new RestrictedIntField(max).getRestrictedIntField();
	}

	/**
	 * An integer field that takes whole numbers from 0 to max (0: no upper limit) and nothing else.
	 */
	public static class RestrictedIntField {
	    private final JFormattedTextField field;

	    public RestrictedIntField(int max) {
	        NumberFormat format = NumberFormat.getIntegerInstance();
	        // Grouping off, so numbers display and parse as "1234" without separators.
	        format.setGroupingUsed(false);
	        NumberFormatter formatter = new NumberFormatter(format);
	        // Values are Integers; the minimum 0 always applies, and a maximum only when max is
	        // positive, so max 100 rejects 101.
	        formatter.setValueClass(Integer.class);
	        formatter.setMinimum(Integer.valueOf(0));
	        if (max > 0) {
	            formatter.setMaximum(Integer.valueOf(max));
	        }
	        // Edits that would make the text invalid are refused as they are typed, not at commit.
	        formatter.setAllowsInvalid(false);
	        field = new JFormattedTextField(formatter);
	    }

	    public JFormattedTextField getRestrictedIntField() {
	        return field;
	    }
	}
}
