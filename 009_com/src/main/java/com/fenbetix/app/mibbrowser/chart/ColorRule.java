/*
 * Holds one color rule, a percent threshold string such as "10%" paired with a color, and orders
 * rules by that threshold.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.Color;

//color rule data object
public class ColorRule implements Comparable{
	private String _percent;// like "10%"
	private Color _color;

	public ColorRule(){

	}

	public ColorRule(String percent,Color color){
		_percent=percent;
		_color=color;
	}

	public void setColor(Color color){
		_color=color;
	}

	public Color getColor(){
		return _color;
	}

	public void setPercent(String percent){
		_percent=percent;
	}

	public String getPercent(){
		return _percent;
	}

	@Override
	public int compareTo(Object o){
		int checkFlag=PortChartPane.getCheckFlag();
		// Drops the last character, the percent sign, and parses the rest, so "25%" gives 25; a
		// null or non-numeric percent throws here, before the flag is checked.
		int currentPivot=Integer.parseInt(_percent.substring(0,_percent.length()-1));
		// With a nonzero flag, two rules order by their integer thresholds; with a zero flag, any
		// ColorRule compares as greater (1) and other objects as equal.
		if(checkFlag!=0){
			if(o instanceof ColorRule){
				ColorRule second=(ColorRule)o;
				String nextPercent=second.getPercent();
				int nextPivot=Integer.parseInt(nextPercent.substring(0,nextPercent.length()-1));
				return new Integer(currentPivot).compareTo(new Integer(nextPivot));
			}
			return 0;
		 }
	return o instanceof ColorRule?1:0;
	}
}
