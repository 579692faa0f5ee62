/*
 * Wraps a servlet Cookie as a scriptable object whose value can hold several key=value pairs
 * joined by '&'. The static flag jaspServlet.ourServletIF picks one of two stores for those pairs:
 * subkey when it is true and hash when it is false. Every read and write method checks the flag
 * and touches only the matching store. In hash mode the constructors parse the value into pairs
 * and each setItem rebuilds the value string from the pairs; in subkey mode setItem clears the
 * value, and getDeftProp or KeyAndValueGroup rebuild it on demand. Names and values pass through
 * encode before reaching the base Cookie and through decodeUnit on the way out, while the script
 * host reaches the object through getProp, setProp, invokeM and the item methods.
 */
package object.buildin;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import brisavik.func.Hvsdatetime;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;

import bellelor.jaspservlet.jaspServlet;

import script.dT.basicData;

import util.cookie.CookieShare;
import util.enum_.halcenum;
import util.hcstr.hcstring;

public class cookie extends Cookie implements halcwrap,basicData, 
							  halccollection,CookieShare
{

	/**
	 * Holds the pairs when ourServletIF is true; it stays empty in the other mode.
	 */
	private collection subkey = new collection();
	/**
	 * Holds the pairs when ourServletIF is false; the constructors' parse and the setItem methods
	 * fill it.
	 */
	private OtherServletCollection hash = new OtherServletCollection(5);
	/**
	 * The value as scripts see it, not encoded, while the base Cookie keeps the encoded form. In
	 * hash mode the setItem methods keep it equal to the joined pairs.
	 */
	private String value;
  public cookie(String Name, String Value)  {
		// Name and value are encoded first, so the name "a.b" is held as "a%2Eb" by the base
		// Cookie and getName decodes it back.
		super(encode(Name),encode(Value));
		this.value=Value;
		// Only hash mode parses the value; in subkey mode the pairs arrive later through setItem
		// or setDefault.
		if (!jaspServlet.ourServletIF)
	    	if (this.value.indexOf("=")!=-1)
	    	{
	    		// Splits on '&' and keeps each token whose '=' comes after the first character.
	    		// For example, "a=1&b=2&=3&c" stores a→1 and b→2 and skips "=3" and "c". A token
	    		// that throws is dropped silently and the loop goes on.
	    		StringTokenizer st=new StringTokenizer(this.value, "&");
	    		while (st.hasMoreTokens()) {
	    			try {
	    				String key="",itemValue="";
	    				String token=st.nextToken();
	    				int p=token.indexOf("=");
	    				if (p>0)
	    				{
	    					key=token.substring(0, p);
	    					itemValue=token.substring(p+1);
	    					hash.setItem(key, itemValue);
	    				}
	    			} catch(Exception ee){
	    			}
	    		}
	    	}
  	}
  /**
   * @param Name String
   * @param Value String
   * @param i boolean
   */
  public cookie(String Name, String Value, boolean i)  {
		// Unlike the first constructor, this one hands name and value to the base Cookie as given,
		// so they are expected to be encoded already. The kept value and the parsed pairs come
		// from the decoded text.
		super(Name,Value);
		value=decodeUnit(Value);
		if (!jaspServlet.ourServletIF)
	    	if (value.indexOf("=")!=-1)
	    	{
	    		StringTokenizer st=new StringTokenizer(value, "&");
	    		while (st.hasMoreTokens()) {
	    			try {
	    				String key="",itemValue="";
	    				String token=st.nextToken();
	    				int p=token.indexOf("=");
	    				if (p>0)
	    				{
	    					key=token.substring(0, p);
	    					itemValue=token.substring(p+1);
	    					hash.setItem(key, itemValue);
	    				}
	    			} catch(Exception ee){
	    			}
	    		}
	    	}
  	}

   
    /**
     * Passes the position to the active store unchanged and decodes the stored key before
     * returning it.
     */
    public String getItemKey(int i) {
        if (jaspServlet.ourServletIF)
    	    return decodeUnit((String)subkey.getItemkey(i));
        return decodeUnit((String)hash.getItemkey(i));
    }
    public int getItemCount() {
        if (jaspServlet.ourServletIF)
    	    return subkey.getCount0();
        return hash.getCount0();
    }
    /**
     * Replaces the whole value and drops every pair by putting a new empty store in the active
     * mode, so HasKeys is false until items are set again.
     */
    public void setValue(String Value) {
        this.value=Value;
        super.setValue(encode(Value));
        if (jaspServlet.ourServletIF)
        	subkey=new collection();
        else
        	hash=new OtherServletCollection(5);
    }
    /**
     * @return String
     */
    public String getValue() {
        return this.value;
    }
    /**
     * @return String
     */
    public String getName() {
        // Reverses the encoding that the first constructor applied to the name.
        return decodeUnit(super.getName());
    }
    /**
     * @param key_Index int
     * @param Value java.lang.String
     * @exception halcexcep
     */
    public void setItem(int key_Index, String Value) throws halcexcep {
        if (!jaspServlet.ourServletIF)
        {
        	// After storing the encoded value at that position, rebuilds the value from all pairs
        	// in key enumeration order. With a→1 and b→2 this gives "a=1&b=2", with the trailing
        	// '&' cut off.
        	hash.setItem(key_Index, encode(Value));
            Enumeration e=hash.AllKeys();
            String value="";
            while (e.hasMoreElements())
            {
            	String key=(String)e.nextElement();
            	value+=key+"="+hash.getItem(key)+"&";
            }
            if (value.endsWith("&"))
            		value=value.substring(0,value.length()-1);
            this.value=value;
            return;
        }
    	// In subkey mode the value field is cleared instead, and that is what makes getDeftProp
    	// build the string from subkey.
    	subkey.setItem(key_Index,encode(Value));
	    value="";
    }
    /**
     * @param key_Index int
     * @return java.lang.String
     */
    public String getItem(int key_Index)  {
	    try {
	          // Any failure, such as a missing position, yields null rather than an exception.
	          if (jaspServlet.ourServletIF)
	        	return decodeUnit((String)subkey.getItem(key_Index));
	          return decodeUnit((String)hash.getItem(key_Index));
	    } catch(Exception ee) {return null;}
    }
    /**
     * @param key_Name java.lang.String
     * @param Value java.lang.String
     */
    public void setItem(String key_Name, String Value)   {
	    try {
	          if (!jaspServlet.ourServletIF)
	          {
	        	// Both key and value are encoded, so getItem(String), which encodes the key the
	        	// same way, finds the entry. Any exception here is swallowed.
	        	hash.setItem(encode(key_Name), encode(Value));
	            Enumeration e=hash.AllKeys();
	            String value="";
	            while (e.hasMoreElements())
	            {
	            	String key=(String)e.nextElement();
	            	value+=key+"="+hash.getItem(key)+"&";
	            }
	            if (value.endsWith("&"))
	            		value=value.substring(0,value.length()-1);
	            this.value=value;
	            return;
	          }
	    	  subkey.setItem(encode(key_Name), encode(Value));
		      this.value="";
		   } catch(Exception ee) {}

  	}
    /**
     * Stores the key and value as given, without encoding them.
     */
    public void encodeSetItem(String key_Name, String Value)   {
	    try {
	          if (!jaspServlet.ourServletIF)
	          {
	        	hash.setItem(key_Name, Value);
	            Enumeration e=hash.AllKeys();
	            String value="";
	            while (e.hasMoreElements())
	            {
	            	String key=(String)e.nextElement();
	            	value+=key+"="+hash.getItem(key)+"&";
	            }
	            if (value.endsWith("&"))
	            		value=value.substring(0,value.length()-1);
	            this.value=value;
	            return;
	          }
	    	  subkey.setItem(key_Name, Value);
		      this.value="";
		   } catch(Exception ee) {}

  	}
    /**
     * @param key_Name java.lang.String
     * @return java.lang.String
     */
    public String getItem(String key_Name)   {
        // Encodes the name before lookup to match the keys written by setItem(String), then
        // decodes the result. Any failure gives null.
        try {
	          if (jaspServlet.ourServletIF)
	        	return decodeUnit((String)subkey.getItem(encode(key_Name)));
	          return decodeUnit((String)hash.getItem(encode(key_Name)));
        } catch(Exception ee) {return null;}

    }

    /**
     * Looks up the key as given, without encoding it.
     * @return java.lang.String
     */
    public String encodeGetItem(String key_Name)   {
        try {
            if (jaspServlet.ourServletIF)
    	        return decodeUnit((String)subkey.getItem(key_Name));
            return decodeUnit((String)hash.getItem(key_Name));
        } catch(Exception ee) {return null;}

    }

    /**
	 * @param o java.lang.Object
	 */
	public void setDefault(Object o) {
	  // A collection of the active mode's type replaces the store. Anything else is cast to String
	  // as the new plain value, and the store is reset to empty.
	  if (jaspServlet.ourServletIF)
	  {
		if (o instanceof collection)
		  subkey=(collection)o;
		else
		{
		  subkey=new collection();
		  value=(String)o;
		}
	  }
	  else
	  {
		  if (o instanceof OtherServletCollection)
			 hash=(OtherServletCollection)o;
		  else
		  {
			 hash=new OtherServletCollection(5);
		 	 value=(String)o;
		  }
	  }
	}
	/**
	  * @return java.lang.Object
	  */
	public Object getDefault() {
	  // With at least one pair it returns the active store itself, otherwise the plain value
	  // string; setDefault accepts both forms.
	  if (HasKeys())
      if (jaspServlet.ourServletIF)
		return subkey;
	  else
		return hash;
	  return getValue();
	}
	/**
	  * @return boolean
	  */
	public boolean hasDefProp() {
		return true;
	}
	/**
	 *
	 * @param iValue int
	 */
	public void setExpires(int iValue) {
		// In subkey mode the number is taken directly as the max age in seconds. Otherwise it is
		// treated as a day count: 25569 is subtracted, the rest is turned into milliseconds at
		// 86400000 per day, the current time is subtracted, and the result is cut to whole
		// seconds. Anything in the past is clamped to 0.
		if (jaspServlet.ourServletIF)
			super.setMaxAge(iValue);
		else {
			long dovalue=(iValue-25569)*86400000L-System.currentTimeMillis();
			dovalue/=1000;
			if (dovalue<0) dovalue=0;
			super.setMaxAge((int)dovalue);
		}
	}
	public int getExpires() {
		return super.getMaxAge();
	}
	/**
	  * @return  boolean
	  */
	public boolean HasKeys() {
      // Returns true only when the active store exists and holds at least one entry; the other
      // store is never consulted.
      if (jaspServlet.ourServletIF) {
		if (subkey==null) return false;
		int c=subkey.getCount0();
		if (c==0) return false;
      } else {
    	if (hash==null) return false;
    	int c=hash.getCount0();
    	if (c==0) return false;
      }
	  return true;
	}
     /**
	   * @return java.lang.String
	   */
	public String KeyAndValueGroup() {
	  // In hash mode the setItem methods already keep the value field as the joined pairs.
	  if (!jaspServlet.ourServletIF)
		return this.value;
	  String val="";
	  String div="";
	  if (subkey!=null)
	  {
		int c=subkey.getCount0();
		String it=null;
		// Store positions run from 1 to the count. Each value is read by key, decoded and encoded
		// again, giving for example "a=1&b=x%2Ey"; with no store the result is "".
		for (int i=1;i<=c;i++)
		{
		  it=(String)subkey.getItemkey(i);
		  val=val+div+it+"="+encode(encodeGetItem(it));
		  div="&";
		}
	  }
	  else
		return val;
	  return val;
    }
	/**
	 * Order matters: setProp and getProp switch on the position findstring returns, 0 for Count up
	 * to 6 for Value.
	 */
	private String[] propArray =
			{"Count",
		     "Domain",
		     "Expires",
		     "HasKeys",
		     "Path",
		     "Secure",
		     "Value"};


  
    /**
	 * @return java.lang.String[]
	 */
	public String[] getPropNames() {
		// Lists the settable names; Count and HasKeys can only be read through getProp.
		return new String[] {"Domain","Expires","Path","Secure","Value"};
	}
	/**
	 * @return java.lang.String[]
	 */
	public String[] getMethodNames() {
		return new String[] {"HasKeys"};
	}
	/**
	 * @return java.lang.String
	 */
	public String getTypeName() {
		return "Cookie";
	}
	/**
	 * @param prop_Name java.lang.String
	 * @param prop_Value halc.datatype.halctype
	 * @exception halcexcep
	 */
	public void setProp(String prop_Name, halctype prop_Value) throws halcexcep {
	    // A known name with no case here, namely Count or HasKeys, is ignored without error. An
	    // unknown name throws code 438.
	    int pos=hcstring.findstring(propArray,prop_Name);
		if (pos!=-1)
		  switch (pos)
		  {
			case 1:super.setDomain(pubopt.toString(prop_Value));break;
			// Converts the date with Hvsdatetime.CDATE and then to an int; a negative result
			// throws code 65537 before setExpires runs.
			case 2:int ii=pubopt.toInt(Hvsdatetime.CDATE(prop_Value));if (ii<0) throw new halcexcep(65537,"Cookie Object","halc.resource.ObjRuntmErrRes");setExpires(ii);break;
			case 4:super.setPath(pubopt.toString(prop_Value));break;
			// Any nonzero number sets the secure flag.
			case 5:super.setSecure(pubopt.toDouble(prop_Value)==0?false:true);break;
			case 6:setValue(pubopt.toString(prop_Value));break;
		  }
          else
	  	    throw new halcexcep(438,"Cookie Object","halc.resource.ObjRuntmErrRes");
	}
	/**
	 * @param prop_Name java.lang.String
	 * @param prop_Index halc.datatype.halctype[]
	 * @exception halcexcep
	 */
	public void setProp(String prop_Name, halctype[] prop_Index) throws halcexcep {

	}
	/**
	 * @param prop_Name java.lang.String
	 * @return halc.datatype.halctype
	 * @exception halcexcep
	 */
	public halctype getProp(String prop_Name) throws halcexcep {
	    // Boolean properties come back as -1 for true and 0 for false, and Count reads the store
	    // of the active mode.
	    int pos=hcstring.findstring(propArray,prop_Name);
		halctype res=new halctype();
		if (pos!=-1)
		  switch (pos)
		  {
			case 0: res.type=4;
				    if (jaspServlet.ourServletIF)
		    	      res.d=subkey.getCount0();
				    else
			    	  res.d=hash.getCount0();
				    break;
		    case 1: res.type=12;
		    		res.s=super.getDomain();
		    		break;
	  		case 2: res.type=9;
	  			    // Returns the max age in seconds as stored, not the day number that was given
	  			    // to setExpires.
	  			    res.d=getExpires();
	  			    break;
  			case 3: res.type=2;
  					res.d=HasKeys()?-1:0;
  		            break;
			case 4: res.type=12;
				    res.s=super.getPath();
		            break;
	  		case 5: res.type=2;
	  				res.d=super.getSecure()?-1:0;
	  				break;
			case 6:res.type=12;res.s=getValue();break;
		  }
         else
	  	    throw new halcexcep(438,"Cookie Object","halc.resource.ObjRuntmErrRes");
	     return res;
	}

	/**
	 * @param method_Name java.lang.String
	 * @param method_Index halc.datatype.halctype
	 * @return halc.datatype.halctype
	 * @exception halcexcep
	 */
	public halctype invokeM(String method_Name, halctype method_Index) throws halcexcep {
	    halctype res =new halctype();
	    // Only "getItem" is supported, matched regardless of case; any other name throws 438.
	    if (method_Name.equalsIgnoreCase("getItem")) {
		  res.type=12;
		  byte type=pubopt.getTrueType(method_Index.type);
		  // An argument of true type 32 holds an object, so its default property becomes the index
		  // and the call repeats with it. Type 12 looks up by key name, and any other type looks
		  // up by position.
		  if (type==32){
			halctype Def=((halcwrap) method_Index.obj).getDeftProp();
	        if (Def==null) 
	            throw new halcexcep(438,null,null);
			return invokeM(method_Name,Def);
		 }else if (type!=12)
			res.s=getItem(pubopt.toInt(method_Index));
		 else
			res.s=getItem(pubopt.toString(method_Index));
		 return res;
		}else
		 throw new halcexcep(438,"Cookie Object","halc.resource.ObjRuntmErrRes");
	}
	/**
	 * @param method_Name java.lang.String
	 * @param method_Index halc.datatype.halctype[]
	 * @return halc.datatype.halctype
	 * @exception halcexcep
	 */
	public halctype invokeM(String method_Name, halctype[] method_Index) throws halcexcep {
         halctype res =new halctype();
         // Reads the type of the first argument before the method name is checked.
         byte type=pubopt.getTrueType(method_Index[0].type);
		 if (method_Name.equalsIgnoreCase("setItem"))
		 {
            // For an object key, the first slot of the caller's array is overwritten with its
            // default property before the call repeats.
            if (type==32)
            {
              halctype Def=((halcwrap) method_Index[0].obj).getDeftProp();
              method_Index[0]=Def;
  			  if (Def==null) 
  	              throw new halcexcep(438,null,null);
  			  res=invokeM(method_Name,method_Index);
            }else if (type!=12)
  			    setItem(pubopt.toInt(method_Index[0]),pubopt.toString(method_Index[1]));
		     else
			    setItem(pubopt.toString(method_Index[0]),pubopt.toString(method_Index[1]));
			return res;
		}else
		  throw new halcexcep(438,"Cookie Object","halc.resource.ObjRuntmErrRes");
	}
/**
	 * @return halc.datatype.halctype
	 * @exception halcexcep
	 */
	public halctype getDeftProp() throws halcexcep {
       halctype res=new halctype();
       res.type=12;
       // Builds the string from subkey only when the value is blank, pairs exist and subkey mode
       // is on, which is the state the subkey branch of setItem leaves. Otherwise it returns the
       // plain value.
       if (!value.trim().equals("") ||!HasKeys() || ! jaspServlet.ourServletIF) 
         res.s=getValue();
       else{
    	 StringBuffer buf=new StringBuffer(); 
		 // Takes keys from subkey.newEnum and joins each to its stored entry as "key=entry&",
		 // removing the last '&', for example "a=1&b=2".
		 halcenum en=subkey.newEnum();
		 String key=null;
		 while (en.hasMoreElement())
		 {
		   key=en.getItem().s;
		   buf.append(key);
		   buf.append("=");
		   buf.append(subkey.getItem(key));
		   buf.append("&");
		   en.moveNext();
		 }
		 res.s=buf.toString();
		 if (res.s.endsWith("&"))
		   res.s=res.s.substring(0,res.s.length()-1);
         
       }
 	   return res;
	}
	/**
	 * @param val halc.datatype.halctype
	 * @exception halcexcep
	 */
	public void setDeftProp(halctype val) throws halcexcep {
	}
	/**
	 * @return java.lang.Object
	 */
	public Object getObject() {
	  return this;
	}
	/**
	 * @param i int
	 */
	public void addRef(int i) {
	}
	/**
	 * @return boolean
	 */
	public boolean hasRef() {
		return false;
	}
	public void destroy() {
	}
	/**
	 * @param idx halc.datatype.halctype
	 * @return halc.datatype.halctype
	 * @exception halcexcep
	 */
	public halctype getItem(halctype idx) throws halcexcep {
	 halctype res =new halctype();
	 res.type=12;
	 byte type=pubopt.getTrueType(idx.type);
	 // Uses the same index dispatch as invokeM; a missing item comes back with type 1 and a null
	 // string.
	 if (type==32){
		halctype Def=((halcwrap) idx.obj).getDeftProp();
		if (Def==null) 
			 throw new halcexcep(438,null,null);
	    res=getItem(Def);
	 }else if (type!=12)
		res.s=getItem(pubopt.toInt(idx));
	 else
		res.s=getItem(pubopt.toString(idx));
	 if (res.s==null)
		 res.type=1;
     return res;
	}
	/**
	 * @param idx halc.datatype.halctype
	 * @param val halc.datatype.halctype
	 * @exception halcexcep
	 */
	public void setItem(halctype idx, halctype val) throws halcexcep {
         byte type=pubopt.getTrueType(idx.type);
         // An object index is replaced by its default property and the call repeats. Type 12 sets
         // by key name, and other types set by position.
         if (type==32){
  			halctype Def=((halcwrap) idx.obj).getDeftProp();
  			if (Def==null) 
  			    throw new halcexcep(438,null,null);
  		    setItem(Def,val);
  		 }else if (type!=12)
  			setItem(pubopt.toInt(idx),pubopt.toString(val));
  		 else
  			setItem(pubopt.toString(idx),pubopt.toString(val));
         return;
	}
	/**
	 * @return util.enum_.halcenum
	 * @exception halcexcep
	 */
	public halcenum newEnum() throws halcexcep {
	    // Collects every key of the active store, decoded, in position order from 1 to the count.
	    halcenum enu =new halcenum();
	    if (jaspServlet.ourServletIF)
	    {
	       halctype temp;
	       int count=subkey.getCount0();
           for (int i=1;i<=count;i++)
           {
          	 temp =new halctype();
           	 temp.type=12;
           	 temp.s=decodeUnit((String)subkey.getItemkey(i));
           	 enu.add(temp);
           }
	       return enu;
	    }
	    halctype temp;
        int count=hash.getCount0();
        for (int i=1;i<=count;i++)
        {
          temp =new halctype();
       	  temp.type=12;
       	  temp.s=decodeUnit((String)hash.getItemkey(i));
       	  enu.add(temp);
        }
	    return enu;
	}
    /**
     * Reverses encode: '+' becomes a space and each %XX becomes one byte. Consecutive bytes
     * collect in buf and become text, using the platform default charset, only when another
     * character arrives or the input ends, so a multi-byte run such as "%C3%A9" is converted as a
     * whole. A '%' whose next two characters do not parse as hex is copied as is. For example,
     * "a%2Eb+c" gives "a.b c", and null gives null.
     */
    public static final String decodeUnit(String s) {
  	  if (s==null) return null;
      StringBuffer uBuf = new StringBuffer();
      char c;
      int ind = 0;
      int i = 0;
      // buf never needs more bytes than the input has characters, since each byte takes three
      // characters.
      byte[] buf = new byte[s.length ()];
      while (ind < s.length ())
      {
          c = s.charAt (ind);
          switch (c) {
              case '+':
                  if (i != 0) {
  					uBuf.append(new String(buf, 0, i)); 					
  					i=0;
  				}
                  uBuf.append(' ');
                  break;
              case '%':
                  try {
                      // ind skips the two hex digits here, and the shared ind++ below skips the
                      // '%'.
                      buf[i] = (byte) Integer.parseInt(s.substring(ind+1,ind+3),16);
                      i++;
                      ind += 2;
                      break;
                  }
                  catch (NumberFormatException e) {  
                      uBuf.append(c); 
                      break; 
                  }
                  catch (IndexOutOfBoundsException e) {  
                      uBuf.append(c); 
                      break; 
                  }                 
              default:
                  if (i != 0) {
                      uBuf.append(new String(buf, 0, i));
                      i = 0;
                  }
                  uBuf.append(c);
          }
          ind++;
      }
      if (i != 0) {
          uBuf.append(new String(buf, 0, i));
          i = 0;
      }
      return uBuf.toString();
  }
      private int hexit(char c) {
              if (c >= '0' && c <= '9')
              return c - '0'; // 0 - 9
              if (c >= 'a' && c <= 'f')
              return (c - 'a') + 10; // 10 - 15
              if (c >= 'A' && c <= 'F')
              return (c - 'A') + 10; // 10 - 15
              return 0;
      } 
      /**
       * Null becomes "". URLEncoder.encode turns spaces into '+' and escapes reserved characters,
       * and then every '.' is escaped too, so "a.b c" becomes "a%2Eb+c".
       */
      public static String encode(String value) {
    	  if (value==null) return "";
          return replace(URLEncoder.encode(value), ".", "%2E");
      }

      /**
       * Replaces each non-overlapping occurrence of one, scanning left to right; for example,
       * replace("a.b.c", ".", "%2E") gives "a%2Eb%2Ec". Text after the last match is copied once
       * the loop ends.
       */
      public static String replace(String s, String one, String another) {
          StringBuffer sb = new StringBuffer();
          int ind = -1;
          int ind0 = 0;
          ind = s.indexOf(one);
          int l = one.length();
          int sl = s.length();
          while (ind != -1) {
              sb.append(s.substring(ind0, ind));
              sb.append(another);
              ind0 = ind + l;
              // Stops when a match ends the string, so no empty tail is searched or appended.
              if (ind0>=sl) break;
              ind = s.indexOf(one, ind0);
          }
          if (ind0 < sl)
              sb.append(s.substring(ind0));
          return sb.toString();
      }
}
