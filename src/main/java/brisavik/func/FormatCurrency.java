/*
 * Formats a double as a currency string for a numeric Windows locale ID, with options for fixed
 * decimal places, dropping the leading zero, showing negatives in parentheses or with a hyphen,
 * and grouping. The shorter getCurrency overloads fill in defaults and all end in the six-argument
 * version. That version rounds the value half away from zero through round when ndp is set, maps
 * the ID to a Locale, sets up a currency NumberFormat from the flags and formats. The formatted
 * text is parsed back to see whether it shows zero, which selects a branch that can strip every
 * '0' digit. Negatives are then rewritten with parentheses or a leading hyphen as requested.
 */
package brisavik.func;

import halc.exception.halcexcep;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import java.nio.charset.Charset;

public class FormatCurrency
{
	// Overloads: missing arguments default to -1 (ndp) and -2 (the others)
	public static String getCurrency(int lcid, double in_d) throws halcexcep
	{
		return getCurrency(lcid, in_d, -1);
	}
	public static String getCurrency(int lcid, double in_d, int ndp) throws halcexcep
	{
		return getCurrency(lcid, in_d, ndp,-2);
	}
	public static String getCurrency(int lcid, double in_d, int ndp, int useLeadingZero) throws halcexcep
	{
		return getCurrency(lcid,in_d,ndp,useLeadingZero,-2);
	}
	public static String getCurrency(int lcid, double in_d, int ndp,int useLeadingZero,
																   int enclosedInParens) throws halcexcep
	{
		return getCurrency(lcid,in_d,ndp,useLeadingZero,enclosedInParens,-2);
	}

	/**
	 * Flags use -1 for on and 0 for off, and useLeadingZero acts only when 0. For useGrouping any
	 * other value keeps the locale's setting, and for enclosedInParens any other value keeps the
	 * locale's own negative form. An ndp of -1 keeps the locale's default fraction digits, a
	 * non-negative ndp fixes them, and anything below -1 is rejected with halcexcep code 5.
	 */
	public static String getCurrency(int lcid, double in_d, int ndp,int useLeadingZero,
																   int enclosedInParens,
																   int useGrouping) throws halcexcep
	{
		// Pre-rounds half away from zero, so 2.5 with ndp 0 becomes 3 before the formatter applies
		// its own rounding.
		if (ndp >= 0)
			in_d = round(in_d,ndp);

		int loopct = 0;
		String csName = "";
		Locale loc;
		switch (lcid)  // start switch(LCID)
		{ // map the Windows LCID to a Java locale; csName is not used further
case 1026:  //Bulgaria
					 loc = new Locale("bg","BG");
                     break;
case 1029:  //Czech Republic
					 loc = new Locale("cs","CZ");
                     break;
case 1030:  //Denmark
					loc = new Locale("da","DK");
					break;
case 1032:  //Greece
					loc = new Locale("el","GR");
					csName= "Cp1253";
					break;
case 1035:  //Finland
					loc = new Locale("fi", "FI");
					break;
case 1037:  //Israel
					loc = new Locale("iw", "IL");
					break;
case 1038:  //Hungary
					loc = new Locale("hu", "HU");
					break;
case 1039:  //Iceland
					loc = new Locale("is","IS");
					break;
case 1043:  //Netherlands
					loc = new Locale("nl","NL");
					break;
case 1045:  //Poland
					loc = new Locale("pl","PL");
					break;
case 1048:  //Romania
					loc = new Locale("ro","RO");
					break;
case 1051:  //Slovakia
					loc = new Locale("sk","SK");
					break;
case 1052:  //Albania
					loc = new Locale("sq","AL");
					break;
case 1053:  //Sweden
					loc = new Locale("sv","SE");
					break;
case 1054: //Thailand
					loc = new Locale("th","TH");
					break;
case 1055: //Turkey
					loc = new Locale("tr","TR");
					break;
case 1060:  //Slovenian
					loc = new Locale("sl","SI");
					break;
case 1061:  //Estonia
					loc = new Locale("et","EE");
					break;
case 1063:  //Lithuania
					loc = new Locale("lt","LT");
					break;
case 1071:  //FYRO Macedonia
					loc = new Locale("mk","MK");
					break;
case 1044: //Norway; Bokmal
                    loc = new Locale("no","NO","B");
					csName= "Cp277";
                    break;
case 2068: //Norway; Nynorsk
					loc = new Locale("no","NO","NY");
					csName= "Cp277";
                    break;
case 1028: // Chinese, Taiwan
					loc = new Locale("zh","TW");
					csName= "Cp948";
                    break;
case 2052: // Chinese, PRC
					loc = new Locale("zh","CN");
					csName= "GBK";
					break;
case 3073: // Arabic, Egypt
				   loc = new Locale("ar","EG");
				   break;
case 1041:  //Japanese
				   loc = new Locale("ja","JP");
				   csName= "SJIS";
                   break;
case 1042: // Korean
				   loc = new Locale("ko","KR");
				   csName= "ISO2022KR";
                    break;
// Maps to the same locale and charset name as 1042.
case 2066: // Korean
				   loc = new Locale("ko","KR");
				   csName= "ISO2022KR";
                    break;
case 11274:  //Argentina
					loc = new Locale("es","AR");
					csName= "Cp284";
					break;
case 16394: //Bolivia
			  loc = new Locale("es","BO");
			  csName= "Cp284";
			  break;
case 15370: //Paraguay
			  loc = new Locale("es","PY");
			  csName= "Cp284";
			  break;
case 13322: //Chile
					loc = new Locale("es","CL");
					csName= "Cp284";
					break;
case 9226: //Colombia
			  loc = new Locale("es","CO");
			  csName= "Cp284";
			  break;
case 5130: // Costa Rica
		  loc = new Locale("es", "CR");
		  csName= "Cp284";
		  break;
case 7178: //Dominican Republic
					loc = new Locale("es","DO");
					csName= "Cp284";
					break;
case 12298: //Ecuador
					loc = new Locale("es","EC");
					csName= "Cp284";
					break;
case 1034: // Spain
			loc = new Locale("es","ES");
			csName= "Cp284";
			break;
case 3082: // Spanish, modern sort, mapped to Mexico
		loc = new Locale("es","MX");
		csName= "Cp284";
		break;
case 17418: // El Salvador
		loc = new Locale("es","SV");
		csName= "Cp284";
		break;
case 4106: //  Guatemala
	  loc = new Locale("es", "GT");
	  csName= "Cp284";
			  break;
case 18442: // Honduras
	loc = new Locale("es", "HN");
	csName= "Cp284";
		break;
case 19466: //Nicaragua
	loc = new Locale("es", "NI");
	csName= "Cp284";
			break;
case 6154:  //Panama Republic
					loc = new Locale("es", "PA");
					csName= "Cp284";
					break;
case 10250: //Peru
		loc = new Locale("es", "PE");
		csName= "Cp284";
			break;
case 20490: //Puerto Rico
					loc = new Locale("es", "PR");
					csName= "Cp284";
					break;
case 14346: //Uruguay
			loc = new Locale("es", "UY");
			csName= "Cp284";
			break;
case 8202: //Venezuela
		loc = new Locale("es", "VE");
		csName= "Cp284";
			break;
case 1058: //Ukraine
		    loc= new Locale("uk","UA");
                    break;
case 2058: // Spanish, Mexico
	loc = new Locale("es","MX");
	csName= "Cp284";
	break;
case 7177: // English, South Africa
	loc = new Locale("en","ZA");
	csName= "Cp437";
	break;
case 4105: // English, Canada
	loc = new Locale("en", "CA");
	csName= "Cp437";
		break;
case 3084: //French, Canada
	loc = new Locale("fr", "CA");
	csName= "Cp037";
			break;
case 3081: // English, Australian
	loc = new Locale("en", "AU");
	csName= "Cp437";
			break;
case 2057: //English, UK
	loc = new Locale("en", "GB");
	csName= "en_GB";
			break;
case 3079:  //German, Austria
	loc = new Locale("de", "AT");
	csName= "Cp273";
				break;
case 6153:  // English, Ireland
	loc = new Locale("en", "IE");
	csName= "Cp285";
			break;
case 5129: // English, NZ
	loc = new Locale("en", "NZ");
	csName= "Cp437";
			break;
case 4108: // French, Swiss
	loc = new Locale("fr", "CH");
			break;
case 3098: //Serbia
	loc = new Locale("sr","YU");
			break;
case 2064: // Italian, Swiss
	loc = new Locale("it", "CH");
	csName= "Cp280";
			break;
case 2070 : //Portuguese (Portugal)
	loc = new Locale("pt", "PT");
			break;
case 2067: //Dutch (Belgium)
	loc = new Locale("nl", "BE");
				break;
case 2060: // French, Belgium
	loc = new Locale("fr", "BE");
			 break;
case 1062: //Latvia
	loc = new Locale("lv", "LV");
	csName= "Cp921";
					break;
case 1027: //Catalan (Spain)
	loc = new Locale("ca", "ES");
			break;
case 2055: // German,Swiss
	loc = new Locale("de", "CH");
	csName= "Cp273";
			break;
case 1031: // German, Germany
	loc = new Locale("de", "DE");
	csName= "Cp273";
			break;
case 1033: // English, US
	loc = new Locale("en", "US");
	csName= "Cp437";
			break;
case 1036: // French, France
	loc = new Locale("fr", "FR");
			break;
case 1040: // Italian, Italy
	loc = new Locale("it", "IT");
	csName= "Cp280";
			break;
case 1046: // Portuguese, Brazil
	loc = new Locale("pt", "BR");
			break;
case 1049: // Russian
	loc = new Locale("ru", "RU");
	csName= "ru";
			break;
case 1050: // Croatian
	loc = new Locale("hr", "HR");
			break;
default:
	// Any unlisted ID, including 0 or a negative number, falls back to the JVM's default locale.
	loc = Locale.getDefault();
	csName= Charset.defaultCharset().name();
} // End switch(lcid)

	if(loc== null)
		return "";

	// The currency symbol, its position and the default fraction digits all come from loc.
	NumberFormat numForm = NumberFormat.getCurrencyInstance(loc);
	String tstring = "";
	if(  useGrouping == 0)
		numForm.setGroupingUsed(false);
	else if(  useGrouping == -1)
		numForm.setGroupingUsed(true);

	// For an int this test means ndp of -2 or less, so the default -1 passes.
	if(ndp <= -1.5){
		throw new
			halcexcep(5,"Invalid procedure call or argument: 'FormatCurrency' ","");
	}


	if (ndp >= 0)
	{
		// Setting both bounds forces exactly ndp places and pads with zeros, so ndp 3 gives 1.500
		// rather than 1.50.
		numForm.setMaximumFractionDigits(ndp);
		numForm.setMinimumFractionDigits(ndp);
	}

	if(useLeadingZero == 0 && in_d > -1.0 && in_d < 1.0)
	{
		// With no integer digits allowed, 0.5 in en_US formats as $.50 instead of $0.50. Values of
		// magnitude 1 or more are left alone because this limit would cut off their digits.
		numForm.setMaximumIntegerDigits(0);
		numForm.setMinimumIntegerDigits(0);
	}

	String results = numForm.format( in_d);
	double noCountFormated = in_d;
	double forExcc = in_d;
	try
	{
		// Parsing the formatted text back gives the value as displayed, so 0.004 at ndp 2 reads as
		// 0 and enters the zero branch below. If parsing fails, the unrounded input is used
		// instead.
		noCountFormated = numForm.parse(results).doubleValue();
	}
	catch (ParseException pe) {
		noCountFormated = forExcc;
	}

	if(noCountFormated == 0 && useLeadingZero == 0 ){
		int fractdgs =  numForm.getMaximumFractionDigits();
		int wholedgs =  numForm.getMaximumIntegerDigits();
		// A negative that displays as zero, such as -0.004 at ndp 2, is reformatted from its
		// absolute value here and wrapped or prefixed, so its sign follows the requested style.
		if(enclosedInParens == -1 && in_d < 0)
		{
			tstring= numForm.format(Math.abs(in_d));
			results = "(" + tstring + ")";
		}
		else if(enclosedInParens == 0 & in_d < 0)
		{
			tstring = numForm.format(Math.abs(in_d));
			results = "-" + tstring;
		}
		// Both maxima are 0 only when the fraction digits are 0 (ndp 0, or a locale with none) and
		// the leading zero was suppressed above. Then every '0' character is dropped from the
		// text, which leaves the symbol and any sign characters.
		if(fractdgs == wholedgs && fractdgs == 0 ){ // remove all 0's
			tstring = results;
			loopct =  tstring.length() - 1 ;
			// A one-character result returns an empty string and is not filtered.
			if(loopct == 0)
				return("");
			char []  buf = new char[loopct + 1];
			int bindx = 0; int st = 0;
			for (int i = 0; i < loopct + 1; i++)
			{
				char x =  results.charAt(i);
				switch(x)
				{
				case '0' :
					break;
				default:
					buf[bindx] = x;
					bindx += 1;
				}
			}//end for
			// Only the first bindx slots of buf hold the kept characters.
			return( new String(buf, 0, bindx) );
		}
	}


	if(enclosedInParens == -1 && in_d < 0)
	{
		// Formatting the absolute value drops the locale's own negative marker, so the parentheses
		// are the only sign shown.
		tstring = numForm.format(Math.abs(in_d));
		results = "(" + tstring + ")";
	}
	else if(enclosedInParens == 0 & in_d < 0)
	{
		// The hyphen is added only when the locale's negative form has none, so a result such as
		// -$1.00 does not get a second one.
		if(results.indexOf('-') == -1)
		{
			tstring = numForm.format(Math.abs(in_d));
			results = "-" + tstring;
		}
	}
	return(results);
} //-------------------------------------------End getCurrency---------------------

	/**
	 * Scales the absolute value by 10, ndp times, and checks the fraction. For 1.25 with ndp 1,
	 * val is 12.5 and its fraction of 0.5 rounds up to 13. That is scaled back to about 1.3 by
	 * repeated multiplication by 0.1, so small binary errors can remain.
	 */
	static private double round(double in_d, int ndp)
	{
		// rounds half away from zero at ndp places; otherwise returns the value unchanged
		boolean posi= true;
		double val = in_d;
		if(in_d > 0)
			posi = true;
		else
{
	posi = false;
	val = -in_d;
}
for(int loop = 0; loop < ndp; loop++)
	val *= 10D;
// When the fraction is below 0.5 the original value is returned unscaled, and cutting it to ndp
// places is left to the formatter.
if((val - (long)val) >= 0.5D)
{
	// Adding 1 before truncating to long rounds up, so 12.5 becomes 13.
	double x = (long)(val + 1D);
	for(int loop = 0; loop < ndp; loop++)
		x *= 0.1;
	if(posi == true)
		return(x);
	else
		return (-x);
}
else
	return(in_d);
	} // --------------------------End round--------------------------------------
} // End class
