/*
 * Contract for script-side wrappers around host objects: listing names, getting and setting
 * properties, invoking methods with one or several halctype arguments, a default property, the
 * underlying object, and hooks named addRef, hasRef and destroy. ClassWrap implements it through
 * reflection, and its setProp stores a wrapped value by unwrapping it through getObject.
 */
package halc.com;

import halc.datatype.halctype;
import halc.exception.halcexcep;

public interface halcwrap
{
	public boolean hasDefProp();
	public String getTypeName();
	public String[] getPropNames();
	public String[] getMethodNames();
	public void setProp(String prop, halctype value) throws halcexcep;
	public void setProp(String prop, halctype value[]) throws halcexcep;
	public halctype getProp(String prop) throws halcexcep;
	public halctype invokeM(String meth, halctype arg) throws halcexcep;
	public halctype invokeM(String meth, halctype arg[]) throws halcexcep;
	public void setDeftProp(halctype defprop) throws halcexcep;
	public halctype getDeftProp() throws halcexcep;
	/**
	 * 返回只对本obj有效的对象.
	  */
	public Object getObject();
	public void addRef(int i);
	public boolean hasRef();
	public void destroy();
}
