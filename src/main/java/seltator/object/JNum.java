/*
 * Wraps a script number value in an object that formats it and answers property and method calls.
 * The constructor reads the incoming halctype, converts its payload to a double, retags it and
 * points its obj back at this wrapper. It also seeds the own properties toString and valueOf. The
 * invokeM methods run the built-in number methods directly and hand any other name that resolves
 * to a type-15 property to the engine. The formatting methods read halvalue, while doubleValue and
 * longValue read the value field fixed at construction.
 */
package seltator.object;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.engine.IjsEngine;
import seltator.interp.ExpNode;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Date;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class JNum extends JObj implements  halccollection {
	  /**
	   * Numeric value computed once in the constructor and returned by doubleValue and longValue.
	   */
	  private double value=0.0;
	/**
	 * This object's own properties, searched before the constructor's prototype.
	 */
	private PropQuery props;
    private Constructor constructor;
    /**
     * The same halctype passed to the constructor, so its retagging and obj back-reference are
     * visible to the caller.
     */
    private halctype halvalue;
    /**
     * Rebuilt on each getPropNames call and returned directly.
     */
    private String[] sprops;
    /**
     * Engine used to run script functions found through getProp.
     */
    private IjsEngine hjsInterpre;
    



  public JNum(ctoreng ctor, halctype value,IjsEngine hjsInterpre) {
	  
	  this.hjsInterpre=hjsInterpre;
	  halvalue=value;
	  // Dispatches on the type with any high tag bits removed.
	  byte vtype = seltator.interp.ExpNode.getRealType(value);
	
	
	  switch(vtype) {
      case 2:
      
      		this.value = value.d;
      
		// 39 is 0x20 | 7, which getRealType in this class masks back to 7.
		value.type=39;
        break;
      
      

      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
          
    	  this.value = value.d;
		// Sets the 0x20 tag bit on the number type, e.g. 5 becomes 37; getRealType masks it back
		// to 5.
		value.type=(byte) (0x20 | vtype);
        break;
        
      case 12:
      
      // An empty string converts to 0.
      if(value.s.equals("")){
          this.value = 0;
          value.d=0.0;
          break;
        }
        try {
          // Double.valueOf trims surrounding whitespace, so " 12.5 " gives 12.5, while "abc" falls
          // to the NaN branch.
          this.value = Double.valueOf(value.s).doubleValue();
          value.d=this.value;
        }
        catch(NumberFormatException nfe) {
          this.value = Double.NaN;
          value.d=Double.NaN;
        }
        break;
      
      case 13:
       
        // Unlike the other branches, halvalue.d is left as it was.
        this.value = 0;
        break;
      case 32:
        	// A Date yields its millisecond time; any other object leaves value at 0.0 and
        	// halvalue.d unchanged.
        	if(value.obj instanceof Date){
        		try {
					this.value=((Date)value.obj).getTime();
					value.d=this.value;
				} catch (Exception e) {
					e.printStackTrace();
				}
        	
        	}
        break;
        default:
	          this.value = Double.NaN;
	          this.halvalue.d=Double.NaN;
         
   }

	  // Done after the switch so every branch ends with the caller's halctype referring to this
	  // wrapper.
	  value.obj = this;
    constructor = ctor._num;

    String s = "a s p";
    props = new PropQuery(s);
    halctype halt = new halctype();
    // Both entries are type 15 and hold only display text, so getProp returns these instead of
    // prototype lookups for these names.
    halt.type = 15;
    halt.obj = "function toString() { [native code] } ";
    props.setProp("toString", halt);
    halt = new halctype();
    halt.type = 15;
    halt.obj = "function valueOf() { [native code] } ";
    props.setProp("valueOf", halt);

  }

  public void setProp(String prop, halctype val) throws halcexcep {
    // Creates the property store on first use if it is absent.
    if(props == null) {
      props = new PropQuery(prop);
      props.value = val;
    }
    else props.setProp(prop, val);
  }

  public void setProp(String prop, halctype[] args) throws halcexcep {
  }

  public halctype getProp(String prop) throws halcexcep {

    // Lookup order is own properties, then the constructor prototype, then a synthetic
    // "constructor" entry, then an "undefined" result of type 1, so null is never returned.
    halctype res = props.getProp(prop);
    if(res == null)res = constructor.getProtoElement(prop);
    if(res == null && prop.equalsIgnoreCase("constructor")) {
        res = new halctype();
        res.type=32;
        res.obj = constructor;
    }
    if(res == null) {
        res = new halctype();
        res.s = "undefined"; res.type = 1;
    }
    return res;
  }

  public halctype invokeM(String mthd, halctype arg) throws halcexcep {
    halctype res = null;
    
    
	if(mthd.equals("delete")){
		return delete(arg);
	}
	else if (mthd.compareTo("hasOwnProperty") == 0) {
		
		// A missing argument answers type 2 with 0.0, the same false shape delete returns.
		if (arg != null) {
			return hasOwnProperty(arg);
		} else {
			res= new halctype();
		    res.type = 2;
		    res.d = 0.0;
		    return res;
		}
	} else if (mthd.compareTo("propertyIsEnumerable") == 0) {
		if (arg != null) {
			return propertyIsEnumerable(arg);
		} else {
			res= new halctype();
		    res.type = 2;
		    res.d = 0.0;
		    return res;
		}

	}else  if (mthd.equals("toExponential")){
	   res = new halctype();
	   res.type = 12;
	   // With no argument the digit count is as many as the value needs.
	   if(arg==null){
		   res.s=toExponential();
	   }else
	  res.s=toExponential(arg);
	  return res; 
	  
  }else if (mthd.equals("toFixed")){
	   res = new halctype();
	   res.type = 12;
	   // A missing or zero argument gives toFixed(0), matching toFixed with an explicit 0.
	   if(arg==null || ExpNode.toNumber(arg).d==0){
		   res.s=toFixed();
	   }else
	  res.s=toFixed(arg);
	  return res; 
	  
  }else if (mthd.equals("toPrecision")){
	   res = new halctype();
	   res.type = 12;
	   // A missing or zero argument skips rounding and returns the plain string conversion.
	   if(arg==null || ExpNode.toNumber(arg).d==0){
		   res.s=toPrecision();
	   }else
	  res.s=toPrecision(arg);
	  return res; 

  }else  if (mthd.equals("toString")){
	   res = new halctype();
	   res.type = 12;
   	   if(arg==null){
		   res.s=toString();
	   }else
	  res.s=toString(arg);
	  return res; 
  }else if (mthd.equals("valueOf")){
	   res = new halctype();
	   res.type = 7;
	  // Reads halvalue.d, not the value field, so a later change to halvalue shows here.
	  res.d=halvalue.d;
	  return res; 
  }

    // Reached only when no built-in matched; the result stays null if the property is not a
    // type-15 function.
    if(res == null) {
      halctype func = getProp(mthd);
      if(func.type == 15) {
          halctype[] params = null;
          if(arg != null) {
              int n=1;
              params = new halctype[n];
                params[0] = arg;
          }
          halctype self = new halctype();
          self.obj = this;
          self.type=32;
          // The receiver is passed as a type-32 wrapper around this object.
          res = hjsInterpre.callMethod(func, params, self);

      }
    }
    return res;
  }

  public halctype invokeM(String mthd, halctype[] args) throws halcexcep {
    halctype res = new halctype();
    
	if(args==null){
	    if (mthd.equals("toString")){
		   res.type = 12;
		   res.s=toString();
		   return res;
	    }
	    else if (mthd.equals("valueOf")){
		   res.type = 7;
		   res.d=halvalue.d;
		   return res;
	    }
	}else{
		// These branches read args[0], so a non-null array must hold at least one element.
		if (mthd.compareTo("hasOwnProperty") == 0) 
			return hasOwnProperty(args[0]);
	    else if (mthd.compareTo("propertyIsEnumerable") == 0) 
			return propertyIsEnumerable(args[0]);
	    else if (mthd.equals("toFixed")){
		   res.type = 12;
		   res.s=toFixed(args[0]);
		   return res;
	    }else if (mthd.equals("toExponential")){
		   res.type = 12;
		   res.s=toExponential(args[0]);
		   return res;
	    }else if (mthd.equals("toPrecision")){
		   res.type = 12;
		   res.s=toPrecision(args[0]);
		   return res;
	    }
	}
      // Unlike the single-argument form, a name that is not a function returns the fresh empty
      // halctype rather than null.
      halctype func = getProp(mthd);
      if(func.type == 15) {
          halctype[] newArgs=null;
          if(args!=null){
	          int Length=args.length;
	           // The engine receives a copy of the argument array.
	           newArgs=new halctype[Length];
	          for(int i=0;i<Length;i++) 
	        	  newArgs[i]=args[i];
          }
          halctype self = new halctype();
          self.obj = this;
          self.type=32;
          res = hjsInterpre.callMethod(func, newArgs, self);

      }
    return res;
  }

  public halctype getDeftProp() throws halcexcep{
    halctype res=new halctype();
    res.type=12;
    res.s=toString();
    return res;
  }

  public void setDeftProp(halctype val) throws halcexcep {}
  
   
  public String toString() {
	  double d=halvalue.d; 
	   byte vtype = halvalue.type;
	    // Only a value still typed 2 prints as a boolean; d equal to 1 gives "true".
	    if (vtype==2) 
	      return d==1?"true":"false";
	    else{
	      	return ExpNode.numToString(d);
	    }
    
  }

  public String toString(halctype t) throws halcexcep {
	  int c=-1;
	  double d=halvalue.d;
	 
   
 // Converts the radix argument to an int c, throwing error 6002 for unusable types.
 byte vtype=getRealType(t);
 
 switch(vtype){
 case 12:
  	  try{							
  		  // Truncates, so "16" gives 16 and "2.9" gives 2.
  		  c=Double.valueOf(t.s).intValue();
  	  }catch(NumberFormatException nfe){
  		  throw new halcexcep(6002, 
  	              "seltator.object.JNum", "halc.resource.ijsRunErrRes");
  	  }
  	  break;
  
    case 4:
    case 5:
    case 6:
    case 7:
    	// NaN or 0 is rejected here; other values are truncated toward zero.
    	if (Double.isNaN(t.d) || t.d==0){
    	  throw new halcexcep(6002, 
   	              "seltator.object.JNum", "halc.resource.ijsRunErrRes");
    	}
    	 else{ 
    	    c=(int)t.d;
    	 }
    	  break;
   case 1:
   case 2:
   case 13:
   case 15:
   case 16:
   case 32:
  	  throw new halcexcep(6002, 
      "seltator.object.JNum", "halc.resource.ijsRunErrRes");
   // Unlisted types, such as 3, leave c at -1, which the range check below rejects.
   default:
 }
 // Radix 10 is tested before NaN, so NaN in base 10 still prints through numToString.
 if(c == 10) return toString();
 if(c >1 && c <=36 && !Double.isNaN(d)){ 
	String number= String.valueOf((long)d);
   	  return radixString(d, c);
  }else
	  throw new halcexcep(6002, 
      "seltator.object.JNum", "halc.resource.ijsRunErrRes");
  }
  
  
public Object valueOf(){
	return this;
}

/**
 * Writes the magnitude in radix c, integer part first, then fraction digits, then restores the
 * sign.
 */
private static String radixString(double d, int c) {
	if (Double.isInfinite(d)) return ExpNode.numToString(d);
	double x = Math.abs(d);
	double ip = Math.floor(x);
	double frac = x - ip;
	// BigDecimal keeps the integer part exact for values beyond long range.
	StringBuilder sb = new StringBuilder(new BigDecimal(ip).toBigInteger().toString(c));
	if (frac > 0) {
		// delta tracks the precision the double carries at each digit position; digits stop once
		// the remaining fraction falls below it, e.g. -2.5 in base 2 gives "10", then one digit 1,
		// then "-10.1".
		double delta = Math.max(Math.ulp(x) / 2, Double.MIN_VALUE);
		sb.append('.');
		do {
			frac *= c;
			delta *= c;
			int digit = (int) frac;
			frac -= digit;
			sb.append(Character.forDigit(digit, c));
		} while (frac >= delta);
	}
	return d < 0 ? "-" + sb : sb.toString();
}

public double doubleValue(){
	return value;
}
public long longValue(){
	return (long)value;
}

/**
 * Uses the argument's string as the name and removes only an own property, answering type 2 with
 * 1.0 or 0.0.
 */
public halctype delete(halctype type){
	 
	String a=type.s;
	halctype res=new halctype();
	    res.type=2;
	    
		   res.d=props.delete(a)?1.0:0.0;
			return res;
	
 	
}

public String toExponential(halctype a){
		// The argument counts digits after the point, so 2 asks for 3 significant digits.
		return exponential((int) ExpNode.toNumber(a).d + 1);
	}

	public String toFixed(halctype a) {
		return toFixed((int) ExpNode.toNumber(a).d);
	}

	/* rounded half away from zero, as JScript prints it */
	private String toFixed(int digits) {
		// NaN and magnitudes of 1e21 or more fall back to the plain string form.
		double x = ExpNode.toNumber(halvalue).d;
		if (Double.isNaN(x) || Math.abs(x) >= 1e21)
			return ExpNode.toString(halvalue).s;
		// BigDecimal(double) is the exact binary value, so 2.5 with 0 digits gives "3", but 1.005
		// with 2 digits gives "1.00".
		String s = new BigDecimal(Math.abs(x)).setScale(digits, RoundingMode.HALF_UP).toPlainString();
		return x < 0 ? "-" + s : s;
	}

public String toPrecision(halctype t){
		// The digit count must be at least 1 for MathContext below.
		int digits = (int) ExpNode.toNumber(t).d;
		double x = ExpNode.toNumber(halvalue).d;
		if (Double.isNaN(x) || Double.isInfinite(x))
			return ExpNode.toString(halvalue).s;
		BigDecimal b = new BigDecimal(Math.abs(x)).round(new MathContext(digits, RoundingMode.HALF_UP));
		// e is the decimal exponent of the leading digit: 123.456 rounded to 4 digits is 1235 at
		// scale 1, so e = 4 - 1 - 1 = 2.
		int e = b.unscaledValue().toString().length() - 1 - b.scale();
		// Exponents below -6 or at least the digit count switch to exponential form, e.g. 123456
		// with 2 digits gives "1.2e+5".
		if (x != 0 && (e < -6 || e >= digits))
			return exponential(digits);
		return (x < 0 ? "-" : "") + b.setScale(digits - 1 - (x == 0 ? 0 : e)).toPlainString();
	}

	public String toExponential() {
		return exponential(0);
	}

	/* d.ddde+n with the given number of significant digits, or as many as the value needs when 0 */
	private String exponential(int digits) {
		double x = ExpNode.toNumber(halvalue).d;
		if (Double.isNaN(x) || Double.isInfinite(x))
			return ExpNode.toString(halvalue).s;
		// With 0 digits, valueOf uses the shortest decimal string, so 1500 gives unscaled 15 at
		// scale -2 and "1.5e+3".
		BigDecimal b = digits == 0 ? BigDecimal.valueOf(Math.abs(x)).stripTrailingZeros()
			: new BigDecimal(Math.abs(x)).round(new MathContext(digits, RoundingMode.HALF_UP));
		String u = b.unscaledValue().toString();
		int e = x == 0 ? 0 : u.length() - 1 - b.scale();
		// Pads digits an exact value lacks, e.g. 1 with 3 digits has unscaled "1" and prints
		// "1.00e+0".
		while (u.length() < digits)
			u += "0";
		return (x < 0 ? "-" : "") + u.charAt(0) + (u.length() > 1 ? "." + u.substring(1) : "") + "e" + (e < 0 ? "-" : "+") + Math.abs(e);
	}

	public String toFixed(){
		return toFixed(0);
	}

public String toPrecision(){
	return ExpNode.toString(halvalue).s;
}


  public String[] getPropNames() {

    // Prototype names come first, then own property names.
    HalcVector vec = props.getProps();
    String[] prot =constructor.getPropNames();
    int n=prot.length;

    int m = vec.size();
    sprops = new String[n+m];
    System.arraycopy(prot, 0, sprops, 0, n);
    for(int i = 0; i < m; i++) {
        sprops[i+n] = (vec.elementAt(i)).toString();
    }
    return sprops;
  }

  public boolean hasDefProp() {
     return false;
  }
  /**
   * Tagged types above 32 keep their low five bits, 16 stays 16, and 18 to 31 collapse to 15; e.g.
   * 39 gives 7.
   */
  public static byte getRealType(halctype r) {
      byte res=r.type;
      
      if(res>32)
          return (byte)(res & 0x1f);
      else if(res==16)
          return res;
      else if(res>17 && res<32) return (byte) 15;
      else return res;
  }
  /**
   * Lists prototype names in reverse order, then own property names; the elements are cast to
   * String.
   */
  public halcenum newEnum() throws halcexcep{

    halcenum en=new halcenum();
    HalcVector hv=constructor.getPrototype().getPropQuery().getProps();
     Object e = null;
     int n=-1;
     for(int i=hv.size()-1;i>=0;i--){
        halctype c=new halctype();
        c.type=12;
        c.s=(String)hv.elementAt(i);
        en.add(c);
     }
     hv=this.props.getProps();
     n=hv.size();
     // Starts at index 2, so the first two entries of the own property list are left out.
     for(int i=2;i<n;i++){
       halctype a=new halctype();
       a.type=12;
       a.s=(String)hv.elementAt(i);
       en.add(a);
   }
     return en;
  }
  /**
   * Returned directly by getMethodNames, so callers share this array.
   */
  private String[] methodNames={"hasOwnProperty","propertyIsEnumerable","toString","valueOf"};
  public String[] getMethodNames(){
    return methodNames;
  }
  public void setItem(halctype arg, halctype value)throws halcexcep{

  }
  /**
   * Always returns null.
   */
  public halctype getItem(halctype arg)throws halcexcep{
    halctype a=null;
	return a;
  }
  
}
