/*
 * Wraps three values (FirstIndex, Length, Value) as a halcwrap script object that can only be
 * read. getProp matches names ignoring case and builds a new halctype each call: type code 4
 * carrying d for the two int fields, and type code 12 carrying s for Value. The default property
 * resolves to Value.
 */
package brisavik.rinterp;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

public class match_obj implements halcwrap {
	public int FirstIndex=-1;
	public int Length=-1;
	public String Value=null;
	
	public static String[] propertyarr={"FirstInsex","Length","Value"};
	public String[] getPropNames() {
		return null;
	}

	public String[] getMethodNames() {
		return null;
	}

	public void setProp(String name, halctype val) throws halcexcep {
		// The single-value setter always throws, so scripts cannot assign these fields.
		throw new halcexcep();
	}

	public void setProp(String name, halctype[] val) throws halcexcep {
	}

	public halctype getProp(String name) throws halcexcep {
		halctype ret=null;
		// A name matching none of the three falls through to the throw below.
		if(name.equalsIgnoreCase("FirstIndex")){
			ret=new halctype();
			ret.d=FirstIndex;
			ret.type=4;
			return ret;
		}else if(name.equalsIgnoreCase("Length")){
			ret=new halctype();
			ret.d=Length;
			ret.type=4;
			return ret;
		}else if(name.equalsIgnoreCase("Value")){
			ret=new halctype();
			ret.s=Value;
			ret.type=12;
			return ret;
		}
		throw new halcexcep();
	}

	// Value
	public halctype getDeftProp() throws halcexcep {
		// Delegating keeps the default read identical to reading Value, including its type code
		// 12.
		return getProp("Value");
	}

	public void setDeftProp(halctype val) throws halcexcep {
	}

	public Object getObject() {
		return this;
	}

	public void addRef(int num) {
	}

	/**
	 * No reference count is kept; addRef and destroy do nothing.
	 */
	public boolean hasRef() {
		return false;
	}

	public boolean hasDefProp() {
		return true;
	}

	public void destroy() {
	}

	public String getTypeName() {
		return "IMatch2";
	}

	public halctype invokeM(String mname, halctype val) throws halcexcep {
		return null;
	}

	/**
	 * Every method call returns null whatever the name.
	 */
	public halctype invokeM(String mname, halctype[] val) throws halcexcep {
		return null;
	}

	
}
