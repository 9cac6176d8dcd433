package com.bratavik.mainframe.util.validation;

/**
 * The bean a restricted field is bound to: its text as the property "value", as for the number
 * field.
 */
public class RestrictedTextField$RestrictedTextModel extends PositiveNumberTextField$IntValueModel {
    private static final long serialVersionUID = 1L;

    public RestrictedTextField$RestrictedTextModel(String value) {
        super(value);
    }
}
