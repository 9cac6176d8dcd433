/*
 * Turns an interface type number into its descriptive line from a fixed table of MIB enumeration
 * text. The int overload looks up number n at index n-1 and falls back to the first entry,
 * other(1), when n lies outside the table. The String overload parses its argument, defaulting to
 * 1, and hands the number to the int overload. MibBrowserUtil.b() switches the int overload into a
 * second branch, where every number from 1 upward yields the first entry. All members are static
 * and the class is abstract, so it is used without instances.
 */
package com.fenbetix.util;

/**
 * Collection of interface type strings
 */

public abstract class InterfaceTypes
{
    /**
     * Numbering is 1-based while the array is 0-based, hence the col-1 offsets below. The caller
     * gets the array element itself: raw text with number and remark, not just the label. Because
     * out-of-range numbers also yield the first entry, a result of other(1) does not tell the
     * caller whether the number was 1 or unknown. TYPES is final only as a reference, so any code
     * can replace an element, and this method would then return the new text.
     */
    public static String getTypeString( int col )
    {
        // The nested if/else has no braces. Both else parts belong to the inner ifs, the outer if
        // has no else, and every path inside returns, so the lines below run only when b() returns
        // true. Traced with b() false: col 0 or -3 gives TYPES[0]; col 6 gives TYPES[5],
        // "ethernetCsmacd(6), -- for all ethernet-like interfaces"; col 226 gives the last entry,
        // qam; col 1000 is past the end and gives TYPES[0].
        if (!MibBrowserUtil.b())
         if ( col < 1 )
          return TYPES[0];
         else
          if ( col <= TYPES.length )
              return TYPES[col-1];
          else
              return TYPES[0];


        // Reached only when b() is true. Col 1 gives TYPES[0], and any larger col, such as 6 or
        // 226, also gives TYPES[0], so in this branch every positive number maps to the first
        // entry.
        if ( col <= 1 )
            return TYPES[col-1];
        else
            return TYPES[0];
    }

    /**
     * Accepts the number as decimal text. Integer.parseInt does not trim, so " 6" or "6 " fail
     * just like "abc", an empty string or null. "6" gives TYPES[5] when b() is false.
     */
    public static String getTypeString( String colS)
    {
        // Any input that cannot be parsed ends up as this default, and 1 selects TYPES[0],
        // other(1), in both branches of the int overload.
        int col = 1;
        // Every exception from parsing is swallowed, so this overload never reports bad input; the
        // caller sees only the fallback entry.
        try
        {
            // A value beyond the int range, such as "99999999999", also fails to parse and keeps
            // the default. Negative text such as "-5" does parse, and in the branch where b() is
            // false it falls below 1 and gives TYPES[0].
            col = Integer.parseInt(colS);
        }
        catch (Exception e)
        {
        }
        // Delegating keeps both overloads on one set of range checks and the same b() switch.
        return getTypeString(col);
    }

    /**
     * Entry i holds type number i+1: the number inside each string and its trailing //n marker
     * agree with that position, from other(1) at index 0 to qam (226) as the last entry. Obsolete
     * and deprecated types stay in place, since removing one would shift every later number.
     * Several entries are two literals joined with +, which still form one element. The text is
     * not uniform: some labels have a space before the parenthesis, as in "atmIma (107)", and some
     * contain tabs or trailing spaces. All entries but the last end the label with a comma, so
     * code that parses out a label must allow for these variations.
     */
    public final static String[] TYPES = 
    {
      "other(1), -- none of the following", //1  

      "regular1822(2),", //2

      "hdh1822(3),", //3

      "ddnX25(4),", //4

      "rfc877x25(5),", //5

      "ethernetCsmacd(6), -- for all ethernet-like interfaces", //6

      "iso88023Csmacd(7), -- Deprecated via RFC-draft-ietf-hubmib-etherif-mib-v3  "+
       "ethernetCsmacd (6) should be used instead", //7

      "iso88024TokenBus(8),", //8

      "iso88025TokenRing(9),", //9

      "iso88026Man(10),", //10

      "starLan(11), -- Deprecated via RFC-draft-ietf-hubmib-etherif-mib-v3  "+
      "ethernetCsmacd (6) should be used instead", //11

      "proteon10Mbit(12),", //12

      "proteon80Mbit(13),", //13

      "hyperchannel(14),", //14

      "fddi(15),", //15

      "lapb(16),", //16

      "sdlc(17),", //17

      "ds1(18),-- DS1-MIB", //18

      "e1(19), -- Obsolete see DS1-MIB", //19

      "basicISDN(20),", //20

      "primaryISDN(21),", //21

      "propPointToPointSerial(22), -- proprietary serial", //22

      "ppp(23),", //23

      "softwareLoopback(24),", //24

      "eon(25),-- CLNP over IP ", //25

      "ethernet3Mbit(26),", //26

      "nsip(27),  -- XNS over IP", //27

      "slip(28),  -- generic SLIP", //28

      "ultra(29), -- ULTRA technologies", //29

      "ds3(30),-- DS3-MIB", //30

      "sip(31),-- SMDS, coffee", //31

      "frameRelay(32),  -- DTE only. ", //32

      "rs232(33),", //33

      "para(34),  -- parallel-port", //34

      "arcnet(35),-- arcnet", //35

      "arcnetPlus(36),  -- arcnet plus", //36

      "atm(37),-- ATM cells", //37

      "miox25(38),", //38

      "sonet(39), -- SONET or SDH ", //39

      "x25ple(40),", //40

      "iso88022llc(41),", //41

      "localTalk(42),", //42

      "smdsDxi(43),", //43 

      "frameRelayService(44),  -- FRNETSERV-MIB", //44

      "v35(45),", //45

      "hssi(46),", //46

      "hippi(47),", //47

      "modem(48), -- Generic modem", //48
    
      "aal5(49),  -- AAL5 over ATM", //49

      "sonetPath(50),", //50

      "sonetVT(51),", //51

      "smdsIcip(52), -- SMDS InterCarrier Interface", //52

      "propVirtual(53), -- proprietary virtual/internal", //53

      "propMultiplexor(54),-- proprietary multiplexing", //54

      "ieee80212(55),-- 100BaseVG", //55

      "fibreChannel(56),-- Fibre Channel", //56

      "hippiInterface(57), -- HIPPI interfaces  ", //57

      "frameRelayInterconnect(58), -- Obsolete use either "+
      "-- frameRelay(32) or frameRelayService(44).", //58

      "aflane8023(59),  -- ATM Emulated LAN for 802.3", //59

      "aflane8025(60),  -- ATM Emulated LAN for 802.5", //60

      "cctEmul(61),  -- ATM Emulated circuit ", //61

      "fastEther(62),-- Obsoleted via RFC-draft-ietf-hubmib-etherif-mib-v3  "+
      "ethernetCsmacd (6) should be used instead", //62

      "isdn(63),  -- ISDN and X.25  ", //63

      "v11(64),-- CCITT V.11/X.21 ", //64

      "v36(65),-- CCITT V.36", //65

      "g703at64k(66),-- CCITT G703 at 64Kbps", //66

      "g703at2mb(67),-- Obsolete see DS1-MIB", //67

      "qllc(68),  -- SNA QLLC  ", //68

      "fastEtherFX(69), -- Obsoleted via RFC-draft-ietf-hubmib-etherif-mib-v3 "+
      " ethernetCsmacd (6) should be used instead", //69

      "channel(70),  -- channel", //70

      "ieee80211(71),-- radio spread spectrum ", //71

      "ibm370parChan(72),  -- IBM System 360/370 OEMI Channel", //72

      "escon(73), -- IBM Enterprise Systems Connection", //73

      "dlsw(74),  -- Data Link Switching", //74

      "isdns(75), -- ISDN S/T interface", //75

      "isdnu(76), -- ISDN U interface", //76

      "lapd(77),  -- Link Access Protocol D", //77

      "ipSwitch(78), -- IP Switching Objects", //78

      "rsrb(79),  -- Remote Source Route Bridging", //79

      "atmLogical(80),  -- ATM Logical Port", //80

      "ds0(81),-- Digital Signal Level 0", //81

      "ds0Bundle(82),-- group of ds0s on the same ds1", //82

      "bsc(83),-- Bisynchronous Protocol", //83

      "async(84), -- Asynchronous Protocol", //84

      "cnr(85),-- Combat Net Radio", //85

      "iso88025Dtr(86), -- ISO 802.5r DTR", //86

      "eplrs(87), -- Ext Pos Loc Report Sys", //87

      "arap(88),  -- Appletalk Remote Access Protocol", //88

      "propCnls(89), -- Proprietary Connectionless Protocol", //89 

      "hostPad(90),  -- CCITT-ITU X.29 PAD Protocol", //90

      "termPad(91),  -- CCITT-ITU X.3 PAD Facility", //91

      "frameRelayMPI(92),  -- Multiproto Interconnect over FR", //92

      "x213(93),  -- CCITT-ITU X213", //93

      "adsl(94),  -- Asymmetric Digital Subscriber Loop", //94

      "radsl(95), -- Rate-Adapt. Digital Subscriber Loop", //95

      "sdsl(96),  -- Symmetric Digital Subscriber Loop", //96

      "vdsl(97),  -- Very H-Speed Digital Subscrib. Loop", //97

      "iso88025CRFPInt(98), -- ISO 802.5 CRFP", //98

      "myrinet(99),  -- Myricom Myrinet", //99

      "voiceEM(100), -- voice recEive and transMit", //100

      "voiceFXO(101),-- voice Foreign Exchange Office", //101

      "voiceFXS(102),-- voice Foreign Exchange Station", //102

      "voiceEncap(103), -- voice encapsulation", //103

      "voiceOverIp(104),-- voice over IP encapsulation", //104

      "atmDxi(105),  -- ATM DXI", //105

      "atmFuni(106), -- ATM FUNI", //106

      "atmIma (107), -- ATM IMA\t\t", //107

      "pppMultilinkBundle(108), -- PPP Multilink Bundle", //108

      "ipOverCdlc (109),-- IBM ipOverCdlc", //109

      "ipOverClaw (110),-- IBM Common Link Access to Workstn", //110

      "stackToStack (111), -- IBM stackToStack", //111 

      "virtualIpAddress (112), -- IBM VIPA", //112 

      "mpc (113), -- IBM multi-protocol channel support", //113

      "ipOverAtm (114), -- IBM ipOverAtm", //114

      "iso88025Fiber (115), -- ISO 802.5j Fiber Token Ring", //115 

      "tdlc (116),\t -- IBM twinaxial data link control", //116

      "gigabitEthernet (117), -- Obsoleted via RFC-draft-ietf-hubmib-etherif-mib-v3  "+
       "ethernetCsmacd (6) should be used instead", //117

      "hdlc (118),-- HDLC", //118

      "lapf (119),\t -- LAP F", //119

      "v37 (120),\t -- V.37", //120

      "x25mlp (121), -- Multi-Link Protocol", //121

      "x25huntGroup (122), -- X25 Hunt Group", //122

      "trasnpHdlc (123),-- Transp HDLC", //123

      "interleave (124),-- Interleave channel", //124

      "fast (125),-- Fast channel", //125

      "ip (126),\t -- IP (for APPN HPR in IP networks)", //126 

      "docsCableMaclayer (127),  -- CATV Mac Layer", //127

      "docsCableDownstream (128), -- CATV Downstream interface", //128

      "docsCableUpstream (129),  -- CATV Upstream interface", //129

      "a12MppSwitch (130), -- Avalon Parallel Processor", //130

      "tunnel (131), -- Encapsulation interface", //131 

      "coffee (132), -- coffee pot", //132

      "ces (133), -- Circuit Emulation Service", //133

      "atmSubInterface (134), -- ATM Sub Interface", //134

      "l2vlan (135), -- Layer 2 Virtual LAN using 802.1Q", //135 

      "l3ipvlan (136),  -- Layer 3 Virtual LAN using IP", //136

      "l3ipxvlan (137), -- Layer 3 Virtual LAN using IPX", //137

      "digitalPowerline (138), -- IP over Power Lines\t", //138

      "mediaMailOverIp (139), -- Multimedia Mail over IP", //139

      "dtm (140),  -- Dynamic syncronous Transfer Mode", //140

      "dcn (141), -- Data Communications Network", //141

      "ipForward (142), -- IP Forwarding Interface", //142

      "msdsl (143), -- Multi-rate Symmetric DSL", //143

      "ieee1394 (144), -- IEEE1394 High Performance Serial Bus", //144

      "if-gsn (145), --HIPPI-6400 ", //145

      "dvbRccMacLayer (146), -- DVB-RCC MAC Layer", //146 

      "dvbRccDownstream (147),  -- DVB-RCC Downstream Channel", //147 

      "dvbRccUpstream (148),  -- DVB-RCC Upstream Channel", //148 

      "atmVirtual (149),-- ATM Virtual Interface", //149

      "mplsTunnel (150),-- MPLS Tunnel Virtual Interface", //150

      "srp (151),\t-- Spatial Reuse Protocol\t", //151

      "voiceOverAtm (152),  -- Voice Over ATM", //152

      "voiceOverFrameRelay (153),-- Voice Over Frame Relay ", //153

      "idsl (154),\t\t-- Digital Subscriber Loop over ISDN", //154 

      "compositeLink (155),  -- Avici Composite Link Interface", //155

      "ss7SigLink (156),  -- SS7 Signaling Link ", //156

      "propWirelessP2P (157),  --  Prop. P2P wireless interface", //157

      "frForward (158), -- Frame Forward Interface", //158

      "rfc1483 (159),\t-- Multiprotocol over ATM AAL5", //159 

      "usb (160),\t\t-- USB Interface", //160

      "ieee8023adLag (161),  -- IEEE 802.3ad Link Aggregate", //161

      "bgppolicyaccounting (162), -- BGP Policy Accounting", //162

      "frf16MfrBundle (163), -- FRF .16 Multilink Frame Relay ", //163

      "h323Gatekeeper (164), -- H323 Gatekeeper", //164

      "h323Proxy (165), -- H323 Voice and Video Proxy", //165

      "mpls (166), -- MPLS ", //166

      "mfSigLink (167), -- Multi-frequency signaling link", //167

      "hdsl2 (168), -- High Bit-Rate DSL - 2nd generation", //168

      "shdsl (169), -- Multirate HDSL2", //169

      "ds1FDL (170), -- Facility Data Link 4Kbps on a DS1", //170

      "pos (171), -- Packet over SONET/SDH Interface", //171

      "dvbAsiIn (172), -- DVB-ASI Input", //172

      "dvbAsiOut (173), -- DVB-ASI Output ", //173

      "plc (174), -- Power Line Communtications", //174

      "nfas (175), -- Non Facility Associated Signaling", //175

      "tr008 (176), -- TR008", //176

      "gr303RDT (177), -- Remote Digital Terminal", //177

      "gr303IDT (178), -- Integrated Digital Terminal", //178

      "isup (179), -- ISUP", //179

      "propDocsWirelessMaclayer (180), -- Cisco proprietary Maclayer", //180

      "propDocsWirelessDownstream (181), -- Cisco proprietary Downstream", //181

      "propDocsWirelessUpstream (182), -- Cisco proprietary Upstream", //182

      "hiperlan2 (183), -- HIPERLAN Type 2 Radio Interface", //183 

      "propBWAp2Mp (184), -- PropBroadbandWirelessAccesspt2multipt", //184 

      "sonetOverheadChannel (185), -- SONET Overhead Channel", //185 

      "digitalWrapperOverheadChannel (186), -- Digital Wrapper", //186 

      "aal2 (187), -- ATM adaptation layer 2", //187

      "radioMAC (188), -- MAC layer over radio links", //188

      "atmRadio (189), -- ATM over radio links", //189

      "imt (190), -- Inter Machine Trunks", //190

      "mvl (191), -- Multiple Virtual Lines DSL", //191

      "reachDSL (192), -- Long Reach DSL", //192

      "frDlciEndPt (193), -- Frame Relay DLCI End Point", //193 

      "atmVciEndPt (194), -- ATM VCI End Point", //194

      "opticalChannel (195), -- Optical Channel", //195

      "opticalTransport (196), -- Optical Transport", //196

      "propAtm (197), --  Proprietary ATM ", //197

      "voiceOverCable (198), -- Voice Over Cable Interface", //198

      "infiniband (199), -- Infiniband", //199

      "teLink (200), -- TE Link", //200

      "q2931 (201), -- Q.2931", //201

      "virtualTg (202), -- Virtual Trunk Group", //202

      "sipTg (203), -- SIP Trunk Group", //203

      "sipSig (204), -- SIP Signaling", //204

      "docsCableUpstreamChannel (205), -- CATV Upstream Channel", //205

      "econet (206), -- Acorn Econet", //206

      "pon155 (207), -- FSAN 155Mb Symetrical PON interface", //207

      "pon622 (208), -- FSAN622Mb Symetrical PON interface", //208

      "bridge (209), -- Transparent bridge interface", //209

      "linegroup (210), -- Interface common to multiple lines\t\t", //210

      "voiceEMFGD (211), -- voice E&M Feature Group D", //211

      "voiceFGDEANA (212), -- voice FGD Exchange Access North American", //212

      "voiceDID (213), -- voice Direct Inward Dialing", //213

      "mpegTransport (214), -- MPEG transport interface", //214

      "sixToFour (215), -- 6to4 interface", //215

      "gtp (216), -- GTP (GPRS Tunneling Protocol)", //216

      "pdnEtherLoop1 (217), -- Paradyne EtherLoop 1", //217

      "pdnEtherLoop2 (218), -- Paradyne EtherLoop 2", //218

      "opticalChannelGroup (219), -- Optical Channel Group", //219

      "homepna (220), -- HomePNA ITU-T G.989\t\t\t\t", //220

      "gfp (221), -- Generic Framing Procedure (GFP)", //221

      "ciscoISLvlan (222), -- Layer 2 Virtual LAN using Cisco ISL", //222

      "actelisMetaLOOP (223), -- Acteleis proprietary MetaLOOP High Speed Link ", //223

      "fcipLink (224), -- FCIP Link ", //224

      "rpr (225), -- Resilient Packet Ring Interface Type", //225

      "qam (226) -- RF Qam Interface" //226
    };  
  }
