/*
 * Maps a numeric interface type value to a display string held in a fixed table, in which entry
 * n-1 carries the label for value n, its number in parentheses and any remark after a double dash.
 * The int lookup does the work; the String lookup parses its argument and hands the number to it,
 * using 1 when parsing fails. How much of the table can be reached is decided on every call by
 * MibBrowserUtil.getModeFlag(). With a nonzero flag, values 1 through the table length resolve to
 * their own entry and any other value gets the first entry. With a zero flag, the first entry is
 * returned for every value from 1 upward.
 */
package com.fenbetix.util;

/**
* Display strings of the interface type values.
* Entry n-1 describes type value n.
*
*/
public abstract class IfTypes
{
    /**
     * Holds 226 entries, so usable type values run from 1 to 226, and TYPES.length is the upper
     * bound that getTypeString(int) uses when the mode flag is set. Only the position in the array
     * decides which string a value gets; the number written inside each string is never read.
     * Inserting an entry anywhere but the end would therefore shift every later value by one. The
     * strings are returned exactly as stored, including trailing commas, spaces and tab
     * characters. The array reference is final, but its elements can still be reassigned by any
     * caller.
     */
    public static final String[] TYPES = {


    		/* 1 */ "other(1), -- none of the following",
    		/* 2 */ "regular1822(2),",
    		/* 3 */ "hdh1822(3),",
    		/* 4 */ "ddnX25(4),",
    		/* 5 */ "rfc877x25(5),",
    		/* 6 */ "ethernetCsmacd(6), -- for all ethernet-like interfaces",
    		/* 7 */ "iso88023Csmacd(7), -- Deprecated via RFC-draft-ietf-hubmib-etherif-mib-v3  ethernetCsmacd (6) should be used instead",
    		/* 8 */ "iso88024TokenBus(8),",
    		/* 9 */ "iso88025TokenRing(9),",
    		/*10 */ "iso88026Man(10),",
    		/*11 */ "starLan(11), -- Deprecated via RFC-draft-ietf-hubmib-etherif-mib-v3  ethernetCsmacd (6) should be used instead",
    		/*12 */ "proteon10Mbit(12),",
    		/*13 */ "proteon80Mbit(13),",
    		/*14 */ "hyperchannel(14),",
    		/*15 */ "fddi(15),",
    		/*16 */ "lapb(16),",
    		/*17 */ "sdlc(17),",
    		/*18 */ "ds1(18),-- DS1-MIB",
    		/*19 */ "e1(19), -- Obsolete see DS1-MIB",
    		/*20 */ "basicISDN(20),",
    		/*21 */ "primaryISDN(21),",
    		/*22 */ "propPointToPointSerial(22), -- proprietary serial",
    		/*23 */ "ppp(23),",
    		/*24 */ "softwareLoopback(24),",
    		/*25 */ "eon(25),-- CLNP over IP ",
    		/*26 */ "ethernet3Mbit(26),",
    		/*27 */ "nsip(27),  -- XNS over IP",
    		/*28 */ "slip(28),  -- generic SLIP",
    		/*29 */ "ultra(29), -- ULTRA technologies",
    		/*30 */ "ds3(30),-- DS3-MIB",
    		/*31 */ "sip(31),-- SMDS, coffee",
    		/*32 */ "frameRelay(32),  -- DTE only. ",
    		/*33 */ "rs232(33),",
    		/*34 */ "para(34),  -- parallel-port",
    		/*35 */ "arcnet(35),-- arcnet",
    		/*36 */ "arcnetPlus(36),  -- arcnet plus",
    		/*37 */ "atm(37),-- ATM cells",
    		/*38 */ "miox25(38),",
    		/*39 */ "sonet(39), -- SONET or SDH ",
    		/*40 */ "x25ple(40),",
    		/*41 */ "iso88022llc(41),",
    		/*42 */ "localTalk(42),",
    		/*43 */ "smdsDxi(43),",
    		/*44 */ "frameRelayService(44),  -- FRNETSERV-MIB",
    		/*45 */ "v35(45),",
    		/*46 */ "hssi(46),",
    		/*47 */ "hippi(47),",
    		/*48 */ "modem(48), -- Generic modem",
    		/*49 */ "aal5(49),  -- AAL5 over ATM",
    		/*50 */ "sonetPath(50),",
    		/*51 */ "sonetVT(51),",
    		/*52 */ "smdsIcip(52), -- SMDS InterCarrier Interface",
    		/*53 */ "propVirtual(53), -- proprietary virtual/internal",
    		/*54 */ "propMultiplexor(54),-- proprietary multiplexing",
    		/*55 */ "ieee80212(55),-- 100BaseVG",
    		/*56 */ "fibreChannel(56),-- Fibre Channel",
    		/*57 */ "hippiInterface(57), -- HIPPI interfaces  ",
    		/*58 */ "frameRelayInterconnect(58), -- Obsolete use either -- frameRelay(32) or frameRelayService(44).",
    		/*59 */ "aflane8023(59),  -- ATM Emulated LAN for 802.3",
    		/*60 */ "aflane8025(60),  -- ATM Emulated LAN for 802.5",
    		/*61 */ "cctEmul(61),  -- ATM Emulated circuit ",
    		/*62 */ "fastEther(62),-- Obsoleted via RFC-draft-ietf-hubmib-etherif-mib-v3  ethernetCsmacd (6) should be used instead",
    		/*63 */ "isdn(63),  -- ISDN and X.25  ",
    		/*64 */ "v11(64),-- CCITT V.11/X.21 ",
    		/*65 */ "v36(65),-- CCITT V.36",
    		/*66 */ "g703at64k(66),-- CCITT G703 at 64Kbps",
    		/*67 */ "g703at2mb(67),-- Obsolete see DS1-MIB",
    		/*68 */ "qllc(68),  -- SNA QLLC  ",
    		/*69 */ "fastEtherFX(69), -- Obsoleted via RFC-draft-ietf-hubmib-etherif-mib-v3  ethernetCsmacd (6) should be used instead",
    		/*70 */ "channel(70),  -- channel",
    		/*71 */ "ieee80211(71),-- radio spread spectrum ",
    		/*72 */ "ibm370parChan(72),  -- IBM System 360/370 OEMI Channel",
    		/*73 */ "escon(73), -- IBM Enterprise Systems Connection",
    		/*74 */ "dlsw(74),  -- Data Link Switching",
    		/*75 */ "isdns(75), -- ISDN S/T interface",
    		/*76 */ "isdnu(76), -- ISDN U interface",
    		/*77 */ "lapd(77),  -- Link Access Protocol D",
    		/*78 */ "ipSwitch(78), -- IP Switching Objects",
    		/*79 */ "rsrb(79),  -- Remote Source Route Bridging",
    		/*80 */ "atmLogical(80),  -- ATM Logical Port",
    		/*81 */ "ds0(81),-- Digital Signal Level 0",
    		/*82 */ "ds0Bundle(82),-- group of ds0s on the same ds1",
    		/*83 */ "bsc(83),-- Bisynchronous Protocol",
    		/*84 */ "async(84), -- Asynchronous Protocol",
    		/*85 */ "cnr(85),-- Combat Net Radio",
    		/*86 */ "iso88025Dtr(86), -- ISO 802.5r DTR",
    		/*87 */ "eplrs(87), -- Ext Pos Loc Report Sys",
    		/*88 */ "arap(88),  -- Appletalk Remote Access Protocol",
    		/*89 */ "propCnls(89), -- Proprietary Connectionless Protocol",
    		/*90 */ "hostPad(90),  -- CCITT-ITU X.29 PAD Protocol",
    		/*91 */ "termPad(91),  -- CCITT-ITU X.3 PAD Facility",
    		/*92 */ "frameRelayMPI(92),  -- Multiproto Interconnect over FR",
    		/*93 */ "x213(93),  -- CCITT-ITU X213",
    		/*94 */ "adsl(94),  -- Asymmetric Digital Subscriber Loop",
    		/*95 */ "radsl(95), -- Rate-Adapt. Digital Subscriber Loop",
    		/*96 */ "sdsl(96),  -- Symmetric Digital Subscriber Loop",
    		/*97 */ "vdsl(97),  -- Very H-Speed Digital Subscrib. Loop",
    		/*98 */ "iso88025CRFPInt(98), -- ISO 802.5 CRFP",
    		/*99 */ "myrinet(99),  -- Myricom Myrinet",
    		/*100*/ "voiceEM(100), -- voice recEive and transMit",
    		/*101*/ "voiceFXO(101),-- voice Foreign Exchange Office",
    		/*102*/ "voiceFXS(102),-- voice Foreign Exchange Station",
    		/*103*/ "voiceEncap(103), -- voice encapsulation",
    		/*104*/ "voiceOverIp(104),-- voice over IP encapsulation",
    		/*105*/ "atmDxi(105),  -- ATM DXI",
    		/*106*/ "atmFuni(106), -- ATM FUNI",
    		/*107*/ "atmIma (107), -- ATM IMA\t\t",
    		/*108*/ "pppMultilinkBundle(108), -- PPP Multilink Bundle",
    		/*109*/ "ipOverCdlc (109),-- IBM ipOverCdlc",
    		/*110*/ "ipOverClaw (110),-- IBM Common Link Access to Workstn",
    		/*111*/ "stackToStack (111), -- IBM stackToStack",
    		/*112*/ "virtualIpAddress (112), -- IBM VIPA",
    		/*113*/ "mpc (113), -- IBM multi-protocol channel support",
    		/*114*/ "ipOverAtm (114), -- IBM ipOverAtm",
    		/*115*/ "iso88025Fiber (115), -- ISO 802.5j Fiber Token Ring",
    		/*116*/ "tdlc (116),\t -- IBM twinaxial data link control",
    		/*117*/ "gigabitEthernet (117), -- Obsoleted via RFC-draft-ietf-hubmib-etherif-mib-v3  ethernetCsmacd (6) should be used instead",
    		/*118*/ "hdlc (118),-- HDLC",
    		/*119*/ "lapf (119),\t -- LAP F",
    		/*120*/ "v37 (120),\t -- V.37",
    		/*121*/ "x25mlp (121), -- Multi-Link Protocol",
    		/*122*/ "x25huntGroup (122), -- X25 Hunt Group",
    		/*123*/ "trasnpHdlc (123),-- Transp HDLC",
    		/*124*/ "interleave (124),-- Interleave channel",
    		/*125*/ "fast (125),-- Fast channel",
    		/*126*/ "ip (126),\t -- IP (for APPN HPR in IP networks)",
    		/*127*/ "docsCableMaclayer (127),  -- CATV Mac Layer",
    		/*128*/ "docsCableDownstream (128), -- CATV Downstream interface",
    		/*129*/ "docsCableUpstream (129),  -- CATV Upstream interface",
    		/*130*/ "a12MppSwitch (130), -- Avalon Parallel Processor",
    		/*131*/ "tunnel (131), -- Encapsulation interface",
    		/*132*/ "coffee (132), -- coffee pot",
    		/*133*/ "ces (133), -- Circuit Emulation Service",
    		/*134*/ "atmSubInterface (134), -- ATM Sub Interface",
    		/*135*/ "l2vlan (135), -- Layer 2 Virtual LAN using 802.1Q",
    		/*136*/ "l3ipvlan (136),  -- Layer 3 Virtual LAN using IP",
    		/*137*/ "l3ipxvlan (137), -- Layer 3 Virtual LAN using IPX",
    		/*138*/ "digitalPowerline (138), -- IP over Power Lines\t",
    		/*139*/ "mediaMailOverIp (139), -- Multimedia Mail over IP",
    		/*140*/ "dtm (140),  -- Dynamic syncronous Transfer Mode",
    		/*141*/ "dcn (141), -- Data Communications Network",
    		/*142*/ "ipForward (142), -- IP Forwarding Interface",
    		/*143*/ "msdsl (143), -- Multi-rate Symmetric DSL",
    		/*144*/ "ieee1394 (144), -- IEEE1394 High Performance Serial Bus",
    		/*145*/ "if-gsn (145), --HIPPI-6400 ",
    		/*146*/ "dvbRccMacLayer (146), -- DVB-RCC MAC Layer",
    		/*147*/ "dvbRccDownstream (147),  -- DVB-RCC Downstream Channel",
    		/*148*/ "dvbRccUpstream (148),  -- DVB-RCC Upstream Channel",
    		/*149*/ "atmVirtual (149),-- ATM Virtual Interface",
    		/*150*/ "mplsTunnel (150),-- MPLS Tunnel Virtual Interface",
    		/*151*/ "srp (151),\t-- Spatial Reuse Protocol\t",
    		/*152*/ "voiceOverAtm (152),  -- Voice Over ATM",
    		/*153*/ "voiceOverFrameRelay (153),-- Voice Over Frame Relay ",
    		/*154*/ "idsl (154),\t\t-- Digital Subscriber Loop over ISDN",
    		/*155*/ "compositeLink (155),  -- Avici Composite Link Interface",
    		/*156*/ "ss7SigLink (156),  -- SS7 Signaling Link ",
    		/*157*/ "propWirelessP2P (157),  --  Prop. P2P wireless interface",
    		/*158*/ "frForward (158), -- Frame Forward Interface",
    		/*159*/ "rfc1483 (159),\t-- Multiprotocol over ATM AAL5",
    		/*160*/ "usb (160),\t\t-- USB Interface",
    		/*161*/ "ieee8023adLag (161),  -- IEEE 802.3ad Link Aggregate",
    		/*162*/ "bgppolicyaccounting (162), -- BGP Policy Accounting",
    		/*163*/ "frf16MfrBundle (163), -- FRF .16 Multilink Frame Relay ",
    		/*164*/ "h323Gatekeeper (164), -- H323 Gatekeeper",
    		/*165*/ "h323Proxy (165), -- H323 Voice and Video Proxy",
    		/*166*/ "mpls (166), -- MPLS ",
    		/*167*/ "mfSigLink (167), -- Multi-frequency signaling link",
    		/*168*/ "hdsl2 (168), -- High Bit-Rate DSL - 2nd generation",
    		/*169*/ "shdsl (169), -- Multirate HDSL2",
    		/*170*/ "ds1FDL (170), -- Facility Data Link 4Kbps on a DS1",
    		/*171*/ "pos (171), -- Packet over SONET/SDH Interface",
    		/*172*/ "dvbAsiIn (172), -- DVB-ASI Input",
    		/*173*/ "dvbAsiOut (173), -- DVB-ASI Output ",
    		/*174*/ "plc (174), -- Power Line Communtications",
    		/*175*/ "nfas (175), -- Non Facility Associated Signaling",
    		/*176*/ "tr008 (176), -- TR008",
    		/*177*/ "gr303RDT (177), -- Remote Digital Terminal",
    		/*178*/ "gr303IDT (178), -- Integrated Digital Terminal",
    		/*179*/ "isup (179), -- ISUP",
    		/*180*/ "propDocsWirelessMaclayer (180), -- Cisco proprietary Maclayer",
    		/*181*/ "propDocsWirelessDownstream (181), -- Cisco proprietary Downstream",
    		/*182*/ "propDocsWirelessUpstream (182), -- Cisco proprietary Upstream",
    		/*183*/ "hiperlan2 (183), -- HIPERLAN Type 2 Radio Interface",
    		/*184*/ "propBWAp2Mp (184), -- PropBroadbandWirelessAccesspt2multipt",
    		/*185*/ "sonetOverheadChannel (185), -- SONET Overhead Channel",
    		/*186*/ "digitalWrapperOverheadChannel (186), -- Digital Wrapper",
    		/*187*/ "aal2 (187), -- ATM adaptation layer 2",
    		/*188*/ "radioMAC (188), -- MAC layer over radio links",
    		/*189*/ "atmRadio (189), -- ATM over radio links",
    		/*190*/ "imt (190), -- Inter Machine Trunks",
    		/*191*/ "mvl (191), -- Multiple Virtual Lines DSL",
    		/*192*/ "reachDSL (192), -- Long Reach DSL",
    		/*193*/ "frDlciEndPt (193), -- Frame Relay DLCI End Point",
    		/*194*/ "atmVciEndPt (194), -- ATM VCI End Point",
    		/*195*/ "opticalChannel (195), -- Optical Channel",
    		/*196*/ "opticalTransport (196), -- Optical Transport",
    		/*197*/ "propAtm (197), --  Proprietary ATM ",
    		/*198*/ "voiceOverCable (198), -- Voice Over Cable Interface",
    		/*199*/ "infiniband (199), -- Infiniband",
    		/*200*/ "teLink (200), -- TE Link",
    		/*201*/ "q2931 (201), -- Q.2931",
    		/*202*/ "virtualTg (202), -- Virtual Trunk Group",
    		/*203*/ "sipTg (203), -- SIP Trunk Group",
    		/*204*/ "sipSig (204), -- SIP Signaling",
    		/*205*/ "docsCableUpstreamChannel (205), -- CATV Upstream Channel",
    		/*206*/ "econet (206), -- Acorn Econet",
    		/*207*/ "pon155 (207), -- FSAN 155Mb Symetrical PON interface",
    		/*208*/ "pon622 (208), -- FSAN622Mb Symetrical PON interface",
    		/*209*/ "bridge (209), -- Transparent bridge interface",
    		/*210*/ "linegroup (210), -- Interface common to multiple lines\t\t",
    		/*211*/ "voiceEMFGD (211), -- voice E&M Feature Group D",
    		/*212*/ "voiceFGDEANA (212), -- voice FGD Exchange Access North American",
    		/*213*/ "voiceDID (213), -- voice Direct Inward Dialing",
    		/*214*/ "mpegTransport (214), -- MPEG transport interface",
    		/*215*/ "sixToFour (215), -- 6to4 interface",
    		/*216*/ "gtp (216), -- GTP (GPRS Tunneling Protocol)",
    		/*217*/ "pdnEtherLoop1 (217), -- Paradyne EtherLoop 1",
    		/*218*/ "pdnEtherLoop2 (218), -- Paradyne EtherLoop 2",
    		/*219*/ "opticalChannelGroup (219), -- Optical Channel Group",
    		/*220*/ "homepna (220), -- HomePNA ITU-T G.989\t\t\t\t",
    		/*221*/ "gfp (221), -- Generic Framing Procedure (GFP)",
    		/*222*/ "ciscoISLvlan (222), -- Layer 2 Virtual LAN using Cisco ISL",
    		/*223*/ "actelisMetaLOOP (223), -- Acteleis proprietary MetaLOOP High Speed Link ",
    		/*224*/ "fcipLink (224), -- FCIP Link ",
    		/*225*/ "rpr (225), -- Resilient Packet Ring Interface Type",
    		/*226*/ "qam (226) -- RF Qam Interface"};


    /**
     * Takes the type value as text and resolves it through getTypeString(int), so the same
     * mode-flag bounds apply to it.
     */
    public static String getTypeString(String s)
    {
        // Starts at 1 so that text which is not a valid int resolves to the first entry. For
        // example, "abc" or a null argument leaves i at 1 and returns TYPES[0].
        int i = 1;
        try
        {
            // Integer.parseInt accepts only an optional sign and digits that fit in an int. Input
            // such as " 6", "6.0" or "99999999999" throws, so it is treated as type 1 rather than
            // 6, while "6" gives 6.
            i = Integer.parseInt(s);
        }
        catch (Exception exception)
        {
        }
        // Delegates, so the String and int lookups can never disagree for the same number.
        return getTypeString(i);
    }

    /**
     * Converts a one-based type value to the table index i-1. The mode flag is read on every call,
     * so the same i can map to different strings if the flag changes between calls.
     */
    public static String getTypeString(int i)
    {
        // Upper bound for i. It stays 1 while the mode flag is zero, which leaves the first entry
        // as the only one returned for any i of 1 or more.
        int limit = 1;
    	// Only with a nonzero mode flag are values below 1 screened and the bound widened to the
    	// whole table.
    	if (MibBrowserUtil.getModeFlag() != 0) {
	        // Catches zero and negative values before i-1 would become a negative index. For
	        // example, with the flag set, i = 0 returns TYPES[0] instead of reading index -1.
	        if (i<1)
	            return TYPES[0];
	        // Widens the bound to 226, the number of entries, so every listed type becomes
	        // reachable.
	        limit = TYPES.length;
    	}

        // Together with the earlier i >= 1 check, i <= limit keeps i-1 within 0..limit-1. With the
        // flag set, i = 6 gives TYPES[5], the ethernetCsmacd label, and i = 226 gives TYPES[225],
        // the last entry.
        if (i<=limit) {
        	return TYPES[i-1];
        } else {
        	// Values above the bound fall back to the first entry. With the flag set, i = 300
        	// returns TYPES[0], and with the flag zero, i = 6 also returns TYPES[0] because the
        	// bound is then 1.
        	return TYPES[0];
        }
    }
}
