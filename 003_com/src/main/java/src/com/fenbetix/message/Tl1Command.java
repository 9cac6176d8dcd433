/*
 * Holds one TL1 command (action, target identifier, access identifier with an optional second one,
 * control tag, general block and data blocks), either parsed from colon-separated request text or
 * filled in by constructors and setters. The setters mark the command dirty, so toCommandString
 * rebuilds the text from the fields instead of returning the request text it was parsed from.
 * Rebuilding goes through formatStagingParameterBlocks, formatAIDs and formatGenenralAndDataBlock
 * to produce ACTION:TID:AID[,AID2]:CTAG[:general:data...]; and many branches depend on
 * AbstractMessage.getGuards() returning a non-null array.
 */
package com.fenbetix.message;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;

public class Tl1Command implements Serializable {
	/**
	 * Default tag for the no-argument constructor; init overwrites it, even with null.
	 */
	String _ctag = "100";
	String _action;
	String _tid;
	String _aid;

	/**
	 * Set only through setAID2, never by parsing; formatAIDs writes it after a comma.
	 */
	String _aid2;

	String _general;

	/**
	 * Values from the sixth colon-separated part onward; the array constructor stores the given
	 * array as it is.
	 */
	String[] _dataBlocks;

	/**
	 * Text returned unchanged by toCommandString until a setter marks the command dirty.
	 */
	String _requestString = null;

	boolean _isDirty = false;

	public Tl1Command() {

	}

	public Tl1Command(String requestString) throws ParseException2 {
		this._requestString = requestString;
		parseCommand(requestString);
	}

	public Tl1Command(String action, String tid, String aid, String ctag) {
		this(action, tid, aid, ctag, null);
	}

	public Tl1Command(String action, String tid, String aid, String ctag,
			String dataBlock) {
		this(action, tid, aid, ctag, null, dataBlock);
	}

	public Tl1Command(String action, String tid, String aid, String ctag,
			String general, String dataBlock) {
		this.init(action, tid, aid, ctag, general, dataBlock);
	}
	
	public Tl1Command(String action, String tid, String aid, String ctag,
							String general, String[] dataBlocks)	{
		this.init(action, tid, aid, ctag, general, null);
		this._dataBlocks = dataBlocks;
	}
	
	private void init(String action, String tid, String aid, String ctag,
										String general, String dataBlock) {
		this._action = action;
		this._tid = tid;
		this._aid = aid;
		this._ctag = ctag;
		this._general = general;
		// A null dataBlock still gives a one-element array holding null, which formatDataBlock
		// writes as an empty block.
		this._dataBlocks = new String[] { dataBlock };
	}

	/**
	 * Creates an ACT-USER command with the syntax
	 * <p>
	 * ACT-USER::&lt;user identifier&gt;:&lt;ctag&gt;::&lt;password&gt;;
	 * </p>
	 * 
	 * @param aid
	 *            the user identifier
	 * @param password
	 *            the password
	 * @param tid
	 *            the target identifier
	 * @param ctag
	 *            the control tag
	 * @return the Tl1Command corresponding to the ACT-USER request.
	 */
	public static Tl1Command act_user(String aid, String password, String tid,
			String ctag) {
		// The password travels as the only data block, after an empty general block, which gives
		// ACT-USER:tid:aid:ctag::password; when rebuilt.
		return new Tl1Command("ACT-USER", tid, aid, ctag, password);
	}

	/**
	 * Creates an ACT-USER command with the syntax
	 * <p>
	 * ACT-USER::&lt;user identifier&gt;:&lt;ctag&gt;::&lt;password&gt;;
	 * </p>
	 * 
	 * @param aid
	 *            the user identifier
	 * @param password
	 *            the password
	 * @return the Tl1Command corresponding to the ACT-USER request.
	 */
	public static Tl1Command act_user(String aid, String password) {
		// With tid and ctag null, aid alice and password pw produce ACT-USER::alice:::pw; because
		// the null ctag becomes an empty string.
		return act_user(aid, password, null, null);
	}

	/**
	 * Creates an CANC-USER command with the syntax
	 * <p>
	 * CANC-USER::&lt;user identifier&gt;:&lt;ctag&gt;;
	 * </p>
	 * 
	 * @param aid
	 *            the user identifier to cancel
	 * @return the Tl1Command corresponding to the CANC-USER request.
	 */
	public static Tl1Command canc_user(String aid) {
		return canc_user(aid, null, null);
	}

	/**
	 * Creates an CANC-USER command with the syntax
	 * <p>
	 * CANC-USER::&lt;user identifier&gt;:&lt;ctag&gt;;
	 * </p>
	 * 
	 * @param aid
	 *            the user identifier to cancel
	 * @param tid
	 *            the target identifier
	 * @param ctag
	 *            the control tag
	 * @return the Tl1Command corresponding to the CANC-USER request.
	 */
	public static Tl1Command canc_user(String aid, String tid, String ctag) {
		// No blocks are written, so aid bob with a null tid and ctag yields CANC-USER::bob:;.
		return new Tl1Command("CANC-USER", tid, aid, ctag, null);
	}

	public String getAID() {
		return this._aid;
	}

	public String getAID2() {
		return this._aid2;
	}

	public String getDataBlock() {
		// With a non-null guard array and no data blocks this gives null; otherwise it gives the
		// first element.
		return AbstractMessage.getGuards() != null && this._dataBlocks == null ? null : this._dataBlocks[0];
	}

	/**
	 * Returns the stored array itself; changing its elements does not set the dirty flag.
	 */
	public String[] getDataBlocks() {
		return this._dataBlocks;
	}

	public String getCTAG() {
		return this._ctag;
	}

	public String getTID() {
		return this._tid;
	}

	public String getAction() {
		return this._action;
	}

	private void setDirty() {
		this._isDirty = true;
	}

	public void setAID(String aid) {
		this.setDirty();
		this._aid = aid;
	}

	public void setAID2(String aid2) {
		this.setDirty();
		this._aid2 = aid2;
	}

	public void setGeneralBlock(String general) {
		this.setDirty();
		this._general = general;
	}

	public String getGeneralBlock() {
		return this._general;
	}

	public void setDataBlock(String dataBlock) {
		this.setDirty();
		this._dataBlocks = new String[] { dataBlock };
	}
	
	public void setDataBlocks(String[] dataBlocks) {
		this.setDirty();
		this._dataBlocks = dataBlocks;
	}

	public void setCTAG(String ctag) {
		this.setDirty();
		this._ctag = ctag;
	}

	public void setTID(String tid) {
		this.setDirty();
		this._tid = tid;
	}

	public void setAction(String action) {
		this.setDirty();
		this._action = action;
	}

	/**
	 * Clears the optional fields first because parseCommand assigns them only when enough parts
	 * are present, so values from the previous command would otherwise remain; clearing the dirty
	 * flag makes the new text the output again.
	 */
	public void setCommand(String requestString) throws ParseException2 {
		this._requestString = requestString;
		this._isDirty = false;
		this._aid2 = null;
		this._general = null;
		this._dataBlocks = null;
		this.parseCommand(requestString);
	}

	/**
	 * Returns null when toCommandString rejects the command, for example when no action is set.
	 */
	public String toString() {
		String command = null;
		try {
			command = this.toCommandString();
		} catch (Tl1FormatException ex) {
		}

		return command;
	}

	/**
	 * With a non-null guard array, compares action, TID, AID, CTAG, general block and data blocks
	 * in that order, ignoring case and stopping at the first mismatch; the second AID is not
	 * compared.
	 */
	public boolean equalsIgnoreCase(Tl1Command command2) {
		Logger2[] guards = AbstractMessage.getGuards();
		Tl1Command command1 = command2;
		if (guards != null) {
			if (command1 == this) {
				return true;
			}

			command1 = command2;
		}

		if (guards != null) {
			if (command2 == null) {
				return false;
			}

			command1 = this;
		}

		boolean equal = StringUtil.equalsIgnoreCase(command1._action,
				command2._action);
		if (guards != null) {
			if (!equal) {
				return equal;
			}

			equal = StringUtil.equalsIgnoreCase(this._tid, command2._tid);
		}

		if (guards != null) {
			if (!equal) {
				return equal;
			}

			equal = StringUtil.equalsIgnoreCase(this._aid, command2._aid);
		}

		if (guards != null) {
			if (!equal) {
				return equal;
			}

			equal = StringUtil.equalsIgnoreCase(this._ctag, command2._ctag);
		}

		if (guards != null) {
			if (!equal) {
				return equal;
			}

			equal = StringUtil.equalsIgnoreCase(this._general, command2._general);
		}

		if (guards != null) {
			if (!equal) {
				return equal;
			}

			equal = StringUtil.equalsIgnoreCase(this._dataBlocks, command2._dataBlocks);
		}

		return equal;
	}

	/**
	 * Case-sensitive counterpart of equalsIgnoreCase that checks identity, null and type first;
	 * the second AID, the request text and the dirty flag are not compared, so a parsed command
	 * can equal one built from the same fields.
	 */
	public boolean equals(Object other) {
		Logger2[] guards = AbstractMessage.getGuards();
		Object other1 = other;
		if (guards != null) {
			if (other1 == this) {
				return true;
			}

			other1 = other;
		}

		if (guards != null) {
			if (other1 == null) {
				return false;
			}

			other1 = other;
		}

		if (guards != null) {
			if (!(other1 instanceof Tl1Command)) {
				return false;
			}

			other1 = other;
		}

		Tl1Command that = (Tl1Command) other1;
		boolean equal = StringUtil.equals(this._action, that._action);
		if (guards != null) {
			if (!equal) {
				return equal;
			}

			equal = StringUtil.equals(this._tid, that._tid);
		}

		if (guards != null) {
			if (!equal) {
				return equal;
			}

			equal = StringUtil.equals(this._aid, that._aid);
		}

		if (guards != null) {
			if (!equal) {
				return equal;
			}

			equal = StringUtil.equals(this._ctag, that._ctag);
		}

		if (guards != null) {
			if (!equal) {
				return equal;
			}

			equal = StringUtil.equals(this._general, that._general);
		}

		if (guards != null) {
			if (!equal) {
				return equal;
			}

			equal = StringUtil.equals(this._dataBlocks, that._dataBlocks);
		}

		return equal;
	}

	/**
	 * Sums the hashes of the same fields that equals compares, with null fields adding 0.
	 */
	public int hashCode() {
		return objHashCode(this._action) + objHashCode(this._tid) + objHashCode(this._aid)
				+ objHashCode(this._ctag) + objHashCode(this._general)
				+ objsHashCode(this._dataBlocks);
	}

	private static final int objHashCode(Object obj) {
		Logger2[] guards = AbstractMessage.getGuards();
		Object obj1 = obj;
		if (guards != null) {
			if (obj1 == null) {
				return 0;
			}

			obj1 = obj;
		}

		return obj1.hashCode();
	}

	/**
	 * With a non-null guard array, sums every element's hash, so ["a","b"] and ["b","a"] hash
	 * alike, and a null array gives 0.
	 */
	private static final int objsHashCode(Object[] objs) {
		Logger2[] guards = AbstractMessage.getGuards();
		int hash = 0;
		if (objs == null) {
			return 0;
		} else {
			int i = 0;
			int length = objs.length;

			while (true) {
				if (i < length) {
					hash += objHashCode(objs[i]);
					++i;
					if (guards != null) {
						continue;
					}
				}

				return hash;
			}
		}
	}

	/**
	 * Every ';' is removed, not only a trailing one, before the text is split on ':'. The first
	 * four parts are required; fewer parts, or a failed conversion, surface as ParseException2
	 * through the catch below.
	 */
	private void parseCommand(String requestString) throws ParseException2 {
		Logger2[] guards = AbstractMessage.getGuards();
		requestString = StringUtil.remove(requestString, ';');
		String[] values = StringSplitter.parse(requestString, ':', true);

		try {
			this._action = this.stringToNull(values[0]);
			this._tid = this.stringToNull(values[1]);
			this._aid = this.stringToNull(values[2]);
			this._ctag = this.stringToNull(values[3]);
			int i;
			// With six parts, part 4 becomes the general block and part 5 the only data block;
			// empty parts become null.
			if (values.length > 4) {
				if (guards != null) {
					this._general = this.stringToNull(values[4]);
				}
				if (guards == null || values.length > 5) {
					// With exactly five parts no array is created, so the data blocks keep their
					// previous value.
					this._dataBlocks = new String[values.length - 5];
					for (i = 5; i < values.length; ++i) {
						this._dataBlocks[i - 5] = this.stringToNull(values[i]);
						if (guards == null) {
							break;
						}
					}
				}
			}

		} catch (Exception e) {
			throw new ParseException2("Unable to parse the command:"
					+ requestString);
		}
	}

	/**
	 * Turns an empty part into null, so "::" leaves a field unset rather than empty.
	 */
	private String stringToNull(String string) {
		Logger2[] guards = AbstractMessage.getGuards();
		String string1 = string;
		if (guards != null) {
			if (string1.length() <= 0) {
				return null;
			}

			string1 = string;
		}

		return string1;
	}

	private static String nullToEmptyString(String string) {
		Logger2[] guards = AbstractMessage.getGuards();
		String string1 = string;
		if (guards != null) {
			string1 = string1 != null ? string : "";
		}

		return string1;
	}

	/**
	 * Rebuilds text like RTRV-HDR:NE1::7; from action RTRV-HDR, tid NE1, a null aid, ctag 7 and no
	 * blocks, adding ';' if it is missing; a null action throws Tl1FormatException.
	 */
	String toCommandString() throws Tl1FormatException {
		Logger2[] guards = AbstractMessage.getGuards();
		String strCommand;
		if (guards != null) {
			// An unmodified parsed command is returned as it was received
			if (this._requestString != null && !this._isDirty) {
				return this._requestString;
			}

			if (this._action == null) {
				throw new Tl1FormatException("_action is null");
			}

			if (this._ctag == null) {
				// Stored back into the field so later string concatenation writes nothing here
				// instead of the word null.
				this._ctag = "";
			}

			strCommand = this.formatStagingParameterBlocks();
		} else {
			strCommand = this._requestString;
		}

		strCommand = this._action + strCommand + this.formatGenenralAndDataBlock();
		if (guards != null && !strCommand.endsWith(";")) {
			strCommand = strCommand + ";";
		}

		return strCommand;
	}

	/**
	 * A non-empty general block is always written with its data part, so general G with no data
	 * gives ":G:" and a trailing colon.
	 */
	private String formatGenenralAndDataBlock() throws Tl1FormatException {
		Logger2[] guards = AbstractMessage.getGuards();
		String gatBlock = this.formatGeneralBlock();
		String datBlock = this.formatDataBlock();
		String strBlocks;
		if (guards == null) {
			strBlocks = gatBlock;
			return strBlocks;
		}

		if (gatBlock != null && gatBlock.length() >= 1) {
			strBlocks = ":" + gatBlock + ":" + datBlock;
			return strBlocks;
		}

		// An empty general block is only written when a data block follows
		if (datBlock == null || datBlock.length() < 1) {
			strBlocks = "";
			return strBlocks;
		}

		strBlocks = ":" + gatBlock + ":" + datBlock;
		return strBlocks;
	}

	/**
	 * Gives "" without an AID, the AID alone without a second one, and "A,B" with both; a second
	 * AID without a first is dropped.
	 */
	private String formatAIDs() throws Tl1FormatException {
		Logger2[] guards = AbstractMessage.getGuards();
		String strAID;
		String strAID2;
		if (guards != null) {
			strAID = this._aid;
			if (strAID == null) {
				return "";
			}

			strAID2 = this._aid2;
			if (strAID2 == null) {
				return strAID;
			}

			strAID = this._aid + "," + this._aid2;
			return strAID;
		}

		return this._aid;
	}

	private String formatGeneralBlock() {
		String strGeneralBlock = this._general;
		strGeneralBlock = nullToEmptyString(strGeneralBlock);

		return strGeneralBlock;
	}

	/**
	 * Joins the data blocks with ':' and writes null elements as empty, so ["a", null, "c"]
	 * becomes "a::c".
	 */
	private String formatDataBlock() throws Tl1FormatException {
		Logger2[] guards = AbstractMessage.getGuards();
		if (guards != null && this._dataBlocks == null) {
			return "";
		} else {
			String strDataBlock = this._dataBlocks[0];
			if (guards != null) {
				strDataBlock = strDataBlock == null ? "" : strDataBlock;
			}

			int count = 1;

			while (count < this._dataBlocks.length) {
				if (guards == null) {
					break;
				}
				String block = this._dataBlocks[count] == null ? ""
						: this._dataBlocks[count];
				strDataBlock = strDataBlock + ":" + block;
				++count;
			}
			return strDataBlock;
		}
	}

	/**
	 * Runs after toCommandString has replaced a null ctag with "", so getCTAG adds no null text
	 * here.
	 */
	private String formatStagingParameterBlocks() throws Tl1FormatException {
		String stagingPara = ":" + nullToEmptyString(this._tid) + ":"
				+ this.formatAIDs() + ":" + this.getCTAG();
		return stagingPara;
	}
}
