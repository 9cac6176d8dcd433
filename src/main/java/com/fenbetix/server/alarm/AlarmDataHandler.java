package com.fenbetix.server.alarm;

import com.fenbetix.message.AlarmMessage;
import com.fenbetix.server.AbstractConfigServer;
import com.fenbetix.transport.DataPacket;
import com.fenbetix.transport.ServerTransport;
import com.fenbetix.util.ArgumentList;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.config.ConfigFileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.MBeanServer;

/**
 * Serves one client of a TL1 simulator port (SimulatorServer, MBeanDataHandlerFactory).
 * <p>
 * The arguments are those of a TL1Simulator entry of Simulator.xml, in this order:
 * <ol>
 * <li>configFile: the simulator's properties file in the config directory, read through the
 * ConfigFileManager (so a change is reloaded): <code>sid</code>, the system identifier put in the
 * response headers (default "SIMULATOR");</li>
 * <li>dataFile: the responses, a text file where a line <code>[VERB-MOD1-MOD2]</code> starts the
 * body lines answered to that command; a command not in it is denied (IICM);</li>
 * <li>alarmFile: the autonomous messages, each one ending with a line holding ";". Every alarm
 * period one of them is sent to every connected client (AlarmSenderThread);</li>
 * <li>alarmPeriod: seconds between alarms.</li>
 * </ol>
 * Relative file names are taken from the config directory.
 */
public class AlarmDataHandler extends AbstractConfigServer implements Cloneable
{
    /**
     * Output streams of the connected clients, to which AlarmSenderThread writes the alarms.
     */
    static Set _socketSet = Collections.synchronizedSet(new HashSet());

    /**
     * Alarm files whose sender thread runs, so each file is sent by one thread only.
     */
    static HashMap _alarmSenders = new HashMap();

    static String _key;

    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

    String _dataFile;
    String _alarmFile;
    float _alarmPeriod = -1;
    String _sid = "SIMULATOR";
    HashMap _responses = new HashMap();
    transient OutputStream _out;

    public static void init()
    {
    }

    public static void init(String key)
    {
        _key = key;
    }

    public AlarmDataHandler(MBeanServer mbeanServer, Object[] args)
    {
        super(mbeanServer);
        _configFileName = (String) args[0];
        _dataFile = (String) args[1];
        _alarmFile = (String) args[2];
        if (args[3] != null)
        {
            try
            {
                _alarmPeriod = Float.parseFloat(((String) args[3]).trim());
            }
            catch (NumberFormatException e)
            {
                Logger2.error("Wrong alarm period: " + args[3]);
            }
        }
        if (_configFileName != null && mbeanServer != null)
        {
            addConfigFile(_configFileName);
        }
        reloadConfig(_configFileName);
        startAlarmSender();
    }

    @Override
    protected void reloadConfig(String configFileName)
    {
        if (configFileName != null && _mbeanServer != null)
        {
            try
            {
                Properties prop = ConfigFileManager.getProperties(_mbeanServer, configFileName);
                if (prop != null && prop.getProperty("sid") != null)
                {
                    _sid = prop.getProperty("sid").trim();
                }
            }
            catch (Exception e)
            {
                Logger2.error(e);
            }
        }
        _responses = loadResponses(_dataFile);
    }

    static File getFile(String name)
    {
        File f = new File(name);
        if (!f.isAbsolute())
        {
            f = new File(ConfigFileManager.CONFIG_DIR, name);
        }
        return f;
    }

    /**
     * Reads the data file: command code (upper case) -> body lines.
     */
    static HashMap loadResponses(String dataFile)
    {
        HashMap responses = new HashMap();
        if (dataFile == null)
        {
            return responses;
        }
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(getFile(dataFile)));
            try
            {
                ArrayList body = null;
                String line;
                while ((line = in.readLine()) != null)
                {
                    String t = line.trim();
                    if (t.startsWith("[") && t.endsWith("]"))
                    {
                        body = new ArrayList();
                        responses.put(t.substring(1, t.length() - 1).trim().toUpperCase(), body);
                    }
                    else if (body != null && t.length() > 0)
                    {
                        body.add(line);
                    }
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            Logger2.error("Can't read TL1 data file " + dataFile + ": " + e);
        }
        return responses;
    }

    /**
     * Reads the alarm file into AlarmMessages; each message ends with a line holding ";".
     */
    static ArrayList loadAlarms(String alarmFile)
    {
        ArrayList alarms = new ArrayList();
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(getFile(alarmFile)));
            try
            {
                ArrayList lines = new ArrayList();
                String line;
                while ((line = in.readLine()) != null)
                {
                    if (line.trim().length() == 0 && lines.size() == 0)
                    {
                        continue;
                    }
                    lines.add(line);
                    if (line.trim().equals(";"))
                    {
                        alarms.add(toAlarm(lines));
                        lines.clear();
                    }
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            Logger2.error("Can't read TL1 alarm file " + alarmFile + ": " + e);
        }
        return alarms;
    }

    /**
     * Lines: the header ("   SID YY-MM-DD HH:MM:SS"), the alarm code line ("*C ATAG REPT ALM
     * EQPT"), body lines, then ";".
     */
    static AlarmMessage toAlarm(ArrayList lines)
    {
        StringBuffer raw = new StringBuffer();
        for (int i = 0; i < lines.size() - 1; i++)
        {
            raw.append(lines.get(i)).append("\r\n");
        }
        String header = ((String) lines.get(0)).trim();
        String tid = null;
        String timeStamp = null;
        int sp = header.indexOf(' ');
        if (sp > 0)
        {
            tid = header.substring(0, sp);
            timeStamp = header.substring(sp + 1).trim();
        }
        String alarmCode = null;
        String atag = null;
        String verb = null;
        ArgumentList modifiers = new ArgumentList();
        ArgumentList body = new ArgumentList();
        if (lines.size() > 1)
        {
            StringTokenizer st = new StringTokenizer((String) lines.get(1));
            if (st.hasMoreTokens())
            {
                alarmCode = st.nextToken();
            }
            if (st.hasMoreTokens())
            {
                atag = st.nextToken();
            }
            if (st.hasMoreTokens())
            {
                verb = st.nextToken();
            }
            while (st.hasMoreTokens())
            {
                modifiers.add(st.nextToken());
            }
        }
        for (int i = 2; i < lines.size() - 1; i++)
        {
            body.add((String) lines.get(i));
        }
        return new AlarmMessage(raw.toString(), header, tid, timeStamp, 1, atag, body, "\r\n;",
                                alarmCode, verb, modifiers);
    }

    private void startAlarmSender()
    {
        if (_alarmFile == null || _alarmFile.trim().length() == 0)
        {
            return;
        }
        synchronized (_alarmSenders)
        {
            if (_alarmSenders.containsKey(_alarmFile))
            {
                return;
            }
            ArrayList alarms = loadAlarms(_alarmFile);
            if (alarms.size() == 0)
            {
                return;
            }
            AlarmSenderThread sender = new AlarmSenderThread(alarms, _alarmPeriod);
            sender.setDaemon(true);
            sender.start();
            _alarmSenders.put(_alarmFile, sender);
        }
    }

    @Override
    public int handleNewConnection(ServerTransport server, Object connObject)
    {
        try
        {
            _out = ((Socket) connObject).getOutputStream();
            _socketSet.add(_out);
        }
        catch (IOException e)
        {
            Logger2.error(e);
            return -1;
        }
        return 0;
    }

    /**
     * Answers every TL1 command (ending with ';') of the received data.
     */
    @Override
    public int handleData(ServerTransport server, Object connObject, DataPacket rcvPacket)
    {
        String text = new String(rcvPacket.getData(), 0, rcvPacket.getLength());
        StringTokenizer commands = new StringTokenizer(text, ";");
        while (commands.hasMoreTokens())
        {
            String cmd = commands.nextToken().trim();
            if (cmd.length() == 0)
            {
                continue;
            }
            String reply = respond(cmd);
            try
            {
                OutputStream out = _out != null ? _out : ((Socket) connObject).getOutputStream();
                synchronized (out)
                {
                    out.write(reply.getBytes());
                    out.flush();
                }
            }
            catch (IOException e)
            {
                _socketSet.remove(_out);
                return -1;
            }
        }
        return 0;
    }

    /**
     * The TL1 response to one command "VERB-MOD1-MOD2:TID:AID:CTAG::params": COMPLD with the
     * command's lines of the data file, or DENY (IICM) when it has none.
     */
    String respond(String cmd)
    {
        String[] fields = cmd.split(":", -1);
        String code = fields[0].trim().toUpperCase();
        String ctag = fields.length > 3 && fields[3].trim().length() > 0 ? fields[3].trim() : "0";
        String date;
        synchronized (DATE_FORMAT)
        {
            date = DATE_FORMAT.format(new Date());
        }
        StringBuffer sb = new StringBuffer();
        sb.append("\r\n\n   ").append(_sid).append(' ').append(date).append("\r\n");
        ArrayList body = (ArrayList) _responses.get(code);
        if (body == null)
        {
            sb.append("M  ").append(ctag).append(" DENY\r\n");
            sb.append("   IICM\r\n");
        }
        else
        {
            sb.append("M  ").append(ctag).append(" COMPLD\r\n");
            for (int i = 0; i < body.size(); i++)
            {
                sb.append(body.get(i)).append("\r\n");
            }
        }
        sb.append(";");
        return sb.toString();
    }

    @Override
    public void cleanup()
    {
        if (_out != null)
        {
            _socketSet.remove(_out);
        }
        super.cleanup();
    }
}
