package com.bratavik.mainframe.util.validation;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.bratavik.mainframe.util.validation.filter.VerifyInfo;

/**
 * 验证规则
 */
class RestrictedTextField$IntTextValidator extends ValidationCapableAdaptor {

	/** The owner. */
	final RestrictedTextField owner;
		
	/**
	 * Instantiates a new restricted text field int text validator.
	 * 
	 * @param model the model
	 */
	public RestrictedTextField$IntTextValidator(RestrictedTextField owner,Model model) {
		super(model);
		this.owner = owner;
	}

	@Override
	public ValidationResult validate() {
		PropertyValidationSupport support = new PropertyValidationSupport(
				model, "Text");
		String text = ((RestrictedTextField$RestrictedTextModel) model).getValue();
		// A null result or code 0 enables the bound components. Code 2 is an error and disables
		// them. Any other code shows as a warning and keeps them enabled.
		if (owner.stringFilter != null) {
			VerifyInfo info = owner.stringFilter.verifyString(text);
			// The filter's result replaces owner.verifyInfo on every run, even when it is null.
			owner.verifyInfo = info;
			
			if(info == null || info.getInfoCode() == 0){
				owner.setBoundComponentsEnabled(true);
			} else {
				if(info.getInfoCode() == 2){
					support.addError("info:",info.getInfo());
					owner.setBoundComponentsEnabled(false);
				} else {
					support.addWarning("info:", info.getInfo());
					owner.setBoundComponentsEnabled(true);
				}
			}
		}
		return support.getResult();
	}
}
