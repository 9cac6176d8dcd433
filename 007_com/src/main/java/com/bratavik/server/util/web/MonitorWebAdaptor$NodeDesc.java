/*
 * Wraps one element of the monitor XML as a tree node for the web descriptor. It keeps the
 * element's name and value attributes, its opening tag and a matching closing tag. Child nodes are
 * held in a TreeSet ordered by the value text.
 */
package com.bratavik.server.util.web;

import com.bratavik.server.msp.Command;

import java.util.Iterator;
import java.util.TreeSet;

import org.dom4j.Element;

class MonitorWebAdaptor$NodeDesc implements Comparable {
   String name;
   String locale;
   String token;
   String end;
   TreeSet children;

   public MonitorWebAdaptor$NodeDesc(final Element element) {
      super();
      children = new TreeSet();
      this.name = element.attributeValue("name");
      this.locale = element.attributeValue("value");
      // The start tag is the element's serialized XML up to its first '>', so it carries only the
      // attributes present when this node is built.
      this.token = com.bratavik.server.util.web
              .MonitorWebAdaptor.getStartTag(element);
      // The closing tag is built from the element name alone, e.g. element Service gives
      // '</Service>'.
      this.end = new StringBuffer("</").append(element.getName()).append(">")
              .toString();
      if (MonitorWebAdaptor.singleIteration) ++Command.counter;
   }

   public void add(final MonitorWebAdaptor$NodeDesc nd) {
      children.add(nd);
   }

   public boolean isEmpty() {
      return children.isEmpty();
   }

   public int size() {
      return children.size();
   }

   public Iterator iterator() {
      return children.iterator();
   }

   public String getName() {
      return name;
   }

   public String getLocale() {
      return locale;
   }

   public String getEnd() {
      return end;
   }

   public String getToken() {
      return token;
   }

   @Override
   public String toString() {
      return locale;
   }

   //sorts lexicographically by the localized text
   @Override
   public int compareTo(final Object o) {
      // Two nodes with equal locale text compare as 0, so a TreeSet keeps only the first one
      // added.
      return toString().compareTo(o.toString());
   }
}
