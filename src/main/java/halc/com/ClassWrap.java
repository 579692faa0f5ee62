/*
 * Lets script code read and write the public fields of any Java object and call its public methods
 * by name, with names matched case-insensitively. The constructor caches the class's public
 * methods and fields. findprop indexes into that field cache, and getProp, setProp and invokeM
 * convert between halctype values and Java values according to the field type or return type. When
 * a reflective call throws IllegalAccessException, the same name is looked up again on the
 * object's interfaces and then on its superclass. An unknown field in setProp, or an unknown name
 * in getProp, is reported as halcexcep code 438.
 */
package halc.com;

import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import hc.util.StrFunc;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import script.dT.basicData;

import util.MatchMethod;
import util.vect.HalcVector;

public class ClassWrap implements halcwrap, basicData
{
	Object obj;
	/**
	 * The runtime class of obj, fixed when the wrapper is constructed.
	 */
	Class cl;
	/**
	 * One instance per wrapper; invokeM stores candidate methods in it with setMethods before it
	 * calls findMethod.
	 */
	MatchMethod mm = new MatchMethod();
	/**
	 * Public methods of the class, including inherited ones, cached once; stays null if the
	 * reflection call throws.
	 */
	Method[] methods = null;
	/**
	 * Public fields cached once; findprop returns indexes into this array.
	 */
	Field[] fields = null;
	
	public String getTypeName()
	{
		return cl.getName();
	}
	/**
	 * obj must not be null because getClass is called on it; a reflection failure is swallowed and
	 * leaves the caches null.
	 */
	public ClassWrap(Object obj)
	{
		this.obj = obj;
		cl = obj.getClass();
		try
		{
			methods = cl.getMethods();
			fields = cl.getFields();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Linear scan that returns the first case-insensitive match, so "COUNT" finds a field named
	 * count; returns -1 when nothing matches.
	 */
	private int findprop(String prop)
	{
		int k = -1;
		for (int i = 0, len = fields.length; i < len; i++)
		{
			if (fields[i].getName().equalsIgnoreCase(prop))
			{
				k = i;
				break;
			}
		}
		return k;
	}

	/**
	 * Reads the fields from cl again instead of using the cache, then sorts the names.
	 */
	public String[] getPropNames()
	{
		Field[] fields = cl.getFields();
		int len = fields.length;
		String[] sts = new String[len];
		for (int i = 0; i < len; i++)
			sts[i] = fields[i].getName();
		hc.util.StrFunc.qsort(sts);
		return sts;
	}

	/**
	 * Overloads produce repeated names, because getMethods returns one Method for each signature.
	 */
	public String[] getMethodNames()
	{
		Method[] methods = cl.getMethods();
		int len = methods.length;
		String[] sts = new String[len];
		for (int i = 0; i < len; i++)
			sts[i] = methods[i].getName();
		hc.util.StrFunc.qsort(sts);
		return sts;
	}
	public void setProp(String prop, halctype value) throws halcexcep
	{
		int k = findprop(prop);
		if (k == -1)
			throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
		try
		{
			Field field = fields[k];
			Class cls = field.getType();
			// Numeric values are narrowed by cast to the declared field type, so the value 300
			// stored into a byte field becomes 44.
			if (cls.equals(byte.class))
			{
				field.setByte(obj, (byte) pubopt.toInt(value));
			}
			else
			if (cls.equals(char.class))
			{
				field.setChar(obj, (char) pubopt.toInt(value));
			}
			else
			if (cls.equals(short.class))
			{
				field.setShort(obj, (short) pubopt.toInt(value));
			}
			else
			if (cls.equals(int.class))
			{
				field.setInt(obj, pubopt.toInt(value));
			}
			else
			if (cls.equals(long.class))
			{
				field.setLong(obj, pubopt.toLong(value));
			}
			else
			if (cls.equals(float.class))
			{
				field.setFloat(obj, (float) pubopt.toDouble(value));
			}
			else
			if (cls.equals(double.class))
			{
				field.setDouble(obj, pubopt.toDouble(value));
			}
			else
			if (cls.equals(boolean.class))
			{
				// Any nonzero value sets true; for example, 0.5 gives true.
				field.setBoolean(obj, pubopt.toDouble(value) != 0.0);
			}
			else
			if (cls.equals(String.class))
			{
				field.set(obj, pubopt.toString(value));
			}
			else
			if (cls.equals(Object.class))
			{
				// For a field declared as Object, the boxed type is chosen by the value's
				// getTrueType code: 5 stores an Integer, 7 or 8 stores a Double, 11, 13 and 14
				// store null, and unlisted codes unwrap value.obj as a halcwrap.
				switch (pubopt.getTrueType(value.type))
				{
					case 2 :
						field.set(obj, new Boolean(pubopt.toDouble(value) != 0.0));
						break;
					case 3 :
						field.set(obj, new Byte((byte) pubopt.toInt(value)));
						break;
					case 4 :
						field.set(obj, new Short((short) pubopt.toInt(value)));
						break;
					case 5 :
						field.set(obj, new Integer(pubopt.toInt(value)));
						break;
					case 6 :
						field.set(obj, new Float((float) pubopt.toDouble(value)));
						break;
					case 7 :
					case 8 :
						field.set(obj, new Double(pubopt.toDouble(value)));
						break;
					case 9 :
					case 12 :
						field.set(obj, value.s);
						break;
					case 11 :
					case 13 :
					case 14 :
						field.set(obj, null);
						break;
					case 16 :
						field.set(obj, mm.processArr(cls, value));
						break;
					default :
						field.set(obj, ((halcwrap) value.obj).getObject());
						break;
				}
			}
			else
			{
				// Other reference types take code 16 through processArr; otherwise value.obj must
				// be a halcwrap, or the cast fails and ends in code 438.
				if (pubopt.getTrueType(value.type) == 16)
					field.set(obj, mm.processArr(cls, value));
				else
					field.set(obj, ((halcwrap) value.obj).getObject());
			}
		}
		catch (Exception e)
		{
			// Every reflection or cast error is reported as the same code 438, so the caller
			// cannot tell a type mismatch from an access error.
			throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
		}
	}

	public void setProp(String prop, halctype[] value) throws halcexcep
	{
	}

	public halctype getProp(String prop) throws halcexcep
	{
		halctype ht = new halctype();
		int k = findprop(prop);
		// The fallback uses the first public method with that name and no parameters, so
		// getProp("size") calls size().
		if (k == -1) //可能为方法
		{
			for (int i = 0, len = methods.length; i < len; i++)
			{
				Method mth = methods[i];
				if (mth.getName().equalsIgnoreCase(prop))
					if (mth.getParameterTypes().length == 0)
					{
						try
						{
							Object o = mth.invoke(obj, null);
							if (o == null)
							{
								// For a null result, the halctype is built from the declared
								// return type instead.
								Class cls = mth.getReturnType();
								mm.CreateHalctype(ht, cls);
							}
							else
								mm.CreateHalctype(ht, o);
						}
						catch (IllegalAccessException iae)
						{
							// Each interface method whose name matches and which takes no
							// parameters is invoked; errors from these calls are ignored.
							Object obj = this.obj;
							Class[] temp = obj.getClass().getInterfaces();
							Object o = null;
							for (int j = 0; j < temp.length; j++)
							{
								Method[] methods = temp[j].getMethods();
								for (int m = 0; m < methods.length; m++)
								{
									Method method1 = methods[m];
									if (method1.getName().equalsIgnoreCase(prop))
										if (method1.getParameterTypes().length == 0)
										{
											try
											{
												o = method1.invoke(obj, null);
												if (o == null)
												{
													Class cls = method1.getReturnType();
													mm.CreateHalctype(ht, cls);
												}
												else
													mm.CreateHalctype(ht, o);
											}
											catch (Exception ee)
											{
											}
										}
								}
							}
							// The superclass is searched only when the interface pass left ht.type
							// at 0.
							if (ht.type == 0)
							{
								obj = this.obj;
								Class temp2 = obj.getClass().getSuperclass();
								Method[] methods = temp2.getMethods();
								for (int j = 0; j < methods.length; j++)
								{
									Method method1 = methods[j];
									if (method1.getName().equalsIgnoreCase(prop))
										if (method1.getParameterTypes().length == 0)
										{
											try
											{
												o = method1.invoke(obj, null);
												if (o == null)
												{
													Class cls = method1.getReturnType();
													mm.CreateHalctype(ht, cls);
												}
												else
													mm.CreateHalctype(ht, o);
											}
											catch (Exception ee)
											{
											}
										}
								}
							}
						}
						catch (Exception e)
						{
							throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
						}
						// Returns after the first matching method, so later overloads with the
						// same name are never tried.
						return ht;
					}
			}
			throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
		}
		try
		{
			Field field = fields[k];
			Class cls = field.getType();
			// char and short both map to 4, and int and long both map to 5. A long goes through a
			// double, so 2^53+1 reads back as 2^53.
			if (cls.equals(byte.class))
			{
				ht.type = 3;
				ht.d = field.getByte(obj);
			}
			else
			if (cls.equals(char.class))
			{
				ht.type = 4;
				ht.d = field.getChar(obj);
			}
			else
			if (cls.equals(short.class))
			{
				ht.type = 4;
				ht.d = field.getShort(obj);
			}
			else
			if (cls.equals(int.class))
			{
				ht.type = 5;
				ht.d = field.getInt(obj);
			}
			else
			if (cls.equals(long.class))
			{
				ht.type = 5;
				ht.d = (double) field.getLong(obj);
			}
			else
			if (cls.equals(float.class))
			{
				ht.type = 6;
				ht.d = field.getFloat(obj);
			}
			else
			if (cls.equals(double.class))
			{
				ht.type = 7;
				ht.d = field.getDouble(obj);
			}
			else
			if (cls.equals(boolean.class))
			{
				ht.type = 2;
				// true is stored as -1 and false as 0.
				ht.d = field.getBoolean(obj) ? -1 : 0;
			}
			else
			if (cls.equals(String.class))
			{
				ht.type = 12;
				ht.s = (String) field.get(obj);
			}
			else
			{
				ht.type = 32;
				Object o = field.get(obj);
				// Array class names begin with "[", for example "[I" for int[].
				if (cls.getName().startsWith("["))
				{
					ht.type = 16;
					int len = MatchMethod.carr.length;
					String sname = o.getClass().getName();
					int t;
					// The runtime class name is looked up in MatchMethod.carr, and vctype gives
					// the code for that index; a name that is not found gives 32.
					for (t = 0; t < len; t++)
					{
						if (sname.equals(MatchMethod.carr[t]))
							break;
					}
					if (t < len)
						t = MatchMethod.vctype[t];
					else
						t = 32;
					if (t == 3)
					{
						// large byte arrays are passed through unconverted
						byte[] by = (byte[]) o;
						len = by.length;
						// The threshold is strict: a 201-element array is returned with code 18,
						// while a 200-element array goes to generalHalcarr.
						if (len > 200)
						{
							ht.type = 18;
							ht.obj = by;
							return ht;
						}
					}
					ht.obj = mm.generalHalcarr(o, t);
				}
				else
				{
					// A value whose class Foo has a loadable class named FooBeanInfo is wrapped in
					// BeanWrap; any other value gets a nested ClassWrap.
					String sp = o.getClass().getName();
					try
					{
						Class.forName(sp + "BeanInfo");
						ht.obj = new BeanWrap(o);
					}
					catch (Exception e)
					{
						ht.obj = new ClassWrap(o);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		// A failed field read is not reported; ht comes back as filled before the failure.
		return ht;
	}

	public halctype invokeM(String meth2, halctype arg) throws halcexcep
	{
		// A null arg means a call with no arguments. It uses the same search and fallback as the
		// method branch of getProp, without the field lookup.
		if (arg == null) //无参数
		{
			halctype ht = new halctype();
			for (int i = 0, len = methods.length; i < len; i++)
			{
				Method mth = methods[i];
				if (mth.getName().equalsIgnoreCase(meth2))
					if (mth.getParameterTypes().length == 0)
					{
						try
						{
							Object o = mth.invoke(obj, null);
							if (o == null)
							{
								Class cls = mth.getReturnType();
								mm.CreateHalctype(ht, cls);
							}
							else
								mm.CreateHalctype(ht, o);
						}
						catch (IllegalAccessException iae)
						{
							Object obj = this.obj;
							Class[] temp = obj.getClass().getInterfaces();
							Object o = null;
							for (int j = 0; j < temp.length; j++)
							{
								Method[] methods = temp[j].getMethods();
								for (int m = 0; m < methods.length; m++)
								{
									Method method1 = methods[m];
									if (method1.getName().equalsIgnoreCase(meth2))
										if (method1.getParameterTypes().length == 0)
										{
											try
											{
												o = method1.invoke(obj, null);
												if (o == null)
												{
													Class cls = method1.getReturnType();
													mm.CreateHalctype(ht, cls);
												}
												else
													mm.CreateHalctype(ht, o);
											}
											catch (Exception ee)
											{
											}
										}
								}
							}
							if (ht.type == 0)
							{
								obj = this.obj;
								Class temp2 = obj.getClass().getSuperclass();
								Method[] methods = temp2.getMethods();
								for (int j = 0; j < methods.length; j++)
								{
									Method method1 = methods[j];
									if (method1.getName().equalsIgnoreCase(meth2))
										if (method1.getParameterTypes().length == 0)
										{
											try
											{
												o = method1.invoke(obj, null);
												if (o == null)
												{
													Class cls = method1.getReturnType();
													mm.CreateHalctype(ht, cls);
												}
												else
													mm.CreateHalctype(ht, o);
											}
											catch (Exception ee)
											{
											}
										}
								}
							}
						}
						catch (Exception e)
						{
							throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
						}
						return ht;
					}
			}
			throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
		}
		// A single non-null argument is wrapped in a one-element array for the overload path.
		halctype ht[] = new halctype[1];
		ht[0] = arg;
		return invokeM(meth2, ht);
	}

	public halctype invokeM(String meth2, halctype[] arg) throws halcexcep
	{
		// Candidates are collected by name, copied into an array and passed to setMethods before
		// findMethod runs.
		HalcVector hv = mm.findmeth(methods, meth2);
		int len = hv.size();
		if (len == -1)
		{
			return null;
		}
		Method[] meths = new Method[len];
		for (int i = 0; i < len; i++)
		{
			meths[i] = (Method) hv.elementAt(i);
		}
		mm.setMethods(meths);
		halctype ht = new halctype();
		// o is sized to match arg, passed to findMethod, and then used as the argument array for
		// invoke.
		Object[] o = new Object[arg.length];
		Object oo = null;
		Method meth = mm.findMethod(arg, o);
		try
		{
			// If findMethod yields null, invoke throws NullPointerException, which the final catch
			// turns into code 438.
			oo = meth.invoke(obj, o);
			if (oo == null)
			{
				Class cls = meth.getReturnType();
				mm.CreateHalctype(ht, cls);
			}
			else
				mm.CreateHalctype(ht, oo);
			return ht;
		}
		catch (IllegalAccessException iae)
		{
			// The fallback matches by name and by the exact parameter types of meth, and reuses
			// the same argument array o; errors in these calls are ignored.
			Object obj = this.obj;
			Class[] temp = obj.getClass().getInterfaces();
			Object o2 = null;
			for (int j = 0; j < temp.length; j++)
			{
				meths = temp[j].getMethods();
				for (int i = 0; i < meths.length; i++)
				{
					Method method1 = meths[i];
					if (method1.getName().equalsIgnoreCase(meth2))
						if (java.util.Arrays.equals(method1.getParameterTypes(), meth.getParameterTypes()))
						{
							try
							{
								o2 = method1.invoke(obj, o);
								if (o2 == null)
								{
									Class cls = method1.getReturnType();
									mm.CreateHalctype(ht, cls);
								}
								else
									mm.CreateHalctype(ht, o2);
							}
							catch (Exception ee)
							{
							}
						}
				}
			}
			// The superclass is tried only when no interface call filled ht.
			if (ht.type == 0)
			{
				obj = this.obj;
				Class temp2 = obj.getClass().getSuperclass();
				meths = temp2.getMethods();
				for (int i = 0; i < meths.length; i++)
				{
					Method method1 = meths[i];
					if (method1.getName().equalsIgnoreCase(meth2))
						if (java.util.Arrays.equals(method1.getParameterTypes(), meth.getParameterTypes()))
						{
							try
							{
								o2 = method1.invoke(obj, o);
								if (o2 == null)
								{
									Class cls = method1.getReturnType();
									mm.CreateHalctype(ht, cls);
								}
								else
									mm.CreateHalctype(ht, o2);
							}
							catch (Exception ee)
							{
							}
						}
				}
				return ht;
			}
			return ht;
		}
		catch (Exception e)
		{
			throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
		}
	}
	/**
	 * The default property is the whole wrapped object converted by CreateHalctype.
	 */
	public halctype getDeftProp()
	{
		halctype ht = new halctype();
		mm.CreateHalctype(ht, obj);
		return ht;
	}
	public void setDeftProp(halctype value) throws halcexcep
	{
		// Always rejected, with code 0xffff.
		throw new halcexcep(0xffff, "User object", "halc.resource.ObjRuntmErrRes");
	}
	public boolean hasDefProp()
	{
		return false;
	}
	public Object getObject()
	{
		return obj;
	}

	/**
	 * addRef and destroy do nothing, and hasRef always returns false.
	 */
	public void addRef(int count)
	{
	}
	public boolean hasRef()
	{
		return false;
	}
	public void destroy()
	{
	}
}
