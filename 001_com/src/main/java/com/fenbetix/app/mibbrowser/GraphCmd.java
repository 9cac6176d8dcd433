/*
 * Reads a command line naming an agent IP address and one or more numeric OIDs, and stores the
 * parsed values in static fields that main then uses. main prints a notice and exits first; the
 * code after that exit finds the agent's properties in the registry by IP and port, or creates new
 * ones, and applies any community override. It then builds an SnmpConnector for the chosen action,
 * a CsvFileWriter for a file or the console, and a DataPollThread that polls at the set interval.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.util.ArrayList;

public class GraphCmd{
    private static int port=161;
    /**
     * Held in milliseconds; the -i option is given in seconds and is converted in parseOptions.
     */
    private static int interval=5000;
    //if -o is absent then the result will be output to stdout.
    private static String outputFile=null;
    private static String ipAddress;
    /**
     * OIDs in command-line order, each checked as numeric; duplicates are kept as given.
     */
    private static ArrayList oids=new ArrayList();
    private static short action=-1;
    private static String community=null;
    //roll output file daily.
    private static boolean rollDaily=false;
    
    private static boolean parseOptions(String[] args){
        // 'r' is only read as a switch, while p, i, o, c and a are read as options with values; a
        // non-numeric value for p, i or a makes the parse calls throw NumberFormatException.
        com.fenbetix.util.CommandLineParser cmdLineParser=new com.fenbetix.util.CommandLineParser(args,"?hr","ipoca");     
        port=Integer.parseInt(cmdLineParser.getOptionValue('p',"161"));
        // Seconds to milliseconds: -i 30 gives 30000, and no -i gives 5000.
        interval=Integer.parseInt(cmdLineParser.getOptionValue('i',"5"))*1000;
        outputFile=cmdLineParser.getOptionValue('o');
        community=cmdLineParser.getOptionValue('c');
        action=Short.parseShort(cmdLineParser.getOptionValue('a',"-1"));
        rollDaily=cmdLineParser.isSwitchPresent('r');
 
        String [] arguments=cmdLineParser.getArguments();

        // At least two arguments are needed: the IP address first, then one or more OIDs.
        if(arguments.length<2){
            System.err.println("Parameters are not complete.");
            return false;
        }
        ipAddress=arguments[0];

        for(int i=1;i<arguments.length;i++){
            // Parsing stops at the first non-numeric OID, but any OIDs before it have already been
            // added to the list.
            if(!isNumericOid(arguments[i])){
                System.out.println("This OID is not numerical: "+arguments[i]);
                return false;
            }
            oids.add(arguments[i]);
        }

        // interval is divided back to seconds for display, so -i 30 prints interval:30.
        System.out.println("port:"+port+"; file:"+outputFile+"; ip:"+ipAddress+"; roll:"+rollDaily+"; interval:"+interval/1000);
        return true;
    }


    public static void main(String[] args){
        boolean isReady=false;
        System.out.println("This tool is not available in personal edition.");
        System.exit(0);
        if(args.length==0){
            System.out.println("Usage: graph.bat [-options] IpAddress OID1 OID2 ...");
            System.out.println("Agent's properties (such as community name, SNMPv3 params are specified in the MIB browser's config file)");
            System.out.println();
            System.out.println("options:");
            System.out.println("\t-p port\t\tAgent's port number, default is 161.");
            System.out.println("\t-o fileName\tSave results to this file. If not present, results will be sent to stdout.");
            System.out.println("\t-i interval\tPolling interval, in seconds. Default value is 5.");
            System.out.println("\t-a \t\tSNMP action, 0 for Get, 1 for Get-Next, 2 for Get-Subtree.");
            System.out.println("\t-c community\tIf specified, it overwrites the value in the config file.");
            System.out.println("\t-r \t\tIf present, roll output file daily.");
            System.out.println();
            System.out.println("Examples:");
            System.out.println("graph.bat 192.168.1.1 .1.3.6.1.2.1.1.3.0");
            System.out.println("graph.bat -o d:\\data\\data1.txt -c password1 -i 30 -a 0 192.168.1.1 .1.3.6.1.2.1.1.3.0 .1.3.6.1.2.1.1.7.0");
            return;
        }
        isReady=parseOptions(args);
        if(!isReady)return;

        MainFrame.loadConfig();
        MainFrame.getConfig();
        AgentProperties ap=null;
        AgentProperties[] apsFromRegistry=AgentRegistry.getInstance().getAgents();
        // Takes the first registry entry whose IP string matches exactly and whose port is the
        // same; the IP is compared as text, not as a resolved address.
        for(int i=0;i<apsFromRegistry.length;i++){
            AgentProperties ap2=apsFromRegistry[i];
            if(ap2.getIpAddress().equals(ipAddress)){
                if(ap2.getPort()==port){
                    ap=ap2;
                    break;
                }
            }
        }
    
        if(ap==null){
            ap=new AgentProperties(ipAddress, port);
        }
    
        // The -c value replaces the community only on the properties object used for this poll.
        if(community!=null){
            ap.setCommunity(community);
        }
    
        try{
            SnmpConnector connector = new SnmpConnector(action);
            connector.initConnector(ap,oids);
            // With no -o option the writer is told to print to the console.
            boolean consoleImpl=outputFile==null;
            CsvFileWriter manipulator=new CsvFileWriter(connector,outputFile,consoleImpl);
            DataPollThread poll=new DataPollThread(null,null,connector,manipulator,rollDaily);
            // The interval is set before start so the thread uses it from the first poll.
            poll.setInterval(interval);
            poll.start();
        }catch(Exception e){
            System.err.println(e);
            e.printStackTrace();
        }
    }
    
    
    
    private static boolean isNumericOid(String oid){
        // "1.a" fails at its second segment, and a value above Integer.MAX_VALUE such as
        // "4294967296" fails because parseInt cannot hold it.
        String [] subSegs=com.fenbetix.util.StringParser.parse(oid,'.',true,true);
        // Fewer than two segments is rejected, so a single number such as "1" is never taken as an
        // OID.
        if(subSegs.length<2){
            return false;
        }
        //empty segments are skipped, every other one must be an integer
        for(int i=0;i<subSegs.length;i++){
            int seg=subSegs[i].length();
            if(seg==0)continue;
            try{
                Integer.parseInt(subSegs[i]);
            }catch(Exception e){
                return false;
            }
        }
        return true;
    }
}
