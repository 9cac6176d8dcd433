/*
 * OctetString that carries a named expression, its index string and its ExpressionEntry, and
 * reports type code 241 and type string "Expression" so callers can tell it from ordinary values.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.OctetString;

public class OidExpressionNode extends OctetString {
   String _name;
   String _index;
   ExpressionEntry _expression;

   public OidExpressionNode(String name, String index, ExpressionEntry expr) {
      this._name = name;
      this._index = index;
      this._expression = expr;
   }

   @Override
   public int getType() {
      return 241;
   }

   public String getIndex() {
      return this._index;
   }

   public String getName() {
      return this._name;
   }

   @Override
   public String getTypeString() {
      return "Expression";
   }

   public ExpressionEntry getExpression() {
      return this._expression;
   }
}
