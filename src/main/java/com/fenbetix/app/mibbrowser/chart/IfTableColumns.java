/*
 * Gives fixed column positions for interface fields in interface table rows. Static getters let
 * callers index rows by field rather than by number. Most positions are stored constants. Physical
 * address is a literal 5, and description and type are offsets 1 and 2 from the index column.
 * Positions such as 3, 8, 12, 14 and 18 have no getter here.
 */
package com.fenbetix.app.mibbrowser.chart;

public class IfTableColumns {

	private static final int _ifIndexCol                  =0;
	private static final int _ifSpeedCol                  =4;
	private static final int _ifAdminStatusCol             =6;
	private static final int _ifOperStatusCol              =7;
	private static final int _ifInOctetsCol               =9; 
	private static final int _ifInUcastPktsCol              =10;
	private static final int _ifInNUcastPktsCol             =11;
	private static final int _ifInErrorsCol               =13;
	private static final int _ifOutOctetsCol                =15;
	private static final int _ifOutUcastPktsCol               =16;
	private static final int _ifOutNUcastPktsCol              =17;
	private static final int _ifOutErrorsCol                =19;
	
	public static int getIfOutOctetsCol(){
		return _ifOutOctetsCol;
	}
	
	public static int getIfInOctetsCol(){
		return _ifInOctetsCol;
	}
	public static int getIfSpeedCol(){
		return _ifSpeedCol;
	}
	
	public static int getIfAdminStatusCol(){
		return _ifAdminStatusCol;
	}
	public static int getIfOperStatusCol(){
		return _ifOperStatusCol;
	}
	public static int getIfInErrorsCol(){
		return _ifInErrorsCol;
	}
	public static int getIfOutErrorsCol(){
		return _ifOutErrorsCol;
	}
	public static int getIfInUcastPktsCol(){
		return _ifInUcastPktsCol;
	}	
	public static int getIfInNUcastPktsCol(){
		return _ifInNUcastPktsCol;
	}
	public static int getIfOutUcastPktsCol(){
		return _ifOutUcastPktsCol;
	}
	
	public static int getIfPhysAddressCol(){
		return 5;
		
	}
	public static int getIfDescrCol(){
		// Tied to _ifIndexCol, so moving the index column also moves description and type.
		return _ifIndexCol+1;
	}
	public static int getIfTypeCol(){
		return _ifIndexCol+2;
	}

	public static int getIfOutNUcastPktsCol(){
		return _ifOutNUcastPktsCol;
	}
	public static int getIfIndexCol() {
		return _ifIndexCol;
	}
}
