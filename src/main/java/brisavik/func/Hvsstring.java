/*
 * Implements string functions over halctype values: case conversion, slicing by characters or by
 * two-byte units, forward and backward search, comparison, repetition, padding, trimming,
 * replacement, joining and reversal. Most public methods read argument kinds through
 * dataopt.getType, throw halcexcep codes for kinds they reject, and return a new halctype whose
 * type code plus s or d field carries the result. A type-13 text argument is usually passed
 * through as a type-13 result, while a type-13 count, start or mode usually raises error 94. The
 * byte variants share one pipeline: ConvertUnicodeToByteArray turns characters into little-endian
 * byte pairs, slicing or IndexOf works on those bytes, and ByteArrayToSingleChar packs them back,
 * with type 17 marking an odd byte count that LEN, LENB and LinkString later read.
 */
package brisavik.func;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import brisavik.vbstype.arrayopt;
import brisavik.vbstype.dataopt;
import brisavik.vbstype.dateop;

import util.hcstr.hcstring;

public class Hvsstring {

/**
 * Lower-cases any listed scalar or string kind through its string form, giving a type-12 result.
 * Type 13 gives a type-13 result, type 11 raises error 91, and any unlisted kind raises error 13.
 */
public static halctype LCASE(halctype param0) throws halcexcep{
	short		ctype;
	String    	s;
	halctype	n = new halctype();
	s = "";
	
	ctype = (short) dataopt.getType(param0);
	
	if (ctype == 13){
		n.type = 13;
	}else{
		switch(ctype){
		  case 1:
		  case 2:
		  case 3:
		  case 4:
		  case 5:
		  case 6:
		  case 7:
		  case 8:
		  case 9:
		  case 12:
		  case 32:
		  case 64:
		  	 s = dataopt.getString(param0);	
		  	 // A listed kind whose string form comes back null is reported as error 94 before
		  	 // tolowcase can see it.
		  	 if (s == null) throw new halcexcep(94, null, null);	  
		  	 n.s = hcstring.tolowcase(s);
		  	 n.type= 12;	
		  	 break;
		  case 11:throw new halcexcep(91, null, null);	  
		  default: throw new halcexcep(13, null, null);
		}//switch
	}//else                                
	return(n);
}

/**
 * Same kind rules as LCASE, but upper-casing goes through String.toUpperCase, which follows the
 * JVM default locale.
 */
public static halctype UCASE(halctype param0) throws halcexcep
{
	short		ctype;		
	String     	s;
	s = "";	

    ctype = (short) dataopt.getType(param0);
    halctype	n = new	halctype();		

	if (ctype == 13){
		n.type = 13;
	}else{
		switch(ctype){
		  case 1:
		  case 2:
		  case 3:
		  case 4:
		  case 5:
		  case 6:
		  case 7:
		  case 8:
		  case 9:
		  case 12:
		  case 32:
		  case 64:
		  	s = dataopt.getString(param0);
		  	 if (s == null) throw new halcexcep(94, null, null);	  		  	
			  n.s =  s.toUpperCase();
			  n.type = 12;		  	  
		  	  break;
	  	  case 11: throw new halcexcep(91, null, null);	  		  
		  default: throw new halcexcep(13, null, null);
		}//switch
	}//else                                
	return(n);
}

/**
 * The length is checked before the text: it must be non-null and round into 0..0xFFFF, so a bad
 * length fails even when the text is type 13. Text of kind 14 raises error 13.
 */
public static halctype LEFT(halctype param0,halctype param1)
	throws halcexcep
{
	double	      		dl;
	String			s;
	short			type,t;
	int			l,nullval;
	s = "";	
	nullval = 0;
	type = (short) dataopt.getType(param1);
	if (type == 13){		
		throw (new halcexcep(94, null, null));
	}
	
	dl = dateop.date2double(param1);	
	l = dataopt.Round(dl);

	if ((l<0) || (l>0xffff))
	  throw (new halcexcep(5, null, null));

	halctype n = new halctype();
	t = (short) dataopt.getType(param0);
	if (t == 14)
		throw(new halcexcep(13, null, null));
	  
	if (t == 13){
		n.type = 13;
	}else{
		s = dataopt.getString(param0);
	    if (l == 0){ 	    	
	    	n.s = "";	   	    	
	    	n.type = 12;	       	    	
	    }else{
		    // A length at or past the end returns the whole text, so "abc" with 5 gives "abc";
		    // otherwise "abcd" with 2 gives substring(0,2) = "ab".
		    if (l>= s.length()){				    	
		    	n.s = s;	    	
		    	n.type=12;	       	    
		    }else{
			    n.s = s.substring(0,l);	    	
			    n.type = 12;	 
		    }
	    }
	}	

	return(n);
}

/**
 * Takes the first l bytes of the text seen as two bytes per character. For "abc" and l=3, the
 * first 2 characters give bytes a,0,b,0; the first 3 bytes a,0,b are repacked as "a" followed by a
 * lone-byte char "b", typed 17.
 */
public static halctype LEFTB(halctype param0,halctype param1)
	throws halcexcep
{
	double	      dl;
	byte[]		bytes,textarr;		
	String		s;
	int			l,bl;

	short type = (short) dataopt.getType(param1);
	if(type == 13)
		throw (new halcexcep(94, null, null));
	
	dl = dateop.date2double(param1);	
	l = dataopt.Round(dl);
			
	if ((l<0) || (l>0xffff))
	  throw (new halcexcep(5, null, null));

	type = (short) dataopt.getType(param0);
	if (type == 14)
		throw(new halcexcep(13, null, null));
	  
	halctype n = new halctype();
	if(type == 13){				
		n.type = 13;		
	}else{	
				
		// take the leading l/2 + l%2 characters, two bytes each
		s = dataopt.getString(param0);
		// Only ceil(l/2) characters are converted, and Math.min keeps substring inside the text;
		// the byte array is capped at LENB(param0) bytes.
		textarr = ConvertUnicodeToByteArray(s.substring(0,Math.min((l/2)+(l%2),s.length())),(int) dateop.date2double(LENB(param0)));	
				
		if (l > textarr.length) bl = textarr.length;
		else bl=l;
				  		  
		bytes = new byte[bl];
		
		System.arraycopy(textarr,0,bytes,0,bl);
		
		n.s = ByteArrayToSingleChar(bytes);
		
		// An odd byte count leaves a half character at the end, which the result records as type
		// 17.
		if((bl%2) == 1) n.type = 17;		  	 
		else n.type = 12;		    

	}//not null	                                

	return(n);
}

/**
 * Same argument rules as LEFT except that text of kind 14 is not rejected here, and the count is
 * taken from the end of the text.
 */
public static halctype RIGHT(	halctype param0,
							halctype param1)
	throws halcexcep
{
	double	       	dl;
	String			s;
	int			l, hdiff;
	short	   		type;
	
	s = "";
	type = (short) dataopt.getType(param1);
	if(type == 13)
		throw (new halcexcep(94, null, null));

	hdiff = 0;

	dl = dateop.date2double(param1);	
	l = dataopt.Round(dl);

	if ((l<0) || (l>0xffff))
	  throw (new halcexcep(5, null, null));

	type = (short) dataopt.getType(param0);	
	
	halctype n = new halctype();

	if(type == 13){
		
		n.type = 13;		
	}else{										
		s = dataopt.getString(param0);
	
		if (l==0){	
			n.s = "";	    	
	    	n.type = 12;	
	    }else{
		    if (l >= s.length()){		
		    	n.s = s;	    	
		    	n.type = 12;	       	    
		    }else{
			    // For "abcd" and l=2, substring(4-2) gives "cd".
			    s = s.substring(s.length() - l);		    	
				n.s = s;
				n.type = 12;
		    }
	    }
	}//not null       	    	    	  
	
	return(n);
}

/**
 * Takes the last l bytes. For "abc" and l=3, the last 2 characters give bytes b,0,c,0; the last 3
 * bytes 0,c,0 repack into one char with c in its high byte plus a lone zero byte, typed 17.
 */
public static halctype RIGHTB(halctype param0,halctype param1)
		throws halcexcep{
	double	      	dl;
	byte[]			bytes,barr;
	String			s;
	short	   		type;	
	int				l, hdiff,bl;
	hdiff = 0;
	
	type = (short) dataopt.getType(param1);
	if(type == 13)
		throw (new halcexcep(94, null, null));

    dl = dateop.date2double(param1);	
	l = dataopt.Round(dl);
			
	if ((l<0) || (l>0xffff))
	  throw (new halcexcep(5, null, null));

	type = (short) dataopt.getType(param0);
	

	halctype n = new halctype();



	if(type == 13){		
		n.type = 13;		
	}else{		
		s = dataopt.getString(param0);
		s = s.substring(Math.max(0,s.length()-(l/2)-(l%2)));
				
		// take the trailing l/2 + l%2 characters, two bytes each
		barr = ConvertUnicodeToByteArray(s,(int) dateop.date2double(LENB(param0)));	
		
		if (l > barr.length) bl = barr.length;
		else bl=l;	
		
		// copy the last bl bytes
		bytes = new byte[bl];		
		// The copy starts at barr.length - bl so it keeps the trailing bytes; bl is capped at the
		// array length so the offset never goes negative.
		System.arraycopy(barr,barr.length - bl,bytes,0,bl);			
		
		n.s = ByteArrayToSingleChar(bytes);		
		if((bl%2) == 1) n.type = 17;		
		else n.type = 12;			
	}//not null                	                

	return(n);
}

/**
 * Binary comparison giving -1, 0 or 1 in d with type 4. Kinds 14 and 11 are rejected before nulls
 * are considered, so a type-13 argument yields a type-13 result only when the other argument
 * passes those checks.
 */
public static halctype STRCOMP(halctype p1,halctype p2)
	throws halcexcep
{
	String 			s1,s2;
	short			r;		
	s2 = "";
	s1 = "";	
	halctype n = new halctype();
	short t1 = (short) dataopt.getType(p1);
	
	short t2 = (short) dataopt.getType(p2);

	if ((t1 == 14) || (t2 == 14))
		throw(new halcexcep(13, null, null));
	if ((t1 == 11) || (t2 == 11))
		throw(new halcexcep(91, null, null));	  
	
	if ( (t1 == 13) || (t2 == 13)){					
		n.type = 13;	
	}else{
		s1 = dataopt.getString(p1);	
		s2 = dataopt.getString(p2);	

		// compareTo orders by UTF-16 code units, so "B" sorts before "a"; signum squeezes the
		// distance to -1, 0 or 1.
		r = (short) Integer.signum(s1.compareTo(s2));
		n.d = r;					
		n.type = 4;
	}			
	
	return(n);
}

/**
 * The mode argument is read only after both strings are known to be non-null, so two type-13
 * strings return a type-13 result even if the mode is also type 13.
 */
public static halctype STRCOMP(halctype param0,halctype param1,halctype param2)
	throws halcexcep{
	String   	s1,s2;	
	short t1,t2,t3;

	int ireach=0;
	double n1;	
	halctype n = new halctype();
	

	short r=0;

	t1 = (short) dataopt.getType(param0);
	t2 = (short) dataopt.getType(param1);

	if ((t1 == 14) || (t2 == 14))
		throw(new halcexcep(13, null, null));
	if ((t1 == 11) || (t2 == 11))
		throw(new halcexcep(91, null, null));

	if ( (t1 == 13) || (t2 == 13)){			
		n.type = 13;	
	}else{			
		s1 = dataopt.getString(param0);	
		s2 = dataopt.getString(param1);	
		t3 = (short) dataopt.getType(param2);
		if (t3 == 14)
			throw(new halcexcep(13, null, null));  
		if (t3 == 13)
			throw(new halcexcep(94, null, null));
		
		n1 = dateop.date2double(param2);
		ireach= dataopt.Round(n1);
		if (ireach == 0){
		  	r = (short) Integer.signum(s1.compareTo(s2));
		}else if(ireach == 1){
			// Mode 1 compares lower-cased copies; any other rounded mode leaves r at its initial
			// 0.
			r = (short) Integer.signum(hcstring.tolowcase(s1).compareTo(hcstring.tolowcase(s2)));
		}
		n.d = r;					
		n.type = 4;		
					
	}			
		
	return(n);
}

/**
 * Builds a string of len copies of one character. The count must lie in 0 up to below 0x7FFFFFFF
 * before rounding, and the character comes either from the first char of a string argument or from
 * a numeric code.
 */
private static halctype STRING$(halctype p1,halctype p2)
	throws halcexcep{

	int len;
	int ln;
	short ctype;
	boolean isstr = true;
	double n1; 
	String kls = null;	
	StringBuffer strbuf=null;
	len = 0;
	ln = 0;
	n1 = 0.0;
	char m;
	
	ctype = (short) dataopt.getType(p1);
	if (ctype == 14)
		throw(new halcexcep(13, null, null));  
	if (ctype == 13)
		throw(new halcexcep(94, null, null));
	if (ctype == 11) throw(new halcexcep(91, null, null));  	
	if (ctype == 9){	
	  n1 = dateop.date2double(p1);
	}else{
		n1 = dataopt.getDouble(p1);
	}
    // The range test is on the unrounded double, so -0.4 already fails with error 5.
    if ((n1 < 0.0) || (n1 >= 0x7FFFFFFF))  throw(new halcexcep(5, null, null));    
    
    len = dataopt.Round(n1);	
	
	isstr = false;

	ctype = (short) dataopt.getType(p2);	
	switch(ctype){
		case 1: 
		case 64: ln = 0; break;		
		case 2: 
		case 3: 
		case 4: 
		case 5: 
		case 6: 								
		case 7: 		
		case 8:		
		// Numeric kinds supply a character code, rounded; kinds 1 and 64 use code 0.
		case 9: ln = dataopt.Round((double) dateop.date2double(p2));  break;
		case 12:
		case 32:
			 kls = dataopt.getString(p2);
			 // An empty string raises error 5; only charAt(0) of a longer string is repeated, so
			 // "xyz" with 3 gives "xxx".
			 if (kls.length() == 0) throw(new halcexcep(5, null, null));
			 if ((len < 0) || (kls == null)) throw(new halcexcep(8, null, null));
			 if (len > 0x7FFFFFFF) throw(new halcexcep(14, null, null));			
	 		 if(len == 0) strbuf = new StringBuffer("");
	 		 else{
	 	        strbuf = new StringBuffer(len);	 		 	
	 	        isstr = true;
	 		 	for(int i=0;i<len;i++){   
	 	            strbuf.append(kls.charAt(0));
	 		   	}
	 		 }
	 		 break;
		default: throw(new halcexcep(13, null, null));
	}

	
	if ((isstr == false)){
		// Codes outside -0x8000..0x7FFF raise error 6; inside, they fold into a byte value, e.g.
		// 300 gives 300%256 = 44 and -1 gives 256-1 = 255.
		if((ln > 0x7FFF) || (ln < -0x8000)) throw(new halcexcep(6, null, null));
		
		if(ln>=0) kls = Integer.toString(ln%256);		
	    else kls= Integer.toString(256-Math.abs(ln % 256));
	    
		m = (char) Integer.parseInt(kls);	    
	    
	    if(len!=0){
	 	    strbuf = new StringBuffer(len);
	 	    for(int i=0;i<len;i++) strbuf.append(m);    
	    }else{
	    	strbuf = new StringBuffer("");	    	
	    }
	}
	
	halctype n = new halctype();			
	n.s = strbuf.toString();		
	n.type = 12;	
	
	return(n);
}

/**
 * Rejects type 13 and type 11 character arguments with errors 94 and 91 first; STRING$ alone would
 * send both kinds to its default branch, error 13.
 */
public static halctype STRING(halctype number,
							halctype export)
		throws halcexcep{

	halctype	n = new halctype();
	short ctype = (short) dataopt.getType(export);

	if(ctype == 13)
		throw(new halcexcep(94, null, null));
	if(ctype == 11) throw(new halcexcep(91, null, null));
	
	return(STRING$(number,export));
}


/**
 * Starts at position 1 with binary compare (mode 0).
 */
public static halctype INSTR(halctype s1/*strExpression*/,halctype s2/*substring*/) throws halcexcep{
	halctype started = new halctype();//start
	started.d = 1;
	started.type = 5;
	halctype cpost = new halctype(); //compare
	cpost.d = 0;
	cpost.type = 4;
	
	return(INSTR(started,s1,s2,cpost));
}

public static halctype INSTR(halctype start, halctype s1/*strExpression*/,halctype s2/*substring*/) throws halcexcep{
	halctype cpost = new halctype(); //compare
	cpost.d = 0;
	cpost.type = 4;
	return(INSTR(start, s1,s2,cpost));
}

/**
 * Returns the 1-based position of s2 within s1 from start, 0 when absent, with type 5.
 */
public static halctype INSTR(halctype start, halctype s1,halctype s2,halctype compare)
	throws halcexcep{

	int			pos;
	String    	v1,v2;
	int type;
	v1= v2 = "";

	halctype n = new halctype();

	// The mode is rounded and limited to 0 or 1 before any kind check, so a bad mode yields error
	// 5 ahead of errors 13, 91 or 94.
	type = dataopt.Round(dateop.date2double(compare));
	if((type !=0) && (type !=1))
	  throw (new halcexcep(5, null, null));

	short t1 = (short) dataopt.getType(s1);
	short t2 = (short) dataopt.getType(s2);

	short t3 = (short) dataopt.getType(start);
	short t4 = (short) dataopt.getType(compare);
	
	if((t1 == 14) || (t2 == 14) || (t3 == 14) || (t4 == 14))
		throw (new halcexcep(13, null, null));
	if((t1 == 11) || (t2 == 11) || (t3 == 11) || (t4 == 11) )
		throw (new halcexcep(91, null, null));
	if((t3 == 13) || (t4 == 13))
		throw (new halcexcep(94, null, null));

	// A type-13 text or search string returns a type-13 result before start is range-checked.
	if(t1 == 13){
		n.type = 13;			
		return(n);
	}
	v1 = dataopt.getString(s1);

	if(t2 == 13){
		n.type = 13;			
		return(n);	
	}
	v2 = dataopt.getString(s2);

	double dstart= dateop.date2double(start);
	pos = dataopt.Round(dstart);
	// Start must round into 1..0xFFFF.
	if ((pos <= 0) || (pos > 0xFFFF))throw (new halcexcep(5, null, null));
	      	    	    
	// A start past the end gives 0 without searching.
	if(pos > v1.length()){
		n.d = 0;	
	}else{
		if (type != 0){
			// vbTextCompare: compare lower-cased
			v1 = hcstring.tolowcase(v1);
			v2 = hcstring.tolowcase(v2);
		}
		// indexOf is 0-based, so "hello", "l", start 1 gives 2, then 3 after the increment; a miss
		// gives -1, then 0. An empty search string returns the start itself.
		n.d = v1.indexOf(v2, pos-1);
		n.d++;
	}
	n.type=5;
	
	return(n);
}

/**
 * The parameters called start and s1 are forwarded as the text and the search string; the start is
 * fixed at 1 and the mode at 0.
 */
public static halctype INSTRB(halctype start, halctype s1)
	throws halcexcep{
	halctype cpost = new halctype(); //start
	cpost.d = 1;
	cpost.type = 5;
	halctype cpost2 = new halctype(); //compare
	cpost2.d = 0;
	cpost2.type = 4;
	
	return(INSTRB(cpost,start,s1,cpost2));
}

public static halctype INSTRB(halctype start, halctype s1,halctype s2)
	throws halcexcep{
	halctype cpost = new halctype(); //compare
	cpost.d = 0;
	cpost.type = 4;
	return(INSTRB(start, s1,s2,cpost));
}

// the compare mode is validated but the search is always binary
public static halctype INSTRB(halctype s1/*start*/,halctype s2/*wstring*/,halctype s3/*substring*/,halctype compare)
	throws halcexcep{

	int			type;
	byte[] s3_as,nu24;
	halctype n = new halctype();

	type = dataopt.Round(dateop.date2double(compare));	
	if((type !=0) && (type !=1))
	  throw (new halcexcep(5, null, null));

	short t1,t2, t3, t4;
	t1 = (short) dataopt.getType(s1);
	t2 = (short) dataopt.getType(s2);
	t3 = (short) dataopt.getType(s3);
	t4 = (short) dataopt.getType(compare);
	if((t1 == 14) || (t2 == 14) || (t3 == 14) || (t4 == 14))
		throw (new halcexcep(13, null, null));
	if((t1 == 11) || (t2 == 11) || (t3 == 11) || (t4 == 11))
		throw (new halcexcep(91, null, null));
	if((t1 == 13) || (t4 == 13))
		throw (new halcexcep(94, null, null));

	if(t2 == 13){
		n.type = 13;			
		return(n);				
	}
	//text bytes
	nu24 = ConvertUnicodeToByteArray(dataopt.getString(s2),(int) dateop.date2double(LENB(s2)));		

	if(t3 == 13){			
		n.type = 13;			
		return(n);							
	}
	//search bytes
	s3_as = ConvertUnicodeToByteArray(dataopt.getString(s3),(int) dateop.date2double(LENB(s3)));

	// The start is turned into a 0-based byte offset and must land in 0..0xFFFF.
	double g3= dateop.date2double(s1);				
	int klx = dataopt.Round(g3);
	klx--;					
	if ((klx < 0) || (klx > 0xFFFF))throw (new halcexcep(5, null, null));
		   	   
	// An offset equal to the byte length still reaches IndexOf, which then returns the offset for
	// an empty search string and -1 otherwise.
	if(klx > nu24.length)
		n.d = 0;
	else{			
		// Positions are in bytes: "ab" is a,0,b,0 and "b" is b,0, so from start 1 the match is at
		// offset 2 and the result is 3. A match may begin at an odd byte.
		n.d = IndexOf(nu24,s3_as,klx);
		n.d++;
	}
	n.type = 5;
	
	return(n);
}

/**
 * Character count with type 5. An object is first replaced by its default property so its kind is
 * checked on that value, and arrays of element kind 64 and above raise error 13.
 */
public static halctype LEN(halctype param0)
	throws halcexcep{
	halctype	n = new halctype();

	short type = (short) dataopt.getType(param0);
	if(dataopt.isObject(param0)){
		halcwrap obj = (halcwrap) param0.obj;
		param0 = obj.getDeftProp();
		type = (short) dataopt.getType(param0);
	}
		
	if((type == 14) || ((type == 16) && (param0.type >= 64)))
		throw(new halcexcep(13, null, null));		
				  	
	if(type == 11)
		throw(new halcexcep(91, null, null));
	
	if (type == 13){				
		n.type = 13;		
	}else{ 		
	    n.d = Length(param0);        
        // For type 17 the last char holds a lone byte, so it is not counted: the count drops by
        // one when that char is below 0xFF or its low byte is zero.
        if (dataopt.getTypeA(param0) == 17){  	        
        	String bnsu =param0.s;
        	char[] kchar = bnsu.toCharArray(); 
        	char lkm = kchar[kchar.length - 1];	        
	        if (lkm < 0xFF)  n.d--;
	        else if (((int) lkm & 0xFF) == 0) n.d--;	            
        }                    	
        n.type = 5;
	}//not null                	        
	
	return(n);
}

/**
 * Byte count: twice the character count, less one for a type-17 value whose last char is below 255
 * or has a zero low byte. E.g. "ab" gives 4, and a type-17 "a" followed by a lone byte char gives
 * 3.
 */
public static halctype LENB(halctype param0)
	throws halcexcep{
	String	bnsu;
	halcwrap	obj;
	halctype	n = new halctype();
	short type = (short) dataopt.getType(param0);
	if(dataopt.isObject(param0)){
		obj = (halcwrap) param0.obj;
		param0 = obj.getDeftProp();
		type = (short) dataopt.getType(param0);
	}

	if((type == 14) || ((type == 16) && (param0.type >= 64)))
		throw(new halcexcep(13, null, null));
	  				  		
	if (type == 11)
		throw(new halcexcep(91, null, null));
	
	if (type == 13){			
		n.type = 13;		
	}else{
	  
        n.d = Length(param0);		
		n.d = n.d * 2;  		
        if (dataopt.getTypeA(param0) == 17){     
	    	bnsu =param0.s;	    	
	        char[] kchar = bnsu.toCharArray(); 

	        if (kchar.length > 0){	        	
	         	char lkm = kchar[kchar.length - 1];	        
	        	if (((int) lkm & 0xFF) == 0) n.d--;
	        	else if (lkm < 255) n.d--;  
	        }	
        }//char                	
        n.type = 5;
	}//not null                	        
	return(n);
}

/**
 * Raw character length shared by LEN and LENB. Kinds 1 and 64 count as 0; wrapped kinds 19 and 32
 * measure their default property; unlisted kinds raise error 13.
 */
public static int Length(halctype param0)
	throws halcexcep{
	int			spos,epos;
	
	String str;
	short cot;			
	spos = 0;
	epos = 0;
	
	// A raw type field strictly between 32 and 64 skips the switch and measures the string form
	// directly.
	if(((param0.type>32) && param0.type<64)){
		str = dataopt.getString(param0);	
		epos = str.length();
	}else{	
		cot = (short) dataopt.getType(param0);
		switch(cot){
		  case 1: 
		  case 64: epos = 0; break;
		  case 2:		  		
		  case 3:		  		
		  case 4:		  
		  case 5:		  
		  case 6:			  
		  case 7:
		  case 8:
		  case 9:
		  case 12:
		  case 17:
		  case 18: epos = dataopt.getString(param0).length(); break;		  
		  case 19:
 		  case 32:{  			
  				halcwrap carr = (halcwrap) param0.obj;  				
  				// A kind 19 or 32 value without a wrapper object raises error 91.
  				if (carr != null){
  					halctype n1 = carr.getDeftProp();
  					String str1 = dataopt.getString(n1);
  					epos = str1.length();
  				}else throw  new halcexcep(91, null, null);			                
  		  	}break;
		  default: throw(new halcexcep(13, null, null));
		}//switch
	}//else
	return(epos);
}

/**
 * Rest of the text from a 1-based start, which must round into 1..0xFFFF: "hello" with 2 gives
 * "ello", with 5 gives "o", with 6 gives "".
 */
public static halctype MID$(halctype param0, halctype param1) throws halcexcep{
	int l;

	String ras;	
	l = dataopt.Round(dateop.date2double(param1));
	if ((l<=0) || (l>0xffff)) throw (new halcexcep(5, null, null));
	String gre= dataopt.getString(param0);
    
    if (l > gre.length()) ras = "";
    else ras = gre.substring(l-1);    
	
	halctype n = new halctype();		      
    n.s = ras;    
    n.type = 12; 		
	
	return(n);
}

/**
 * Start n and length l. "hello", n=2, l=3 gives substring(1,4) = "ell"; n=4, l=3 runs past the end
 * so it gives substring(3) = "lo"; any l at or above the text length also returns the rest from n.
 */
public static halctype MID$(halctype param0, halctype param1, halctype param2)
	throws halcexcep{

	int n, l;
	String ras,gre;

	ras = "";
	n = dataopt.Round(dateop.date2double(param1));
	l = dataopt.Round(dateop.date2double(param2));
	if (((n<=0) || (n>0xffff)) || ((l<0) || (l>0xffff)))
		throw (new halcexcep(5, null, null));
	
	gre = dataopt.getString(param0);
    if (n > gre.length()) ras = "";
    else if (l < gre.length()){
    	if ((n+l) > gre.length())	      
	    	ras = gre.substring(n-1);     
	      else ras = gre.substring(n-1,(l+n)-1);		      
	}else ras = gre.substring(n-1);      
      
    halctype	r = new halctype();		      
    r.s = ras;	     
    r.type = 12; 		
	
	return(r);
}

/**
 * Checks the start kind first, then passes a type-13 text through as a type-13 result; kinds 11,
 * 14 and 16 are rejected for either argument.
 */
public static halctype MID(halctype param0, halctype param1)
	throws halcexcep{
	short pt,pt2;
	halctype n= new halctype();
	
	pt = (short) dataopt.getType(param1);
	if(pt == 13) throw (new halcexcep(94, null, null));
	if(pt == 11) throw (new halcexcep(91, null, null));
    if((pt == 16) || (pt == 14))
			throw(new halcexcep(13, null, null));
	
	pt2= (short) dataopt.getType(param0);
	if(pt2 == 13){
		n.type = 13;			
		return(n);
	}
	
	if(pt2 == 11) throw (new halcexcep(91, null, null));
	if((pt2 == 16) || (pt2 == 14))
			throw(new halcexcep(13, null, null));
	
	return(MID$(param0,param1));
}

/**
 * Only null start and length are rejected here, length first; ranges are left to MID$.
 */
public static halctype MID(halctype param0,halctype param1,halctype param2) throws halcexcep{
	short pt,pt2;

	pt = (short) dataopt.getType(param2);
	if(pt == 13) throw (new halcexcep(94, null, null));
	pt = (short) dataopt.getType(param1);
	if(pt == 13) throw (new halcexcep(94, null, null));

	pt2= (short) dataopt.getType(param0);
	halctype n= new halctype();
	if(pt2 == 13){
		n.type = 13;			
		return(n);
	}
					
	return(MID$(param0,param1,param2));
}

/**
 * Naive byte search from offset, returning the first matching index or -1. An empty keyword
 * matches at offset at once.
 */
private static int IndexOf(byte[] input,byte[] keyword,int offset){			
	int i,e;
	boolean test;
	test = false;
	
	int slength = keyword.length;
	if (slength == 0) return(offset);
	
	// The second bound stops i where the keyword would run past the end, so input[i + e] stays in
	// range.
	for (i = offset;i < input.length && i <= input.length - slength;i++){
	    
	    if (input[i] == keyword[0]){
	    	test = true;
	        for (e = 0;e<slength;e++)
	            if (input[i + e] != keyword[e]){
	            	test = false;	            	
	                break;
	            }
	    }
	    if (test) return(i);
	}
	return(-1);
}

/**
 * Writes each char as two bytes, low byte first, then cuts the array to hoehe bytes when hoehe is
 * smaller. 'A' (0x41) becomes 0x41, 0x00.
 */
private static byte[] ConvertUnicodeToByteArray(String st,int hoehe)
{

	char[] ch;
	byte[] xy,tzar;
	int gkm;

	int hal= 0;
	ch = st.toCharArray();	
	xy= new byte[ch.length *2];

	for(gkm = 0; gkm < ch.length;gkm++){
	  if (ch[gkm] < 0xFF){
	    xy[hal++] = (byte) ch[gkm];
	    xy[hal++] = (byte) 0;
	  }else{
	    xy[hal++] =  (byte) (ch[gkm] & 0xFF); // load first
	    xy[hal++] =  (byte) ((ch[gkm] >> 8) & 0xFF); 	    
	   }//ifelse
	}//for          
 
	// A hoehe at or above the full length returns the array unchanged; callers pass a LENB value
	// here.
	if (hoehe < (xy).length ){  		
		tzar= new byte[hoehe];
  		System.arraycopy(xy,0,tzar,0,hoehe);
  		return(tzar);
  	}else return(xy);	
}

/**
 * Reverse of ConvertUnicodeToByteArray: each byte pair becomes one char, and an odd trailing byte
 * becomes one more char of its own.
 */
private static String ByteArrayToSingleChar(byte[] num){
	int ln,g1;
	char[] chr;
	String r;

	ln = (int) num.length / 2;
	g1 = num.length % 2;
	chr = new char[ln + g1];
	int n = 0;
	for(int i=0;i<ln;i++){
		// Masking with 0xFF undoes byte sign extension, so byte 0x80 contributes 0x80, not 0xFF80.
		chr[i] = (char) ((num[n]<0)?num[n] & 0xFF : num[n]);
		chr[i] = (char) ((int) chr[i] | ((num[n+1]<0)? num[n+1] & 0xFF : num[n+1]) << 8);
		n = n + 2;
	}
	if (g1 == 1){
		// This byte is cast without masking, so a negative byte sign-extends to a char such as
		// 0xFF80.
		chr[ln + g1 - 1] = (char) num[n];        		        
	}
	r = new String(chr);
	            	
	return(r);
}

/**
 * Byte-based substring: start en is a 1-based byte position, param2 a byte length or null for the
 * rest.
 */
public static halctype MIDB$(halctype param0, halctype param1, halctype param2)
	throws halcexcep{

	String		s;
	byte[]		bc;						
	int i,nll,hll,en,pb;
	i=0;
	
	en = dataopt.Round(dateop.date2double(param1)); //start
	// For en=4, pb=(3)/2=1 is the char holding that byte and hll=3%2=1 says it is that char's high
	// byte.
	pb=(en-1)/2; // start char pos 
	hll = (en-1)%2; // start pos in start char

	nll = (int) dateop.date2double(LENB(param0));	
	s = dataopt.getString(param0);

	halctype n = new halctype();
	// A start past the LENB byte count returns an empty type-12 string.
	if(en > nll){
	    n.type = 12;
		n.s="";
		return(n);
	}
	if(param2 != null){
		i = dataopt.Round(dateop.date2double(param2)); //length
		// Fetching i/2+1 chars from pb covers i bytes even when the slice starts at the high byte;
		// Math.min keeps the end inside the text.
		s = s.substring(pb,Math.min(s.length(),pb+(i/2)+1));
	}else{
		//to position from startpos in word
	    s = s.substring(pb);
	}
	
	// convert to little-endian byte pairs
	bc = ConvertUnicodeToByteArray(s,nll); 	

    if (param2 == null) i = bc.length-hll;
	//requested length more than length copy 
    if (i+hll > bc.length) i = bc.length - hll;  

	byte[] bytes = new byte[i];
	System.arraycopy(bc,hll,bytes,0,i);	  			
    
    s = ByteArrayToSingleChar(bytes);    
	// An odd byte count ends in half a character and is typed 17.
	if((i%2) == 0){
		n.type = 12;
	}else{
		n.type = 17;
	}
	n.s = s;      
			   
	return(n);
}

/**
 * Start-only form: same kind checks as MID, then MIDB$ with a null length, meaning the rest of the
 * text.
 */
public static halctype MIDB(halctype param0, halctype param1)
	throws halcexcep{
	short pt,pt2;
	pt = (short) dataopt.getType(param1);
	if(pt == 13) throw (new halcexcep(94, null, null));
	if(pt == 11) throw (new halcexcep(91, null, null));
    if((pt == 16) || (pt == 14))
			throw(new halcexcep(13, null, null));

	halctype n= new halctype();	
	pt2= (short) dataopt.getType(param0);
	if(pt2 == 13){
		n.type = 13;			
		return(n);
	}	
	if(pt2 == 11) throw (new halcexcep(91, null, null));
	if((pt2 == 16) || (pt2 == 14))
			throw(new halcexcep(13, null, null));				
	
	return(MIDB$(param0,param1,null));
}

/**
 * Only a null length or start is rejected, length first; a type-13 text passes through as a
 * type-13 result.
 */
public static halctype MIDB(halctype param0,halctype param1,halctype param2) throws halcexcep{
	short pt,pt2;

	pt = (short) dataopt.getType(param2);
	if(pt == 13) throw (new halcexcep(94, null, null));
	pt = (short) dataopt.getType(param1);
	if(pt == 13) throw (new halcexcep(94, null, null));

	pt2= (short) dataopt.getType(param0);
	halctype n= new halctype();
	
	if(pt2 == 13){
		n.type = 13;
		return(n);
	}
		
	return(MIDB$(param0,param1,param2));
}

/**
 * Removes trailing U+0020 only; tabs and other blanks stay.
 */
public static halctype RTRIM(halctype input)
	throws halcexcep{
	short t;
	t = (short) dataopt.getType(input);
	String spent;

	
	halctype x= new halctype();
	if(t == 13){
		x.type = 13;			
	}else{
	    spent  =  "";
	    String input_ = dataopt.getString(input);
	    if(input_.equals("")) spent =  "";
	    else{
	          int blanks = input_.length();
	          // strip trailing blanks
	          while(input_.charAt(blanks-1)==(char)0x20 && --blanks != 0){}
	          if(blanks == 0) spent =  "";
	          else spent = input_.substring(0,blanks);
	    }
	    x.s = spent;
	    x.type = 12;		
	}
	return(x);
}

/**
 * Removes leading U+0020 only; when every char is a space the index reaches the length and the
 * result is "".
 */
public static halctype LTRIM(halctype input)
	throws halcexcep{
	
	short t;
	t = (short) dataopt.getType(input);
	String spent,input_;
	halctype x= new halctype();		
	if(t == 13){
		x.type = 13;			
	}else{
	    input_ = null;
	    spent  =  "";
	    input_ = dataopt.getString(input);
	    int i;
	    if(input_.equals("")) spent = "";
	    else{
	      for(i = 0; i<input_.length();i++){
	            if(!( input_.charAt(i) == (char)0x20)){
	                break;
	            }
	      }                  
	      if (i == input_.length()){
	        spent = "";
	      }else{
	        spent = input_.substring(i);
	      }
	    }
	    x.s = spent;
	    x.type = 12;		
	   }
	return(x);
}

public static halctype TRIM(halctype input)
	throws halcexcep{
		
	short t;
	t = (short) dataopt.getType(input);
	halctype x= new halctype();		
	if(t == 13){
		x.type = 13;			
	}else{	
	    // String.trim removes every leading and trailing char up to U+0020, so tabs and control
	    // chars go too, unlike LTRIM and RTRIM.
	    x.s = dataopt.getString(input).trim();
	    x.type = 12;		
	   }
	
	return(x);
}

/**
 * Builds a run of spaces. Numeric kinds, dates and numeric strings give the count; null raises
 * error 94 and other strings error 13.
 */
public static halctype SPACE(halctype p0)
		throws halcexcep{
  String ds;  
  StringBuffer tspace;
  int spaces;  
  double dp;
  dp = 0;
  
  switch((short) dataopt.getType(p0)){
    case 1: 
    case 2: 
    case 3: 
    case 4: 		
    case 5: 		
    case 6: 
    case 7: 
    case 8: 
    case 64: dp=dataopt.getDouble(p0);break;
    case 9:  dp = dateop.date2double(p0);break;
    case 11: throw(new halcexcep(91, null, null));
    case 12:
        ds = p0.s;
        if(dataopt.isNumberString(ds)) dp = dataopt.getStringDouble(ds);
        else throw(new halcexcep(13, null, null));
        break;                    
    case 13: throw(new halcexcep(94, null, null));
    case 14: throw(new halcexcep(13, null, null));
    default: throw(new halcexcep(13, null, null));
  }//swi  
  tspace = new StringBuffer();
  
  // The unrounded value must be within 0..0xFFFF, so 2.6 passes and rounds through dataopt.Round,
  // while -0.2 is rejected.
  if ((dp<0) ||(dp>0xFFFF)) throw(new halcexcep(5, null, null)); 
  spaces = dataopt.Round(dp);    
  if (spaces != 0){
      for(int i=1;i<=spaces;i++)tspace.append(" ");  
  }else tspace.append("");
    
  halctype h = new halctype();
  h.s = tspace.toString();
  h.type = 12;
  return(h);  
}

/**
 * Last position of s2 in s1, 1-based, 0 if absent. Unlike INSTR, a type-13 argument raises error
 * 94 instead of giving a null result.
 */
public static halctype INSTRREV(halctype s1,halctype s2)
	throws halcexcep{
	short h,h1;	
	String stext,ptext;

	halctype ish = new halctype();
	
	h = (short) dataopt.getType(s1);
	h1 = (short) dataopt.getType(s2);

	if ((h == 14) || (h1 == 14))
		throw (new halcexcep(13, null, null));
	if ((h == 11) || (h1 == 11))		
		throw (new halcexcep(91, null, null));
	if ((h == 13) || (h1 == 13))
		throw (new halcexcep(94, null, null));


	stext= dataopt.getString(s1);
	if(stext.length() == 0){
		ish.d = 0;
		ish.type = 5;
		return(ish);
    }

    ptext= dataopt.getString(s2);
    if(ptext.length() == 0){
      // An empty search string returns the text length, e.g. 5 for "hello"; an empty text returns
      // 0 first.
      ish.d = stext.length();
      ish.type = 5;
      return(ish);      
    }
    ish.d = stext.lastIndexOf(ptext);       
    ish.d++;    
    ish.type = 5;
	return(ish);
}

/**
 * Start-limited reverse search: only the first p3 characters are searched, -1 meaning the whole
 * text.
 */
public static halctype INSTRREV(halctype p1,halctype p2,halctype p3)
		throws halcexcep{
	short stype,ptype;	 
	String stext,ptext;
	short ir;
	int slen,plen,ihead;
	halctype ish = new halctype();
	stext =null;
	
	stype = (short) dataopt.getType(p1);
	ptype = (short) dataopt.getType(p2);
	ir = (short) dataopt.getType(p3);

	if ((stype == 14) || (ptype == 14) || (ir == 14))
		throw (new halcexcep(13, null, null));
	if ((stype == 11) || (ptype == 11) || (ir == 11))		
		throw (new halcexcep(91, null, null));
	if ((stype == 13) || (ptype == 13) || (ir == 13))
		throw (new halcexcep(94, null, null));

	stext= dataopt.getString(p1);
	ptext=  dataopt.getString(p2);
	
	ihead=(dataopt.Round(dateop.date2double(p3)));
	// Only a start of 0 is rejected here, with error 5 carrying "instrRev" as its message.
	if(ihead == 0){
		halcexcep err = new halcexcep(5, null, null);
		err.setDynamicMessage("instrRev");
		throw err;
	}
	slen = stext.length();
    plen = ptext.length();
	if(plen == 0){
      // With an empty search string the start itself is returned while it lies inside the text,
      // else 0.
      if (ihead<=slen){		  		
        ish.d = ihead;
        ish.type = 5;
        return(ish);		  	
      }else{
        ish.d = 0;
        ish.type = 5;
        return(ish);    
       }       
    }   
       
    if (ihead>slen){
      	ish.d = 0;
      	ish.type = 5;
	    return(ish);
    }
       
    // For "abcabc", "bc", start 4, the text is cut to "abca", whose last "bc" is at 1, giving 2.
    if (ihead!=-1) stext = stext.substring(0,ihead);    
    if(plen>stext.length()){
      	ish.d = 0;
      	ish.type = 5;
	    return(ish);
    }      
    ish.d = stext.lastIndexOf(ptext);
    ish.d++;    
    
  	ish.type = 5;
	return(ish);
}

/**
 * Adds a 0/1 mode to the start-limited reverse search; the start must be -1 or in 1..0xFFFF.
 */
public static halctype INSTRREV(halctype p1,halctype p2,halctype p3,halctype p4)
	throws halcexcep{
	short stype,ptype;	 
	String stext,ptext;
	short ir,ircomp;
	int slen,plen,ihead,compin;
	halctype ish = new halctype();
	stext =null;
	
	stype = (short) dataopt.getType(p1);
	ptype = (short) dataopt.getType(p2);
	ir = (short) dataopt.getType(p3);
	ircomp = (short) dataopt.getType(p4);

	if ((stype == 14) || (ptype == 14) || (ir == 14) || (ircomp == 14))
		throw (new halcexcep(13, null, null));
	if ((stype == 11) || (ptype == 11) || (ir == 11) || (ircomp == 11))		
		throw (new halcexcep(91, null, null));
	if ((stype == 13) || (ptype == 13) || (ir == 13)  || (ircomp == 13))
		throw (new halcexcep(94, null, null));

	stext= dataopt.getString(p1);
	ptext=  dataopt.getString(p2);
	
	ihead=(dataopt.Round(dateop.date2double(p3)));	
	if ((ihead == 0) || (ihead<-1) || (ihead>0xFFFF)){
		halcexcep err = new halcexcep(5, null, null);
		err.setDynamicMessage("instrRev");
		throw err;
	}
	compin= (dataopt.Round(dateop.date2double(p4)));
	if ((compin!=0) && (compin!=1))throw (new halcexcep(5, null, null));
	slen = stext.length();
    plen = ptext.length();
	if(plen == 0){
      if (ihead<=slen){		  		
        ish.d = ihead;
        ish.type = 5;
        return(ish);		  	
      }else{
        ish.d = 0;
        ish.type = 5;
        return(ish);    
       }       
    }   
       
    if (ihead>slen){
      	ish.d = 0;
      	ish.type = 5;
	    return(ish);
    }
       
    if (ihead!=-1) stext = stext.substring(0,ihead);
    if(plen>stext.length()){
      	ish.d = 0;
      	ish.type = 5;
	    return(ish);
    }      
    // Lower-casing happens after the cut, so the start still counts characters of the original
    // text.
    if(compin>0){
      stext = hcstring.tolowcase(stext); 
      ptext = hcstring.tolowcase(ptext);
    }
    ish.d = stext.lastIndexOf(ptext);
    ish.d++;    
    
  	ish.type = 5;
	return(ish);		
}

/**
 * concatenates two strings together and returns a halctype
 */
private static halctype LinkString(halctype p1,halctype p2)
		throws halcexcep {
	halctype y;	
	short s1,s2;
	
	// getTypeA gives the kind used to spot type 17; if either side carries a half character the
	// join moves to LinkByteString.
	s1 = (short) dataopt.getTypeA(p1); 
	s2 = (short) dataopt.getTypeA(p2);		
	if((s1 == 17) || (s2 == 17)){
		// odd-byte strings are joined at byte level
		return(LinkByteString(p1,s1,p2,s2));	    
	}else{
		y = new halctype();				
		if((s1 == 13) && (s2 == 13)){
			halcexcep err = new halcexcep(13, null, null);
			err.setDynamicMessage("join");
			throw err;
		}
		y.type = 12;
		// Otherwise both sides are joined as strings with a type-12 result; a single type-13 side
		// still reaches getString here.
		y.s = dataopt.getString(p1) + dataopt.getString(p2);
		return(y);
	}
}

/**
 * Joins two values where at least one is type 17, giving each type-17 side half a char less in the
 * size count.
 */
private static halctype LinkByteString(halctype p1, short s1, halctype p2, short s2)
		throws halcexcep{
	int l1,l2;	
	String m;	
	char[] chars,kx,bchars;
	boolean hcw;
	halctype y = new halctype();
	
	if((s1 == 13) && (s2 == 13)){
		halcexcep err = new halcexcep(13, null, null);
		err.setDynamicMessage("join");
		throw err;
	}
	
	try{
		chars= null;
		bchars= null;		
		m = dataopt.getString(p1);
		chars = m.toCharArray();	
		m = null;	
		m = dataopt.getString(p2);				
		bchars = m.toCharArray();

		l1 = (chars != null)? chars.length :0;
		l2 = (bchars != null)? bchars.length :0;
		double cl2=0;
		double ds=0,m1;
		

		m1 = l1;	
		if (s1== 17) ds = m1-0.5;
		else ds = m1;
		
		m1 = l2;
		if (s2== 17) cl2 = m1-0.5;
		else cl2 = m1;

		// The size is the sum of the half-aware lengths: l1=2 typed 17 and l2=3 typed 12 give 1.5
		// + 3 = 4.5, rounded up to 5; two type-17 sides of length 2 give 3.
		ds = ds + cl2;

		// round a half character up to a whole one
        if ((ds*10)%10 != 0) ds = ds+0.5;
		// One half character plus whole characters leaves a half at the end (type 17); two halves
		// make whole characters (type 12).
		if(s1 == s2) hcw= false;
		else hcw = true;
			
		if(s1 == 17){
			kx = new char[(int) ds];	
			for(int la=0;la<l1-1;la++) kx[la] = chars[la];
			
			if (l1>0){								
				// The lone low byte in p1's last char takes bchars[0] as its high byte; later
				// chars of p2 are stored shifted left by 8.
				if (l2>0) kx[l1-1] = (char) (chars[l1-1] | ((bchars[0] << 8)));
				else kx[l1-1] = chars[l1-1];				
			}
			for(int la=1;la<l2;la++) kx[l1+la-1] = (char) (bchars[la] << 8);						
		}else{
			kx = new char[(int) ds];	
			for(int la=0;la<l1;la++) kx[la] = chars[la];			
			for(int la=0;la<l2;la++) kx[l1+la]= bchars[la];			
		}

		y.s = new String(kx);
		if(hcw == false) y.type= 12;
		else y.type= 17;		
		
	}catch (Throwable e){		
	  // Any throwable here is printed and y is returned with whatever fields were set by then.
	  e.printStackTrace();
	}
	
	return(y);
}

/**
 * joins the array elements, separated by a single space
 */
public static halctype JOIN(halctype source) throws halcexcep{
	halctype delim= new halctype();
	delim.type = 12;
	delim.s = " ";
	return(JOIN(source,delim));
}

/**
 * Joins the elements of a type-16 array with the delimiter; a type-13 or type-11 delimiter or
 * source raises errors 94 or 91, and any other non-array source error 13.
 */
public static halctype JOIN(halctype p1/*source array*/,halctype p2/*delim*/)
		throws halcexcep{
	short type1,type2;
	int arrendpos;
	halctype y,d;
	y = null;
	
	
	type2 = (short) dataopt.getType(p2);
	if(type2 == 13)
		throw(new halcexcep(94, null, null));

	if(type2 == 11)
		throw(new halcexcep(91, null, null));  

	type1 = (short) dataopt.getType(p1);
	if(type1 == 13)
	  throw(new halcexcep(94, null, null));
	
	if(type1 == 11)
	  throw(new halcexcep(91, null, null));  
	
	if (type1 != 16)
	  throw(new halcexcep(13, null, null));  
	
	halcarr kc = (halcarr) p1.obj;
	// getMaxNumber gives the element count, so arrendpos is the last index and a count of 0 makes
	// it -1.
	arrendpos = arrayopt.getMaxNumber(kc) - 1;			
	if(arrendpos < 0)
		return(dataopt.halcntype(""));	// an empty array joins to ""
	y = dataopt.halcntype("");	// a lone element is joined to ""

	// Each element but the last gets the delimiter appended, then is chained on: a,b,c with " "
	// builds "a ", then "a b ", and the last step adds "c" to give "a b c".
	for(int i=0;i<arrendpos;i++){		
		d = LinkString(arrayopt.getElement(kc,i),p2);	
		if(i == 0)y = d;
		else y = LinkString(y,d);
	}	
	return(LinkString(y,arrayopt.getElement(kc,arrendpos)));	
}

public static halctype STRREVERSE(halctype s1/*strExpression*/)
	throws halcexcep{

	String to;	

	// A type-13 argument raises error 94 instead of passing through.
	short type = (short) dataopt.getType(s1);
	if (type == 13)
		throw(new halcexcep(94, null, null));

	to = dataopt.getString(s1);	

	halctype n = new halctype();
	
	if(to.length() == 0){
		n.s = "";		
		n.type =  12;		
		 return(n);
	}
	
	StringBuffer buffer = new StringBuffer(to);
	// StringBuffer.reverse keeps each surrogate pair in order, so characters outside the BMP
	// survive reversal.
	n.s = buffer.reverse().toString();	
	n.type = 12;
	
	return(n);
}

/**
 * Replaces every occurrence, scanning left to right; any type-11 argument raises error 91 and any
 * type-13 argument error 94.
 */
public static halctype REPLACE(	halctype s1/*strExpression*/,halctype s2/*substring*/,halctype s3/*replace*/)	
		throws halcexcep{

	short ts,ts1,ts2;				
	String to,substring,replace;	
	String	cmpbuf;	
	int g;
	
	ts = (short) dataopt.getType(s1);
	ts1 = (short) dataopt.getType(s2);
	ts2 = (short) dataopt.getType(s3);
	if ((ts == 11) || (ts1 == 11) || (ts2 == 11))
		throw(new halcexcep(91, null, null));
	if ((ts == 13) || (ts1 == 13) || (ts2 == 13))
		throw(new halcexcep(94, null, null));

	to = dataopt.getString(s1);
	substring = dataopt.getString(s2);	
	replace =  dataopt.getString(s3);
		
	halctype n = new halctype();
	if(to.length() == 0){
	    n.s = ""; 	
	    n.type =  12;	
		return(n);
  	}	  		
	// equalsIgnoreCase("") is true only for an empty string, so an empty search string returns the
	// text unchanged.
	if(substring.equalsIgnoreCase("")){
	    n.s = to;
	    n.type =  12;		
		return(n);		
  	}

	cmpbuf = to;
	StringBuffer stb = new StringBuffer();
	
	g = cmpbuf.indexOf(substring);
	// Each pass copies the text before the match, appends the replacement and continues after the
	// match, so inserted text is never rescanned and matches do not overlap: "aaa", "aa", "b"
	// gives "ba".
	while(g != -1){
	  	stb.append(cmpbuf.substring(0,g));
	  	stb.append(replace);
	  	cmpbuf = cmpbuf.substring(g+ substring.length()); 
	  	if(cmpbuf == null) break;
	  	g = cmpbuf.indexOf(substring);
	}
	if(cmpbuf != null) stb.append(cmpbuf);
	n.s = stb.toString(); 	
	n.type =  12;
	
	return(n);
}

/**
 * Like the 3-argument form, but the result begins at the 1-based start and the prefix before it is
 * dropped. A start of 0 raises error 5; a start past the end gives "".
 */
public static halctype REPLACE(	halctype s1/*strExpression*/,halctype s2/*substring*/,halctype s3/*replace*/,halctype s4/*start*/)
	throws halcexcep{
	short ts,ts1,ts2,ts3;
	int startchar;
	String to,substring,replace;	
	ts = (short) dataopt.getType(s1);
	ts1 = (short) dataopt.getType(s2);
	ts2 = (short) dataopt.getType(s3);
	ts3 = (short) dataopt.getType(s4);

	if ((ts == 11) || (ts1 == 11) || (ts2 == 11) || (ts3 == 11))
		throw(new halcexcep(91, null, null));
	if ((ts == 13) || (ts1 == 13) || (ts2 == 13) || (ts3 == 13))
		throw(new halcexcep(94, null, null));

	startchar = dataopt.Round(dateop.date2double(s4));
	if(startchar == 0) throw(new halcexcep(5, null, null));

	to = dataopt.getString(s1);	

	halctype h = new halctype();
	if (startchar > to.length()){
	  h.s = "";
	  h.type = 12;	    
	  return(h);
	}

	if(to.length() == 0){
	  h.s = ""; 	
      h.type =  12;
	  return(h);
	}		

	// "abcabc", "b", "x", start 3 works on "cabc" and returns "caxc".
	to = to.substring(startchar-1);
	substring =  dataopt.getString(s2);	

	if(substring.equalsIgnoreCase("")){
	  h.s = to;
	  h.type =  12;
	  return(h);	  
    }
	replace = dataopt.getString(s3);

	String cmpbuf = to;
	StringBuffer stb = new StringBuffer();
	int g;
	
	g = cmpbuf.indexOf(substring);
	while(g != -1){
	  	stb.append(cmpbuf.substring(0,g));
	  	stb.append(replace);
	  	cmpbuf = cmpbuf.substring(g+ substring.length()); 
	  	if(cmpbuf == null) break;
	  	g = cmpbuf.indexOf(substring);
	}
	if(cmpbuf != null) stb.append(cmpbuf);
	h.s = stb.toString();
	h.type =  12;
	
	return(h);
}

/**
 * Adds a replacement count: -1 means all, 0 returns the tail from start untouched, and below -1
 * raises error 5.
 */
public static halctype REPLACE(	halctype s1/*strExpression*/,halctype s2/*substring*/,halctype s3/*replace*/,halctype s4/*start*/,halctype s5/*count exchanges*/)
	throws halcexcep{
	int startchar,count;
	short ts,ts1,ts2,ts3,ts4;
	String to,substring,replace;
		
	ts = (short) dataopt.getType(s1);
	ts1 = (short) dataopt.getType(s2);
	ts2 = (short) dataopt.getType(s3);
	ts3 = (short) dataopt.getType(s4);
	ts4 = (short) dataopt.getType(s5);

	if ((ts == 11) || (ts1 == 11) || (ts2 == 11) ||
	(ts3 == 11) || (ts4 == 11))
  			throw(new halcexcep(91, null, null));
	if ((ts == 13) || (ts1 == 13) || (ts2 == 13) ||
	  (ts3 == 13) || (ts4 == 13))
  			throw(new halcexcep(94, null, null));
	
	startchar = dataopt.Round(dateop.date2double(s4));
	if(startchar == 0) throw(new halcexcep(5, null, null));
	
	count = dataopt.Round(dateop.date2double(s5));
	if (count < -1) throw(new halcexcep(5, null, null));

	to = dataopt.getString(s1);	

	halctype h = new halctype();

	if (startchar > to.length()){
	  h.s = "";
	  h.type = 12;	    
	  return(h);
	}

	if(to.length() == 0){
	  h.s = ""; 	
      h.type =  12;
	  return(h);
	}

	to = to.substring(startchar-1);

	if(count == 0){
	  h.s = to;
	  h.type =  12;
	  return(h);
  	}	  		

	substring =  dataopt.getString(s2);	
	if(substring.equalsIgnoreCase("")){
	  h.s = to;
	  h.type =  12;
	  return(h);
  	}
	replace = dataopt.getString(s3);

	String cmpbuf = to;
	StringBuffer stb = new StringBuffer();
	int g;
	
	// a count of -1 never reaches 0, so every occurrence is replaced
	g = cmpbuf.indexOf(substring);
	while(g != -1){
	  	stb.append(cmpbuf.substring(0,g));
	  	stb.append(replace); 
	    cmpbuf = cmpbuf.substring(g+substring.length());	       	     
	  	// The count drops once per replacement, so count 1 on "abab", "a", "x" gives "xbab".
	  	count--;
	  	if ((cmpbuf == null) || (count == 0)) break;
	  	g = cmpbuf.indexOf(substring);
	}
	if(cmpbuf != null) stb.append(cmpbuf);
	h.s = stb.toString();
	h.type =  12;			
	
	
	return(h);
}

/**
 * Adds a 0/1 mode to the counted form; a type-14 argument raises error 13 before the other checks.
 */
public static halctype REPLACE(halctype s1/*strExpression*/,halctype s2/*substring*/,halctype s3/*replace*/,halctype s4/*start*/,halctype s5/*count exchanges*/,halctype s6/*caseSensitivity*/)
		throws halcexcep{
	int startchar,count,type;
	short ts,ts1,ts2,ts3,ts4,ts5;
	String to,substring,replace,smr;
	smr ="";
			
	ts = (short) dataopt.getType(s1);
	ts1 = (short) dataopt.getType(s2);
	ts2 = (short) dataopt.getType(s3);
	ts3 = (short) dataopt.getType(s4);
	ts4 = (short) dataopt.getType(s5);
	ts5 = (short) dataopt.getType(s6);

	if ((ts == 14) || (ts1 == 14) || (ts2 == 14) ||
	(ts3 == 14) || (ts4 == 14) || (ts5 == 14))
  			throw(new halcexcep(13, null, null));
	if ((ts == 11) || (ts1 == 11) || (ts2 == 11) ||
	  (ts3 == 11) || (ts4 == 11) || (ts5 == 11))
  			throw(new halcexcep(91, null, null));
	if ((ts == 13) || (ts1 == 13) || (ts2 == 13) ||
	  (ts3 == 13) || (ts4 == 13) || (ts5 == 13))
  			throw(new halcexcep(94, null, null));

	type = dataopt.Round(dateop.date2double(s6));
	if ((type < 0) || (type > 1))
		throw(new halcexcep(5, null, null));
	
	startchar = dataopt.Round(dateop.date2double(s4));
	if(startchar == 0) throw(new halcexcep(5, null, null));
	
	count = dataopt.Round(dateop.date2double(s5));
	if (count < -1) throw(new halcexcep(5, null, null));

	to = dataopt.getString(s1);	
	halctype h = new halctype();
	
	if (startchar > to.length()){
	   h.s = "";
	   h.type = 12;
	   return(h);
	}

	if(to.length() == 0){
	  h.s = "";
	  h.type =  12;
	  return(h); 
  	}

	to = to.substring(startchar-1);

	if(count == 0){
	  h.s = to;
	  h.type = 12;
	  return(h);
  	}

	substring = dataopt.getString(s2);
	if(substring.equalsIgnoreCase("")){
	  h.s = to;
	  h.type = 12;
	  return(h);
    }
	replace =  dataopt.getString(s3);
	
	String cmpbuf = to;
	StringBuffer stb = new StringBuffer();
	int g;
	
	// text compare searches lower-cased copies, output keeps the original case
	if (type > 0){
		cmpbuf = hcstring.tolowcase(to);
		substring = hcstring.tolowcase(substring);
	}

	g = cmpbuf.indexOf(substring);
	// Matches are found in the lower-cased copy smr, while text is copied from to, so unmatched
	// parts keep their original case; smr is rebuilt from the remaining to after each replacement.
	while(g != -1){
	  	stb.append(to.substring(0,g));
	  	stb.append(replace); 
	    to = to.substring(g+substring.length());	       	     
	    smr = (type > 0)? hcstring.tolowcase(to) : to;           	    
	  	count--;
	  	if ((to == null) || (count == 0)) break;
	  	g = smr.indexOf(substring);
	}
	if(to != null) stb.append(to);
	h.s = stb.toString();
	h.type =  12;		
		
	return(h);
	
}

/**
 * Case-insensitive search for term in text from the 0-based pos, returning a 1-based position or
 * 0. An empty term makes term.charAt(0) throw.
 */
public static int indexNoCase(String text, String term, int pos){
	int textlen,termlen;
	int cpos;   
    boolean up;
    boolean down;
    char first,last;
	textlen = text.length(); 
    termlen = term.length();
	// A term that cannot fit between pos and the end returns 0 without searching.
	if (!((pos + termlen) > textlen)){		
    	up=false;
    	down = false;
    	first = term.charAt(0);
    	
    	// For an ASCII letter, last is the other-case form of the first char: 'a' (0x61) gives 'A'
    	// (0x41), 'B' gives 'b'; for any other char up stays false and last is unused.
    	if ((first >= 'a') && (first <= 'z')){
    		down =true;up=true;
    	}/*a-z*/else if((first >= 'A') && (first <= 'Z')){
    	    up = true;
    	}/*A-Z*/

    	// the other-case variant of the first character
    	if (down) last = (char)(first - 0x20);
    	else last = (char)(first + 0x20);         

        while(true){
            if (up){
                cpos = text.indexOf(first,pos);            
                pos = text.indexOf(last, pos);
            	      

            	// The next candidate is the nearer of the two case forms, taking whichever one was
            	// found when the other is -1.
            	if (cpos == -1) pos = pos;
            	else if (pos == -1)	pos = cpos;
            	else pos = (cpos>pos)?pos:cpos;

            }else pos = text.indexOf(first, pos);

            if (pos != -1){
            	cpos = pos;    	                    	
                if (pos + termlen > textlen) break;
                else{
                	// For "xAbc", "ab", pos 0, the first candidate is 'A' at 1, "Ab" matches
                	// ignoring case, and 2 is returned; on a mismatch pos moves one past the
                	// candidate.
                	if (text.substring(pos, pos+termlen).equalsIgnoreCase(term))
                		return(cpos + 1);
                    pos++;
                }//else
            }else break;
        }//while
    
    }
    return(0);

}
	
	
}
