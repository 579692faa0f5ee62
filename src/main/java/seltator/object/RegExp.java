/*
 * Implements a script regular-expression object on top of the util.regExp pattern and match
 * classes. Construction parses the flag string, loads the pattern into a tree and puts toString
 * and valueOf entries in a private property store. test and exec run a matcher over the argument's
 * string form. On success they copy captures and match positions into public static fields, so the
 * latest successful call on any instance sets $1..$9, index, lastIndex and the context strings.
 * exec on a global expression keeps a per-instance position, so repeated calls step through
 * successive matches.
 */
package seltator.object;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.interp.ExpNode;

import java.util.Vector;

import util.enum_.halcenum;
import util.regExp.match;
import util.regExp.pattern;
import util.regExp.vElement;
import util.vect.HalcVector;

public class RegExp extends JObj implements halccollection
{

	/**
	 * Capture groups one to nine of the latest successful test or exec, shared by every instance.
	 * A new RegExp resets the other static fields below but leaves these as they are.
	 */
	public static String $1 = "";
	public static String $2 = "";
	public static String $3 = "";
	public static String $4 = "";
	public static String $5 = "";
	public static String $6 = "";
	public static String $7 = "";
	public static String $8 = "";
	public static String $9 = "";
	public static int index = -1;
	public static int lastIndex = -1;
	public static String input = "";
	public static String lastMatch = "";
	public static String lastParen = "";
	public static String leftContext = "";
	public static String rightContext = "";
	/**
	 * Returned by getPropNames; Prototype.hasOwnProperty searches this list.
	 */
	public static String[] methodarr1 = {
			"global",
			"ignoreCase",
			"lastIndex",
			"multiline",
			"source",
		};
	private boolean multiline = false;
	private boolean global = false;
	private boolean ignoreCase = false;
	private String source = null;
	public Vector val = null;

	private String pattern = "";
	// the user options as a string
	private String mode = null;
	/**
	 * Per-instance capture buffer. Only the slots a match fills are overwritten, so when a match
	 * has fewer groups than an earlier one, the higher $n keep the earlier match's values.
	 */
	String[] ss = new String[9];
	/** the pattern tree structure */
	private pattern patt = null;
	/** the matcher of the last test or exec */
	public match mat = null;
	/** where the next exec of a global expression starts */
	private int next = 0;

	private PropQuery props;
	
	private Constructor constructor;
	
	public RegExp(ctoreng engine, halctype args)
	{
		this(engine, args, null);
	}
	
	public String toString()
	{
		return new String("/"+source+"/"+mode);
	}
	
	public RegExp(ctoreng engine, halctype args, halctype args2)
	{
		String strPat;
		// Shared Constructor from the engine; exec builds its result arrays with it and newEnum
		// reads its prototype's names.
		constructor = engine._reg;
		
		props = new PropQuery("a s p");

		halctype f = new halctype();
		f.type = 15;
		f.obj = new String(
			"function toString() { [native code] } "
		);
		props.setProp("toString",f);
		
		f = new halctype();
		f.type = 15;
		f.obj = new String(
			"function valueOf() { [native code] } "
		);
		props.setProp("valueOf",f);

		// Each new expression clears the shared match state left by earlier ones before its own
		// pattern is read.
		int i;
		for (i = 0; i < 9; i++)
			ss[i] = "";
		index = -1;
		lastIndex = -1;
		input = "";
		lastMatch = "";
		lastParen = "";
		leftContext = "";
		rightContext = "";

		// Only an argument whose real type is 12 supplies the pattern, source and flags.
		if (ExpNode.getRealType(args) == 12)
		{
			strPat = args.s;
			pattern = strPat;
			source = args.s;
			if (args2 == null)
				mode = "";
			else
				mode = args2.s;
			
			// The flag strings recognised are "", "i", "g", "gi" and "ig", with "gi" stored as
			// "ig". Any other string keeps its text in mode but leaves both flags false; multiline
			// is never set from the flags.
			if (mode.equals(""))
			{
				ignoreCase = false;
				global = false;
			}
			else if (mode.equals("i"))
			{
				ignoreCase = true;
				global = false;
			}
			else if (mode.equals("g"))
			{
				global = true;
				ignoreCase = false;
			}
			else if (mode.equals("gi") || mode.equals("ig"))
			{
				mode = "ig";
				global = true;
				ignoreCase = true;
			}
		}
		strPat = pattern;
		patt = new pattern();
		patt.LoadScript(strPat);
	}

	/** set something, maybe property */
	public void setProp(String var, halctype value) throws halcexcep
	{
		if (props == null)
		{
			props = new PropQuery(var);
			props.value = value;
		}
		else
			props.setProp(var,value);
	}

	public void setProp(String var, halctype[] value) throws halcexcep{}

	public halctype invokeM(String arg, halctype[] args) throws halcexcep
	{
		halctype rt = new halctype();
		if ( arg.compareTo("hasOwnProperty")==0 )
			return hasOwnProperty(args[0]);
		else if ( arg.compareTo("propertyIsEnumerable")==0 )
			return propertyIsEnumerable(args[0]);
		// compile method
		else if ( arg.compareTo("compile")==0 && args.length>=2 )
		{
			rt.type = 12;
			rt.s = compile(args[0],args[1]);
			return rt;
		}
		// Names other than the three above are forwarded with only the first argument, so args
		// must hold at least one element. A one-argument "compile" also arrives here.
		return invokeM(arg,args[0]);
	}
	
	public halctype invokeM(String arg, halctype para) throws halcexcep
	{
		halctype rt = new halctype();
		if ( arg.compareTo("hasOwnProperty")==0 )
		{
			// A missing argument answers d = 0 without calling the lookup.
			if (para != null ) 
				return hasOwnProperty(para);
			rt.type = 2;
			rt.d = 0;
			return rt;
		}
		else if ( arg.compareTo("propertyIsEnumerable")==0 )
		{
			if (para != null ) 
				return propertyIsEnumerable(para);
			rt.type = 2;
			rt.d = 0;
			return rt;
		}
		// test method
		else if (arg.equals("test"))
		{
			rt.type = 2;
			// test's boolean becomes a result with d = 1 for a match and 0 otherwise.
			if ( test(para) == false )
				rt.d = 0;
			else
				rt.d = 1;
			return rt;
		}
		// compile method
		else if (arg.equals("compile"))
		{
			rt.type = 12;
			rt.s = compile(para);
			return rt;
		}
		// exec method
		else if (arg.equals("exec"))
		{
			return exec(para);		
		}
		else if (arg.equals("toString"))
		{
			rt.type = 12;
			rt.s = toString();
			return rt;		
		}
		rt.type = 1;//undefined
		return rt;
	}

	/** get something, maybe property */
	public halctype getProp(String var) throws halcexcep
	{
		// Own properties are looked up first, so a stored "global" or "source" entry hides the
		// live value. A name that matches nothing gives a result of type 1 rather than null.
		halctype rt = props.getProp(var);
		if (rt == null)
		{
		if (var.equals("global"))
			{
				rt = new halctype();
				rt.type  = 2;
				if (global)
					rt.d = 1;
				else
					rt.d = 0;
				return rt;
			}
			if (var.equals("ignoreCase"))
			{
				rt = new halctype();
				rt.type  = 2;
				
				if(ignoreCase)
					rt.d = 1;
				else
					rt.d = 0;
				return rt;
			}
			if (var.equals("multiline"))
			{
				rt = new halctype();
				// Unlike global and ignoreCase, a true multiline flag is reported as d = -1.
				rt.d = (multiline?-1:0);
				rt.type  = 2;
				return rt;
			}
			if (var.equals("lastIndex"))
			{
				rt = new halctype();
				rt.type  = 4;
				// Reads the shared static lastIndex, so it reflects the last successful match by
				// any instance, not necessarily this one.
				rt.d = lastIndex;
				return rt;
			}
			if (var.equals("source"))
			{
				rt = new halctype();
				rt.s = source;
				rt.type = 12;
				return rt;
			}
		}
		
		if (rt == null)
		{
			rt = new halctype();
			rt.type = 1;
		}
		return rt;
	}

	/** Test(str)
	 * If a match in the pattern, return true.
	 * Or return false.
	 */
	public boolean test(halctype para) throws halcexcep
	{
		int lastid;
		halctype str = ExpNode.toString(para);
		String strArg = str.s;

		String s1 = "";
		mat = new match();
		mat.setargStr(strArg);
		// On a failed match test returns false before touching any static field, so the previous
		// match state survives.
		val = mat.matchStr(patt.getTree(), ignoreCase, global);
		if (val.isEmpty())
			return false;
		else
		{
			Vector vBack = mat.rep;

			if (!vBack.isEmpty())
			{
				// Only the first capture list is used. lastParen becomes the last group copied,
				// which is the ninth when there are more than nine. Example: groups "a", "b", "c"
				// fill ss[0..2] and set lastParen to "c".
				Vector br = (Vector) vBack.elementAt(0);
				int s = br.size();
				if (s <= 9)
				{
					for (int i = 0; i < s; i++)
					{
						ss[i] = (String) br.elementAt(i);
						if (i == s - 1)
							s1 = ss[i];
					}
				}
				else
				{
					for (int i = 0; i < 9; i++)
					{
						ss[i] = (String) br.elementAt(i);
					}
					s1 = ss[8];
				}
			}
			lastid = ((vElement) val.elementAt(0)).lastid;
			$1 = ss[0];
			$2 = ss[1];
			$3 = ss[2];
			$4 = ss[3];
			$5 = ss[4];
			$6 = ss[5];
			$7 = ss[6];
			$8 = ss[7];
			$9 = ss[8];
			index = ((vElement) val.elementAt(0)).firstid;
			lastIndex = lastid;
			// lastMatch takes the last element of the match vector, while index and the contexts
			// use the first.
			lastMatch = ((vElement) val.lastElement()).val;
			lastParen = s1;
			input = strArg;
			
			// The contexts split the input around the first match. For input "xxabyy" with firstid
			// 2 and lastid 4, leftContext is "xx" and rightContext is "yy".
			leftContext = strArg.substring(0, ((vElement) val.elementAt(0)).firstid);
			rightContext = strArg.substring(((vElement) val.elementAt(0)).lastid);
			// Recomputed from the input on each success; true when the input contains a newline.
			multiline = checklinebreak(strArg);

			return true;
		}
	}

	private String[] methodNames = {"compile", "exec", "hasOwnProperty","propertyIsEnumerable","test", "toString"};

	public String[] getMethodNames()
	{
		return methodNames;
	}
	public String[] getPropNames()
	{
		return methodarr1;
	}

	/**
	 * Change the value of pattern.
	 * return String with the new pattern and current option.
	 */
	public String compile(halctype arg)
	{
		// Replaces only the source text and the pattern tree. mode and the flags keep their
		// values, and the returned display string carries no flags.
		halctype tmp = ExpNode.toString(arg);
		String strPat = tmp.s;
		String strShow = new String();

		source = strPat;
		// delimiter in forefront and behind will not be processed
		strShow = "/"+strPat+"/";
		
		patt = new pattern();
		patt.LoadScript(strPat);
		return strShow;
	}
	
	public String compile(halctype arg1, halctype arg2)
	{

		String strPat,strOpt;
		halctype tmp = ExpNode.toString(arg1);
		strPat = tmp.s;

		tmp = ExpNode.toString(arg2);
		// Flags are lower-cased before the check, so "GI" is accepted as "gi". Anything other than
		// i, g, gi or ig returns null and leaves the expression unchanged. Accepted flags are
		// stored as given, without the "ig" rewrite the constructor does.
		strOpt = tmp.s.toLowerCase();
		if (
			strOpt.compareTo("i") != 0
				&& strOpt.compareTo("g") != 0
				&& strOpt.compareTo("gi") != 0
				&& strOpt.compareTo("ig") != 0)
			return null;
		String strShow = null;

		source = strPat;
		mode = strOpt;
		global = strOpt.indexOf('g') >= 0;
		ignoreCase = strOpt.indexOf('i') >= 0;
		// delimiter in forefront and behind will not be processed
		strShow = "/"+strPat+"/"+strOpt;

		patt = new pattern();
		patt.LoadScript(strPat);
		return strShow;

	}
	
	public halctype exec(halctype arg) throws halcexcep
	{
		halctype result = new halctype();
		int lastid;

		String s1 = "";

		mat = new match();
		result.type = 48;
		halctype tmp = ExpNode.toString(arg);
		String strArg = tmp.s;

		mat.setargStr(strArg);
		Vector val = mat.matchStr(patt.getTree(), ignoreCase, global);
		// a global expression goes on from its last match, and starts again after its last one
		while (global && !val.isEmpty() && ((vElement) val.elementAt(0)).firstid < next)
		{
			// Each discarded match also drops its capture list, so the first entries of val and
			// mat.rep stay paired. Example: with matches at firstid 0 (lastid 2) and firstid 2
			// (lastid 4), the first call returns the match at 0 and sets next to 2. The second
			// skips that match and returns the one at 2, and the third finds none left.
			val.removeElementAt(0);
			if (!mat.rep.isEmpty())
				mat.rep.removeElementAt(0);
		}
		
		// When nothing remains the result is type 13 and both lastIndex and next go back to 0, so
		// the following global exec starts from the beginning.
		if (val.isEmpty())
		{
			result.type = 13;
			lastIndex = 0;
			next = 0;
		}
		else
		{
			Vector vBack = mat.rep;
			int iBack;
			JArr jarr = null;
			iBack = -1;

			// Element 0 holds the whole match and elements 1..s hold the capture strings; for
			// example, two groups give a three-element array.
			jarr = new JArr(constructor);

			if (!vBack.isEmpty())
			{
				iBack = vBack.size();
				Vector br = (Vector) vBack.elementAt(0);

				int s = br.size();
				jarr.elements = new halctype[s + 1];
				jarr.size = s + 1;
				for (int i = 0; i < s + 1; i++)
				{
					jarr.elements[i] = new halctype();
					jarr.elements[i].type = 12;
					if (i == 0)
						jarr.elements[i].s = ((vElement) val.elementAt(0)).val;
					else
						jarr.elements[i].s =
							(String) br.elementAt(i - 1);
				}
				if (s <= 9)
				{
					for (int i = 0; i < s; i++)
					{
						ss[i] = (String) br.elementAt(i);
						if (i == s - 1)
							s1 = ss[i];
					}
				}
				else
				{
					for (int i = 0; i < 9; i++)
					{
						ss[i] = (String) br.elementAt(i);
					}
					s1 = ss[8];
				}

			}

			lastid = ((vElement) val.elementAt(0)).lastid;
			$1 = ss[0];
			$2 = ss[1];
			$3 = ss[2];
			$4 = ss[3];
			$5 = ss[4];
			$6 = ss[5];
			$7 = ss[6];
			$8 = ss[7];
			$9 = ss[8];
			index = ((vElement) val.elementAt(0)).firstid;
			lastIndex = lastid;
			// next belongs to this instance, so separate RegExp objects step through their inputs
			// independently even though lastIndex is shared.
			next = lastid;
			lastMatch = ((vElement) val.elementAt(0)).val;
			lastParen = s1;
			input = strArg;

			leftContext = strArg.substring(0, ((vElement) val.elementAt(0)).firstid);
			rightContext = strArg.substring(((vElement) val.elementAt(0)).lastid);
			multiline = checklinebreak(strArg);

			// With no capture list iBack stays -1, and the array is rebuilt to hold just the whole
			// match.
			if (iBack != -1)
				result.obj = jarr;
			else
			{
				jarr.elements = new halctype[1];
				jarr.elements[0] = new halctype();
				jarr.elements[0].type = 12;
				jarr.elements[0].s = ((vElement) val.elementAt(0)).val;
				jarr.size = 1;
				result.obj = jarr;
			}
		}
		return result;
	}
	public boolean hasDefProp() {return false;}
	public halcenum newEnum() throws halcexcep
	{
		halcenum e = new halcenum();
		halctype temp;
		// Names come first from the constructor's prototype, added from the end of its vector back
		// to the start, then from this object's own store in order.
		HalcVector v = constructor.getPrototype().getPropQuery().getProps();
		
		String f = null;
		for (int i=v.size()-1;i>=0 ;i-- )
		{
			f = (String)v.elementAt(i);
			temp = new halctype();
			temp.type = 12;
			temp.s = f;
			e.add(temp);
		}
		
		// the first two own properties (toString, valueOf) are skipped
		HalcVector vv = props.getProps();
		for (int i=2,size=vv.size();i<size;i++)
		{
			f = (String)vv.elementAt(i);
			temp = new halctype();
			temp.type = 12;
			temp.s = f;
			e.add(temp);
		}
		
		return e;
	}
	public void setItem(halctype argInd, halctype argVal) throws halcexcep{}
	public halctype getItem(halctype argInd) throws halcexcep{return null;}
	/**
	 * Scans the string character by character and returns true at the first '\n'.
	 */
	private boolean checklinebreak(String temp)
	{
		if (temp != "")
		{
			boolean w;
			char v;
			int s = temp.length();
			for (int i = 0; i < s; i++)
			{
				v = temp.charAt(i);
				w = (v == '\n');
				if (w)
					return true;
			}
		}
		return false;
	}
}
