/*
 * Formats a double as a locale-specific percentage string. The four shorter overloads fill in
 * default arguments and delegate to the six-argument version. That version picks a Locale from a
 * numeric code and sets up a NumberFormat percent instance for grouping and fraction digits. It
 * formats the magnitude, then parses that text back to get the rounded value. It then adds the
 * sign as a leading minus or parentheses, and can drop the leading zero below one percent through
 * stripLeadingZero. Each call builds its own formatter, so calls share no state.
 */
package brisavik.func;

import halc.exception.halcexcep;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import java.nio.charset.Charset;

/**
 * This is the internal function "FormatPercent"
 */ 
 


public class FormatPercent 
{

/**
 * With only a code and a value, the defaults are 2 decimals, a kept leading zero (-1), a minus
 * sign rather than parentheses (0) and grouping on (-1).
 */
public static String getPercent ( int lcid, double v ) throws halcexcep
{
	return getPercent ( lcid, v, 2, -1, 0, -1 );
}

public static String getPercent ( int lcid, double v, int numofdec ) throws halcexcep
{
	return getPercent ( lcid, v, numofdec, -1, 0, -1 );
}

public static String getPercent ( int lcid, double v, int numofdec, int includeLeadingDigit ) throws halcexcep
{
	return getPercent ( lcid, v, numofdec, includeLeadingDigit, 0, -1 );
}

public static String getPercent ( int lcid, double v, int numofdec, int includeLeadingDigit, int useParensForNegativeNumbers ) throws halcexcep
{
	return getPercent ( lcid, v, numofdec, includeLeadingDigit, useParensForNegativeNumbers, -1 );
}

/**
 * The int flags follow one convention: -1 turns a feature on and 0 turns it off. Only numofdec can
 * fail, and the exception is the only failure path.
 */
public static String getPercent ( int lcid, double v, int numofdec, int includeLeadingDigit, int useParensForNegativeNumbers, int groupDigits ) throws halcexcep
{
	
    Locale locale;
    String charset = "";
    String result = "";
    // Maps each listed code to a fixed Locale, for example 1033 to en-US and 2057 to en-GB;
    // several codes share a locale, such as 2058 and 3082 both giving es-MX.
    switch (lcid)
    {
    case 1026:
    	locale = new Locale("bg", "BG");
    	charset = "";
        break;
    case 1027:
    	locale = new Locale("ca", "ES");
    	charset = "";
        break;
    case 1028:
    	locale = new Locale("zh", "TW");
    	charset = "Cp948";
        break;
    case 1029:
    	locale = new Locale("cs", "CZ");
    	charset = "";
        break;
    case 1030:
    	locale = new Locale("da", "DK");
    	charset = "";
        break;
    case 1031:
    	locale = new Locale("de", "DE");
    	charset = "Cp273";
        break;
    case 1032:
    	locale = new Locale("el", "GR");
    	charset = "Cp1253";
        break;
    case 1033:
    	locale = new Locale("en", "US");
    	charset = "Cp437";
        break;
    case 1034:
    	locale = new Locale("es", "ES");
    	charset = "Cp284";
        break;
    case 1035:
    	locale = new Locale("fi", "FI");
    	charset = "";
        break;
    case 1036:
    	locale = new Locale("fr", "FR");
    	charset = "";
        break;
    case 1037:
    	locale = new Locale("iw", "IL");
    	charset = "";
        break;
    case 1038:
    	locale = new Locale("hu", "HU");
    	charset = "";
        break;
    case 1039:
    	locale = new Locale("is", "IS");
    	charset = "";
        break;
    case 1040:
    	locale = new Locale("it", "IT");
    	charset = "Cp280";
        break;
    case 1041:
    	locale = new Locale("ja", "JP");
    	charset = "SJIS";
        break;
    case 1042:
    	locale = new Locale("ko", "KR");
    	charset = "ISO2022KR";
        break;
    case 1043:
    	locale = new Locale("nl", "NL");
    	charset = "";
        break;
    case 1044:
    	locale = new Locale("no", "NO", "B");
    	charset = "Cp277";
        break;
    case 1045:
    	locale = new Locale("pl", "PL");
    	charset = "";
        break;
    case 1046:
    	locale = new Locale("pt", "BR");
    	charset = "";
        break;
    case 1048:
    	locale = new Locale("ro", "RO");
    	charset = "";
        break;
    case 1049:
    	locale = new Locale("ru", "RU");
    	charset = "ru";
        break;
    case 1050:
    	locale = new Locale("hr", "HR");
    	charset = "";
        break;
    case 1051:
    	locale = new Locale("sk", "SK");
    	charset = "";
        break;
    case 1052:
    	locale = new Locale("sq", "AL");
    	charset = "";
        break;
    case 1053:
    	locale = new Locale("sv", "SE");
    	charset = "";
        break;
    case 1054:
    	locale = new Locale("th", "TH");
    	charset = "";
        break;
    case 1055:
    	locale = new Locale("tr", "TR");
    	charset = "";
        break;
    case 1058:
    	locale = new Locale("uk", "UA");
    	charset = "";
        break;
    case 1060:
    	locale = new Locale("sl", "SI");
    	charset = "";
        break;
    case 1061:
    	locale = new Locale("et", "EE");
    	charset = "";
        break;
    case 1062:
    	locale = new Locale("lv", "LV");
    	charset = "Cp921";
        break;
    case 1063:
    	locale = new Locale("lt", "LT");
    	charset = "";
        break;
    case 1071:
    	locale = new Locale("mk", "MK");
    	charset = "";
        break;
    case 2052:
    	locale = new Locale("zh", "CN");
    	charset = "GBK";
        break;
    case 2055:
    	locale = new Locale("de", "CH");
    	charset = "Cp273";
        break;
    case 2057:
    	locale = new Locale("en", "GB");
    	charset = "en_GB";
        break;
    case 2058:
    	locale = new Locale("es", "MX");
    	charset = "Cp284";
        break;
    case 2060:
    	locale = new Locale("fr", "BE");
    	charset = "";
        break;
    case 2064:
    	locale = new Locale("it", "CH");
    	charset = "Cp280";
        break;
    case 2066:
    	locale = new Locale("ko", "KR");
    	charset = "ISO2022KR";
        break;
    case 2067:
    	locale = new Locale("nl", "BE");
    	charset = "";
        break;
    case 2068:
    	locale = new Locale("no", "NO", "NY");
    	charset = "Cp277";
        break;
    case 2070:
    	locale = new Locale("pt", "PT");
    	charset = "";
        break;
    case 3073:
    	locale = new Locale("ar", "EG");
    	charset = "";
        break;
    case 3079:
    	locale = new Locale("de", "AT");
    	charset = "Cp273";
        break;
    case 3081:
    	locale = new Locale("en", "AU");
    	charset = "Cp437";
        break;
    case 3082:
    	locale = new Locale("es", "MX");
    	charset = "Cp284";
        break;
    case 3084:
    	locale = new Locale("fr", "CA");
    	charset = "Cp037";
        break;
    case 3098:
    	locale = new Locale("sr", "YU");
    	charset = "";
        break;
    case 4105:
    	locale = new Locale("en", "CA");
    	charset = "Cp437";
        break;
    case 4106:
    	locale = new Locale("es", "GT");
    	charset = "Cp284";
        break;
    case 4108:
    	locale = new Locale("fr", "CH");
    	charset = "";
        break;
    case 5129:
    	locale = new Locale("en", "NZ");
    	charset = "Cp437";
        break;
    case 5130:
    	locale = new Locale("es", "CR");
    	charset = "Cp284";
        break;
    case 6153:
    	locale = new Locale("en", "IE");
    	charset = "Cp285";
        break;
    case 6154:
    	locale = new Locale("es", "PA");
    	charset = "Cp284";
        break;
    case 7177:
    	locale = new Locale("en", "ZA");
    	charset = "Cp437";
        break;
    case 7178:
    	locale = new Locale("es", "DO");
    	charset = "Cp284";
        break;
    case 8202:
    	locale = new Locale("es", "VE");
    	charset = "Cp284";
        break;
    case 9226:
    	locale = new Locale("es", "CO");
    	charset = "Cp284";
        break;
    case 10250:
    	locale = new Locale("es", "PE");
    	charset = "Cp284";
        break;
    case 11274:
    	locale = new Locale("es", "AR");
    	charset = "Cp284";
        break;
    case 12298:
    	locale = new Locale("es", "EC");
    	charset = "Cp284";
        break;
    case 13322:
    	locale = new Locale("es", "CL");
    	charset = "Cp284";
        break;
    case 14346:
    	locale = new Locale("es", "UY");
    	charset = "Cp284";
        break;
    case 15370:
    	locale = new Locale("es", "PY");
    	charset = "Cp284";
        break;
    case 16394:
    	locale = new Locale("es", "BO");
    	charset = "Cp284";
        break;
    case 17418:
    	locale = new Locale("es", "SV");
    	charset = "Cp284";
        break;
    case 18442:
    	locale = new Locale("es", "HN");
    	charset = "Cp284";
        break;
    case 19466:
    	locale = new Locale("es", "NI");
    	charset = "Cp284";
        break;
    case 20490:
    	locale = new Locale("es", "PR");
    	charset = "Cp284";
        break;
    // Any code not listed falls back to the JVM default locale, so an unknown code never raises an
    // error.
    default:
    	locale = Locale.getDefault();
    	charset = Charset.defaultCharset().name();
    	break;
    }
    // The percent instance multiplies by 100 and applies the locale's percent pattern and
    // separators.
    NumberFormat format = NumberFormat.getPercentInstance( locale );

    String finalStr = "";
    
	// Values other than -1 and 0 leave the formatter's own grouping setting untouched.
	if ( groupDigits == -1 )
		format.setGroupingUsed( true );
	else if ( groupDigits == 0 )
		format.setGroupingUsed( false );

	
	// Because numofdec is an int, this is true for -2 and below, so -1 stays valid and means the
	// default.
	if ( numofdec <= -1.5 )
	{	
		throw ( new halcexcep( 5, "Invalid procedure call or argument: 'FormatPercent' ", "" ) );
	}
	else
	{
		
	// Setting both minimum and maximum to the same count keeps trailing zeros: 0.1 with numofdec 3
	// gives "10.000%" in en-US, and numofdec 0 gives no fraction at all.
	if ( numofdec >= 0 )
	{
		format.setMaximumFractionDigits( Math.abs( numofdec ) ) ;
		format.setMinimumFractionDigits( Math.abs( numofdec ) ) ;
	}
	else
	{
		// numofdec of -1 falls here and yields two decimals, the same as the one-argument
		// overload.
		format.setMaximumFractionDigits( 2 ) ;
		format.setMinimumFractionDigits( 2 ) ;		
	}
	// Only the magnitude is formatted, so the locale's own negative pattern never shows; the sign
	// is added later from origV.
	if ( v < 0 )
		finalStr = format.format( Math.abs (v) );
	else
		finalStr = format.format( v );

	// the sign decision uses the value before rounding
	double origV = v;
	
	try
	{	
		double modV = v;
		
		// read back the value as it was rounded by the format
		Number num = format.parse ( finalStr );
		// Parsing with the same percent format divides by 100 again: 0.123456 with 2 decimals
		// formats to "12.35%" and parses back to 0.1235.
		modV = num.doubleValue();
		
		// The sign is reapplied so the later checks against plus and minus 0.01 compare the
		// signed, rounded value.
		if ( v < 0 )
			v = -modV;
		else
			v = modV;
	}
	catch ( ParseException pe )
	{
		// keep the unrounded value
	}

	// A negative input keeps its sign even when it rounds to zero, so -0.00001 with 2 decimals
	// gives "-0.00%".
	if ( ( origV < 0 ) )
	{
		// Only -1 selects parentheses; 0 and any other value fall through to the minus-sign
		// branch.
		if ( useParensForNegativeNumbers == -1 )
		{
			// v > -0.01 means the rounded magnitude is below one percent: -0.004 with 2 decimals
			// gives "0.40%", then ".40%", then "(.40%)".
			if ( ( includeLeadingDigit == 0 ) && ( v > -0.01 ) )
				finalStr = stripLeadingZero( finalStr );

			finalStr = "(" + finalStr + ")";
		}
		else
		{
			if ( ( includeLeadingDigit == 0 ) && ( v > -0.01 ) )
				finalStr = stripLeadingZero( finalStr );
			// The zero is stripped before the sign is attached, so the helper always sees digits
			// first.
			finalStr = "-" + finalStr;
		}
	}
	else
	{
		// Example: 0.005 with 2 decimals formats to "0.50%", parses back to 0.005 and becomes
		// ".50%"; 1.5 stays "150.00%".
		if ( ( includeLeadingDigit == 0 ) && ( v < 0.01 ) )
			finalStr = stripLeadingZero( finalStr );
	}		
	}
	return ( finalStr );
}

// removes the leading zero digit only when a fractional part follows it
private static String stripLeadingZero ( String s )
{
	// The scan stops at the first digit, so any text before it is kept as it is.
	for ( int i = 0; i < s.length(); i++ )
	{
		if ( Character.isDigit( s.charAt( i ) ) )
		{
			// The zero must be followed by a non-digit separator and then a digit, so "0%" and "0
			// %" stay unchanged while "0,25 %" becomes ",25 %"; Character.digit also recognises
			// non-ASCII zero digits.
			if ( ( Character.digit( s.charAt( i ), 10 ) == 0 ) && ( i + 2 < s.length() )
					&& !Character.isDigit( s.charAt( i + 1 ) ) && Character.isDigit( s.charAt( i + 2 ) ) )
				return s.substring( 0, i ) + s.substring( i + 1 );
			// A first digit other than a removable zero, as in "5.00%", leaves the string as it
			// is.
			return s;
		}
	}
	return s;
}


}
