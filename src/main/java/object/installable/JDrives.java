/*
 * Exposes a collection of drive values to scripts, using storage and lookup inherited from
 * collection. Scripts can read Count, enumerate the items, and get or set items through the Item
 * method. destroy empties the underlying storage.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import object.buildin.collection;

import script.dT.basicData;

import util.enum_.halcenum;

/**
 * Drives对象
 *
 */
public class JDrives extends collection implements halcwrap, basicData
{
   /**
    * Item appears among the properties too, but getProp handles only Count, so items can be
    * reached only through invokeM.
    */
   static String []Methods=
   {"Item"
   };
  String[] Props={
   "Count",
   "Item"
   };

   public String getTypeName()
   {
      return "Drives";
   }

	public String[] getPropNames()
   {
      return Props;
   }

	public String[] getMethodNames()
   {
      return Methods;
   }

  public void RemoveAll()
  {
   collect.removeAllElements();
  }

  /**
   * Items are fetched with 1-based indexes, so a count of 3 calls getItem(1), getItem(2) and
   * getItem(3). An empty collection yields an empty enumeration, and each item is cast to
   * halctype.
   */
  public halcenum newEnum() throws halcexcep
  {
   halcenum drivEnum=new halcenum();
   int count=collect.size();

   if(count < 1) return drivEnum;
   for(int i=1;count >= i;i++)
   {
    drivEnum.add((halctype)getItem(i));
   }
   return drivEnum;
  }

  public halctype getDeftProp() throws halcexcep
  {
    throw new halcexcep(0xFFFF,"Drives Object","halc.resource.ObjRuntmErrRes");
  }

  public void setDeftProp(halctype val) throws halcexcep
  {
    throw new halcexcep(0xFFFF,"Drives Object","halc.resource.ObjRuntmErrRes");
  }

  public boolean hasDefProp()
  {
  return false;
  }

  public halctype getProp(String pname)  throws halcexcep
  {
   halctype ht=new halctype();

    // The name match ignores case. Any other name, including Item, throws 0x01b6.
    if(pname.equalsIgnoreCase("Count"))
      {
       int count=getCount0();
       ht.type=4;
       ht.d=count;
      }
     else
      throw new halcexcep(0x01b6,"Runtime error","halc.resource.ObjRuntmErrRes");

     return ht;
  }

  public void setProp(String pname,halctype val) throws halcexcep
  {
      throw new halcexcep(0x01b6,"Runtime error","halc.resource.ObjRuntmErrRes");
  }

  public void setProp(String pname,halctype val[]) throws halcexcep
  {
      throw new halcexcep(0x01b6,"Runtime error","halc.resource.ObjRuntmErrRes");
  }

  public halctype invokeM(String mname,halctype arg1) throws halcexcep
  {
    halctype ht1=new halctype();
    if(mname.equalsIgnoreCase("Item"))
     {
      ht1=getItem(arg1);
     }
    else
      throw new halcexcep(0x01b6,"Runtime error","halc.resource.ObjRuntmErrRes");

     return ht1;
  }

  /**
   * The two-argument form of Item stores arg[1] under arg[0] through setItem and returns a type 1
   * value. Any other name or argument count throws.
   */
  public halctype invokeM(String mname,halctype arg[]) throws halcexcep
  {
    halctype ht1=new halctype();
    if(mname.equalsIgnoreCase("Item") && arg.length==2)
     {
      setItem(arg[0],arg[1]);
      ht1.type=1;
     }
    else
      throw new halcexcep(0x01b6,"Runtime error","halc.resource.ObjRuntmErrRes");

     return ht1;
  }


  public Object getObject()
  {
  return this;
  }
  ////////////////////////////////////////////////////////////////////////////
 int refCount=0;
  public void addRef(int inc)
  {
  refCount+=inc;
  return;
  }
  public boolean hasRef()
  {
  if(refCount==0) return false;
  return true;
  }

  /**
   * Clears every stored item through RemoveAll and leaves refCount unchanged.
   */
  public void destroy()
  {
    RemoveAll();
  return;
  }
}
