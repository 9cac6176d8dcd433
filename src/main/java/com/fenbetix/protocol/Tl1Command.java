/*
 * Holds a TL1 command as action, TID, AID (plus an optional second AID), CTAG, general block and
 * data blocks, and turns it to or from the text form ACTION:TID:AID:CTAG:GENERAL:DATA...; with
 * colons between the parts. A command built from text keeps that text and returns it unchanged
 * from formatCommand until a setter marks it dirty. After that, the text is rebuilt from the
 * fields. equals, equalsIgnoreCase and hashCode all use the same six fields and leave out the
 * second AID.
 */
package com.fenbetix.protocol;

import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;

public class Tl1Command implements java.io.Serializable
{
    /**
     * "100" survives only with the no-argument constructor; every other constructor overwrites it
     * through init or parseCommand, possibly with null.
     */
    String _ctag = "100";
    String _action;
    String _tid;
    String _aid;
    String _aid2;
    String _general;
    String[] _dataBlocks;

    /**
     * Set only by the String constructor and setCommand, and returned as-is by formatCommand while
     * _isDirty is false.
     */
    String _requestString = null;

  //**********************************************************
  // Constructors
  //**********************************************************
    public Tl1Command()
    {
    }

    public Tl1Command(String request) throws FormatException
    {
        _requestString = request;
        parseCommand(request);
    }

    public Tl1Command(String action, String tid, String aid, String ctag)
    {
        this(action, tid, aid, ctag, null);
    }

    public Tl1Command(String action, String tid, String aid, String ctag, String dataBlock)
    {
        this(action, tid, aid, ctag, null, dataBlock);
    }

    public Tl1Command(String action, String tid, String aid, String ctag, String generalBlock, String dataBlock)
    {
        init(action, tid, aid, ctag, generalBlock, dataBlock);
    }

    public Tl1Command(String action, String tid, String aid, String ctag, String generalBlock, String[] dataBlocks)
    {
        this(action, tid, aid, ctag, generalBlock, (String)null);
        _dataBlocks = dataBlocks;
    }

    private void init(String action, String tid, String aid, String ctag, String generalBlock, String dataBlock)
    {
        _action = action;
        _tid = tid;
        _aid = aid;
        _ctag = ctag;
        _general = generalBlock;
        // Even a null dataBlock is wrapped, giving a one-element array holding null, which
        // formatDataBlock renders as an empty string.
        _dataBlocks = new String[] {dataBlock};
    }

    //----------------------------------------------------------------
    // Commonly used TL1 command
    //----------------------------------------------------------------
    public static Tl1Command act_user(String userName, String password, String tid, String ctag)
    {
        // The user name goes in the AID slot and the password is the single data block;
        // act_user("u","p") formats as "ACT-USER::u:::p;", since the null TID and CTAG become
        // empty and the empty general block still leaves a slot before the data.
        return new Tl1Command("ACT-USER", tid, userName, ctag, password);
    }

    public static Tl1Command act_user(String userName, String password)
    {
        return act_user(userName, password, null, null);
    }

    public static Tl1Command canc_user(String userName)
    {
        return canc_user(userName, null, null);
    }

    public static Tl1Command canc_user(String userName, String tid, String ctag)
    {
        // With no data, both block slots are dropped, so canc_user("u") formats as
        // "CANC-USER::u:;".
        return new Tl1Command("CANC-USER", tid, userName, ctag, null);
    }

    //**********************************************************
    // Public Methods -- Getters
    //***********************************************************
    public String getAID()
    {
        return _aid;
    }

    public String getAID2()
    {
        return _aid2;
    }

    public String getDataBlock()
    {
        // Throws ArrayIndexOutOfBoundsException if setDataBlocks was given an empty array.
        return (_dataBlocks == null ? null : _dataBlocks[0]);
    }

    public String[] getDataBlocks()
    {
        return _dataBlocks;
    }

    public String getCTAG()
    {
        return _ctag;
    }

    public String getTID()
    {
        return _tid;
    }

    public String getAction()
    {
        return _action;
    }

     /**
      * Set by every setter and cleared only by setCommand; while true, formatCommand rebuilds the
      * text instead of returning _requestString.
      */
     private boolean _isDirty = false;
    private void setDirty()
    {
        _isDirty = true;
    }

    public void setAID(String aid)
    {
        setDirty();
        _aid = aid;
    }

    public void setAID2(String aid2)
    {
        setDirty();
        _aid2 = aid2;
    }

    public void setGeneralBlock(String generalBlock)
    {
        setDirty();
        _general = generalBlock;
    }

    public String getGeneralBlock()
    {
        return _general;
    }

    public void setDataBlock(String dataBlock)
    {
        setDirty();
        _dataBlocks = new String[] {dataBlock};
    }

    public void setDataBlocks(String[] dataBlocks)
    {
        setDirty();
        _dataBlocks = dataBlocks;
    }

    public void setCTAG(String ctag)
    {
        setDirty();
        _ctag = ctag;
    }

    public void setTID(String tid)
    {
        setDirty();
        _tid = tid;
    }

    public void setAction(String action)
    {
        setDirty();
        _action = action;
    }

    public void setCommand(String command) throws FormatException
    {
        _requestString = command;
        _isDirty = false;
        parseCommand(command);
    }

    //**********************************************************
    // Public Methods
    //**********************************************************
    public String toString()
    {
        // Yields null when formatCommand throws, that is, when no stored text is in use and
        // _action is null.
        String retVal = null;
        try
        {
            retVal = formatCommand();
        }
        catch(CommandException e){}
        return retVal;
    }

    /**
     * Compares the same fields as equals but ignores case, so two commands can match here yet give
     * different hashCode values.
     */
    public boolean equalsIgnoreCase(Tl1Command another)
    {
        if (another == this)
            return true;

        if (another == null)
            return false;

        boolean retVal = StringUtil.equalsIgnoreCase(_action, another._action);

        if (retVal)
            retVal = StringUtil.equalsIgnoreCase(_tid, another._tid);

        if (retVal)
            retVal = StringUtil.equalsIgnoreCase(_aid, another._aid);

        if (retVal)
            retVal = StringUtil.equalsIgnoreCase(_ctag, another._ctag);

        if (retVal)
            retVal = StringUtil.equalsIgnoreCase(_general, another._general);

        if (retVal)
            retVal = StringUtil.equalsIgnoreCase(_dataBlocks, another._dataBlocks);

        return retVal;
    }

    public boolean equals(Object other)
    {
        if (other == this)
            return true;

        if (other == null)
            return false;

        if (!(other instanceof Tl1Command))
            return false;

        Tl1Command another = (Tl1Command)other;
        boolean retVal = StringUtil.equals(_action, another._action);

        if (retVal)
            retVal = StringUtil.equals(_tid, another._tid);

        if (retVal)
            retVal = StringUtil.equals(_aid, another._aid);

        if (retVal)
            retVal = StringUtil.equals(_ctag, another._ctag);

        if (retVal)
            retVal = StringUtil.equals(_general, another._general);

        if (retVal)
            retVal = StringUtil.equals(_dataBlocks, another._dataBlocks);

        return retVal;
    }

    public int hashCode()
    {
        // A plain sum, so the order of the data blocks does not change the result; _aid2 is left
        // out to match equals.
        return objHashCode(_action) + objHashCode(_tid) + objHashCode(_aid) + objHashCode(_ctag)  + objHashCode(_general) + objsHashCode(_dataBlocks);
    }

    private final static int objHashCode(Object obj)
    {
        return (obj == null ? 0 : obj.hashCode());
    }

    private final static int objsHashCode(Object[] objs)
    {
        int retVal = 0;
        if (objs == null) return retVal;

        for(int i=0; i<objs.length; i++)
        {
            retVal += objHashCode(objs[i]);
        }
        return retVal;
    }

    private void parseCommand(String request) throws FormatException
    {
        // Every ';' is removed, not only the trailing one; fields 0 to 3 must exist, and each
        // field from index 5 on becomes its own data block, so seven fields give two blocks.
        request = StringUtil.remove(request, ';');
        String[] fields = StringSplitter.parse(request, ':', true);
        try
        {
            _action = stringToNull(fields[0]);
            _tid = stringToNull(fields[1]);
            _aid = stringToNull(fields[2]);
            _ctag = stringToNull(fields[3]);
            // Fields of a previously parsed command are cleared, so a short command leaves them null.
            _aid2 = null;
            _general = null;
            _dataBlocks = null;
            if (fields.length <= 4)
                return;

            _general = stringToNull(fields[4]);

            if (fields.length <= 5)
                return;

            _dataBlocks = new String[fields.length-5];
            for(int i=5; i<fields.length; i++)
                _dataBlocks[i-5] = stringToNull(fields[i]);
        }
        catch(Exception e)
        {
            // Any failure, including too few fields or a null field array, surfaces as this
            // FormatException.
            throw new FormatException("Unable to parse the command:" + request);
        }
    }

    private String stringToNull(String s)
    {
        // Turns empty fields into null so that parsed commands compare equal to ones built with
        // null arguments; a null s throws, and parseCommand catches it.
        return (s.length() <= 0 ? null : s);
    }

    //------------------------------------------------------------------------
    // Used in formating the command to string.
    //------------------------------------------------------------------------

    private static String nullToEmptyString(String str)
    {
        return (str == null? "" : str);
    }

    String formatCommand() throws CommandException
    {
        // The stored text is returned with its own ';' and layout untouched, as long as no setter
        // has run.
        if (_requestString != null && !_isDirty)
            return _requestString;

        if (_action == null)
            throw new CommandException("_action is null");

        // This writes back into the field, so after formatting, getCTAG and equals see "" where
        // null was before.
        if (_ctag == null)
            _ctag = "";

        String aids = formatStagingParameterBlocks();
        String command = _action + aids + formatGenenralAndDataBlock();
        if (!command.endsWith(";"))
            command += ";";

        return command;
    }

    private String formatGenenralAndDataBlock() throws CommandException
    {
        String generalBlock = formatGeneralBlock();
        String dataBlock = formatDataBlock();

        String retVal = "";

        // An empty general block is still written as an empty slot when data follows: general ""
        // with data "d" gives "::d", general "g" with no data gives ":g:", and with both empty
        // nothing is appended.
        if (generalBlock == null || generalBlock.length() < 1)
        {
            retVal = (dataBlock == null || dataBlock.length() < 1 ? "" : ":" + generalBlock + ":" + dataBlock);
        }
        else
        {
            retVal = ":" + generalBlock + ":" + dataBlock;
        }
        return retVal;
    }

    private String formatAIDs() throws CommandException
    {
        if (_aid != null)
        {
            // _aid2 is written only together with _aid, so "A" and "B" give "A,B"; with _aid null,
            // _aid2 is dropped.
            if (_aid2 != null)
                return _aid + "," + _aid2;
            else
                return _aid;
        }

        return "";
    }

    private String formatGeneralBlock()
    {
        return nullToEmptyString(_general);
    }

    private String formatDataBlock() throws CommandException
    {

        if (_dataBlocks == null)
            return "";

        // Null blocks become empty text and blocks are joined by ':', so {"a", null, "b"} gives
        // "a::b".
        String retVal = (_dataBlocks[0] == null ? "" : _dataBlocks[0]);
        for(int i=1; i<_dataBlocks.length; i++)
        {
            retVal += (":" + (_dataBlocks[i] == null ? "" : _dataBlocks[i]));
        }
        return retVal;
    }

    private String formatStagingParameterBlocks() throws CommandException
    {
        // The TID, AID and CTAG slots are always written even when empty; getCTAG is non-null here
        // because formatCommand has already replaced a null _ctag.
        return ":" + nullToEmptyString(_tid) + ":" + formatAIDs() + ":" + getCTAG();
    }
}
