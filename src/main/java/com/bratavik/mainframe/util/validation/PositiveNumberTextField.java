/*
 * Provides a Swing text field for non-negative whole numbers, checked against a lower and an upper
 * bound, where a bound of 0 leaves that side unchecked. The constructor checks the bounds and
 * builds the message texts. bindModel then installs a length-limited document, binds the text to
 * an IntValueModel validated by IntTextValidator, and wraps the field in an icon feedback
 * component. Each validation writes its outcome into the shared VerifyInfo (code 0 valid, 2 error)
 * and enables or disables every bound component to match.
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
import com.bratavik.mainframe.util.validation.filter.VerifyInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * 正整数限定的输入框
 */
public final class PositiveNumberTextField
extends JTextField {
		
	/**
	 * Keys into messages; calling setMessage with one of them replaces the text the validator
	 * shows for the range, empty, too-large and too-small cases.
	 */
	public final static String KEY_VALUE_MID = "value_mid";
	public final static String KEY_EMPTY = "empty";
	public final static String KEY_MORE = "more";
	public final static String KEY_LESS = "less";

	//正整数上限
	long maxValue = 0;

	//正整数下限
	long minValue = 0;

	//用于校验错误的时候置灰绑定的组建           
	private Vector boundComponents = new Vector();

	//消息
	Map messages = new HashMap();

	//图标反馈器
	private JComponent iconComponent;

	//是否允许为空
	boolean nullValid = false;
	
	//验证信息的封装
	VerifyInfo verifyInfo = new VerifyInfo();
	/** 
	 * 构造一个范围为[0，maxValue]的正整数输入框
	 * 
	 * @param maxValue - 正整数上限
	 */        
	public PositiveNumberTextField(long maxValue) {
	    // Range [0, maxValue], initial text "0", no bound components; through the chained
	    // constructors, empty text is invalid and the text commits when the field loses focus.
	    this(0,maxValue,0,null);
	}
   
	public PositiveNumberTextField(long minValue, long maxValue,
	            int initialValue, JComponent[] bindings){
		// Chains with nullValid and immediate both false.
		this(minValue,maxValue,initialValue, false,false,bindings);
	}
	/** 
	 * 构造一个自定义范围的正整数输入框
	 * 
	 * @param minValue - 正整数下限
	 * @param maxValue - 正整数上限
	 * @param nullValid - 是否允许为空
	 * @param bindings - 受数据验证影响的UI组建
	 */ 
	public PositiveNumberTextField(long minValue, long maxValue,
            int initialValue,boolean nullValid,boolean immediate,JComponent[] bindings) {

		this.nullValid = nullValid;
		// Both bounds must be non-negative. A maxValue of 0 lifts the upper limit, so any minValue
		// passes the next check; otherwise minValue must be strictly below maxValue, so (5, 5)
		// throws.
		if( minValue < 0 || maxValue < 0){
			throw new IllegalArgumentException
				     ("The restricted value must be zero or plus. ");
		}
		if(minValue >= maxValue && maxValue != 0 ){
			throw new IllegalArgumentException
				     ("The minimum value must be less than or equal to the maximum value.");
		}
		
		this.minValue = minValue ;
		this.maxValue = maxValue ;
		
		if(bindings != null){
			boundComponents.addAll(Arrays.asList(bindings));
		}
		// Runs after the bounds are stored because its texts embed them.
		initMessages();
	    bindModel(immediate,Integer.toString(initialValue));
	    // Set after bindModel so the text goes into the installed FieldLimitDocument and, through
	    // the binding, into the model.
	    this.setText(Integer.toString(initialValue));
	    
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
	 * 设置自定义正整数下限
	 * 
	 * @param minValue - 正整数下限
	 * @exception IllegalArgumentException 非法的自定义正整数下限
	 */        
	public void setMinValue(int minValue) {
		if( minValue < 0 ){
			throw new IllegalArgumentException
				     ("The restricted value must be zero or plus. ");
		}
		// Equal bounds are accepted here, and with maxValue 0 any non-negative minimum is taken;
		// the message texts keep the bounds they were built with.
		if(minValue <= maxValue || maxValue == 0 ){
			this.minValue = minValue ;
		}else{
			throw new IllegalArgumentException
			     ("The minimum value must be less than or equal to the maximum value.");
		}
	}
    
	/** 
	 * 设置自定义正整数上限
	 * 
	 * @param maxValue - 正整数上限
	 * @exception IllegalArgumentException 非法的自定义正整数上限
	 */        
	public void setMaxValue(int maxValue) {
		if( maxValue < 0 ){
			throw new IllegalArgumentException
				     ("The restricted value must be zero or plus. ");
		}
		// A maxValue of 0 is always taken and removes the upper check; any other value must be at
		// least minValue.
		if(maxValue >= minValue || maxValue == 0 ){
			this.maxValue = maxValue ;
		}else{
			throw new IllegalArgumentException
			     ("The maximum value must be more than or equal to the minimum value.");
		}
	}
    
	/** 
	 * 是否允许为空
	 * 
	 * @param b true or false
	 */        
	public void nullIsValid(boolean b){
		// Read on the next validation: true lets null or blank text pass with code 0.
		this.nullValid = b;
	}
    
	/** 
	 * 设置消息体
	 * 
	 * @param key - 消息体的key
	 * @param value - 消息内容
	 */        
	public void setMessage(String key,String value){
		messages.put(key,value);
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
	 * 返回图标反馈器
	 * 
	 * @return IconFeedbackComponent - 图标反馈器
	 */
	public JComponent getIconComponent(){
		return iconComponent;
	}
	// 加载消息体 /////////

	private void initMessages(){
		// Built from the bounds as they are now, so min 10 and max 500 give "value must be in [10,
		// 500]"; the setters do not rebuild these texts.
		messages.put(KEY_VALUE_MID,"value must be in ["+minValue+", "+maxValue+"]");
		messages.put(KEY_EMPTY,"value is mandatory");
		messages.put(KEY_MORE,"value should be less then "+maxValue);
		messages.put(KEY_LESS,"value should be more then "+minValue);
	}
	private void bindModel( boolean isimmediate,String value) {
	
		IntValueModel recordModel = new IntValueModel(value);
		
		ComponentModel componentModel = new ComponentModel(recordModel,
				new IntTextValidator(this,recordModel));
		int i = 0;
		if(maxValue != 0){
			// The length limit is the digit count of maxValue, so 500 gives 3; with no upper
			// bound, 0 is passed.
			i = (maxValue+"").length();
		}
		FieldLimitDocument doc = new FieldLimitDocument(i,new FieldFilter(new CharFilter() {
			// Maps each typed character to a code for FieldFilter: 0 for a comma, 1 for a plus
			// sign, 2 for any other character.
			public char filter(char c) {
				if(',' == c){
					return 0;
				} else if('+' == c){
					return 1;
				} else{
					return 2;
				}
			}}));
		
		this.setDocument(doc);
		// The third argument is the JGoodies commit-on-focus-lost flag. With immediate false the
		// model updates only when focus leaves the field; with true it updates on each edit.
		Bindings.bind(this, componentModel.getModel(
				"value"), !isimmediate);
		ValidationComponentUtils.setMandatory(this, true);
		// Matches the key of the messages the validator adds (role "Text" plus property
		// "message:"), so the icon feedback ties them to this field.
		ValidationComponentUtils.setMessageKey(this, "Text.message:");
		iconComponent = new IconFeedbackComponent(componentModel
				.getValidationResultModel(), this);
	}

	// 在验证的错误的时候置灰其他组建 /////////
	final void setBoundComponentsEnabled(boolean b){
		// Runs on every validation, so each bound component's enabled state follows the latest
		// result.
		for (Iterator it = boundComponents.iterator(); it.hasNext();) {
			((JComponent)it.next()).setEnabled(b);
		}
	}

	/**
	 * The bean a validated field is bound to: its text as the property "value".
	 */
	public static class IntValueModel extends Model {
	    private static final long serialVersionUID = 1L;

	    private String value;

	    public IntValueModel(String value) {
	        this.value = value;
	    }

	    public String getValue() {
	        return value;
	    }

	    public void setValue(String value) {
	        String old = this.value;
	        this.value = value;
	        // Fires a "value" change carrying old and new text, so listeners on that property see
	        // each edit.
	        firePropertyChange("value", old, value);
	    }
	}

	/**
	 * 验证规则
	 */
	static class IntTextValidator extends ValidationCapableAdaptor {

		/** The owner. */
		final PositiveNumberTextField owner;
	
		/**
		 * Instantiates a new positive number text field int text validator.
		 * 
		 * @param model the model
		 */
		public IntTextValidator(PositiveNumberTextField owner,Model model) {
			super(model);
			this.owner = owner;
		}

		@Override
		public ValidationResult validate() {
			PropertyValidationSupport support = new PropertyValidationSupport(
					model, "Text");
			String text = ((IntValueModel) model).getValue();
			// Blank means null or only whitespace. When empty input is not allowed this is an
			// error with the KEY_EMPTY text, and bound components are disabled.
			if (owner.nullValid == false && (text == null || text.trim().length() == 0)) {
			    String errMsg = (String)owner.messages.get(PositiveNumberTextField.KEY_EMPTY);
			    owner.verifyInfo.setInfo(errMsg);
			    owner.verifyInfo.setInfoCode(2);
				support.addError("message:", errMsg);
			
				owner.setBoundComponentsEnabled(false);
			
			} else if(text == null || text.trim().length() == 0){
			
					// Blank text with nullValid true clears the info and re-enables bound
					// components.
					owner.setBoundComponentsEnabled(true);
					owner.verifyInfo.setInfo("");
					owner.verifyInfo.setInfoCode(0);
				
			} else {
				//判断输入是否有错
				try{
					// Integer.parseInt accepts an optional sign and no separators. Any other text,
					// or a number outside the int range, throws and ends in the catch below.
					int err = Integer.parseInt(text);
				
					// The branch depends on which bounds are non-zero. With min 0 and max 99,
					// "150" gives KEY_MORE; with min 10 and max 0, "7" gives KEY_LESS.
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
						// Both bounds set: with min 10 and max 500, both "600" and "3" fail with
						// the KEY_VALUE_MID text.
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
						// Both bounds 0: any int passes here, including a negative one such as
						// "-5".
						owner.verifyInfo.setInfo("");	
						owner.verifyInfo.setInfoCode(0);
					
						owner.setBoundComponentsEnabled(true);
					}
				
				} catch(Exception e){
					// A fixed text, not taken from messages, so setMessage cannot change it.
					String errMsg = "text must be a integer";
					owner.verifyInfo.setInfo(errMsg);		
					owner.verifyInfo.setInfoCode(2);
				
					support.addError("message:",errMsg);
					owner.setBoundComponentsEnabled(false);
				}
			}
			// An empty result when no error was added.
			return support.getResult();
		}
	}
}
