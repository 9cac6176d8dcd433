/*
 * Static helpers for a monitor-setup wizard. They fill a Monitor with schedule defaults, query
 * parameters and a paired alarm and clear threshold. They pick the SSH shell command or WMI script
 * for a metric type and platform, supply canned sample output for test runs, and read or edit
 * those values back later. Call setMonitorCommonValue before setMonitorQueryParameter, because the
 * latter reads the protocol type the former stores. The getters and setters rely on the builders'
 * layout: query parameter 3 is the instance, the last parameter is read as the version, and the
 * first metric's first timebucket holds the alarm threshold at index 0 and the clear threshold at
 * index 1.
 */
package com.bratavik.common.util;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.MetricsTimebucket;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.ProcessResult;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.performance.ExecutorHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.jboss.logging.Logger;

/**
 * Stateless holder of constants and static methods; nothing here keeps data between calls.
 */
public class WizardMonitorUtil{

	/**
	 * Metric type codes passed as instanceNameType; the per-process variants are the base code
	 * plus one, as CPU 100 and CPU of a process 101.
	 */
	public static final int CPU_TYPE = 100;
	public static final int MEMORY_TYPE = 200;
	public static final int DISK_TYPE = 300;
	public static final int PROCESS_TYPE = 400;
	/**
	 * Uses the same SSH commands for Linux and Solaris, but builds a process-specific command only
	 * for the add and testRun operations.
	 */
	public static final int CPU_OF_PROCESS_TYPE = 101;
	public static final int MEMORY_OF_PROCESS_TYPE = 201;
	public static final int WINDOWS_SERVICE_TYPE = 401;
	public static final int BANDWIDTH_TYPE = 500;
	public static final int INPUT_TYPE = 501;
	public static final int OUTPUT_TYPE = 502;
	public static final int PAGES_PRINTED_TYPE = 700;
	public static final int STATUS_OF_PRITNER_TYPE = 701;
	public static final int ACTIVE_CONNECTIONS_TYPE = 800;
	public static final int TEMPERATURE_TYPE = 900;
	public static final int EXCHANGE_TYPE = 1000000;
	public static final int MSSQL_TYPE = 2000000;

	public static final String OS_LINUX = "linux";
	public static final String OS_SOLARIS = "solaris";
	/**
	 * The $appDir token is left unexpanded here and is written as part of every script path below.
	 */
	public static final String SCRIPTS_PATH = "$appDir" + File.separator + "scripts";
	/**
	 * Each script path is wrapped in double quotes so that a directory containing spaces stays one
	 * argument on a command line.
	 */
	public static final String ENUM_DRIVERS_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "enum_drives.vbs" + "\"";
	public static final String DRIVERS_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "disk.vbs" + "\"";
	public static final String CPU_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "cpu.vbs" + "\"";
	public static final String MEMORY_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "memutil.vbs" + "\"";
	public static final String CHECK_SERVICE_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "checkservice.vbs" + "\"";
	public static final String SERVICE_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "service.vbs" + "\"";
	public static final String PROCESS_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "ps.vbs" + "\"";
	public static final String ENUM_INTERFACES_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "enum_interfaces.vbs" + "\"";
	public static final String PORT_INPUT_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "input.vbs" + "\"";
	public static final String PORT_OUTPUT_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "output.vbs" + "\"";
	public static final String PORT_BANDWIDTH_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "netutil.vbs" + "\"";
	public static final String WMI_GET_CLASSES_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "getclasses.js" + "\"";
	public static final String WMI_GET_PROPERTIES_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "getProperties.js" + "\"";
	public static final String WMI_GET_VALUE_FILE_PATH = "\"" + SCRIPTS_PATH + File.separator + "getvalue.js" + "\"";
	public static final String EXCHANGE_GET_CLASSES_PATH =  "\"" + SCRIPTS_PATH + File.separator + "getexchangeclasses.js" + "\"";
	public static final String MSSQL_CONFIGRATION_PATH = "\"" + SCRIPTS_PATH + File.separator + "mssqlservice.vbs" + "\"";
	
	public static final String CONCISE_MONITO_WIZARD = "monitor_wizard";
	public static final String CONCISE_SNMP_MONITOR_FAMILY_NAME = "SNMP_MONITORS_WIZARD";
	public static final String SNMP_DEFAULT_PROTOCOL = "SNMP";
	public static final String NETWORK_CATEGORY_NAME = "network";
	public static final String SNMP_SERVICE_COMMUNITY = "SNMP";
	public static final String SNMP_SERVICE_FAMILY = "SNMP";
	public static final String SNMP_NAME = "SNMP";
	public static final String SNMP_LOCALE = "SNMP";
	public static final String CPU = "CPU";
	public static final String DISK = "Disk";
	public static final String MEMORY = "Memory";
	public static final String PORT = "Port";
	public static final String CHECK_PROCESS_STATE = "check process state";
	public static final String SNMP_CONSTANT_NAME = "OID_VALUE";
	public static final String WMI_CONSTANT_NAME = "WMI_CONTENT_MATCH";
	public static final String SSH_CONSTANT_NAME = "SSH_CONTENT_MATCH";
	public static final String EXCHANGE_MATCH_RESULT = "WMI_MATCH_RESULT";
	public static final String EXCHANGE_CONTENT_MATCH = "WMI_CONTENT_MATCH";
	public static final String MSSQL_CONTENT_MATCH = "WMI_CONTENT_MATCH";
	public static final String SERVER_CATEGORY_NAME = "server";
	public static final String WMI_DEFAULT_PROTOCOL = "WMI";
	public static final String WMI_SERVICE_COMMUNITY = "WMI";
	public static final String WMI_SERVICE_FAMILY = "WMI";
	public static final String WMI_NAME = "WMI_CUSTOM_COMMAND";
	public static final String WMI_LOCALE = "WMI Command";
	
	public static final String SSH_DEFAULT_PROTOCOL = "SSH";
	public static final String SSH_SERVICE_COMMUNITY = "SSH";
	public static final String SSH_SERVICE_FAMILY = "SSH";
	public static final String SSH_NAME = "SSH_CUSTOM_COMMAND";
	public static final String SSH_LOCALE = "SSH Command";
	
	/**
	 * Runs two top samples and keeps the last Cpu line; this sums fields 2, 4 and 6 of that line.
	 */
	public static final String SSH_CPU_LINUX_COMMAND = "top -n 2 -p 0 | grep Cpu|tail -1 |awk '{print ($2+$4+$6)}'";
	public static final String SSH_CPU_SOLARIS_COMMAND = "/usr/bin/vmstat 1 3|/usr/bin/tail -1 |/usr/bin/awk '{print ($21+$20)}'";
	/**
	 * Adds columns 4, 6 and 7 of free's Mem line, takes them as a percentage of column 2, and
	 * subtracts that from 100.
	 */
	public static final String SSH_MEMORY_LINUX_COMMAND = "free -k |grep Mem|awk '{print 100-($4+$6+$7)*100/$2}'";
	public static final String SSH_MEMORY_SOLARIS_COMMAND = "/usr/sbin/swap -s|/usr/bin/awk '{print $9,$11}'|/usr/bin/awk -Fk '{print 100*$1/($2+$1)}'";
	/**
	 * Drops the ps command's own line and the header line, so only process rows reach the wizard.
	 */
	public static final String SSH_PROCESS_LINUX_COMMAND = "/bin/ps aux|/bin/grep -v \"ps aux\"|grep -v \"COMMAND\"";
	public static final String SSH_PROCESS_SOLARIS_COMMAND = "/usr/bin/ps -ef|/usr/bin/grep -v \"ps -ef\"|/usr/bin/grep -v \"CMD\"";
	public static final String SSH_DISK_LINUX_COMMAND = "df|grep -v \"Filesystem\"";
	public static final String SSH_DISK_SOLARIS_COMMAND = "/usr/bin/df -k|/usr/bin/grep -v 'Filesystem'";
	
	public static final String EXCHANGE_DEFAULT_PROTOCOL = "EXCHANGE_SERVER";
	public static final String MSSQL_DEFAULT_PROTOCOL = "MSSQL_SERVER";
	public static final String EXCHANGE_SERVICE_COMMUNITY = "Exchange";
	public static final String EXCHANGE_SERVICE_STATE_FAMILYNAME = "ExchangeService";
	public static final String EXCHANGE_PROPERTIES_SCRIPT_FILE = "\"$appDir/scripts/properties.vbs\"";
	public static final String EXCHANGE_SERVICESTATE_SCRIPT_FILE = "\"$appDir/scripts/servicestate.vbs\"";
	public static final String MSSQL_SERVER_SCRIPT_FILE = "\"$appDir/scripts/mssql.vbs\"";
	/**
	 * Size of the condition table; clear conditions are mirrored against it as
	 * FIXED_CONDITION_LENGTH - 1 - condition.
	 */
	public static final int FIXED_CONDITION_LENGTH = FixedThreshold.FIXED_CONDITIONS.length;
	public static final String DASH = "-";

	/**
	 * Adds one baseline to the monitor with one timebucket holding two thresholds on the same
	 * value. The alarm threshold goes in first at index 0 and the clear threshold second at index
	 * 1, and getThreshold, getCondition and setThreshold depend on that order.
	 */
	public static void setBasicThreshold(Monitor script, Baseline baseline, String threshold, String baseConstantName,
			short baseThreshold, short fixedThreshold) {
		baseline.setThresholdEnabled(true);
		baseline.setFixedStatisticalId((short) 0);
		// The result type id is looked up from the constant name, for example SNMP_CONSTANT_NAME
		// or WMI_CONSTANT_NAME.
		baseline.setResultTypeId(ExecutorHelper.getId(baseConstantName));
		baseline.setArmBreaks(baseThreshold);

		// add alarm threshold ....
		MetricsTimebucket metricsTimebucket = TargetFactory.getMetricsTimebucket();
		FixedThreshold timebucketTH = TargetFactory.getFixedThreshold();
		// The alarm fires on the chosen condition with severity 1 and does not clear.
		timebucketTH.setFixedConditionId(fixedThreshold);
		timebucketTH.setFixedThreshold(threshold);
		timebucketTH.setSeverityId((short) 1);
		timebucketTH.setClearAlarm(false);
		metricsTimebucket.addThreshold(timebucketTH);

		// add clear threshold ....
		timebucketTH = TargetFactory.getFixedThreshold();
		// The clear condition is the mirror entry in the condition table. If the table had 6
		// entries, alarm condition 1 would clear on condition 6 - 1 - 1 = 4.
		timebucketTH.setFixedConditionId((short) (FIXED_CONDITION_LENGTH - 1 - fixedThreshold));
		timebucketTH.setFixedThreshold(threshold);
		timebucketTH.setClearAlarm(true);
		timebucketTH.setSeverityId((short) 0);
		metricsTimebucket.addThreshold(timebucketTH);
		// The timebucket id is set to -1 here, while setMonitorCommonValue gives the monitor
		// itself timebucket 1.
		metricsTimebucket.setTimebucketId(-1);

		baseline.addMetricsTimebucket(metricsTimebucket);
		script.addMetrics(baseline);
	}

	/**
	 * Starts the monitor now, with end time 0 and repetitions -1, and stores the protocol id that
	 * setMonitorQueryParameter later reads back.
	 */
	public static void setMonitorCommonValue(Monitor monitor, ServiceNameElement family, short protocolId) {
		monitor.setStartDateTime(new Date().getTime());
		monitor.setEndDateTime(0);
		monitor.setRepetitions(-1);
		monitor.setSaved(true);
		monitor.setTimebucketId(1);
		monitor.setTargetType(family);
		monitor.setProtocolType(protocolId);
	}

	// time unit: 3 = days, 2 = hours, 1 = minutes, otherwise seconds; result in milliseconds
	public static Long getPollingInterval(Monitor monitor, short timeUnit, long pollingInterval) {
		if (3 == timeUnit) {
			pollingInterval = pollingInterval * 24 * 60 * 60;
			monitor.setUnit(timeUnit);
			return pollingInterval * 1000;
		} else if (2 == timeUnit) {
			pollingInterval = pollingInterval * 60 * 60;
			monitor.setUnit(timeUnit);
			return pollingInterval * 1000;
		} else if (1 == timeUnit) {
			pollingInterval = pollingInterval * 60;
		}
		monitor.setUnit(timeUnit);
		return pollingInterval * 1000;
	}

	/**
	 * Builds the parameter object for the monitor's protocol in this fixed order: port, protocol,
	 * timeout, then each extra parameter. The first extra therefore sits at index 3, which
	 * getInstance and setInstance rely on.
	 */
	public static void setMonitorQueryParameter(Monitor monitor, long port, String protocol, long timeOut,
			List<String> parameters) {
		short protocolType = monitor.getProtocolType();
		try {
			IQueryParameter monitorParams = ExecutorHelper.getParameter(protocolType);
			monitorParams.add(String.valueOf(port));
			monitorParams.add(protocol);
			monitorParams.add(String.valueOf(timeOut));
			// A null or empty list adds nothing beyond the three leading values.
			if (null != parameters && parameters.size() > 0) {
				for (int i = 0; i < parameters.size(); i++) {
					monitorParams.add(parameters.get(i));
				}
			}
			monitor.setQueryParameters(monitorParams);
		} catch (Exception ex) {
			Logger.getLogger(WizardMonitorUtil.class).error(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Returns null when neither the platform nor the type/operation pair matches. For example,
	 * DISK_TYPE with add or testRun gets no command here; getDiskCommand builds that one.
	 */
	public static String getSSHCommand(int instanceNameType, String serverPlatform,String operatorType, String winService, String instanceName){
		String sshCommand = null;
		if (OS_LINUX.equalsIgnoreCase(serverPlatform)) {
			if (CPU_TYPE == instanceNameType) {
				sshCommand = SSH_CPU_LINUX_COMMAND;
			} else if (MEMORY_TYPE == instanceNameType) {
				sshCommand = SSH_MEMORY_LINUX_COMMAND;
			} else if (PROCESS_TYPE == instanceNameType) {
				sshCommand = SSH_PROCESS_LINUX_COMMAND;
			} else if(CPU_OF_PROCESS_TYPE == instanceNameType){
				if ("testConnection".equalsIgnoreCase(operatorType)) {
					sshCommand = SSH_PROCESS_LINUX_COMMAND;
				}else if ("add".equalsIgnoreCase(operatorType) || "testRun".equalsIgnoreCase(operatorType)) {
					// Arguments shift position here: winService becomes the second grep pattern,
					// and instanceName is the first pattern, the one that gets the leading-dash
					// escape.
					sshCommand = getCPUOfProcessCommand(serverPlatform, winService, instanceName);
				}
			} else if(MEMORY_OF_PROCESS_TYPE == instanceNameType){
				if ("testConnection".equalsIgnoreCase(operatorType)) {
					sshCommand = SSH_PROCESS_LINUX_COMMAND;
				}else if ("add".equalsIgnoreCase(operatorType) || "testRun".equalsIgnoreCase(operatorType)) {
					sshCommand = getMemoryOfProcessCommand(serverPlatform, winService, instanceName);
				}
			} else if (DISK_TYPE == instanceNameType) {
				if ("testConnection".equalsIgnoreCase(operatorType)) {
					sshCommand = SSH_DISK_LINUX_COMMAND;
				}
			}
		} else if (OS_SOLARIS.equalsIgnoreCase(serverPlatform)) {
			if (CPU_TYPE == instanceNameType) {
				sshCommand = SSH_CPU_SOLARIS_COMMAND;
			} else if (MEMORY_TYPE == instanceNameType) {
				sshCommand = SSH_MEMORY_SOLARIS_COMMAND;
			} else if (PROCESS_TYPE == instanceNameType) {
				sshCommand = SSH_PROCESS_SOLARIS_COMMAND;
			}else if(CPU_OF_PROCESS_TYPE == instanceNameType){
				if ("testConnection".equalsIgnoreCase(operatorType)) {
					sshCommand = SSH_PROCESS_SOLARIS_COMMAND;
				}else if ("add".equalsIgnoreCase(operatorType) || "testRun".equalsIgnoreCase(operatorType)) {
					sshCommand = getCPUOfProcessCommand(serverPlatform, winService, instanceName);
				}
			} else if(MEMORY_OF_PROCESS_TYPE == instanceNameType){
				if ("testConnection".equalsIgnoreCase(operatorType)) {
					sshCommand = SSH_PROCESS_SOLARIS_COMMAND;
				}else if ("add".equalsIgnoreCase(operatorType) || "testRun".equalsIgnoreCase(operatorType)) {
					sshCommand = getMemoryOfProcessCommand(serverPlatform, winService, instanceName);
				}
			}else if (DISK_TYPE == instanceNameType) {
				if ("testConnection".equalsIgnoreCase(operatorType)) {
					sshCommand = SSH_DISK_SOLARIS_COMMAND;
				}
			}
		} 
		return sshCommand;
	}
	
	/**
	 * Returns an empty string, not null, when nothing matches. Operation testConnection selects
	 * the enumerating script, while add and testRun select the measuring one; CPU, memory and
	 * process ignore the operation.
	 */
	public static String getWMIScriptFile(int instanceNameType, String operatorType) {
		String scriptFile = "";
		if (CPU_TYPE == instanceNameType) {
			scriptFile = CPU_FILE_PATH;
		} else if (MEMORY_TYPE == instanceNameType) {
			scriptFile = MEMORY_FILE_PATH;
		} else if (PROCESS_TYPE == instanceNameType) {
			scriptFile = PROCESS_FILE_PATH;
		} else if (DISK_TYPE == instanceNameType) {
			if ("testConnection".equalsIgnoreCase(operatorType)) {
				scriptFile = ENUM_DRIVERS_FILE_PATH;
			} else if ("add".equalsIgnoreCase(operatorType) || "testRun".equalsIgnoreCase(operatorType)) {
				scriptFile = DRIVERS_FILE_PATH;
			}
		} else if (WINDOWS_SERVICE_TYPE == instanceNameType) {
			if ("testConnection".equalsIgnoreCase(operatorType)) {
				scriptFile = SERVICE_FILE_PATH;
			} else if ("add".equalsIgnoreCase(operatorType) || "testRun".equalsIgnoreCase(operatorType)) {
				scriptFile = CHECK_SERVICE_FILE_PATH;
			}
		} else if (BANDWIDTH_TYPE == instanceNameType || INPUT_TYPE == instanceNameType || OUTPUT_TYPE == instanceNameType) {
			if ("testConnection".equalsIgnoreCase(operatorType)) {
				scriptFile = ENUM_INTERFACES_FILE_PATH;
			} else if ("add".equalsIgnoreCase(operatorType)
					|| "testRun".equalsIgnoreCase(operatorType)) {
				if (BANDWIDTH_TYPE == instanceNameType) {
					scriptFile = PORT_BANDWIDTH_FILE_PATH;
				} else if (INPUT_TYPE == instanceNameType) {
					scriptFile = PORT_INPUT_FILE_PATH;
				} else if (OUTPUT_TYPE == instanceNameType) {
					scriptFile = PORT_OUTPUT_FILE_PATH;
				}
			}
		}
		return scriptFile;
	}

	/**
	 * Builds a shell line that stores the first matching process id in PPIIDD, then reads the
	 * memory column for that id. On Linux it prints top's field 11; on Solaris it prints prstat's
	 * field 5 without the percent sign. Any other platform gets an empty string. A null numberId
	 * throws at startsWith.
	 */
	public static String getMemoryOfProcessCommand(String serverPlatform,String instanceName,String numberId){
		// A leading backslash stops grep from reading a pattern such as -x as an option;
		// quoteInBackticks doubles it so one backslash survives the backtick layer.
		if(numberId.startsWith("-")){
			numberId = "\\" + numberId;
		}
		String cpuOfProcessCommand = "";
		if(OS_LINUX.equalsIgnoreCase(serverPlatform)){
			// Each pattern is single-quoted and then escaped again because it sits inside backtick
			// command substitution.
			String PPIIDD = "PPIIDD=`ps aux|grep " + quoteInBackticks(numberId) + "|grep " + quoteInBackticks(instanceName) + "|grep -v grep|awk '{print $2}'|head -1`;";
			cpuOfProcessCommand = PPIIDD + "top -n 2 -p $PPIIDD|grep $PPIIDD|awk '{print $11}'";
		}else if(OS_SOLARIS.equalsIgnoreCase(serverPlatform)){
			String PPIIDD = "PPIIDD=`/usr/bin/ps -ef|/usr/bin/grep " + quoteInBackticks(numberId) + "|/usr/bin/grep " + quoteInBackticks(instanceName) + "|/usr/bin/awk '{print $2}'|/usr/bin/head -1`;";
			cpuOfProcessCommand = PPIIDD + "/usr/bin/prstat -a -n 1 -p $PPIIDD 3 1|/usr/bin/grep -v '/'|/usr/bin/grep '%'|/usr/bin/awk '{print $5}'|/usr/bin/awk -F% '{print $1}'";
		}
		return cpuOfProcessCommand;
	}
	
	/**
	 * Same pipeline as getMemoryOfProcessCommand except the field read: top's field 10 on Linux
	 * and prstat's field 7 on Solaris.
	 */
	public static String getCPUOfProcessCommand(String serverPlatform,String instanceName,String numberId){
		if(numberId.startsWith("-")){
			numberId = "\\" + numberId;
		}
		String cpuOfProcessCommand = "";
		if(OS_LINUX.equalsIgnoreCase(serverPlatform)){
			String PPIIDD = "PPIIDD=`ps aux|grep " + quoteInBackticks(numberId) + "|grep " + quoteInBackticks(instanceName) + "|grep -v grep|awk '{print $2}'|head -1`;";
			cpuOfProcessCommand = PPIIDD + "top -n 2 -p $PPIIDD|grep $PPIIDD|awk '{print $10}'";
		}else if(OS_SOLARIS.equalsIgnoreCase(serverPlatform)){
			String PPIIDD = "PPIIDD=`/usr/bin/ps -ef|/usr/bin/grep " + quoteInBackticks(numberId) + "|/usr/bin/grep " + quoteInBackticks(instanceName) + "|/usr/bin/awk '{print $2}'|/usr/bin/head -1`;";
			cpuOfProcessCommand = PPIIDD + "/usr/bin/prstat -a -n 1 -p $PPIIDD 3 1|/usr/bin/grep -v '/'|/usr/bin/grep '%'|/usr/bin/awk '{print $7}'|/usr/bin/awk -F% '{print $1}'";
		}
		return cpuOfProcessCommand;
	}

	/**
	 * Wraps the value in single quotes and rewrites each inner quote as '\'' so the shell rejoins
	 * it into one word. A null value becomes the text 'null'.
	 */
	private static String quoteForShell(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * After single quoting, escapes backslash, backtick and dollar so the shell's backtick parsing
	 * leaves the quoted word as it was. Backslashes are escaped first so the added escapes are not
	 * doubled.
	 */
	private static String quoteInBackticks(String value) {
		return quoteForShell(value).replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
	}
	
	/**
	 * Prints df's use-percentage column with the percent sign removed. Linux reads column 5, or
	 * column 4 when hasEnglish is set; Solaris always reads column 5 and ignores hasEnglish.
	 */
	public static String getDiskCommand(String numberId,boolean hasEnglish,String serverPlatform){
		String diskCommand = "";
		String fourOrFiveCommand = "$5";
		if (hasEnglish) {
			fourOrFiveCommand = "$4";
		}
		if(OS_LINUX.equalsIgnoreCase(serverPlatform)){
			diskCommand = "df " + quoteForShell(numberId) + "|grep -v 'Filesystem'|grep '%'|awk '{print " + fourOrFiveCommand + "}'|awk -F% '{print $1}'";
		}else if(OS_SOLARIS.equalsIgnoreCase(serverPlatform)){
			diskCommand = "/usr/bin/df -k " + quoteForShell(numberId) + "|/usr/bin/grep -v 'Filesystem'|/usr/bin/grep '%'|/usr/bin/awk '{print $5}'|/usr/bin/awk -F% '{print $1}'";
		}
		return diskCommand;
	}
	
	/**
	 * Gives fixed sample output in place of a live SSH run. Disk types get a df-style sample on
	 * any platform, Linux and Solaris get ps-style samples with their own column sets, and
	 * anything else gets an empty string.
	 */
	public static String useSSHTestInstance(int instanceNameType, String serverPlatform) {
		String testInstance = "";
		if (OS_LINUX.equalsIgnoreCase(serverPlatform)) {
			if (DISK_TYPE != instanceNameType){
				testInstance = "user pid cpu mem vsz rss tty stat start time command\n" +
						"admin pid1 cpu2 mem3 vsz4 rss5 tty6 stat7 start8 time9 ps aux|grep java\n" +
						"testuser pid1 cpu2 mem3 vsz4 rss5 tty6 stat7 start8 time9 command\n" + 
						"root pid3 cpu2 mem4 vsz4 rss5 tty7 stat7 start8 time9 zimbra - f proo.conf\n" + 
						"zimbra pp cpu mem vs rss tty stat start time /root/adroot -f fdaf.file\n" + 
						"testuser pid cpu mem vs rss tty stat start time [kcord]\n" + 
						"testuser pid cpu mem vs rss tty stat start time [kcord]2\n" + 
						"testuser pid cpu mem vs rss tty stat start time /home/user/java\n" + 
						"testuser pid cpu mem vs rss tty stat start time -bash\n";
			}
		}
		// This check runs after the Linux block but replaces nothing there, because that block
		// skips disk types.
		if (DISK_TYPE == instanceNameType) {
			testInstance = "filesystem\n    block   used    free    used%   mount on\n/dev/daf  bgadf   324     34523   5%  /boot\nnone     asdlf   4232    534     65%     /oot";
		}
		if (OS_SOLARIS.equalsIgnoreCase(serverPlatform)) {
			if (DISK_TYPE != instanceNameType){
				testInstance = "user pid ppid c stime tty time command\n" +
						"root 48 23 c1 stime1 tty1 time1 command1\n" + 
						"admin 46 48 c2 stime2 tty2 time2 command2\n";
			}
		}
		return testInstance;
	}
	/**
	 * Returns two single-element lists, ["0"] then ["1"].
	 */
	public static List setWMIMetricsParameter(){
		List list = new ArrayList();
		List listValue = new ArrayList();
		listValue.add("0");
		list.add(listValue);
		listValue = new ArrayList();
		listValue.add("1");
		list.add(listValue);
		return list;
	}
	/**
	 * The first list is always ["0"]. With hasEnglish the second is ["1"] and hasRugula is
	 * ignored. Otherwise the second is ["0", "1", "1", "$whitespace"], or ["0", "-1", "-1",
	 * "$whitespace"] when hasRugula is false.
	 */
	public static List setSSHMetricsParameter(boolean hasEnglish,boolean hasRugula){
		List list = new ArrayList();
		List listValue = new ArrayList();
		listValue.add("0");
		list.add(listValue);
		listValue = new ArrayList();
		if (hasEnglish) {
			listValue.add("1");
			list.add(listValue);
			return list;
		}
		listValue.add("0");
		if(hasRugula){
			listValue.add("1");
			listValue.add("1");
		}else{
			listValue.add("-1");
			listValue.add("-1");
		}
		listValue.add("$whitespace");
		list.add(listValue);
		return list;
	}
	/**
	 * Returns a canned successful-looking result for test runs. The blank leading lines in the
	 * process sample and the repeated yy.exe exercise the parsing and sorting paths. Types with no
	 * sample of their own, such as CPU or memory, get the single value 80.0.
	 */
	public static ProcessResult useWMITestInstance(int instanceNameType) {
		ProcessResult result = null;
		if (PROCESS_TYPE == instanceNameType || WINDOWS_SERVICE_TYPE == instanceNameType) {
			result = new ProcessResult(false, 0,"  \n \n\ntt.exe\nyy.exe\nlla.exe\nyy.exe\naa.exe");
		} else if (DISK_TYPE == instanceNameType) {
			// Drive lines use pipe-separated fields, and empty fields show drives with no size
			// values.
			result = new ProcessResult(false, 0,"A:|||Removeable drive\nC:|123456789012|12345678901234|type\nD:|1234567890|1234567890123|Local hard disk\ne:|||Compact disk");
		} else if (BANDWIDTH_TYPE == instanceNameType || INPUT_TYPE == instanceNameType || OUTPUT_TYPE == instanceNameType) {
			result = new ProcessResult(false, 0,"1000000000|tt1\n200000000|tt2\n");
		} else {
			result = new ProcessResult(false, 0,"80.0");
		}
		return result;
	}

	/**
	 * Matches the protocol name without case: SSH and WMI map to the server category, SNMP to the
	 * network category, and any other name, including null, yields null.
	 */
	public static ServiceNameElement getServiceNameElement(String protocolName) {
		if (SSH_DEFAULT_PROTOCOL.equalsIgnoreCase(protocolName)) {
			return new ServiceNameElement(SERVER_CATEGORY_NAME, SSH_SERVICE_COMMUNITY, SSH_SERVICE_FAMILY, SSH_NAME, SSH_LOCALE);
		} else if (WMI_DEFAULT_PROTOCOL.equalsIgnoreCase(protocolName)) {
			return new ServiceNameElement(SERVER_CATEGORY_NAME, WMI_SERVICE_COMMUNITY, WMI_SERVICE_FAMILY, WMI_NAME, WMI_LOCALE);
		} else if (SNMP_DEFAULT_PROTOCOL.equalsIgnoreCase(protocolName)) {
			return new ServiceNameElement(NETWORK_CATEGORY_NAME, SNMP_SERVICE_COMMUNITY, SNMP_SERVICE_FAMILY, SNMP_NAME, SNMP_LOCALE);
		}else{
			return null;
		}
	}
	
	/**
	 * The count of leading fields before the command column: 10 for Linux ps aux, and 7 for
	 * anything else, which matches Solaris ps -ef.
	 */
	public static int getProcessCols(String serverPlatform){
		int cols = 7;
		if (OS_LINUX.equalsIgnoreCase(serverPlatform)) {
			cols = 10;
		}
		return cols;
	}
	
	/**
	 * Splits off cols space-separated tokens and returns the rest of the line as one extra token,
	 * so a command containing spaces stays whole. For "a b c d" with cols 2 the result is [a, b, c
	 * d]. The trim removes runs of spaces between fields. A line with too few spaces throws,
	 * because indexOf returns -1 and substring rejects it.
	 */
	public static List analyseTokenStr(String str, int cols) {
		int col = 0;
		List tokens = new ArrayList();
		while (col < cols) {
			int spaceIndex = str.indexOf(" ");
			tokens.add(str.substring(0, spaceIndex));
			str = str.substring(spaceIndex).trim();
			col++;
		}
		tokens.add(str);
		return tokens;
	}

	/**
	 * Checks each line for a plain substring match, so java also matches a line running javaw. An
	 * empty processName matches the first non-empty line.
	 */
	public static boolean isRunning(String result, String processName) {
		StringTokenizer token = new StringTokenizer(result, "\n");
		while (token.hasMoreTokens()) {
			String processInfo = token.nextToken().trim();
			if (processInfo.indexOf(processName) >= 0)
				return true;
		}
		return false;
	}

	/**
	 * Splits on newlines, trims each entry, and sorts by the first character, ignoring case, of
	 * the text after the last "name => " marker. Collections.sort is stable, so entries sharing a
	 * first letter keep their input order. An entry with nothing after the marker makes charAt
	 * throw.
	 */
	public static List convertResultValueToListAndSort(String instances, final String name) {
		StringTokenizer tokens = new StringTokenizer(instances, "\n");
		List serviceList = new ArrayList();

		while (tokens.hasMoreTokens()) {
			String instance = tokens.nextToken().trim();
			if (null != instance)
				serviceList.add(instance);
		}
		Collections.sort(serviceList, new Comparator() {
			public int compare(Object object1, Object object2) {
				if (null == object1 || null == object2)
					return 0;
				String elementStr1 = ((String) object1).substring(
						((String) object1).lastIndexOf(name + " => ")
								+ (name + " => ").length()).trim();
				String elementStr2 = ((String) object2).substring(
						((String) object2).lastIndexOf(name + " => ")
								+ (name + " => ").length()).trim();
				char elementChar1 = elementStr1.toLowerCase().charAt(0);
				char elementChar2 = elementStr2.toLowerCase().charAt(0);

				if (elementChar1 == elementChar2)
					return 0;
				return elementChar1 < elementChar2 ? -1 : 1;
			}
		});
		return serviceList;
	}

	/**
	 * getHost returns null when no host matches, so this call then throws NullPointerException.
	 */
	public static String getHostName(List mspListHosts, long hostId) {
		return getHost(mspListHosts, hostId).getHostName();
	}
	
	/**
	 * Linear search by id; the first match wins if ids repeat.
	 */
	public static RemoteHost getHost(List mspListHosts, long hostId){
		int size = mspListHosts.size();
		for (int i = 0; i < size; i++) {
			RemoteHost remoteHost = (RemoteHost) mspListHosts.get(i);
			if (remoteHost.getHostId() == hostId) {
				return remoteHost;
			}
		}
		return null;
	}
	
	/**
	 * Returns [["0"], ["0", "-1", "-1", "$whitespace"]], the same shape setSSHMetricsParameter
	 * gives when both flags are false.
	 */
	public static List setExchangeMetricsParameter(){
		List list = new ArrayList();
		List listValue = new ArrayList();
		listValue.add("0");
		list.add(listValue);
		listValue = new ArrayList();
		listValue.add("0");
		listValue.add("-1");
		listValue.add("-1");
		listValue.add("$whitespace");
		list.add(listValue);
		return list;
	}
	
	/**
	 * Index 3 is the first extra parameter after port, protocol and timeout as laid down by
	 * setMonitorQueryParameter; fewer than four parameters throw.
	 */
	public static String getInstance(Monitor script){
		List list = script.getQueryParameters().getParameterList();
		return (String) list.get(3);
	}

	/**
	 * Reads the alarm threshold, which setBasicThreshold placed first in the first timebucket of
	 * the first metric.
	 */
	public static String getThreshold(Monitor script){
		List thresholdList = script.getMetrics(0).getMetricsTimebucket(0).getThresholdList();
		FixedThreshold fixedThreshold = (FixedThreshold) thresholdList.get(0);
		return fixedThreshold.getFixedThreshold();
	}
	
	/**
	 * Reverses getPollingInterval, using the monitor's stored period in milliseconds and its
	 * stored unit.
	 */
	public static long getInterval(Monitor script){
		return periodConvertToInterval(script.getPeriod(),script.getUnit());
	}
	
	// unit: 1 = minutes, 2 = hours, 3 = days, otherwise seconds
	public static long periodConvertToInterval(long period ,short unit){
		long interval = period/1000; 
		long day = 24 * 60 * 60;
		long hour = 60 * 60;
		long minute =  60;
		if (interval > 0) {
			if (unit == 1) {
				period = interval / minute;
			} else if (unit == 2) {
				period = interval / hour;
			} else if (unit == 3) {
				period = interval / day;
			} else {
				period = interval;
			}
		}
		return period;
	}
	
	/**
	 * Returns the alarm condition id; the clear threshold at index 1 holds its mirror.
	 */
	public static short getCondition(Monitor script){
		List thresholdList = script.getMetrics(0).getMetricsTimebucket(0).getThresholdList();
		FixedThreshold fixedThreshold = (FixedThreshold) thresholdList.get(0);
		return fixedThreshold.getFixedConditionId();
	}
	
	/**
	 * Takes the last query parameter, whatever extras were added; an empty list throws.
	 */
	public static String getVersion(Monitor script){
		IQueryParameter parameter = script.getQueryParameters();
		List list = parameter.getParameterList();
		return (String) list.get(list.size() - 1);
	}
	
	/**
	 * Replaces the parameter at index 3, then clears the parameter object, refills it from the
	 * edited list and assigns it back to the monitor.
	 */
	public static void setInstance(Monitor script, String instance){
		IQueryParameter parameter = script.getQueryParameters();
		List list = parameter.getParameterList();
		list.set(3, instance);
		
		parameter.clear();
		parameter.addAll(list);
		script.setQueryParameters(parameter);
	}
	
	/**
	 * Keeps both thresholds on the same value and re-mirrors the clear condition with the formula
	 * setBasicThreshold uses, so the alarm/clear pair stays consistent. The first timebucket must
	 * already hold two thresholds.
	 */
	public static void setThreshold(Monitor script, String threshold,short fixedThreshold){
		List thresholdList = script.getMetrics(0).getMetricsTimebucket(0).getThresholdList();
		FixedThreshold arrivalFT = (FixedThreshold) thresholdList.get(0);
		FixedThreshold clearFT = (FixedThreshold) thresholdList.get(1);
		arrivalFT.setFixedThreshold(threshold);
		clearFT.setFixedThreshold(threshold);
		arrivalFT.setFixedConditionId(fixedThreshold);
		clearFT.setFixedConditionId((short) (FIXED_CONDITION_LENGTH - fixedThreshold - 1));
	}
}
