/*
 * Wraps an array value as a script object that offers bound, item and conversion operations. The
 * constructor checks the value's true type and keeps its halcarr as the backing store. In that
 * store, sub holds each dimension's highest valid index and array holds every element in one flat
 * sequence. Scripts reach the operations through the two invokeM overloads, which dispatch by
 * name. Any other name is resolved through getProp and called via the engine with this object as
 * receiver. Properties live in a PropQuery seeded with toString and valueOf, and newEnum lists the
 * prototype's names followed by the later own names.
 */
package seltator.object;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import brisavik.vbstype.arrayopt;

import seltator.engine.IjsEngine;
import seltator.interp.ExpNode;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class JVBarr extends JObj implements halccollection{
	private PropQuery props;
	private Constructor constructor;
	private halcarr safearray;
	/**
	 * Kept only to build the JArr that toArray creates.
	 */
	private ctoreng arreng = null;
	private halctype vba = new halctype();
	private IjsEngine hjsInterpre;
	
	public	JVBarr(ctoreng ce, halctype arr, IjsEngine math) throws halcexcep{
		// Any value whose true type is not 16 is rejected with error 5013 before any field is set.
		if( pubopt.getTrueType( arr.type ) != 16 )
			throw new halcexcep(5013,"seltator.object.JVBarr",
							"halc.resource.ijsRunErrRes");
		constructor = ce._vbarr;
		// Starts the table under the placeholder name, so the first setProp renames the root
		// instead of adding a child; toString and valueOf become the first two recorded names,
		// which newEnum relies on when it skips two entries.
		props = new PropQuery("a s p");
		vba = (halctype)arr.clone();
		safearray = ( halcarr )vba.obj;
		arreng = ce;
		hjsInterpre = math;
		halctype h = new halctype();
		h.type = 15;
		h.obj = "function toString() { [native code] } ";
		props.setProp("toString", h);
		h = new halctype();
		h.type = 15;
		h.obj = "function valueOf() { [native code] } ";
		props.setProp("valueOf", h);
	}
	public void setProp( String name, halctype arg ) throws halcexcep{
		if( props == null ) {
			props = new PropQuery(name);
			props.value = arg;
		} else
			props.setProp( name, arg );
	}

	/**
	 * Tries own properties first, then answers "constructor" with the constructor object, then
	 * asks the constructor's prototype, and finally returns a fresh type-1 value, so the result is
	 * never null.
	 */
	public halctype getProp( String name )throws halcexcep{
		halctype hc = props.getProp(name);
		if( hc == null && name.equalsIgnoreCase("constructor")){
			hc = new halctype();
			hc.type = 15;
			hc.obj = constructor;
		}
		if( hc==null ) {
//			Obtiene el prototype del constructor
			hc = constructor.getProtoElement(name);
		}
		if( hc == null ) {
			hc = new halctype();
			hc.type = 1;
		}
		return hc;
	}
	/**
	 * Single-argument dispatch: built-in names are handled here, and any other name must resolve
	 * through getProp to a type-15 value, which the engine calls with this object wrapped as a
	 * type-32 receiver and arg as the only argument.
	 */
	public halctype invokeM(String name, halctype arg )throws halcexcep{
		halctype ret = new halctype();
		if( name.compareTo( "hasOwnProperty" ) == 0 )
		{
			// With no argument, hasOwnProperty and propertyIsEnumerable both answer type 2 with d
			// 0.
			if( arg != null ){
				ret = hasOwnProperty(arg);
				return ret;
			} else
			{
				ret.type = 2;
				ret.d = 0;
				return ret;
			}
		} else if( name.compareTo("propertyIsEnumerable") == 0 ){
			if( arg != null ){
				ret = propertyIsEnumerable(arg);
				return ret;
			} else
			{
				ret.type = 2;
				ret.d = 0;
				return ret;
			}			
		} else if( name.compareTo("toString") == 0){
			ret.s = this.toString();
			ret.type = 12;	
			return ret;
		} else if( name.compareTo("dimensions") == 0 ){
			ret = dimensions();
			return ret;
		}
		else if( name.compareTo("lbound") == 0 ){
			// Without an argument, lbound and ubound report the first dimension.
			if( arg == null )
				ret = lbound();
			else
				ret = lbound(arg);
		} 
		else if( name.compareTo("ubound") == 0 ){
			if( arg == null )
				ret = ubound();
			else
				ret = ubound(arg);
		}
		else if( name.compareTo("getItem") == 0 ){
			if( arg == null )
				throw new halcexcep( 449, "seltator.object.JVBarr", 
									"halc.resource.ijsRunErrRes");
			ret = getItem(arg);
		}
		else if( name.compareTo("toArray") == 0 ){
			ret = toArray();
		} 
		else {
			halctype prop = getProp(name);
			halctype[] ar = null;
			if( prop.type != 15 )
				throw new halcexcep( 438, "seltator.object.JVBarr", 
									"halc.resource.ijsRunErrRes");
			// A null arg reaches the engine as a null argument array, not an empty one.
			if( arg != null ){
				int len = 1;
				ar = new halctype[ len ];
				ar[0] = arg;
			}
			halctype o = new halctype();
			o.obj = this;
			o.type = 32;
			ret = hjsInterpre.callMethod( prop, ar, o );
		}
		return ret;
	}
	/**
	 * Array dispatch; hasOwnProperty, propertyIsEnumerable, lbound and ubound use only arg[0], and
	 * setItem leaves the result null.
	 */
	public halctype invokeM(String name, halctype[] arg )throws halcexcep{
		halctype ret = null;
		if( name.compareTo( "hasOwnProperty" ) == 0 ) {
			ret = hasOwnProperty(arg[0]);
			return ret;
		} else if( name.compareTo("propertyIsEnumerable") == 0 ){
			ret = propertyIsEnumerable(arg[0]);
			return ret;
		} else if( name.compareTo("dimensions") == 0 ){
			ret = dimensions();
		}	
		else if( name.compareTo("getItem") == 0 ){
			ret = getItem(arg);
		}
		else  if( name.compareTo("lbound") == 0 ){
			ret = lbound(arg[0]);
			return ret;
		} 
		else if( name.compareTo("ubound") == 0 ){
			ret = ubound(arg[0]);
			return ret;
		}
		else if( name.compareTo("toArray") == 0 ){
			ret = toArray();
			return ret;
		} 
		else if( name.compareTo("setItem") == 0 ){
			// Exactly two arguments mean (index, value) for the one-dimensional form; otherwise
			// the last argument is the value and the rest are indexes, so (1, 2, v) stores v at
			// [1][2].
			if( arg.length != 2 ){
				int len = arg.length - 1;
				halctype[] harr = new halctype[ len ];
				for( int i=0; i<len; i++ ){
					harr[i] = arg[i];
				}
				setItem( arg[len], harr );
			}
			else
				setItem( arg[0],arg[1]);
		} 
		else {
			halctype prop = getProp(name);
			halctype[] ar = null;
			if( prop.type != 15 )
				throw new halcexcep( 438, "seltator.object.JVBarr", 
									"halc.resource.ijsRunErrRes");
			if( arg != null ){
				int len = arg.length;
				ar = new halctype[len];
				for( int i=0; i<len; i++ ){
					ar[i] = arg[i];
				}
			}
			halctype o = new halctype();
			o.obj = this;
			o.type = 32;
			ret = hjsInterpre.callMethod( prop, ar, o );
		}
		return ret;		
	}
	/**
		dimensions()
	**/
	public halctype dimensions(){
		halctype ret = new halctype();
		ret.type = 4;
		ret.d = (double )safearray.dim;
		return ret;
	}
	/**
		getItem(index)
		only for one-dimensional arrays
	**/
	public halctype getItem( halctype vb )throws halcexcep{
		int index = -1;
		// Works only on one-dimensional arrays; more dimensions throw error 9.
		if( safearray.dim > 1 )
			throw new halcexcep(9,"seltator.object.JVBarr",
							"halc.resource.ijsRunErrRes");
		double d = -1;
		halctype i;
		i = new halctype();
		// NaN becomes index 0 and other numbers are truncated, so with sub[0] at 4 an index of 3.7
		// reads element 3, and valid indexes run from 0 to 4 inclusive.
		d = ExpNode.toNumber(vb).d;		
		if( Double.isNaN(d))
			index = 0;
		else
			index = (int)d;
		if( index > ((safearray.sub[0])+0) || index < 0 )
			throw new halcexcep(9,"seltator.object.JVBarr",
					"halc.resource.ijsRunErrRes");
		i = new halctype();
		i = safearray.array[index];
		return i;
	}
	public halctype getItem( halctype[] vb)throws halcexcep{
		int size = vb.length;
		// Needs exactly one index per dimension.
		if( size != safearray.sub.length )
			throw new halcexcep(9,"seltator.object.JVBarr",
				"halc.resource.ijsRunErrRes");
		int index = -1;
		int[] indexs = new int[size];
		double d = -1;
		halctype i;
		for( int t = 0; t < size; t++){
			d = ExpNode.toNumber(vb[t]).d;
			if( Double.isNaN(d))
				indexs[t] = 0;
			else
				indexs[t] = (int)d;
			// Each index must lie between 0 and that dimension's upper bound before
			// arrayopt.getElement locates the element.
			if( indexs[t] > ((safearray.sub[t])+0) || indexs[t] < 0 )
			throw new halcexcep(9,"seltator.object.JVBarr",
				"halc.resource.ijsRunErrRes");
		}			
		i = new halctype();
		i = arrayopt.getElement( safearray, indexs );
		return( i );
	}
	/**
		lbound()
			return: if( safearray==null ) ->vbEmpty
					else ->return the lower bounds of the indicate array
	**/
	public halctype lbound() throws halcexcep{
		halctype ret;
		int dimension = 0;
		ret = new halctype();
		// The lower bound is always 0; the result is empty only when there is no backing store,
		// and an array with no dimensions throws.
		if( safearray == null )
			ret.type = 1;
		else if(dimension > safearray.array.length || safearray.sub.length == 0 ) {
			throw new halcexcep(9,"seltator.object.JVBarr",
						"halc.resource.ijsRunErrRes");
		}
		else {
			ret.type = 4;
			ret.d = 0;
		}
		return ret;
	}
	/**
		ubound()
		return:	if( safearray==null ) ->vbEmpty
				else if: the array has no dimensions
					->halcexcep invalid dimension numbers of the array
				else ->return the upper bounds of the indicate
	**/
	public halctype ubound() throws halcexcep{

		halctype ret;
		int dimension = 0;
		ret = new halctype();

		if( safearray == null )
			ret.type = 1;
		else if( safearray.sub.length == 0 ) {
			throw new halcexcep(9, "seltator.object.JVBarr", "halc.resource.ijsRunErrRes");
		}
		else {
			ret.type = 4;
			// Reports the upper bound of the first dimension.
			ret.d = safearray.sub[ dimension ];
		}

		return ret;
	}
	/**
	 * Converts a value to a number in d and always sets the result's type to 7. Types 1 and 13
	 * give NaN, type 12 parses s, object types convert their default property, and a one-element
	 * JArr converts its single element.
	 */
	private halctype toNumber(halctype h){
        halctype ret;

        byte theType = getRealType(h);
        ret = new halctype();
        switch( theType ){
            case 1:
            case 13:
                ret.d = Double.NaN;
                break;
            // For type 2, zero gives NaN and any other d gives 1; types 3, 4, 5 and 7 likewise map
            // zero to NaN.
            case 2:
                if(((double)h.d)==0)
                    ret.d = Double.NaN;
                else
                    ret.d = (double)1;
                break;
            case 3:
			case 4:
            case 5:
            case 7:
                if(((double)h.d)==0)
                    ret.d = Double.NaN;
                else
                    ret = h;
                break;
			case 12:
				// An empty or unparsable string gives NaN.
				if(((String)h.s).equals("")){
					ret.d = Double.NaN;
				}
				else{
					double dd;
					try{	
						dd = ((Double)Double.valueOf((String ) h.s)).doubleValue();
					}
					catch (NumberFormatException ex ){dd = Double.NaN;}
					ret.d = dd;
				}
				break;
			case 15:						// Objects
			case 32:
				try{
					ret = toNumber(((halcwrap)(h.obj)).getDeftProp());
				} catch (Exception eop){eop.printStackTrace();}
				break;
			case 16:
				if( h.obj.toString().equals("")){
					ret.d = Double.NaN;
                	break;
				}
            	int ilen = ((JArr)(h.obj)).size;
            	if(ilen == 1){                    //当该数组为1，返回第一个元素的数值。
	                ret.d = toNumber(((JArr)((h.obj))).elements[0]).d;
                	break;
				}
				// Arrays of any other size give NaN and fall through to default, which only
				// breaks.
				ret.d = Double.NaN;
			default:
				break;
        }
        ret.type = 7;
        return ret;
    }
	/**
		lbound([dimension])
	*/
	public halctype lbound( halctype vb )throws halcexcep{

		halctype ret;
		int dimension = 0;
		ret = new halctype();

		// Uses the local toNumber, where zero converts to NaN, so a dimension of 0 throws; any
		// dimension from 1 to the dimension count returns 0.
		double h = toNumber(vb).d;
		if( Double.isNaN(h) )
			throw new halcexcep(9, "seltator.object.JVBarr", "halc.resource.ijsRunErrRes");
		else
			dimension = (int )h;

		if( safearray == null )
			ret.type = 1;
		else if(dimension > safearray.sub.length || dimension < 0 ||
				safearray.sub.length == 0 ) {
			throw new halcexcep(9,"seltator.object.JVBarr",
			"halc.resource.ijsRunErrRes");
		}
		else {
			ret.type = 4;
			ret.d = 0;
		}

		return ret;
	}
	/**
		ubound([dimension])
	*/
	public halctype ubound( halctype vb )throws halcexcep{

		halctype ret = new halctype();

		// A null argument behaves like ubound() and gives the first dimension's upper bound.
		if( vb == null ){
			if( safearray == null )
				ret.type = 1;
			else{
				ret.type = 4;
				ret.d = safearray.sub[ 0 ];
			}
			return ret;
		}

		int dimension;
		if( safearray == null )
			ret.type = 1;
		else{
			double h = ExpNode.toNumber( vb ).d;
			if( Double.isNaN(h) )
				throw new halcexcep(9, "seltator.object.JVBarr", "halc.resource.ijsRunErrRes");
			else  dimension = (int )h;
			// Dimensions count from 1 here: for sub {2, 3}, ubound(2) reads sub[1] and gives 3.
			int a = safearray.sub.length;
			if(dimension>a)
				throw new halcexcep(9, "seltator.object.JVBarr", "halc.resource.ijsRunErrRes");
		else
				ret.d = safearray.sub[ dimension - 1 ];
		}
		if( ret != null )
			ret.type = 4;
		return ret;
	}
	public halctype toArray(){
		halctype rt = new halctype();
		int len = 0;
		try{
		if(safearray.array != null)
			len = safearray.array.length;
		halctype[] arr = new halctype[len];
		halctype[] array = safearray.array;
		// Builds a JArr over the flat element array and passes rt to its constructor; any
		// exception is swallowed, and rt is returned either way.
		JArr jarr = new JArr(arreng, array, rt);
		} catch(Exception e){}
		return rt;
	}
	public halcarr getVBArray(){
		return safearray;
	}
	public boolean hasDefProp(){
		return false;
	}
	/**
		setItem( value, [i][j]...)
	**/
	public void setItem( halctype value,halctype[] vb)throws halcexcep{
		int size = vb.length;
		if(size != safearray.sub.length)
			throw new halcexcep(9, "seltator.object.JVBarr", 
			"halc.resource.ijsRunErrRes");
		int index = -1;
		double d = -1;		
		int[] indexs = new int[ size ];
		for( int t = 0; t < size; t++){
			d = ExpNode.toNumber(vb[t]).d;
			// Unlike getItem, a NaN index throws here instead of becoming 0.
			if( Double.isNaN(d))
				throw new halcexcep(9,"seltator.object.JVBarr",
				"halc.resource.ijsRunErrRes");
			else
				indexs[t] = (int)d;
			if( indexs[t] > safearray.sub[t] || indexs[t] < 0 )
				throw new halcexcep(9,"seltator.object.JVBarr",
				"halc.resource.ijsRunErrRes");
		}			
		int a,b;
		int dim;
		int length = indexs.length;
		// Computes the flat position with the first index varying fastest: for sub {2, 3} and
		// indexes (1, 2), index is 1*1 plus 2*(2+1), which is 7 out of 3*4 = 12 elements.
		index = 0;
		dim = length - 1;
		a = 0;
		b = 1;
		while( a < dim ){
			index += indexs[ a ] * b;
			b *= safearray.sub[ a ] + 1;
			a++;
		}
		index += indexs[dim] * b;
		safearray.array[index] = value;
	}
	/**
		setItem(index, item)
	**/
	public void setItem( halctype inIndex, halctype item )throws halcexcep{
		int index;
		halctype[] array;
		int lEnd = safearray.array.length ;
		double d = ExpNode.toNumber(inIndex).d;
		if( Double.isNaN(d) )
			throw new halcexcep(9,"seltator.object.JVBarr",
						"halc.resource.ijsRunErrRes");
		else  index = (int) d;

		// Writing past the end grows the array: with 3 elements and index 5 the array becomes 6
		// long, the old 3 elements are kept, and sub[0] becomes 5 so ubound follows the new size.
		if( index >= lEnd ){
			double svSize = lEnd;
			array = new halctype[lEnd];
			System.arraycopy( safearray.array,0,array,0,lEnd );
			lEnd = index + 1;

			safearray.array = new halctype[lEnd];
			System.arraycopy( array, 0, safearray.array , 0, (int)svSize );
			safearray.sub[0] = lEnd - 1;
			array = null;
		}
		// Stores a clone of item rather than item itself.
		safearray.array[index] = (halctype)item.clone();
	}

	/**
	 * Types above 32 keep their low five bits (36 gives 4), 18 to 31 collapse to 15, and 16, 17,
	 * 32 and lower values pass through unchanged.
	 */
	public static byte getRealType( halctype hi_var ) {
		byte real = hi_var.type;
		if( real > 32 )
			real &= 0x001F;
		else
			if( real == 16 );
			else if( real > 17 && real < 32)
				real = 15;
		return real;
	}
	/**
	 * Always yields the empty string, which is what invokeM returns for toString.
	 */
	public String toString(){
		String str = "";
		str = "";
		return str;
	}
	/**
		返回enum
	*/
	public halcenum newEnum()throws halcexcep{
		halcenum en = new halcenum();
		// Prototype names are added last to first, followed by own names from position 2 onward.
		HalcVector protoMethodName = constructor.getPrototype().getPropQuery().getProps();
		int each = -1;
		each = protoMethodName.size() - 1;
		halctype prop = null;		
		while(each>=0){
			prop = new halctype();
			prop.type = 12;
			prop.s = (String)protoMethodName.elementAt(each);
			en.add(prop);
			each--;
		}
		HalcVector methodName = props.getProps();
		int size = methodName.size();
		for(int t=2; t<size; t++){     // skip the built-in toString and valueOf entries
			prop = new halctype();
			prop.type = 12;
			prop.s = (String)methodName.elementAt(t);
			en.add(prop);
		}
		return en;
	}
	/**
	 * These arrays are returned as is, so callers share them.
	 */
	private String[] methodNames = {"dimensions","getItem","hasOwnProperty","lbound","propertyIsEnumerable","toArray","ubound"};
	private String[] propNames = {"toString","valueOf"};
	public String[] getMethodNames(){
		return methodNames;
	}
	public String[] getPropNames(){
		return propNames;
	}
}
