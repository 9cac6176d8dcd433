package com.bratavik.mainframe.util.validation;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

/**
 * 验证规则
 */
class PositiveNumberTextField$IntTextValidator extends ValidationCapableAdaptor {

	/** The owner. */
	final PositiveNumberTextField owner;
	
	/**
	 * Instantiates a new positive number text field int text validator.
	 * 
	 * @param model the model
	 */
	public PositiveNumberTextField$IntTextValidator(PositiveNumberTextField owner,Model model) {
		super(model);
		this.owner = owner;
	}

	@Override
	public ValidationResult validate() {
		PropertyValidationSupport support = new PropertyValidationSupport(
				model, "Text");
		String text = ((PositiveNumberTextField$IntValueModel) model).getValue();
		// Blank means null or only whitespace. It is an error unless nullValid is set; if
		// nullValid is set, blank clears the info with code 0.
		if (owner.nullValid == false && (text == null || text.trim().length() == 0)) {
		    String errMsg = (String)owner.messages.get(PositiveNumberTextField.KEY_EMPTY);
		    // Every branch sets the info text, the code (2 for error, 0 for success) and the
		    // enabled state of the bound components.
		    owner.verifyInfo.setInfo(errMsg);
		    owner.verifyInfo.setInfoCode(2);
			support.addError("message:", errMsg);
			
			owner.setBoundComponentsEnabled(false);
			
		} else if(text == null || text.trim().length() == 0){
			
				owner.setBoundComponentsEnabled(true);
				owner.verifyInfo.setInfo("");
				owner.verifyInfo.setInfoCode(0);
				
		} else {
			//判断输入是否有错
			try{
				// Parsing is to int. Text outside the int range, e.g. "2147483648", lands in the
				// catch below as "not an integer" even when the long bounds would allow it.
				int err = Integer.parseInt(text);
				
				// A bound of 0 counts as absent. This branch checks only the upper bound, the next
				// only the lower, the third both, and with both 0 any int passes.
				if( owner.minValue == 0 && owner.maxValue != 0 ){
					if( err > owner.maxValue ){
						String errMsg = (String)owner.messages.get(PositiveNumberTextField.KEY_MORE);
						owner.verifyInfo.setInfo(errMsg);		
						owner.verifyInfo.setInfoCode(2);
						
						support.addError("message:",errMsg);
						owner.setBoundComponentsEnabled(false);
					} else {
						owner.verifyInfo.setInfo("");	
						owner.verifyInfo.setInfoCode(0);
						
						owner.setBoundComponentsEnabled(true);
					}
				} else if( owner.maxValue == 0 && owner.minValue != 0 ){
					if( err < owner.minValue ){
						String errMsg = (String)owner.messages.get(PositiveNumberTextField.KEY_LESS);
						owner.verifyInfo.setInfo(errMsg);		
						owner.verifyInfo.setInfoCode(2);
						
						support.addError("message:",errMsg);
						owner.setBoundComponentsEnabled(false);
					} else {
						owner.verifyInfo.setInfo("");	
						owner.verifyInfo.setInfoCode(0);
						
						owner.setBoundComponentsEnabled(true);
					}
				} else if( owner.maxValue != 0 && owner.minValue != 0 ){
					if( err < owner.minValue || err > owner.maxValue ){
						String errMsg = (String)owner.messages.get(PositiveNumberTextField.KEY_VALUE_MID);
						owner.verifyInfo.setInfo(errMsg);		
						owner.verifyInfo.setInfoCode(2);
						
						support.addError("message:",errMsg);
						owner.setBoundComponentsEnabled(false);
					} else {
						owner.verifyInfo.setInfo("");	
						owner.verifyInfo.setInfoCode(0);
						
						owner.setBoundComponentsEnabled(true);
					}
				} else {
					owner.verifyInfo.setInfo("");	
					owner.verifyInfo.setInfoCode(0);
					
					owner.setBoundComponentsEnabled(true);
				}
				
			} catch(Exception e){
				// Any parse failure gets this fixed text instead of a text from the messages map.
				String errMsg = "text must be a integer";
				owner.verifyInfo.setInfo(errMsg);		
				owner.verifyInfo.setInfoCode(2);
				
				support.addError("message:",errMsg);
				owner.setBoundComponentsEnabled(false);
			}
		}
		return support.getResult();
	}
}
