/*
 * Holds the property table behind a built-in type's prototype, together with a link to that type's
 * Constructor. Property reads go to the PropQuery first and fall back to made-up values for
 * "prototype" and "constructor". Most other behaviour keys on the constructor's name.
 * hasOwnProperty builds a fresh instance of the named built-in type and searches its names,
 * isPrototypeOf checks the argument's Java class, and getDeftProp picks a default. setConstructor
 * must run before any of these, since they call constructor.getName() directly.
 */
package seltator.object;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.interp.HjsInterpreter;

import script.dT.basicData;

import util.vect.HalcVector;

public class Prototype implements basicData, halcwrap
{	
	/**
	 * Own property store, named after the prototype when it is built; setProp, getProp, delete and
	 * getPropNames all work through it.
	 */
	private PropQuery props;
	public Constructor constructor;
	private String[] sprops;

	public Prototype(String name)
	{
		props = new PropQuery(name);
	}

	public void setConstructor(Constructor c)
	{
		constructor = c;
	}
	public PropQuery getPropNode(String name)
	{
		return props.getNode(name);
	}
	public void setProp(String propname, halctype value) throws halcexcep
	{
		props.setProp(propname,value);
	}
	public void setProp(String propname, halctype args[]) throws halcexcep
	{
	}
	public halctype getProp(String propname) throws halcexcep
	{
		// A stored property always wins, so a property set as "constructor" or "prototype" hides
		// the fallbacks below.
		halctype rt = props.getProp(propname);
		if (rt != null)
			return rt;
		if (propname.equalsIgnoreCase("prototype"))
		{
			halctype t = new halctype();
			t.type = 1;
			return t;
		}
		if (propname.equalsIgnoreCase("constructor") ) // constructor在Object中没有,在这里换掉
		{
			halctype cc = new halctype();
			cc.type = 15;
			cc.obj = constructor;
			return cc;
		}
		return null;
	}
	/**
	 * Only these three names are dispatched; any other name yields null.
	 */
	public halctype invokeM(String s, halctype para) throws halcexcep
	{
		if (s.equals("hasOwnProperty"))
			return hasOwnProperty(para);
		else if (s.equals("delete"))
			return delete(para);
		else if ( s.equals("isPrototypeOf") )
			return isPrototypeOf(para);
		else
			return null;
	}
	public halctype hasOwnProperty(halctype para) throws halcexcep // 当对象拥有指定属性且该属性未继承自原型对象,
		//true
	{
		// The answer comes from a fresh instance of the built-in type named by the constructor,
		// not from this prototype's own store. Each constructor call below leaves its instance in
		// tt.obj, which is read back to fetch the method and property name lists.
		String sss = constructor.getName();
		HjsInterpreter int0 = new HjsInterpreter();
		halctype tt = new halctype();
		ctoreng Cteng = int0.getCtorEng();
		String mm[] = null;
		String pp[] = null;
		halctype rt = new halctype();
		rt.type=2;
		if ( sss.equals("Boolean") )
		{
			new JBol(Cteng, null, tt, int0); 
			tt.type = 34;
			mm = ((JBol)(tt.obj)).getMethodNames();
			pp = ((JBol)(tt.obj)).getPropNames();
		}	
		else if (sss.equals("Date") )
		{ 
			new JDate(Cteng, null, tt, int0);
			tt.type = 41;
			mm = ((JDate)(tt.obj)).getMethodNames();
			pp = ((JDate)(tt.obj)).getPropNames();
		}
		else if ( sss.equals("String") )
		{
			new JStr(Cteng, tt, int0);
			tt.type = 44;
			mm = ((JStr)(tt.obj)).getMethodNames();
			pp = ((JStr)(tt.obj)).getPropNames();
		}
		else if ( sss.equals("Number") )
		{
			new JNum(Cteng, tt, int0);
			mm = ((JNum)(tt.obj)).getMethodNames();
			pp = ((JNum)(tt.obj)).getPropNames();
		}
		else if ( sss.equals("Object") )
		{
			new JObj(Cteng, tt, int0);
			mm = ((JObj)(tt.obj)).getMethodNames();
			pp = ((JObj)(tt.obj)).getPropNames();
		}
		else if ( sss.equals("Array") )
		{
			halctype arg = new halctype();
			new JArr(Cteng, arg, tt, int0);
			mm = ((JArr)(tt.obj)).getMethodNames();
			pp = ((JArr)(tt.obj)).getPropNames();
		}
		else if ( sss.equals("RegExp") )
		{
			halctype arg = new halctype();
			tt.s = "";
			tt.d = 0;
			tt.obj = new RegExp(Cteng, arg);
			mm = ((RegExp)(tt.obj)).getMethodNames();
			pp = ((RegExp)(tt.obj)).getPropNames();		
		}
		else if ( sss.equals("Function") )
		{
			new JFun(Cteng, "anonymous", tt, int0);
			mm = ((JFun)(tt.obj)).getMethodNames();
			pp = ((JFun)(tt.obj)).getPropNames();
		}
		// Methods are searched before properties, and the first exact, case-sensitive match
		// returns d = 1. Example: with a "RegExp" constructor, para.s "source" is not in the
		// method list but is found among the property names, giving d = 1. A constructor name
		// outside the eight handled leaves both lists null, so the loops are skipped and d is 0.
		for (int i=0; mm != null && i<mm.length; i++ )
		{
			if ( para.s.equals(mm[i]) )
			{
				rt.d = 1;
				return rt;
			}
		}
		for (int i=0; pp != null && i<pp.length; i++ )
		{
			if ( para.s.equals(pp[i]) )
			{
				rt.d = 1;
				return rt;
			}
		}
		rt.d = 0;
		return rt;
	}
	public halctype isPrototypeOf(halctype tt) //参数为对象o,判断是否是对象o的原型
	{
		halctype rt = new halctype();
		rt.type=2;
		String s = constructor.getName();
		// Only the branch matching the constructor name is tested. For an "Array" prototype a JArr
		// argument gives d = 1 and a JStr argument gives 0; names not listed always give 0.
		if ( s.equals("Boolean") )
		{
			if ( tt.obj instanceof JBol )
			{
				rt.d = 1;
				return rt;
			}	
		}
		else if (s.equals("Date") )
		{ 
			if ( tt.obj instanceof JDate )
			{
				rt.d = 1;
				return rt;
			}	
		}
		else if ( s.equals("String") )
		{
			if ( tt.obj instanceof JStr )
			{
				rt.d = 1;
				return rt;
			}	
		}
		else if ( s.equals("Number") )
		{
			if ( tt.obj instanceof JNum )
			{
				rt.d = 1;
				return rt;
			}	
		}
		else if ( s.equals("Object") )
		{
			if ( tt.obj instanceof JObj )
			{
				rt.d = 1;
				return rt;
			}	
		}
		else if ( s.equals("Array") )
		{
			if ( tt.obj instanceof JArr )
			{
				rt.d = 1;
				return rt;
			}	
		}
		else if ( s.equals("RegExp") )
		{
			if ( tt.obj instanceof RegExp )
			{
				rt.d = 1;
				return rt;
			}	
		}
		else if ( s.equals("Function") )
		{
			if ( tt.obj instanceof JFun )
			{
				rt.d = 1;
				return rt;
			}	
		}
		rt.d = 0;
		return rt;
	}
	public halctype invokeM(String s, halctype[] para) throws halcexcep
	{
		return null;
	}
	public halctype getDeftProp() throws halcexcep
	{
		// The default depends only on the constructor name; names without a branch return null.
		String tname = constructor.getName();
		
		if (tname.equals("Boolean"))
		{
			halctype result = new halctype();
			result.d = 0;
			result.type = 34;
			return result;
		}
		else if (tname.equals("Number"))
		{
			halctype result = new halctype();
			result.d = 0;
			result.type = 39;
			return result;
		}
		else if (tname.equals("Date"))
		{
			halctype result = new halctype();
			// For Date the choice turns on the constructor's isEnu flag: when it is set the result
			// is a new JObj, otherwise d = 0 tagged type 9.
			if (constructor.isEnu)
			{
				result.obj = new JObj();
				result.type = 32;
			}
			else
			{
				result.d = 0;
				result.type = 9;
			}
			return result;
		}
		else if (tname.equals("Object")|tname.equals("Enumerator"))
		{
			halctype result = new halctype();
			result.type = 12;
			result.s = "[object Object]";
			return result;
		}
		else
		return null;
	}
	public void setDeftProp(halctype para) throws halcexcep
	{
		return;
	}
	public void addRef(int i){}
	public boolean hasRef()
	{
		return false;
	}
	public void destroy(){}
	public Object getObject()
	{
		return this;
	}
	public halctype getDeftProp(halctype[] para) throws halcexcep
	{
		return null;
	}
	public void setDeftProp(halctype[] para) throws halcexcep
	{
		return;
	}
	public String toString()
	{
		return "function Prototype() {\n [native code] \n }\n";
	}
	public halctype delete(halctype para)
	{
		// Gives d = 1 when the store reports the name was removed, and 0 otherwise.
		String s = para.s;
		halctype rt = new halctype();
		rt.type = 2;
		if(props.delete(s))
			rt.d = 1;
		else
			rt.d = 0;
		return rt;
	}
	public PropQuery getPropQuery()
	{
		return props;
	}
	public String[] getPropNames()
	{
		// Each call allocates a new array sized to the current property vector, so it reflects the
		// store at call time; arrays returned earlier are not updated.
		HalcVector vect = props.getProps();
		sprops = new String[vect.size()];
		vect.copyInto(sprops);
		return sprops;
	}
	public String[] getMethodNames()
	{
		return null;
	}
	public boolean hasDefProp() { return false; }
	public String getTypeName() { return "JScriptTypeInfo"; }
}
