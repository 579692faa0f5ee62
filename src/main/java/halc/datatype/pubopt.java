/*
 * Converts the script engine's tagged values (a type byte plus the fields d, s and obj of
 * halctype) into Java strings, doubles, longs, ints and byte arrays, and formats floats and
 * doubles as text. Each converter splits the type byte into a low band, a band above 0x40 and the
 * band in between, masks the byte down to a base code and switches on it; 0x40 itself counts as
 * empty in all four scalar converters. Wrapped halcwrap objects are resolved by asking for their
 * default property (or, in one case, their toString) and converting that result recursively.
 * Numbers become text through sng2str and dbl2str, which cut and round the digit string by hand
 * and then swap '.' for the default locale's separator. Failures surface as halcexcep with code
 * 438 when no usable value comes back, 13 when parsing or an array lookup fails, and 9 for an
 * index out of range.
 */
package halc.datatype;

import halc.com.halcwrap;
import halc.exception.halcexcep;

import brisavik.vbstype.arrayopt;
import brisavik.vbstype.dateop;

import seltator.object.JArr;
import seltator.object.JDate;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import script.dT.basicData;

public class pubopt implements basicData 
{
	/**
	 * Same as getTrueTypeA, except that code 17 is reported as 12, so toString's low band handles
	 * both codes printed from s through one case.
	 */
	public static byte getTrueType(byte type){
		byte b = getTrueTypeA(type);
		if(b == 17)
			return 12;
		return b;
	}
	/**
	 * Reduces a raw type byte to a base code. Up to 0x20 the byte is kept, except 19 through 31,
	 * which all become 15; 0x40 becomes 1; above 0x40 the low six bits are kept, with 19 turned
	 * into 32; from 0x21 to 0x3F the low five bits are kept. Examples: 0x43 gives 3, 0x53 gives 19
	 * and then 32, 0x27 gives 7. Bytes are signed, so negative codes take the first branch and
	 * come back unchanged.
	 */
	public static byte getTrueTypeA(byte type){
		if(type <= 0x20){
			if(type > 0x12 && type < 0x20)
				return 15;
			else 
				return type;
		}
		if(type > 0x40){
			byte b = (byte) (type & 0x3f);
			if(b == 19)
				return 32;
			else
				return b;
		}
		if(type == 0x40)
			return 1;
		return (byte) (type & 0x1f);
	}
	/**
	 * Renders a value as display text. Each band uses its own mapping of the type byte, so one
	 * base code can print differently: the low band formats dates through dateop and honours a
	 * -NaN flag, while the middle band prints dates through JDate and prefers obj over s for
	 * strings. Unmatched codes in the low or middle band return null, whereas the high band falls
	 * back to printing d directly.
	 */
	public static String toString(halctype halc) throws halcexcep
	{
		// null -> empty string
		if(halc == null)
			return "";
		byte type = halc.type;
		// The == test is true for both zeros, so d becomes +0.0 and a negative zero never prints
		// with a minus sign.
		double d = (halc.d==-0.0)?0.0:halc.d;
		if(halc.type <= 0x20){
			// The low band goes through getTrueType, so codes 19 to 31 arrive as 15 and print
			// through obj.toString, and 0x20 arrives as 32, the default-property case.
			switch(getTrueType(halc.type)){
			// VT_EMPTY:
				case 1:
					return ""; 
			// VT_BOOL:
				case 2:
					// Any nonzero d, negative values included, prints as True.
					if(d==0)return "False";
					else return "True";
			// VT_I2				
				case 3:
					// The double is narrowed through int before becoming a short, so the fraction
					// is truncated toward zero and out-of-range values wrap; for example 70000
					// prints as 4464.
					return String.valueOf((short )d);
			// VT_I4
				case 4:
					return String.valueOf((int )d);
			// VT_I8
				case 5:
					return String.valueOf((long)d);
			// VT_R4
				case 6:
					return sng2str((float )d);
			// VT_R8
				case 7:
				case 8:
					// A value whose s is "-NaN" prints as -1.#QNAN; dbl2str alone gives 1.#QNAN
					// for every NaN.
					if(halc.s!=null && halc.s.equals("-NaN"))
						return "-1.#QNAN";
					return dbl2str(d);
			// VT_DATE:
				case 9:
					return dateop.date2string(halc.d);
			// VT_ERROR:
				case 11:	
					// Error-coded values raise halcexcep 438 rather than yielding text.
					throw new halcexcep(438, null, null);
			// VT_BSTR:
				case 12:
				case 17:
					return halc.s;
			// Others:
				case 13:
					return "";
			// wrapped object: use its toString
				case 14:
				{
					halcwrap obj = (halcwrap )halc.obj;
					halctype param = null;
					// Asks the wrapped object to run its own toString and converts whatever value
					// comes back; a null reply raises code 438.
					halctype result = obj.invokeM("toString", param);
					if(result != null)
						return toString(result);
					throw new halcexcep(438, null, null);
				}
				case 15:
					return halc.obj.toString();
				case 16:
					return ((JArr )halc.obj).toString();
				case 18:
					// The bytes are decoded with the platform default charset.
					return new String((byte [])halc.obj);
			// wrapped object: use its default property
				case 19:
				case 32:
				{
					halcwrap obj = (halcwrap )halc.obj;
					// The default property may itself be a wrapped value, so the recursion
					// continues until a plain value appears.
					halctype result = obj.getDeftProp();
					if(result != null)
						return toString(result);
					throw new halcexcep(438, null, null);
				}
				default:
					return null;
			}
		}
		if(halc.type > 0x40){
			// The high band masks to six bits without getTrueType, so 19 is handled directly and
			// there is no -NaN check for doubles.
			switch((byte )(type & 0x3f))
			{
			    // VT_EMPTY:
			    case 1:
			        return "";
			    // VT_BOOL:
			    case 2:
			    	if(d==0)return "False";
			    	else return "True";
			    // VT_ERROR:
			    case 11:	
					throw new halcexcep(438, null, null);
			    // VT_I2				
			    case 3:
			    	return String.valueOf((short )d);
			    // VT_I4
			    case 4:
			    	return String.valueOf((int )d);	
			    // VT_I8
			    case 5:
			    	return String.valueOf((long )d);
			    // VT_R4
			    case 6:
			    	return sng2str((float )d);	
			    // VT_R8
			    case 7:
			    case 8:
			    	return dbl2str(d);
			    // VT_DATE:
			    case 9:
			    	return dateop.date2string(halc.d);
			    // VT_BSTR:
			    case 12:
			    case 17:
			    	return halc.s;
			    // Others:
			    case 13:
			    	return "";
				 case 18:
					return new String((byte [])halc.obj);
			    // wrapped object: use its default property
			    case 19:
			    case 32:
					halcwrap obj = (halcwrap )halc.obj;
					halctype result = obj.getDeftProp();
					if(result != null)
						return toString(result);
					throw new halcexcep(438, null, null);
			    default:
			    	// Fallback for other high-band codes: d = 3.0 prints "3", d = 2.5 prints
			    	// "2.5".
			    	if(d==(long )d)
			        	return String.valueOf((long)d);
			    	else 
			    		return String.valueOf(d);
			}
		}
		if(halc.type == 0x40){
			return "";
		}
		// Middle band, 0x21 to 0x3F: the low five bits give the code, so 0x27 gives 7 and 0x21
		// gives 1.
		switch((byte )(type & 0x1f))
		{
		    // VT_EMPTY:
		    case 1:
		        return "";
		    // VT_BOOL:
		    case 2:
		    	if(d==0)return "False";
		    	else return "True";
		    case 5:
		    	return String.valueOf((long )d);
		    // VT_R8
		    case 7:
		    	if(halc.s!=null && halc.s.equals("-NaN"))
					return "-1.#QNAN";
		    	return dbl2str(d);
		    // VT_DATE:
		    case 9:
		    	// Date text here comes from the JDate held in obj, not from d.
		    	return ((JDate )halc.obj).toString();
		    // VT_BSTR:
		    case 12:
		    case 17:
		    	// When obj is set, its toString takes precedence over s.
		    	if(halc.obj == null)
		    		return halc.s;
		    	else
		    		return halc.obj.toString();
		    case 13:
		    	return "";
			case 15:
				return halc.obj.toString();
			case 16:
				return ((JArr )halc.obj).toString();
		    default:
		    	break;
		}
		// Unmatched middle-band codes yield null rather than an exception.
		return null;
	}
	
	/**
	 * Converts to a double. Unlike toString, the low band stops below 0x20 and switches on the raw
	 * byte, so 0x20 falls through to the middle switch, where its low five bits are 0, the
	 * default-property case. Booleans, integers, floats and middle-band dates all return d
	 * unchanged.
	 */
	public static double toDouble(halctype halc) throws halcexcep{
		if(halc == null) return 0;
		byte type = halc.type;
		if(halc.type < 0x20){
			switch(type){
				// VT_EMPTY:
				case 1:
					return 0;
				// VT_BOOL:
				case 2:
					return (double )halc.d;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					return (double )halc.d;
				case 8:
					return (double )halc.d;
				case 9:
					return dateop.date2double(halc);
				// VT_ERROR:
				case 11:	
					return 0;
				// VT_BSTR:
				case 12:
				case 17:
					try{
						// Double.valueOf parses the text; any failure, a null s included, is
						// rethrown as code 13. "12.5" gives 12.5, "abc" throws.
						return Double.valueOf(halc.s).doubleValue();
					}
					catch(Exception e){
						throw new halcexcep(13, null, null);
					}
				case 13:
					return 0;
				default:
					return 0;
			}
		}
		if(halc.type > 0x40){
			// High band: 0x43 masks to 3 and returns d; 0x60 masks to 32 and resolves the default
			// property.
			switch((byte )(halc.type & 0x3f))
			{
			    // VT_EMPTY:
			    case 1:
			        return 0;
			    // VT_BOOL:
			    case 2:
			    	return (double )halc.d;
			    // VT_ERROR:
			    case 11:	
					return 0;
			    case 3:
			    case 4:
			    case 5:
			    case 6:
			    case 7:
			    	return (double )halc.d;
			    case 8:
			    	return halc.d;
			    // VT_DATE:
			    case 9:
			    	return dateop.date2double(halc);
			    // VT_BSTR:
			    case 12:
			    case 17:
					try{
						return Double.valueOf(halc.s).doubleValue();
					}
					catch(Exception e){
						throw new halcexcep(13, null, null);
					}
			    case 13:
			    case 14:
			    case 16:
			    	return 0;
			    // wrapped object: use its default property
			    case 19:
			    case 32:
					halcwrap obj = (halcwrap )halc.obj;
					halctype result = obj.getDeftProp();
					if(result != null)
						return toDouble(result);
					throw new halcexcep(438, null, null);
			    default:
			    	return 0;
			}
		}
		if(halc.type == 0x40){
			return 0;
		}
		// Middle band: only code 0 resolves a wrapped object; codes 2, 5, 7 and 9 return d, and
		// everything else is 0.
		switch((byte )(halc.type & 0x1f))
		{
		    // wrapped object: use its default property
		    case 0:
		    {
				halcwrap obj = (halcwrap )halc.obj;
				halctype result = obj.getDeftProp();
				if(result != null)
					return toDouble(result);
				throw new halcexcep(438, null, null);
		    }
		    // VT_EMPTY:
		    case 1:
		        return 0;
		    // VT_BOOL:
		    case 2:
		    	return halc.d;
		    case 5:
		    case 7:
		    	return halc.d;
		    // VT_DATE:
		    case 9:
		    	return halc.d;
		    case 13:
		    case 15:
		    default:
		    	return 0;
		}
	}
	
	/**
	 * Converts to a long. Codes 3 to 5 truncate d, while 6, 7 and 8 go through roundLong, so 2.5
	 * gives 2 and 3.5 gives 4; dates truncate the date2double value. The middle band truncates
	 * every numeric code, so d = 2.7 tagged 0x27 gives 2, while the same d tagged 7 gives 3.
	 */
	public static long toLong(halctype halc) throws halcexcep{
		if(halc == null) return 0;
		byte type = halc.type;
		if(halc.type < 0x20){
			switch(type){
				// VT_EMPTY:
				case 1:
					return 0;
				// VT_BOOL:
				case 2:
					return (long )halc.d;
				case 3:
				case 4:
				case 5:
					return (long )halc.d;
				case 6:
				case 7:
					return roundLong(halc.d);
				case 8:
					return roundLong(halc.d);
				case 9:
					return (long )dateop.date2double(halc);
				// VT_ERROR:
				case 11:	
					return 0;
				// VT_BSTR:
				case 12:
				case 17:
					try{
						// Long.valueOf accepts only an integer literal: "42" gives 42, but "4.2"
						// or an out-of-range number throws and becomes code 13.
						return Long.valueOf(halc.s).longValue();
					}
					catch(Exception e){
						throw new halcexcep(13, null, null);
					}
				case 13:
					return 0;
				default:
					return 0;
			}
		}
		if(halc.type > 0x40){
			switch((byte )(halc.type & 0x3f))
			{
			    // VT_EMPTY:
			    case 1:
			        return 0;
			    // VT_BOOL:
			    case 2:
			    	return (long )halc.d;
			    // VT_ERROR:
			    case 11:	
					return 0;
			    case 3:
			    case 4:
			    case 5:
			    	return (long )halc.d;
			    case 6:
			    case 7:
			    	return roundLong(halc.d);
			    case 8:
			    	return roundLong(halc.d);
			    // VT_DATE:
			    case 9:
			    	return (long )dateop.date2double(halc);
			    // VT_BSTR:
			    case 12:
			    case 17:
					try{
						return Long.valueOf(halc.s).longValue();
					}
					catch(Exception e){
						throw new halcexcep(13, null, null);
					}
			    case 13:
			    case 14:
			    case 16:
			    	return 0;
			    // wrapped object: use its default property
			    case 19:
			    case 32:
					halcwrap obj = (halcwrap )halc.obj;
					halctype result = obj.getDeftProp();
					if(result != null)
						return toLong(result);
					throw new halcexcep(438, null, null);
			    default:
			    	return 0;
			}
		}
		if(halc.type == 0x40){
			return 0;
		}
		switch((byte )(halc.type & 0x1f))
		{
		    // wrapped object: use its default property
		    case 0:
		    {
				halcwrap obj = (halcwrap )halc.obj;
				halctype result = obj.getDeftProp();
				if(result != null)
					return toLong(result);
				throw new halcexcep(438, null, null);
		    }
		    // VT_EMPTY:
		    case 1:
		        return 0;
		    // VT_BOOL:
		    case 2:
		    	return (long )halc.d;
		    case 5:
		    case 7:
		    	return (long )halc.d;
		    // VT_DATE:
		    case 9:
		    	return (long )halc.d;
		    case 13:
		    case 15:
		    default:
		    	return 0;
		}
	}
	
	/**
	 * Converts to an int, mirroring toLong except that codes 6 and 7 use Round while code 8
	 * truncates with a plain cast, and strings are parsed with Integer.valueOf. A double cast to
	 * int saturates, so d beyond the int range yields Integer.MAX_VALUE or MIN_VALUE on the
	 * truncating paths.
	 */
	public static int toInt(halctype halc) throws halcexcep{
		if(halc == null) return 0;
		byte type = halc.type;
		if(halc.type < 0x20){
			switch(type){
				// VT_EMPTY:
				case 1:
					return 0;
				// VT_BOOL:
				case 2:
					return (int )halc.d;
				case 3:
				case 4:
				case 5:
					return (int )halc.d;
				case 6:
				case 7:
					return Round(halc.d);
				case 8:
					return (int )halc.d;
				case 9:
					return (int )dateop.date2double(halc);
				// VT_ERROR:
				case 11:	
					return 0;
				// VT_BSTR:
				case 12:
				case 17:
					try{
						return Integer.valueOf(halc.s).intValue();
					}
					catch(Exception e){
						throw new halcexcep(13, null, null);
					}
				case 13:
					return 0;
				default:
					return 0;
			}
		}
		if(halc.type > 0x40){
			switch((byte )(halc.type & 0x3f))
			{
			    // VT_EMPTY:
			    case 1:
			        return 0;
			    // VT_BOOL:
			    case 2:
			    	return (int )halc.d;
			    // VT_ERROR:
			    case 11:	
					return 0;
			    case 3:
			    case 4:
			    case 5:
			    	return (int )halc.d;
			    case 6:
			    case 7:
			    	return Round(halc.d);
			    case 8:
			    	return (int )halc.d;
			    // VT_DATE:
			    case 9:
			    	return (int )dateop.date2double(halc);
			    // VT_BSTR:
			    case 12:
			    case 17:
			    	try{
						return Integer.valueOf(halc.s).intValue();
					}
					catch(Exception e){
						throw new halcexcep(13, null, null);
					}
			    case 13:
			    case 14:
			    case 16:
			    	return 0;
			    // wrapped object: use its default property
			    case 19:
			    case 32:
					halcwrap obj = (halcwrap )halc.obj;
					halctype result = obj.getDeftProp();
					if(result != null)
						return toInt(result);
					throw new halcexcep(438, null, null);
			    default:
			    	return 0;
			}
		}
		if(halc.type == 0x40){
			return 0;
		}
		switch((byte )(halc.type & 0x1f))
		{
		    // wrapped object: use its default property
		    case 0:
		    {
				halcwrap obj = (halcwrap )halc.obj;
				halctype result = obj.getDeftProp();
				if(result != null)
					return toInt(result);
				throw new halcexcep(438, null, null);
		    }
		    // VT_EMPTY:
		    case 1:
		        return 0;
		    // VT_BOOL:
		    case 2:
		    	return (int )halc.d;
		    case 5:
		    case 7:
		    	return (int )halc.d;
		    // VT_DATE:
		    case 9:
		    	return (int )halc.d;
		    case 13:
		    case 15:
		    default:
		    	return 0;
		}
	}
	
	/**
	 * Flattens the elements of the halcarr held in obj into bytes, converting each through toInt
	 * and keeping its low eight bits, so 300 becomes 44 and -1 stays -1. Null elements leave 0 in
	 * the output. obj must hold a halcarr with a non-null array.
	 */
	public static byte [] toByteArray(halctype halc) throws halcexcep{
		halctype [] array = ((halcarr )halc.obj).array;
		int len = array.length;
		byte [] bytes = new byte[len];
		for(int i = len - 1; i >= 0; i--)
		{
			if(array[i]!=null){
			bytes[i] = (byte )toInt(array[i]);
			}
		}
		return bytes;
		
	}
	
	/**
	 * Builds a one-dimensional array value from bytes. Each element is tagged 67 (0x43, which
	 * masks to code 3) with d set to the signed byte, so toByteArray returns the same bytes. The
	 * outer value is tagged 16, and sub[0] holds the highest index, len - 1, which is -1 for an
	 * empty input.
	 */
	public static halctype toHalcArray(byte [] bytes) throws halcexcep{
		halctype [] array;
		int len =bytes.length;
		array = new halctype[len];
		halctype hc = null;
		for(int i = len - 1; i >= 0; i--)
		{
			hc = new halctype();
			hc.type = 67;
			hc.d = bytes[i];
			array[i] = hc;
		}
		
		halctype halc = new halctype();
		halc.type = 16;
		halcarr arr = new halcarr();
		arr.dim = 1;
		arr.sub = new int[1];
		arr.sub[0] = len - 1 ;
		arr.array = array;
		halc.obj = arr;
		
		return halc;
	}
	
	/**
	 * Returns one element of an array value. The range is checked against getMaxNumber first,
	 * which throws code 13 when obj is null; a negative index or one above that bound raises code
	 * 9. A halcarr is read through arrayopt; any other obj is cast to JArr and queried with an
	 * int-tagged (code 4) halctype carrying the index.
	 */
	public static halctype getArrayElement(int index, halctype halc) throws halcexcep{
		if(getMaxNumber(halc) >= index && index >= 0){
			if(halc.obj != null)
			{
				if(halc.obj instanceof halcarr)
					return arrayopt.getElement((halcarr )halc.obj, index);
				else{
					halctype h = new halctype();
					h.type = 4;
					h.d = index;
					return ((JArr )halc.obj).getItem(h);
				}
			}
		}
		else
			throw new halcexcep(9, null, null);
			
		return null;
	}
	
	/**
	 * Multi-index lookup; only a halcarr in obj is read, and any other obj, or a null one, yields
	 * null.
	 */
	public static halctype getArrayElement(int [] sub, halctype halc) throws halcexcep{
		if(halc.obj != null)
			if(halc.obj instanceof halcarr)
				return arrayopt.getElement((halcarr )halc.obj, sub);
		return null;//array default value.
	}
	
	/**
	 * Upper bound used for range checks: arrayopt's value for a halcarr, otherwise the JArr
	 * length; a null obj raises code 13.
	 */
	public static int getMaxNumber(halctype halc) throws halcexcep{
		if(halc.obj != null){
			if(halc.obj instanceof halcarr)
				return arrayopt.getMaxNumber((halcarr )halc.obj);
			else
				return ((JArr )halc.obj).getLength();
		}
		throw new halcexcep(13, null, null);
	}
	
	/**
	 * Formats a float with at most seven digits. Whole values within the int range print as ints;
	 * non-whole magnitudes from 1E-7 up to 0.01 are written in plain decimals; everything else is
	 * trimmed and rounded by hand, keeping any exponent as E+n or E-n. Values beyond the int range
	 * fail the whole check, because the cast saturates, and take the general path.
	 */
	public static String sng2str(float num){
		String str1,str2 = "";
		boolean bFlag = false;
		final float fa = (float)1E-7;
		final double fb = 0.01;		
		str1 = String.valueOf(num);
		int index_E = str1.indexOf("E");
		// whole numbers are printed without a fraction
		if( num == (int)num)
			str1 = String.valueOf((int)num);
		else
		{

			// Float.toString writes an exponent only below 0.001, so this branch expands those
			// values and leaves 0.001 to 0.01 as printed.
			if((num >= fa && num < fb) ||
			(num <= -fa && num > -fb))
			{
				if(index_E != -1)
				{

					// Handle 1.23456E-2 -> 0.0123456
					int posa = Integer.valueOf(str1.substring(index_E +1,str1.length())).intValue();
					posa = Math.abs(posa);
					String str3 = str1.substring(0,index_E);
					int pos1 = str3.length();
					// A one-digit mantissa ending in ".0" (four chars with a minus sign) loses its
					// ".0", so 1.0E-4 becomes "1" and then "0.0001".
					if(num > 0 && pos1 == 3||
					( num < 0 && pos1 == 4))
					{
						bFlag = true;
					}

					if(bFlag && str3.substring(pos1 -1, pos1).equalsIgnoreCase("0"))
						str3 = str3.substring(0, pos1 - 2);
					else
					{
						// delete chPoint 去掉小数点
						int iPoint = str3.indexOf(".");
						if(iPoint != -1)
							str3 = str3.substring(0,iPoint)+str3.substring(iPoint + 1, pos1);
					}
					// insert 0 according to Bigger/less than 0
					StringBuffer sbuffer = new StringBuffer(str3);
					for(int i = 0; i < posa; i++)
					{
						// For negatives the zeros go after the minus sign and the point after
						// "-0", so -1.5E-4 gives "-0.00015".
						if(num > 0)
							sbuffer = sbuffer.insert(0,"0");
						else
							sbuffer = sbuffer.insert(1,"0");
					}
					// insert .01234
					if(num > 0)
						sbuffer.insert(1,".");
					else
						sbuffer.insert(2,".");
					str1 = sbuffer.toString();
				}

			}
			else
			{
				int iPost = 0;
				int iPost2;
				if(num >= 0)
					str2 = "";
				else
				{
					bFlag = true;
					str2 = "";
				}

				// handle the Number like: 1.234565432E-10
				int ii = str1.indexOf("E");
				if(ii != -1)
				{
					// The exponent is kept in str2 and gains a plus sign for magnitudes of 1 or
					// more; 3.0E9 ends as "3E+9" and 1.0E-8 as "1E-8".
					str2 = str1.substring(ii,str1.length());
					if(num >= 1 ||	num <= -1)
						str2 = str1.substring(ii,ii+1)+"+"+str1.substring(ii+1,str1.length());
					str1 = str1.substring(0,ii);
				}

				int pos = str1.length();
				// Drops a single trailing 0 and then a bare point, so "3.0" becomes "3"; only one
				// zero is removed here.
				if(str1.substring(pos - 1, pos).equalsIgnoreCase("0"))
				{
					str1 = str1.substring(0, pos - 1);
					// delete the last lastChar
					pos = str1.length();
					if(str1.substring(pos -1 ,pos).equalsIgnoreCase("."))
						str1 = str1.substring(0,pos-1);
				}

				iPost = str1.indexOf(".");
				if(iPost != -1)
				{
					// iPost2 is the number of fraction digits that fit: the cut falls at index 8
					// (9 with a minus sign), leaving seven digits. Eight or more integer digits
					// make it zero or less, and the fraction is simply dropped.
					if(bFlag)
						iPost2= 9-iPost;
					else
						iPost2= 8-iPost;
					//	check the lastchar
					if(iPost2 <= 0)
					{
						str1 = str1.substring(0,iPost); //	123456.789 -> 123456
					}
					else if(iPost2 + iPost > str1.length() - 1)
						str1 = str1 + str2;
					else
					{
						// Rounding happens only when there was no exponent. Trace for "1.2345679":
						// the char at the cut, index 8, is '9', so the digit at index 7 becomes 8
						// and the text is cut to "1.234568".
						if(ii == -1)
						{
							// round up at the cut-off digit and carry into the preceding digits
							if(str1.charAt(iPost + iPost2) >= '5' &&
							str1.charAt(iPost + iPost2) <= '9'){
								int m = Integer.valueOf(String.valueOf(str1.charAt(iPost + iPost2-1))).intValue() + 1;
								String str;
								char chPoint;
								int j = 0;
								int k = 0;
								for(int i = iPost + iPost2 - 2; i >= 0; i--)
								{
									// When the incremented digit reaches 10, the loop walks left,
									// cutting the text at each position and adding one to the
									// earlier digit until one absorbs the carry. Passing the point
									// sets k; after that, each carried digit counts in j, and j -
									// 1 zeros are appended when the loop stops.
									if(m==10){
										chPoint = str1.charAt(i);
										if(chPoint == '.')
											k = 1;
										else{
											if(k != 0)
												j++;
											str =String.valueOf(Integer.valueOf(String.valueOf(chPoint)).intValue()+1);
											str1 = str1.substring(0,i)+str;
											m = Integer.valueOf(str).intValue();
										}
									}
									else{
										str = str1.substring(0,i+1)+String.valueOf(m);
										StringBuffer sbf = new StringBuffer(str);
										for(int n=0;n<j-1;n++){
											sbf = sbf.append("0");
										}
										str1 = sbf.toString();
										break;
									}
								}
							} 	
						}
						str1 = str1 + str2;		
					}
				}
				else
				{
					// Handle the Number such 1.23456546E-05
					str1 = str1+str2;				
				}
			} 
		}


//	get decimal separator first 
		try {
			// Only '.' is localized; with a comma locale 0.5 prints "0,5". If the lookup fails,
			// the unlocalized text is returned.
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());	
			char spe = dfs.getDecimalSeparator();
	
			String tempstr = str1;
			if(spe != 46){
				tempstr = tempstr.replace('.',spe);
				return tempstr;   	
			}
		}
		catch (Exception ee) {
			return str1;
		}
		return str1;
	}
	
	/**
	 * Formats a double with about sixteen significant digits, returning 1.#QNAN, 1.#INF or -1.#INF
	 * for NaN and the infinities. Magnitudes of 1E15 or more keep an exponent written E+n, 1E7 up
	 * to 1E15 is expanded to plain digits, between 1 and 1E7 Double.toString's text is used, and
	 * below 1 an exponent is expanded when the digits fit, otherwise written as E-0n. Exactly 1
	 * and -1 match no band and print as "1" and "-1" after zero trimming.
	 */
	public static String dbl2str(double num)
	{
		String str1 = "";
		String str2 = "";
		// str3 holds the exponent suffix; its initial blank is trimmed away at the end, so no
		// suffix prints unless a band sets one.
		String str3 = " ";	
		int iPost = 0;
		int j = 0;
		int k = 0;		
		int jj = 0;
		int m;
		char chPost;
		boolean bFlag = false;
		boolean bDel = false;
	
		int kk = 0;
		int ll = 0;
	
		if(String.valueOf(num).equals("NaN"))
			return "1.#QNAN";
		if(String.valueOf(num).equals("Infinity"))
			return "1.#INF";
		if(String.valueOf(num).equals("-Infinity"))
			return "-1.#INF";

		str1 = String.valueOf(num);		
		// Double.toString always uses an exponent here. Trace for 1.5E20: jj 20, str3 "E+20",
		// mantissa "1.5", result "1.5E+20".
		if((num >= 1E15) ||(num <= -1E15)) // 123456789E+20
		{
			iPost = str1.indexOf("E");
			if(iPost != -1)
			{
				jj = Integer.valueOf(str1.substring(iPost + 1,str1.length())).intValue(); // 20
				jj = Math.abs(jj);	
				if((num > 1) || (num < -1))	
					str3 = str1.substring(iPost,iPost+1)+"+"+str1.substring(iPost + 1,str1.length());
				else
					str3 = str1.substring(iPost,str1.length());

				str1 = str1.substring(0,iPost);	
				// Mantissas longer than 16 chars (17 with a minus sign) are cut at that index,
				// leaving 16 digits; the char at the cut decides whether to round up.
				if(num > 0)
				{
					if(str1.length() > 16)
						bFlag = true;	
				}
				else
				{
					if(str1.length() > 17)
						bFlag = true;
				}
			}


			if(bFlag)
			{
				if(num > 0)
				{			
					iPost = 16;
				}
				else
				{
					iPost = 17;
				}

				chPost = str1.charAt(iPost);
				if(chPost >= '5' && chPost <= '9')
				{
					// round up at the cut-off digit and carry into the preceding digits
					m = Integer.valueOf(String.valueOf(str1.charAt(iPost-1))).intValue() + 1;	

					String str;
					char chPoint;

					// A carry of 10 ripples left; once it passes the point, j counts the spilled
					// digits, the exponent rises by j and that many chars are cut, so mantissa
					// 9.999999999999998 with exponent 20 ends as 1E+21.
					if(m==10)
					{
						for(int i = iPost - 2; i >= 0; i--)
						{
							if(m==10)
							{
								chPoint = str1.charAt(i);
								if(chPoint == '.')
									k = 1;
								else
								{
									if(k != 0)
										j++;
									str =String.valueOf(Integer.valueOf(String.valueOf(chPoint)).intValue()+1);
									str1 = str1.substring(0,i)+str;
									m = Integer.valueOf(str).intValue();
								}	
							}
							else
							{
								str2 = str1.substring(0,i+1)+String.valueOf(m);
								str1 = str2;	
								break;
							}
						}
						jj = jj+j;
						if((num >= 1) ||	(num <= -1))
							str3 = "E+" + String.valueOf(jj);
						else
							str3 = "E-" + String.valueOf(jj);
						
						int yy = str1.length();
						str1 = str1.substring(0,yy - j);
					}
					else
					{
						// Without a carry, the last kept digit is replaced by its incremented
						// value and the rest are dropped.
						str1 = str1.substring(0,iPost-1)+String.valueOf(m);
						
					}
				}
				else
				{
					str1 = str1.substring(0,iPost);
				}
			}
		}
	 	else if((num >= 1E7) || (num <= -1E7)) // 123456789E+10
	 	{
	 		// From 1E7 up to 1E15 the exponent is expanded rather than printed: the point is
	 		// removed and reinserted jj places to the right, padding with zeros when the digits
	 		// run out. 1.5E10 becomes "15000000000", and 1.23456789123E8 becomes "123456789.123".
	 		iPost = str1.indexOf("E");
			if(iPost != -1)
			{
				jj = Integer.valueOf(str1.substring(iPost + 1,str1.length())).intValue();// 10
				str1 = str1.substring(0,iPost);
				jj = Math.abs(jj);
			} 

			// move the decimal point by the exponent
			iPost = str1.indexOf(".");
			if(iPost != -1)
			{
				// 123.456 -> 123456
				str1 = str1.substring(0,iPost)+ str1.substring(iPost + 1,str1.length());

				int op = str1.length();
				StringBuffer sbt = new StringBuffer(str1);
				if((iPost + jj) > (op-1))
				{
					for(int a = 0; a < (iPost + jj - op); a++)
					{
						sbt = sbt.append("0");
					}
					str1 = sbt.toString();
				}
				else
				{
					sbt = sbt.insert(iPost + jj,'.');
					str1 = sbt.toString();
				}

				if(num > 0)
				{
					if(str1.length() > 16)
						bFlag = true;	
				}
				else
				{
					if(str1.length() > 17)
						bFlag = true;
				}


				if(bFlag)//handle the Number such as:123456775.12345695678
				{
					if(num > 0)
					{			
						iPost = 16;
					}
					else
					{
						iPost = 17;
					}

					chPost = str1.charAt(iPost);
					if(chPost >= '5' && chPost <= '9')
					{
						// If the cut lands just after the point, the rounding digit is taken from
						// before the point and the cut moves one place left.
						if(str1.charAt(iPost -1) != '.')
						{
							m = Integer.valueOf(String.valueOf(str1.charAt(iPost-1))).intValue() + 1;
						}
						else
						{
							chPost = str1.charAt(iPost - 2);
							iPost = iPost - 1;
							m = Integer.valueOf(String.valueOf(chPost)).intValue() + 1;
						}
						String str;
						char chPoint;

						if(m==10)
						{
							for(int i = iPost - 2; i >= 0; i--)
							{
								if(m==10)
								{
									chPoint = str1.charAt(i);
									if(chPoint == '.')
										k = 1;
									else
									{
										if(k != 0)
											j++;
										str =String.valueOf(Integer.valueOf(String.valueOf(chPoint)).intValue()+1);
										str1 = str1.substring(0,i)+str;
										m = Integer.valueOf(str).intValue();
									}	
								}
								else
								{
									str2 = str1.substring(0,i+1)+String.valueOf(m);
									str1 = str2;	
									break;
								}
							}
							jj = jj + j;
						}
						else
						{
							str1 = str1.substring(0,iPost-1)+String.valueOf(m);
						}	
					}
					else
					{
						str1 = str1.substring(0,iPost);
					}
				} // second if end
			} 
	 	}
	 	else if((num > 1 && num < 1E7) || (num < -1 && num > -1E7)) // 1 - 9999999
		{
			// Between 1 and 1E7 Double.toString is already positional, so only the 16-char cut (17
			// when negative) and rounding apply.
			if(num > 0)
			{
				if(str1.length() > 16)
					bFlag = true;	
			}
			else
			{
				if(str1.length() > 17)
					bFlag = true;
			}

			if(bFlag)
			{
				if(num > 0)
				{			
					iPost = 16;
				}
				else
				{
					iPost = 17;
				}

				chPost = str1.charAt(iPost);
				if(chPost >= '5' && chPost <= '9')
				{
					m = Integer.valueOf(String.valueOf(str1.charAt(iPost-1))).intValue() + 1;

					String str;
					char chPoint;

					if(m==10)
					{
						for(int i = iPost - 2; i >= 0; i--)
						{
							if(m==10)
							{
								chPoint = str1.charAt(i);
								if(chPoint == '.')
									k = 1;
								else
								{
									if(k != 0)
										j++;
									str =String.valueOf(Integer.valueOf(String.valueOf(chPoint)).intValue()+1);
									str1 = str1.substring(0,i)+str;
									m = Integer.valueOf(str).intValue();
								}	
							}
							else
							{
								str1 = str1.substring(0,i+1)+String.valueOf(m);
								break;
							}
						}
					}
					else
					{
						str1 = str1.substring(0,iPost - 1)+String.valueOf(m);
					}
				}
				else
				{
					str1 = str1.substring(0,iPost);
				}
			}
	 	}	
		else if((num < 1) && (num > -1))
		{// such 0.4234356787654
       	 	// Below magnitude 1, Double.toString uses an exponent for values under 0.001; jj holds
       	 	// its size without the sign.
       	 	iPost = str1.indexOf("E");
			if(iPost != -1)
			{
				jj = Math.abs(Integer.valueOf(str1.substring(iPost + 1,str1.length())).intValue());

				if((num > 1) || (num < -1))	
					str3 = str1.substring(iPost,iPost+1)+"+"+str1.substring(iPost + 1,str1.length());
				else
					str3 = str1.substring(iPost,str1.length());
			
				str1 = str1.substring(0,iPost);
				
				// Handle the 0.00002345654343
				if(num > 0)
				{
					// bDel decides whether the plain form is short enough: mantissa length plus jj
					// must be at most 18 for a whole mantissa such as "1.0" (19 when negative),
					// otherwise 16 (17).
					if((Double.valueOf(str1).doubleValue() - (int)Double.valueOf(str1).doubleValue()) == 0)
					{
						if((str1.length() + jj) <= 18)
							bDel = true;					
					}
					else if(str1.length() + jj <= 16)
						bDel = true;
				}
				else
				{
					if((Double.valueOf(str1).doubleValue() - (int)Double.valueOf(str1).doubleValue()) == 0)
					{
						if((str1.length() + jj) <= 19)
							bDel = true;					
					}
					else if(str1.length() + jj <= 17)
						bDel = true;
				}

				// Single-digit exponents are padded, so exponent 5 is written E-05 when the value
				// stays unexpanded.
				if(jj < 10) // change 3 to 03
				{
					str3 = "E-0" + String.valueOf(jj);
	 			}

				if(bDel)// write the number out in plain decimal form
				{
					// Trace for -0.0001, as in main: mantissa "-1.0", jj 4; the sign is dropped,
					// the point removed to give "10", "0." prefixed and jj - 1 zeros inserted to
					// give "0.00010"; then the sign is restored and the exponent cleared. Zero
					// trimming later gives "-0.0001".
					if(num < 0)		// -0.0000345753383
					{
						str1 = str1.substring(1,str1.length());
					}
					iPost = str1.indexOf(".");
					if(iPost != -1)
					{
						str1 = str1.substring(0,iPost)+str1.substring(iPost + 1,str1.length());
						
						str1= "0."+str1;

						StringBuffer sbff = new StringBuffer(str1);
						for(k = 2; k <= jj; k++)
						{
							sbff = sbff.insert(k,"0");
						}

						str1 = sbff.toString();
						if(num < 0)
						 	str1 = "-"+str1;
						str3 = "";
					}
				}			
			} // if 0.00002345654343 end

			// Trims trailing zeros and then a bare point, so "0.0" becomes "0"; the loop starts
			// only when a first trailing 0 was found.
			iPost = str1.length();
			if(str1.substring(iPost - 1, iPost).equalsIgnoreCase("0"))
			{
				str1 = str1.substring(0, iPost - 1);
				bFlag = true;
			}	
			if(str1.indexOf(".") != -1)
			{
				while(bFlag)
				{
					iPost = str1.length();
					if(str1.substring(iPost -1, iPost).equalsIgnoreCase("0"))
					{
						str1 = str1.substring(0, iPost - 1);
					}
					else
					{
						if(str1.substring(iPost -1, iPost).equalsIgnoreCase("."))
						{
							str1 = str1.substring(0, iPost - 1);
						}
						bFlag = false;
					}
				}
			}
			
			bFlag = false;
			// Second cut for this band: a positive mantissa of 1 or more (an exponent was kept)
			// cuts at 16 once it is longer than 16 chars, while a plain fraction cuts at 17 once
			// it is longer than 17; negatives cut at 17, needing more than 17 chars if the
			// magnitude is 1 or more, else more than 18.
			if(num > 0)
			{
				if(str1.length() > 16 && Math.abs(Double.valueOf(str1).doubleValue()) >= 1)
				{
					bFlag = true;
					iPost = 16;
				}
				else if(str1.length() > 17)
				{
					iPost = 17;
					bFlag = true;
				}
			}
			else if(str1.length() > 17 && Math.abs(Double.valueOf(str1).doubleValue()) >= 1)
			{
				bFlag = true;
				iPost = 17;
			}
			else if(str1.length() > 18)
			{
				bFlag = true;
				iPost = 17;
			}

			if(bFlag)
			{
				chPost = str1.charAt(iPost);
				if(chPost >= '5' && chPost <= '9')
				{
					m = Integer.valueOf(String.valueOf(str1.charAt(iPost-1))).intValue() + 1;

					String str;
					char chPoint;
					k = 0;

					if(m==10)
					{
						for(int i = iPost - 2; i >= 0; i--)
						{
							if(m==10)
							{
								chPoint = str1.charAt(i);
								if(chPoint == '.')
									k = 1;
								else
								{
									if(k != 0)
										j++;
									str =String.valueOf(Integer.valueOf(String.valueOf(chPoint)).intValue()+1);
									str1 = str1.substring(0,i)+str;
									m = Integer.valueOf(str).intValue();
								}	
							}
							else
							{
								str1 = str1.substring(0,i+1)+String.valueOf(m);
								break;
							}
						}
					}
					else
					{
						str1 = str1.substring(0,iPost - 1)+String.valueOf(m);
					}
				}
				else
				{
					str1 = str1.substring(0,iPost);
				}
			}
		}

		// drop trailing zeros of the fraction
		bFlag = false;
		iPost = str1.length();
		// Final pass for every band: trailing fraction zeros and a bare point are removed only
		// when a point is present, so integer text such as "15000000000" keeps its zeros.
		if(str1.indexOf(".") != -1)
		{
			if(str1.substring(iPost - 1, iPost).equalsIgnoreCase("0"))
			{
				str1 = str1.substring(0, iPost - 1);
				bFlag = true;
			}	
			while(bFlag)
			{
				iPost = str1.length();
				if(str1.substring(iPost -1, iPost).equalsIgnoreCase("0"))
				{
					str1 = str1.substring(0, iPost - 1);
				}
				else
				{
					if(str1.substring(iPost -1, iPost).equalsIgnoreCase("."))
					{
						str1 = str1.substring(0, iPost - 1);
					}
					bFlag = false;
				}
			}
		}
                        
		// Trimming removes the initial blank of str3; the point in the joined text is then swapped
		// for the locale's separator.
		str1 = str1.trim();
		str3 = str3.trim();
		try {
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());	
			char spe = dfs.getDecimalSeparator();
			String tempstr = str1 + str3;
			if(spe != 46){
				tempstr = tempstr.replace('.',spe);
				return tempstr;   	
			}
		}
		catch (Exception ee) {
			return str1 + str3;
		}
		return str1 + str3;
	}
	
	// Method getdblstr
	private static String getdblstr(double num)
	{
		String str1;
	        // Rounds num toward positive infinity to 16 - i - 1 decimal places, where i counts how
	        // often num must be divided by 10 to reach magnitude 1 or less; 123.456 gives i = 3
	        // and 12 places. new BigDecimal(num) starts from the exact binary value.
	        BigDecimal o1 = new BigDecimal(num);
	        BigDecimal o2 = new BigDecimal(1.0);
	        int i = 0;
	        while(java.lang.Math.abs(num)>1)
	        {
	        	i++;
	        	num = num/10;
	        }	
		str1 = String.valueOf(o1.divide(o2,16-i-1,BigDecimal.ROUND_CEILING).doubleValue());
		return str1;		
	}
	
	/**
	 * Prints dbl2str for a sample value; with a '.' locale, -0.0001 prints as "-0.0001".
	 */
	public static void main(String [] args)
	{
		double num = -0.0012345678923456787;
		num = -0.0001;

		System.out.println(dbl2str(num));
	}

	
	
	/**
	 * Rounds half to even on the magnitude and then restores the sign: 2.5 gives 2, 3.5 gives 4,
	 * -2.5 gives -2, 2.6 gives 3.
	 */
	public static int Round(double dba)
	{
		double da = Math.abs(dba);
		int ia = (int)da;
		double db = da - ia;
		if((db > 0.5) || ((db==0.5) &&((ia % 2) != 0)))
			ia ++;
		return (dba > 0 ? ia : -ia);
	}
	
	/**
	 * Same half-to-even rule as Round, on long; toLong uses it for codes 6, 7 and 8.
	 */
	private static long roundLong(double dba)
	{
		double da = Math.abs(dba);
		long la = (long)da;
		double db = da - la;
		if((db > 0.5) || ((db==0.5) &&((la % 2) != 0)))
			la ++;
		return (dba > 0 ? la : -la);
	}
	
	
}
