/*
 * Global script functions over halctype values: NaN and finiteness tests, URI and percent-style
 * encoding and decoding, and integer and float parsing. The script functions handle a null
 * argument first, then switch on the code from getRealType. Scalar kinds are converted directly,
 * type 12 works on the text in s, and object kinds are unwrapped (through the wrapper's default
 * property, toString or getObjectString) before the function runs again or goes on with the
 * resulting text. The one-argument parseInt reads sign, "0x" and leading-zero prefixes and hands
 * the rest to the two-argument parseInt with radix 16, 8 or 10, which folds digits through the
 * tables name1 and name2. Most results are new halctype values, typed 2 for the tests, 7 for
 * parsed numbers and 12 for strings, and the methods share no state besides those two tables.
 */
package seltator.object;

import halc.com.halcwrap;
import halc.datatype.halctype;

import seltator.interp.ExpNode;

import java.net.URLEncoder;

import script.dT.basicData;

public class JGlb implements basicData {
	

	private halctype NaN;
	private halctype Infinite;
	private PropQuery props;
	private Constructor constructor;
	
	/**
	 * Digit tables for getKey: each array is sorted ascending, so a binary search finds a symbol
	 * and its index equals its digit value, e.g. 'A' in name1 and 'a' in name2 both sit at index
	 * 10. They must stay sorted for the search to work.
	 */
	char name1[]={'0','1','2','3','4','5','6','7','8','9',
		'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q',
		'R','S','T','U','V','W','X','Y','Z'
	};
	char name2[]={'0','1','2','3','4','5','6','7','8','9',
		'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q',
		'r','s','t','u','v','w','x','y','z'
	};

	
	public void JGlb()
	{
		halctype nan=new halctype();
		nan.type=7;
		nan.d=Double.NaN;
		
		halctype infinite=new halctype();
		infinite.type=7;
		infinite.d=Double.POSITIVE_INFINITY;
	} 
	
	/**
	 * Binary search over a sorted char array, returning the index of v or -1 when absent. For
	 * name2 and 'f', it narrows from the middle of 36 entries down to index 15.
	 */
	private int getKey(char k[],char v)
	{
		int n=0;
		int m=k.length-1;
		int h=(m+n)/2;
		
		while(n<=m)
		{
			char c=k[h];
			if(v>c) n=h+1;
			else if(v<c) m=h-1;
			else return h;
			
			h=(m+n)/2;
		}
		
		
		return -1;
	}

	public halctype eval(halctype v)
	{
		halctype a=new halctype();
		
		return null;	
	}
	
	////test the variable is a number
	public halctype isNaN(halctype a)
	{
		// The answer is type 2 with 1 in d for "is NaN" and 0 for "is a number".
		halctype h=new halctype();
		h.type=2;
		
		if(a==null)
		{
			h.d=1;
			return h;
		}
		// Types 1, 15 and 32 always count as NaN and types 2, 4, 5, 6, 13 and 16 never do; types 7
		// and 9 depend on the double held in d.
		switch(getRealType(a))
		{
		case 1:
		case 15:
		case 32:
			h.d=1;
			return h;
		case 2:
		case 4:
		case 5:
		case 6:
		case 13:
		case 16:
			h.d=0;
			return h;
		case 7:
		case 9:	// a Date made of no date holds NaN
			if(Double.isNaN(a.d))
				h.d=1;
			else
				h.d=0;
			return h;
		// Digits pass and dots are counted; the first other character ends the scan and decides
		// the result. So "12" gives 0, "1.2.3" gives 1 and "abc" gives 1, while the empty string
		// skips the loop and gives 0.
		case 12:
			String str=a.s;
			int length=str.length();
			int dot=0;
			for(int i=0;i<length;i++)
			{
				char cc;
				cc=str.charAt(i);
				if(!Character.isDigit(cc))
				{			
					if(cc=='.')
					{
						// A single dot as the last character, as in "5.", still counts as a
						// number.
						if ((i==length-1) && (dot==0))
						{
							h.d=0;
							return h;
						}
						dot++;
					}
					else
					{
						// Any character that is neither digit nor dot hands the whole trimmed text
						// to Double.valueOf, so " 12" and "1e3" give 0 while text the parser
						// rejects gives 1.
						try {
							h.d=Double.isNaN(Double.valueOf(str.trim()).doubleValue())?1:0;
						} catch (NumberFormatException e) {
							h.d=1;
						}
						return h;
					}
				}
			}
			// With only digits and dots left, two or more dots mean no number.
			if(dot>=2)
			{
				h.d=1;
				return h;
			} else
				h.d=0;
			
			break;
		}
		
		return h;
	}
	
	
	/**
	 * Null gives the text "undefined", and scalar kinds are turned into text without escaping.
	 * Type 12 is escaped, and object kinds are reduced to their default property or toString text
	 * and passed through again. Worked example: "a b!" is form-encoded to "a+b%21", then the
	 * replacements give "a%20b!".
	 */
	public halctype encodeURIComponent(halctype a)
	{
		halctype c=new halctype();
			
		if(a==null)
		{
			c.type=12;
			c.s="undefined";
			return c;
		}
		
		switch(getRealType(a))
		{
		   case 1:
		   case 2:
		   case 4:
		   case 5:
		   case 6:
		   case 7:
		   case 13:
			    c.type=12;
			    c.s=ExpNode.toString(a).s;
			    return c;
		   case 12:
		   	  c.type=12;
			  // form encoding in UTF-8, less what encodeURIComponent leaves as it is
			  c.s=URLEncoder.encode(a.s,java.nio.charset.StandardCharsets.UTF_8).replace("+","%20").replace("%21","!")
			  	.replace("%27","'").replace("%28","(").replace("%29",")").replace("%7E","~");
			  return c;
			    
		   // If hasDefProp or getDeftProp throws, the exception is swallowed and the recursion
		   // runs on whatever d holds at that point.
		   case 9:
		   case 15:
		   case 16:
		   case 32:
			    halctype d=new halctype();
			    
			    if(a.obj!=null)
			    {
					halcwrap obj=(halcwrap)a.obj;
					try {
				    	if(obj.hasDefProp())
				    		d=obj.getDeftProp();
				    	else
				    	{	d.s=a.obj.toString();d.type=12;		}	    	
					} catch (Exception e) {	
					}
			    }
				
			    return encodeURIComponent(d);
		}
		
		return c;
		
	} 
	
	/* as encodeURIComponent, less the characters that have a meaning in a URI */
	public halctype encodeURI(halctype a)
	{
		// Each reserved character is put back by replacing its form-encoded escape with the
		// character itself. For example, "a/b?c" comes back from encodeURIComponent as "a%2Fb%3Fc"
		// and is restored to "a/b?c", and a literal '+' (escaped to %2B) is restored as well.
		halctype c=encodeURIComponent(a);
		String keep=";/?:@&=+$,#";
		for(int i=0;i<keep.length();i++)
			c.s=c.s.replace(URLEncoder.encode(keep.substring(i,i+1),java.nio.charset.StandardCharsets.UTF_8),keep.substring(i,i+1));
		return c;
	}

	/**
	 * Only the first argument is used; an empty array throws ArrayIndexOutOfBoundsException.
	 */
	public halctype decodeURI(halctype[] h) {
		return decodeURI(h[0]);
	}
	
	public halctype decodeURI(halctype a)
	{
		halctype c=new halctype();
		
		if(a==null)
		{
			c.type=12;
			c.s="undefined";
			return c;
		}
		
		switch(getRealType(a))
		{
			   case 1:
			   case 2:
			   case 4:
			   case 5:
			   case 6:
			   case 7:
			   case 13:
				    c.type=12;
				    c.s=ExpNode.toString(a).s;
				    return c;
			   case 12:
			   	  c.type=12;
				  // the %xx escapes as UTF-8; a string that is no such encoding stays as it is
				  try {
					  // The plus sign is turned into %2B first because URLDecoder would otherwise
					  // read it as a space. So "a+b%20c" becomes "a+b c".
					  c.s=java.net.URLDecoder.decode(a.s.replace("+","%2B"),java.nio.charset.StandardCharsets.UTF_8);
				  } catch (IllegalArgumentException e) {
					  c.s=a.s;
				  }
				  return c;
				    
			   // Object kinds are decoded through their default property, or their toString text,
			   // as in encodeURIComponent.
			   case 9:
			   case 15:
			   case 16:
			   case 32:
				    halctype d=new halctype();
				    
				    if(a.obj!=null)
				    {
						halcwrap obj=(halcwrap)a.obj;
						try {
					    	if(obj.hasDefProp())
					    		d=obj.getDeftProp();
					    	else
					    	{	d.s=a.obj.toString();d.type=12;		}	    	
						} catch (Exception e) {	
						}
				    }
					
				    return decodeURI(d);
		}
		
		return c;
		
		
	}
	
	public halctype escape(halctype[] h)
	{
		return escape(h[0]);
	}
	
	/**
	 * Letters, digits and the characters + @ - _ / . * are copied unchanged, and every other
	 * character becomes a %XX or %uXXXX escape from Encode.
	 */
	public halctype escape(halctype a)
	{
		halctype c=new halctype();
		
		if(a==null)
		{
			c.type=12;
			c.s="undefined";
			return c;
		}
		
		switch(getRealType(a))
		{
			   case 1:
			   case 2:
			   case 4:
			   case 5:
			   case 6:
			   case 7:
			   case 13:
				    c.type=12;
				    c.s=ExpNode.toString(a).s;
				    return c;
			   case 12:
				  String str=a.s;
				  int strLength=str.length();
				  StringBuffer sB=new StringBuffer(100);
				  for (int i = 0; i < strLength; i++) {
					  if (!isLetterOrNumber(str.charAt(i)))
					  {
						  sB.append(Encode(str.charAt(i)));

					  }
					  else
						  sB.append(str.charAt(i));
				  }
				  
				  c.type=12;
				  c.s=sB.toString(); 
				  return c;
				    
			   case 9:
			   case 15:
			   case 16:
			   case 32:
				    halctype d=new halctype();
				    
				    if(a.obj!=null)
				    {
						halcwrap obj=(halcwrap)a.obj;
						try {
					    	if(obj.hasDefProp())
					    		d=obj.getDeftProp();
					    	else
					    	{	d.s=a.obj.toString();d.type=12;		}	    	
						} catch (Exception e) {	
						}
				    }
					
				    return escape(d);
		}
		
		return c;
		
	} 
	
	
	//判断字符是否是字母或数字
	private boolean isLetterOrNumber(char ch)
	{
		// Besides ASCII letters and digits, this also accepts + @ - _ / . *, which escape leaves
		// unescaped.
		return (ch>='0'&&ch<='9')||(ch>='a'&&ch<='z')||(ch>='A'&&ch<='Z')
		       ||(ch=='+') || (ch=='@') || (ch=='-') || (ch=='_') ||
		       (ch=='/') || (ch == '.') || (ch == '*');
	}
	//对特殊字符编码为%+编码
	private String Encode(char ch)
	{
		// Characters up to 0xFF give two uppercase hex digits, padded with a zero, so ' ' gives
		// "%20" and '\n' gives "%0A". Above 0xFF, adding 0x10000 forces five hex digits and
		// dropping the first leaves exactly four: 0x4E2D gives "14e2d", then "4e2d", then
		// "%u4E2D".
		String s="";
		String temp=Integer.toHexString(ch).toUpperCase();
		if (ch>0xFF)	// %u and four digits
			return "%u"+Integer.toHexString(0x10000+ch).substring(1).toUpperCase();
		if (temp.length()==1)
			s=new StringBuffer().append("%0").append(temp).toString();
		else
		   s=new StringBuffer().append("%").append(temp).toString();
			
	    return s;
		

	}
	
	public halctype unescape(halctype[] h) {
		return unescape(h[0]);
	}
	
	/**
	 * Reverses escape: "%uXXXX" and "%XX" sequences with valid hex digits become single
	 * characters, and any other character is copied as it is.
	 */
	public halctype unescape(halctype a) {
		halctype c=new halctype();
			
		if(a==null)
		{
			c.type=12;
			c.s="undefined";
			return c;
		}
		
		switch(getRealType(a))
		{
			   case 1:
			   case 2:
			   case 4:
			   case 5:
			   case 6:
			   case 7:
			   case 13:
				    // Scalar kinds come back as the same argument object, not converted to text.
				    return a;
			   case 12:
				  c.type=12;
				  String str=a.s;
				  String substr=null;
				  StringBuffer sBuffer=new StringBuffer();
				  int strLength = str.length();
				
				  // The loop stops while three or more characters remain, so each step can look at
				  // a three-character window. Worked example: "%41b" decodes "%41" to 'A' at i=0,
				  // moves to i=3, and the remainder "b" is appended after the loop, giving "Ab".
				  if (strLength > 3) {
					  int i = 0;
					  while (i < strLength - 3) {
						  substr = str.substring(i, i + 3);
						  // A %u escape is taken only when all six characters exist and the four
						  // after "%u" are hex. "%u0041" becomes 'A', while "%uZZ" fails the check
						  // and copies '%' alone.
						  if (str.startsWith("%u", i) && i + 6 <= strLength && isunescapeHex("%" + str.substring(i + 2, i + 6))) {
							  sBuffer.append((char)HexToInt(str.substring(i + 2, i + 6)));
							  i = i + 6;
						  } else if (isunescapeHex(substr)) {
							  sBuffer.append(unescapeChar(substr));
							  i = i + 3;
						  } else {
							  sBuffer.append(str.charAt(i));
							  i++;
						  }
					  }
					  // Exactly three characters left may still form one last %XX escape; fewer
					  // than three are appended as they are.
					  if (i == strLength - 3) {
						  substr = str.substring(i);
						  if (isunescapeHex(substr))
							  sBuffer.append(unescapeChar(substr));
						  else
							  sBuffer.append(substr);
					  } else
						  sBuffer.append(str.substring(i));
					  c.s = sBuffer.toString();
				  } else if (strLength == 3) {
				  	  if (isunescapeHex(str))
				  		  sBuffer.append(unescapeChar(str));
				      else
				    	  sBuffer.append(str);
				  	  
				  	  c.s = sBuffer.toString(); 
				  } else {
				      // Strings shorter than three characters cannot hold an escape and are
				      // returned unchanged.
				      c.s = a.s;
				  }
								  
				  return c;
			   case 9:
			   case 15:
			   case 16:
			   case 32:
				    // Unlike the other functions, object kinds are unescaped from the wrapper's
				    // toString text directly, or from "" when there is no object.
				    halctype d=new halctype();
				    d.type=12;
				    if(a.obj!=null)
				    {
						d.s=a.obj.toString();
				    }
				    else
				    	d.s="";
				    return unescape(d);			  
		}
		
		return c;
		
		
	}
	//判断字符是否是十六进制数字字符
	private boolean isHexNumber(char ch)
	{
		return (ch>='0'&&ch<='9')||(ch>='A'&&ch<='F')||(ch>='a'&&ch<='f');	
	}
	//判断字符串是否%转义
	private boolean isunescapeHex(String str)
	{

		// Expects a non-empty string; charAt(0) throws on an empty one. The callers pass
		// three-character windows or "%" plus four characters.
		int strLength = str.length();
	    if (str.charAt(0) != '%' )
	    		return false;
	    for (int i = 1; i < strLength; i++)
	    {
	    	char ch = str.charAt(i);
	    	if ( !((ch >= '0'&&ch <= '9')||(ch >= 'A'&&ch <= 'F')||(ch >= 'a'&&ch <= 'f'))  )
	    		return false;
	    }
		return true;
	}
	//对转义字符进行还原
	private String unescapeChar(String str)
	{
		// Drops the leading '%' and turns the hex value into one char, e.g. "%41" gives "A".
		int temp=HexToInt(str.substring(1,str.length()));
		
		return (new Character((char)temp)).toString();
		
	}
	//16进制转变为整数
	private int HexToInt(String str)
	{
		// Accumulates base 16 from the left. Any character that is not 0-9 or a-f is treated as
		// uppercase A-F, so callers must check the digits first. Example: "4E" gives 4, then
		// 16*4+14 = 78.
		int result=0;
		int length=str.length()-1;
		char ch;
		for (int i = 0; i <= length; i++) {
			ch = str.charAt(i);
			if (ch >= '0' && ch <= '9')
				result = 16 * result + ch - '0';
			else if (ch >= 'a' && ch <= 'f')
				result = 16 * result +10+ ch - 'a';
			else
				result = 16 * result + 10 + ch - 'A';

		}	
		return result;
	}
	/**
	 * 
	 * 获取类型，如果VAR 或 STATIC，返回真实类型
	 */
	public static byte getRealType(halctype a)
	{
    	// Codes above 32 keep only their low five bits, so 44 gives 12 and 33 gives 1. Codes 18 to
    	// 31 collapse to 15, and 16, 32 and codes up to 15 are returned as they are.
    	byte b=a.type;
    	
    	if(b>32)
   		{ return  (byte)(b&31);		}
   	
    	if(b==16)return (byte)b;
    	
    	if(b>17&&(b<32))
    	{	return 15;	}
    	
		return b;
	}
	
	//Determine if the argument is a finite number
	public halctype isFinite(halctype a)
	{
		// The answer is type 2 with 1 in d for finite and 0 otherwise; null gives 0.
		halctype h=new halctype();
		h.type=2;
		
		if(a==null)
		{
			h.d=0;
			return h;
		}
		
		switch(getRealType(a))
		{
		    case 1:
		    case 15:
		    case 32:
		    	h.d=0;
		       return h;
		    case 2:
		    case 4:
		    case 5:
		    case 6:
		    case 9:
		    case 13:
		        h.d=1.0D;
	            return h;
		    case 7:

			    if(Double.isNaN(a.d))
				    h.d=0;
			    else if(Double.isInfinite(a.d))
			    	h.d=0;
			    else
					h.d=1;
			    return h;
		    case 16:
		    	int j=-1;
		    	// More than one element gives 0 and an empty array gives 1. A single element of
		    	// kind 4, 5 or 7 counts unless NaN, and a single string element counts when
		    	// Double.valueOf accepts it, so ["12"] gives 1.
		    	if(a.obj!=null)
		    	{
		    		int size=((JArr)a.obj).size;
		    		halctype[] elements=((JArr)a.obj).elements;

		    		if(size>1)
		    	    {
		    			h.d=0;
		    			return h;
		    		}
		    		else
		    		{
		    			if(size==0)
		    			{
		    				h.d=1;
		    				return h;
		    			}
		    			byte b=getRealType(elements[0]);
		    			if((b==4)||(b==5)||(b==7))
		    			{
		    				if(Double.isNaN(elements[0].d))
		    					h.d=0;
		    				else
		    					h.d=1;	
		    			}
		    			if(b==12)
		    			{
		    				try
		    				{
		    				Double.valueOf(elements[0].s).doubleValue();
		    				h.d=1;
		    				}catch (NumberFormatException e)
		    				{
		    					h.d=0;
		    				}
		    			}
		    	   }
		    	}
		    	return h;
		    // Same scan as isNaN with the answer inverted, except that the parser fallback also
		    // rejects infinity: "1e400" parses to Infinity and gives 0, while "3." gives 1.
		    case 12:
			  String str=a.s;
			  int strLength=str.length();
			  int dot=0;
			  int cha=32;
			  for(int i=0;i<strLength;i++)
			  {
				char cc;
				cc=str.charAt(i);
				
				if(!Character.isDigit(cc))
				{			
					if(cc=='.')
					{
						if ((i==strLength-1) && (dot==0))
						{
							h.d=1;
							return h;
						}
						dot++;
					}
					else
					{
						try {
							double v=Double.valueOf(str.trim()).doubleValue();
							h.d=(Double.isNaN(v)||Double.isInfinite(v))?0:1;
						} catch (NumberFormatException e) {
							h.d=0;
						}
						return h;
					}
				}
			   }
			   if(dot>=2)
			   {
				h.d=0;
				return h;
			   } else
				h.d=1;
			   return h;
		}

		return h;
	}
	
    public boolean isNum1(char a,int n)
    {
    	// Accepts any digit plus letters below the radix in either case; the letter bound is
    	// 'A'+(n-11), so n=16 allows up to 'F' and n=10 allows no letters.
    	if((a>='0')&&(a<='9'))
    		return true;
    	else if((a>='A')&&(a<=(65+n-11)))
    		return true;
    	else if((a>='a')&&(a<=(97+n-11)))
    		return true;
    	else
    		return false;
    }
    
    public boolean isNum2(char a,int n)
    {
    	// Accepts digits below the radix only, e.g. n=8 allows '0' to '7'.
    	if((a>='0')&&(a<=(48+(n-1))))
    		return true;
    	else
    		return false;
    }
    
    //parseInt ( string , radix )
	public halctype parseInt(halctype a,halctype b)
	{
		// Parses a leading run of digits in radix b, returning type 7 with NaN when nothing can be
		// read. b must be non-null, and its double is truncated to an int radix.
		halctype h=new halctype();
		h.type=7;
				
		// This test uses the raw type code, not getRealType, before the source text is chosen.
		if(a==null||a.type==1||a.type==2)
		{
			h.d=Double.NaN;
			return h;
		}
		
		byte aType;
		aType=getRealType(a);
		
		String str=null;
		
		// Object kinds use the default-property text, numbers their string form, and every other
		// kind its s field, which must be non-null.
		if(aType==32)
		{
	    	str=getObjectString((halcwrap)a.obj).trim();
	    }
		else
		{
			if((aType==4)||(aType==5)||(aType==7))
				str=ExpNode.numToString(a.d);
			else
				////string has be trimed
				str=a.s.trim();
	    }
		
		int length=str.length();
		
		if(length==0)
		{
			h.d=Double.NaN;
			return h;
		}
		
	    int radix=32;
	    
		int strLength;
		
		// A radix outside 2 to 36 gives NaN.
		radix=(int)b.d;
				
		if((radix<2)||(radix>36))
		{
			try
			{
			h.d=Double.NaN;
			}catch(NumberFormatException e)
			{    }
			return h;
		}
		
		int number=0;
		
		String ns=null;
		
		char sign=str.charAt(0);
		
		// A sign is removed and the rest trimmed again, so "- 12" reads as -12.
		if((sign=='+')||(sign=='-'))
		{
			ns=str.substring(1).trim();
		}
		else
			ns=str;
		
		strLength=ns.length();
		int i=0;
		
		// i ends as the count of leading characters valid in the radix, e.g. 2 for "1fz" at radix
		// 16.
		switch(radix)
		{
		case 2:
		case 8:
		case 10:
			for(i=0;i<strLength;i++)
			{
				if(!isNum2(ns.charAt(i),radix))
				{
					break;
				}
			}
			break;
		case 16:
			for(i=0;i<strLength;i++)
			{
				if(!isNum1(ns.charAt(i),radix))
				{
					break;
				}
			}
			break;
		default:
			if(radix>=11)
			{
				for(i=0;i<strLength;i++)
				{
					if(!isNum1(ns.charAt(i),radix))
					{
						break;
					}
				}
			}
			else
			{
				for(i=0;i<strLength;i++)
				{
					if(!isNum2(ns.charAt(i),radix))
					{
						break;
					}
				}
			}
			break;		
		}
		///there is no number
		if(i==0)
		  if(radix==8)
		  {	
				// With no digits, radix 8 gives 0 rather than NaN. The one-argument parseInt sends
				// "08" here as "8", which fails at radix 8 and so yields 0.
				h.d=0;
				return h;
		  } else {
				h.d=Double.NaN;
				return h;
		  }
		
		ns=ns.substring(0,i);
		
		double d=0.0D;
		int n;
		char ch;
		int key;
		int k=0;
		radix=(int)b.d;
		
		// Digits are folded from the rightmost one, adding key*radix^k, e.g. "1f" at radix 16
		// gives 15 + 1*16 = 31.
		for (int j=i-1;j>=0;j--)
		{
			ch=ns.charAt(j);
			
			// Digits and lowercase letters are found in name2 and uppercase letters fall back to
			// name1, so 'A' and 'a' both give 10.
			key=getKey(name2, ch);
			if(key==-1)
			{
				key=getKey(name1, ch);
			}
			
			d+= key*Math.pow(radix,k);
			
			k++;
		}
		
		if(sign=='-')
			h.d=-d;
		else
			h.d=d;
		
		return h;
	}
	
	//parseInt ( string )
	public halctype parseInt(halctype a)
	{
		// Works out the text to parse, picks a radix from its prefix, and delegates to the
		// two-argument parseInt. Only when the text is one or two characters long, or a dot
		// follows the first digit, does it read the value here.
		halctype h=new halctype();
		h.type=7;
		
		String str=null;
		
		if(a==null)
		{
			h.d=Double.NaN;
			return h;
		}
		
		// Types 1, 2, 9, 13 and 15 give NaN at once; numbers go through their string form and
		// strings are trimmed.
		switch(getRealType(a))
		{
		    case 1:
		    case 2:
		    case 9:
		    case 13:
		    case 15:
			   h.d=Double.NaN;
			   return h;
		    case 4:
		    case 5:
		    case 6:
		    case 7:
		       str=ExpNode.numToString(a.d);
		       break;
		    case 12:
		    	str=a.s.trim();
		    	break;
		    // Arrays are read through their first element, descending at most one nested array
		    // level; an empty array gives NaN.
		    case 16:
		    	if(a.obj==null)
		    	{
		    		h.d=Double.NaN;
		    		return h;
		    	}

		    	int lengthM=((JArr)a.obj).size;
		    	if(lengthM==0)
		    	{
		    		h.d=Double.NaN;
		    		return h;
		    	}
		    	
		    	halctype[] elementM=((JArr)a.obj).elements;
		    	
		    	byte objTypeM=getRealType(elementM[0]);
		    	switch(objTypeM)
		    	{
		    	case 1:
		    	case 9:
		    	case 13:
		    	case 15:
		    	case 32:
		    	   h.d=Double.NaN;
		    	   return h;
		    	case 4:
		    	case 5:
		    	case 6:
		    	   // Integer kinds are truncated through long before printing, so 3.9 gives "3".
		    	   str=String.valueOf((long)elementM[0].d);
		    	   break;
		    	case 7:
		    	   if(Double.isNaN(elementM[0].d))
		    	   {
		    		   h.d=Double.NaN;
		    		   return h;
		    	   }
		    	   str=ExpNode.numToString(elementM[0].d);
		    	   break;
		    	case 12:
		    		str=elementM[0].s;
		    		break;
		    	case 16:
		    		int lengthN=((JArr)elementM[0].obj).size;
		    		if(lengthN==0)
		    		{
		    			h.d=Double.NaN;
		    			return h;
		    		}
		    		halctype[] elementN=((JArr)elementM[0].obj).elements;
		    		switch(getRealType(elementN[0]))
		    		{
				    	case 1:
				    	case 9:
				    	case 13:
				    	case 15:
				    	case 32:
				    	   h.d=Double.NaN;
				    	   return h;
				    	case 4:
				    	case 5:
				    	case 6:
				    	   str=String.valueOf((long)elementN[0].d);
				    	   break;
				    	case 7:
				    	   if(Double.isNaN(elementN[0].d))
				    	   {
				    		   h.d=Double.NaN;
				    		   return h;
				    	   }
				    	   str=ExpNode.numToString(elementN[0].d);
				    	   break;
				    	case 12:
				    		str=elementN[0].s;
				    		break;
		    		}
		    		break;
		    	}
		    	break;
		    case 32:
		    	if(a.obj!=null)
		    	{
		    		str=a.obj.toString();
		    	}
		    	break;
		}
		if(str.length()==0)
		{
			h.d=Double.NaN;
			return h;
		}
		
		halctype newStr=new halctype();
		halctype radix=new halctype();
		char cc;
		int length;
		double number=0;
		
		length=str.length();
		
		// With a sign, the second character takes the place the first takes in the unsigned branch
		// below.
		if((str.charAt(0)=='+')||(str.charAt(0)=='-'))
		{
			char sign=str.charAt(0);
			if((length>=3)&&(str.charAt(2)!='.'))
			{
				if((str.charAt(1)=='0'))
				{	
					cc=str.charAt(2);
					// A lowercase letter other than x after the leading zero, as in "-0b1", gives
					// 0.
					if((cc>='a')&&(cc<='z')&&(cc!='x'))
					{
						h.d=0;
						return h;
					}
					// "-0x1A" is passed on as "-1A" with radix 16 and gives -26.
					if(cc=='x')
					{
						String s=str.substring(3);
						newStr.type=12;
						if(sign=='-')
						   newStr.s=new StringBuffer().append("-").append(s).toString();
						else
							newStr.s = s;
						radix.type=4;
						radix.d=16;
						return parseInt(newStr,radix);
					} else {
				        // The sign and zero are dropped and the sign put back, so "-017" is parsed
				        // as "-17" in radix 8 and gives -15.
				        if (str.charAt(2)!='0') 
				        	str=str.substring(2);
						newStr.type=12;
						if(sign=='+')
						   newStr.s=new StringBuffer().append("+").append(str).toString();
						else
							newStr.s = new StringBuffer().append("-").append(str).toString();
						radix.type=4;
						radix.d=8;
						return parseInt(newStr,radix);
					}
				}
				else 
				{
					// Any other signed text, such as "-12.5", is handed on whole at radix 10 and
					// gives -12.
					newStr.type=12;
					newStr.s=str;
					radix.type=4;
					radix.d=10;
				
					return parseInt(newStr,radix);
				}
			}
			else
			{
				// Short signed text or a dot in third place reads one digit: "-0.5" gives 0,
				// "-5.3" gives -5 and "+x" gives NaN.
				if((length>=3)&&(str.charAt(2)=='.')&&(str.charAt(1)=='0'))
					number=0;
				else if((length>=2)&&isNum2(str.charAt(1),10))
				{
					if(sign=='+')
						number=Double.valueOf(str.substring(1, 2));
					else
						number=-Double.valueOf(str.substring(1, 2));
				}
				else
					number=Double.NaN;
			}
		}
		else
		{
			// Unsigned text of two or more characters without a dot in second place: "0x1f" gives
			// 31 at radix 16, "017" gives 15 at radix 8, and "12.5" gives 12 at radix 10.
			if((length>=2)&&(str.charAt(1)!='.'))
			{
				if(str.charAt(0)=='0')
				{
					cc=str.charAt(1);
					if((cc>='a')&&(cc<='z')&&(cc!='x'))
					{
						h.d=0;
						return h;
					}
					if(cc=='x')
					{
						String s=str.substring(2);
						newStr.type=12;
						newStr.s = s;
						radix.type=4;
						radix.d=16;
						return parseInt(newStr,radix);
					} else {
				        if (str.charAt(1)!='0') 
				        	str=str.substring(1);
						newStr.type=12;
						newStr.s = str;
						radix.type=4;
						radix.d=8;
						return parseInt(newStr,radix);
					}
				}
				else 
				{
					newStr.type=12;
					newStr.s=str;
					radix.type=4;
					radix.d=10;
					return parseInt(newStr,radix);
				}
			}
			else
			{
				// One character, or a dot in second place, reads just the first digit: "0.5" gives
				// 0 and "7.9" gives 7.
				if((length>=2)&&(str.charAt(1)=='.')&&(str.charAt(0)=='0'))
				{
					h.d=0;
					return h;
				}

				if(isNum2(str.charAt(0),10))
				{
					number=Double.valueOf(str.substring(0, 1));
				}
				else 
					number=Double.NaN;
			}
		}
		h.d=number;
		
		return h;
	}
	
    public boolean isNum(char a)
    {
    	if((a>='0')&&(a<='9'))
    		return true;
    	else
    		return false;
    }
    
    public boolean isNumP(char a)
    {
    	// Used by parseFloat to scan the mantissa, where digits and dots are both allowed.
    	if(((a>='0')&&(a<='9'))||(a=='.'))
    		return true;
    	else
    		return false;
    }
    
    private boolean isHexFlag(char a)
    {
    	if(((a>='a')&&(a<='f'))||((a>='A')&&(a<='F')))
    		return true;
    	else
    		return false;
    }
    
    private boolean isNumber(char a)
    {
    	if((a>='0')&&(a<='9'))	
    		return true;
    	else
    		return false;
    }
	
	//parseFloat ( string )
	public halctype parseFloat(halctype a)
	{
		// Reads a leading decimal number with an optional lowercase 'e' exponent and returns it as
		// type 7, or NaN when no digits lead.
		halctype h=new halctype();
		h.type=7;
		
		String str=null;
		byte aType;
		
		if(a==null)
		{
			h.d=Double.NaN;
			return h;
		}

		aType=getRealType(a);
		
		// Numeric kinds 4 to 7 return their own double unchanged; other non-string kinds give NaN.
		if((aType!=12)&&(aType!=32))
		{
			if((aType==4)||(aType==5)||(aType==6)||(aType==7))
				h.d=a.d;
			else
				h.d=Double.NaN;
			return h;
		}
		
		if(aType==32)
		{
	    	str=getObjectString((halcwrap)a.obj).trim();
	    }
		else
			//string has be trimed
			str=a.s.trim();
		
		if(str.length()==0)
		{
			h.d=Double.NaN;
			return h;
		}
		
		char cc=str.charAt(0);
		char sign=cc;
		// The sign is kept in cc and sign for the end, and stripped from the text before scanning.
		if((cc=='+')||(cc=='-'))
		{
			str=str.substring(1).trim();
		}
		
		int i=0;		
		int length=str.length();
		int numSetH=0;
		
		// The scan stops at the first character that is neither digit nor dot, or on a second dot;
		// "1.2.3" stops at index 3.
		for(i=0;i<length;i++)
		{
			if(!isNumP(str.charAt(i)))
				break;
			if(str.charAt(i)=='.')
				numSetH++;
			if(numSetH==2)
				break;
		}
		
		if(i<length)
		{
		    // Worked example: for "1.5e3", i is 3 at the 'e', the exponent digits are "3", the
		    // mantissa is "1.5", and the result is 1.5*10^3 = 1500.
		    if(str.charAt(i)=='e')
		    {
		    	int j=-1;
		    	int jl=0;
		    	int nc=0;
		    	int nn=0;
		    	i=i+1;
		    	cc=(i<length)?str.charAt(i):' ';
		    	// A signed exponent must start with a digit other than zero. For "2e-2", j is 1,
		    	// the exponent text is "2", and the mantissa 2 is divided by 100, giving 0.02.
		    	if((cc=='-')||(cc=='+'))
		    	{
		    		if(cc=='+')
		    			nn=1;
		    		i=i+1;
		    		if(isNum(str.charAt(i))&&(str.charAt(i)!='0'))
		    		{
		    			j=i-2;
		    			while(i<length)
		    			{
		    				if(!isNum(str.charAt(i)))
		    					break;
		    				i++;
		    			}
		    		}
		    		else
		    			i=i-1;
		    	} else if((i<length)&&isNum(str.charAt(i)))
		    	{	j=i-1;jl=1;nn=1;
		    	   while(i<length)
		    	   {
		    		   if(!isNum(str.charAt(i)))
		    			   break;
		    		   i++;
		    	   }
		    	}
		    	// An 'e' without usable exponent digits reads only the mantissa before it,
		    	// dropping a trailing dot, so "5e" and "5.e" both give 5.
		    	if(j==-1)
		    	{
		    		i=i-1;
		    		if(i==0)
		    		{
		    			h.d=Double.NaN;
		    		}
		    		else
		    		{
		    			String s=str.substring(0, i);
		    			if(s.lastIndexOf('.')==i-1)
		    				s=s.substring(0, i-1);
		    			double d=Double.valueOf(s).doubleValue();
		    			if(sign=='-')
		    				h.d=-d;
		    			else
		    				h.d=d;
		    		}
		    		return h;
		    	}
		    	else
		    	{
		    		// j marks the end of the mantissa; a signed exponent starts two characters
		    		// after it and an unsigned one just one after it.
		    		String ss=null;
		    		if(jl!=0)
		    			ss=str.substring(j+1,i);
		    		else
		    			ss=str.substring(j+2,i);	
		    		
		    		double sa=Double.valueOf(str.substring(0, j)).doubleValue();
		    		double sb=Double.valueOf(ss).intValue();
		    		double sc=Math.pow(10,sb);
		    		
		    		double sd;
		    				
		    		if(nn!=0)
		    			sd=sa*sc;
		    		else
		    			sd=sa/sc;
		    		    
		    		if(sign=='-')
		    		{
		    			h.d=-sd;
		    		}
		    		else
		    		    h.d=sd;
		    		return h;
		    	}
		    }
		}
	    
	    // Without an exponent, the first i characters are the number; "3.14abc" gives 3.14.
	    if(i==0)
	    {
	    	h.type=7;
	    	h.d=Double.NaN;
	    }
	    else
	    {
	    	if(i<str.length())
	        	str=str.substring(0, i);
	        
	    	// A trailing dot is cut before parsing, so "7." reads as "7"; "." leaves an empty
	    	// string, which gives NaN.
	    	if(str.lastIndexOf('.')==(i-1))
	        	str=str.substring(0, i-1);
	    	
	    	double d=(str.length()==0)?Double.NaN:Double.valueOf(str).doubleValue();
	    	h.type=7;
	    	
	    	if(cc=='-')
	    		h.d=-d;
	    	else
	    		h.d=d;
	    }
		return h;
	}
	
	private boolean isNumberString(halctype myH)
	{
		String str=myH.s.trim();
		char cc;
		int length=str.length();
		int numSetH=0;
	
		int i=0;
		int j=0;
		int k=0;
		int temp=0;		
		
		if(length==0)
			return false;
		
		if((length==1)&&(!isNumber(str.charAt(0))))
			return false;
		
		for(k=(length-1);k>=0;k--)
		{
			i=length-k-1;			
			cc=str.charAt(i);
			
			switch(cc)
			{
    		case '+':
		    case '-':
		    	if(i==0)
		    	{
		    		int signSet=1;
		    		break;
		    	}
		    	return false;
		    case '.':
		    	if(i==0)
		    		temp=1;
		     	if((numSetH==0)&&(j==0))
		     		numSetH=1;
		     	else
		     		return false;
		    	break;
		    case 'e':
		    case 'E':
		    	if(j!=0)
		    		break;
		 	   	int strtemp=length-(k-1)-1;
		 	   	cc=str.charAt(strtemp);		     	    
	   			
	   			String tempStr=str.substring(strtemp-1,length);
	   			if(tempStr.indexOf('.')!=-1)
	   				return false;
	   			
		     	if((cc=='+')||(cc=='-')||isNumber(cc))
		    		k--;
		     	else
		     		return false;
		     	break;
		    case 'x':
		    case 'X':
		    	if(i!=1)
		    		return false;	
		    	if(numSetH!=0)
		    		return false;
		     	j=1;
		     	break;
		    default:
		    	if(!((isHexFlag(cc)) || (isNumber(cc))))
		    		return false;
		    	else if(temp!=0)
		    	{
		    		if(!isHexFlag(cc))
		    			break;
		    		else
		    			return false;
		    	}
		    	else if ((j==1)||(isNumber(cc)))
		    	{}
		    	else
		    		return false;
		    	
		    	break;
			}
		}
		return true;
	}
	
	/**
	 * Text of a wrapper's default property: null or type 1 gives "", type 12 its s, and type 0 the
	 * text of the wrapped object in turn. Other types use the printed number in d, and any
	 * exception gives "".
	 */
	public String getObjectString(halcwrap obj) {
		halctype value;
		
		try {
			value=obj.getDeftProp();
			if((value==null)||(value.type==1))
				return "";
			if(value.type==12)
			    return value.s;
			if(value.type==0)
				return getObjectString((halcwrap)value.obj);
		} catch (Exception e) {
			return "";
		}
		
		return ExpNode.numToString(value.d);
	}
	
}
