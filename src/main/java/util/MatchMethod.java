/*
 * Picks which reflected constructor or method a script call should use, and converts values both
 * ways between script halctype values and Java objects. Callers first store candidates with
 * setConstructors or setMethods. findConstructor and findMethod then go through find, which keeps
 * candidates with the right parameter count, scores them with matchtype, and writes converted
 * arguments into the caller's argstri array through ChangeDataType and processArr. In the other
 * direction, CreateHalctype turns a Java value into a halctype, passing arrays through
 * generalHalcarr and Handle2Array. Type codes come from the paired tables stdcls/stdtypes and
 * carr/vctype, and the static calendar is shared by all instances.
 */
package util;

import halc.com.BeanWrap;
import halc.com.ClassWrap;
import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import seltator.object.JArr;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

import script.dT.basicData;

import util.vect.HalcVector;

/**
<blockquote><pre>
method matching principle
1. first filter out in number of args
2. match each arg one by one, and count if match
3. match the highest count
4. if no highest,try to match each one, till a whole match
   if no whole match,type not match
</pre></blockquote>
*/
public class MatchMethod implements basicData
{
	/**
	 * V_CHR (18) is the code for char parameters and char[] arrays, and it also marks a halctype
	 * holding a raw byte[]; V_LONG (19) is the code for long and long[].
	 */
	private static final  byte V_CHR=18;
	private static final  byte V_LONG=19;
	/**
	 * Shared by every instance; CreateHalctype locks it while reading zone and daylight offsets,
	 * because a Calendar is mutable.
	 */
	public static Calendar calendar = Calendar.getInstance();

	/**
	 * Paired by index with stdtypes: findClass returns a position here, and the same position in
	 * stdtypes gives the code, so both arrays must keep the same order and length. Boxed classes
	 * such as Integer.class are not listed, so they get -1 and are treated as code 32.
	 */
	private static Class[] stdcls = {boolean.class, byte.class, short.class, int.class, float.class, double.class, String.class, char.class,long.class,Object.class};
	// halctype codes of the classes in stdcls
	private static int[] stdtypes = {2, 3, 4, 5, 6, 7, 12, V_CHR, V_LONG, 32};
	/**
	 * JVM names of one-dimensional array classes, paired by index with vctype; for example "[C" at
	 * index 6 maps to V_CHR and "[J" at index 7 to V_LONG. Names such as "[[I" find no entry.
	 */
	public static String[] carr = {"[Z","[B","[S","[I","[F","[D","[C","[J", "[Ljava.lang.String;", "[Ljava.lang.Object;"};
	// halctype codes of the array classes in carr
	public static int[]    vctype=  {2, 3, 4, 5, 6, 7, V_CHR, V_LONG, 12, 32};

	/**
	 * Candidate lists read by find; the matching setter must be called before findConstructor or
	 * findMethod, because find reads their length directly.
	 */
	private Constructor[] cons=null;
	private Method[] meths=null;

	public void setConstructors(Constructor[] cons) {	this.cons=cons;	}

	public void setMethods(Method[] meths)		{	this.meths=meths;	}

	 /**
	  * Returns the index in carr of the exact class name, or -1; callers turn -1 into code 32.
	  */
	 private int findArrClass(Class acls)
	 {
		  int i, size=carr.length;
		  String full=acls.getName();
		  for(i=0;i<size;i++) {
			   if(carr[i].equals(full)) return(i);
		  }
		  return(-1);
	 }

	/**
	 * Linear search by equals, so a class matches only itself: int.class and Integer.class are
	 * different entries. Returns -1 when the class is absent.
	 */
	private int findClass(Class acls) {
		int cnt = 0, size=stdcls.length;
		Class scls = null;

		/* Search the standard class list. */
		for(cnt = 0; cnt < size; cnt++) {
			scls = stdcls[cnt];
			if(scls.equals(acls))  		break;
		}
		// cnt reaches size only when the loop ends without a break.
		if(cnt >= size)
			cnt=-1; /* return -1 for non-standard class */
		return cnt;
	}
	/*---------------------------------------------------------------------------*/
	/** Sets the type of a halctype from a Java class, with an empty value. */
	public void CreateHalctype(halctype ava, Class acls) {
		// Only boxed classes are recognised here; a primitive class such as int.class does not
		// equal Integer.class and falls through to type 11. Character shares code 4 with Short,
		// and Long shares code 5 with Integer. A String class gets 13, not the 12 used when an
		// actual string value is stored.
		if(acls.equals(Byte.class)) {
			ava.type = 3;
			ava.d= 0.0;
		} else if(acls.equals(Character.class)) {
			ava.type = 4;
			ava.d= 0.0;
		} else if(acls.equals(Short.class)) {
			ava.type = 4;
			ava.d= 0.0;
		} else if(acls.equals(Integer.class)) {
			ava.type = 5;
			ava.d= 0.0;
		} else if(acls.equals(Long.class)) {
			ava.type = 5;
			ava.d= 0.0;
		} else if(acls.equals(Float.class)) {
			ava.type = 6;
			ava.d= 0.0;
		} else if(acls.equals(Double.class)) {
			ava.type = 7;
			ava.d= 0.0;
		} else if(acls.equals(Boolean.class)) {
			ava.type = 2;
			ava.d= 0.0;
		} else if(acls.equals(String.class)) {
			ava.type = 13;
		} else if( acls.getName().startsWith("[") ) { // for array
			ava.type = 16;
			ava.obj=null;
		} else {
			ava.type = 11;
		}
	}
	/*---------------------------------------------------------------------------*/
	/** Fills a halctype with the value of a Java object. */
	public void CreateHalctype(halctype ava, Object aobj) {
		// A null object becomes type 11, and no value field is set.
		if(aobj == null) {
			ava.type = 11;
		} else {

			Class acls = aobj.getClass();

			// Numbers are widened to double and kept in d; a Long becomes a double, so magnitudes
			// above 2^53 are rounded.
			if(acls.equals(Byte.class)) {
				ava.type = 3;	ava.d = ((Byte)aobj).byteValue();
			} else if(acls.equals(Character.class)) {
				ava.type = 4;	ava.d = ((Character)aobj).charValue();
			} else if(acls.equals(Short.class)) {
				ava.type = 4;	ava.d = ((Short)aobj).shortValue();
			} else if(acls.equals(Integer.class)) {
				ava.type = 5;	ava.d = ((Integer)aobj).intValue();
			} else if(acls.equals(Long.class)) {
				ava.type = 5;	ava.d = ((Long)aobj).doubleValue();
			} else if(acls.equals(Float.class)) {
				ava.type = 6;	ava.d = ((Float)aobj).floatValue();
			} else if(acls.equals(Double.class)) {
				ava.type = 7;	ava.d = ((Double)aobj).doubleValue();
			} else if(acls.equals(Boolean.class)) {
				// true is stored as -1.0 and false as 0.0; generalHalcarr and Handle2Array use the
				// same rule.
				ava.type = 2;	ava.d = ( (((Boolean)aobj).booleanValue()) ? -1.0 : 0.0 );
			} else if(acls.equals(String.class)) {
				ava.type = 12;	ava.s = (String)aobj;
			} else if(acls.equals(Date.class)) {
				ava.type = 9;
				// store the local time: UTC millis plus zone and daylight offsets
				synchronized(calendar) {
					calendar.setTime((Date)aobj);
					int tzoffset = calendar.get(Calendar.ZONE_OFFSET);
					int dst = calendar.get(Calendar.DST_OFFSET);
					// Example: with a zone offset of 3600000 ms and no daylight offset, a Date at
					// UTC millisecond 0 is stored as 3600000.0.
					int totaloffset= tzoffset + dst;
					ava.d = (double)(((Date)aobj).getTime()+totaloffset);
				}
			} else {
				// Type 32 is the default here; only the array branch replaces it.
				ava.type = 32;
				// wrap a java class if the object not implements halcwrap
				if( aobj.getClass().getName().startsWith("[") ) { // for array
					ava.type = 16; // set ava type=ARRAY, and put array into halctype array
					// check arr whether byte[]
					int arrtype, i, size=carr.length;
					String full=aobj.getClass().getName();
					// The loop stops at the first equal name. If i reaches size, the array class
					// is not in carr (for example Integer[] or int[][]) and is passed on as code
					// 32.
					for(i=0;(i<size) && (! (full.equals(carr[i]))); i++);
					arrtype=(i<size) ? vctype[i] : 32;
					if(arrtype==3) {
						byte[] ba=(byte[])aobj; // large byte arrays are kept raw instead of converted per element
						// The limit is strict: 200 bytes still become a halcarr of 200 elements,
						// while 201 bytes keep the array itself. The early return leaves the type
						// as V_CHR instead of 16, which processArr recognises.
						if(ba.length>200 ) {
							ava.type=V_CHR;
							ava.obj=ba;
							return;
						}
					}
					ava.obj=generalHalcarr(aobj,arrtype);
				} else {
					try {
						// A value that already implements halcwrap is stored as it is; for any
						// other value the cast throws ClassCastException.
						ava.obj = (halcwrap)aobj;
					} catch (ClassCastException cce) {
						try {
							// Class.forName with initialize set to false only checks that a class
							// named after the object's class plus "BeanInfo" loads through the
							// same loader; any exception from that lookup leads to a ClassWrap
							// instead.
							String cname = aobj.getClass().getName();
							Class.forName(cname  + "BeanInfo", false, aobj.getClass().getClassLoader()); // a jar's bean has its BeanInfo in the jar
							ava.obj = new BeanWrap(aobj);
						} catch (Exception e) {
							ava.obj = new ClassWrap(aobj);
						}
					}
				}
			}
		}
	}
	/** Converts a one-dimensional Java array of the given type code into a halcarr. */
	public halcarr generalHalcarr(Object args,int type) {
		// type must be the code that vctype pairs with the array's class, because each case casts
		// args to that array type. A code with no case leaves array null and size 0.
		halcarr hal=new halcarr();
		halctype[] array=null;
		int i,size=0;

		switch(type) {
		case 2:	   {	boolean[] nar=(boolean[])args;
						size=nar.length;array=new halctype[size];
						for(i=0;i<size;i++) {
							array[i]=new halctype();
							array[i].type=2;
							array[i].d=(nar[i]?-1.0:0.0);
						}
						break;				   }
		case 3:	   {	byte[] nar=(byte[])args;
						size=nar.length;array=new halctype[size];
						for(i=0;i<size;i++) {
							array[i]=new halctype();
							array[i].type=3;
							array[i].d=nar[i];
						}
						break;				   }
		case 4:	   {	short[] nar=(short[])args;
						size=nar.length;array=new halctype[size];
						for(i=0;i<size;i++) {
							array[i]=new halctype();
							array[i].type=4;
							array[i].d=nar[i];
						}
						break;				   }
		case 5:	   {	int[] nar=(int[])args;
						size=nar.length;array=new halctype[size];
						for(i=0;i<size;i++) {
							array[i]=new halctype();
							array[i].type=5;
							array[i].d=nar[i];
						}
						break;				   }
		// long[] elements get type 5, the same code as int elements, with the value as a double.
		case V_LONG:	   {	long[] nar=(long[])args;
						size=nar.length;array=new halctype[size];
						for(i=0;i<size;i++) {
							array[i]=new halctype();
							array[i].type=5; // script just set halctype.double value, must set T_*
							array[i].d=(double)nar[i];
						}
						break;				   }
		case 6:   {	float[] nar=(float[])args;
						size=nar.length;array=new halctype[size];
						for(i=0;i<size;i++) {
							array[i]=new halctype();
							array[i].type=6;
							array[i].d=nar[i];
						}
						break;				   }
		case 7:   {	double[] nar=(double[])args;
						size=nar.length;array=new halctype[size];
						for(i=0;i<size;i++) {
							array[i]=new halctype();
							array[i].type=7;
							array[i].d=nar[i];
						}
						break;				   }
		// char[] elements get type 4, the code CreateHalctype also gives a Character, with the
		// character's numeric value in d; for example, 'A' becomes 65.0.
		case V_CHR:		   {	char[] nar=(char[])args;
						size=nar.length;array=new halctype[size];
						for(i=0;i<size;i++) {
							array[i]=new halctype();
							array[i].type=4;
							array[i].d=(double)nar[i];
						}
						break;				   }
		case 12:	   {	String[] nar=(String[])args;
						size=nar.length;array=new halctype[size];
						for(i=0;i<size;i++) {
							array[i]=new halctype();
							array[i].type=12;
							array[i].s=nar[i];
						}
						break;				   }
		case 32:
		
     // Any array of arrays (a class name starting with "[[") goes to Handle2Array, which returns
     // null for element types it has no branch for.
     String aclsname = args.getClass().getName();
     if( aclsname.startsWith("[[") ) {
       return Handle2Array(args,aclsname);
     }

			Object[] nar=(Object[])args; // wrap objarr into halctype[]
			size=nar.length;array=new halctype[size];
			for(i=0;i<size;i++) {
				array[i]=new halctype();
				array[i].type=32;
				try {
					// A null element passes this cast and leaves obj null. A non-null element that
					// is not a halcwrap is wrapped by the same BeanInfo rule used for single
					// objects.
					array[i].obj=(halcwrap)nar[i];
				} catch (ClassCastException cce) {
					try {
						String cname = nar[i].getClass().getName();
						Class.forName(cname  + "BeanInfo", false, nar[i].getClass().getClassLoader());
						array[i].obj = new BeanWrap(nar[i]);
					} catch (Exception e) {
						array[i].obj = new ClassWrap(nar[i]);
					}
				}
			}
		}
		// sub[0] holds the highest index, not the length, so a 3-element array gives 2 and an
		// empty one gives -1.
		hal.dim=1;
		hal.array=array;
		hal.sub=new int[1];
		hal.sub[0]=size-1;
		return hal;
	}
	/** Converts a two-dimensional Java array into a halcarr; returns null for unsupported element types. */
	private halcarr Handle2Array(Object oin, String aclsname) {

int i1,i2,i;
// dim is fixed at 2. sub holds the highest index in each dimension, and lm becomes the product of
// the sizes; for example, a 3x2 int[][] gives sub {2,1} and lm 6.
int dim =2;
int[] sub=new int[dim];
int lm=1;


     // This branch matches by substring, so any class name containing java.lang.String takes it;
     // the other branches need exact names. Element types with no branch, such as char[][] and
     // long[][], reach the final return null.
     if( aclsname.indexOf("java.lang.String") !=-1 ) {
		String[][] obj= (String[][])oin;
      // The second size is read from the first row only. A later row shorter than the first throws
      // ArrayIndexOutOfBoundsException, and extra elements in a longer row are not copied. An
      // empty outer array gives sub {-1,-1} and lm 0.
      sub[0]=obj.length-1;sub[1]=(obj.length==0) ? -1 : obj[0].length-1;
      for(i=0;i<dim;i++) {
       lm*=sub[i]+1;
      }
      halcarr hv = new halcarr();
      hv.array=new halctype[lm];
      hv.dim=dim;
      hv.sub=sub;
      Object iobj=null;
      int[] idx=new int[2];
      for(i1=0;i1<sub[0]+1;i1++){
       for(i2=0;i2<sub[1]+1;i2++){
        idx[0]=i1;idx[1]=i2;
        // getIndex places (i1, i2) at i1 + rows*i2, so the first subscript varies fastest in the
        // flat array.
        i = getIndex(hv,idx);
        hv.array[i]=new halctype();hv.array[i].type=12;
		  hv.array[i].s=obj[i1][i2];
       }
      }
      return hv;
     } else if( aclsname.equals("[[I") ) {
		int[][] obj= (int[][])oin;
      sub[0]=obj.length-1;sub[1]=(obj.length==0) ? -1 : obj[0].length-1;
      for(i=0;i<dim;i++) {
       lm*=sub[i]+1;
      }
      halcarr hv = new halcarr();
      hv.array=new halctype[lm];
      hv.dim=dim;
      hv.sub=sub;
      Object iobj=null;
      int[] idx=new int[2];
      for(i1=0;i1<sub[0]+1;i1++){
       for(i2=0;i2<sub[1]+1;i2++){
        idx[0]=i1;idx[1]=i2;
        i = getIndex(hv,idx);
        hv.array[i]=new halctype();hv.array[i].type=5;
		  hv.array[i].d=(double)obj[i1][i2];
       }
      }
      return hv;
     } else if( aclsname.equals("[[S") ) {
		short[][] obj= (short[][])oin;
      sub[0]=obj.length-1;sub[1]=(obj.length==0) ? -1 : obj[0].length-1;
      for(i=0;i<dim;i++) {
       lm*=sub[i]+1;
      }
      halcarr hv = new halcarr();
      hv.array=new halctype[lm];
      hv.dim=dim;
      hv.sub=sub;
      Object iobj=null;
      int[] idx=new int[2];
      for(i1=0;i1<sub[0]+1;i1++){
       for(i2=0;i2<sub[1]+1;i2++){
        idx[0]=i1;idx[1]=i2;
        i = getIndex(hv,idx);
        hv.array[i]=new halctype();hv.array[i].type=4;
		  hv.array[i].d=(double)obj[i1][i2];
       }
      }
      return hv;
     } else if( aclsname.equals("[[D") ) {
		double[][] obj= (double[][])oin;
      sub[0]=obj.length-1;sub[1]=(obj.length==0) ? -1 : obj[0].length-1;
      for(i=0;i<dim;i++) {
       lm*=sub[i]+1;
      }
      halcarr hv = new halcarr();
      hv.array=new halctype[lm];
      hv.dim=dim;
      hv.sub=sub;
      Object iobj=null;
      int[] idx=new int[2];
      for(i1=0;i1<sub[0]+1;i1++){
       for(i2=0;i2<sub[1]+1;i2++){
        idx[0]=i1;idx[1]=i2;
        i = getIndex(hv,idx);
        hv.array[i]=new halctype();hv.array[i].type=7;
		  hv.array[i].d=(double)obj[i1][i2];
       }
      }
      return hv;
     } else if( aclsname.equals("[[F") ) {
		float[][] obj= (float[][])oin;
      sub[0]=obj.length-1;sub[1]=(obj.length==0) ? -1 : obj[0].length-1;
      for(i=0;i<dim;i++) {
       lm*=sub[i]+1;
      }
      halcarr hv = new halcarr();
      hv.array=new halctype[lm];
      hv.dim=dim;
      hv.sub=sub;
      Object iobj=null;
      int[] idx=new int[2];
      for(i1=0;i1<sub[0]+1;i1++){
       for(i2=0;i2<sub[1]+1;i2++){
        idx[0]=i1;idx[1]=i2;
        i = getIndex(hv,idx);
        hv.array[i]=new halctype();hv.array[i].type=6;
		  hv.array[i].d=(double)obj[i1][i2];
       }
      }
      return hv;
     } else if( aclsname.equals("[[B") ) {
		byte[][] obj= (byte[][])oin;
      sub[0]=obj.length-1;sub[1]=(obj.length==0) ? -1 : obj[0].length-1;
      for(i=0;i<dim;i++) {
       lm*=sub[i]+1;
      }
      halcarr hv = new halcarr();
      hv.array=new halctype[lm];
      hv.dim=dim;
      hv.sub=sub;
      Object iobj=null;
      int[] idx=new int[2];
      for(i1=0;i1<sub[0]+1;i1++){
       for(i2=0;i2<sub[1]+1;i2++){
        idx[0]=i1;idx[1]=i2;
        i = getIndex(hv,idx);
        hv.array[i]=new halctype();hv.array[i].type=3;
		  hv.array[i].d=(double)obj[i1][i2];
       }
      }
      return hv;
     } else if( aclsname.equals("[[Z") ) {
		boolean[][] obj= (boolean[][])oin;
      sub[0]=obj.length-1;sub[1]=(obj.length==0) ? -1 : obj[0].length-1;
      for(i=0;i<dim;i++) {
       lm*=sub[i]+1;
      }
      halcarr hv = new halcarr();
      hv.array=new halctype[lm];
      hv.dim=dim;
      hv.sub=sub;
      Object iobj=null;
      int[] idx=new int[2];
      for(i1=0;i1<sub[0]+1;i1++){
       for(i2=0;i2<sub[1]+1;i2++){
        idx[0]=i1;idx[1]=i2;
        i = getIndex(hv,idx);
        hv.array[i]=new halctype();hv.array[i].type=2;
		  hv.array[i].d=obj[i1][i2] ? -1.0 : 0.0;
       }
      }
      return hv;
     } else if( aclsname.equals("[[Ljava.lang.Object;") ) {
		Object[][] obj= (Object[][])oin;
      sub[0]=obj.length-1;sub[1]=(obj.length==0) ? -1 : obj[0].length-1;
      for(i=0;i<dim;i++) {
       lm*=sub[i]+1;
      }
      halcarr hv = new halcarr();
      hv.array=new halctype[lm];
      hv.dim=dim;
      hv.sub=sub;
      Object iobj=null;
      int[] idx=new int[2];
      for(i1=0;i1<sub[0]+1;i1++){
       for(i2=0;i2<sub[1]+1;i2++){
        idx[0]=i1;idx[1]=i2;
        i = getIndex(hv,idx);
        // Elements are wrapped with the same halcwrap, BeanWrap and ClassWrap rule as
        // generalHalcarr; a null element passes the cast and leaves obj null.
        hv.array[i]=new halctype();hv.array[i].type=32;
				try {
					hv.array[i].obj = (halcwrap) obj[i1][i2];
				} catch (ClassCastException cce) {
					try {
						String cname = obj[i1][i2].getClass().getName();
						Class.forName(cname  + "BeanInfo", false, obj[i1][i2].getClass().getClassLoader());
						hv.array[i].obj = new BeanWrap(obj[i1][i2]);
					} catch (Exception e) {
						hv.array[i].obj = new ClassWrap(obj[i1][i2]);
					}
				}
       }
      }
      return hv;
     }
// Reached for any name starting with "[[" that no branch above accepts.
return null;
   }
    /** Maps a multi-dimensional index onto the flat array of a halcarr. */
    private static int getIndex(halcarr hc,int[] idx){
			// The subscripts are reversed so that Horner's rule can start from the last one, which
			// makes the first subscript vary fastest. Example: sub {2,1} (3 rows, 2 columns) and
			// idx {2,1} start lm at 1, then give 2 + 3*1 = 5, the last of 6 slots. idx must have
			// as many entries as sub, because the reversal uses idx's length for both arrays.
			int[] sub=hc.sub;
      int dim=sub.length-1;
      int dimm= idx.length-1;
      int[] idxm= new int[dimm+1];
      int[] subm= new int[dim+1];
      int i;
      for(i=0;i<=dimm;i++){
       idxm[i]=idx[dimm-i];
       subm[i]=sub[dimm-i];
      }
      int lm=idxm[0];
      for(i=0;i<dim;i++) {
       lm=idxm[i+1]+(subm[i+1]+1)*lm;
      }
      return lm;
    }
	/** Converts a halctype into a value for a parameter of class <code>cls</code>. */
	private Object ChangeDataType(Class cls, halctype ht) throws halcexcep {
		int cnt;
		int ntype;
		Object rval = null;
		/* Search the standard class list. */
		cnt = findClass(cls);
		// The parameter class chooses the conversion. A class listed in stdcls gets its own code;
		// anything else, including boxed classes, arrays and beans, gets 32, where the value's own
		// type decides.
		ntype=(cnt == -1) ? 32 : stdtypes[cnt];
		switch(ntype) {
		// Any non-zero value, such as the -1.0 stored for true, gives true.
		case 2:   {	rval = new Boolean((pubopt.toDouble(ht) != 0.0));							break;	}
		// Narrowing goes through int, so out-of-range values wrap around: 300.0 becomes Byte 44.
		case 3:   {	rval = new Byte((byte)(int)pubopt.toDouble(ht));							break;	}
		case 4:   {	rval = new Short((short)(int)pubopt.toDouble(ht));							break;	}
		case 5:    {	rval = new Integer(pubopt.toInt(ht)); break;	}
		case 6:  {	rval = new Float((float)pubopt.toDouble(ht));	break;	}
		case 7: {	rval = new Double(pubopt.toDouble(ht));	break;	}
		case 12:    {	rval = pubopt.toString(ht);												break;	}
		case V_CHR:    {	rval =new Character((char)pubopt.toInt(ht));														break;	}
		case V_LONG:   {	rval =new Long(pubopt.toLong(ht));	break;	}
		case 32:    {
			// Under code 32 the result is built from the value alone and is not checked against
			// cls.
			int loc_type = pubopt.getTrueType(ht.type);
			switch(loc_type) {
			case 12:	rval = ht.s;break; // unknown class
			case 2:	rval = new Boolean((pubopt.toDouble(ht)!=0.0));break;
			case 3:	rval = new Byte((byte)pubopt.toInt(ht));break;
			case 4:	rval = new Short((short)pubopt.toInt(ht));break;
			case 5:	rval = new Integer(pubopt.toInt(ht));break;
			case 6:	rval = new Float((float)pubopt.toDouble(ht));break;
			case 7:
			case 8:	rval = new Double(pubopt.toDouble(ht));break;
			case 9:	rval = pubopt.toString(ht);break; // a date keeps its value in d
			case 1:
			case 11:
			case 13:
			case 14:	rval = null;break;
			// Arrays are converted by processArr, with cls choosing the element type of the
			// result.
			case 16:	rval = processArr(cls, ht);break;
			default:           	// java class or script object
				try {
					halcwrap wrap = (halcwrap) ht.obj;
					// A wrapper with a default property yields that property's s field, or null
					// when the property has type 1. Otherwise it yields the wrapped Java object.
					// Any exception, such as obj not being a halcwrap or being null, gives null.
					if (wrap.hasDefProp()) {
						halctype ha=wrap.getDeftProp();
						if(ha.type==1) {
							rval=null;
						} else {
							rval =ha.s;
						}
					} else {
						rval = wrap.getObject();
					}
				} catch(Exception npe) { // for class from script
					rval=null;
				}
				break;
			}	/*type*/
		}	/*32*/
		}
		return rval;
	}
	/** Converts an array halctype into a Java array of class <code>cls</code>. */
	public Object processArr(Class cls, halctype ht) throws halcexcep {
		halctype[] array=null;
		int i,size=0, dim=0;
		Object retarr=null;
		// Type V_CHR marks the raw byte[] that CreateHalctype keeps for byte arrays over 200
		// elements; it is returned unchanged, whatever cls is.
		if(pubopt.getTrueType(ht.type) == V_CHR) { // raw byte array
			retarr =(byte[]) ht.obj;
		} else {
			// If ht.obj is neither a halcarr nor a JArr, array stays null and dim stays 0, so the
			// method returns null.
			try { // for common array obj
				halcarr ha=(halcarr)ht.obj;
				array=ha.array;
				dim=ha.dim;
			} catch (Exception e) { // for JArr class
				if( ht.obj instanceof JArr) {
					array=((JArr)ht.obj).elements;
					// JArr has no 2-dim now
					dim=1;
				}
			}
			int artype;
			int acnt = 0;

			/* Search the standard array list. */
			acnt = findArrClass(cls);
			// cls decides the result's element type; a class not in carr, such as Integer[] or a
			// class that is not an array, produces an Object[].
			artype=(acnt==-1) ? 32 : vctype[acnt];

			// Only one-dimensional data is converted; a halcarr with dim 2 skips this block and
			// null is returned.
			if(dim==1) {
				size=array.length;
				switch(artype) {
				// Null slots become false, 0 or '\0' in primitive arrays and null in Object[], but
				// in String[] they become an empty string.
				case 2:   {	boolean[] ba=(boolean[])(retarr=new boolean[size]);
							for(i=0;i<size;i++) {
								if(array[i]!=null) ba[i]=((pubopt.toDouble(array[i])!=0.0) ? true : false);
								else ba[i]=false;
							}										break;   }
				case 3:   {	byte[] ba=(byte[])(retarr=new byte[size]);
							for(i=0;i<size;i++) {
								if(array[i]!=null)  ba[i]=(byte)(int)(pubopt.toDouble(array[i]));
								else ba[i]=0;
							}										break;	}
				case 4:   {	short[] sa=(short[])(retarr=new short[size]);
							for(i=0;i<size;i++) {
								if(array[i]!=null)  sa[i]=(short)(int)(pubopt.toDouble(array[i]));
								else sa[i]=0;
							}										break;	}
				case 5:	   {	int[] ia=(int[])(retarr=new int[size]);
							for(i=0;i<size;i++) {
								if(array[i]!=null)  ia[i]=pubopt.toInt(array[i]);
								else ia[i]=0;
							}										break;	}
				case V_LONG:	   {	long[] la=(long[])(retarr=new long[size]);
							for(i=0;i<size;i++) {
								if(array[i]!=null)  la[i]=pubopt.toLong(array[i]);
								else la[i]=0L;
							}										break;	}
				case 6:   {	float[] fa=(float[])(retarr=new float[size]);
							for(i=0;i<size;i++) {
								if(array[i]!=null)  fa[i]=(float)(pubopt.toDouble(array[i]));
								else fa[i]=0f;
							}										break;	}
				case 7:   {	double[] da=(double[])(retarr=new double[size]);
							for(i=0;i<size;i++) {
								if(array[i]!=null)  da[i]=pubopt.toDouble(array[i]);
								else da[i]=0f;
							}										break;	}
				case V_CHR:    {	char[] ca=(char[])(retarr=new char[size]);
							for(i=0;i<size;i++) {
								if(array[i]!=null) ca[i]=(char)(pubopt.toInt(array[i]));
								else ca[i]='\0';
							}										break;	}
				case 12:    {	String[] sa=(String[])(retarr=new String[size]);
							for(i=0;i<size;i++) {
								if(array[i]!=null)  sa[i]=pubopt.toString(array[i]);
								else sa[i]="";
							}										break;	}
				case 32:    {
								int loc_type;
								Object[] oa=(Object[])(retarr=new Object[size]);
								for(i=0;i<size;i++) {
									if(array[i]==null) { oa[i]=null; continue; }
									loc_type = pubopt.getTrueType(array[i].type);
									switch(loc_type) {
									case 12:	oa[i] = array[i].s;break;
									case 2:	oa[i] = new Boolean((pubopt.toDouble(array[i]) !=0.0));break;
									case 3:	oa[i] = new Byte((byte)pubopt.toInt(array[i]));break;
									case 4:	oa[i] = new Short((short)pubopt.toInt(array[i]));break;
									case 5:	oa[i] = new Integer(pubopt.toInt(array[i]));break;
									case 6:	oa[i] = new Float((float)pubopt.toDouble(array[i]));break;
									case 7:
									case 8:	oa[i] = new Double(pubopt.toDouble(array[i]));break;
									case 9:	oa[i] = array[i].s;break;
									case 0:
									case 1:
									case 13:	oa[i] = null;break;
									case 16:	// nested array
												// A nested array takes its target class from the
												// object held by the element's halcwrap; exceptions
												// thrown here are not caught and reach the caller.
												oa[i] = processArr(((halcwrap)array[i].obj).getObject().getClass(),array[i]);
												break;
									default:       	// java class or script object
										// Other types are unwrapped through halcwrap.getObject();
										// a failed cast or a null obj gives null.
										try {
											halcwrap wrap = (halcwrap) array[i].obj;
											oa[i] = ((halcwrap)array[i].obj).getObject();
										} catch (Exception npe) {
											oa[i] = null;
										}
										break;
									}
								}	/*type*/										break;	}
				}	/*artype*/
			}	/*dim==1*/
			/*2-dim now not possible*/
		}
		return retarr;
	}
	/*---------------------------------------------------------------------------*/
	public HalcVector findmeth(Method[] msets,String name) {
		// Collects, in array order, every method in msets whose name equals name ignoring case; it
		// reads msets, not the meths field. The vector is empty when nothing matches.
		int count=msets.length;
		HalcVector v=new HalcVector();
		for(int i=0;i<count;i++) {
			if(msets[i].getName().equalsIgnoreCase(name)) {
				v.addElement(msets[i]);
			}
		}
		return v;
	}
	/*---------------------------------------------------------------------------*/
	public Constructor findConstructor(halctype[] args, Object[] argstri) throws halcexcep  {
		// On success argstri holds the converted arguments, so it needs at least args.length
		// slots.
		Object res=find(true,args,argstri);
		if(res!=null) {
			return (Constructor)res;
		} else {
			return null;
		}
	}
	/*---------------------------------------------------------------------------*/
	public Method findMethod(halctype[] args, Object[] argstri) throws halcexcep  {
		// Works like findConstructor, over the array given to setMethods.
		Object res=find(false,args,argstri);
		if(res!=null) {
			return (Method)res;
		} else {
			return null;
		}
	}
	/*---------------------------------------------------------------------------*/
	public Object find(boolean apic,halctype[] args, Object[] argstri) throws halcexcep  {
		HalcVector v=new HalcVector();
		Method meth=null;
		Constructor target=null;
		// apic true searches the constructors, false the methods.
		int count=(apic) ? cons.length : meths.length;
		int acount=args.length;

		if(count==0) { // no candidates
			return null;
		}

		for(int i=0;i<count;i++) {
			Class[] gtypes=(apic) ? cons[i].getParameterTypes() : meths[i].getParameterTypes();
			int type_count=gtypes.length;

			if(type_count==acount) {
				// With exactly one candidate whose parameter count fits, that candidate is
				// returned without scoring, and a conversion error from ChangeDataType propagates.
				// If that single candidate has a different count, the vector stays empty and null
				// is returned.
				if(count==1) { // single candidate: use it directly
					for(int k=0;k<acount;k++) {
						argstri[k] = ChangeDataType(gtypes[k],args[k]);
					}
					if(apic) return cons[0]; else return meths[0];
				} else {
					if(apic) {
						v.addElement(cons[i]);
					} else {
						v.addElement(meths[i]);
					}
				}
			}
		}

		int vlen=v.size();
		if(vlen==0) { // no candidate takes this number of arguments
			return null;
		}

		// score each candidate by the number of matching argument types
		int hasType[]=new int[vlen];
		int p1,p5;

		for(int i=0;i<hasType.length;i++) {
			hasType[i]=0;
		}

		for(int i=0;i<acount;i++) {
			for(int i3=0;i3<vlen;i3++) {
				// Example: for arguments of codes 5 (int) and 12 (string), f(int, String) scores
				// 2, while f(double, Object) scores 0, because code 7 accepts only 6 and 7 and
				// Object's code 32 matches only 32.
				Class[] gtypes=(apic) ?  ((Constructor)v.elementAt(i3)).getParameterTypes() : ((Method)v.elementAt(i3)).getParameterTypes();
				int dtype= pubopt.getTrueType(args[i].type);
				int k= findClass(gtypes[i]);
				k=(k==-1)?32:stdtypes[k];
				if(matchtype(dtype, k)) {
					hasType[i3]=hasType[i3]+1;
				}
			}
		}

		p5= hasType[0];
		p1=0;
		// Strict < keeps the earliest candidate on a tie, so the order of the cons or meths array
		// breaks ties.
		for(int i=0;i<vlen-1;i++) {
			if(p5<hasType[i+1]) {
				p1=i+1;
				p5=hasType[i+1];
			}
		}
		// A best score of 0 means no argument matched any candidate, so the conversion fallback
		// below is used.
		if(p5==0) {
			p1=-1;
		}

		java.lang.Object lc2;
		if(p1>-1) {
			Class[] b2=null;
			lc2=v.elementAt(p1);
			b2 = (apic) ?  ((Constructor)lc2).getParameterTypes() : ((Method)lc2).getParameterTypes();
			// Conversion errors are not caught on this path, so a halcexcep from ChangeDataType
			// reaches the caller.
			for(int i=0;i<acount;i++) {
				argstri[i]=ChangeDataType(b2[i],args[i]);
			}
			return lc2;
		} else {
			// no type matched: take the first candidate whose arguments all convert
			for(int i=0;i<vlen;i++) {
				lc2=v.elementAt(i);
				Class[] b2 = (apic) ?  ((Constructor)lc2).getParameterTypes() : ((Method)lc2).getParameterTypes();
				boolean succ=true;
				for(int j=0;j<acount;j++) {
					try {
						argstri[j]= ChangeDataType(b2[j],args[j]);
					} catch (Exception eie) {
						succ=false;
						break;
					}
				}
				if(succ) {
					return lc2;
				}
			}
		}
		return null;
	}
	/*---------------------------------------------------------------------------*/
	/** Whether a script value of type <code>mainty</code> fits a parameter of type <code>sub</code>. */
	private boolean matchtype(int mainty, int sub) {
		// sub is the parameter's code and mainty the argument's. An int argument (5) matches
		// boolean, byte, short, int, char and long parameters but not float or double ones. Float
		// and double arguments match only boolean, float and double. Codes 12 and 32 match only
		// themselves.
		if(mainty==sub) return true;
		switch(sub) {
			case 2:
				return  (mainty>=3 && mainty<=7);
			case 5:
				return  ( mainty>=3 && mainty<=5);
			case 6:
				return  (mainty>=6 && mainty<=7);
			case 3:
			case 4:
			case V_CHR:
			case V_LONG:
				return  (mainty>=3 && mainty<=5);
			case 7:
				return (mainty>=6 && mainty<=7);
			default:
				return false;
		}
	}
}
