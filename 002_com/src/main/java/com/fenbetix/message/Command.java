package com.fenbetix.message;

import com.fenbetix.util.DelimitedParser;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;

/**
 * Holds one TL1 command split into its colon-separated fields. Until a setter runs, toString
 * returns the string it was parsed from unchanged, not a rebuilt one.
 */
public class Command
		implements Serializable {
	/**
	 * Only the no-argument constructor keeps this default. Every other constructor assigns the
	 * CTAG it is given, even null.
	 */
	String _ctag = "100";
	String _action;
	String _tid;
	String _aid;
	String _aid2;
	String _general;
	String[] _dataBlocks;
	String _requestString = null;
	/**
	 * Set by every setter and cleared by setCommand. While false and a request string exists,
	 * formatCommand ignores the fields.
	 */
	boolean _isDirty = false;

	public Command() {
	}

	/**
	 * Build the Command object from the message sent to the TL1 agent.
	 * 
	 * @param requestString the message sent to the TL1 agent.
	 * @exception ParseFault
	 */
	public Command(String requestString)
			throws ParseFault {
		_requestString = requestString;
		parseCommand(requestString);
	}

	/**
	 * Sample Command:
	 * 
	 * <u>CANC-USER:[TID]:UID[,UID2]:CTAG:[GENERAL]:[argv1]:[argv2]:...:[argvn]<u>
	 * 
	 * @param action
	 * @param tid
	 * @param aid
	 * @param ctag
	 */

	public Command(String action, String tid, String aid, String ctag) {
		this(action, tid, aid, ctag, null);
	}

	public Command(String action, String tid, String aid, String ctag,
			String dataBlock) {
		this(action, tid, aid, ctag, null, dataBlock);
	}

	public Command(String action, String tid, String aid, String ctag,
			String general, String dataBlock) {
		init(action, tid, aid, ctag, general, dataBlock);
	}

	public Command(String action, String tid, String aid, String ctag,
			String general, String[] dataBlocks) {
		// init stores a one-element array, which the next line replaces with the caller's array.
		init(action, tid, aid, ctag, general, null);
		_dataBlocks = dataBlocks;
	}

	private void init(String action, String tid, String aid, String ctag,
			String general, String dataBlock) {
		_action = action;
		_tid = tid;
		_aid = aid;

		_ctag = ctag;
		_general = general;
		// The array always has one element here, even when dataBlock is null, so getDataBlock
		// returns null instead of failing.
		_dataBlocks = new String[1];
		_dataBlocks[0] = dataBlock;
	}

	/**
	 * Generate a Command object of ACT_USER (Log in)
	 * 
	 * @param aid
	 * @param dataBlock
	 * @param tid
	 * @param ctag
	 * @return Command object for the login.
	 */
	public static Command act_user(String aid, String dataBlock, String tid,
			String ctag) {
		return new Command("ACT-USER", tid, aid, ctag, dataBlock);
	}

	/**
	 * Generate a Command object of ACT_USER (Log in)
	 * 
	 * @param aid
	 * @param dataBlock
	 * @return Command object for the login.
	 */
	public static Command act_user(String aid, String dataBlock) {
		return act_user(aid, dataBlock, null, null);
	}

	/**
	 * Generate a Command object of CANC-USER (Log out)
	 * 
	 * @param aid
	 * @return Command object for the logout.
	 */
	public static Command canc_user(String aid) {
		return canc_user(aid, null, null);
	}

	/**
	 * Generate a Command object of CANC-USER (Log out)
	 * 
	 * @param aid
	 * @param tid
	 * @param ctag
	 * @return Command object for the logout.
	 */
	public static Command canc_user(String aid, String tid, String ctag) {
		return new Command("CANC-USER", tid, aid, ctag, null);
	}

	public String getAID() {


		return _aid;
	}

	public String getAID2() {
		return _aid2;
	}

	/**
	 * Returns the first Data Block.
	 * <p>
	 * To get all data blocks, use {@link #getDataBlocks() }
	 * </p>
	 * 
	 * @return the first Data Block.
	 * @see #getDataBlocks()
	 */
	public String getDataBlock() {
		if (_dataBlocks != null)
			return _dataBlocks[0];
		return null;
	}

	/**
	 * @return All data blocks of this command.
	 */
	public String[] getDataBlocks() {
		return _dataBlocks;
	}

	/**
	 * Get the CTAG.
	 * 
	 * @return CTAG.
	 */

	public String getCTAG() {
		return _ctag;
	}

	/**
	 * Get the TID.
	 * 
	 * @return The TID.
	 */

	public String getTID() {
		return _tid;
	}

	/**
	 * Get the action.
	 * 
	 * @return The action of this command.
	 */

	public String getAction() {
		return _action;
	}

	private void setDirty() {
		_isDirty = true;
	}

	public void setAID(String aid) {
		setDirty();
		_aid = aid;
	}

	public void setAID2(String aid2) {
		setDirty();
		_aid2 = aid2;
	}

	public void setGeneralBlock(String general) {
		setDirty();
		_general = general;
	}

	public String getGeneralBlock() {
		return _general;

	}

	public void setDataBlock(String dataBlock) {
		setDirty();
		_dataBlocks = new String[1];
		_dataBlocks[0] = dataBlock;
	}

	public void setDataBlocks(String[] dataBlocks) {
		setDirty();
		_dataBlocks = dataBlocks;
	}

	public void setCTAG(String ctag) {
		setDirty();
		_ctag = ctag;
	}

	public void setTID(String tid) {
		setDirty();
		_tid = tid;
	}

	public void setAction(String action) {
		setDirty();
		_action = action;
	}

	/**
	 * Parse a command from the message sent to TL1 agent. The command will be parsed automatically in
	 * Command(String). But if you want parse a new command, you can use setCommand to re-parse it.
	 * @param requestString
	 */
	public void setCommand(String requestString)
			throws ParseFault {
		_requestString = requestString;
		// Cleared so that formatCommand returns the newly parsed string rather than rebuilding
		// from the fields.
		_isDirty = false;
		parseCommand(requestString);
	}

	/**
	 * Returns the formatted command, or null if it cannot be formatted.
	 * 
	 * @return The command.
	 */
	public String toString() {
		// A FormatException happens only when the command is rebuilt with a null action, so
		// toString returns null in that case.
		try {
			return formatCommand();
		} catch (FormatException e) {
			return null;
		}
	}
	/**
	 * Compare this object with the specified object, ignoring case.
	 * 
	 * @param cmd The Command object for comparison.
	 * @return Compare result.
	 */
	public boolean equalsIgnoreCase(Command cmd) {
		boolean defaultCheck;
		if (this == cmd)
			return true;
		if (cmd == null) {
			return false;
		}
		if (StringUtil.equalsIgnoreCase(_action, cmd._action)) {
			if (StringUtil.equalsIgnoreCase(_tid, cmd._tid)) {
				if (StringUtil.equalsIgnoreCase(_aid, cmd._aid)) {
					if (StringUtil.equalsIgnoreCase(_ctag, cmd._ctag)) {
						if (StringUtil.equalsIgnoreCase(_general, cmd._general)) {
							if (StringUtil.equalsIgnoreCase(_dataBlocks,
									cmd._dataBlocks))
								defaultCheck = true;
							else
								defaultCheck = false;
						} else
							defaultCheck = false;
					} else
						defaultCheck = false;
				} else
					defaultCheck = false;
			} else
				defaultCheck = false;
		} else {
			defaultCheck = false;
		}
		return defaultCheck;
	}

	/**
	 * Compare this object with the specified object.
	 * @param obj The Command object for comparison.
	 * @return Comparison result.
	 */
	public boolean equals(Object obj) {
		boolean defaultCheck;
		if (this == obj)
			return true;

		if (obj == null) {
			return false;
		}

		if (obj instanceof Command == false)
			return false;
		Command command = (Command) obj;

		if (StringUtil.equals(_action, command._action)) {
			if (StringUtil.equals(_tid, command._tid)) {
				if (StringUtil.equals(_aid, command._aid)) {
					if (StringUtil.equals(_ctag, command._ctag)) {
						if (StringUtil.equals(_general, command._general)) {
							if (StringUtil.equals(_dataBlocks,
									command._dataBlocks))
								defaultCheck = true;
							else
								defaultCheck = false;
						} else
							defaultCheck = false;
					} else
						defaultCheck = false;
				} else
					defaultCheck = false;
			} else
				defaultCheck = false;
		} else {
			defaultCheck = false;
		}
		return defaultCheck;

	}
	/**
	 * Get the hashcode of the object.
	 */
	public int hashCode() {
		// This sums the same six fields that equals compares, with _aid2 left out of both, so
		// equal commands give equal hashes. Null fields and null elements add 0, and the sum wraps
		// on int overflow.
		return objHashCode(_action) + objHashCode(_tid) + objHashCode(_aid)
				+ objHashCode(_ctag) + objHashCode(_general)
				+ objsHashCode(_dataBlocks);
	}

	private final static int objHashCode(Object obj) {
		return obj == null ? 0 : obj.hashCode();
	}

	private final static int objsHashCode(Object[] objs) {
		if (objs == null) {
			return 0;
		}
		int hashcode = 0;
		for (int i = 0; i < objs.length; i++) {
			hashcode += objHashCode(objs[i]);
		}
		return hashcode;
	}

	private void parseCommand(String requestString)
			throws ParseFault {
		// Every ';' is removed, not just the trailing terminator.
		String cmd = StringUtil.remove(requestString, ';');
		String[] blocks = DelimitedParser.parse(cmd, ':', true);
		// Only failures inside this try become a ParseFault. Fields assigned before the failing
		// index keep their new values. For example, fewer than four blocks fails at the index of
		// the first missing one.
		try {

			// Empty blocks are stored as null. formatCommand writes them back as empty, so
			// "A::U:7" round-trips.
			_action = stringToNull(blocks[0]);
			_tid = stringToNull(blocks[1]);
			_aid = stringToNull(blocks[2]);
			_ctag = stringToNull(blocks[3]);
			_aid2 = null;
			_general = null;
			_dataBlocks = null;
			if (blocks.length <= 4)
				return;
			_general = stringToNull(blocks[4]);
			if (blocks.length <= 5)
				return;

			// For example, "A:T:U:C:G:d1:d2" gives 7 blocks, so _dataBlocks becomes {d1, d2}.
			_dataBlocks = new String[blocks.length - 5];
			for (int i = 5; i < blocks.length; i++) {
				_dataBlocks[i - 5] = stringToNull(blocks[i]);
			}
		} catch (Exception ex) {
			throw new ParseFault("Unable to parse the command:" + cmd);
		}
	}

	private String stringToNull(String str) {
		return str.length() > 0 ? str : null;
	}

	private static String nullToEmptyString(String str) {
		return str == null ? "" : str;
	}

	String formatCommand()
			throws FormatException {
		// The command is rebuilt from the fields only when it was not parsed from a string or a
		// setter has run since.
		if (_requestString == null || _isDirty) {
			if (_action == null)
				throw new FormatException("_action is null");
			// This changes the stored CTAG, so getCTAG returns "" afterwards.
			if (_ctag == null)
				_ctag = "";
			// For example, action ACT-USER, tid null, aid U and ctag 7 give "ACT-USER::U:7;".
			String command = _action + formatStagingParameterBlocks()
					+ formatGenenralAndDataBlock();
			if (!command.endsWith(";"))
				command = command + ";";
			return command;
		}
		else
			return _requestString;
	}

	private String formatGenenralAndDataBlock()
			throws FormatException {
		String general = formatGeneralBlock();
		String dataBlock = formatDataBlock();
		// Both blocks are dropped when both are empty. Otherwise the general block is always
		// written, even empty, so the data blocks keep their position. For example, general null
		// and data x give "::x".
		if ((general == null || general.length() < 1)
				&& (dataBlock == null || dataBlock.length() < 1)) {
			return "";
		} else
			return ":" + general + ":" + dataBlock;
	}

	private String formatAIDs()
			throws FormatException {
		if (_aid == null) {
			return "";
		} else {
			// For example, U and U2 give "U,U2". _aid2 is ignored when _aid is null.
			return _aid2 == null ? _aid : _aid + "," + _aid2;
		}
	}

	private String formatGeneralBlock() {
		return nullToEmptyString(_general);
	}

	private String formatDataBlock()
			throws FormatException {
		String dataBlock = null;
		if (_dataBlocks == null)
			return "";

		// Null elements become empty strings joined by ':', so {a, null, b} gives "a::b".
		dataBlock = _dataBlocks[0] == null ? "" : _dataBlocks[0];
		for (int i = 1; i < _dataBlocks.length; i++) {
			dataBlock += ":"
					+ (_dataBlocks[i] == null ? "" : _dataBlocks[i]);
		}
		return dataBlock;
	}

	private String formatStagingParameterBlocks()
			throws FormatException {
		return ":" + nullToEmptyString(_tid) + ":" + formatAIDs() + ":"
				+ getCTAG();
	}
}
