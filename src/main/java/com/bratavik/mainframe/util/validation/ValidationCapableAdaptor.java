package com.bratavik.mainframe.util.validation;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;

/**
 * The validation rule of a field: checks the field's bean model (model) and gives the messages
 * to show. ComponentModel runs it whenever the model changes.
 */
public abstract class ValidationCapableAdaptor {
    protected final Model model;

    public ValidationCapableAdaptor(Model model) {
        this.model = model;
    }

    public abstract ValidationResult validate();
}
