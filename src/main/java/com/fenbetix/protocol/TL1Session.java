/*
 * Runs a line-oriented TL1 command/response exchange over a transport picked by the constructors:
 * an SshConnection for the user/password forms, otherwise the base session's own setup. Commands
 * are formatted, given a trailing newline and written to the transport. receiveMessages reads
 * chunks, strips terminal escape codes and buffers partial text in _recvBuf until a newline
 * followed by ';' ends a message, then hands the text after the header gap to MessageParser2. The
 * wait methods loop on receiveMessages's 0/1/2 result, and the send variants repeat the whole
 * write-and-wait cycle up to _tries times before throwing SnmpException. Many branches depend on
 * the global Message.isTracing and Message.isSuspended flags, which decide whether writing,
 * parsing or waiting happens.
 */
package com.fenbetix.protocol;

import com.fenbetix.message.AlarmMessage;
import com.fenbetix.message.CompletionMessage;
import com.fenbetix.message.Message;
import com.fenbetix.transport.DataPacket;
import com.fenbetix.transport.SshConnection;
import com.fenbetix.transport.UdpSocketConnection;
import com.fenbetix.session.AbstractSession;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.util.HexDump;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.ArrayList;

public class TL1Session extends AbstractSession {
  public static final int SSH = 2;
  /**
   * When true and tracing is off, parseMessages reports each terminated message as complete
   * without parsing it, so nothing is added to the caller's list.
   */
  boolean _skipParsing = false;
  Thread _keepAliveThread = null;
  /**
   * Stamped by writeCmd(String) just before each transport send; volatile, so a write from one
   * thread is visible to reads from others.
   */
  volatile long _lastSendTime;
  /**
   * Holds received text not yet consumed between receiveMessages calls: either the tail after a
   * message terminator, or whole chunks while an end string or terminator is still awaited. All
   * access below holds this buffer's monitor.
   */
  StringBuffer _recvBuf = new StringBuffer(16384);
  static boolean isLinux = false;
  static {
    isLinux = System.getProperty("os.name").toUpperCase().indexOf("LINUX") >= 0;
    if (isLinux) Logger2.info("Running on a Linux platform.");
  }
  
  public TL1Session(String host, int port) throws IOException {
    this(host, port, 1);
  }
  
  public TL1Session() {
    super(1);
  }

  public TL1Session(String host, int port, String user, String passwd) throws IOException {
    super(host, port, new SshConnection(user, passwd), null, 0, 0);
  }
  
  public TL1Session(String host, int port, String user, String passwd, int connTimeout) throws IOException {
    super(host, port, new SshConnection(user, passwd), null, 0, connTimeout);
  }
  
  public TL1Session(String host, int port, int connTimeout, int socketTimeout) throws IOException{
    super(host, port, 1, null, 0, connTimeout);
    setTimeout(socketTimeout);
  }
  
  public TL1Session(String host, int port, int numOfRetry) throws IOException {
    super(host, port, numOfRetry, null, 0, 0);
  }

  /**
   * _state 1 marks an open session, so a second call returns without reconnecting. _state is set
   * to 0 before super.open, so an exception there leaves it at 0 rather than 1. With tracing on,
   * no connection is made but _state still becomes 1.
   */
  protected void open(String host, int port) throws IOException{
    if (!Message.isTracing()) {
      if (_state == 1) {
        return;
      }
      _state = 0;
      super.open(host, port, null, 0);
    }
    _state = 1;
  }
  
  public void setSkipParsing(boolean b){
    _skipParsing = b;
  }
  
  public void launchKeepAliveThread(String pingCmd, int interval) throws FormatException{
    launchKeepAliveThread(pingCmd, interval, true);
  }

  /**
   * A KeepAliveThread is built from pingCmd and interval only while Message.isSuspended() is true;
   * once the field is set, later calls on that path return without starting another.
   */
  public void launchKeepAliveThread(String pingCmd, int interval, boolean daemon) throws FormatException{
    Thread thread = _keepAliveThread;
    if (Message.isSuspended()) {
      if (thread != null) {
        return;
      }
      Tl1Command cmd = new Tl1Command(pingCmd);
      _keepAliveThread = new KeepAliveThread(this, cmd, interval);
      thread = _keepAliveThread;
    }
    thread.start();
  }
  
  public boolean isKeepAliveThreadRunning(){
    // Reports only whether a keep-alive thread object was created, not whether it is still alive;
    // no code here clears the field.
    return (_keepAliveThread != null );
  }
  
  /**
   * Drops the receive timeout to zero and waits for a type-1 message. When Message.isSuspended()
   * is true it returns null if the wait ended without one; otherwise it walks the list twice,
   * first to size the array and then to fill it with the type-1 entries in order. The zero timeout
   * stays on the session after return.
   */
  public AlarmMessage[] waitForNotificationMsg() throws IOException{
    boolean suspended = Message.isSuspended();
    if (!suspended || _timeout != 0) {
      setTimeout(0);
    }
    // wait indefinitely
    ArrayList msgList = new ArrayList();
    boolean gotNotif = waitForReplyOfType(1, msgList);
    
    int notifCount = gotNotif ? 1 : 0;
    if (suspended) {
      if (!gotNotif) {
        return null;
      }
      notifCount = 0;
    }
    
    for(int i = 0 ; i < msgList.size() ; i++){
      Message msg = (Message) msgList.get(i);
      if (!suspended) {
        break;
      }
      if (msg.getType() == 1) {
        notifCount++;
      }
    }
    AlarmMessage[] notifOutputs = new AlarmMessage[notifCount];
    int j = 0;
    for(int i = 0 ; i < msgList.size() ; i++){
      Message msg = (Message) msgList.get(i);
      if (!suspended) {
        break;
      }
      if (msg.getType() == 1) {
        notifOutputs[j++] = (AlarmMessage) msg;
      }
    }
    return notifOutputs;
  }
  
  @Override
  public void setTimeout(int timeout) throws SocketException{
    // super stores the value in _timeout first; the transport then receives that stored value, so
    // both layers use the same timeout.
    super.setTimeout(timeout);
    _transportLayer.setTimeout(_timeout);
  }
  
  /**
   * Waits for a completion response.
   * Returns true if one is received, false on a receive time out.
   */
  boolean waitForReply(ArrayList msgs) throws IOException{
    return waitForReplyMatching(null, msgs);
  }
  
  /**
   * Type 2 is the completion type that send casts results to; a non-null endStr makes
   * receiveMessages match that string in raw text instead of parsing.
   */
  boolean waitForReplyMatching(String endStr, ArrayList msgs) throws IOException{
    return waitForReplyOfTypeMatching(2, endStr, msgs);
  }
  
  /**
   * Waits for a message of the given type.
   * Returns true if such a message is received, false on a receive time out.
   */
  boolean waitForReplyOfType(int expectMsgType,  ArrayList msgs) throws IOException{
    return waitForReplyOfTypeMatching(expectMsgType, null,  msgs);
  }
  
  /**
   * Each receiveMessages call reads one chunk. Without tracing, 1 returns true, 2 (timeout)
   * returns false, and 0 means the message is still partial or matched no expected type, so it
   * reads again. With tracing, 0 or 1 ends the wait with false and any other value keeps reading.
   */
  boolean waitForReplyOfTypeMatching(int expectMsgType, String endStr, ArrayList msgs) throws IOException{
    boolean tracing = Message.isTracing();
    while(true){
      Logger2.debug("Waiting for reply, expected:"+expectMsgType);
      int complete = receiveMessages(expectMsgType, endStr, msgs);
      if (tracing) {
        if (complete == 0 || complete == 1)
          return false;
        continue;
      }
      if (complete == 1)
        return true;
      else if (complete == 2) // receive timed out
        return false;
      // otherwise the reply is not complete yet, keep receiving
    }
  }
  
  /**
   * Returns 1 when the text parsed and at least one message matched expectMsgType, else 0, adding
   * only matching messages to msgs. A type matches when all its bits lie inside the mask: with
   * mask 3, types 1 and 2 match and 4 does not; with mask 2, type 1 does not.
   */
  int parseMessages(String output, int expectMsgType, ArrayList msgs){
    boolean tracing = Message.isTracing();
    int completed = 1;
    int skip = _skipParsing ? 1 : 0;
    if (!tracing && skip != 0){
      Logger2.debug("Skip parsing");
      return completed;
    }
    Message[] outputs = new Message[skip];
    try{  
      outputs = new MessageParser2(output).parse();
    }catch(Exception e){
      // Any exception from the parser is logged and turns the result into 0, which makes the
      // caller keep reading.
      Logger2.error(e);
      completed = 0;
    }
    
    int complete = completed;
    if (!tracing){
      if (completed == 0){
        Logger2.debug("Message not completed");
        return completed;
      }
      // Reused as a counter of matching outputs on the non-tracing path.
      complete = 0;
    }

    Logger2.debug("Outputs.length:"+outputs.length);
    int type = 0;
    for(int i=0; i < outputs.length; i++){
      type = outputs[i].getType();
      Logger2.debug("output type:"+type);
      if (tracing)
        break;
      if ((expectMsgType & type) == type)
        complete++;
    }
    int start = complete;
    if (!tracing){
      // No output matched the mask: report not complete. receiveMessages still resets its buffer,
      // so these parsed messages are dropped.
      if (complete == 0)
        return 0;
      start = 0;
    }

    for(int i=start; i < outputs.length; i++){
      type = outputs[i].getType();
      if (tracing)
        break;
      if ((expectMsgType & type) == type)
        msgs.add(outputs[i]);
    }
    return completed;
  }
  
  
  @Override
  protected Object receiveObject() throws IOException{
    boolean tracing = Message.isTracing();
    int expectedMsgType = 3;
    ArrayList msgs = new ArrayList();
    
    // Each attempt clears the list and waits for a type-1 or type-2 message (mask 3). A timed-out
    // wait moves to the next attempt, the first success returns its messages as an array, and
    // SnmpException follows once all _tries attempts time out.
    for (int i = 0; i < _tries; i++){
      Logger2.debug("receiveObject: waiting for reply.");
      msgs.clear();
      boolean gotMsg = waitForReplyOfType(expectedMsgType, msgs);
      int count;
      if (tracing){
        count = gotMsg ? 1 : 0;
      } else if (gotMsg){
        Logger2.debug("Received message from TL1 agent.");
        count = msgs.size();
      } else {
        continue;
      }
      Message[] msgArray = new Message[count];
      for(int j=0; j < msgArray.length && !tracing; j++){
        msgArray[j] = (Message) msgs.get(j);
      }
      if (Logger2.isEnabled()){
        Message.setTracing(!tracing);
      }
      return msgArray;
    }
    throw new SnmpException("Timeout after retries");
    
  }
  
  /**
   * Synchronously sends a TL1 command and waits for its response messages.
   */
  public synchronized CompletionMessage[] send(Tl1Command cmd) throws IOException{
    // Each try writes the command again, then waits for a type-2 reply whose messages are cast to
    // CompletionMessage. If Message.isSuspended() is false it returns null right after the first
    // write without reading. Once every try has timed out it throws SnmpException.
    Logger2.debug("snyc. send:"+cmd);
    boolean suspended = Message.isSuspended() ;
    CompletionMessage[] outputs = null;
    ArrayList msgs = new ArrayList();
    for (int i = 0; i < _tries; i++){
      writeCmd(cmd);
      msgs.clear();
      if (!suspended)
        return outputs;
      
      boolean gotResponse = waitForReply(msgs);
      if (gotResponse) {
        Logger2.debug("sync. send got response, size is "+msgs.size());
        outputs = new CompletionMessage[msgs.size()];
        for(int j=0; j < outputs.length ; j++)
        {
          outputs[j] = (CompletionMessage)msgs.get(j);
        }
        return outputs;
      }
    }
    if (suspended && outputs == null)
      throw new SnmpException("Timeout after retries");

    return outputs;
  }
  
  /**
   * Sends a command and waits until numOfResponses responses are collected.
   * After a receive time out the command is sent again, up to the number of tries.
   */
  public synchronized CompletionMessage[] send(Tl1Command cmd, int numOfResponses) throws IOException{
    Logger2.debug("snyc. send:"+cmd+", numOfResponses is "+numOfResponses);
    // One array is reused across tries and refilled from index 0, so responses gathered before a
    // timeout are overwritten on the next try. With numOfResponses 0 the first try returns an
    // empty array right after writing.
    CompletionMessage[] responses = new CompletionMessage[numOfResponses];
    boolean log = Message.isTracing();
    int timeouts = 0;
    ArrayList msgs = new ArrayList();

    for(int i=0; i < _tries; i++){
      writeCmd(cmd);
      if (log){
        return null;
      }
      int responsesCollected = 0;
      while (responsesCollected < numOfResponses){
        msgs.clear();
        boolean resMatched = waitForReply(msgs);
        if (!resMatched) { // timed out, send the command again
          timeouts++;
          break;
        }
        Logger2.debug("sync. send got response, size is "+msgs.size()+", numOfResponses is "+numOfResponses);
        // A reply batch larger than what is still needed is cut short: needing 2 with 1 collected
        // and 3 new messages, only the first new one is kept.
        for(int k= 0; k < msgs.size() && responsesCollected < numOfResponses ; k++){
          responses[responsesCollected++] = (CompletionMessage) msgs.get(k);
        }
      }
      if (responsesCollected == numOfResponses){
        return responses;
      }
    }
    if (!log && timeouts == _tries)
      throw new SnmpException("time out after retries");
    return null;

  }
  
  
  
  /**
   * Calls the base session's startThread, then writes the command and returns without reading any
   * reply.
   */
  public void asyncSend(Tl1Command cmd) throws IOException{
    startThread();
    Logger2.debug("asyncSend:"+cmd);
    writeCmd(cmd);
  }
  
  
  public void write(Tl1Command cmd) throws IOException{
    writeCmd(cmd);
  }
  
  /**
   * The command is written only while Message.isSuspended() is true. A CommandException from
   * formatting is logged and not rethrown, so nothing is sent and the caller sees no error.
   */
  private void writeCmd(Tl1Command cmd) throws IOException{
    boolean isSuspended = Message.isSuspended();
    try {
      String res = cmd.formatCommand();
      if (isSuspended) {
        if (!res.endsWith("\n"))
          res = res+"\n";
        writeCmd(res);
      }
    } catch(CommandException e){
      Logger2.error(e);
    }
  }

  /**
   * _lastSendTime is stamped before the send, so it records the attempt even if the transport
   * throws. With tracing on, the text goes out without an added newline and is logged as is.
   */
  private void writeCmd(String cmd) throws IOException {
    boolean tracing = Message.isTracing();
    _lastSendTime = System.currentTimeMillis();
    String logMsg = cmd;
    if (!tracing) {
      if (!cmd.endsWith("\n"))
        cmd += "\n";
      logMsg = "Using socket to send out:" + cmd;
    }

    Logger2.debug(logMsg);
    _transportLayer.send(cmd);
  }
  
  /**
   * This method will synchronously send a string using socket.
   */
  public synchronized void sendHandShakingCode(String handShakingCode, String endStr) throws IOException{
    boolean tracing = Message.isTracing();
    Logger2.debug("sendHandShakingCode, code:"+handShakingCode+", end:"+endStr);
    // A null or empty code sends nothing, but the method still waits for endStr.
    if (tracing){
      Logger2.info(handShakingCode);
    } else if (handShakingCode != null && handShakingCode.length() > 0){
      writeCmd(handShakingCode);
      Logger2.info("send out :"+handShakingCode);
    }

    ArrayList msgs = new ArrayList();
    // Returns once endStr shows up in the buffered text; everything up to and including it is
    // removed from _recvBuf.
    boolean gotMsg = waitForReplyMatching(endStr, msgs);  
    if (!gotMsg ){
      msgs = null;
      throw new SnmpException("syncSendHandShakingCode failed because of socket receive time out");
    }
   
  }
   
  private static String removeTerminalEmulationCharacters(String str) {
    String s = str;
    if (!Message.isTracing()) {
      // The pattern takes ESC, '[', any digits and semicolons, then one final character, so
      // ESC[38;5;192m followed by ABC leaves ABC.
      if (UdpSocketConnection.isJDK14) {
        s = str.replaceAll("\u001B\\[[0-9;]*[^0-9;]", "");	// removes escape sequences such as [38;5;192m
      }
      s = s.replace((char)15, ' ');	// replace SI code with space
    }
    return s;
  }
  /**
   * @return 0 if the reply is not complete yet and receiving has to go on,
   * 1 when the reply is received, 2 on a receive time out
   */
  int receiveMessages(int expectMsgType, String endStr, ArrayList msgs) throws IOException{
    // Each call reads at most one transport chunk into a new packet sized to the receive buffer
    // and works on the shared _recvBuf under its lock.
    boolean tracing = Message.isTracing();
    Logger2.debug("Start receiving, expectMsgType:"+expectMsgType);
    int ret = 0;
    DataPacket packet = new DataPacket(_transportLayer.getReceiveBufferSize());

    try {
      int len = _transportLayer.receive(packet);
      if (tracing){
        // With tracing on, the raw byte count is returned as the status code.
        return len;
      }
      if (len < 0){
        // Being an IOException, this EOF also reaches the handler below and sets _state to 3.
        throw new EOFException("Connection closed by peer");
      }

      String str = StringUtil.removeNull(packet.getData());
      str = removeTerminalEmulationCharacters(str);
      Logger2.debug("Received:[["+str+"]]");
      int level = Logger2.getLevelInt();
      if (level == 0){
        HexDump.hexDump(str);
      }
      int pos = -1;
      String output = null;
      synchronized(_recvBuf){
        // The whole buffer is searched, so an end string split across chunks is still found.
        // Buffer "login: " with endStr ": " matches at 5 and deletes 7 chars, leaving it empty;
        // text after the match stays for later calls.
        if (endStr != null){
          _recvBuf.append(str);
          String temp = _recvBuf.toString();
          pos = temp.indexOf(endStr);
          if (pos >= 0){
            _recvBuf.delete(0, pos+endStr.length());
            return getDefaultResult();
          }
          // end string not received yet
          return ret;
        } 
        
        boolean gotMsg = false;
        // Taking the last newline-then-';' means several terminated messages in one chunk are
        // parsed together.
        pos = str.lastIndexOf("\n;");
        if (pos >= 0)
          gotMsg = true;
        else if (_recvBuf.length() > 0){
            // Catches a terminator split across chunks: the buffer ends with '\n' and this chunk
            // starts with ';'. pos is -1, so pos+2 below cuts right after that ';'.
            if (_recvBuf.charAt(_recvBuf.length()-1) == '\n' && str.startsWith(";")) {
              Logger2.debug("str startsWith ;");
              pos = -1;
              gotMsg = true; 
            }
        } 
        
        if (gotMsg){
          // Index just past ';'. For str "X\r\n;\r\n", "\n;" is at 2, so 4: "X\r\n;" joins the
          // output and "\r\n" stays buffered.
          int tempPos = pos+2;
          int commandEndPos = tempPos;
          output = _recvBuf.toString()+str.substring(0, tempPos);
          level = Logger2.getLevelInt();
          if (level == 0)
            HexDump.hexDump("response:[[[\n"+output+"\n]]]");
          
          //not very exact matching
          Logger2.debug("Check \\n\\n");
          // Looks for the blank-line gap before the message header, trying the patterns in order;
          // the first one found wins.
          pos = output.indexOf("\n\n");
          if (pos < 0){
            Logger2.debug("Check \\r\\n\\n");
            pos = output.indexOf("\r\n\n");
          }  
        
          if (pos < 0){
            Logger2.debug("\\r\\n\\n was not found. Try \\r\\n\\r\\n\\r\\n");
            pos = output.indexOf("\r\n\r\n\r\n ");
            Logger2.debug("Now pos of  \\r\\n\\r\\n\\r\\n is " + pos);
          }
          
          if (pos < 0){
            Logger2.debug("\\r\\n\\r\\n\\r\\n  was not found. Try \\r\\n\\r\\n");
            pos = output.indexOf("\r\n\r\n ");
            Logger2.debug("Now pos of  \\r\\n\\r\\n is " + pos);
          }
          
          if (pos >= 0){
            // Starts one character past the gap's start, so the first newline or '\r' of the gap
            // is dropped and the rest, header included, is parsed.
            output = output.substring(pos+1);
            Logger2.debug("Pos="+pos+". Start parsing message. length="+output.length());
            ret = (parseMessages(output, expectMsgType, msgs));
          }
          else
            Logger2.debug("\\r\\n\\n was not found. Skip processing.");
          
            
          Logger2.debug("Number of messages:"+msgs.size()+"; ret:"+ret);
          
          // The buffer is reset whether or not a gap was found, so an unparsed message is dropped;
          // ret then stays 0 and only the text after the terminator is kept.
          _recvBuf.setLength(0);
          _recvBuf.append(str.substring(commandEndPos));
          
        } else{
          // No terminator yet: keep the whole chunk and report 0 so the caller reads again.
          _recvBuf.append(str);
        }
      }
    } catch(InterruptedIOException e){
      // Socket read timeouts arrive here, since SocketTimeoutException is an
      // InterruptedIOException, and map to 2.
      Logger2.info("TL1Session.receive TIME OUT");
      ret = 2;
    } catch (IOException e1) {
      // Any other I/O failure marks the session with _state 3 before rethrowing.
      _state = 3;
      throw e1;
    }

    return ret;
  }
  
  /**
   * Result returned when an end string is matched; 1 tells the wait loop the reply is received.
   */
  int getDefaultResult(){
    return 1;
  }
  
  
}
