/*
 * Byte codes for each message kind; each Message subclass returns one of them from getType, and
 * WatchUpdateMessage chooses between WATCH_NEW and WATCH_UPDATE.
 */
package com.fenbetix.server;

import java.io.Serializable;

public interface MessageType extends Serializable {
	byte CONFIG_UPDATE = 0;
	byte TRAP = 1;

	/**
	 * Code 2 is not assigned.
	 */
	byte STOP_TRAP_RECEIVER = 3;
	byte START_TRAP_RECEIVER = 4;
	byte RESTART_TRAP_RECEIVER = 5;
	byte IMPORT_HISTORICAL_TRAPS = 6;
	byte DELETE_HISTORICAL_TRAPS = 7;

	byte WATCH_UPDATE = 8;			
	byte WATCH_REMOVE = 9;		
	byte WATCH_RETRIEVE = 10;		
	byte WATCH_NEW = 11;			
	byte WATCH_TABLE = 12;		

	byte WATCH_PROPERTIES_GET = 13;
	byte WATCH_PROPERTIES_REPLACE = 14;
	byte WATCH_RESULTS = 15;

	byte TRAPD_XML = 16;
	byte REQUEST_SERVER_TRAPD_XML = 17;

	
}
