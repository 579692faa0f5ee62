/*
 * Wraps one piece of script text as an object that answers the engine's property reads, method
 * calls, enumeration and deletion for the string type. The constructor converts the incoming value
 * to text once and stores it in Str. It then points that value back at this object and seeds two
 * own properties. The two invokeM overloads map a method name to its index in methodarr, fill in
 * defaults for missing arguments and dispatch to the matching method, each of which reads Str and
 * builds its answer in a new value. Names not in methodarr go through getProp, and when the lookup
 * yields a type-15 value the engine runs it with this object as receiver. In match, search and
 * replace, RegExp.test fills the match spans and groups that these methods read afterwards.
 */
package seltator.object;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.engine.IjsEngine;
import seltator.interp.ExpNode;

import java.util.Vector;

import util.enum_.halcenum;
import util.regExp.vElement;
import util.vect.HalcVector;

/**
 * Each instance pairs one fixed text with a table of own properties. The shared string constructor
 * supplies prototype members, and everything else is computed from the text on demand.
 */
public class JStr extends JObj implements halccollection
{
  /**
   * Order matters here. A name's position is its case number in both invokeM switches, so
   * inserting a name anywhere but the end moves every later case onto the wrong method. getProp
   * also answers every listed name with a native-function stub before looking at own properties.
   */
  static String[]  methodarr = {"anchor","big","blink","bold","charAt",
                                "charCodeAt","concat","fixed","fontcolor",
                                "fontsize","fromCharCode","hasOwnProperty",
                                "indexOf","italics","lastIndexOf",
                                "link","localeCompare",
                                "match","propertyIsEnumerable",
                                "replace","search","slice","small",
                                "split","strike","sub","substr",
                                "substring","sup","toLocaleLowerCase","toLocaleUpperCase","toLowerCase",
                                "toString","toUpperCase","valueOf" };
  
  private String   []  propNames ={ "length","toString","valueOf" };

  /**
   * Set only by the constructor and never reassigned, so the string methods below never change
   * this object's text.
   */
  private String Str;
  /**
   * Own property table, seeded by the constructor with toString and valueOf and changed through
   * setProp and delete.
   */
  private PropQuery props;
  private int length;
  /**
   * String constructor taken from ctor, used for prototype lookups in getProp, for getPropNames
   * and for newEnum.
   */
  private Constructor constructor;
  /**
   * Provides the array constructor for JArr results and is passed to RegExp when a pattern must be
   * compiled from text.
   */
  private ctoreng ctor;
  /**
   * Runs script-defined functions that getProp finds for names outside methodarr.
   */
  private IjsEngine hjsInterpre;
  /**
   * Same reference as the constructor's v1, so the constructor's writes to it are visible to
   * whoever passed it in.
   */
  private  halctype halstr;
  /**
   * Rebuilt from scratch on every getPropNames call.
   */
  private String[] sprops;
  
  /**
   * Str is derived from v1 before any field of v1 is overwritten. Because halstr and v1 are one
   * reference, the writes to s and obj and the final type change to 44 all land on the caller's
   * value, which then refers to this wrapper.
   */
  public JStr(ctoreng ctor,halctype v1,IjsEngine hjsInterpre){
                this.halstr=v1;
                this.hjsInterpre=hjsInterpre;
                Str=ExpNode.toString(halstr).s;
                halstr.s=Str;
                halstr.obj=this;
                this.halstr=halstr;
                this.ctor=ctor;
                constructor=ctor._str;
                // The toString and valueOf entries are type-15 values holding stub text. getProp
                // never returns them, because both names are in methodarr and are answered first.
                props=new PropQuery("a s p");
                halctype toStringFunc=new halctype();
                toStringFunc.type=15;
                toStringFunc.obj="function toString() { [native code] } ";
                props.setProp("toString",toStringFunc);
                halctype valueOfFunc=new halctype();
                valueOfFunc.type=15;
                valueOfFunc.obj="function valueOf() { [native code] } ";
                props.setProp("valueOf",valueOfFunc);
                v1.type=44;
  }
  
  /**
   * Parses the text of the JStr passed in, not this object's own text. For example, "2.5" gives
   * 2.5, while text Double cannot parse, such as "abc", raises NumberFormatException.
   */
  public double  jstrtodbl(JStr jstr){
    double ret=Double.valueOf(jstr.toString()).doubleValue();
    return ret;
  }
  
  /**
   * Converts a clone of halstr through ExpNode.toString rather than reading Str, and returns the s
   * field of the converted value.
   */
  public String toString(){
    halctype temp=ExpNode.toString((halctype)halstr.clone());
    return temp.s;
  }
  
  /**
   * Gives the same text as toString by the same route through a clone of halstr.
   */
  public  Object  valueOf(){
     return  ExpNode.toString((halctype) halstr.clone()).s;
  }


  /**
   * Adds or overwrites an own property. getProp only reads own properties whose names are neither
   * "length" nor in methodarr.
   */
  public void setProp(String key, halctype v)
      throws halcexcep {
    if (props == null) {
      props = new PropQuery(key);
      props.value=v;
    } else props.setProp(key, v);
  }

  public void setProp(String key, halctype[] v)
      throws halcexcep {

  }

  /**
   * Lookup order is: "length", then any methodarr name, then own properties, then the prototype,
   * then "constructor". The first that answers wins, and a missing key still yields a value, never
   * null.
   */
  public halctype getProp(String key) throws halcexcep {
	  halctype ret = new halctype();
	  if (key.equals("length")) {
		  // With Str null, d keeps whatever a new halctype starts with, but the type is still 4.
		  if (Str != null)ret.d = Str.length();
		  ret.type = 4;
		  return ret;
	  }
	  // Any listed name, for example "charAt", returns a type-15 value whose text names the
	  // method. Own properties of that name are therefore never returned.
	  if(getMethodId(methodarr,key)!=-1){
		  ret.type=15;
          ret.obj="\nfunction "+key+"() { [native code] }\n";
      }
	  else{
		  ret = props.getProp(key);
		  // Reached only when no own property has this key.
		  if (ret == null) ret = constructor.getProtoElement(key);    
		  // Matches without regard to case, so "Constructor" also returns the constructor object,
		  // but only if neither the own table nor the prototype had the key.
		  if (ret == null &&
		      key.equalsIgnoreCase("constructor")) {
		      ret = new halctype();
		      ret.type = 32;
		    ret.obj = constructor;
		  }
		  // An unknown key comes back as a fresh type-1 value, so callers can test the type
		  // instead of checking for null.
		  if (ret == null) {
		      ret = new halctype();
		      ret.type = 1;
		    }
		}	  
    return ret;
  }


  /**
   * Single-argument entry point, where funcarg is null when the script passed nothing. Every
   * listed name sets ret, so the fallback below runs only for names outside methodarr.
   */
  public halctype invokeM(String fname, halctype funcarg)
      throws halcexcep {
    halctype ret = null;
    // "delete" is not in methodarr, so it is caught before the lookup. The argument's s field
    // names the property to remove.
    if(fname.equals("delete"))return delete(funcarg);
    int methodx=getMethodId(methodarr,fname);
    switch(methodx){
      case 0://"anchor":
               if(funcarg==null)ret = anchor();
               else  ret = anchor(funcarg);
               break;
      case 1://"big":
                ret = big();
                break;
      case 2://"blink":
                ret = blink();
                break;
      case 3://"bold":
                ret = bold();
                break;
      case 4://"charAt":
                // A missing index defaults to 0, so charAt() gives the first character, or "" for
                // empty text.
                if(funcarg==null){
                  funcarg=new halctype();
                  funcarg.d=0;
                }
                ret = charAt(funcarg);
                break;
      case 5://"charCodeAt":
                if(funcarg==null){
                  funcarg=new halctype();
                  funcarg.d=0;
                }
                ret = charCodeAt(funcarg);
                break;
      case 6://"concat":
                // A missing argument becomes an empty string, so concat() returns the text
                // unchanged.
                if(funcarg==null){
                  funcarg=new halctype();
                  funcarg.type=12;
                  funcarg.s="";
                }
                ret = concat(funcarg);
                break;
      case 7://"fixed":
                ret = fixed();
                break;
      case 8://"fontcolor":
                // A missing colour argument is replaced by a fixed default string, which fontcolor
                // quotes into the tag.
                if(funcarg==null){
                  funcarg=new halctype();
                  funcarg.type=12;
                  funcarg.s="#33ff33#";
                }
                ret = fontcolor(funcarg);
                break;
      case 9://"fontsize":
                // A missing size becomes 3. Otherwise the argument is normalised in place before
                // fontsize sees it: type 2 and NaN become 3, arrays are reduced to a number, and a
                // zero value becomes 3 unless the type is 5.
                if(funcarg==null){
                  funcarg=new halctype();
                  funcarg.type=4;
                  funcarg.d=3;
                }
                else{
                	if(funcarg.type==2 || (funcarg.type==7&&Double.isNaN(funcarg.d)))
                		funcarg.d=3;
                    // getRealType returns 16 for both 16 and 48 (48 & 0x1f = 16), so both array
                    // tags take these branches.
                    if(getRealType(funcarg)==16&&(((JArr) funcarg.obj).elements==null))
                    {
                    	funcarg.type=4;
                    	funcarg.d=3;	
                    }	
                    else if(getRealType(funcarg)==16&&(((JArr) funcarg.obj).elements!=null))
                    {          	
                    	JGlb jGlb=new JGlb();
                    	funcarg.type=4;
                    	// An array with elements is reduced to parseFloat of its first element.
                    	// For example, fontsize([7]) sets d to 7 and produces SIZE="7.0".
                    	funcarg.d=jGlb.parseFloat(((JArr) funcarg.obj).elements[0]).d;
                    }
                	else if(funcarg.type==5);
                	else if(funcarg.d==0.0)
						{
                			funcarg.d=3;
                			funcarg.type=4;
                		}	
                }
                ret = fontsize(funcarg);
                break;
      case 10://"fromCharCode":
                // A single argument is wrapped in a one-element array so both overloads share the
                // same conversion.
                if(funcarg==null)ret = fromCharCode();
                else ret = fromCharCode(new halctype[]{funcarg});
                break;
      case 11://"hasOwnProperty":
                if (funcarg != null)
                ret = hasOwnProperty(funcarg);
                else { ret=new halctype(); ret.type=2; ret.d=0;}
                break;
      case 12://"indexOf":
                if(funcarg==null)ret = indexOf();
                else ret = indexOf(funcarg);
                break;
      case 13://"italics":
                ret = italics();
                break;
      case 14://"lastIndexOf":
                if(funcarg==null)ret = lastIndexOf();
                else ret = lastIndexOf(funcarg);
                break;
      case 15://"link":
                if(funcarg==null)ret = link();
                else ret = link(funcarg);
                break;
      case 16://"localeCompare":
                if(funcarg==null)ret = localeCompare();
                else ret = localeCompare(funcarg);
                break;
      case 17://"match":
                if(funcarg==null)ret = match();
                else ret = match(funcarg);
                break;
      case 18://"propertyIsEnumerable":
                  if (funcarg != null)
                ret = propertyIsEnumerable(funcarg);
                  else { ret=new halctype(); ret.type=12; ret.d=0;}
                break;
      case 19://"replace":
                if(funcarg==null)ret = replace();
                else{
                  // With only a pattern, the replacement is the literal text "undefined". For
                  // example, "ab".replace("b") gives "aundefined".
                  halctype repc=new halctype();
                  repc.type=12;
                  repc.s="undefined";
                  ret = replace(funcarg,repc);
                }
                break;
      case 20://"search":
                if(funcarg==null)ret = search();
                else ret = search(funcarg);
                break;
      case 21://"slice":
                if(funcarg==null)ret = slice();
                else ret = slice(funcarg);
                break;
      case 22://"small":
                ret = small();
                break;
      case 23://"split":
                if(funcarg==null)ret = split();
                else ret = split(funcarg);
                break;
      case 24://"strike":
                ret = strike();
                break;
      case 25://"sub":
                ret = sub();
                break;
      case 26://"substr":
                if(funcarg==null)ret = substr();
                else ret = substr(funcarg);
                break;
      case 27://"substring":
                if(funcarg==null)ret = substring();
                else ret = substring(funcarg);
                break;
      case 28://"sup":
                ret = sup();
                break;
      case 29://"toLocaleLowerCase":
                ret = toLocaleLowerCase();
                break;
      case 30://"toLocaleUpperCase":
                ret = toLocaleUpperCase();
                break;
      case 31://"toLowerCase":
                ret = toLowerCase();
                break;
      case 32://"toString":
                ret=new halctype();
                ret.s=this.toString();
                ret.type=12;
                break;
      case 33://"toUpperCase":
                ret = toUpperCase();
                break;
      case 34://"valueOf":
                ret=new halctype();
                ret.s=this.valueOf().toString();
                ret.type=12;
                break;
                                      
     }
     
     // Looks the name up through getProp, which searches own properties and the prototype. Only a
     // type-15 result is called.
     if(ret==null){
          halctype tf = getProp(fname);
	      if(tf.type==15){
		    halctype[] linearg = null;
	        if (funcarg != null) {
		      linearg = new halctype[1];
		      linearg[0] = funcarg;
		     }
             // Carries this object as the receiver for the engine call, tagged with type 12.
             halctype  tc=new halctype();
             tc.obj=this;
             tc.type=12;
             ret=hjsInterpre.callMethod(tf, linearg,tc);
         }
    }   
    // Raised with code 6001 when the name is outside methodarr and its lookup did not give a
    // type-15 value, or when the engine call returned null.
    if(ret==null)throw new halcexcep(6001,
                "seltator.object.JStr","halc.resource.ijsRunErrRes");
    return ret;
    
 }
 
 /**
  * Array entry point: arguments are read by position. indexOf, lastIndexOf, replace, slice, substr
  * and substring read funcarg[0] and funcarg[1], so the array must hold at least two elements for
  * those names.
  */
 public  halctype invokeM(String fname, halctype[] funcarg)
  throws halcexcep{

    halctype ret = null;
    switch(getMethodId(methodarr,fname)){
      case 0://"anchor":
                ret =  anchor(); 
                break;
      case 1://"big":
                ret = big();
                break;
      case 2://"blink":
                ret = blink();
                break;
      case 3://"bold":
                ret = bold();
                break;
      case 4://"charAt":
                // This overload ignores funcarg for charAt and charCodeAt and always uses index 0,
                // as a type-7 value.
                halctype td=new halctype();
                td.d=0;
                td.type=7;
                ret = charAt(td);
                break;
      case 5://"charCodeAt":
                halctype te=new halctype();
                te.d=0;
                te.type=7;
                ret = charCodeAt(te);
                break;
      case 6://"concat":
                // Only the first argument is appended.
                ret = concat(funcarg[0]);
                break;
      case 7://"fixed":
                ret = fixed();
                break;
      case 8://"fontcolor":
                // The colour argument is ignored here and the fixed default is always used.
                halctype th=new halctype();
                th.s="#33ff33#";
                th.type=12;
                ret = fontcolor(th);
                break;
      case 9://"fontsize":
                halctype ti=new halctype();
                // Same normalisation as the single-argument form, except that the type-2 and NaN
                // test is joined to the array tests with else, so a value fixed there is not
                // checked further.
                ti = funcarg[0];
                if(ti==null){
                  ti=new halctype();
                  ti.type=4;
                  ti.d=3;
                }
                else{
                	if(ti.type==2 || (ti.type==7&&Double.isNaN(ti.d)))
                		ti.d=3;
                	else if(getRealType(ti)==16&&(((JArr) ti.obj).elements==null))
                    {
                		ti.type=4;
                		ti.d=3;	
                    }	
                    else if(getRealType(ti)==16&&(((JArr) ti.obj).elements!=null))
                    {     	
                    	JGlb jGlb=new JGlb();
                    	ti.type=4;
                    	ti.d=jGlb.parseFloat(((JArr) ti.obj).elements[0]).d;
                    }
                	else if(ti.type==5);
                	else if(ti.d==0.0)
						{
                			ti.d=3;
                			ti.type=4;
                		}	
                }
                ret = fontsize(ti);
                break;
      case 10://"fromCharCode":
                // Every element of funcarg becomes one character of the result.
                ret = fromCharCode(funcarg);
                break;
      case 11://"hasOwnProperty":
                ret = hasOwnProperty(funcarg[0]);
                break;
      case 12://"indexOf":
                ret = indexOf(funcarg[0],funcarg[1]);
                break;
      case 13://"italics":
                ret = italics();
                break;
      case 14://"lastIndexOf":
                ret = lastIndexOf(funcarg[0],funcarg[1]);
                break;
      case 15://"link":
                // link, localeCompare, match and search ignore funcarg in this overload and give
                // their zero-argument results.
                ret = link();
                break;
      case 16://"localeCompare":
                ret = localeCompare();
                break;
      case 17://"match":
                ret = match();
                break;
      case 18://"propertyIsEnumerable":
                ret = propertyIsEnumerable(funcarg[0]);
                break;
      case 19://"replace":
                ret = replace(funcarg[0],funcarg[1]);
                break;
      case 20://"search":
                ret = search();
                break;
      case 21://"slice":
                ret = slice(funcarg[0],funcarg[1]);
                break;
      case 22://"small":
                ret = small();
                break;
      case 23://"split":
                ret = split(funcarg[0]);
                break;
      case 24://"strike":
                ret = strike();
                break;
      case 25://"sub":
                ret = sub();
                break;
      case 26://"substr":
                ret = substr(funcarg[0],funcarg[1]);
                break;
      case 27://"substring":
                ret = substring(funcarg[0],funcarg[1]);
                break;
      case 28://"sup":
                ret = sup();
                break;
      case 29://"toLocaleLowerCase":
                ret = toLocaleLowerCase();
                break;
      case 30://"toLocaleUpperCase":
                ret = toLocaleUpperCase();
                break;
      case 31://"toLowerCase":
                ret = toLowerCase();
                break;
      case 32://"toString":
                ret=new halctype();
                ret.s=this.toString();
                ret.type=12;
                break;
      case 33://"toUpperCase":
                ret = toUpperCase();
                break;
      case 34://"valueOf":
                ret=new halctype();
                ret.s=this.valueOf().toString();
                ret.type=12;
                break;
  }

     if(ret==null){
       halctype tf = getProp(fname);
       if(tf.type==15){
	      halctype[] linearg = null;
	      // Every element is passed on to the engine in order, and a null array is forwarded as
	      // null.
	      if (funcarg!= null) {
		    linearg = new halctype[funcarg.length];
		    for(int i=0;i<funcarg.length;i++)
		    	linearg[i]=funcarg[i];
		  }
          halctype  tc=new halctype();
          tc.obj=this;
          tc.type=12; 
	      ret = hjsInterpre.callMethod(tf,linearg,tc);
     }
    }
    if(ret==null)throw new halcexcep(6001,
                "seltator.object.JStr","halc.resource.ijsRunErrRes");
    return ret;                   
  }

//Default_property
  public halctype getDeftProp()
      throws halcexcep {
    // The default property always reads as the text "undefined".
    halctype ret = new halctype();
    ret.type=12;
    ret.s="undefined";
    return ret;              
  }

  public void setDeftProp(halctype dp)
      throws halcexcep {

  }

  /**
   * Reports no default property, matching getDeftProp's fixed "undefined".
   */
  public        boolean   hasDefProp(){
        return   false;
  }
//---------Methods---------------
 public halctype charAt(halctype index){
    int p=-1;
    int  ti=(int)ExpNode.toNumber(index).d;
    halctype    ret=new halctype();
    ret.type=12;
    // When Str is null, the result is type 12 with no text set.
    if(Str==null){
      return ret;
    }
    int  tslength=Str.length();
    // Negative or past-the-end indexes give "", for example -1 or 3 on "abc".
    if(ti<0||ti>=tslength){
      ret.s="";
      return  ret;
    }
    else if(ti!=Str.length()){
      ret.s=Str.substring(ti,ti+1);
     }

    return  ret;
  }

  /**
   * A RegExp argument is used as given. Anything else is converted to text and compiled into a new
   * RegExp. No match and null text both give a bare type-13 value.
   */
  public halctype  match(halctype s) throws halcexcep{
    halctype  ret=new   halctype();
    ret.type=13;
    if(Str==null)return  ret;
    halctype  str1=new halctype();
    str1.type=12;    str1.s=Str;
    RegExp p=null;
    if(s.obj!=null   && s.obj instanceof RegExp)
     p=(RegExp)s.obj;
    else{
      halctype para=new halctype();
      para.type=12;
      para.s=ExpNode.toString(s).s;
      p=new RegExp(ctor,para);
    }

    // without g the match and its groups, as exec gives them
    if(p.getProp("global").d==0)
     return p.exec(str1);
    // Global case: test fills p.val with one entry per match, and each entry's val text becomes
    // one array element in match order. For example, "x1y2" with a global digit pattern gives "1"
    // and "2".
    if(!p.test(str1))
     return ret;
     else {
       JArr    ja=new  JArr(ctor._arr);
       int  count=p.val.size();
       ja.elements=new   halctype[count];
       for(int   i=0;i<count;i++){
         ja.elements[i]=new   halctype();
         ja.elements[i].type=12;
         ja.elements[i].s=
             ((vElement)(p.val.elementAt(i))     ).val;
       } 
       ja.size=   count;
       ret.type=48;
       ret.obj=ja;
       return ret;
     }
  }

  /**
   * With no pattern, the answer is type 13 carrying the text "null".
   */
  public halctype  match(){
    halctype ret=new   halctype();
    ret.type=13;
    ret.s="null";
    return ret;
  }

  /**
   * Both bounds are truncated to ints and swapped so the smaller comes first. For example,
   * "hello".substring(4,1) becomes (1,4) and gives "ell".
   */
  public halctype substring(halctype s, halctype e){

    int num1=(int)ExpNode.toNumber(s).d;
    int num2=(int)ExpNode.toNumber(e).d;
    halctype    ret=new halctype();
    ret.type=12;
    int  tmsize=Str.length();
    int  bc;
    if(num1>num2){
       bc=num1;
       num1=num2;
       num2=bc;
    }
    if(num1<0)num1=0;
    // After the swap a negative end means both bounds were negative, so both end up 0 and the
    // result is "".
    if(num2<0)num2=num1;
    if(num1>tmsize){
      ret.s="";
      return    ret;
    }else if(num2-1>=tmsize-1){
      num2=tmsize;
    }
    String  lrets=Str.substring(num1,num2);
    ret.s=lrets;
    return    ret;
  }

 /**
  * With no bounds, the whole text is returned.
  */
 public halctype substring(){
    halctype    ret=new halctype();
    ret.type=12;
    ret.s=Str;

    return    ret;
  }

  public halctype substring(halctype s){

    // The start is clamped into 0..length. For example, "abc".substring(-2) gives "abc" and
    // "abc".substring(9) gives "".
    int num1=(int)ExpNode.toNumber(s).d;

    if(num1<0)num1=0;
    if(num1>Str.length())num1=Str.length();
    halctype    ret=new halctype();
    ret.type=12;
    ret.s=Str.substring(num1);
    return      ret;
  }


  /**
   * Converts the single argument to text and puts Str in front of it. For example, "ab".concat(3)
   * gives "ab3".
   */
  public halctype  concat(halctype pp){
    halctype ret=ExpNode.toString(pp);
    ret.s=Str+ret.s;
    return ret;
  }

  public  halctype lastIndexOf(halctype t,halctype   s){

      halctype ret=new halctype();
      ret.type=7;
      String  sr=null;
      // The searched text is the argument's string form, and the start position is truncated to an
      // int.
      sr=ExpNode.toString(t).s;
      int     ti=(int)ExpNode.toNumber(s).d;
      // Empty or null text always gives -1, even when searching for "".
      if(Str==null||Str.equals("")){
         ret.d=-1;
         return    ret;
      }
      int  tslength=Str.length();
      // A start past the end is clamped to the length, and a negative start gives -1. For example,
      // "abcabc".lastIndexOf("b",3) gives 1.
      if(ti>tslength)ti=tslength;
      if(ti<0){
         ret.d=-1;
         return ret;
      }
          ret.d=Str.lastIndexOf(sr,ti);
      return ret;
  }
  
  public  halctype lastIndexOf(halctype t){

      halctype ret=new halctype();
      ret.type=7;
      String  sr=null;
      sr=ExpNode.toString(t).s;
      // Searches backwards from the end of the text, so "abcabc".lastIndexOf("b") gives 4.
      if(Str==null||Str.compareTo("")==0||Str.equals("")){
         ret.d=-1;
         return    ret;
      }

      ret.d=Str.lastIndexOf(sr,Str.length());
      return ret;
  }

  public  halctype indexOf(halctype t,halctype   s){

      halctype ret=new halctype();
      ret.type=7;
      String  sr=null;
      sr=ExpNode.toString(t).s;
      int     ti=(int)ExpNode.toNumber(s).d;
      // Empty or null text gives -1 regardless of the search text.
      if(Str==null||Str.compareTo("")==0||Str.equals("")){
         ret.d=-1;
         return    ret;
      }
      // A negative start is treated as 0. A start past the length gives -1, while a start exactly
      // at the length still searches and finds only "".
      if(ti<0)ti=0;
      if(ti>Str.length()){
         ret.d=-1;
         return ret;
      }

      ret.d=Str.indexOf(sr,ti);
      return ret;
  }

  public  halctype indexOf(halctype t){

      halctype ret=new halctype();
      ret.type=7;
      String  sr=null;
      sr=ExpNode.toString(t).s;
      // Same empty-text rule as the two-argument form, with the search starting at 0.
      if(Str==null||Str.compareTo("")==0||Str.equals("")){
         ret.d=-1;
         return    ret;
      }

      ret.d=Str.indexOf(sr,0);
      return ret;
  }

  /**
   * Called with no search text, the result is always -1.
   */
  public  halctype indexOf(){
      halctype ret=new halctype();
      ret.type=7;
      ret.d=-1;
      return ret;
  }

  /**
   * Called with no search text, the result is always -1.
   */
  public   halctype lastIndexOf(){
           halctype    ret=new halctype();
           ret.type=7;
           ret.d=-1;
           return ret;
  }
  /**
   * Uses the same per-character helper as toLowerCase, so no locale rules are applied and both
   * methods give identical results.
   */
  public   halctype toLocaleLowerCase(){
           halctype ret=new halctype();
           ret.type=12;
           ret.s=new String(ConverToLowerCase(this.Str));
           return ret;
  }
  /**
   * Uses the same per-character helper as toUpperCase, so both methods give identical results.
   */
  public   halctype toLocaleUpperCase(){
           halctype ret=new halctype();
           ret.type=12;
           ret.s=new String(ConverToUpperCase(this.Str));
           return ret;
  }
  public   halctype toLowerCase(){
           halctype ret=new halctype();
           ret.type=12;
           ret.s=new String(ConverToLowerCase(this.Str));
           return ret;
  }
  public   halctype toUpperCase(){
           halctype ret=new halctype();
           ret.type=12;
           ret.s=new String(ConverToUpperCase(this.Str));
           return ret;
  }

  /**
   * Takes a start and a length. A negative start is clamped to 0, and a start at or past the end
   * gives "".
   */
  public   halctype substr(halctype  t,halctype  s){
    halctype    ret=new halctype();
    ret.type=12; 

    int st = (int)ExpNode.toNumber(t).d;
    int en = (int)ExpNode.toNumber(s).d;
    int slen = this.Str.length();
    if(st<0)st=0;
    if(st+1>slen){
      ret.s="";
      return  ret;
    }
    // A positive length is cut off at the end of the text. For example, "abcdef".substr(2,3) gives
    // "cde", and substr(2,9) gives "cdef".
    if(en>0){
      if(en>=slen-st){
        ret.s=Str.substring(st);
        return ret;
      }
      ret.s=Str.substring(st,st+en);
      return ret;
    }
    // A length of zero or less gives "".
    ret.s="";
    return ret;
  }

  /**
   * A negative start returns the whole text rather than counting from the end. A start at or past
   * the end gives "".
   */
  public   halctype substr(halctype  t){
    halctype   ret=new halctype();
    ret.type=12;

    int st = (int)ExpNode.toNumber(t).d;
    int slen = Str.length();
    if(st<0||st+1>slen){
        if(st<0){
          ret.s=Str.substring(0);
          return  ret;
        }
        ret.s="";
        return ret;
    }
    ret.s=Str.substring(st);
    return ret;
  }

  /**
   * With no arguments, the whole text is returned.
   */
  public   halctype substr(){
    halctype   ret=new halctype();
    ret.type=12;
    ret.s=Str;
    return ret;
  }

  /**
   * Character.hashCode equals the char's value, so 'A' gives 65. Indexes outside the text give
   * NaN.
   */
  public   halctype charCodeAt(halctype   index){
    halctype te=new halctype();
    te.type=7;

    int  ti= (int)ExpNode.toNumber(index).d;
    if(ti<Str.length()&&ti>=0){
      char  ct=(char)Str.charAt(ti);

      te.d=(new Character(ct)).hashCode();
    }
    else te.d=Double.NaN;

    return te;
  }
  /**
   * Each argument is converted to a number, truncated through long and int, and cast to char,
   * which keeps the low 16 bits. For example, 65 gives "A", and so does 65601 (65601 − 65536 =
   * 65).
   */
  public   halctype fromCharCode(halctype[] tg){
    halctype ret=new halctype();
    ret.type=12;
    ret.s="";
    int     length=tg.length;
    char[]    b=new char[length];
    // No arguments give "".
    if(length==0) return ret;
    for(int i=0;i<length;i++){
       halctype in=null;
       in=ExpNode.toNumber(tg[i]);
       b[i]=(char)(int)(long)in.d;
    }
    
    ret.s=new String(b);
    return ret;
  }
  
  public  halctype fromCharCode(){
    halctype ret=new halctype();
    ret.type=12;
    ret.s="";
    return ret;
  }
  
  /**
   * Replaces every non-overlapping occurrence of str1, scanning left to right without rescanning
   * inserted text. For example, ("$1-$1", "$1", "x") gives "x-x".
   */
  private String replaceStr(String str, String str1, String str2){
    int   targetLen = str.length();
    int   str1Len = str1.length();
    int   index = str.indexOf(str1);
    String  restStr = str;
    String  newStr = "";

    while( index != -1){
      newStr += restStr.substring(0, index);
      newStr += str2;
      restStr = restStr.substring(index + str1Len);
      index = restStr.indexOf(str1);
    }

    newStr += restStr;
    return newStr;
 }

  /**
   * The replacement is first converted to text in t1. A RegExp pattern replaces every match it
   * reports, with $n group substitution; any other pattern replaces only its first literal
   * occurrence.
   */
  public   halctype replace(halctype s,halctype t) throws halcexcep{
    String t1=ExpNode.toString(t).s ;
    halctype ret=new halctype();
    ret.type=12;
    int ti=0;
    halctype    lo=null;
    String ts1=null;
    String ts2=null;
    String ts=null;
    // getRealType 32 marks a RegExp in s.obj. Any other type is treated as plain text.
    if(getRealType(s)==32){
      //a regexp obj
       RegExp t3=(RegExp)s.obj;
       halctype  tj=new  halctype();
       tj.type=12;    tj.s=Str;
       // test fills t3.val with one span per match and t3.mat.rep with one group vector per match.
       // Both are read by index c below.
       boolean    b=t3.test(tj);
       if(b){
         int len=t3.val.size();
         Vector     vec=t3.mat.rep;
         Vector     tjp=null;
         int        lebeg=-1;
         int        lend=-1;
         int        ind=-1;
         int        loldend=-1;
         int        loldbeg=-1;
         String     rep=t1;
         String     ansrep=null;
         int        si=-1;
         for(int c=0;c<len;c++){
           rep=t1;
           si=-1;
           // Each span's firstid and lastid are used as substring bounds into Str, so they must
           // lie within 0..length.
           lebeg=((vElement)(t3.val.elementAt(c))).firstid;
           lend=((vElement)(t3.val.elementAt(c))).lastid;
           // When no groups were recorded, every match is replaced by t1 as given.
           if(vec.isEmpty());
           else{
           tjp=(Vector)vec.elementAt(c);
           // The number of captured groups decides how many of $1 to $9 are filled in. With more
           // than nine groups, only the first nine are used.
           switch(tjp.size()){
             case 1: rep=this.replaceStr(t1,"$1",(String)tjp.elementAt(0));break;
             case 2: rep=this.replaceStr(t1,"$1",(String)tjp.elementAt(0));
                     rep=this.replaceStr(rep,"$2",(String)tjp.elementAt(1));break;
             case 3: rep=this.replaceStr(t1,"$1",(String)tjp.elementAt(0));
                     rep=this.replaceStr(rep,"$2",(String)tjp.elementAt(1));
                     rep=this.replaceStr(rep,"$3",(String)tjp.elementAt(2));break;
             case 4: rep=this.replaceStr(t1,"$1",(String)tjp.elementAt(0));
                     rep=this.replaceStr(rep,"$2",(String)tjp.elementAt(1));
                     rep=this.replaceStr(rep,"$3",(String)tjp.elementAt(2));
                     rep=this.replaceStr(rep,"$4",(String)tjp.elementAt(3));break;
             case 5: rep=this.replaceStr(t1,"$1",(String)tjp.elementAt(0));
                     rep=this.replaceStr(rep,"$2",(String)tjp.elementAt(1));
                     rep=this.replaceStr(rep,"$3",(String)tjp.elementAt(2));
                     rep=this.replaceStr(rep,"$4",(String)tjp.elementAt(3));
                     rep=this.replaceStr(rep,"$5",(String)tjp.elementAt(4));break;
             case 6: rep=this.replaceStr(t1,"$1",(String)tjp.elementAt(0));
                     rep=this.replaceStr(rep,"$2",(String)tjp.elementAt(1));
                     rep=this.replaceStr(rep,"$3",(String)tjp.elementAt(2));
                     rep=this.replaceStr(rep,"$4",(String)tjp.elementAt(3));
                     rep=this.replaceStr(rep,"$5",(String)tjp.elementAt(4));
                     rep=this.replaceStr(rep,"$6",(String)tjp.elementAt(5));break;
             case 7: rep=this.replaceStr(t1,"$1",(String)tjp.elementAt(0));
                     rep=this.replaceStr(rep,"$2",(String)tjp.elementAt(1));
                     rep=this.replaceStr(rep,"$3",(String)tjp.elementAt(2));
                     rep=this.replaceStr(rep,"$4",(String)tjp.elementAt(3));
                     rep=this.replaceStr(rep,"$5",(String)tjp.elementAt(4));
                     rep=this.replaceStr(rep,"$6",(String)tjp.elementAt(5));
                     rep=this.replaceStr(rep,"$7",(String)tjp.elementAt(6));break;
             case 8: rep=this.replaceStr(t1,"$1",(String)tjp.elementAt(0));
                     rep=this.replaceStr(rep,"$2",(String)tjp.elementAt(1));
                     rep=this.replaceStr(rep,"$3",(String)tjp.elementAt(2));
                     rep=this.replaceStr(rep,"$4",(String)tjp.elementAt(3));
                     rep=this.replaceStr(rep,"$5",(String)tjp.elementAt(4));
                     rep=this.replaceStr(rep,"$6",(String)tjp.elementAt(5));
                     rep=this.replaceStr(rep,"$7",(String)tjp.elementAt(6));
                     rep=this.replaceStr(rep,"$8",(String)tjp.elementAt(7));break;
             case 9: rep=this.replaceStr(t1,"$1",(String)tjp.elementAt(0));
                     rep=this.replaceStr(rep,"$2",(String)tjp.elementAt(1));
                     rep=this.replaceStr(rep,"$3",(String)tjp.elementAt(2));
                     rep=this.replaceStr(rep,"$4",(String)tjp.elementAt(3));
                     rep=this.replaceStr(rep,"$5",(String)tjp.elementAt(4));
                     rep=this.replaceStr(rep,"$6",(String)tjp.elementAt(5));
                     rep=this.replaceStr(rep,"$7",(String)tjp.elementAt(6));
                     rep=this.replaceStr(rep,"$8",(String)tjp.elementAt(7));
                     rep=this.replaceStr(rep,"$9",(String)tjp.elementAt(8));break;
             default:rep=this.replaceStr(t1,"$1",(String)tjp.elementAt(0));
                     rep=this.replaceStr(rep,"$2",(String)tjp.elementAt(1));
                     rep=this.replaceStr(rep,"$3",(String)tjp.elementAt(2));
                     rep=this.replaceStr(rep,"$4",(String)tjp.elementAt(3));
                     rep=this.replaceStr(rep,"$5",(String)tjp.elementAt(4));
                     rep=this.replaceStr(rep,"$6",(String)tjp.elementAt(5));
                     rep=this.replaceStr(rep,"$7",(String)tjp.elementAt(6));
                     rep=this.replaceStr(rep,"$8",(String)tjp.elementAt(7));
                     rep=this.replaceStr(rep,"$9",(String)tjp.elementAt(8));
           }

           }
           // The first match contributes the text before it plus its replacement. Each later match
           // contributes the gap since the previous match's end plus its replacement.
           if(c==0){
             ansrep=Str.substring(0,lebeg)+rep;
             ts1=ts;
           }
           else{
           ts1=Str.substring(loldend,lebeg);
           ts2=rep;
           ansrep+=(ts1+ts2);
           }
           loldbeg=lebeg;
           loldend=lend;
           ts=null;
         }
         // The text after the last match's end closes the result. For example, "a1b2" with a
         // global digit pattern and "#" gives "a#b#".
         ts=Str.substring(loldend);
         ansrep+=ts;
         ret.s=ansrep;
       }
       else ret.s=Str;
    }
    else{
    //s-string
       String    pat=ExpNode.toString(s).s;
       // Plain-text patterns are matched literally, only the first occurrence is replaced, and $
       // in the replacement is not treated specially. For example, "aXbX" with "X" → "-" gives
       // "a-bX".
       int index= Str.indexOf(pat);
       if(index==-1){
         ret.s=Str;
         return  ret;
       }
       String   newStr = "";
       newStr += Str.substring(0, index);
       newStr += t1;
       newStr += Str.substring(index + pat.length());
         ret.s=newStr;
    }
    return   ret;
  }

  /**
   * With no arguments, the text is returned unchanged.
   */
  public   halctype replace(){
    halctype   ret=new  halctype();
    ret.type=12;
    ret.s=Str;
    return ret;
  }
  

  
  /**
   * Compiles a non-RegExp argument from its text, as match does. Null text gives -1.
   */
  public   halctype search(halctype s)    throws  halcexcep{
    halctype   ret=new halctype();
    ret.type=4;
    if(Str==null){
      ret.d=-1;
      return ret;
    }
    halctype  str1=new halctype();
    str1.type=12;    str1.s=Str;
    RegExp p=null;
    if(s.obj!=null   && s.obj instanceof RegExp)
     p=(RegExp)s.obj;
    else{
      halctype para=new halctype();
      para.type=12;
      para.s=ExpNode.toString(s).s;
      p=new RegExp(ctor,para);
    }
    
    // On a match, the result is the start index of the first reported span. Otherwise it is -1.
    if(!p.test(str1))
      ret.d=-1;
    else{
      ret.d=((vElement)(p.val.elementAt(0))).firstid;
    }
    return   ret;
  }

  /**
   * With no pattern, the answer is a bare type-13 value.
   */
  public  halctype search(){
    halctype   ret=new halctype();
    ret.type=13;
    return ret;
  }

  /**
   * Negative bounds count back from the end. For example, "hello".slice(1,-1) turns the end into 4
   * and gives "ell".
   */
  public  halctype slice(halctype  s,halctype  e){
    halctype   ret=new halctype();
    ret.type=12;
    int n1 = (int)ExpNode.toNumber(s).d;
    int n2 = (int)ExpNode.toNumber(e).d;
    int len = Str.length();   
    if(n1<0){
      n1+=len;
      if(n1<0)
        n1=0;
    }
    if(n2<0){
      n2+=len;
      if(n2<0)
        n1=0;
    }
    else
    if(n2>len)
      n2=len;

    // An end of 0, a start at or past the length, or a start not before the end all give "".
    if(n2==0||n1>=len){
      ret.s="";
      return   ret;
    }
    if(n1>=n2||n1>=len){
      ret.s="";
      return   ret;
    }
 
    ret.s=Str.substring(n1,n2);
    return   ret;
  }

  /**
   * A negative start counts back from the end and is clamped at 0. For example, "hello".slice(-2)
   * gives "lo", and a start past the length gives "".
   */
  public  halctype slice(halctype s){
    halctype  ret=new halctype();
    ret.type=12;

    int n1 = (int)ExpNode.toNumber(s).d;
    int len = Str.length();

    if(n1<0){
      n1+=len;
      if(n1<0)
        n1=0;
    }

    if(n1<=len){
      ret.s=Str.substring(n1,len);
      return   ret;
    }
    ret.s="";
    return    ret;
  } 

  /**
   * With no arguments, the whole text is returned.
   */
  public  halctype slice(){
    halctype  ret=new halctype();
    ret.s=Str;
    ret.type=12;
    return ret; 
  }

  /**
   * Splits on the argument's text literally. A separator of two or more characters that starts and
   * ends with '/' has those slashes removed first, so "/,/" splits on ",".
   */
  public  halctype split(halctype s){
    JArr   ja=new JArr(ctor._arr);
    halctype    ret=new halctype();
    ret.type=44;
    String rest=null;
    String ss=ExpNode.toString(s).s;
    int len=ss.length()-1;
    if(len!=-1&&len!=0&&ss.charAt(0)=='/'&&
       ss.charAt(len)=='/')
      ss=ss.substring(1,len);

    // Empty text returns at once, with type 44 and text "", rather than an array value.
    if(Str.equals("")){
      ret.s=Str;
      return ret;
    }

    len=Str.length();

    // An empty separator gives one element per character. For example, "abc" gives "a", "b" and
    // "c".
    if(ss.equals("")){
        ja.elements=new    halctype[len];
        ja.size=len;
        for(int cci=0;cci<len;cci++){
          ja.elements[cci]=new halctype();
          ja.elements[cci].type=12;
          ja.elements[cci].s=Str.substring(cci,cci+1);
        }//end for
        ret.type=48;
        ret.obj=ja;
        return ret;
    }
    rest=this.Str;
    Vector    vc=new Vector();
   
    int index=rest.indexOf(ss);
 
    int llen=ss.length();
    // Literal splitting keeps empty pieces, including a trailing one. For example, "a,b," split on
    // "," gives "a", "b" and "".
    while(index!=-1){
      vc.addElement(rest.substring(0,index));
      rest=rest.substring(index+llen);
      index=rest.indexOf(ss);
    }//end while
    vc.addElement(rest);
    len=vc.size();
    ja.size=len;
    ja.elements=new   halctype[len];
    for(int ccn=0;ccn<len;ccn++){
      ja.elements[ccn]=new   halctype();
      ja.elements[ccn].type=12;
      ja.elements[ccn].s=(String)vc.elementAt(ccn);
    }
    ret.type=48;
    ret.obj=ja;
    return ret;   
  }

  /**
   * With no separator, the result is a one-element array holding the whole text.
   */
  public   halctype split(){
    halctype   ret=new halctype();
    JArr    ja=new   JArr(ctor._arr);
    ja.elements=new   halctype[1];
    ja.elements[0]=new   halctype();
    ja.elements[0].type=12;
    ja.elements[0].s=Str;
    ja.size=1;
    ret.type=48;
    ret.obj=ja;
    return ret;
  }

  /**
   * The name is converted to text and placed in double quotes as given. For example,
   * "x".anchor("n") gives <A NAME="n">x</A>.
   */
  public   halctype anchor(halctype n1){
    halctype ret=new   halctype();
    ret.type=12;

    String s1=ExpNode.toString(n1).s;
    StringBuffer   sb=new StringBuffer("<A NAME=");
    sb.append("\"").append(s1).append("\">").
            append(Str).append("</A>");
    ret.s=sb.toString();
    return ret;
  }

  /**
   * With no name, the tag gets an empty quoted name.
   */
  public   halctype anchor(){
    halctype ret=new   halctype();
    ret.type=12;

 
    StringBuffer   sb=new StringBuffer("<A NAME=");
    sb.append("\"").append("").append("\">").
            append(Str).append("</A>");
    ret.s=sb.toString();
    return ret;
  }

  /**
   * Like the other tag methods below, this wraps the text between a fixed opening and closing tag
   * and leaves Str unchanged.
   */
  public  halctype big(){
    halctype ret=new   halctype();
    ret.type=12;

    StringBuffer   sb=new StringBuffer("<BIG>");
    sb.append(Str).append("</BIG>");
    ret.s=sb.toString();
    return ret;
  }

  public  halctype blink(){
    halctype ret=new halctype();
    ret.type=12;

    StringBuffer   sb=new StringBuffer("<BLINK>");
    sb.append(Str).append("</BLINK>");
    ret.s=sb.toString();
    return ret;
  }

  public halctype bold(){
    halctype ret=new halctype();
    ret.type=12;
 
    StringBuffer   sb=new StringBuffer("<B>");
    sb.append(Str).append("</B>");
    ret.s=sb.toString();
    return ret;
  }

  public  halctype fixed(){
    halctype ret=new halctype();
    ret.type=12;
    ret.s=(new StringBuffer("<TT>")).append(Str).append("</TT>").toString();
    return ret;
  }

  /**
   * The colour argument is converted to text and quoted into the tag.
   */
  public halctype fontcolor(halctype n1){
    halctype ret=new halctype();
    ret.type=12;

    String s1=ExpNode.toString(n1).s;
    StringBuffer   sb=new StringBuffer("<FONT COLOR=");
    sb.append("\"").append(s1).append("\">").
            append(Str).append("</FONT>");
    ret.s=sb.toString();
    return ret;
  }

  /**
   * The size is converted to a number and appended as a double. For example, the default 3 from
   * invokeM becomes SIZE="3.0".
   */
  public halctype fontsize(halctype  n1){
    halctype ret=new halctype();
    ret.type=12;

    double s1=ExpNode.toNumber(n1).d;

    // A type-13 argument becomes size 3. A NaN size is written as the int 3, without ".0".
    if(n1.type==13)s1=3;
    StringBuffer   sb=new StringBuffer("<FONT SIZE=");
    if(Double.isNaN(s1))
    sb.append("\"").append(3).append("\">").
            append(Str).append("</FONT>");
    else
    sb.append("\"").append(s1).append("\">").
            append(Str).append("</FONT>");
    ret.s=sb.toString();
    return ret;
  }
  
  public  halctype italics(){
    halctype ret=new halctype();
    ret.type=12;
    StringBuffer   sb=new StringBuffer("<I>");
    sb.append(Str).append("</I>");
    ret.s=sb.toString();
    return ret;
  }

  /**
   * The address is converted to text and quoted as given.
   */
  public   halctype link(halctype n1){
    halctype ret=new  halctype();
    ret.type=12;

    String s1=ExpNode.toString(n1).s;
    StringBuffer   sb=new StringBuffer("<A HREF=");
    sb.append("\"").append(s1).append("\">").
            append(Str).append("</A>");
    ret.s=sb.toString();
    return ret;
  }

  /**
   * With no address, the tag gets an empty quoted address.
   */
  public  halctype link() {
    halctype ret=new  halctype();
    ret.type=12;
 
    StringBuffer   sb=new StringBuffer("<A HREF=");
    sb.append("\"").append("").append("\">").
            append(Str).append("</A>");
    ret.s=sb.toString();
    return ret;
  }

  /**
   * With nothing to compare, the answer is always -1.
   */
  public   halctype localeCompare(){
    halctype ret=new halctype();
    ret.type=4;
    ret.d=-1;
    return ret;
  }
  
  /**
   * Uses String.compareTo, which orders by UTF-16 code units without locale rules, and collapses
   * the result to -1, 0 or 1. For example, "a" against "B" gives 1, since 97 > 66.
   */
  public   halctype localeCompare(halctype n1){
    halctype ret=new halctype();
    ret.type=4;

    String s=ExpNode.toString(n1).s;
     if(Str.compareTo(s)>0)
       ret.d=1;
       else if(Str.compareTo(s)<0)
         ret.d=-1;
         else
           ret.d=0;
    return ret;
  }

  public halctype sup(){
    halctype ret=new halctype();
    ret.type=12;

    StringBuffer   sb=new StringBuffer("<SUP>");
    sb.append(Str).append("</SUP>");
    ret.s=sb.toString();
    return ret;
  }

  public halctype small(){
    halctype ret=new halctype();
    ret.type=12;
    ret.s=(new StringBuffer("<SMALL>")).append(Str).append("</SMALL>").toString();
    return ret; 
  }
  
  public   halctype strike(){
  
    halctype ret=new halctype();
    ret.type=12;

    StringBuffer   sb=new StringBuffer("<STRIKE>");
    sb.append(Str).append("</STRIKE>");
    ret.s=sb.toString();
    return ret; 
  }

  public    halctype sub(){
    halctype ret=new halctype();
    ret.type=12;
    ret.s=(new StringBuffer("<SUB>")).append(Str).append("</SUB>").toString();
    return ret;
  }
  
  /**
   * Removes the own property named by tp.s. The result is type 2, with d 1 when the table reported
   * a removal and 0 otherwise.
   */
  public  halctype delete(halctype   tp){
    String str=tp.s;
    halctype  p=new halctype();
    p.type=2;
    p.d=(props.delete(str))?1:0;
    return  p;
  }

  /**
   * Scans from the end for the last character that changes when lowered. If none does, the same
   * String is returned without copying.
   */
  private    String ConverToLowerCase(String    sr){
    int length=sr.length();
    char  cj;
    int  stid=-1;
    for(int ti=length-1;ti>=0;ti--){
       if(Character.toLowerCase(sr.charAt(ti))!=
          sr.charAt(ti)){stid=ti;break;}
    }
    if(stid==-1)return sr;
    char[]   cc= new char[length];
    sr.getChars(0,length,cc,0);

    // Characters after stid already lower to themselves, so only indexes stid down to 0 need
    // converting.
    for(int ti=stid;ti>=0;ti--){
       if(Character.toLowerCase(cj=cc[ti])!= cj){
          cc[ti]=Character.toLowerCase(cj);
       }
    }
    return  new String(cc);
  }

  /**
   * Same scan as the lower-case helper. If no character changes, the input String is returned as
   * is.
   */
  private    String ConverToUpperCase(String    sr){
    int length=sr.length();
    char  cj;
    int  stid=-1;
    for(int ti=length-1;ti>=0;ti--){
       if(Character.toUpperCase(sr.charAt(ti))!=
          sr.charAt(ti)){stid=ti;break;}
    }
    if(stid==-1)return sr;
    char[]   cc= new char[length];
    sr.getChars(0,length,cc,0);

    for(int ti=length-1;ti>=0;ti--){
       if(Character.toUpperCase(cj=cc[ti])!= cj){
          cc[ti]=Character.toUpperCase(cj);
       }
    }
    return  new String(cc);
  }

  /**
   * Constructor property names come first, followed by own property names in table order.
   */
  public String[] getPropNames(){
     HalcVector pq=props.getProps();
     String[]   prpp=constructor.getPropNames();
     int prpnum=prpp.length;
     int pnum=pq.size();
     sprops=new String[prpnum+pnum];
     System.arraycopy(prpp,0,sprops,0,prpnum);
     for(int i=0;i<pnum;i++)
       sprops[i+prpnum]=pq.elementAt(i).toString();

     return sprops;
  }
  
  /**
   * Tags above 32 keep only their low five bits (48 gives 16, 44 gives 12), 18 to 31 collapse to
   * 15, and all others, including 16, 17 and 32, are returned unchanged.
   */
  public static byte getRealType(halctype   vl){
    byte   lm=vl.type;
    if(lm>32)return (byte)(lm&0x1f);
    else if(lm==16)return (byte)lm;
    else if(lm>17&&lm<32)return (byte) 15;
    else return  (byte)lm;
  }

  /**
   * Prototype property names are added last-to-first, then own names from the table.
   */
  public halcenum newEnum() throws  halcexcep{
    halcenum henum=new  halcenum();
    HalcVector tl=constructor.getPrototype().
            getPropQuery().getProps();
    int length=tl.size();
    halctype    lh=null;
    for(int i=length-1;i>=0;i--){
       lh=new halctype();
       lh.type=12;
       lh.s=(String)tl.elementAt(i);
       henum.add(lh);
    }
    tl=props.getProps();
    length=tl.size();
    // Starts at 2, so the first two own entries are left out. The constructor always adds exactly
    // two, toString and valueOf, before any others.
    for(int ci=2;ci<length;ci++){
      lh=new halctype();
      lh.type=12;
      lh.s=(String)tl.elementAt(ci);
      henum.add(lh);
    }
    return   henum;
  }


  public   void   setItem(halctype n1,halctype v1)
          throws halcexcep{
  }

  public   halctype getItem(halctype n1)
    throws halcexcep{
    return null;
  }


  /**
   * Returns the shared static array itself. Changing it through this reference changes dispatch
   * and getProp for every instance.
   */
  public  String[]    getMethodNames(){
    return   methodarr;
  }
 
}
