/*
 * Models a script array as a backing element array, a separate name-to-value store for non-numeric
 * keys, and a PropQuery of named properties whose first two entries are always toString and
 * valueOf. The constructors follow the script Array(...) rules for one argument, a list of
 * arguments or none, and most of them write the new array into a caller-supplied holder of type
 * 48. Reads and writes go through getItem and setItem, which send names to the named store and
 * numbers to the element array. invokeM maps a method name to its position in methodarr1 and runs
 * the native operation; otherwise it calls a script function found through getProp on the engine.
 * getRealType folds the raw type codes so every switch sees the same categories; for example, 48
 * becomes array type 16.
 */
package seltator.object;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.engine.IjsEngine;
import seltator.interp.ExpNode;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class JArr extends JObj implements halccollection
{

	/**
	 * Script-visible length. It can be smaller than elements.length after setProp("length")
	 * shrinks it, so element loops use size while getLength, pop and the enumerators use
	 * elements.length.
	 */
	public int size=0;
	/**
	 * Null for an empty array; individual slots may also be null, and readers treat them as
	 * undefined.
	 */
	public halctype[] elements;
	// properties stored under non-numeric indices
	private halctype[] eles;
	/**
	 * Parallel to eles: elesname[i] is the key whose value is eles[i].
	 */
	private String[] elesname;
	/**
	 * The first two entries are always toString and valueOf, added by every constructor; newEnum
	 * and newEnums depend on that order and skip them.
	 */
	private PropQuery props;
	private Constructor constructor;
	private String [] sprops;
	/**
	 * Set only by the constructors that take an IjsEngine; invokeM uses it to run script-defined
	 * methods.
	 */
	private IjsEngine hjsInterpre;
	/**
	 * A name's index in this list is its case number in invokeM's switch, so reordering or
	 * inserting names changes which operation runs.
	 */
	public static String [] methodarr1= {"concat","getItem","hasOwnProperty","join","pop","propertyIsEnumerable","push","reverse","setItem","shift","slice","sort","toString","unshift","valueOf"};
	/**
	 * Builds an empty array with no engine; slice and concat use it and then fill in elements and
	 * size directly.
	 */
	public JArr(Constructor ctoeng)
	{
		size=0;
		elements=null;
		eles=null;
		this.constructor=ctoeng;
		props=new PropQuery("a s p");
		halctype toString=new halctype();
		toString.type=15;
		toString.obj="function toString() { [native code] } ";
		props.setProp("toString",toString);
		halctype valueOf=new halctype();
		valueOf.type=15;
		valueOf.obj="function valueOf() { [native code] } ";
		props.setProp("valueOf",valueOf);
	}

	/**
	 * Follows Array(x) with one argument, chosen by getRealType. Undefined or null gives one empty
	 * string, and a boolean gives one 0/1 flag. A number is a length: 3 gives size 3 with three
	 * null slots, 0 gives an empty array, and NaN gives one empty string. A string is cloned, and
	 * a function or constructor is stored as its text.
	 */
	public JArr(ctoreng ctoeng,halctype obj,halctype result,IjsEngine interpre)
	{
		if(obj!=null)
		{
			switch(JArr.getRealType(obj))
			{ // one parameter
				case 1:
				case 13:
					size=1;
					elements=new halctype[1];
					elements[0]=new halctype();
					elements[0].type=12;
					elements[0].s="";
					break;
				case 2:
					size=1;
					elements=new halctype[1];
					elements[0]=new halctype();
					elements[0].type=2;
					if(obj.d!=0)
						elements[0].d=1;
					else
						elements[0].d=0;
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					if(new Double(obj.d).isNaN())
					{
						size=1;
						elements=new halctype[1];
						elements[0]=new halctype();
						elements[0].type=12;
						elements[0].s="";
					}
					else if(obj.d==0)
					{
						size=0;
						elements=null;
					}
					else
					{
						size=(int)obj.d;
						elements=new halctype[size];
					}
					break;
				case 12:
					size=1;
					elements=new halctype[1];
					elements[0]=(halctype)obj.clone();
					break;
				case 9:
				case 15:
				case 32:
					size=1;
					elements=new halctype[1];
					elements[0]=new halctype();
					if(obj.obj!=null)
						elements[0].s=obj.obj.toString();
					else
						elements[0].s="";
					elements[0].type=12;
					break;
				case 16:
					// An argument tagged "Array" is stored as its object's text; any other object
					// is stored directly.
					if((obj.s!=null)&&(obj.s.compareTo("Array")==0))
					{
						size=1;
						elements=new halctype[1];
						elements[0]=new halctype();
						elements[0].s=obj.obj.toString();
						elements[0].type=12;
					}
					else
					{
							size=1;
							elements=new halctype[1];
							// the single element shares the argument instead of a copy
							elements[0]=obj;
					}
					break;
			}
		}
		else
		{
			size=0;
			elements=null;
		}
		// Callers read the new array back from result, tagged 48, which getRealType reports as 16.
		result.obj=this;
		result.type=48;
		constructor=ctoeng._arr;
		props=new PropQuery("a s p");
		hjsInterpre=interpre;
		halctype toString=new halctype();
		toString.type=15;
		toString.obj="function toString() { [native code] } ";
		props.setProp("toString",toString);
		halctype valueOf=new halctype();
		valueOf.type=15;
		valueOf.obj="function valueOf() { [native code] } ";
		props.setProp("valueOf",valueOf);
	}

	/**
	 * Copies each argument as a clone, turning a null entry into an explicit undefined value so no
	 * slot is left null.
	 */
	public JArr(ctoreng ctoeng,halctype[] obj,halctype result,IjsEngine interpre)
	{
		result.obj=this;
		constructor=ctoeng._arr;
		props=new PropQuery("a s p");
		halctype toString=new halctype();
		toString.type=15;
		toString.obj="function toString() { [native code] } ";
		props.setProp("toString",toString);
		halctype valueOf=new halctype();
		valueOf.type=15;
		valueOf.obj="function valueOf() { [native code] } ";
		props.setProp("valueOf",valueOf);
		if(obj==null)
		{
			elements=null;
			size=0;
			hjsInterpre=interpre;
			return;
		}
		size=obj.length;
		elements=new halctype[size];
		for(int i=0;i<size;i++)
		{
			if(obj[i]==null)
			{
				elements[i]=new halctype();
				elements[i].s="undefined";
				elements[i].type=1;
			}
			else
				elements[i]=(halctype) obj[i].clone();
		}
		hjsInterpre=interpre;
	}

	/**
	 * Like the engine-taking constructor, except a boolean counts as a length (true gives one null
	 * slot), and a zero length keeps size at its default 0.
	 */
	public JArr(ctoreng ctoeng,halctype obj)
	{
		if(obj!=null)
		{
			switch(JArr.getRealType(obj))
			{ // one parameter
				case 1:
				case 13:
					size=1;
					elements=new halctype[1];
					elements[0]=new halctype();
					elements[0].type=12;
					elements[0].s="";
					break;
				case 2:
				case 4:
				case 5:
				case 6:
				case 7:
					if(new Double(obj.d).isNaN())
					{
						size=1;
						elements=new halctype[1];
						elements[0]=new halctype();
						elements[0].type=12;
						elements[0].s="";
					}
					else if(obj.d==0)
					{
						elements=null;
					}
					else
					{
						size=(int)obj.d;
						elements=new halctype[size];
					}
					break;
				case 9:
				case 15:
				case 32:
					size=1;
					elements=new halctype[1];
					elements[0]=new halctype();
					if(obj.obj!=null)
						elements[0].s=obj.obj.toString();
					else
						elements[0].s="";
					elements[0].type=12;
					break;
				case 16:
					if((obj.s!=null)&&(obj.s.compareTo("Array")==0))
					{
						size=1;
						elements=new halctype[1];
						elements[0]=new halctype();
						elements[0].s=obj.obj.toString();
						elements[0].type=12;
					}
					else
					{
						size=1;
						elements=new halctype[1];
						elements[0]=(halctype)obj.clone();
					}
					break;
			}
			// The argument doubles as the result holder, so its value must be read by the switch
			// above before it is overwritten here.
			obj.obj=this;
			obj.type=48;
		}
		else
		{
			size=0;
			elements=null;
		}
		constructor=ctoeng._arr;
		props=new PropQuery("a s p");
		halctype toString=new halctype();
		toString.type=15;
		toString.obj="function toString() { [native code] } ";
		props.setProp("toString",toString);
		halctype valueOf=new halctype();
		valueOf.type=15;
		valueOf.obj="function valueOf() { [native code] } ";
		props.setProp("valueOf",valueOf);
	}

	/**
	 * Array literal form. A single raw type-4 argument is a length, so [5] gives five null slots,
	 * and a single null argument gives an empty array. obj must not be null, because obj.length is
	 * read without a check.
	 */
	public JArr(ctoreng ctoeng,halctype[] obj,halctype result)
	{
		result.obj=this;
		result.type=48;
		constructor=ctoeng._arr;
		size=obj.length;
		props=new PropQuery("a s p");
		halctype toString=new halctype();
		toString.type=15;
		toString.obj="function toString() { [native code] } ";
		props.setProp("toString",toString);
		halctype valueOf=new halctype();
		valueOf.type=15;
		valueOf.obj="function valueOf() { [native code] } ";
		props.setProp("valueOf",valueOf);
		if(size==1&&obj[0]==null)
		{
			size=0;
			elements=null;
			return;
		}
		if(size==1 && obj[0].type==4)
		{
			size=(int) obj[0].d;
			elements=new halctype[size];
			return;
		}
		elements=new halctype[size];
		for(int i=0;i<size;i++)
		{
			if(obj[i]==null)
				elements[i]=null;
			else
				elements[i]=(halctype) obj[i].clone();
		}
	}

	/**
	 * Returns the allocated length, which may differ from size.
	 */
	public int getLength()
	{
		return elements.length;
	}

	/**
	 * Resolves a key to an element or property. String or undefined keys are first searched in the
	 * named store; if they are not all digits, they go to getProp, so "length" yields size. Digit
	 * strings and numbers are converted by ExpNode.toNumber and truncated, so 1.7 reads slot 1,
	 * and NaN throws error 9.
	 */
	public halctype getItem(halctype obj) throws halcexcep
	{
		int j=-1;
		double d=0;
		halctype hcd=null;
		byte type=obj.type;
		type=JArr.getRealType(obj);
		if((type==12)||(type==1))
		{
			// lookup by name
			if(elesname!=null)
			{
				int eleback=elesname.length;
				for (int i=0;i<eleback;i++)
				{
					 	if(obj.s.compareTo(elesname[i])==0)
					{
						return eles[i];
					}
				}
			}
			// a name that is no index is a property
			if(type==1||!obj.s.matches("\\d+"))
				return getProp(obj.s==null?"undefined":obj.s);
		}
		d=ExpNode.toNumber(obj).d;
		if(new Double(d).isNaN())
			throw new halcexcep(9,"seltator.object.JArr","halc.resource.ijsRunErrRes");
		j=(int)d;
		if((j<size)&&(j>=0))
		{
			hcd=(halctype) elements[j];
			// A null slot inside the range is replaced by a stored undefined value, so the caller
			// gets the live element rather than a detached copy.
			if(hcd==null){
				hcd=new halctype();
				hcd.type=1;
				elements[j]=hcd;
			}
			return hcd;
		}
		// Indexes outside 0..size-1 yield a fresh undefined that is not stored.
		hcd=new halctype();
		hcd.type=1;
		hcd.s="undefined";
		return hcd;
	}

	/**
	 * Stores a value under a name or index, always as a clone. Type 0 keys throw 5009.
	 */
	public void setItem(halctype index, halctype value) throws halcexcep
	{
		byte type=index.type;
		halctype[] arr=null;
		double d=0;
		int j=-1;
		type=JArr.getRealType(index);
		if (type == 0)
        {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
		if((type==12)||(type==1))// not a number
		{
				if(eles!=null)
				{
					boolean isc=false;

					int vsize=this.elesname.length;
					for(int i=0;i<vsize;i++)
					{
							if(elesname[i].compareTo(index.s)==0)
						{
							// if exists ,then we need to overwrite the property.
							this.eles[i]=(halctype)value.clone();
							isc=true;
						}
					}
					// An unknown name grows both parallel arrays by one and appends the key and
					// value at the end.
					if(!isc)
					{
						halctype[] eletmp=this.eles;
						String[] ntmp=this.elesname;
						this.eles=new halctype[vsize+1];
						this.elesname=new String[vsize+1];
						System.arraycopy(eletmp,0,this.eles,0,vsize);
						System.arraycopy(ntmp,0,this.elesname,0,vsize);
						this.eles[vsize]=(halctype)value.clone();
						this.elesname[vsize]=index.s;
					}
					return;
				}
				// The first named write creates both stores and also records the value in props.
				this.elesname=new String[1];
				this.eles=new halctype[1];
				this.elesname[0]=index.s;
				this.eles[0]=(halctype)value.clone();
				props.setProp(index.s,(halctype)value.clone());

				return;
		}
		// Numeric keys: NaN throws 9, and the index is truncated.
		d=ExpNode.toNumber(index).d;
		if(new Double(d).isNaN())
			throw new halcexcep(9,"seltator.object.JArr","halc.resource.ijsRunErrRes");
		j=(int)d;
		try
		{
			// A write at or past size reallocates to j+1 and copies the old size slots. With size
			// 2 and j=5, the new length is 6 and slots 2 to 4 stay null.
			if(j>=size)
			{
				// grow the array up to the index
				if(this.elements!=null)
				{
					arr=this.elements;
					this.elements=new halctype[j+1];
					System.arraycopy(arr,0,this.elements,0,size);
					this.elements[j]=(halctype) value.clone();
					size=j+1;
				}
				else
				{
					this.elements=new halctype[j+1];
					this.elements[j]=(halctype) value.clone();
					size=j+1;
				}
			}
			else
				this.elements[j]=(halctype) value.clone();
		}
		catch(Exception e)
		{
			// errors are not passed on to the script
				e.printStackTrace();
		}
	}

	/**
	 * Returns size as a number value of type 4.
	 */
	public halctype getItemCount() throws halcexcep
	{
		halctype hcd=new halctype();
		hcd.type=4;
		hcd.d=size;
		return hcd;
	}

	/**
	 * Setting "length" truncates value.d into size. A larger length reallocates and copies the
	 * kept slots. A smaller one leaves the backing array as it is: going from 5 to 2 sets size to
	 * 2 while elements.length stays 5.
	 */
	public void setProp(String name,halctype value) throws halcexcep
	{
		if(name.compareTo("length")==0)
		{
			int newsize=(int)value.d;
			if(newsize>(elements==null?0:elements.length))
			{
				halctype[] arr=new halctype[newsize];
				if(elements!=null)
					System.arraycopy(elements,0,arr,0,Math.min(size,elements.length));
				elements=arr;
			}
			size=newsize;
		}
		else if(props==null)
		{
			// With no props yet, a new PropQuery keyed by this name holds the value.
			props=new PropQuery(name);
			props.value=(halctype)value.clone();
		}
		else
			props.setProp(name,value);
	}

	/**
	 * Array-valued properties are accepted and discarded.
	 */
	public void setProp(String name,halctype[] value) throws halcexcep{
	}

	/**
	 * Lookup order is own props, the computed "length", the constructor's prototype, "constructor"
	 * in any case, a native-code stub of type 15 for names in methodarr1, and finally undefined.
	 */
	public halctype getProp(String name) throws halcexcep
	{
		halctype hcd=null;
		if(props!=null)
			hcd=props.getProp(name);
		// Always answered from size, even if props holds a "length" entry.
		if(name.equals("length"))
		{
			halctype tmp=new halctype();
			tmp.type=4;
			tmp.d=size;
			return tmp;
		}
		if(hcd==null)
			hcd=constructor.getProtoElement(name);
		if(hcd==null)
		if(name.equalsIgnoreCase("constructor"))
		{
			hcd=new halctype();
			hcd.type=32;
			hcd.obj=constructor;
		}
		if(hcd==null)
			if(getMethodId(methodarr1,name)!=-1)
			{
				hcd=new halctype();
				hcd.type=15;
				hcd.obj="function "+name+"(){ [native code] } ";
			}
		if(hcd==null)
		{
			hcd=new halctype();
			hcd.s="undefined";
			hcd.type=1;
		}
		return hcd;
	}

	/**
	 * Single-argument dispatch. "delete" is checked first; every other name is routed by its index
	 * in methodarr1.
	 */
	public halctype invokeM(String name, halctype arg) throws halcexcep
	{
		halctype ret=null;
		if(name.equals("delete"))
			return delete(arg);
		switch(this.getMethodId(methodarr1,name)){
			case 0:
				ret=concat(arg);
				break;
			case 1:
				ret=getItem(arg);
				break;
			case 2:
				// Without an argument, hasOwnProperty answers false.
				if(arg!=null)
					return hasOwnProperty(arg);
					ret=new halctype();
					ret.type=2;
					ret.d=0;
				return ret;

			case 3:
				// join without a separator is toString, which uses commas.
				if(arg==null)
				{
					ret=new halctype();
					ret.type=12;
					ret.s=this.toString();
				}
				else
					ret=join(arg);
				break;
			case 4 :
				ret=pop();
				break;
			case 5: if(arg!=null) return propertyIsEnumerable(arg); else{ret=new halctype();ret.type=2;ret.d=0;}return ret;
			case 6 :
				// push returns the new length as a number; called with no argument, it returns the
				// last element.
				if(arg!=null)
				{
					ret=new halctype();
					ret.type=4;
					ret.d=push(arg);
				}
				else
				{
					ret=new halctype();
					ret=elements[size-1];
				}
				break;
			case 7 : ret=reverse();break;
			case 9:ret=shift();break;
			case 10 :if(arg==null) ret=slice();else ret=slice(arg);
					break;

			case 11 : if(arg==null) ret=sort();else ret=sort(arg);break;
			case 12:
				ret=new halctype();
				ret.type=12;
				ret.s=this.toString();
				break;
			case 13 :if(arg==null)
					{ret=new halctype();ret.type=1;}
				else ret=unshift(arg);break;
			// valueOf returns the comma string tagged with type 44.
			case 14 :
				ret=new halctype();
				ret.type=44;
				ret.s=this.toString();
				break;
		}
		// When no native case produced a value, getProp resolves the name. A function result is
		// called through the engine with this array wrapped as a type-16 receiver and the argument
		// in a one-slot array.
		if(ret==null)
		{
			// fall back to a script-defined method
			halctype prop=getProp(name);
			if(prop.type==15&&ret==null)
			{
				halctype[] thisobj=null;
				if(arg!=null)
				{
					thisobj=new halctype[1];
					thisobj[0]=arg;
				}
				halctype func=new halctype();
				func.obj=this;
				func.type=16;
				ret=hjsInterpre.callMethod(prop,thisobj,func );
			}
		}
		return ret;
	}

	/**
	 * Multi-argument dispatch by name. A null argument list selects only the argument-free
	 * operations, and slice and setItem read two entries.
	 */
	public halctype invokeM(String name, halctype[] arg) throws halcexcep
	{
		halctype ret=null;
		if(arg==null)
		{
			if(name.equals("toString"))
			{
				ret=new halctype();
				ret.type=12;
				ret.s=this.toString();
			}
			else if(name.equals("valueOf"))
			{
				ret=new halctype();
				ret.type=44;
				ret.s=this.toString();
			}

			else if(name.equals("sort")){halctype fn = new halctype();
				fn.type=32;
				ret=sort();
			}
			else if(name.equals("reverse"))
			{
				halctype fn = new halctype();
				fn.type=32;
				ret=reverse();
			}
		}
		else
		{
			if(name.equals("slice"))
				ret=slice(arg[0],arg[1]);
			else if(name.equals("setItem"))
				setItem(arg[0],arg[1]);
			else if(name.compareTo("concat")==0)
				ret=concat(arg);
			else if(name.equals("push"))
			{
				ret=new halctype();
				ret.type=4;
				ret.d=push(arg);
			}
			else if(name.equals("shift"))
				ret=shift();
			else if(name.equals("unshift"))
				ret=unshift(arg);
			else if(name.compareTo("hasOwnProperty")==0)
				ret=(this.hasOwnProperty(arg[0]));
			else if(name.compareTo("propertyIsEnumerable")==0)
				ret=(this.propertyIsEnumerable(arg[0]));
		}
		if(ret==null)
		{
			// fall back to a script-defined method
			halctype prop=getProp(name);
			if(prop.type==15&&ret==null)
			{
				halctype[] thisobj=null;
				if(arg!=null)
				{
					thisobj=new halctype[1];
					// The whole argument list is passed on, replacing the one-slot array allocated
					// above.
					thisobj=arg;
				}
				halctype func=new halctype();
				func.obj=this;
				func.type=16;
				ret=hjsInterpre.callMethod(prop,thisobj,func);
			}
		}
		return ret;
	}
	/**
	 * The default property reads as the string "undefined".
	 */
	public halctype getDeftProp() throws halcexcep
	{
		halctype hcd=new halctype();
		hcd.type=12;
		hcd.s="undefined";
		return hcd;
	}

	public void setDeftProp(halctype value) throws halcexcep
	{
	}
	/**
	 * Joins the elements in 0..size-1 with commas. Undefined, null and null slots add nothing, and
	 * types 4 to 6 print as longs, so 2.5 prints "2". Booleans print true or false, and objects
	 * print their own text. For example, 1, an empty slot and "a" give "1,,a". Size 0 gives "".
	 */
	public String toString()
	{
		String s= new String();
		if(size==0) return s;
		int i=-1;
		StringBuffer sbf=new StringBuffer();
		for(i=0;i<size;i++)
		{
			if(elements[i]!=null)
			{
				switch(this.getRealType(elements[i]))
				{
					case 1:
					case 13:
						sbf.append("");
						break;
					case 12:sbf.append(elements[i].s);break;
					case 4:
					case 5:
					case 6:sbf.append((long) elements[i].d);
						break;
					case 7:sbf.append(ExpNode.numToString(elements[i].d));break;
					case 9:
					case 15:
					case 16:
					case 32:
						if(elements[i].obj!=null){
							sbf.append(elements[i].obj.toString());
						}
						else sbf.append(""); break;
					case 2:
						if(elements[i].d==0) sbf.append("false");
						else sbf.append("true");break;
				}
			}
			else
			{
				sbf.append("");
			}
			if(i!=size-1) sbf.append(',');
		}
		return sbf.toString();
	}

	/**
	 * Uses the same rendering as toString, with the separator from ExpNode.toString in place of
	 * the comma. Size 0 or 1 needs no separator, so it falls back to toString.
	 */
	public halctype join(halctype separator)
	{
		String sp=ExpNode.toString(separator).s;
		halctype ret=new halctype();
		if((size==0)||(size==1)){
			ret.type=12;
			ret.s=this.toString();
			return ret;
		}
		int i=-1;
		StringBuffer sbf=new StringBuffer();
		for(i=0;i<size;i++)
		{
			if(elements[i]!=null)
			{
				switch(this.getRealType(elements[i]))
				{
					case 1:
					case 13:sbf.append("");break;
					case 2:
						if(elements[i].d==0) sbf.append("false");
						else sbf.append("true");break;
					case 4:
					case 5:
					case 6:sbf.append((long)elements[i].d);
						break;
					case 7:sbf.append(ExpNode.numToString(elements[i].d));
					break;
					case 9:
					case 15:
					case 16:
					case 32:if(elements[i].obj!=null) sbf.append(elements[i].obj.toString());else sbf.append(""); break;
					case 12:sbf.append(elements[i].s);break;
				}
			}
				else
				{
					sbf.append("");
				}
				if(i!=size-1) sbf.append(sp);
		}
		ret.type=12;
		ret.s=sbf.toString();
		return ret;
	}

	/**
	 * Rebuilds a one-shorter array of clones from elements.length and returns the original last
	 * element itself. On an empty or null array the length -1 makes the allocation throw, which is
	 * caught and returned as undefined.
	 */
	public halctype pop()
	{
		halctype hcd=null;
		int teleml=(elements==null)?-1:elements.length-1;
		try
		{
			halctype[] obj=new halctype[teleml];
			halctype[] arr=elements;
			for(int i=0;i<teleml;i++)
			{
				if(elements[i]==null)
					obj[i]=null;
				else obj[i]=(halctype)elements[i].clone();
			}
			elements=new halctype[teleml];
			System.arraycopy(obj,0,elements,0,teleml);
			size=teleml;
			return arr[teleml];
		}
		catch( Exception e)
		{
			hcd=new halctype();
			hcd.type=1;
			return hcd;
		}
	}

	/**
	 * Drops slot 0 by copying the rest down one place and returns the removed element. At size 0
	 * the negative allocation throws, and the result is undefined.
	 */
	public halctype shift()
	{
		halctype hcd=null;
		int teleml=size;
		try {
			halctype obj[]=new halctype[teleml-1];
			teleml-=1;
			System.arraycopy(elements,1,obj,0,teleml);
			size-=1;
			hcd=new halctype();
			hcd=this.elements[0];
			this.elements=obj;
		} catch (Exception e) {
		   hcd=new halctype();
		   hcd.type=1;
		   return hcd;
		}
		return hcd;
	}

	/**
	 * Prepends one value. halcToArray is copied for a single slot, so unshift with [7,8] prepends
	 * only 7. The result is undefined, not the new length.
	 */
	public halctype unshift(halctype value)
	{
		halctype[] obj=new halctype[size+1];
		System.arraycopy(halcToArray(value),0,obj,0,1);
		if(elements!=null)
			System.arraycopy(elements,0,obj,1,size);
		size+=1;
		elements=obj;
		halctype hcd=new halctype();
		hcd.type=1;
		return hcd;
	}

	/**
	 * Prepends every value in order without cloning them.
	 */
	public halctype unshift(halctype[] values)
	{
		halctype[] obj=new halctype[size+values.length];
		System.arraycopy(values,0,obj,0,values.length);
		if(elements!=null)
			System.arraycopy(elements,0,obj,values.length,size);
		size+=values.length;
		elements=obj;
		halctype hcd=new halctype();
		hcd.type=1;
		return hcd;
	}

	/**
	 * Reverses in place with floor(size/2) swaps; for size 5, two swaps leave the middle element
	 * unchanged. Returns a type-48 holder for this same array.
	 */
	public halctype reverse()
	{
		halctype temp=null;
		halctype result=null;
		result=new halctype();
		temp=null;
		int maxlength=(int)(size-size%2)/2;
		for(int i=0;i<maxlength;i++)
		{
			temp=elements[i];
			elements[i]=elements[size-1-i];
			elements[size-1-i]=temp;
		}
		result.type=48;
		result.obj=this;
		return result;
	}

	/**
	 * Shallow copy: the new array shares this array's element objects.
	 */
	public halctype slice()
	{
		halctype ret=new halctype();
		JArr temp=new JArr(constructor);
		ret.type=48;
		ret.obj=temp;
		temp.constructor=constructor;
		temp.elements=new halctype[size];
		if(this.elements!=null)
			System.arraycopy(this.elements,0,temp.elements,0,size);
		temp.size=size;
		return ret;
	}

	/**
	 * Copies [start, end) without cloning. A negative start counts from the end and is clamped at
	 * 0. A negative end counts from the end, or becomes 0 if it reaches past the start. With size
	 * 5, (-2, 5) gives s=3 and e=5, so two elements are copied.
	 */
	public halctype slice(halctype start,halctype end)
	{
		int s;
		int e;
		halctype ret=new halctype();
		JArr temp=new JArr(constructor);
		ret.type=48;
		ret.obj=temp;
		temp.constructor=constructor;
		s=(int) (ExpNode.toNumber(start).d);
		e=(int) (ExpNode.toNumber(end).d);
		// negative positions count from the end
		if(s<0)
		{
			s=size+s;
			if(s<0)
				s=0;
		}
		if(e<0)
		{
			if(Math.abs(e)>=size)
				e=0;
			else
				e=size+e;
		}
		if(e>size) e=size;
		// An end of 0, or a start past size, returns the empty array already set up in ret.
		if(e==0 || s>size)
			return ret;
		if(e>s)
		{
			temp.elements=new halctype[e-s];
			System.arraycopy(this.elements,s,temp.elements,0,e-s);
			temp.size=e-s;
		}
		else
		{
			temp.elements=null;temp.size=0;
		}
		return ret;
	}

	/**
	 * Slices from start through size.
	 */
	public halctype slice(halctype start)
	{
		halctype end=new halctype();
		end.type=4;
		end.d=size;
		return slice(start,end);
	}

	/**
	 * Checks only props names, so array indexes never match, while toString and valueOf always do.
	 */
	public halctype hasOwnProperty(halctype obj) throws halcexcep
	{
		HalcVector v=this.props.getProps();
		halctype ret=new halctype();
		ret.type=2;
		if(v.contains(obj.s))
			ret.d=1;
		else
			ret.d=0;
		return ret;
	}

	/**
	 * Numeric keys of types 4 to 7 are enumerable when below size; other keys are looked up in
	 * props names.
	 */
	public halctype propertyIsEnumerable(halctype obj) throws halcexcep
	{
		halctype ret=new halctype();
		ret.type=2;
		if(obj.type>=4&&obj.type<=7)
		{
			// numeric index: enumerable while inside the array
			if(obj.d<size)
				ret.d=1;
			else
				ret.d=0;
			return ret;
		}
		if(props.getProps().contains(obj.s))
			ret.d=1;
		else
			ret.d=0;
		return ret;
	}

	/**
	 * Sorts in place by string form. The first pass writes each element's text into its s field,
	 * turning null slots into stored undefined values. A selection sort then orders by
	 * String.compareTo, so 10 comes before 9 because "10" < "9". Returns a type-16 holder for this
	 * array.
	 */
	public halctype sort()
	{
		halctype result=null;
		result=new halctype();
		int tempi=0;
		// every element gets a string form to compare by
		for(int i=0;i<size;i++)
			if(elements[i]==null)
			{
				elements[i]=new halctype();
				elements[i].type=1;
				elements[i].s="undefined";
			}
			else if(elements[i].type==2)
			{
				if((int)elements[i].d==0)elements[i].s="false";
				else elements[i].s="true";
			}
			else if(this.getRealType(elements[i])==16)elements[i].s=((JArr)elements[i].obj).toString();
			else if(this.getRealType(elements[i])==32)elements[i].s=elements[i].obj!=null?elements[i].obj.toString():"";
			else if(this.getRealType(elements[i])==13)elements[i].s="null";
			else if(this.getRealType(elements[i])!=12)
				elements[i].s=ExpNode.numToString(elements[i].d);
		for(int i=0;i<size-1;i++){
			tempi=i;
			for (int j=i;j<size;j++)
				if(elements[tempi].s.compareTo(elements[j].s) > 0) tempi=j;
			halctype temp=elements[i];
			elements[i]=elements[tempi];
			elements[tempi]=temp;
		}

		result.type=16;
		result.obj=this;

		return result;
	}

	/**
	 * A string containing '(' or a null selects the default string sort; the function is not
	 * called. Any other type throws 1396.
	 */
	public halctype sort(halctype compareFunction) throws halcexcep
	{
		byte type=JArr.getRealType(compareFunction);
		halctype value = new halctype();
		switch(type)
		{
			case 12:
				if(compareFunction.s.indexOf('(')<0)
					throw new halcexcep(1396,"seltator.object.JArr","halc.resource.ijsRunErrRes");
				else
				{
					value=sort();
					value.type=16;
					value.obj=this;
					return value;
				}
			case 13:
				value=sort();
				return value;
			default:
				throw new halcexcep(1396,"seltator.object.JArr","halc.resource.ijsRunErrRes");

		}
	}

	/**
	 * An array argument yields its backing array itself, including any slots past its size; any
	 * other value is wrapped in a one-slot array.
	 */
	private halctype[] halcToArray(halctype obj)
	{
		halctype[] objarr=null;
		if(this.getRealType(obj)==16)
			objarr=((JArr)obj.obj).elements;
		else
		{
			objarr=new halctype[1];
			objarr[0]=obj;
		}
		return objarr;
	}

	/**
	 * A null argument, or an array with no backing elements, returns this array itself. Otherwise
	 * it builds a new array from this array's elements followed by the argument's elements,
	 * sharing the element objects.
	 */
	public halctype concat(halctype obj)
	{
		halctype[] objarr=null;
		halctype result=new halctype();
		result.type=48;
		JArr temparr=new JArr(constructor);
		temparr.constructor=constructor;
		temparr.props=new PropQuery("a s p");

		if(obj==null)
		{
			result.obj=this;
			return result;
		}
		if((this.getRealType(obj)==16)&&(((JArr)(obj.obj)).elements==null))
		{
			result.obj=this;
			return result;
		}
		objarr=this.halcToArray(obj);
		int objsize=objarr.length;
		temparr.size=this.size+objsize;
		halctype[] hcd=new halctype[temparr.size];
		if(size!=0)
			System.arraycopy(elements,0,hcd,0,size);
		System.arraycopy(objarr,0,hcd,size,objsize);
		temparr.elements=hcd;
		result.obj=temparr;
		return result;
	}

	/**
	 * An array argument is spread, so push([1,2]) adds two elements. Returns the new length, taken
	 * from the reallocated array.
	 */
	public int push(halctype value)
	{
		if(elements==null) elements=new halctype[0];
		halctype[] obj=halcToArray(value);
		int objlength=obj.length;
		halctype[] result=new halctype[elements.length+objlength];
		System.arraycopy(this.elements, 0, result, 0,size);
		System.arraycopy(obj, 0,result, size, objlength);
		elements=result;
		size= elements.length;
		return size;
	}

	/**
	 * Appends every value without cloning.
	 */
	public int push(halctype[] value)
	{
		if(elements==null) elements=new halctype[0];
		int objlength=value.length;
		halctype[] result=new halctype[elements.length+objlength];
		System.arraycopy(this.elements,0,result, 0,size);
		System.arraycopy(value,0,result, size, objlength);
		elements=result;
		size= elements.length;
		return size;
	}

	/**
	 * Sizes the result first, counting each array by its size and each other value as 1, then
	 * copies the pieces in order. Arrays with no backing elements add nothing. The result is
	 * tagged 16, not 48.
	 */
	public halctype concat(halctype[] obj)
	{
		halctype[] objarr=null;
		halctype result=new halctype();
		result.type=16;

		int start=0;
		JArr temparr=new JArr(constructor);
		temparr.constructor=constructor;
		temparr.props=new PropQuery("a s p");

		int len=obj.length;
		temparr.size=this.size;

		for(int i=0;i<len;i++)
		{
			if(this.getRealType(obj[i])==16)
				temparr.size+=((JArr)obj[i].obj).size;
			else temparr.size+=1;
		}

		halctype[] hcd=new halctype[temparr.size];
		if(this.size!=0)
		  System.arraycopy(this.elements,0,hcd,0,this.size);
		start=this.size;
		for(int i=0;i<len;i++)
		{
			byte type=this.getRealType(obj[i]);
			// empty arrays add nothing
			if((obj[i]!=null)&&((type!=16)||(((JArr)(obj[i].obj)).elements!=null)))
			{
				objarr=this.halcToArray(obj[i]);
				System.arraycopy(objarr,0,hcd,start,objarr.length);
				start+=objarr.length;
			}
		}

		temparr.elements=hcd;
		result.obj=temparr;
		return result;
	}

	/**
	 * An array's primitive value is its comma string.
	 */
	public Object valueOf()
	{
		return this.toString();
	}

	/**
	 * Replaces an in-range slot with undefined without changing the length. The reported result is
	 * whether props held the key's Double text, for example "2.0" for index 2. An out-of-range
	 * index reports true.
	 */
	public halctype delete(halctype obj)
	{
		String strobj=new Double(obj.d).toString();
		halctype temp=new halctype();
		temp.type=1;
		halctype ret=new halctype();
		ret.type=2;
		int index=(int)obj.d;
		if (index < elements.length )
		{
			elements[index]=temp;
			ret.d=props.delete(strobj)?1:0;
		}
		else ret.d=1;

		return ret;
	}

	/**
	 * Codes above 32 are masked to their low five bits, so 48 becomes 16 and 33 becomes 1. Codes
	 * 18 to 31 count as functions (15), and all others, including 16 and 32, pass through
	 * unchanged.
	 */
	public static byte getRealType(halctype hctype)
	{
		byte bt;
			bt=hctype.type;
			// flags above 32 are masked off; 18..31 count as functions
			if(bt>32) return (byte) (bt&31);
			if(bt==16) return bt;
			if((bt>17)&&(bt<32)) return 15;
			else
				return bt;
	}
	/**
	 * Lists keys for enumeration: prototype names in reverse order, then indexes
	 * 0..elements.length-1 as numbers, then own props after toString and valueOf, then named-store
	 * keys not already in props.
	 */
	public halcenum newEnum()throws halcexcep
	{
		halcenum ret=new halcenum();
		HalcVector temp=(constructor.getPrototype().getPropQuery().getProps());
		halctype prot=null;
		int preend=temp.size()-1;
		for(int i=preend;i>=0;i--)
		{
				prot=new halctype();
				prot.type=12;
				prot.s=(String)(temp.elementAt(i));
				ret.add(prot);
		}

		if(elements!=null)
		{
			int len=elements.length;
			for(int i=0;i<len;i++)
			{
				halctype thisele = new halctype();
				thisele.type=4;
				thisele.d=i;
				ret.add(thisele);
			}
		}
		HalcVector temJrp=this.props.getProps();
		int end=temJrp.size();

		// the first two entries are toString and valueOf
		for(int i=2;i<end;i++)
		{
			prot=new halctype();
			prot.type=12;
			prot.s=(String)(temJrp.elementAt(i));
			ret.add(prot);
		}
		if(eles!=null)
		{

			int eleend=this.elesname.length;
			for(int i=0;i<eleend;i++)
			{
				if(temJrp.contains(elesname[i]))continue;
				halctype hcd= new halctype();
				hcd.type=12;
				hcd.s=elesname[i];
					ret.add(hcd);
			}
		}

		return ret;
	}

	/**
	 * Lists values in the same order: prototype values reversed, clones of the elements with null
	 * slots as undefined, then own prop values after the first two.
	 */
	public halcenum newEnums()throws halcexcep
	{
		halcenum ret=new halcenum();
		HalcVector temp=(constructor.getPrototype().getPropQuery().getpropValue());
		int preend=temp.size()-1;
		for(int i=preend;i>=0;i--)
		{
				ret.add((halctype) temp.elementAt(i));
		}

		if(elements!=null)
		{
			int len=elements.length;
			for(int i=0;i<len;i++)
			{
				if(elements[i]==null)
				{
					halctype hcd=new halctype();
					hcd.type=1;
					hcd.s="undefined";
					ret.add(hcd);
				}
				else
					ret.add((halctype) elements[i].clone());
			}
		}
		HalcVector temJrp=this.props.getpropValue();
		int end=temJrp.size();

		// the first two entries are toString and valueOf
		for(int i=2;i<end;i++)
		{
			ret.add((halctype) temJrp.elementAt(i));
		}
		return ret;
	}



	/**
	 * Returns the constructor's names followed by this array's props names; the result also
	 * replaces the sprops field on each call.
	 */
	public String[] getPropNames()
	{
		HalcVector v=this.props.getProps();
		String[] s=this.constructor.getPropNames();
		int obslen=s.length;
		int len=v.size();
		this.sprops=new String[len+obslen];
		System.arraycopy(s,0,this.sprops,0,obslen);
		for(int i=0;i<len;i++)
		{
			sprops[i+obslen]=v.elementAt(i).toString();
		}
		return sprops;
	}

	/**
	 * Returns the shared static list itself.
	 */
	public String[] getMethodNames()
	{
		return this.methodarr1;
	}

	/**
	 * Returns the backing array itself. It is null when the array is empty and may be longer than
	 * size.
	 */
	public halctype[] getArray()
	{
		return this.elements;
	}

	public int getSub()
	{
		return this.size;
	}

	public boolean hasDefProp()
	{
		return false;
	}
}
