/*
 * Holds one trap rule: name, description, severity, the Conditions to match, the RuleActions to
 * run, and the ID assigned by storage. Severity is kept as an int (5, 10 or 20) and converted to
 * and from the names "Low", "Medium" and "High" shown in the UI. isConditionMet and performAction
 * delegate to the Conditions and RuleActions objects. toString returns only the name, so list
 * components show rule names.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapEntry;

import java.io.Serializable;

public class Rule implements Serializable {
   public static final String LOW = "Low";
   public static final String MEDIUM = "Medium";
   public static final String HIGH = "High";
   public static final int LOW_INT = 5;
   public static final int MEDIUM_INT = 10;
   public static final int HIGH_INT = 20;
   private String name;
   private String description;
   private Conditions conditions;
   private int severity;
   private RuleActions actions;
   private int ruleId;
   /**
    * A public static flag read at the start of several methods in this package; the checks
    * described in these comments run while it is false.
    */
   public static boolean skipChecks = false;

   @Override
   public String toString() {
      return this.name;
   }

   /**
    * Gives a one-line dump for debug logging, for example "ID:3; Name:disk; severity:10;
    * conditions:...; actions:...".
    */
   public String toString2() {
      return "ID:" + this.ruleId + "; Name:" + this.name + "; severity:" + this.severity + "; conditions:" + this.conditions + "; actions:" + this.actions;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public Conditions getConditions() {
      return this.conditions;
   }

   public void setConditions(Conditions conditions) {
      this.conditions = conditions;
   }

   public int getSeverity() {
      return this.severity;
   }

   /**
    * Maps 5, 10 and 20 to their names. Any other value, including an unset 0, reads as "Low".
    */
   public String getSeverityString() {
      boolean skip = skipChecks;
      int current = this.severity;
      int expected = 5;
      if(!skip) {
         if(current == expected) {
            return "Low";
         }

         current = this.severity;
         expected = 10;
      }

      if(!skip) {
         if(current == expected) {
            return "Medium";
         }

         current = this.severity;
         expected = 20;
      }

      return current == expected?"High":"Low";
   }

   public void setSeverity(int severity) {
      this.severity = severity;
   }

   /**
    * An unknown name, including null, leaves the current severity unchanged. equals is called on
    * the literal, so null never throws.
    */
   public void setSeverity(String severityName) {
      boolean skip = skipChecks;
      boolean matches = "Low".equals(severityName);
      if(!skip) {
         if(matches) {
            this.severity = 5;
            if(!skip) {
               return;
            }
         }

         matches = "Medium".equals(severityName);
      }

      if(!skip) {
         if(matches) {
            this.severity = 10;
            if(!skip) {
               return;
            }
         }

         matches = "High".equals(severityName);
      }

      if(matches) {
         this.severity = 20;
      }

   }

   public RuleActions getActions() {
      return this.actions;
   }

   public void setActions(RuleActions actions) {
      this.actions = actions;
   }

   public int getId() {
      return this.ruleId;
   }

   public void setId(int id) {
      this.ruleId = id;
   }

   /**
    * Requires conditions to be set; a null field throws NullPointerException.
    */
   public boolean isConditionMet(TrapEntry entry) {
      return this.conditions.isMet(entry);
   }

   /**
    * A rule without actions reports false; otherwise the result is whatever RuleActions.perform
    * returns.
    */
   public boolean performAction(TrapEntry entry) {
      boolean skip = skipChecks;
      RuleActions current = this.actions;
      if(!skip) {
         if(current == null) {
            return false;
         }

         current = this.actions;
      }

      return current.perform(entry);
   }
}
