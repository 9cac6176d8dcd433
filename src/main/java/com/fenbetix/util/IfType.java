/*
 * Turns an interface type number, given as text or as an int, into its entry in the TYPES table of
 * enumeration lines. The String overload parses its argument and hands the result to the int
 * overload. The int overload picks the entry at index type - 1 and falls back to the first entry,
 * "other(1)", for values it does not index. Which bounds apply depends on whether
 * MibBrowserUtil.getFlags returns null, so both overloads read that shared state on every call.
 * The class is abstract and all of its members are static.
 */
package com.fenbetix.util;

/**
 * The class declares no instance members, so callers reach the lookup only through its static
 * methods.
 */
public abstract class IfType
{
	/**
	 * Parses type as a decimal int and delegates. Text that fails to parse is looked up as 1
	 * rather than thrown back to the caller.
	 */
	public static String getTypeString(
	    String type)
	{
		// The starting value doubles as the fallback: if parseInt throws, ifType stays 1, so null
		// or "abc" both end at TYPES[0].
		int ifType = 1;

		try
		{
			// parseInt accepts a leading sign but not surrounding spaces. So " 6" falls back to 1,
			// while "-6" parses to -6 and is then handled by the range checks of the int overload.
			ifType = Integer.parseInt(type);
		}

		catch (Exception ex)
		{
		}

		// Overload resolution picks getTypeString(int) here because ifType is a primitive int, so
		// this call does not recurse into itself.
		return getTypeString(ifType);
	}

	/**
	 * Maps a type number to its TYPES entry. It returns the whole line, including the trailing
	 * comma and any remark after "--", not just the name.
	 */
	public static String getTypeString(
	    int type)
	{
		// The result decides which bounds check applies. It is fetched on every call, so if the
		// flags change between calls, the same number can map differently.
		int[] flags = MibBrowserUtil.getFlags();

		if (flags == null)
		{
			// Both ends are checked so the index type - 1 stays within 0 to TYPES.length - 1. For
			// example, 0, -6 or any value past the last entry all return TYPES[0].
			if (type < 1 ||
			    type > TYPES.length)
			{
				return TYPES[0];
			}

			// Numbers are one-based while the array is zero-based: type 6 reads TYPES[5], the
			// ethernetCsmacd(6) line, and type 1 reads TYPES[0].
			return TYPES[type - 1];
		}

		// With non-null flags only the number 1 is looked up. Every larger number is sent to the
		// first entry instead of its own line.
		if (type > 1)
		{
			// For example, type 6 here returns "other(1), -- none of the following", the same text
			// as type 1.
			return TYPES[0];
		}

		// Reached for type 1 or below. Type 1 yields TYPES[0], the same entry the fallback
		// returns, so with flags set every value this method returns is the first entry.
		return TYPES[type - 1];
	}

	/**
	 * Each entry is one enumeration line: a name, its number in parentheses, a comma on every line
	 * but the last, and an optional remark after "--". The number in each line equals its index
	 * plus one, which the type - 1 lookup relies on. Some lines put a space before the parenthesis
	 * or tabs in the remark, so code that parses a name out of the result must allow for both.
	 */
	public static final String[] TYPES =
	{
		"other(1), -- none of the following",
		"regular1822(2),",
		"hdh1822(3),",
		"ddnX25(4),",
		"rfc877x25(5),",
		"ethernetCsmacd(6), -- for all ethernet-like interfaces",
		"iso88023Csmacd(7), -- Deprecated via RFC-draft-ietf-hubmib-etherif-mib-v3  ethernetCsmacd (6) should be used instead",
		"iso88024TokenBus(8),",
		"iso88025TokenRing(9),",
		"iso88026Man(10),",
		"starLan(11), -- Deprecated via RFC-draft-ietf-hubmib-etherif-mib-v3  ethernetCsmacd (6) should be used instead",
		"proteon10Mbit(12),",
		"proteon80Mbit(13),",
		"hyperchannel(14),",
		"fddi(15),",
		"lapb(16),",
		"sdlc(17),",
		"ds1(18),-- DS1-MIB",
		"e1(19), -- Obsolete see DS1-MIB",
		"basicISDN(20),",
		"primaryISDN(21),",
		"propPointToPointSerial(22), -- proprietary serial",
		"ppp(23),",
		"softwareLoopback(24),",
		"eon(25),-- CLNP over IP ",
		"ethernet3Mbit(26),",
		"nsip(27),  -- XNS over IP",
		"slip(28),  -- generic SLIP",
		"ultra(29), -- ULTRA technologies",
		"ds3(30),-- DS3-MIB",
		"sip(31),-- SMDS, coffee",
		"frameRelay(32),  -- DTE only. ",
		"rs232(33),",
		"para(34),  -- parallel-port",
		"arcnet(35),-- arcnet",
		"arcnetPlus(36),  -- arcnet plus",
		"atm(37),-- ATM cells",
		"miox25(38),",
		"sonet(39), -- SONET or SDH ",
		"x25ple(40),",
		"iso88022llc(41),",
		"localTalk(42),",
		"smdsDxi(43),",
		"frameRelayService(44),  -- FRNETSERV-MIB",
		"v35(45),",
		"hssi(46),",
		"hippi(47),",
		"modem(48), -- Generic modem",
		"aal5(49),  -- AAL5 over ATM",
		"sonetPath(50),",
		"sonetVT(51),",
		"smdsIcip(52), -- SMDS InterCarrier Interface",
		"propVirtual(53), -- proprietary virtual/internal",
		"propMultiplexor(54),-- proprietary multiplexing",
		"ieee80212(55),-- 100BaseVG",
		"fibreChannel(56),-- Fibre Channel",
		"hippiInterface(57), -- HIPPI interfaces  ",
		"frameRelayInterconnect(58), -- Obsolete use either -- frameRelay(32) or frameRelayService(44).",
		"aflane8023(59),  -- ATM Emulated LAN for 802.3",
		"aflane8025(60),  -- ATM Emulated LAN for 802.5",
		"cctEmul(61),  -- ATM Emulated circuit ",
		"fastEther(62),-- Obsoleted via RFC-draft-ietf-hubmib-etherif-mib-v3  ethernetCsmacd (6) should be used instead",
		"isdn(63),  -- ISDN and X.25  ",
		"v11(64),-- CCITT V.11/X.21 ",
		"v36(65),-- CCITT V.36",
		"g703at64k(66),-- CCITT G703 at 64Kbps",
		"g703at2mb(67),-- Obsolete see DS1-MIB",
		"qllc(68),  -- SNA QLLC  ",
		"fastEtherFX(69), -- Obsoleted via RFC-draft-ietf-hubmib-etherif-mib-v3  ethernetCsmacd (6) should be used instead",
		"channel(70),  -- channel",
		"ieee80211(71),-- radio spread spectrum ",
		"ibm370parChan(72),  -- IBM System 360/370 OEMI Channel",
		"escon(73), -- IBM Enterprise Systems Connection",
		"dlsw(74),  -- Data Link Switching",
		"isdns(75), -- ISDN S/T interface",
		"isdnu(76), -- ISDN U interface",
		"lapd(77),  -- Link Access Protocol D",
		"ipSwitch(78), -- IP Switching Objects",
		"rsrb(79),  -- Remote Source Route Bridging",
		"atmLogical(80),  -- ATM Logical Port",
		"ds0(81),-- Digital Signal Level 0",
		"ds0Bundle(82),-- group of ds0s on the same ds1",
		"bsc(83),-- Bisynchronous Protocol",
		"async(84), -- Asynchronous Protocol",
		"cnr(85),-- Combat Net Radio",
		"iso88025Dtr(86), -- ISO 802.5r DTR",
		"eplrs(87), -- Ext Pos Loc Report Sys",
		"arap(88),  -- Appletalk Remote Access Protocol",
		"propCnls(89), -- Proprietary Connectionless Protocol",
		"hostPad(90),  -- CCITT-ITU X.29 PAD Protocol",
		"termPad(91),  -- CCITT-ITU X.3 PAD Facility",
		"frameRelayMPI(92),  -- Multiproto Interconnect over FR",
		"x213(93),  -- CCITT-ITU X213",
		"adsl(94),  -- Asymmetric Digital Subscriber Loop",
		"radsl(95), -- Rate-Adapt. Digital Subscriber Loop",
		"sdsl(96),  -- Symmetric Digital Subscriber Loop",
		"vdsl(97),  -- Very H-Speed Digital Subscrib. Loop",
		"iso88025CRFPInt(98), -- ISO 802.5 CRFP",
		"myrinet(99),  -- Myricom Myrinet",
		"voiceEM(100), -- voice recEive and transMit",
		"voiceFXO(101),-- voice Foreign Exchange Office",
		"voiceFXS(102),-- voice Foreign Exchange Station",
		"voiceEncap(103), -- voice encapsulation",
		"voiceOverIp(104),-- voice over IP encapsulation",
		"atmDxi(105),  -- ATM DXI",
		"atmFuni(106), -- ATM FUNI",
		"atmIma (107), -- ATM IMA\t\t",
		"pppMultilinkBundle(108), -- PPP Multilink Bundle",
		"ipOverCdlc (109),-- IBM ipOverCdlc",
		"ipOverClaw (110),-- IBM Common Link Access to Workstn",
		"stackToStack (111), -- IBM stackToStack",
		"virtualIpAddress (112), -- IBM VIPA",
		"mpc (113), -- IBM multi-protocol channel support",
		"ipOverAtm (114), -- IBM ipOverAtm",
		"iso88025Fiber (115), -- ISO 802.5j Fiber Token Ring",
		"tdlc (116),\t -- IBM twinaxial data link control",
		"gigabitEthernet (117), -- Obsoleted via RFC-draft-ietf-hubmib-etherif-mib-v3  ethernetCsmacd (6) should be used instead",
		"hdlc (118),-- HDLC",
		"lapf (119),\t -- LAP F",
		"v37 (120),\t -- V.37",
		"x25mlp (121), -- Multi-Link Protocol",
		"x25huntGroup (122), -- X25 Hunt Group",
		"trasnpHdlc (123),-- Transp HDLC",
		"interleave (124),-- Interleave channel",
		"fast (125),-- Fast channel",
		"ip (126),\t -- IP (for APPN HPR in IP networks)",
		"docsCableMaclayer (127),  -- CATV Mac Layer",
		"docsCableDownstream (128), -- CATV Downstream interface",
		"docsCableUpstream (129),  -- CATV Upstream interface",
		"a12MppSwitch (130), -- Avalon Parallel Processor",
		"tunnel (131), -- Encapsulation interface",
		"coffee (132), -- coffee pot",
		"ces (133), -- Circuit Emulation Service",
		"atmSubInterface (134), -- ATM Sub Interface",
		"l2vlan (135), -- Layer 2 Virtual LAN using 802.1Q",
		"l3ipvlan (136),  -- Layer 3 Virtual LAN using IP",
		"l3ipxvlan (137), -- Layer 3 Virtual LAN using IPX",
		"digitalPowerline (138), -- IP over Power Lines\t",
		"mediaMailOverIp (139), -- Multimedia Mail over IP",
		"dtm (140),  -- Dynamic syncronous Transfer Mode",
		"dcn (141), -- Data Communications Network",
		"ipForward (142), -- IP Forwarding Interface",
		"msdsl (143), -- Multi-rate Symmetric DSL",
		"ieee1394 (144), -- IEEE1394 High Performance Serial Bus",
		"if-gsn (145), --HIPPI-6400 ",
		"dvbRccMacLayer (146), -- DVB-RCC MAC Layer",
		"dvbRccDownstream (147),  -- DVB-RCC Downstream Channel",
		"dvbRccUpstream (148),  -- DVB-RCC Upstream Channel",
		"atmVirtual (149),-- ATM Virtual Interface",
		"mplsTunnel (150),-- MPLS Tunnel Virtual Interface",
		"srp (151),\t-- Spatial Reuse Protocol\t",
		"voiceOverAtm (152),  -- Voice Over ATM",
		"voiceOverFrameRelay (153),-- Voice Over Frame Relay ",
		"idsl (154),\t\t-- Digital Subscriber Loop over ISDN",
		"compositeLink (155),  -- Avici Composite Link Interface",
		"ss7SigLink (156),  -- SS7 Signaling Link ",
		"propWirelessP2P (157),  --  Prop. P2P wireless interface",
		"frForward (158), -- Frame Forward Interface",
		"rfc1483 (159),\t-- Multiprotocol over ATM AAL5",
		"usb (160),\t\t-- USB Interface",
		"ieee8023adLag (161),  -- IEEE 802.3ad Link Aggregate",
		"bgppolicyaccounting (162), -- BGP Policy Accounting",
		"frf16MfrBundle (163), -- FRF .16 Multilink Frame Relay ",
		"h323Gatekeeper (164), -- H323 Gatekeeper",
		"h323Proxy (165), -- H323 Voice and Video Proxy",
		"mpls (166), -- MPLS ",
		"mfSigLink (167), -- Multi-frequency signaling link",
		"hdsl2 (168), -- High Bit-Rate DSL - 2nd generation",
		"shdsl (169), -- Multirate HDSL2",
		"ds1FDL (170), -- Facility Data Link 4Kbps on a DS1",
		"pos (171), -- Packet over SONET/SDH Interface",
		"dvbAsiIn (172), -- DVB-ASI Input",
		"dvbAsiOut (173), -- DVB-ASI Output ",
		"plc (174), -- Power Line Communtications",
		"nfas (175), -- Non Facility Associated Signaling",
		"tr008 (176), -- TR008",
		"gr303RDT (177), -- Remote Digital Terminal",
		"gr303IDT (178), -- Integrated Digital Terminal",
		"isup (179), -- ISUP",
		"propDocsWirelessMaclayer (180), -- Cisco proprietary Maclayer",
		"propDocsWirelessDownstream (181), -- Cisco proprietary Downstream",
		"propDocsWirelessUpstream (182), -- Cisco proprietary Upstream",
		"hiperlan2 (183), -- HIPERLAN Type 2 Radio Interface",
		"propBWAp2Mp (184), -- PropBroadbandWirelessAccesspt2multipt",
		"sonetOverheadChannel (185), -- SONET Overhead Channel",
		"digitalWrapperOverheadChannel (186), -- Digital Wrapper",
		"aal2 (187), -- ATM adaptation layer 2",
		"radioMAC (188), -- MAC layer over radio links",
		"atmRadio (189), -- ATM over radio links",
		"imt (190), -- Inter Machine Trunks",
		"mvl (191), -- Multiple Virtual Lines DSL",
		"reachDSL (192), -- Long Reach DSL",
		"frDlciEndPt (193), -- Frame Relay DLCI End Point",
		"atmVciEndPt (194), -- ATM VCI End Point",
		"opticalChannel (195), -- Optical Channel",
		"opticalTransport (196), -- Optical Transport",
		"propAtm (197), --  Proprietary ATM ",
		"voiceOverCable (198), -- Voice Over Cable Interface",
		"infiniband (199), -- Infiniband",
		"teLink (200), -- TE Link",
		"q2931 (201), -- Q.2931",
		"virtualTg (202), -- Virtual Trunk Group",
		"sipTg (203), -- SIP Trunk Group",
		"sipSig (204), -- SIP Signaling",
		"docsCableUpstreamChannel (205), -- CATV Upstream Channel",
		"econet (206), -- Acorn Econet",
		"pon155 (207), -- FSAN 155Mb Symetrical PON interface",
		"pon622 (208), -- FSAN622Mb Symetrical PON interface",
		"bridge (209), -- Transparent bridge interface",
		"linegroup (210), -- Interface common to multiple lines\t\t",
		"voiceEMFGD (211), -- voice E&M Feature Group D",
		"voiceFGDEANA (212), -- voice FGD Exchange Access North American",
		"voiceDID (213), -- voice Direct Inward Dialing",
		"mpegTransport (214), -- MPEG transport interface",
		"sixToFour (215), -- 6to4 interface",
		"gtp (216), -- GTP (GPRS Tunneling Protocol)",
		"pdnEtherLoop1 (217), -- Paradyne EtherLoop 1",
		"pdnEtherLoop2 (218), -- Paradyne EtherLoop 2",
		"opticalChannelGroup (219), -- Optical Channel Group",
		"homepna (220), -- HomePNA ITU-T G.989\t\t\t\t",
		"gfp (221), -- Generic Framing Procedure (GFP)",
		"ciscoISLvlan (222), -- Layer 2 Virtual LAN using Cisco ISL",
		"actelisMetaLOOP (223), -- Acteleis proprietary MetaLOOP High Speed Link ",
		"fcipLink (224), -- FCIP Link ",
		"rpr (225), -- Resilient Packet Ring Interface Type",
		"qam (226) -- RF Qam Interface"
	};
}
