package object.buildin;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingListener;

import script.host.jScriptSite;

import util.enum_.halcenum;
import util.hash.HalcHashtable;
import util.vect.HalcVector;

/**
 * This is a User Object - session.<br>
 */

public class session implements halcwrap, halccollection, HttpSessionBindingListener {
	//user definition properties.
	private collection contents = new collection(); //session scope variable collection.
	private collection staticobjects = new collection(); //session scope created objects collection.

	//normal properties.
	private server sv = null;
	private boolean endpage = false;
	private String sessionid; //session id
	private int lcid = 2048; //default local id.
	private long timeout = 1200000; //default session timer is 20 minutes
	private long creationTime = 0;
	private int codepage = 1252;
	private javax.servlet.http.HttpSession Sess;
	boolean Support = false;

	//names returned by getPropNames() and getMethodNames().
	static private String propname[] =
	{
		"CodePage", "Contents", "LCID", "SessionID", "StaticObjects", "TimeOut"
	};
	static private String methname[] = { "Abandon" };

	// is abandon() method called.
	private boolean becall = false;

	private appEventListener event;

	//table of sessions keyed by HttpSession id.
	private HalcHashtable sessions;

	private boolean istimeout = false;

	//static object declarations used to fill staticobjects.
	private HalcVector staticObjs;

	private boolean already = false;

	private int[] unicode =
	{
		1026, //Bulgarian - BG
		1027, //Catalan - ES
		1028, //Chinese - TW
		1029, //Czech - CZ
		1030, //Danish - DK
		1031, //German - DE
		1032, //Greek - GR
		1033, //English - US
		1034, //Spanish - ES
		1035, //Finnish - FI
		1036, //French - FR
		1037, //Hebrew - IL
		1038, //Hungarian - HU
		1039, //Icelandic - IS
		1040, //Italian - IT
		1041, //Japanese - JP
		1042, //Korean - KR
		1043, //Dutch - NL
		1044, //Norwegian (Bokmal) - NO
		1045, //Polish - PL
		1046, //Portuguese - BR
		1048, //Romanian - RO
		1049, //Russian - RU
		1050, //Croatian - HR
		1051, //Slovak - SK
		1052, //Albanian - AL
		1053, //Swedish - SE
		1054, //Thai - TH
		1055, //Turkish - TR
		1058, //Ukrainian - UA
		1060, //Slovenian - SI
		1061, //Estonian - EE
		1062, //Latvian - LV
		1063, //Lithuanian - LT
		1071, //Macedonian - MK
		2052, //Chinese - CN
		2055, //German - CH
		2057, //English - GB
		2058, //Spanish - MX
		2060, //French - BE
		2064, //Italian - CH
		2066, //Korean - KR
		2067, //Dutch - BE
		2068, //Norwegian (Nynorsk) - NO
		2070, //Portuguese - PT
		3073, //Arabic - EG
		3079, //German - AT
		3081, //English - AU
		3082, //Spanish - MX
		3084, //French - CA
		3098, //Serbian - YU
		4105, //English - CA
		4106, //Spanish - GT
		4108, //French - CH
		5129, //English - NZ
		5130, //Spanish - CR
		6153, //English - IE
		6154, //Spanish - PA
		7177, //English - ZA
		7178, //Spanish - DO
		8202, //Spanish - VE
		9226, //Spanish - CO
		10250, //Spanish - PE
		11274, //Spanish - AR
		12298, //Spanish - EC
		13322, //Spanish - CL
		14346, //Spanish - UY
		15370, //Spanish - PY
		16394, //Spanish - BO
		17418, //Spanish - SV
		18442, //Spanish - HN
		19466, //Spanish - NI
		20490 //Spanish - PR

	};

	private static int[] wincodepage =
	{
		37,
		437,
		500,
		737,
		775,
		850,
		852,
		860,
		861,
		862,
		863,
		864,
		865,
		866,
		869,
		870,
		874,
		875,
		932,
		936,
		949,
		950,
		1250,
		1251,
		1252,
		1253,
		1254,
		1255,
		1256,
		1257,
		1258,
		10000,
		10004,
		10005,
		10006,
		10007,
		10010,
		10017,
		10021,
		10079,
		10081,
		10082,
		20127,
		20273,
		20277,
		20278,
		20280,
		20284,
		20285,
		20297,
		20420,
		20424,
		20838,
		20871,
		20932,
		20936,
		21025,
		28591,
		28592,
		28593,
		28594,
		28595,
		28596,
		28597,
		28598,
		28599,
		65001
	};

	private static String[] javaencode =
	{
		"Cp037","Cp437","Cp500","Cp737","Cp775","Cp850","Cp852","Cp860","Cp861","Cp862","Cp863","Cp864","Cp865","Cp866","Cp869","Cp870","Cp874","Cp875","SJIS",
		"GBK","Cp949","Cp950","Cp1250","Cp1251","Cp1252","Cp1253","Cp1254","Cp1255","Cp1256","Cp1257","Cp1258","MacRoman","MacArabic","MacHebrew","MacGreek",
		"MacCyrillic","MacRomania","MacUkraine","MacThai","MacIceland","MacTurkish","MacCroatian","ASCII","Cp273","Cp277","Cp278","Cp280","Cp284","Cp285","Cp297",
		"Cp420","Cp424","Cp838","Cp871","ISO2022JP","ISO2022CN_GB","Cp1025","ISO8859_1","ISO8859_2","ISO8859_3","ISO8859_4","ISO8859_5","ISO8859_6","ISO8859_7",
		"ISO8859_8","ISO8859_9","UTF8"
	};

	// Java encoding of the current codepage
	String iaspcodepage = "Cp1252";

	public session(javax.servlet.http.HttpSession httpsession) {
		super();
		Sess = httpsession;
		sessionid = httpsession.getId();
		Support = true;
	}

	public String getTypeName() {
		return "ISessionObject";
	}

	public boolean IsSupport() {
		return Support;
	}

	public void setSessions(HalcHashtable sess) {
		sessions = sess;
	}

	public session() {
		super();
	}

	public void setSessionValue(javax.servlet.http.HttpSession httpsession) {
		Sess = httpsession;
		sessionid = httpsession.getId();
		Support = true;
	}

	/**
	 * pass server scripting object into
	 */

	public void setServer(server sv) {
		this.sv = sv;
	}

	public String getID() {
		return sessionid;
	}

	public void setCreationTime(long value) {
		creationTime = value;
	}

	public long getCreationTime() {
		return creationTime;
	}

	/*
	 * <code>getObject("objName") as halctype
	 *
	 * get a static object of the session, creating it on first use.<br>
	 */
	public halctype getObject(String name) {
		try {
			if (already) {
				return (halctype) staticobjects.getItem(name);
			}
			if (sv != null) {
				java.lang.Object object = null;
				/* get item first */
				object = staticobjects.getItem(name);
				if (object == null) {
					return null;
				}
				if (object instanceof String) {
					// need to convert to real object
					halctype created = new halctype();
					created.obj = sv.CreateObject( (String) object, null);
					created.type = 32;
					staticobjects.setItem(name, created);
					//check all the object be converted
					for (int i = 0; i < staticobjects.getCount0(); i++) {
						if (! (staticobjects.getItem(i + 1) instanceof halctype)) {
							already = false;
							break;
						}
						else {
							already = true;
						}
					}
					return created;
				}
				return (halctype) object;
			}
		}
		catch (Exception e) {
		}
		return null;
	}

	// false while Abandon destroys the session, so the static objects are kept.
	boolean candestroy = true;

	public void setEndPage(boolean value) throws Exception {
		endpage = value;
		if (endpage) {
			lcid = 2048;
		}
		if (endpage && becall) { //check if abandon is called
			try {
				if (endpage) {
					becall = false;
					endpage = false;
					candestroy = false;
					destroy();
					candestroy = true;
					try {
						// remove obj from htable first.
						if (Sess != null) {
							if (sessions != null) { // none when the container's session is this one (servlet.http.Session)
								sessions.remove(Sess.getId());
							}
							istimeout = true;
							Sess.invalidate();
							Sess = null;
						}
					}
					catch (Exception e) {
						System.out.println("Error on abandon method");
					}
				}
			}
			catch (Throwable e) {
				throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
			}
		}
	}

	public void setHttpSession(HttpSession session) {
		Sess = session;
	}

	public HttpSession getHttpSession() {
		return Sess;
	}

	/* binary search of wincodepage; returns the index or -1 */
	private int findcodepage(int codepage) {
		int top, bottom;
		boolean seek;
		int mid = 0;

		seek = false;
		bottom = 0;
		top = wincodepage.length - 1;
		while ( (top >= bottom) && (! seek)) {
			mid = (top + bottom) / 2;
			if (wincodepage[mid] == codepage) {
				seek = true;
			}
			else {
				if (codepage < wincodepage[mid]) {
					top = mid - 1;
				}
				else {
					bottom = mid + 1;
				}
			}
		}
		if (seek) {
			return mid;
		}
		return -1;
	}

	/**
	 * converts strings between Java Unicode and the current codepage.<br>
	 */


	private String storestringbycode(String str) throws halcexcep { //put string into variable.
		String sourcestr = new String();

		try {
			sourcestr = new String(str.getBytes(iaspcodepage));
		}
		catch (java.io.UnsupportedEncodingException e) {
			throw new halcexcep(65525, "Runtime error", "halc.resource.ObjRuntmErrRes");
		}

		if ( (sourcestr != null) && (sourcestr.length() != 0)) {
			return sourcestr;
		}

		return str;
	}

	private String getstringbycode(String str) throws halcexcep { //get string from variable.
		String newstr = new String();

		try {
			newstr = new String(str.getBytes(), iaspcodepage);
		}
		catch (java.io.UnsupportedEncodingException e) {
			throw new halcexcep(65525, "Runtime error", "halc.resource.ObjRuntmErrRes");
		}

		if ( (newstr != null) && (newstr.length() != 0)) {
			return newstr;
		}

		return str;

	}

	public void setCodePage(int codepage) throws halcexcep {
		int temint = findcodepage(codepage);
		if (temint != -1) {
			this.codepage = codepage;
			this.iaspcodepage = this.javaencode[temint];
			return;
		}
		throw new halcexcep(65525, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	public int getCodePage() {
		return this.codepage;
	}

	public String getIaspCodePage() {
		return this.iaspcodepage;
	}

	/*
	 * <code>setLCID(int)<br>
	 *
	 * to change the current local id.<br>
	 */

	/* binary search of unicode, then map the id to a locale */
	public void setLCID(int value) throws halcexcep {
		boolean b = false;
		int top, bottom, mid = 0;

		top = unicode.length - 1;
		bottom = 0;
		while ( (top >= bottom) && (! b)) {
			mid = (top + bottom) / 2;
			if (value == unicode[mid]) {
				b = true;
				break;
			}
			else if (value < unicode[mid]) {
				top = mid - 1;
			}
			else {
				bottom = mid + 1;
			}
		}
		if (b) {
			lcid = value;
			java.util.Locale locale;
			switch (lcid) {
				case 1026:
					locale = new java.util.Locale("bg", "BG");
					break; //Bulgaria
				case 1027:
					locale = new java.util.Locale("ca", "ES");
					break; //Catalan
				case 1028:
					locale = new java.util.Locale("zh", "TW");
					break; //Chinese - Taiwan
				case 1029:
					locale = new java.util.Locale("cs", "CZ");
					break; //Czech
				case 1030:
					locale = new java.util.Locale("da", "DK");
					break; //Danish
				case 1031:
					locale = new java.util.Locale("de", "DE");
					break; //German - Standard
				case 1032:
					locale = new java.util.Locale("el", "GR");
					break; //Greek
				case 1033:
					locale = new java.util.Locale("en", "US");
					break; //English - US
				case 1034:
					locale = new java.util.Locale("es", "ES");
					break; //Spanish - Spain
				case 1035:
					locale = new java.util.Locale("fi", "FI");
					break; //Finnish
				case 1036:
					locale = new java.util.Locale("fr", "FR");
					break; //French - Standard
				case 1037:
					locale = new java.util.Locale("iw", "IL");
					break; //Hebrew
				case 1038:
					locale = new java.util.Locale("hu", "HU");
					break; //Hungarian
				case 1039:
					locale = new java.util.Locale("is", "IS");
					break; //Icelandic
				case 1040:
					locale = new java.util.Locale("it", "IT");
					break; //Italian - Standard
				case 1041:
					locale = new java.util.Locale("ja", "JP");
					break; //Japanese
				case 1042:
					locale = new java.util.Locale("ko", "KR");
					break; //Korean
				case 1043:
					locale = new java.util.Locale("nl", "NL");
					break; //Dutch - Standard
				case 1044:
					locale = new java.util.Locale("no", "NO", "B");
					break; //Norwegian Bokmal
				case 1045:
					locale = new java.util.Locale("pl", "PL");
					break; //Polish
				case 1046:
					locale = new java.util.Locale("pt", "BR");
					break; //Brazilian
				case 1048:
					locale = new java.util.Locale("ro", "RO");
					break; //Romanian
				case 1049:
					locale = new java.util.Locale("ru", "RU");
					break; //Russian
				case 1050:
					locale = new java.util.Locale("hr", "HR");
					break; //Croatian
				case 1051:
					locale = new java.util.Locale("sk", "SK");
					break; //Slovak
				case 1052:
					locale = new java.util.Locale("sq", "AL");
					break; //Albanian
				case 1053:
					locale = new java.util.Locale("sv", "SE");
					break; //Swedish
				case 1054:
					locale = new java.util.Locale("th", "TH");
					break; //Thai
				case 1055:
					locale = new java.util.Locale("tr", "TR");
					break; //Turkish
				case 1058:
					locale = new java.util.Locale("uk", "UA");
					break; //Ukrainian
				case 1060:
					locale = new java.util.Locale("sl", "SI");
					break; //Slovenian
				case 1061:
					locale = new java.util.Locale("et", "EE");
					break; //Estonian
				case 1062:
					locale = new java.util.Locale("lv", "LV");
					break; //Latvian
				case 1063:
					locale = new java.util.Locale("lt", "LT");
					break; //Lithuanian
				case 1071:
					locale = new java.util.Locale("mk", "MK");
					break; //Macedonian
				case 2052:
					locale = new java.util.Locale("zh", "CN");
					break; //Chinese - PRC
				case 2055:
					locale = new java.util.Locale("de", "CH");
					break; //German - Switzerland
				case 2057:
					locale = new java.util.Locale("en", "GB");
					break; //English - UK
				case 2058:
					locale = new java.util.Locale("es", "MX");
					break; //Spanish - Mexico
				case 2060:
					locale = new java.util.Locale("fr", "BE");
					break; //French - Belgium
				case 2064:
					locale = new java.util.Locale("it", "CH");
					break; //Italian - Swiss
				case 2066:
					locale = new java.util.Locale("ko", "KR");
					break; //Korean
				case 2067:
					locale = new java.util.Locale("nl", "BE");
					break; //Dutch - Belgian
				case 2068:
					locale = new java.util.Locale("no", "NO", "NY");
					break; //Norwegian Nynorsk
				case 2070:
					locale = new java.util.Locale("pt", "PT");
					break; //Portuguese - Standard
				case 3073:
					locale = new java.util.Locale("ar", "EG");
					break; //Arabic - Egypt
				case 3079:
					locale = new java.util.Locale("de", "AT");
					break; //German - Austria
				case 3081:
					locale = new java.util.Locale("en", "AU");
					break; //English - Australia
				case 3082:
					locale = new java.util.Locale("es", "MX");
					break; //Spanish
				case 3084:
					locale = new java.util.Locale("fr", "CA");
					break; //French - Canada
				case 3098:
					locale = new java.util.Locale("sr", "YU");
					break; //Serbian
				case 4105:
					locale = new java.util.Locale("en", "CA");
					break; //English - Canadian
				case 4106:
					locale = new java.util.Locale("es", "GT");
					break; //Spanish - Guatemala
				case 4108:
					locale = new java.util.Locale("fr", "CH");
					break; //French - Switzerland
				case 5129:
					locale = new java.util.Locale("en", "NZ");
					break; //English - New Zealand
				case 5130:
					locale = new java.util.Locale("es", "CR");
					break; //Spanish - Costa Rica
				case 6153:
					locale = new java.util.Locale("en", "IE");
					break; //English - Ireland
				case 6154:
					locale = new java.util.Locale("es", "PA");
					break; //Spanish - Panama
				case 7177:
					locale = new java.util.Locale("en", "ZA");
					break; //English - South Africa
				case 7178:
					locale = new java.util.Locale("es", "DO");
					break; //Spanish - Dominican Republic
				case 8202:
					locale = new java.util.Locale("es", "VE");
					break; //Spanish - Venezuela
				case 9226:
					locale = new java.util.Locale("es", "CO");
					break; //Spanish - Colombia
				case 10250:
					locale = new java.util.Locale("es", "PE");
					break; //Spanish - Peru
				case 11274:
					locale = new java.util.Locale("es", "AR");
					break; //Spanish - Argentina
				case 12298:
					locale = new java.util.Locale("es", "EC");
					break; //Spanish - Ecuador
				case 13322:
					locale = new java.util.Locale("es", "CL");
					break; //Spanish - Chile
				case 14346:
					locale = new java.util.Locale("es", "UY");
					break; //Spanish - Uruguay
				case 15370:
					locale = new java.util.Locale("es", "PY");
					break; //Spanish - Paraguay
				case 16394:
					locale = new java.util.Locale("es", "BO");
					break; //Spanish - Bolivia
				case 17418:
					locale = new java.util.Locale("es", "SV");
					break; //Spanish - El Salvador
				case 18442:
					locale = new java.util.Locale("es", "HN");
					break; //Spanish - Honduras
				case 19466:
					locale = new java.util.Locale("es", "NI");
					break; //Spanish - Nicaragua
				case 20490:
					locale = new java.util.Locale("es", "PR");
					break; //Spanish - Puerto Rico
				default:
					locale = java.util.Locale.getDefault();
			}
			// might cause a conflict when one session change temp locale, though it
			// it can change back later, but the other session felt the changes
			java.util.Locale.setDefault(locale);
			return;
		}
		throw new halcexcep(65526, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	public int getLCID() {
		return lcid;
	}

	/*
	 * <code>setSessionID(String)<br>
	 *
	 * to set id of session.<br>
	 */
	public void setSessionID(String value) {
		sessionid = value;
	}

	public String getSessionID() {
		return sessionid;
	}

	/*
	 * <code>setTimeout(long)<br>
	 *
	 * this is to set session timeout time.<br>
	 */

	public void setTimeout(long value) {
		timeout = value;
	}

	public long getTimeout() {

		return timeout;
	}

	public void close() {
		contents = null;
		staticobjects = null;
	}

	public void timeOut() {
		destroy();

		try {
			if (Sess != null) {
				istimeout = true;
				Sess.invalidate();
				Sess = null;
			}
		}
		catch (Exception e) {
		}
	}

	/*
	 * <code>Abandon()<br>
	 *
	 * marks this session to be abandoned; it is destroyed when setEndPage(true) is called.<br>
	 */

	public void Abandon() throws halcexcep {
		becall = true;
		endpage = false;
	}

	public void setStaticObjs(HalcVector staticObjs) {
		this.staticObjs = staticObjs;
		try {
			if (staticObjs == null) {
				return;
			}
			halctype temptype;
			temptype = new halctype();
			String aid;
			for (int i = 0; i < this.staticObjs.size(); i++) {
				aid = ( (StaticObject) this.staticObjs.elementAt(i)).getId();
				staticobjects.setItem(aid, (java.lang.Object) ( ( (StaticObject) this.staticObjs.elementAt(i)).getprog()));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addEventListener(appEventListener event) {
		this.event = event;
	}

	public void Session_OnStart() {
		if (event == null) {
			return;
		}
		event.Session_OnStart();
	}

	public jScriptSite getHost() {
		if (event == null) {
			return null;
		}
		return ( (Listener) event).getInterp().getScriptSite();
	}

	protected void finalize() throws Throwable {
		contents.RemoveAll();
		staticobjects.RemoveAll();
	}

	public void setProp(String name, halctype val) throws halcexcep {
		if (name.equalsIgnoreCase("LCID")) {
			setLCID(pubopt.toInt(val));
		}
		else if (name.equalsIgnoreCase("Timeout")) {
			//set timeout value (in minute)
			setTimeout(pubopt.toInt(val) * 60000L);
		}
		else if (name.equalsIgnoreCase("SessionID")) {
			throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
		}
		else if (name.equalsIgnoreCase("CodePage")) {
			setCodePage(pubopt.toInt(val));
		}
		else {
			throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
		}
	}

	public void setProp(String name, halctype[] val) throws halcexcep {
		if (name.equalsIgnoreCase("contents")) {
			if ( (val[1].obj instanceof application) || (val[1].obj instanceof session) || (val[1].obj instanceof request) || (val[1].obj instanceof response) ||
				(val[1].obj instanceof server)) {
				throw new halcexcep(65527, "Runtime error", "halc.resource.ObjRuntmErrRes");
			}
			else {
				contents.setItem(val[0], val[1]);
			}
		}
		else if (name.equalsIgnoreCase("staticobjects")) {
			contents.setItem(val[0], val[1]);
		}
		else if (name.equalsIgnoreCase("value")) {
			if ( (val[1].obj instanceof application) || (val[1].obj instanceof session) || (val[1].obj instanceof request) || (val[1].obj instanceof response) ||
				(val[1].obj instanceof server)) {
				throw new halcexcep(65527, "Runtime error", "halc.resource.ObjRuntmErrRes");
			}
			contents.setItem(val[0], val[1]);
		}
		else {
			throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
		}

	}

	public halctype getProp(String name) throws halcexcep {
		halctype temtype = new halctype();
		if (name.equalsIgnoreCase("LCID")) {
			temtype.type = 5;
			temtype.d = getLCID();
			return temtype;
		}
		else if (name.equalsIgnoreCase("Timeout")) {
			//return in minutes
			temtype.type = 5;
			temtype.d = getTimeout() / (1000 * 60);
			return temtype;
		}
		else if (name.equalsIgnoreCase("SessionID")) {
			//it's readonly property
			temtype.type = 12;
			temtype.s = String.valueOf(getSessionID().hashCode());
			return temtype;
		}
		else if (name.equalsIgnoreCase("CodePage")) {
			temtype.type = 5;
			temtype.d = this.getCodePage();
			return temtype;
		}
		else if (name.equalsIgnoreCase("Abandon")) {
			Abandon();
			temtype.type = 1;
			return temtype;
		}
		else if (name.equalsIgnoreCase("contents")) {
			temtype.type = 32;
			temtype.obj = contents;
			return temtype;
		}
		else if (name.equalsIgnoreCase("staticobjects")) {
			temtype.type = 32;
			java.lang.Object object = null;
			if ( (sv != null) && (! already)) {
				for (int i = 1; i <= staticobjects.getCount0(); i++) {
					object = staticobjects.getItem(i);
					if (object instanceof String) {
						// create object
						halctype created = new halctype();
						created.obj = sv.CreateObject((String) object, null);
						created.type = 32;
						staticobjects.setItem(i, created);
					}
				}
				already = true;
				temtype.obj = staticobjects;
				return temtype;
			}
			temtype.obj = staticobjects;
			return temtype;
		}
		else {
			throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
		}
	}

	/* return halctype, and get first parameter if it has list parameters listed */
	public halctype invokeM(String name, halctype val) throws halcexcep {
		halctype temprtn = new halctype();

		if (name.equalsIgnoreCase("staticobjects")) {
			if (already) {
				if ( (pubopt.getTrueType(val.type) == 12) || (pubopt.getTrueType(val.type) == 2)) {
					return (halctype) staticobjects.getItem(pubopt.toString(val));
				}
				else {
					return (halctype) staticobjects.getItem(pubopt.toInt(val));
				}
			}
			if (sv != null) {
				java.lang.Object object = null;
				if ( (pubopt.getTrueType(val.type) == 12) || (pubopt.getTrueType(val.type) == 2)) {
					/* get item first */
					object = staticobjects.getItem(pubopt.toString(val));
				}
				else {
					/* get item first */
					object = staticobjects.getItem(pubopt.toInt(val));
				}
				if (object == null) {
					temprtn.type = 1;
					return temprtn;
				}
				if (object instanceof String) {
					halctype created = new halctype();
					created.obj = sv.CreateObject( (String) object, null);
					created.type = 32;
					if ( (pubopt.getTrueType(val.type) == 12) || (pubopt.getTrueType(val.type) == 2)) {
						staticobjects.setItem(pubopt.toString(val), created);
					}
					else {
						staticobjects.setItem(pubopt.toInt(val), created);
					}
					//check all the object be converted
					for (int i = 0; i < staticobjects.getCount0(); i++) {
						if (staticobjects.getItem(i + 1) instanceof halctype) {
							already = true;
						}
						else {
							already = false;
							break;
						}
					}
					return created;
				}
				return (halctype) object;
			}
			return null; //when there is no server
		}
		else if (name.equalsIgnoreCase("contents")) {
			if (val == null) {
				temprtn.type = 32;
				temprtn.obj = contents;
				return temprtn;
			}
			else {
				return (halctype) contents.getItem(val);
			}
		}
		else if (name.equalsIgnoreCase("Abandon")) {
			Abandon();
			temprtn.type = 1;
			return temprtn;
		}
		else if (name.equalsIgnoreCase("value")) {
			return (halctype) contents.getItem(val);
		}
		else {
			throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
		}
	}

	public halctype invokeM(String name, halctype[] val) throws halcexcep {
		throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	public halctype getDeftProp() throws halcexcep {
		throw new halcexcep(65535, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	public void setDeftProp(halctype value) throws halcexcep {
		throw new halcexcep(65535, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	public boolean hasDefProp() {
		return false;
	}

	int refCount = 0;

	public void addRef(int ref) {
		refCount += ref;
	}

	public boolean hasRef() {
		if (refCount == 0) {
			return false;
		}
		else {
			return true;
		}
	}

	/* releases the session objects; also used for session timeout */
	public void destroy() { //for session timeout event !
		java.lang.Object obj = null;
		if (event != null) {
			event.Session_OnEnd();
		}

		if (staticobjects != null && candestroy) {
			for (int i = 1; i <= staticobjects.getCount0(); i++) {
				try {
					obj = staticobjects.getItem(i);
				}
				catch (halcexcep ignored) {
				}
				if (obj instanceof halctype) {
					halctype objec = (halctype) obj;
					if (pubopt.getTrueType(objec.type) == 32) {
						( (halcwrap) objec.obj).addRef( -1);
						if (! ( (halcwrap) objec.obj).hasRef()) {
							( (halcwrap) objec.obj).destroy();
						}
					}
				}
			}
		}
		if (contents != null) {
			for (int i = 1; i <= contents.getCount0(); i++) {
				try {
					obj = contents.getItem(i);
				}
				catch (halcexcep ignored) {
				}
				if (obj instanceof halctype) {
					halctype objec = (halctype) obj;
					if (pubopt.getTrueType(objec.type) == 32) {
						( (halcwrap) objec.obj).addRef( -1);
						if (! ( (halcwrap) objec.obj).hasRef()) {
							( (halcwrap) objec.obj).destroy();
						}
					}
				}

			}
		}
		if (contents != null) {
			contents.RemoveAll();
		}
		if (staticobjects != null && candestroy) {
			staticobjects.RemoveAll();
		}
		String[] names = (this.Sess != null) ? this.Sess.getValueNames() : null;
		if (names != null) {
			String name;
			for (int i = 0; i < names.length; i++) {
				name = names[i];
				if (name.startsWith("_halc_rjax")) {
					obj = this.Sess.getValue(name);
					// disconnect the value if it has such a method
					try {
						java.lang.reflect.Method dis = obj.getClass().getDeclaredMethod("disconnect", null);
						if (dis != null) {
							dis.invoke(obj, null);
						}
					}
					catch (Exception e) {
					}
				}
			}
		}
	}

	public java.lang.Object getObject() {
		return this;
	}

	public halctype getItem(halctype name) throws halcexcep {
		try {
			halctype key = new halctype();
			key.s = pubopt.toString(name).toUpperCase();
			key.type = 12;
			halctype ht = null;
			// a key that Contents does not hold comes back Empty: then it may name a static object
			if ( (ht = (halctype) contents.getItem(key)) != null && ht.type != 1) {
				return ht;
			}
			if ( (ht = getObject(key.s)) != null) {
				return ht;
			}
		}
		catch (Exception e) {
		}
		halctype rstr = new halctype();
		rstr.type = 1;
		rstr.s = "";
		return rstr;
	}

	public void setItem(halctype name, halctype value) throws halcexcep {
		byte type = pubopt.getTrueType(name.type);
		java.lang.Object obj = ( (halctype) value).obj;
		if (obj instanceof application || obj instanceof session || obj instanceof request ||
			obj instanceof response || obj instanceof server) {
			throw new halcexcep(65527, "Runtime error", "halc.resource.ObjRuntmErrRes");
		}
		else if (type == 32) {
			name = ( (halcwrap) ( (halctype) name).obj).getDeftProp();
			if (name != null) {
				setItem(name, value);
			}
			else {
				throw new halcexcep(438, null, null);
			}
		}
		else {
			halctype key = new halctype();
			key.type = 12;
			key.s = pubopt.toString(name).toUpperCase();
			contents.setItem(key, value);
		}
	}

	public halctype getItemCount() throws halcexcep {
		return contents.getItemCount();
	}

	public String[] getPropNames() {
		return propname;
	}

	public String[] getMethodNames() {
		return methname;
	}

	public halcenum newEnum() throws halcexcep {
		return contents.newEnum();
	}

	public void valueBound(javax.servlet.http.HttpSessionBindingEvent event) {}

	public void valueUnbound(javax.servlet.http.HttpSessionBindingEvent event) {
		if (! istimeout) {
			HttpSession session = event.getSession();
			if (sessions != null) {
				sessions.remove(session.getId());
			}
			this.Sess = null;
			timeOut();
		}

	}

	public void lock() {
		synchronized (this) {
			while (this.lock) {
				try {
					this.wait(40000);
				}
				catch (java.lang.InterruptedException e) {}
			}
			this.lock = true;
		}
	}

	public void unlock() {
		synchronized (this) {
			this.lock = false;
			this.notify();
		}
	}

	private transient boolean lock = false;

}
