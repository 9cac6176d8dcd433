package com.bratavik.server.util.web;

import java.util.Iterator;
import java.util.TreeSet;

import org.dom4j.Element;

class MonitorWebAdaptor$NodeDesc implements Comparable {

	String name;
	String value; 
	String token;
	String end;

	TreeSet children = new TreeSet();

	public MonitorWebAdaptor$NodeDesc(Element anElement) {
		name = anElement.attributeValue("name");
		value = anElement.attributeValue("value");
		token = MonitorWebAdaptor.getStartTag(anElement);
		end = "</" + anElement.getName() + ">";
	}

	public void add(MonitorWebAdaptor$NodeDesc child) {
		children.add(child);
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
		return value;
	}

	public String getEnd() {
		return end;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return value;
	}

	@Override
	public int compareTo(Object anObject) {
		String aStr = toString();
		String bStr = anObject.toString();
		return aStr.compareTo(bStr);
	}
}
