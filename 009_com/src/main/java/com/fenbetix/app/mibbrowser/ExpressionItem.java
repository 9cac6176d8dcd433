/*
 * Wraps a name, an index and a MibExpression as an OctetString value that reports type code 241
 * and the type string "Expression"; the constructor leaves the inherited octet content to
 * OctetString's no-argument constructor.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.OctetString;

public class ExpressionItem extends OctetString{
	String _name;
	String _index;
	MibExpression _expression;
	public ExpressionItem(String name, String index, MibExpression exp){
		_name = name;
		_index = index;
		_expression = exp;
	}
	@Override
	public int getType(){
		return 241;
	}
	public String getIndex(){
		return _index;
	}
	public String getName(){
		return _name;
	}
	@Override
    public String getTypeString(){
		return "Expression"; 
	}
	
	public MibExpression getExpression(){
		return _expression;
	}
}
