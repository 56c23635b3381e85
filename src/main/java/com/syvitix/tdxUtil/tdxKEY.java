/*
 * Defines a flat set of public string keys and int codes for other code to share. There are no
 * methods and no state. The strings are compared as they stand: case-sensitive and exact. Several
 * keys share a value, or one value begins with another.
 */
package com.syvitix.tdxUtil;

/**
 * Every field is a static final String or int set from a literal, so Java copies each value into
 * the code that uses it when that code is compiled; after changing a value, recompile every user,
 * or old builds keep the old text. The class holds no instance state.
 */
public class tdxKEY {

	/**
	 * The value is the constant's own name spelled the same way. The same holds for the three
	 * KEY_IM… keys and for the IMGGINFO_ and IMLCCPINFO_ values, which are short upper-case words.
	 */
	public static final String SHAREPREF_ZSHKJYMM = "ZSHKJYMM";

	public static final String KEY_IMCHATVIEWFLAG = "IMCHATVIEWFLAG";
	public static final String KEY_IMGGINFOCLICKTYPE = "IMGGINFOCLICKTYPE";
	public static final String KEY_IMLCCPINFOCLICKTYPE = "IMLCCPINFOCLICKTYPE";

	public static final String IMGGINFO_ADDZXG = "ADDZXG";
	public static final String IMGGINFO_JYWTSELL = "JYWTSELL";
	public static final String IMGGINFO_JYWTBUY = "JYWTBUY";
	public static final String IMGGINFO_GGXQ = "GGXQ";

	public static final String IMLCCPINFO_XQ = "XQ";
	public static final String IMLCCPINFO_DT = "DT";
	public static final String IMLCCPINFO_GM = "GM";

	/**
	 * From here on most key values are lower case and differ in spelling from the constant names,
	 * so a key must be looked up by its value, not by its name.
	 */
	public static final String UIPADRICHHQVIEW_KEYMODE = "hqmode";
	public static final String JYLOGINEDKEY_JYMENU = "jymenu";
	public static final String KEY_GGJYWT_SDJYTYPE = "ggsdjy";
	public static final String KEY_GGTWTFLAG = "ggtwtflag";
	public static final String KEY_GGWTJYLX = "ggwtjylx";

	public static final String KEY_PMCTRLPTR = "phctrlptr";
	public static final String KEY_LOGINTYPETDXITEMINFO = "logintypetdxItemInfo";
	public static final String KEY_COLTYPE = "coltype";
	public static final String KEY_FLPHCOLTYPE = "flphcoltype";
	public static final String KEY_FIRSTGN = "firstgn";

	/**
	 * This value is upper case, unlike the keys around it; "urlparam" would be a different key.
	 */
	public static final String KEY_URLPARAM = "URLPARAM";

	public static final String KEY_WTFLAG = "wtflag";
	public static final String KEY_HQSCID = "hqscid";

	public static final String KEY_WEBPAGE = "webpage";
	public static final String KEY_GGHPXX = "GGHPXX";
	public static final String KEY_VIEWHP = "viewhp";
	public static final String KEY_FROMWEBV2 = "fromwebv2";

	/**
	 * These two values are the constant names themselves, with no KEY_ prefix.
	 */
	public static final String CONTACTMEMBER = "CONTACTMEMBER";
	public static final String CHATROOM = "CHATROOM";
	public static final String KEY_QQMONTHINFO = "qqmonthinfo";

	public static final String JYLOGINEDKEY_OPENJYWEBVIEW = "openjywebview";
	public static final String JYLOGINEDKEY_OEMLOGIN = "oemlogin";
	public static final String JYLOGINEDKEY_SDJY = "sdjy";
	public static final String JYLOGINEDKEY_WEBLOGIN = "weblogin";
	public static final String JY_PROCESSACTION = "jy_processaction";

	public static final String KEY_YHTNMLOGINCALLIM = "yhtnmlogincallim";
	public static final String KEY_YHTNMLOGINCALLIMROBOT = "yhtnmlogincallimrobot";
	public static final String KEY_YHTNMLOGINCALLIMTOUGU = "yhtnmlogincallimtougu";
	public static final String KEY_YHTSMLOGINCALLIM = "yhtsmlogincallim";

	/**
	 * Each TM_ value equals its constant name. The names come in pairs whose values differ only in
	 * the last letter, C or R. For example, "TM_GGMC" and "TM_GGMR" share the prefix "TM_GGM", so
	 * only a full equals() match tells them apart.
	 */
	public static final String TM_ASGTMC   ="TM_ASGTMC";
	public static final String TM_ASGTMR   ="TM_ASGTMR";
	public static final String TM_DBPMC    ="TM_DBPMC";
	public static final String TM_DBPMR   	="TM_DBPMR";
	public static final String TM_RQMC    ="TM_RQMC";
	public static final String TM_RZMR    ="TM_RZMR";
	public static final String TM_GGMC    ="TM_GGMC";
	public static final String TM_GGMR    ="TM_GGMR";
	public static final String TM_GGTMC   ="TM_GGTMC";
	public static final String TM_GGTMR   ="TM_GGTMR";

	/**
	 * Second group of TM_ pairs, built the same way: value equals name, and each pair ends in C
	 * and R.
	 */
	public static final String TM_MGMC    	="TM_MGMC";
	public static final String TM_MGMR   	="TM_MGMR";
	public static final String TM_HGTMC    	="TM_HGTMC";
	public static final String TM_HGTMR    	="TM_HGTMR";
	public static final String TM_BGMC		="TM_BGMC";
	public static final String TM_BGMR		="TM_BGMR";
	public static final String TM_SGTMC		="TM_SGTMC";
	public static final String TM_SGTMR		="TM_SGTMR";

	/**
	 * The value is mixed case, "Funid", so "funid" or "FUNID" would not match it.
	 */
	public static final String KEY_FUNID = "Funid";
	public static final String KEY_JYWT_GPDM = "gpdm";
	/**
	 * KEY_JYWT_MMFLAG and KEY_MMFLAG hold the same string, "mmflag". Code that stores under one
	 * reads back under the other, and changing just one of them would split the two.
	 */
	public static final String KEY_JYWT_MMFLAG = "mmflag";
	public static final String KEY_MMFLAG = "mmflag";
	public static final String KEY_JYWT_BGWT = "bgwt";
	public static final String KEY_JYWT_RZRQFLAG = "rzrqflag";
	public static final String KEY_LONGMONTH = "longmonth";
	public static final String KEY_JYWT_XGSG = "xgsg";
	public static final String KEY_XYQZQRFLAG = "xyqzqrtype";
	/**
	 * Same value, "sdjy", as JYLOGINEDKEY_SDJY above, so the two names select the same entry.
	 */
	public static final String KEY_JYWT_SDJY = "sdjy";
	public static final String KEY_FROMWEB = "fromweb";
	public static final String KEY_FROMWO = "fromwo";
	/**
	 * NOPROCESSED and PROCESSED are the int pair 0 and 1.
	 */
	public static final int NOPROCESSED = 0;
	public static final int PROCESSED = 1;
	public static final String KEY_JYTYPE = "cnjjjytype";
	public static final String KEY_LOGINTYPE = "LoginType";
	public static final String KEY_FROMKSMM = "fromksmm";
	public static final String KEY_FROMQZXGMM = "FromQzxgmm";
	public static final String KEY_JYLOGINANS = "jyLoginAns";
	public static final String KEY_LOGINACTION = "loginaction";
	public static final String KEY_GENSENDID = "key_gensendid";
	public static final String KEY_NAME = "name";
	public static final String KEY_SETWOINFO = "setwoinfo";
	public static final String KEY_BLOCKTYPE = "blocktype";
	public static final String KEY_SORTCOLID = "sortcolid";
	public static final String KEY_ATYPE = "atype";
	public static final String KEY_SORTTYPE = "sorttype";
	public static final String KEY_SETCODE = "setcode";
	public static final String KEY_SUBCODE = "subcode";
	public static final String KEY_ZQINFO = "zqinfo";
	public static final String KEY_ZQNAME = "zqname";
	public static final String KEY_DOMAIN = "domain";
	/**
	 * Three spaces. trim() turns it into an empty string, and isEmpty() on the untrimmed value
	 * returns false.
	 */
	public static final String TRADETITLE_PLACEHOLD = "   ";
	public static final String KEY_SETSKIN = "setskin";
	public static final String KEY_CURSKIN = "curskin";

	public static final String KEY_SLIDINGMENUTOGGLE = "SlidingMenuToggle";

	public static final String KEY_TDXITEMINFO = "tdxItemInfo";

	/**
	 * "QuitTradeSession" begins with SET_QUITTRADE's value "QuitTrade". A startsWith("QuitTrade")
	 * check matches both, and only equals() separates them.
	 */
	public final static String SET_QUITTRADESESSION = "QuitTradeSession";

	public static final String KEY_TOPBARTYPE = "topbartype";
	public static final String KEY_TOPBARTXT = "topbartxt";
	public static final String KEY_TOPBARTXTV2 = "topbartxtV2";
	public static final String KEY_TEXTSIZE = "textsize";

	public static final String KEY_YHXXQSID = "yhxxqsid";
	public static final String KEY_YHXXYYBID = "yhxxyybid";
	public static final String KEY_YHXXDLZH = "yhxxdlzh";
	public static final String KEY_YHXXDLLX = "yhxxdllx";
	public static final String KEY_YHXXDLFS = "yhxxdlfs";
	public static final String KEY_PARAM1 = "param1";
	public static final String KEY_PARAM2 = "param2";
	public static final String KEY_PARAM3 = "param3";

	public static final String KEY_SCROLLVIEW = "scrollview";
	public static final String KEY_SCROLLDATA = "scrolldata";
	public static final String KEY_VIEWHEIGHT = "viewheight";

	public static final String KEY_ZDYTABFIRSTNO = "zdytabfirstno";
	public static final String KEY_MSGID = "msgzx_msgid";
	public static final String KEY_MSG_CONTENTZXTITLE = "msg_contenzx";
	public static final String KEY_ZNKF_MARKED_WORDS = "robotmarkedwords";

	public static final String KEY_GGDYFLAG = "ggdyflag";

	/**
	 * The HOSTYPE_ codes run 0 to 4, and HOSTYPE_MNJY is 99. A range test such as 0 <= t <= 4
	 * therefore accepts the first five codes but not HOSTYPE_MNJY.
	 */
	public static final int HOSTYPE_PT = 0;
	public static final int HOSTYPE_XY = 1;
	public static final int HOSTYPE_QH = 2;
	public static final int HOSTYPE_GG = 3;
	public static final int HOSTYPE_QQ = 4;
	public static final int HOSTYPE_MNJY = 99;

	public static final String YHT_MSGCONTENTWEB_TYPE = "msgcontentweb_type";
	public static final String KEY_OPENVIEWID = "key_openviewid";
	/**
	 * im_CAMERA and im_IMAGE are the adjacent ints 9 and 10.
	 */
	public static final int im_CAMERA = 9;
	public static final int im_IMAGE = 10;

	public static final String FROMTO_YHT_LOGIN = "fromtoyhtlogin";

	public static final String KEY_ISANALOGACC = "isAnalogAcc";

	public static final String KEY_TOWTCD = "towtcd";
	public static final String KEY_TOXYCH = "toxych";
	public static final String KEY_XYCHPARAM = "xychparam";
	public static final String KEY_JYWT_HASINFO = "hasInfo";

	/**
	 * The QUERY_ and SET_ values mostly start with "query_" or "set_", but some do not:
	 * QUERY_CURJYLOGIN is "query_jylogin", and SET_OPENJYDROPLIST, SET_MNJYCURZJZH,
	 * SET_OPENPYXGDIALOG, SET_QUITTRADE and SET_QUITTRADESESSION have no "set_" prefix. Go by the
	 * values, not the prefixes.
	 */
	public final static String QUERY_ENUMTRADEACC = "query_enumtradeacc";
	
	public final static String QUERY_CURJYSSESSION = "query_curjysession";

	public final static String QUERY_CURJYTYPE = "query_curjytype";

	public final static String QUERY_CURJYLOGIN = "query_jylogin";
	
	public final static String QUERY_CURJYZHINFOFORTITLE = "query_curjyzhinfofortitle";
	public final static String  QUERY_CURJYZJZHBYSESSION = "query_curjyzjzhbysession";
	public final static String QUERY_CURJYPWDDIALOGFLAG = "query_curjypwddialogflag";
	
	public final static String QUERY_JYSESSIONBYTYPE = "query_jysessionbytype";
	public final static String QUERY_CURJYDROPTITLE = "query_curjydroptitle";

	public final static String SET_CURJYZHINFO = "set_curjyzhinfo";
	public final static String SET_OPENJYDROPLIST = "openjydroplist";
	/**
	 * The value is wrapped in '#' on both sides, "#NoProcess#", like KEY_ZQCODESTR below.
	 */
	public final static String RESULT_NOPROCESS = "#NoProcess#";
	public final static String QUERY_ZXGSYNCZH = "query_zxgsynczh";

	public final static String SET_MNJYCURZJZH = "MnjyCurZjzh";
	public final static String SET_OPENPYXGDIALOG = "openpyxgdialog";
	
	public final static String QUERY_CURJYQZXGMMFLAG = "query_curjyqzxgmmflag";
	public final static String SET_QUITTRADE = "QuitTrade";
	
	/**
	 * KEY_ZQCODESTR equals "#" + KEY_ZQDM + "#". A string holding "#ZQCODE#" therefore also
	 * contains "ZQCODE", so searching for KEY_ZQDM alone also finds the wrapped form.
	 */
	public static final String KEY_ZQCODESTR = "#ZQCODE#";
	public static final String KEY_ZQDM = "ZQCODE";
	
	public static final String SYNC_ZXG_TIME = "SYNC_ZXG_TIME";
	/**
	 * The int 200. It shares no value with the other int codes here: 0, 1, 2, 3, 4, 9, 10 and 99.
	 */
	public static final int CUTTING_REQUESTCODE = 200;
	
	public static final String PASSWORDSTR = "passwordstr";
	public static final String KEY_ACTION = "action";

	/**
	 * Upper-case values, "UP" and "DOWN"; matching is case-sensitive.
	 */
	public static final String VERIFY_UP = "UP";
	public static final String VERIFY_DOWN = "DOWN";
	
	public static final String KEY_ARRAYLIST = "arrayList";
	
	/**
	 * Key and value names of one pair: "YhtLoginInfoKey" and "YhtLoginInfoValue", in mixed case.
	 */
	public static final String KEY_YHTLOGININFOKEY= "YhtLoginInfoKey";
	public static final String KEY_YHTLOGININFOVALUE= "YhtLoginInfoValue";
	
	public static final String KEY_CURROW = "currow";
	public static final String KEY_SHAREINFO = "ShareInfo";
	
	public static final String KEY_TARGET = "target";

    public static final String KEY_GGBKPARAM = "ggbkparam";
    
    public static final String KEY_XYCHTYPE = "xychtype";
    
    /**
     * Mixed-case value "JyLoginSwitchFlag". The jylogined keys below are all lower case.
     */
    public static final String KEY_JYLOGINSWITCHFLAG = "JyLoginSwitchFlag";
    
    public static final String KEY_JYLOGINEDPARAM = "jyloginedparam";
    public static final String KEY_JYLOGINEDACTION = "jyloginedaction";

	/**
	 * As with the TM_ keys, the value is the constant's own name.
	 */
	public static final String KFNUMBER_YHFK = "KFNUMBER_YHFK";
	
}
