package com.bratavik.mainframe.util.validation;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Binds a field to a bean model: getModel gives the value model of a bean property for the
 * binding, and every change of the bean is validated, the result kept in the validation result
 * model the icon feedback shows.
 */
public class ComponentModel {
    private final PresentationModel _presentationModel;
    private final ValidationResultModel _validationResultModel = new DefaultValidationResultModel();

    public ComponentModel(Model bean, final ValidationCapableAdaptor validator) {
        _presentationModel = new PresentationModel(bean);
        bean.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                _validationResultModel.setResult(validator.validate());
            }
        });
    }

    public ValueModel getModel(String propertyName) {
        return _presentationModel.getModel(propertyName);
    }

    public ValidationResultModel getValidationResultModel() {
        return _validationResultModel;
    }
}
