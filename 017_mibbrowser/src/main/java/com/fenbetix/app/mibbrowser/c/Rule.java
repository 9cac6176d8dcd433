/*
 * A named, serializable trap-handling rule: a j condition set decides whether a trap matches, and
 * an Actions object says what to do with it. isConditionMet and performAction take the same lk
 * wrapper, and nothing here links them, so the caller must check the condition before performing.
 * Severity is stored as 5, 10 or 20 and mapped to and from "Low", "Medium" and "High". The id is
 * what k.removeRuleByIDArray receives and what SaveRuleAction carries over when a rule is edited.
 */
package com.fenbetix.app.mibbrowser.c;

import com.fenbetix.app.mibbrowser.lk;

import java.io.Serializable;

public class Rule
   implements Serializable
{

   public static final String LOW = "Low";
   public static final String MEDIUM = "Medium";
   public static final String HIGH = "High";
   public static final int LOW_INT = 5;
   public static final int MEDIUM_INT = 10;
   public static final int HIGH_INT = 20;
   private String _name;
   private String _description;
   private j _conditions;
   private int _severity;
   private Actions _actions;
   private int _id;
   /**
    * Read by many methods of this package into a local b; while it is false, its default, the
    * normal branches run.
    */
   public static boolean flag;



   public String toString()
   {
      return _name;
   }

   public String toString2()
   {
      return "ID:" + _id + "; Name:" + _name + "; severity:" + _severity +"; conditions:"+_conditions+"; actions:"+_actions;
   }

   public String getName()
   {
      return _name;
   }

   public void setName(String name)
   {
      _name = name;
   }

   public String getDescription()
   {
      return _description;
   }

   public void setDescription(String desc)
   {
      _description = desc;
   }

   public j getConditions()
   {
      return _conditions;
   }

   public void setConditions(j cond)
   {
      _conditions = cond;
   }

   public int getSeverity()
   {
      return _severity;
   }

   /**
    * Any value other than 5, 10 or 20 reads as Low, e.g. 0 on a rule whose severity was never set.
    */
   public String getSeverityString()
   {
      boolean b = flag;
      if (!b)
         if (_severity == LOW_INT)
            return LOW;
      if (!b)
         if (_severity == MEDIUM_INT)
            return MEDIUM;
      if (_severity == HIGH_INT)
         return HIGH;
      else 
      return LOW;
   }
   
   public static String getSeverityString(int severity)
   {
      boolean b = flag;
      if (!b)
        if (severity == LOW_INT)
           return LOW;
      if (!b)
        if (severity == MEDIUM_INT)
           return MEDIUM;
      if (severity == HIGH_INT)
         return HIGH;
      else
         return LOW;
   }

   public void setSeverity(int severity)
   {
      _severity = severity;
   }

   /**
    * Names are matched exactly, including case; an unknown string such as "high" leaves the
    * current severity unchanged.
    */
   public void setSeverity(String sev)
   {
      boolean b = flag;
      if (!b)
         if (LOW.equals(sev))
         {
            _severity = LOW_INT;
            if (!b)
               return;
         }
      if (!b)
         if (MEDIUM.equals(sev))
         {
            _severity = MEDIUM_INT;
            if (!b)
               return;
         }
      if (HIGH.equals(sev))
         _severity = HIGH_INT;
   }

   public Actions getActions()
   {
      return _actions;
   }

   public void setActions(Actions actions)
   {
      _actions = actions;
   }

   public int getId()
   {
      return _id;
   }

   public void setId(int id)
   {
      _id = id;
   }

   /**
    * Requires conditions to have been set; with _conditions null this throws NullPointerException.
    */
   public boolean isConditionMet(lk trap)
   {
      return _conditions.isMet(trap);
   }

   /**
    * Returns false without acting when no Actions are set; otherwise it returns Actions.perform's
    * result, which is true only for an ignore rule.
    */
   public boolean performAction(lk trap)
   {
      Actions action = _actions;
      if (!flag)
         if (action == null)
            return false;
      return _actions.perform(trap);
   }
}
