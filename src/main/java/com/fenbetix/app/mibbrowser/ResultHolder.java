/*
 * Serializable holder that pairs a result value with an error message.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class ResultHolder implements Serializable
{
   public ResultHolder()
   {
      _errorMessage = "";
   }

   /**
    * This constructor leaves the message at the field's default empty string.
    */
   public ResultHolder(Serializable value)
   {
      _value = value;
   }

   public ResultHolder(Serializable value, String errorMessage)
   {
      _value = value;
      _errorMessage = errorMessage;
   }

   /**
    * The value is stored as Serializable but handed out as Object.
    */
   public Object getValue()
   {
      return _value;
   }

   public void setValue(Serializable value)
   {
      _value = value;
   }

   public String getErrorMessage()
   {
      return _errorMessage;
   }
	   
   public void setErrorMessage(String value)
   {
      _errorMessage = value;
   }
   
   /**
    * Starts empty rather than null; only setErrorMessage or the two-argument constructor can set
    * it to null.
    */
   private String _errorMessage = "";
   private Serializable _value;
   
}
