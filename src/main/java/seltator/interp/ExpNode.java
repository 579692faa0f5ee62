package seltator.interp;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

import halc.com.halcwrap;
import halc.datatype.halctype;

import seltator.object.JArr;

import script.dT.basicData;

public class ExpNode implements basicData{
    // get real type.
    public static byte getRealType(halctype elThis) {
	byte ret, type;
	type = elThis.type;
	switch(type) {
	default:
	    // Types above 64 keep the low six bits, so 71 reads as 7; types 33 to 64 keep the low
	    // five, so 36 reads as 4.
	    if(64 < type) ret = (byte)(type&0x3F);
	    else if(32 < type && type <= 64) ret = (byte)(type&0x1F);
	    else if(type == 16) ret = 16;
	    // js-array elements' type 18-31 -> 15.
	    else if(17 < type && type < 32) ret = 0xF;
	    else ret = type;
	    break;
	}

	return ret;
    }

    // Get the type of an elThis's value.
    public static halctype toBoolean(halctype elThis) {
	halctype to = new halctype();
	switch(getRealType(elThis)) {
	default:
	    break;
	case 3:
	case 4:
	case 5:
	case 7:
	    // Number 0(0. , -0. , NaN) -> false, others are true.
	    if(elThis.d == 0) to.d = 0;
	    else if(String.valueOf(elThis.d).compareTo("NaN") == 0)
		to.d = 0;
	    else to.d = 1;
	    break;
	case 2:
	    // This returns the caller's own object, so setting type 2 below also changes its type
	    // field.
	    to = elThis;
	    break;
	case 12:
	    to.d = (elThis.s.compareTo("") == 0) ? 0: 1;
	    break;
	case 1:
	case 13:
	    to.d = 0;
	    break;
	case 32:
	    to.d = 1;
	    break;
	}
	// Types not listed, such as 15 and 16, give type 2 with d as a new halctype has it.
	to.type = 2;
	return to;
    }

    // convert a value(pointer by elThis) into number.
    public static halctype toNumber(halctype elThis) {
	halctype to = new halctype();
	switch(getRealType(elThis)) {
	case 3:
	case 4:
	case 5:
	case 7:
	    to = (halctype)elThis.clone();
	    break;
	case 2:
	case 9:
	    to.d = elThis.d;
	    break;
	case 1:
	    // [Op - Conv] NaN.
	    to.d = Double.NaN;
	    break;
	case 12:
	    String t = elThis.s.trim();
	    if(t.equals("")) {
		// If elThis is "", we convert it to 0.
		to.d = 0; break;
	    }
	    try{
		// A 0x or 0X prefix is read as hex, "0x1F" giving 31; other text goes through Java's
		// double parser, and anything it rejects is NaN.
		to.d = t.matches("0[xX][0-9a-fA-F]+") ? new BigInteger(t.substring(2), 16).doubleValue()
		    : Double.valueOf(t).doubleValue();
	    }catch (NumberFormatException e) {
		to.d = Double.NaN;
	    }
	    break;
	case 16: 
	    // An empty array converts to 0, a one-element array to that
	    // element's number, others to NaN.
	    if(elThis.obj.toString().equals("")) {
		to.d = 0; 
		break;
	    }
	    if(((JArr)elThis.obj).size == 1)
		to.d = toNumber(((JArr)elThis.obj).elements[0]).d;
	    else
		to.d = Double.NaN;
	    break;
	case 13:
	    to.d = 0;
	    break;
	case 15:
	case 32:
	    // A failure is printed and leaves a new halctype, still set to type 7 below.
	    try {
		to = ExpNode.toNumber(((halcwrap)elThis.obj).getDeftProp());
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    break;
	}
	// Every result is type 7, including clones of types 3, 4 and 5.
	to.type = 7;
	return to;
    }

    /**
     * Convert elThis into a strinng.
     *
     */
    public static halctype toString(halctype elThis) {
	halctype to = new halctype();
	switch(getRealType(elThis)) {
	case 12:
	    to = (halctype)elThis.clone();
	    break;
	case 9:
	case 15:
	    to.s = elThis.obj.toString();
	    break;
	case 2:
	    to.s = elThis.d == 0 ? "false" : "true";
	    break;
	case 6:
	case 7:
	    to.s = numToString(elThis.d);
	    break;
	case 16:
	    if(elThis.obj != null) to.s = elThis.obj.toString();
	    else to.s = "";
	    break;
	case 1:
	    to.s = "undefined";
	    break;
	case 32:
	    try {
		to = ExpNode.toString(((halcwrap)elThis.obj).getDeftProp());
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    break;
	case 13:
	    to.s = "null";
	    break;
	case 3:
	case 4:
	case 5:
	case 8:
	    // These print as whole numbers, so 2.9 gives "2".
	    to.s = String.valueOf((long)elThis.d);
	    break;
	}

	to.type = 12;
	return to;
    }

    // A number as JScript writes it: the shortest digits, plain when the
    // exponent of the first digit is -6 to 20, else d.ddde+N or d.ddde-N.
    public static String numToString(double d) {
	// Whole numbers within int range print without a fraction: 3.0 gives "3" and -0.0 gives "0".
	if(d == (int)d) return String.valueOf((int)d);
	if(Double.isNaN(d) || Double.isInfinite(d)) return String.valueOf(d);
	BigDecimal b = new BigDecimal(String.valueOf(d)).stripTrailingZeros();
	// one digit fewer when it gives the same number back (4.9e-324 is 5e-324)
	BigDecimal r = b.round(new MathContext(b.precision() - 1));
	if(r.doubleValue() == d) b = r.stripTrailingZeros();
	// e is the exponent of the first digit: 1.5e21 has precision 2 and scale -20, so e is 21 and
	// the text is "1.5e+21".
	int e = b.precision() - b.scale() - 1;
	return (-6 <= e && e <= 20) ? b.toPlainString() : b.toString().toLowerCase();
    }

    /**
       + Here we should convert some variables into halctypes.
       + + But now, we only support Integer, Long, String.
     */
    public static halctype toHalctype(Object obj) {
	String cname = obj.getClass().getName();
	// Matching is by exact class name; Double, Short and other types fall to the last branch.
	if(cname.compareTo("java.lang.Integer") == 0)
	    return halcntype((double)((Integer)obj).intValue(), (byte) 4);
	else if(cname.compareTo("java.lang.Long") == 0)
	    return halcntype((double)((Long)obj).longValue(), (byte) 5);
	else if(cname.compareTo("java.lang.String") == 0)
	    return halcntype(((String)obj).toString());
	else // OBJECT.
	    return halcntype(obj);
    }

    private static halctype halcntype(double d, byte type) {
	halctype retval = new halctype();

	retval.d = d;
	retval.type = type;

	return retval;
    }

    private static halctype halcntype(String str) {
	halctype retval = new halctype();

	retval.s = str;
	retval.type = 12;

	return retval;
    }

    private static halctype halcntype(Object obj) {
	halctype retval = new halctype();
	
	// Any other object must be a halcwrap, or this cast throws ClassCastException.
	retval.obj = (halcwrap)obj;
	retval.type = 32;
	
	return retval;
    }
}
