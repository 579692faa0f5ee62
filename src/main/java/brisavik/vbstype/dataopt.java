/*
 * Converts, copies and parses values held in halctype records, each of which has a number d, a
 * string s, an object obj and a byte type code. The numeric readers from getByte to getDouble
 * first reduce the code with getType, then read through getDataDouble. getDataDouble checks text
 * with isNumberString before parsing it with getStringDouble, reads the default property of
 * wrapped objects, and returns d for plain numbers; the readers then narrow the result, using
 * half-to-even Round where needed. Assign, Set and the property and method helpers move data
 * between records and halcwrap objects. Their results carry the 0x40 bit, and they call addRef(1)
 * or addRef(-1) on wrapped objects as they are stored or dropped. date2dbl and the helpers after
 * it turn date and time text into a day number plus a fraction of a day.
 */
package brisavik.vbstype;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import brisavik.func.FormatDateTime;
import brisavik.rinterp.ClassObject;

import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;

import script.dT.basicData;

import util.enum_.halcenum;
import util.vect.HalcVector;

/**
 * Holds only static helpers and constants, so no instance is needed to use it.
 */
public class dataopt implements basicData
{
    /**
     * Builds a numeric record: the value goes in d and the caller's code is stored as given,
     * without the 0x40 bit.
     */
    public static halctype halcntype(double v, byte type)
    {
        halctype tmp = new halctype();

        tmp.d = v;
        tmp.type = type;
        return tmp;
    }

    /**
     * Builds a text record with code 12, the code that getString and getDataDouble read as text.
     */
    public static halctype halcntype(String s)
    {
        halctype tmp = new halctype();

        tmp.s = s;
        tmp.type = 12;
        return tmp;
    }

    /**
     * Stores the object under code 32; the cast throws ClassCastException when obj is not a
     * halcwrap, while a null obj is stored as null.
     */
    public static halctype halcntype(Object obj)
    {
        halctype tmp = new halctype();

        tmp.obj = (halcwrap)obj;
        tmp.type = 32;
        return tmp;
    }

    /**
     * Builds an array record with code 16 even when arr is null, in which case obj stays null.
     */
    public static halctype halcntype(int[] arr)
    {
        halctype x = new halctype();
        if (arr != null){
            x.obj = arrayopt.halcnarr(arr);
        }
        x.type = 16;
        return x;
    }

    /**
     * Codes from 64 up, including the special 100, count as carrying the variant bit.
     */
    private static boolean isVariant(halctype v)
    {
        return (v.type >= 64) ;
    }

    /**
     * Same as getTypeA, except that code 17 is reported as 12, so callers see the two text codes
     * as one.
     */
    public static byte getType(halctype v)
    {
        byte type = getTypeA(v);

        if (type == 17) type = 12;
        return type;
    }

    /**
     * Reduces a stored code to its base type: 100 maps to 32, codes above 64 keep their low six
     * bits, and codes 33 to 63 keep their low five bits. For example, 76 (0x4C) gives 12 and 48
     * (0x30) gives 16; codes up to 32, and 64 itself, pass unchanged.
     */
    public static byte getTypeA(halctype v)
    {
        byte type = v.type;

        if (type == 100) type = 32;
        else if (type>64) type&=0x3f;                     // remove 'Variant bit'
        else if (type>32 && type!=64) type&=0x1f;         // remove 'subtype'

        return type;
    }

    /**
     * Booleans give 0 or 255 here instead of the -1 that getDataDouble would return for true; the
     * short cast wraps values outside its range, so 70000 becomes 4464.
     */
    public static short getByte(halctype v) throws halcexcep
    {
        byte type = getType(v);

        if (type == 2)
        {
            // with booleans can cheat
            return (v.d == 0)?(short)0:(short)255;
        }

        // getDataDouble has already turned text, objects and booleans into a double; codes above 5
        // are rounded half to even before narrowing.
        double val = getDataDouble(v, type);

        if (type <= 5)
        {
            // data fits already
            return (short)val;
        }

        // otherwise compute round
        return (short)Round(val);
    }

    /**
     * Same path as getLong, but Round's int result is cut to 16 bits, so 40000.4 rounds to 40000
     * and then becomes -25536.
     */
    public static short getInt(halctype v) throws halcexcep
    {
        byte type = getType(v);
        double val = getDataDouble(v, type);

        if (type <= 5)
        {
            return (short)val;
        }
        return (short)Round(val);   // this will cut any excess data
    }

    /**
     * Codes 5 and below are cast directly; other codes go through Round, so 2.5 gives 2 and 3.5
     * gives 4.
     */
    public static int getLong(halctype v) throws halcexcep
    {
        byte type = getType(v);
        double val = getDataDouble(v, type);

        if (type <= 5)
        {
            return (int)val;
        }
        return Round(val);
    }

    /**
     * No rounding is done: the double is narrowed to float, and booleans read as -1.0 or 0.0.
     */
    public static float getSingle(halctype v) throws halcexcep
    {
        byte type = getType(v);
        double val = getDataDouble(v, type);

        return (float)val;
    }
    /**
     * Returns the same double as getDouble, with no fixed-point scaling.
     */
    public static double getCurrency(halctype v) throws halcexcep
    {
        byte type = getType(v);
        double val = getDataDouble(v, type);

        return val;
    }
    /**
     * Numeric text is parsed with the default locale's grouping and decimal separators; booleans
     * come back as -1 or 0.
     */
    public static double getDouble(halctype v) throws halcexcep
    {
        byte type = getType(v);
        double val = getDataDouble(v, type);

        return val;
    }

    public static String getString(halctype v) throws halcexcep
    {
        // Raw codes 15, 20 to 31 and 33 to 63 go straight to pubopt.toString. The test uses the
        // stored code, so the same kinds with the 0x40 bit set fall through to the switch and are
        // formatted by their base type.
        if ((v.type>32 && v.type<64) ||
            (v.type>18 && v.type<32 && v.type!=19) ||
            v.type==15)
            return pubopt.toString(v);

        byte dt = getType(v);

        switch(dt)
        {
        case 2:
            // Any nonzero d counts as true.
            return (v.d == 0)?"False":"True";
        case 3:
            // Integer codes truncate d through a cast: 3 to short, 4 to int, 5 to long.
            return String.valueOf((short)v.d);
        case 4:
            return String.valueOf((int)v.d);
        case 5:
            return String.valueOf((long)v.d);
        case 6:
            return pubopt.sng2str((float)v.d);
        case 7:
        case 8:
            // Codes 7 and 8 share one format; s is looked at only for this marker.
            if (v.s != null && v.s.equals("-NaN"))
                return "-1.#QNAN";
            return pubopt.dbl2str(v.d);
        case 9:
            // Code 9 values are rendered by dateop.date2string from d.
            return dateop.date2string(v.d);
        case 11:
            throw new halcexcep(91, null, null);
        case 12:
        case 17:
            // A null string reads as empty text.
            String qq=v.s;
            return (qq==null)?"":qq;
        case 14:
        case 16:
        case 18:
            return pubopt.toString(v);
        case 15:
            // Only the flagged form of code 15 gets here, because a raw 15 was handed to
            // pubopt.toString above.
            return v.obj.toString();

        // Objects are read through their default property, recursing so that a property which is
        // itself an object is followed again.
        case 19:
        case 32:
            halcwrap op=(halcwrap)v.obj;
            halctype dp = op.getDeftProp();
            if (dp==null)
                 throw new halcexcep(438, null, null);

            return getString(dp);
        }

        // Codes with no case, such as 0, 1, 10 or 13, give empty text.
        return "";
    }

    /**
     * Text is true only when it equals true ignoring case, so "1" or "yes" give false; every other
     * kind is true when its number is nonzero.
     */
    public static boolean getBoolean(halctype v) throws halcexcep
    {
        byte type = getType(v);
        if (type == 12)
            return v.s.equalsIgnoreCase("true");
        double val = getDataDouble(v, type);
        return (val!=0);
    }

    /**
     * Code 9 values are taken as milliseconds already; any other d is a day count scaled by
     * MILLSPERDAY, so 1.5 becomes 129600000.
     */
    public static String getDate(halctype v) throws halcexcep
    {
        double dt;
        if (getType(v)==9)
            dt = v.d;
        else
            dt = v.d*MILLSPERDAY ;

        // If formatting throws halcexcep, the exception is swallowed and null is returned.
        String str=null;
        try{
            // Values within one day of zero have BETWEENDAYS days of milliseconds subtracted
            // before formatting; larger values are passed unchanged.
            if (dt<MILLSPERDAY && dt>-MILLSPERDAY)
            {
                str = FormatDateTime.getDateTime(0, dt-(BETWEENDAYS*(double)MILLSPERDAY));
            }else
                str = FormatDateTime.getDateTime(0, dt);
        }catch (halcexcep e){}

        return str;
    }

    /**
     * Works on the absolute value, so ties round symmetrically: -2.5 gives -2 and -3.5 gives -4.
     * The truncating int cast caps magnitudes beyond the int range.
     */
    public static int Round(double val)
    {
        // round half to even
        double abs_val = Math.abs(val);
        int v = (int)(abs_val);
        abs_val -= (double)v;

        if (abs_val > 0.5 || (abs_val == 0.5 && (v%2)!=0))
            v++;

        return (val>0 ? v:-v);
    }


    /**
     * Shared numeric reader for the getByte to getDouble methods; callers pass the code reduced by
     * getType, so code 17 arrives as 12.
     */
    private static double getDataDouble(halctype hct, byte type) throws halcexcep
    {
        switch(type)
        {
        case 2:
            //booleans are -1(true), 0(false)
            return (hct.d == 0)? 0:-1;
        case 11:
            throw new halcexcep(91, null, null);
        case 12:
        case 17:
            String str = hct.s;
            // Text must pass isNumberString before getStringDouble parses it; otherwise halcexcep
            // 13 is thrown.
            if (isNumberString(str))
            {
                double dd=getStringDouble(str);
                return dd;
            }
            else
                throw new halcexcep(13, null, null);
        case 13:
            // Code 13 reads as zero.
            return 0;
        case 14:
        case 16:
        case 18:
            // Arrays cannot be read as numbers.
            throw new halcexcep(13, null, null);

        // Only code 32 is resolved through the default property here; other codes, including 19,
        // reach the default branch and return d as it is.
        case 32:
            halcwrap op=(halcwrap)hct.obj;
            halctype dp = op.getDeftProp();
            if (dp==null)
                 throw new halcexcep(438, null, null);

            return getDataDouble(dp, getType(dp));
        default:
            return hct.d;
        }
    }

    /**
     * Parses numeric text after trimming and lowercasing it. It drops grouping separators, a
     * leading minus, a currency symbol at either end and wrapping parentheses, then tries the
     * locale NumberFormat and finally &o, &h or Double.valueOf. With a US default locale,
     * "($1,234.50)" becomes "-1234.50" and returns -1234.5.
     */
    public static double getStringDouble(String str)throws halcexcep
    {
        String orgpart;
        str = str.trim().toLowerCase();

        String currencyStr=getCurrencySymbol();
        currencyStr=currencyStr.toLowerCase();

        int currencyStrlen=currencyStr.length();

        Locale locale = Locale.getDefault();
        DecimalFormatSymbols sym = new DecimalFormatSymbols(locale);
        char gch = sym.getGroupingSeparator();
        char dch = sym.getDecimalSeparator();
        // Grouping characters are removed one at a time; an &o or &h literal containing one is
        // refused.
        int end =str.indexOf(gch);
        while(end!=-1){
            if ((str.startsWith("&o") || str.startsWith("&h")))
                throw new halcexcep(13, null, null);

            // drop the grouping separator
            str=new StringBuffer().append(str.substring(0,end)).append(str.substring(end+1,str.length())).toString();
            end = str.indexOf(gch);
        }

        // A leading minus is set aside so the currency symbol behind it can be stripped, then put
        // back in front.
        boolean dash = false;
        if (str.indexOf("-") == 0)
        {
            dash = true;
            str = str.substring(1);
        }

        if(str.startsWith(currencyStr))
            str=str.substring(currencyStrlen);
        if(str.endsWith(currencyStr)){
            str=str.substring(0,str.length()-currencyStrlen);
        }

        String orginum=str.trim();
        str=orginum;
        if (dash)
            str = new StringBuffer().append("-").append(str).toString();

        // If nothing is left after stripping, for example when the text was a lone currency
        // symbol, charAt(0) throws StringIndexOutOfBoundsException.
        int slen = str.length();
        char ch = str.charAt(0);
        char ch2= str.charAt(slen-1);
        if ((ch == '(') && (ch2 == ')'))
        {
            // a parenthesized numeric string is negative
            String s6 = str.substring(1, slen - 1).trim();
            if(s6.startsWith(currencyStr))
                s6=s6.substring(currencyStrlen).trim();
            if(s6.endsWith(currencyStr))
                s6=s6.substring(0,s6.length()-currencyStrlen);

            str = new StringBuffer().append("-").append(s6).toString();
        }
        orgpart=str;

        // without an exponent the locale's number format is tried first
        if(orgpart.indexOf("e")==-1){
            try{
                // NumberFormat is tried only when the locale decimal separator is present; its
                // parse errors are ignored so that the later branches still run.
                if(orgpart.indexOf(dch)!=-1){
                    return NumberFormat.getInstance(locale).parse(orgpart).doubleValue();
                }
            }catch(Exception ge){
            }
        }else if(orgpart.indexOf(dch)!=-1){
            // When there is an exponent, the locale decimal separator becomes '.' for
            // Double.valueOf, so "1,5e3" becomes "1.5e3" where ',' is the decimal separator.
            orgpart=orgpart.replace(dch,'.');
        }

        str=orgpart;
        double dd=0;
        // a 'd' exponent is read as 'e'
        if (str.indexOf('d') != -1 && !str.startsWith("&h"))
            str = str.replace('d', 'e');
        else
        {
            // strip a currency symbol at the start or end
            int findwhere=str.indexOf(currencyStr.charAt(0));
            // Only the symbol's first character is searched for; the cut lengths come from
            // orgpart, which still equals str at this point.
            if (findwhere != -1)
            {
                if(findwhere==0)
                    str = str.substring(currencyStrlen, orgpart.length());
                else
                    str = str.substring(0, orgpart.length()-currencyStrlen);
            }
            else
            {
                if (str.startsWith("&o"))
                {
                    // octal constant
                    String s1 = str.substring(2, orgpart.length());
                    long oct = 0;
                    try
                    {
                        // The digits after &o are read in base 8, so "&o17" gives 15; any digit 8
                        // or 9 or any stray character gives halcexcep 13.
                        oct = Long.parseLong(s1, 8);
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new halcexcep(13, null, null);
                    }
                    return oct;
                }
                else if (str.startsWith("&h"))
                {
                    // hex constant
                    String s1 = str.substring(2, orgpart.length());
                    long hex = 0;
                    try
                    {
                        // The digits after &h are read in base 16 into a long, so "&hff" gives 255
                        // and "&hffff" gives 65535 rather than a negative 16-bit value.
                        hex = Long.parseLong(s1, 16);
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new halcexcep(13, null, null);
                    }
                    return hex;
                }
            }
        }

        try
        {
            // Reached for exponent forms and for plain text without a locale decimal separator; a
            // parse failure becomes halcexcep 13.
            dd = Double.valueOf(str);
        }
        catch (NumberFormatException nfe)
        {
            throw new halcexcep(13, null, null);
        }


        return dd;
    }

    /**
     * Tries the default locale's DecimalFormatSymbols first, catching anything it throws. It then
     * reads the CurrencyElements array from a resource bundle, and returns "$" when that bundle
     * cannot be read.
     */
    public static String getCurrencySymbol()
    {
        Locale locale = Locale.getDefault();
        try{
            DecimalFormatSymbols sym = new DecimalFormatSymbols(locale);
            return sym.getCurrencySymbol();
        }catch(Throwable e){
        }
        try{
            ResourceBundle localeElements=ResourceBundle.getBundle("java.text.resources.LocaleElements",locale);
            String[][] elements = new String[2][];
            elements[1]=localeElements.getStringArray("CurrencyElements");
            return elements[1][0];
        }catch(Exception ee){
            return "$";
        }
    }

    /**
     * Checks text with the same grouping, sign, currency and parenthesis stripping that
     * getStringDouble uses, then scans right to left. It allows one '.', one exponent letter not
     * at either end, &o or &h with the o or h at index 1, and signs only at index 0 or after an
     * exponent letter or h. For example, "&h1F" passes.
     */
    public static boolean isNumberString(String s)
    {
        String str=s.trim().toLowerCase();
        int sLen=str.length();
        if(sLen==0)
            return false;

        boolean containsDecimal = false;
        boolean containsE = false;
        boolean containsDollar = false;
        boolean containsOct=false;
        boolean containsHex=false;
        int j=str.indexOf('e');
        // A comma anywhere after the first 'e' rejects the text before any separator is removed,
        // so "1e1,000" is false.
        if(j!=-1&&str.indexOf(',',j)!=-1) return false;
        char dch;
        Locale locale = Locale.getDefault();
        DecimalFormatSymbols sym = new DecimalFormatSymbols(locale);
        dch = sym.getGroupingSeparator();

        int dc=str.indexOf(dch);
        while(dc!=-1){
            str=new StringBuffer().append(str.substring(0,dc)).append(str.substring(dc+1,str.length())).toString();
            dc=str.indexOf(dch);
        }
        dch=sym.getDecimalSeparator();
        // use '.' as the decimal point from here on
        if(str.indexOf(dch)!=-1)
            str=str.replace(dch,'.');

        String currencyStr=getCurrencySymbol();
        currencyStr=currencyStr.toLowerCase();
        int currencyStrlen=currencyStr.length();
        // The minus is dropped only for the check; the sign does not affect the answer.
        if (str.indexOf("-") == 0)str=str.substring(1);

        if(str.startsWith(currencyStr))
            str=str.substring(currencyStrlen).trim();
        if(str.endsWith(currencyStr))
            str=str.substring(0,str.length()-currencyStrlen).trim();
        sLen=str.length();
        if(sLen==0)
            return false;
        // Empty text was rejected just above, so these reads have at least one character.
        char ch = str.charAt(0);
        char ch2= str.charAt(sLen-1);
        if ((ch == '(') && (ch2 == ')'))
        {
            str = str.substring(1, sLen - 1);
            if(str.startsWith(currencyStr))
                str=str.substring(currencyStrlen).trim();
            if(str.endsWith(currencyStr))
                str=str.substring(0,str.length()-currencyStrlen).trim();
            // Parenthesised text is rewritten with a leading '-', which the sign rule below
            // accepts at index 0.
            str = new StringBuffer("-").append(str).toString();
            sLen=str.length();
        }
        //others format
        for (int i = sLen - 1; i >= 0; i--)
        {
            ch = str.charAt(i);
            if (isLetter( ch))
            {
                if (isScienceFlag(ch))
                {
                    switch(ch)
                    {
                    // A '$' at index 1 decides the whole result: true only when index 0 holds '-'.
                    // Elsewhere it is allowed once, and only as the first or the last character.
                    case '$':
                        if (i == 1)
                        {
                            if (str.charAt(0) == '-')
                                return true;
                            return false;
                        }
                        if ( (i>0 && i<sLen-1) || containsDollar)
                            return false;
                        containsDollar = true;
                        break;
                    // '&' is allowed only at index 0 and shares the containsDollar flag, so '&'
                    // and '$' cannot both appear.
                    case '&':
                        if (i==0 && !containsDollar)
                            containsDollar = true;
                        else
                            return false;
                        break;
                    case 'E':
                    case 'D':
                    case 'd':
                    case 'e':
                        // Exponent letters are ignored when the original text has an h, since they
                        // are hex digits there; otherwise they may not be first or last and may
                        // appear once.
                        if (s.indexOf('h') != -1 || s.indexOf('H') != -1)
                            break;
                        if (i != 0 && i != (sLen-1) && !containsE )
                            containsE = true;
                        else
                            return false;
                        break;
                    case 'O':
                    case 'o':
                        // The octal marker must sit right after the '&' and appear once.
                        if (i == 1 && !containsOct)
                            containsOct=true;
                        else
                            return false;
                        break;
                    case 'H':
                    case 'h':
                        if (i == 1 && !containsHex)
                            containsHex=true;
                        else
                            return false;
                        break;
                    default:
                        // Other hex letters pass only when the original text contains an h.
                        if (s.indexOf('h') != -1 || s.indexOf('H') != -1){
                            break;
                        }
                        else{
                            return false;
                        }
                    }
                }
                else
                    return false;
            }
            else if (ch == '.')
            {
                if (containsDecimal)
                    return false;
                containsDecimal = true;
            }
            else if (isNumber(ch))
            {
                // octal digits only
                if ( ( s.indexOf('o') != -1 || s.indexOf('O') != -1 ) && ch>='8')
                {
                    return false;
                }
            }
            else if (ch == '-' || ch == '+')
            {
                // A sign is allowed at index 0; elsewhere the character before it must be e, d or
                // h in either case.
                if (i==0)
                    continue;
                ch = str.charAt(i-1);
                if ((ch != 'e') && (ch != 'E') && (ch != 'h') && (ch != 'H') && (ch != 'd') && (ch != 'D'))
                    return false;
            }
            else
            {
                // Any other character, such as a space inside the number, rejects the text.
                return false;
            }
        }
        return true;
    }

    /**
     * '$' and '&' count as letters so that the scan sends them through the marker switch.
     */
    private static boolean isLetter(char ch)
    {
        return (ch>='a' && ch<='z') || (ch>= 'A' && ch <='Z') || ch == '$' || ch == '&';
    }

    /**
     * Letters allowed inside a number: the hex digits a to f, the o and h markers, and '$' and
     * '&'.
     */
    private static boolean isScienceFlag(char ch)
    {
        return (ch>='a' && ch<='f') || (ch>= 'A' && ch <='F') || ch =='&' || ch == '$' || ch == 'O' || ch =='o' || ch == 'H' || ch == 'h';
    }

    /**
     * ASCII digits only.
     */
    private static boolean isNumber(char ch)
    {
        return ch <= '9' && ch >= '0';
    }

    /**
     * Replaces v with text and clears d and obj; a v that already had the variant bit becomes 76
     * (12 plus 0x40), otherwise 12.
     */
    public static void Assign(halctype v, String str)
    {
        v.s = str;
        v.d = 0;
        v.obj = null;
        v.type = (!isVariant(v)) ? (byte)12:(byte)76;

    }

    /**
     * The requested code is kept, with 0x40 added only when v was already a variant: v.type 76
     * with type 5 gives 69.
     */
    public static void Assign(halctype v, double val, byte type)
    {
        v.d = val;
        v.s = null;
        v.obj = null;
        v.type = (!isVariant(v)) ? type:(byte)(type|0x40);
    }

    /**
     * getElement turns each index into an int with getLong and sets 0x40 on the element it
     * returns, so the value assigned here always takes the variant form.
     */
    public static void Assign(halctype v, halctype[] idx, double val, byte type) throws halcexcep
    {
        halctype Data=getElement(v, idx);
        Assign(Data, val, type);
    }

    /**
     * Same as the numeric form above, but for text.
     */
    public static void Assign(halctype v, halctype[] idx, String str) throws halcexcep
    {
        halctype Data=getElement(v, idx);
        Assign(Data, str);
    }

    /**
     * A null value is ignored without an error.
     */
    public static void Assign(halctype v, halctype[] idx, halctype val) throws halcexcep
    {
        if (val==null) return;
        halctype Data=getElement(v, idx);
        Assign(Data, val);
    }


    /**
     * Same as the form above, but with indexes that are already ints.
     */
    public static void Assign(halctype v, int[] idx, halctype val) throws halcexcep
    {
        if (val==null) return;
        halctype Data=getElement(v, idx);
        Assign(Data, val);
    }

    /**
     * Settles what the source really is before copying: code 11 is refused, and objects reduced to
     * 32 or 19 are replaced by their default property. Other raw codes 33 to 63 are replaced by
     * the result of invoking toString on the wrapped object.
     */
    public static void Assign(halctype v, halctype val) throws halcexcep
    {
        halctype dt = val;
        byte type = getTypeA(dt);

        if (val.type == 11)
            throw new halcexcep(91, null, null);

        if (type != 32 && type != 19)
        {
            if (val.type>32 && val.type<64)
            {
                halcwrap op=(halcwrap)val.obj;
                dt = op.invokeM("toString", (halctype)null );
                type = getTypeA(dt);
            }
        }
        else
        {
            halcwrap op=(halcwrap)val.obj;
            dt = op.getDeftProp();
            if (dt==null)
                 throw new halcexcep(438, null, null);
            type = getTypeA(dt);
        }
        assignment(v, dt, type);
    }

    /**
     * Copies the field that the reduced code needs, then sets v.type. A plain source with code 3
     * leaves v at 67, which is 3 with the variant bit. Arrays with a raw code of 32 or less are
     * copied through halcarr.clone(); higher codes share the same obj.
     */
    private static void assignment(halctype v, halctype dt, byte type ) throws halcexcep
    {
        // move data over
        switch(type)
        {
        case 2:
            v.d = dt.d;
            break;

        case 12:
        case 17:
            v.s = dt.s;
            break;

        case 16:
            if (dt.type <= 32)
            {
                halcarr ha=(halcarr)dt.obj;
                v.obj = ha.clone();
            }
            else
                v.obj = dt.obj;

            break;

        // Code 18 shares obj and ends as 82 (18 plus 0x40), skipping the type step below.
        case 18:
            v.obj = dt.obj;
            v.type = 82;
            return;

        default:
            // Numeric codes up to 9, and 64, take d; any other code copies nothing in this switch.
            if (type <= 9 || type == 64)
                v.d = dt.d;
            break;
        }

        // a plain source makes v an explicit variant of its type,
        // otherwise the source's type and data are taken over

        if (dt.type < 32)
            v.type = (byte)(type | 0x40);
        else
        {
            // Flagged and object sources hand over every field, and a halcwrap in obj gets
            // addRef(1) because v now holds it as well.
            v.type = dt.type;
            v.d = dt.d;
            if (dt.obj instanceof halcwrap)
            {
                v.obj = dt.obj;
                ((halcwrap)v.obj).addRef(1);
            }
            v.s = dt.s;
        }
    }

    /**
     * Needs an object in v; a clone of value, not value itself, is passed to setProp.
     */
    public static void setProperty(halctype v, String propName, halctype value) throws halcexcep
    {
        if (isObject(v) == false)
            throw new halcexcep(424, null, null);

         halctype tmp = (halctype)value.clone();

         halcwrap op=(halcwrap)v.obj;
         op.setProp(propName, tmp);
    }

    /**
     * With a name, the indexes and a second clone of value are packed into one array with the
     * value last, so two indexes make three slots. The flagged tmp is used only on the collection
     * path.
     */
    public static void setProperty(halctype v, String propName, halctype[] idx, halctype value) throws halcexcep
    {
        if (isObject(v) == false)
            throw new halcexcep(424, null, null);

         halctype tmp = (halctype)value.clone();
         tmp.type = (tmp.type >= 64) ? tmp.type : (byte)(tmp.type|0x40);

         if (propName !=null){
             int idxlen = idx.length + 1;
             halctype[] tmpIdx=new halctype[idxlen];

             for (int i=0;i<idx.length ;i++ )
            {
                tmpIdx[i]=idx[i];
            }
            tmpIdx[idxlen-1] = (halctype)value.clone();

            halcwrap op=(halcwrap)v.obj;
            op.setProp(propName, tmpIdx);
         }else {
             // Without a name, v.obj is treated as a collection keyed by the first index; if the
             // cast fails, the call does nothing.
             try{
                halccollection col=(halccollection)v.obj;
                col.setItem(idx[0], tmp);
            }catch(ClassCastException e){
            }
         }

    }

    /**
     * Looks the property up under the object's own spelling of the name (see getPropertyName) and
     * sets 0x40 on the result.
     */
    public static halctype getProperty(halctype v, String propName) throws halcexcep
    {
        if (isObject(v)==false)
            throw new halcexcep(424, null, null);

        propName = getPropertyName(v,propName);

        halcwrap op=(halcwrap)v.obj;
        halctype tmp=op.getProp(propName);

        if (tmp.type < 64)
            tmp.type |= 0x40;

        return tmp;

    }

    /**
     * Anything that is not an array, and any raw code from 32 to 64, is treated as an object. Code
     * 19 asks the ClassObject for its default property with all params; the rest are read as a
     * collection item keyed by params[0], and a failed cast gives halcexcep 13. Arrays go through
     * getElement.
     */
    public static halctype getProperty(halctype v, halctype[] params) throws halcexcep
    {
        byte t = getType(v);
        halctype tmp;

        // collections and classes first, arrays below
        if ( (t!=16 && t!=18) || (v.type<=64 && v.type>=32))
        {
            try{
                if (t==19)
                    return ((ClassObject)v.obj).getDeftProp(params);
                halccollection col=(halccollection)v.obj;
                tmp = col.getItem(params[0]);
                if (tmp.type < 64)
                    tmp.type |= 0x40;
                return tmp;
            }catch(ClassCastException e){
                throw new halcexcep(13, null, null);
            }
        }

        tmp=getElement(v, params);
        tmp.type=(byte)(getType(tmp) | 0x40); // make explicit
        return tmp;
    }

    /**
     * A null argument array reads the property, one argument is passed on its own to invokeM, and
     * any other count, zero included, is passed as an array. The name is matched
     * case-insensitively by getMethodName.
     */
    public static halctype getProperty(halctype v, String propName, halctype[] arguments) throws halcexcep
    {
      if (isObject(v)==false)
          throw new halcexcep(91, null, null);

      halctype tmp;
      propName = getMethodName(v, propName);

      if (arguments==null){
          tmp = ((halcwrap)v.obj).getProp(propName);
      }
      else if(arguments.length==1){
            tmp=((halcwrap)v.obj).invokeM(propName,arguments[0]);
      }else{
        tmp=((halcwrap)v.obj).invokeM(propName,arguments);
      }

        if(tmp.type<64) tmp.type|=0x40;
        return tmp;
    }

    /**
     * Runs a method for its effect and drops any result. With no parameters, code 19 objects are
     * invoked directly; other objects first read the name as a property and invoke it only when
     * that property has code 15.
     */
    public static void oleMethod(halctype v, String methName, halctype[] parms) throws halcexcep
    {
      if (isObject(v)==false)
          throw new halcexcep(91, null, null);

      methName = getMethodName(v, methName);

       if (parms==null)
       {
           if (getType(v)==19)
           {
               ((halcwrap)v.obj).invokeM(methName, (halctype)null );
               return;
           }

           halctype prop = ((halcwrap)v.obj).getProp(methName);
           if (prop!=null && prop.type==15)
           {
               ((halcwrap)v.obj).invokeM(methName, parms);
           }
       }
       else if (parms.length==1)
           ((halcwrap)v.obj).invokeM(methName, parms[0] );
       else ((halcwrap)v.obj).invokeM(methName, parms);    // multiple parameter array
    }

    /**
     * Only raw codes 33 to 63 invoke the method, with a null argument; every other object reads
     * the name as a property instead.
     */
    public static halctype InvokeMethod(halctype v, String methName) throws halcexcep
    {
      if (isObject(v)==false)
          throw new halcexcep(91, null, null);

      halctype tmp;
      methName = getMethodName(v, methName);

       halctype parm=null;

       if (v.type>32 && v.type<64)
       {

            return ((halcwrap)v.obj).invokeM(methName, parm);
       }

       tmp = ((halcwrap)v.obj).getProp(methName);

       return tmp;
    }

    /**
     * Drops one reference from the old object, adds one to the new object, and destroys the old
     * object last, only if hasRef reports none left. Assigning an object to itself therefore
     * leaves it alive. Code 11 stores null. The type is val's raw code for 33 to 63 and stays 100
     * for 100; otherwise it is the reduced code, plus 0x40 when v was a variant.
     */
    public static void Set(halctype v, halctype val) throws halcexcep
    {
        if (isObject(val)==false)
              throw new halcexcep(91, null, null);

        byte type = getType(val);
        halcwrap op=null;

        if (v.obj!=null)
        {
            op = ((halcwrap)v.obj);
            op.addRef(-1);
        }
        v.obj = (type==11)? null:val.obj;
        if (val.type>32 && val.type<64)
           v.type=val.type; // store explicit type info
        else
            v.type = (!isVariant(v)) ? type:(byte)(type|0x40);
        if (val.type==100)
            v.type=100;

        if (v.obj!=null)
                ((halcwrap)v.obj).addRef(1);

        if (op!=null)
        {
            if (op.hasRef()==false)
                op.destroy();
        }
    }

    /**
     * Arrays are copied element by element into a new halcenum, from index 0 up to getMaxNumber
     * (not included); any other kind is cast to a collection that builds its own enumerator. A
     * null obj gives halcexcep 451.
     */
    public static halcenum newEnum(halctype v) throws halcexcep
    {
        Object o = v.obj;
        if(o == null)
        {
            throw new halcexcep(451, null, null);
        }
        if(getType(v)==16){
            if (getType(v)!=16 && getType(v)!=18){
                throw new halcexcep(13, null, null);
            }
            halcenum enume=new halcenum();
            halctype element=null;
            int idlen=arrayopt.getMaxNumber((halcarr)o);
            for(int i=0;i<idlen;i++){
                element=getElement(v,i);
                enume.add(element);
            }
            return enume;
        }else
        return ((halccollection)o).newEnum();

    }

    /**
     * Accepts only reduced codes 16 and 18; the record that arrayopt returns gets the 0x40 bit
     * when it lacks it.
     */
    public static halctype getElement(halctype v, int idx) throws halcexcep
    {
        if (getType(v)!=16 && getType(v)!=18){
            throw new halcexcep(13, null, null);
        }

        halctype tmp = arrayopt.getElement((halcarr)v.obj, idx);
        if (tmp.type < 64)
            tmp.type |= 0x40;

        return tmp;
    }

    public static halctype getElement(halctype v, int[] idxs) throws halcexcep
    {
        if (getType(v)!=16 && getType(v)!=18)
        {
            throw new halcexcep(13, null, null);
        }

        halctype tmp = arrayopt.getElement((halcarr)v.obj, idxs);
        if (tmp.type < 64)
            tmp.type |= 0x40;

        return tmp;
    }

    /**
     * Each index goes through getLong, so text must be numeric and 1.5 selects 2 while 2.5 also
     * selects 2 (half to even); codes 13 and 11 are refused first.
     */
    public static halctype getElement(halctype v, halctype[] idx) throws halcexcep
    {
        int dimCount = idx.length;
        int[]inums = new int[dimCount];
        int bidx = 0;
        byte indx=0;
        for (bidx=0; bidx<dimCount; bidx++)
        {
            indx=getType(idx[bidx]);
            if (indx == 13 || indx==11)
                throw new halcexcep(13, null, null);
            inums[bidx] = getLong(idx[bidx]);
        }
        return getElement(v, inums);
    }

    /**
     * Accepts only arrays (codes 16 and 18) and reports what arrayopt.getMaxNumber gives for them.
     */
    public static int getMaxNumber(halctype v) throws halcexcep
    {
        if (getType(v)!=16 && getType(v)!=18){
            throw new halcexcep(13, null, null);
        }
        return arrayopt.getMaxNumber((halcarr)v.obj);
    }

    /**
     * Reduced codes 32, 19, 11 and 15, plus any raw code 33 to 63, count as objects; because 11 is
     * included, Set accepts it and stores null.
     */
    public static boolean isObject(halctype v)
    {
        byte t = getType(v);

        return (
                (t==32)
            ||  (t==19)
            ||  (t==11)
            ||  ( (v.type>32 && v.type<64) )
            || (t==15));
    }

    /**
     * A null obj gives halcexcep 91, a non-halcwrap obj throws ClassCastException, and a missing
     * default property gives 438; the result gets the 0x40 bit.
     */
    public static halctype getDeftProp(halctype val) throws ClassCastException, halcexcep
    {
        halcwrap op = null;
        halctype h = null;

        if(val.obj == null) throw new halcexcep(91, null, null);

        try
        {
            op = (halcwrap) val.obj;
        }
        catch(ClassCastException e)
        {
            throw e;
        }

        try
        {
            h = (halctype)op.getDeftProp();
            if (h==null)
                 throw new halcexcep(438, null, null);
            if(h.type< 64)
                h.type |= 0x40;
        }
        catch(halcexcep e1)
        {
            throw e1;
        }
        return h;
    }

    /**
     * Milliseconds in one day; getDate(halctype) scales day counts by it.
     */
    final public static int MILLSPERDAY=86400000;//24*60*60*1000;
    /**
     * Number of days subtracted in getDate(halctype) for values within one day of zero.
     */
    final public static int BETWEENDAYS=25569;
    /**
     * Splits the text into runs of digits and runs of letters. Date parts go into Sdate and hour,
     * minute and second into Stime, while sepchar and headpun track the last two separators.
     * Weekday and cdt/cst words are skipped and AM or PM is kept in flag. Two date parts are read
     * as month and day, three as month, day and year; month names come from findmonth, and parts
     * are swapped when a number cannot be a month.
     */
    public static double date2dbl(String str)throws Exception
    {
        HalcVector Sdate=new HalcVector();
        HalcVector Stime=new HalcVector();
        int curPos=0;
        char ch;
        double D=0.0;double T=0;
        // sepchar: last separator, headpun: the one before it
        char sepchar=' ';char headpun=' ';
        boolean first_piece=false;
        boolean time_part=false;
        // The '#' end marker gives every scan loop a character that is neither digit nor letter to
        // stop on.
        str=new StringBuffer().append(str).append("#").toString();
        int curlen=str.length();
        String flag="";
        // Leading whitespace is skipped; if a piece starts next, curPos steps back so that the
        // main loop reads it again.
        ch=str.charAt(curPos++);
        while(is_space(ch))
            ch=str.charAt(curPos++);
        if (isletter(ch)||isNumber(ch))
            curPos--;
        while(ch!='#' && curPos<=curlen)
        {
            if (ch>='0'&&ch<='9')
            {
                first_piece=true;
                int j=curPos;
                while(ch>='0' && ch<='9')
                    ch=str.charAt(curPos++);
                if (!isDateTime(ch) && ch!='#' && !isletter(ch))
                    throw new halcexcep(13, null, null);
                String s=str.substring(j,curPos-1);
                boolean have_space=false;
                while(is_space(ch))
                {
                    have_space=true;
                    ch=str.charAt(curPos++);
                }
                curPos--;
                // While no time has started, a number is a date part when whitespace follows it
                // and then another piece or the end, or when a separator other than ':' follows
                // it. Otherwise it goes to Stime, which holds up to three parts; a fourth number
                // is added to Sdate.
                if (!time_part
                        && (ch>='0' && ch<='9' || isletter(ch) || isDateTime(ch) && ch!=':')
                        && (have_space || ch=='#') && Sdate.size()<=3 && Stime.size()<1)
                {
                    Sdate.addElement(s.trim());
                }
                else if (ch!=':' && !time_part)
                {
                    Sdate.addElement(s.trim());
                }
                else
                {
                    // A time number must follow ':' or a space as the last separator, so "1/2:30"
                    // is refused.
                    if (sepchar!=':' && sepchar!=' ')
                        throw new halcexcep(13, null, null);
                    if (Stime.size()==3)
                        Sdate.addElement(s.trim());
                    else
                        Stime.addElement(s.trim());
                    time_part=true;
                }
                // headpun keeps the previous separator when whitespace starts a new piece; it is
                // checked later for the AM/PM hour case.
                if (have_space && ch>='0' && ch<='9' || isletter(ch))
                {
                    headpun=sepchar;
                    sepchar=' ';
                }
            }
            else if (isletter(ch))
            {
                first_piece=true;
                int j=curPos;
                while(isletter(ch))
                    ch=str.charAt(curPos++);
                boolean have_space=false;
                if (!isDateTime(ch) && ch!='#')
                    throw new halcexcep(13, null, null);
                while(is_space(ch))
                {
                    ch=str.charAt(curPos++);
                    have_space=true;
                }
                if (have_space && ch>='0' && ch<='9')
                {
                    headpun=sepchar;
                    sepchar=' ';
                }
                curPos--;
                String s1=str.substring(j,curPos).trim();
                // A word directly before ':' fails. Any three-letter or longer part of a weekday
                // name, even "day", is skipped, and a word shorter than three letters other than
                // AM or PM throws.
                if (s1.equalsIgnoreCase("AM") || s1.equalsIgnoreCase("PM"))
                    flag=s1;
                else if (ch==':')
                    throw new halcexcep(13, null, null);
                else if (time_part && Sdate.size()>3)
                    throw new halcexcep(13, null, null);
                else if (findweekday(s1)) continue;
                else if (findspecstring(s1)) continue;
                else Sdate.addElement(s1.trim());
            }
            else if (Stime.size()>0 && ch!=':' && ch!='\n' && ch!='\t' && ch!='\r' && ch!=' ')
            {
                throw new halcexcep(13, null, null);
            }
            else if (!isDateTime(ch))
            {
                throw new halcexcep(13, null, null);
            }
            else
            {
                // A separator must follow a piece; date separators are recorded and end the time
                // part, and a third one after three date parts fails.
                if (!first_piece || !isDateTime(ch) && ch!='#')
                    throw new halcexcep(13, null, null);
                if (ch!=' ' && ch!=':')
                {
                    if (Sdate.size()>2 && !time_part)
                        throw new halcexcep(13, null, null);
                    time_part=false;
                    headpun=sepchar;
                    sepchar=ch;
                }

                // Steps over the separator, and over one more adjacent separator such as the space
                // in ", ", then skips any whitespace.
                ch=str.charAt(curPos++);
                if (first_piece && isDateTime(ch))
                    ch=str.charAt(curPos++);
                while(is_space(ch)) ch=str.charAt(curPos++);
                if (isletter(ch)||isNumber(ch))
                    curPos--;
                first_piece=false;
            }
        }
    // a trailing number before AM/PM is the hour
    if (Sdate.size()>2 && flag!="" && Stime.size()<1)
    {
        // In "1/2/2020 3 PM" the 3 first lands in Sdate as a fourth part and is moved to Stime
        // here.
        if (headpun!=' ')
            throw new halcexcep(13, null, null);
        Stime.addElement(Sdate.elementAt(Sdate.size()-1));
        Sdate.removeElementAt(Sdate.size()-1);
    }
    // Accepted shapes are two or three date parts, one to three time parts, or both; a lone hour
    // needs AM or PM, and AM or PM needs a time. With only one date part, just the time is
    // returned.
    int days=Sdate.size(),times=Stime.size();
    if (times==1 && flag=="" || ch!=' ' && !isNumber(ch) && !isletter(ch) && ch!='#')
        throw new halcexcep(13, null, null);
    if ((days<2 && times<1) || days>3 || (times<1 && flag!="") || times>3)
        throw new halcexcep(13, null, null);
    else if (days==2)
    {
        int h,m;
        int yy;
        boolean month_name=false;
        // Digit strings sort below "A" and words above it, so compareTo picks out month names.
        if ( ((String)Sdate.elementAt(0)).compareTo("A") >0)
        {
            month_name=true;
            h=findmonth((String)Sdate.elementAt(0));
            if ( h<0)
                throw new halcexcep(13, null, null);
        }
        else
            h=Integer.valueOf((String)Sdate.elementAt(0)).intValue();

        if ( ((String)Sdate.elementAt(1)).compareTo("A") >0)
        {
            if (month_name)
                throw new halcexcep(13, null, null);
            month_name=true;
            m=h;
            h=findmonth((String)Sdate.elementAt(1));
            if ( h<0)
                throw new halcexcep(13, null, null);
        }
        else
            m=Integer.valueOf((String)Sdate.elementAt(1)).intValue();

        // With two numbers, the one that is 12 or less becomes the month; if the first is over 12
        // the two swap, and both over 12 fails. For example, "13/5" gives month 5, day 13.
        if (!month_name)
        {
            int mm=(h>12)?m:h;
            if (mm>12)
                throw new halcexcep(13, null, null);
            if (mm==m) m=h;
            h=mm;
        }
        // A zero in either place means no day was given: the day becomes 1 and the year 0, which
        // getDate turns into 2000.
        if (h==0)
        {
            if (m==0 || m>12)throw new halcexcep(13, null, null);
            yy=0;h=m;m=1;
        }
        else if (m==0)
        {
            if ( h==0 || h>12) throw new halcexcep(13, null, null);
            yy=0;m=1;
        }
        else if (getrealday(h, m, 1)==1 && m!=1){
                yy=m;
                m=1;
        }
        else yy =Calendar.getInstance().get(Calendar.YEAR);
        D=getDate(h, m, yy);
    }
    else if (days==3)
    {
        int h,dn;
        int yy;
        boolean month_name=false;
        if ( ((String)Sdate.elementAt(0)).compareTo("A") >0)
        {
            h=findmonth((String)Sdate.elementAt(0));
            if ( h<0)
                throw new halcexcep(13, null, null);
            month_name=true;
        }else
            h=Integer.valueOf((String)Sdate.elementAt(0)).intValue();
        if ( ((String)Sdate.elementAt(1)).compareTo("A") >0)
        {
            if (month_name) throw new halcexcep(13, null, null);
            month_name=true;
            dn=h;
            h=findmonth((String)Sdate.elementAt(1));
            if (h<0)
                throw new halcexcep(13, null, null);
        }
        else
        {dn=Integer.valueOf((String)Sdate.elementAt(1)).intValue();
        if (dn==0){ throw new halcexcep(13, null, null);}}
        // With a month name third, the first number is the year when it is over 31; otherwise it
        // is the day and the second number is the year.
        if ( ((String)Sdate.elementAt(2)).compareTo("A") >0)
        {
            if (month_name)
                throw new halcexcep(13, null, null);
            int dt=h;
            h=findmonth((String)Sdate.elementAt(2));
            if (h<0) throw new halcexcep(13, null, null);
            month_name=true;
            if (dt>31){yy=dt;}else{ yy=dn; dn=dt;}
        }
        else yy=Integer.valueOf((String)Sdate.elementAt(2)).intValue();
        // The first of the first two numbers that is 12 or less is the month, so "25/12/2020"
        // gives month 12, day 25.
        if (month_name==false)
        {
            int mm=(h>12)?dn:h;
            if (mm>12) throw new halcexcep(13, null, null);
            if (mm==dn) dn=h;
            else if (mm==yy) yy=h;
            h=mm;
        }
        // A zero month swaps with the year.
        if (h==0)
        {
            if (yy==0) throw new halcexcep(13, null, null);
            int tmp=yy; yy=h; h=tmp;
        }
        // For "1/2/2020 3:04 PM" the pieces are 1, 2 and 2020, then 3 and 04, with flag PM;
        // getrealday(1,2,2020) returns 2, so D = getDate(1,2,2020) = 43832 and T ≈ 0.6278. When
        // the day does not fit the month, day and year swap.
        if (getrealday(h, dn,yy)==dn)
            D=getDate(h, dn, yy);
        else
            D=getDate(h, yy, dn);
    }
    // getTime applies AM or PM and refuses hours from 24 up and minutes or seconds from 60 up.
    if (times==1)
        T=getTime(Integer.valueOf((String)Stime.elementAt(0)).intValue(),0,0,flag);
    else if (times==2)
        T=getTime(Integer.valueOf((String)Stime.elementAt(0)).intValue(),Integer.valueOf((String)Stime.elementAt(1)).intValue(),0,flag);
    else if (times==3)
        T=getTime(Integer.valueOf((String)Stime.elementAt(0)).intValue(),Integer.valueOf((String)Stime.elementAt(1)).intValue(),Integer.valueOf((String)Stime.elementAt(2)).intValue(),flag);
    // A date with a time combines the two through getDateTime; a time alone returns only the day
    // fraction.
    if (days>1 && times>0)
        return getDateTime(D,T);
    if (times>0)
        return T;
    return D;
}

    /**
     * Newline is not counted as space here.
     */
    static boolean is_space(char ch)
    {
        return ch == ' ' || ch == '\t' || ch == '\r';
    }

    /**
     * A match needs three or more letters that are part of cdt or cst, so a word must equal one of
     * them; shorter words throw halcexcep 13.
     */
    static boolean findspecstring(String s)throws halcexcep
    {
        s=s.toLowerCase();s=s.trim();
        if (s.length()<3)
            throw new halcexcep(13, null, null);
        String[] names={"cdt","cst"};
        String whichOne="";
        for(int en=0;en<2;en++){
            whichOne=names[en];
            if (whichOne.indexOf(s)!=-1) return true;
        }
        return false;
    }

    /**
     * Matches any part of a weekday name that is three letters or longer, such as "tue", "nesday"
     * or "day".
     */
    static boolean findweekday(String s)throws halcexcep
    {
        s=s.toLowerCase();s=s.trim();
        if (s.length()<3)
            throw new halcexcep(13, null, null);
        String[] names={"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
        String whichOne="";
        for(int en=0;en<7;en++){
            whichOne=names[en];
            if (whichOne.indexOf(s)!=-1) return true;
        }
        return false;
    }

    /**
     * Returns 1 to 12 for the first month name in the default locale that contains s, so "mar"
     * gives 3 under English names. When the locale list has 13 entries and none matches, the
     * English names are tried.
     */
    static int findmonth(String s)throws halcexcep
    {
        s=s.toLowerCase();s=s.trim();
        if (s.length()<3)
            throw new halcexcep(13, null, null);
        String[] mo;
        mo=new DateFormatSymbols().getMonths();
        String whichOne="";
        int i=0;
        for(i=0;i<mo.length;i++){
            whichOne=mo[i].toLowerCase();
            if (whichOne.indexOf(s)!=-1) return i+1;
        }
        if (i==13){
            // fall back to the English month names
            String[] mon={"january","february","march","april","may","june","july","august","september","october","november","december"};
            for(int en=0;en<12;en++){
                whichOne=mon[en];
                if (whichOne.indexOf(s)!=-1){ return en+1; }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Characters that separate date and time pieces.
     */
    static boolean isDateTime(char ch)
    {
        return ch=='-'|| ch==':' || ch=='/' || ch==',' || is_space(ch);
    }

    /**
     * Returns day when it fits month mon in year yr. Otherwise day and yr are taken as swapped,
     * and yr is returned as the day when it fits, using the leap status of the old day value;
     * anything else throws. For example, (2, 2020, 15) returns 15.
     */
    static int getrealday(int mon, int day, int yr) throws halcexcep
    {
        int[] normal={0,31,28,31,30,31,30,31,31,30,31,30,31};
        int[] specday={0,31,29,31,30,31,30,31,31,30,31,30,31};
        int[] check;
        check=(is_specyear(yr))?specday:normal;
        if (day>check[mon])
        {
            // day and year may be swapped
            int hl=day;
            check=(is_specyear(hl))?specday:normal;
            if (yr>check[mon] || yr==0) throw new halcexcep(13, null, null);
            else
                day=yr;
        }
        return day;
    }

    /**
     * ASCII letters only, with no '$' or '&', unlike isLetter.
     */
    static boolean isletter(char c)
    {
        return c>='a' && c<='z' || c>='A' && c<='Z';
    }

    /**
     * Adds (y-1900)*365, the leap days since 1900, the days of the earlier months and then day+1,
     * so getDate(1,1,1900) is 2. Years 0 to 29 become 2000s and 30 to 99 become 1900s, and zero
     * for all three returns 0. The day is checked against the month length using its unreduced
     * value.
     */
    public static double getDate(double mon, double day, double yr) throws halcexcep
    {
        double days=0;
         if ((mon > 12.0) || (yr > 9999.0)) throw new halcexcep(13, null, null);
         int y=(int)yr, m=(int)mon, d=(int)day;
         if (y>9999) y%=10000;
         if (m>12) m%=12;
         if (d>31) d%=31;
         if (y==0 && m==0 &&d==0) return 0;
         if (y>=0 && y<30)
            y+=2000;
         else if(y>=30 && y<100)
            y+=1900;
         days =  ((y-1900) *365) ;
         if (y>=1900)
            days +=  incday(y) ;
         else
            days -= incday(y);
         days += dayth(y,m,d,(int)day) ;
         return days;
    }

    /**
     * Returns a fraction of a day: PM adds 12 to hours below 12 and 12 AM becomes 0, so 12:30 AM
     * gives 0.5/24 ≈ 0.0208.
     */
    public static double getTime(double hour, double minute, double second, String flag) throws halcexcep
    {
        if (hour>=24 || minute>=60 || second>=60) throw new halcexcep(13, null, null);
        double hl=hour;
        if (flag.equalsIgnoreCase("PM") && hl<12) hl+=12;
        else if (flag.equalsIgnoreCase("AM") && hl==12) hl=0;
        return (hl+(minute/60)+(second/3600))/24;
    }

    /**
     * For negative dates the time is subtracted, so the fraction moves away from zero: -3 with
     * 0.25 gives -3.25.
     */
    public static double getDateTime(double date, double time)
    {
        return date>=0?date+time:date-time;
    }

    /**
     * For years after 1900, counts the leap years from 1900 to yr-1; otherwise counts them from
     * 1900 down to yr inclusive, and getDate subtracts that count.
     */
    private static int incday(int yr)
    {
        int days=0;
        if (yr>1900)
        {
            for(int i=1900;i<yr;i++){
                if (is_specyear(i))
                    days++;
            }
            return days;
        }
            for(int i=1900;i>=yr;i--)
                if ( is_specyear(i))
                    days++;
            return days;
    }

    /**
     * Gregorian leap rule: 1900 is not a leap year, 2000 is.
     */
    private static boolean is_specyear(int y)
    {
        return (y % 4 == 0) && (y%100!=0) || (y%400==0);
    }

    /**
     * Sums the lengths of the months before mon, where index 0 holds 0, and adds day+1; d, the
     * unreduced day, is checked against the month length. For example, (2020, 3, 1, 1) gives
     * 31+29+2 = 62.
     */
    private static double dayth(int y, int mon, int day, int d)throws halcexcep
    {
        int[] num={0,31,28,31,30,31,30,31,31,30,31,30,31};
        int[] sp =  {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int m;
        double days=0;
        boolean specday ;
        specday = (is_specyear(y)) ;
        int[] check;
        check=(specday)?sp:num;
        if (d>check[mon])
            throw new halcexcep(13, null, null);
        for(m=0;m<mon;m++)
            days=days+check[m];
        return days+(day+1);
    }

    /**
     * For codes 15, 19 to 31 and 33 to 63, returns the object's own spelling of a property name
     * that matches ignoring case; otherwise the name is returned as given.
     */
    private static String getPropertyName(halctype v, String propName){
        if ( (v.type>32 && v.type<64) ||
            (v.type>18 && v.type<32) ||
            v.type==15) {

            String[] propNames=((halcwrap)v.obj).getPropNames();
                for(int i=0, n = propNames.length; i<n; i++)
                if(propNames[i].equalsIgnoreCase(propName)) return propNames[i];
            return propName;
    }
    else return propName;
    }

    /**
     * Same matching as getPropertyName, but against the object's method names.
     */
    private static String getMethodName(halctype v, String methName){
        if ( (v.type>32 && v.type<64) ||
            (v.type>18 && v.type<32) ||
            v.type==15) {

            String[] methNames=((halcwrap)v.obj).getMethodNames();
                for(int i=0, n = methNames.length; i<n; i++)
                if(methNames[i].equalsIgnoreCase(methName)) return methNames[i];
            return methName;
    }
    else return methName;
    }
}
