/*
 * Provides a Swing text field whose document limits length, can upper-case input and can filter
 * keystrokes. Only when a StringFilter is given does it bind its text to a model and validate it
 * through that filter. Without one, the field is just the limited document: there is no binding,
 * no icon feedback, and getVerifyInfo stays null. With one, each validation stores the filter's
 * VerifyInfo, shows errors or warnings through the icon feedback component, and disables bound
 * components only on code 2.
 */
package com.bratavik.mainframe.util.validation;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.bratavik.mainframe.util.validation.filter.CharFilter;
import com.bratavik.mainframe.util.validation.filter.FieldFilter;
import com.bratavik.mainframe.util.validation.filter.FieldLimitDocument;
import com.bratavik.mainframe.util.validation.filter.StringFilter;
import com.bratavik.mainframe.util.validation.filter.VerifyInfo;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * 限定长度的输入框
 */
public final class RestrictedTextField
extends JTextField {

	//任意格式的校验类，可以增加/替换/修改/删除
	StringFilter stringFilter = null;
	//用于校验错误的时候置灰绑定的组建           
	private Vector boundComponents = new Vector();
	//图标反馈器
	private IconFeedbackComponent iconComponent;
	
	//验证信息的封装
	VerifyInfo verifyInfo;
    
	/** 
	 * 构造一个自定义长度(maxLength)的输入框
	 * 
	 * @param maxLength - 允许的最大位数
	 */        
	public RestrictedTextField(int maxLength) {
	    // Length limit only: no upper-casing, commit on focus loss, empty initial text and no
	    // filters, so there is no validation.
	    this(maxLength,false,false,"",null,null,null);
	}

	public RestrictedTextField(int maxLength,CharFilter charFilter,StringFilter stringFilter) {
	    // No upper-casing and empty initial text; validation happens only when stringFilter is
	    // non-null.
	    this(maxLength,false,false,"",charFilter,stringFilter,null);
	}
	/** 
	 * 构造一个自定义长度(maxLength)的输入框
	 * 
	 * @param maxLength(长度),all_upper_case(全输入大写or不变),only_English(仅限于英文输入),在分别的数值范围为{0-,0-2,0-1}
	 * immediate_valid(是否立马验证输入),field_default_text(输入框初始化时的内容),charFilter(输入框键盘事件的过滤规则),
	 * stringFilter(输入框案键完成时调用的过滤规则),bindjcom(绑定的组建)
	 */        
	public RestrictedTextField(int maxLength,boolean all_upper_case,boolean immediate_valid,String field_default_text,CharFilter charFilter,StringFilter stringFilter,JComponent bindjcom) {

		if( maxLength < 0 ){
			throw new IllegalArgumentException
				     ("The restricted length must be zero or plus. ");
		}
		
		// Stored before initField, which reads it to decide whether to bind and validate.
		this.stringFilter = stringFilter;
		
		if(bindjcom != null){
			boundComponents.add(bindjcom);
		}
		
	    initField(maxLength,all_upper_case,immediate_valid,charFilter,field_default_text);
	    // Set after initField so the text passes through the installed document and, when bound,
	    // reaches the model.
	    this.setText(field_default_text);
	}
    
    
	@Override
	public void setEnabled(boolean b){
		super.setEnabled(b);
		// iconComponent stays null when no StringFilter was given.
		if(iconComponent != null){
			iconComponent.updateFeedbackComponents(b);
		}
		if(!b){
			this.setToolTipText(null);
		}
	}
		
		
	/** 
	 * 返回图标反馈器
	 * 
	 * @return IconFeedbackComponent - 图标反馈器
	 */
	public JComponent getIconComponent(){
		// Without a StringFilter no feedback wrapper exists, so callers get the field itself and
		// can place the result in a layout either way.
		if(stringFilter == null){
			return this;
		}
		if(iconComponent == null){
			return this;
		}
		return iconComponent;
	}
	
	/** 
	 * 返回验证信息的封装
	 * 
	 * @return 验证信息的封装
	 */
	public VerifyInfo getVerifyInfo(){
		return this.verifyInfo;
	}
    
	/**
	 * 添加受数据验证影响的UI组建
	 * 
	 * @param bindings - 受数据验证影响的UI组建数组
	 */
	public void addBindingComponents(JComponent[] bindings){
		for(int i=0;i<bindings.length;i++){
			addBindingComponent(bindings[i]);
		}
	}
    
	/**
	 * 添加受数据验证影响的UI组建
	 * 
	 * @param bindjcom - 受数据验证影响的UI组建
	 */
	public void addBindingComponent(JComponent bindjcom){
		boundComponents.add(bindjcom);
	}
    
	/**
	 * 设置受数据验证影响的UI组建是否可用
	 * 
	 * @param b - 是否可用
	 */
	final void setBoundComponentsEnabled(boolean b){		
		for (Iterator it = boundComponents.iterator(); it.hasNext();) {
			((JComponent)it.next()).setEnabled(b);
		}		
	}
	
	
	private void initField( int maxLength,boolean all_upper_case,boolean immediate_valid,CharFilter charFilter,String text){
		RestrictedTextModel recordModel = 
			new RestrictedTextModel(text);
		ComponentModel componentModel = new ComponentModel(recordModel,
				new IntTextValidator(this,recordModel));
		
		FieldLimitDocument doc;
		// A non-null charFilter is wrapped in a FieldFilter given the same maxLength; otherwise
		// the document only limits length and case.
		if(charFilter != null){		
			doc = new FieldLimitDocument(maxLength,all_upper_case,new FieldFilter(
					maxLength,charFilter));
		} else {
			doc = new FieldLimitDocument(maxLength,all_upper_case);
		}
		
		// Without a StringFilter: install the document and stop, leaving the field unbound and
		// without a validator.
		if(stringFilter == null){
			this.setDocument(doc);
			return;
		}
		this.setDocument(doc);
		// Commit-on-focus-lost is the negation of immediate_valid, so true updates the model on
		// each edit.
		Bindings.bind(this, componentModel.getModel(
				"value"), !immediate_valid);
		ValidationComponentUtils.setMandatory(this, true);
		// Matches the "info:" property the validator reports under role "Text".
		ValidationComponentUtils.setMessageKey(this, "Text.info:");
		iconComponent = new IconFeedbackComponent(componentModel
				.getValidationResultModel(), this);
	}
	public static boolean breakAfterFirst;

	/**
	 * The bean a restricted field is bound to: its text as the property "value", as for the number
	 * field.
	 */
	public static class RestrictedTextModel extends PositiveNumberTextField.IntValueModel {
	    private static final long serialVersionUID = 1L;

	    public RestrictedTextModel(String value) {
	        super(value);
	    }
	}

	/**
	 * 验证规则
	 */
	static class IntTextValidator extends ValidationCapableAdaptor {

		/** The owner. */
		final RestrictedTextField owner;
		
		/**
		 * Instantiates a new restricted text field int text validator.
		 * 
		 * @param model the model
		 */
		public IntTextValidator(RestrictedTextField owner,Model model) {
			super(model);
			this.owner = owner;
		}

		@Override
		public ValidationResult validate() {
			PropertyValidationSupport support = new PropertyValidationSupport(
					model, "Text");
			// The model is the RestrictedTextModel created in initField, so this cast holds.
			String text = ((RestrictedTextModel) model).getValue();
			if (owner.stringFilter != null) {
				VerifyInfo info = owner.stringFilter.verifyString(text);
				// Each result replaces verifyInfo, so getVerifyInfo returns null whenever the
				// filter returned null.
				owner.verifyInfo = info;
			
				// A null result or code 0 is valid. Code 2 is an error that disables bound
				// components; any other code becomes a warning and leaves them enabled.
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
}
