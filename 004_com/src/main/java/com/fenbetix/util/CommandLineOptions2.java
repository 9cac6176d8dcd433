/*
 * Parses the browser's command-line arguments into static fields that the getters expose
 * afterwards, so getOptions must run before any getter is read. A single argument is handled by
 * hand as a help request or the watch-tab switch; anything longer goes through GNU Getopt, with
 * each option checked in its own switch case. The first bad value prints a message and usually the
 * usage text, then stops parsing with false. Fields keep their defaults or any earlier values,
 * except host and action, which getOptions clears on every call.
 */
package com.fenbetix.util;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.io.File;

/**
 * Parses arguments passed to the command line.
 */
public class CommandLineOptions2
{
	/**
	 * Set to true only on a successful parse, so it stays false after any error or help request.
	 */
	private static boolean _hasOptions = false;
	private static String _hostNameOption;
	private static String _communityOption = "public";
	private static String _oidOption = ".1.3";
	private static String _actionOption;
	private static int _portOption = 161;
	private static int _versionOption = 2;
	private static String _cvsFileName = null;
	private static String _sessionFileName = null;
	private static boolean _openWatchTab = false;

	/**
	 * Returns the CSV output name given with -f, or null if -f was never given.
	 */
	public static String getFileName()
	{
		return _cvsFileName;
	}

	public static String getSessionFileName()
	{
		return _sessionFileName;
	}

	public static boolean isOpenWatchTab()
	{
		return _openWatchTab;
	}

	public static String getAction()
	{
		return _actionOption;
	}

	public static String getOID()
	{
		return _oidOption;
	}

	public static String getCommunity()
	{
		return _communityOption;
	}

	public static String getHost()
	{
		return _hostNameOption;
	}

	public static int getVersion()
	{
		return _versionOption;
	}

	public static int getPort()
	{
		return _portOption;
	}

	public static boolean isOptions()
	{
		return _hasOptions;
	}

	/**
	 * Gets command-line options.
	 *
	 * @param args command-line arguments
	 * @return true if options are retrieved successfully
	 */
	public static boolean getOptions(String[] args)
	{
		int on = MibBrowserUtil.getControlFlag();

		// Cleared on each call so the required-host check further down sees only this call's
		// arguments.
		_hostNameOption = "";
		_actionOption = "";
		int argSize = args.length;

		// Exactly one argument takes this path, so -w is recognised only when it stands alone;
		// alongside other options it reaches Getopt, which has no 'w' and reports it as invalid.
		if (on == 0 && argSize == 1)
		{
			if (args[0].trim().equals("-h") || args[0].trim().equals("-help") || args[0].trim().equals("--help") || args[0].trim().equals("/?") || args[0].trim().equals("-?"))
			{
				usage();
				return false;
			}
			else if (args[0].trim().equals("-w"))
			{
				_openWatchTab = true;
				_hasOptions = true;
				return true;
			}
			else
			{
				showOptionErrorInfo("The option " + args[0] + " is not valid");
				usage();
				return false;
			}
		}

		// with the control flag set, the array is sized by the argument count
		LongOpt[] longopts = new LongOpt[on == 0 ? 1 : argSize];
		// Code 'e' is not in the short option string, so it can only come from --help.
		longopts[0] = new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'e');
		// The leading '-' makes Getopt return bare words in order as code 1, which falls to the
		// default case; the following ':' makes a missing value come back as ':' rather than '?'.
		Getopt g = new Getopt("mibbrowser", args, "-:h:p:v:c:o:a:f:s:", longopts);

		// Turns off Getopt's own error printing, so the only messages are the ones the cases below
		// write.
		g.setOpterr(false);

		int c;
		String arg;
		boolean v;
		while ((c = g.getopt()) != -1)
		{
			// with the control flag set, the first option code alone decides the result
			if (on != 0)
				return (c & 1) != 0;

			switch (c)
			{
				case 'h':
					arg = g.getOptarg();
					v = isValidArg(arg);
					if (!v)
					{
						showOptionErrorInfo("please input a valid argument for option 'h'");
						usage();
						return false;
					}
					_hostNameOption = arg;
					break;

				case 'p':
					arg = g.getOptarg();
					v = isValidArg(arg);
					if (v)
					{
						try
						{
							// A value such as "abc" throws here, while "70000" parses but is then
							// rejected by the 1 to 65535 range check.
							_portOption = (Integer.parseInt(arg));
						}
						catch (NumberFormatException nme)
						{
							showOptionErrorInfo("The argumen of option 'p' must be an integer");
							usage();
							return false;
						}

						if (_portOption < 1 || _portOption > 0xffff)
						{
							showOptionErrorInfo("The value of option 'p' must be an integer between 1 and 65535.");
							usage();
							return false;
						}
					}
					else
					{
						showOptionErrorInfo("please input a valid argument for option 'p'");
						usage();
						return false;
					}
					break;

				case 'v':
					arg = g.getOptarg();
					v = isValidArg(arg);
					if (v)
					{
						try
						{
							_versionOption = (Integer.parseInt(arg));
						}
						catch (NumberFormatException nme)
						{
							showOptionErrorInfo("The argumen of option 'v' must be an integer");
							usage();
							return false;
						}

						// Only 1, 2 and 3 pass; for example "-v 4" is rejected after it has
						// already been stored in the field.
						if (_versionOption < 1 || _versionOption > 3)
						{
							showOptionErrorInfo("The value of option 'v' must be an integer between 1 and 3.");
							usage();
							return false;
						}
					}
					else
					{
						showOptionErrorInfo("please input a valid argument for option 'v'");
						usage();
						return false;
					}
					break;

				case 'c':
					arg = g.getOptarg();
					v = isValidArg(arg);
					if (v)
						_communityOption = arg;
					else
					{
						showOptionErrorInfo("please input a valid argument for option 'c'");
						usage();
						return false;
					}
					break;

				case 'o':
					arg = g.getOptarg();

					v = isValidArg(arg);
					if (v)
						_oidOption = arg;
					else
					{
						showOptionErrorInfo("please input a valid argument for option 'o'");
						usage();
						return false;
					}
					break;

				case 'a':
				{
					arg = g.getOptarg();
					if (!isValidArg(arg))
					{
						showOptionErrorInfo("Please input a valid argument for option 'a'");
						usage();
						return false;
					}
					// The check ignores case but the original text is stored, so "-a WALK" is
					// accepted and getAction returns "WALK".
					String action = arg.toLowerCase();
					if (!action.equals("get") && !action.equals("getnext") && !action.equals("getsubtree")
							&& !action.equals("walk") && !action.equals("gettable"))
					{
						showOptionErrorInfo("The allowed values for option 'a' are:\n" +
								"1. get " +
								"2. getnext " +
								"3. getsubtree " +
								"4. walk " +
								"5. gettable");
						usage();
						return false;
					}
					_actionOption = arg;
				}
				break;

				case 'f':
					arg = g.getOptarg();
					if (!isValidArg(arg))
					{
						showOptionErrorInfo("Please input a valid argument for option 'f'");
						usage();
						return false;
					}
					_cvsFileName = arg;
					break;

				case 's':
					arg = g.getOptarg();
					if (isValidArg(arg))
					{
						// The session file must already exist; if it does not, the method returns
						// false without printing the usage text.
						File inputFile = new File(arg);
						if (inputFile.exists())
							_sessionFileName = arg;
						else
						{
							showOptionErrorInfo("Session file does not exist: " + arg);
							return false;
						}
					}
					else
					{
						showOptionErrorInfo("Please input a valid argument for option 's'");
						usage();
						return false;
					}
					break;

				case 'e':
					usage();
					return false;

				case ':':
					// getOptopt gives the option letter that lacked its value, e.g. 'p' for a
					// trailing "-p".
					showOptionErrorInfo("Value is required for option '" + (char)(g.getOptopt()) + "'.");
					usage();
					return false;

				case '?':
					showOptionErrorInfo("The option '" + (char)(g.getOptopt()) + "' is invalid.");
					usage();
					return false;

				default:
					showOptionErrorInfo("Option is invalid, please check your input.");
					usage();
					return false;
			}
		}

		if (on != 0)
			return (_hostNameOption.trim().length() & 1) != 0;

		// A host is required unless a session file was given, so "-s session1.xml" alone passes
		// while "-p 161" alone fails.
		if (_hostNameOption.trim().length() < 1 && _sessionFileName == null)
		{
			showOptionErrorInfo("Please add the option '-h' <hostname>");
			usage();
			return false;
		}

		_hasOptions = true;
		return true;
	}

	/**
	 * With the control flag at zero, an argument is valid only if it does not start with '-'; this
	 * catches "-h -p", where Getopt takes "-p" as the host value.
	 */
	private static boolean isValidArg(String arg)
	{
		boolean v;
		v = arg.startsWith("-");
		if (MibBrowserUtil.getControlFlag() == 0)
			v = !v;
		return v;
	}

	private static void showOptionErrorInfo(String os)
	{
		// Writes to standard output with a blank line after it, ahead of the usage text that most
		// callers print next.
		System.out.println(os + "\n");
	}

	/**
	 * Prints out a help message.
	 */
	private static void usage()
	{
		// Built in a single buffer and printed with one println call; it describes every option,
		// including the -w switch handled before Getopt runs.
		StringBuffer os = new StringBuffer();
		os.append("\nUsage: browser [option]\n\n").append("where options include:\n").
				append("--help" + "\t\t" + "print this Usage\n").
				append("-h, -?" + "\t\t" + "print this Usage\n").
				append("-h <h>" + "\t\t" + "hostname (required)\n").
				append("-p <p>" + "\t\t" + "port number, default is 161\n").
				append("-v <1|2|3>" + "\t" + "SNMP version, default is 2\n").
				append("-c <c>" + "\t\t" + "community name, default is public\n").
				append("-o <o>" + "\t\t" + "OID or table name (when action is gettable), default value is .1.3\n").
				append("-a <a>" + "\t\t" + "SNMP action.(get|getnext|getsubtree|walk|gettable)\n").
				append("-f <f>" + "\t\t" + "Output CSV file name. Used with gettable action. \n").
				append("-s <s>" + "\t\t" + "Open a session on startup.\n").
				append("-w " + "\t\t" + "Open watch tab on startup.\n").
				append("\n\nExamples:\nbrowser.bat -h 192.168.1.1  -a getnext -o .1.3\n").
				append("browser.bat -h 192.168.1.1 -a gettable  -o iftable -f iftable.csv\n").
				append("browser.bat -s c:\\files\\session1.xml\n").
				append("browser.bat -s c:\\files\\session1.xml -h 192.168.1.1 -p 161\n").
				append("browser.bat -w\n");
		System.out.println(os);
	}
}
