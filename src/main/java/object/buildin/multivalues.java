/*
 * Presents one string or an array of strings to the script host as a list. The constructor stores
 * a String as a one-element array and casts anything else to String[]. The joined form, such as
 * "a, b, c", serves as Value, as Item without an index and as the default property. Positions are
 * 0-based in getItem(int) and in the "getItem" method, but 1-based for "Item" and
 * getItem(halctype).
 */
package object.buildin;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import script.dT.basicData;

import util.enum_.halcenum;

public class multivalues implements halcwrap,basicData,halccollection
{
  /**
   * Stays null when the constructor got null; then getCount is 0 and getValue returns null.
   */
  private String[] values=null;
  public multivalues(Object s)
  {
    if (s instanceof String)
    {
      values=new String[1];
      values[0]=(String)s;
    }
    else
      values=(String[])s;
  }
  public String[] getobjvalue(){
    return values;
  }
  public void setValue(String value)
  {
  }
  /**
   * Joins the elements with ", ", so {"a","b","c"} gives "a, b, c". Returns null for a null or
   * empty array, where toString returns "" instead.
   */
  public String getValue()
  {
    if (values==null||values.length<=0) return null;
    int icount=values.length;
    String ret=null;
    if (icount>0) ret=values[0];
    for (int i=1;i<icount;i++)
      ret+=", "+values[i];
    return ret;
  }
  public String toString()
  {
    if (values==null||values.length<=0) return "";
    int icount=values.length;
    String ret="";
    if (icount>0) ret=values[0];
    for (int i=1;i<icount;i++)
      ret+=", "+values[i];
    return ret;
  }
  public void setItem(int index,String value)
  {
    values[index]=value;
  }
  public String getItem(int index)
  {
    // Indexes are 0-based, and an index at or past the end gives null.
    if (index>=values.length) return null;
    return values[index];
  }
  public void setCount(int iValue){

  }
  public int getCount(){
    if (values==null) return 0;
    return values.length;
  }
  public String[] getPropNames(){
    return null;
  }
  public String getTypeName(){
    return "IStringList";
  }
  public String[] getMethodNames(){
    return null;
  }
  public void setProp(String strName,halctype idx) throws halcexcep
  {
    if (strName.equalsIgnoreCase("Value"))
      setValue(pubopt.toString(idx));
    else if (strName.equalsIgnoreCase("Count"))
      setCount(pubopt.toInt(idx));
  }
  public void setProp(String strName,halctype[] idx) throws halcexcep
  {
  }
  /**
   * Value reports type 1 for a null or empty join and type 12 otherwise. Item returns the whole
   * joined value, not one element. An unknown name gives type 1 instead of an error.
   */
  public halctype getProp(String strName) throws halcexcep
  {
    halctype ret=new halctype();
    if (strName.equalsIgnoreCase("Value"))
    {
      ret.s=getValue();
      ret.type=(ret.s==null||ret.s.equals(""))?(byte)1:(byte)12;
    }
    else if (strName.equalsIgnoreCase("Count"))
    {
      ret.type=4;
      ret.d=getCount();
    }
    else if (strName.equalsIgnoreCase("Item"))
    {
      ret.s=getValue();
      if (ret.s==null) ret.type=1;
      else ret.type=12;
    }
    else
      ret.type=1;
    return ret;
  }
  /**
   * "getItem" takes a 0-based position. "Item" takes a 1-based one, so Item(1) returns values[0],
   * and it throws 65534 when the position falls outside the array; without an argument it returns
   * the joined value. Other names return an empty result.
   */
  public halctype invokeM(String strName, halctype idx) throws halcexcep
  {
    halctype ret=new halctype();
 	if (strName.equalsIgnoreCase("getItem"))
    {
 	  ret.s=getItem(pubopt.toInt(idx));
      ret.type=ret.s==null?(byte)1:(byte)12;
    }else
    {
    	if (strName.equalsIgnoreCase("Item"))
        {
    		if (idx!=null)
        	{
        		int pos=pubopt.toInt(idx)-1;
        		if (values==null||pos<0||pos>values.length-1)
            	  throw new halcexcep(65534,"","halc.resource.ObjRuntmErrRes");
    	 	    ret.s=getItem(pos);
    	 	    ret.type=ret.s==null?(byte)1:(byte)12;
        	}else
        	{
        		ret.s=getValue();
        		if (ret.s==null)
        			ret.type=1;
        		else
        			ret.type=12;
        	}
        }
    }	
    return ret;
  }
  public halctype invokeM(String strName, halctype[] idx) throws halcexcep
  {
    halctype ret=new halctype();
    if (strName.equalsIgnoreCase("setItem"))
      setItem(pubopt.toInt(idx[0]),pubopt.toString(idx[1]));
    return ret;
  }
  public halctype getDeftProp() throws halcexcep
  {
    halctype ret=new halctype();
    ret.s=getValue();
    ret.type=ret.s==null?(byte)1:(byte)12;
    return ret;
  }
  public void setDeftProp(halctype idx) throws halcexcep{
    setValue(pubopt.toString(idx));
  }
  public boolean hasDefProp()
  {
    return true;
  }
  public Object getObject()
  {
    return this;
  }
  public void addRef(int ref)
  {
  }
  public boolean hasRef()
  {
    return false;
  }
  public void destroy()
  {
  }
  /**
   * Position is 1-based; outside 1..count the result has a null string and type 1.
   */
  public halctype getItem(halctype kidx) throws halcexcep
  {
    halctype idx=new halctype();
    int ikey=pubopt.toInt(kidx);
    if (ikey>0&&ikey<=getCount())
    	idx.s=values[ikey-1];
    idx.type=idx.s==null?(byte)1:(byte)12;
    return idx;
  }
  public void setItem(halctype kidx,halctype value) throws halcexcep
  {
  }
  /**
   * Adds one entry per element in array order, marking null elements as type 1.
   */
  public halcenum newEnum() throws halcexcep
  {
    halcenum ret=new halcenum();
    int icount=getCount();
    halctype idx=null;
    for (int i=0;i<icount;i++)
    {
      idx=new halctype();
      idx.s=values[i];
      idx.type=idx.s==null?(byte)1:(byte)12;
      ret.add(idx);
    }
    return ret;
  }
}
