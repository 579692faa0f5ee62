/*
 * JObj is a script object whose own properties live in a PropQuery and whose missing names fall
 * back to its Constructor's prototype. The constructors seed toString and valueOf as type-15
 * entries and point the caller's halctype at the new object. invokeM answers the built-in method
 * names directly, otherwise looks the name up through getProp and hands type-15 results to the
 * engine's callMethod with this object as receiver. newEnum lists prototype names followed by own
 * names; hasOwnProperty and propertyIsEnumerable both scan that enumeration.
 */
package seltator.object;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.engine.IjsEngine;

import script.dT.basicData;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class JObj implements basicData, halcwrap, halccollection{
	/**
	 * Own properties. Both full constructors store toString and valueOf here first, and newEnum
	 * relies on those two leading entries when it skips them.
	 */
	private PropQuery props;
	private Constructor constructor;
	/**
	 * Engine that invokeM uses to run type-15 property values.
	 */
	private IjsEngine hjsInterpre;
	/**
	 * Rebuilt by each getPropNames call.
	 */
	private String []sprops;
	/**
	 * Leaves every field null; setProp creates props on first use, while the other members expect
	 * props and constructor to be set.
	 */
	public JObj(){
		
	}

	/**
	 * Takes the engine's default _obj constructor and stores this object into _ss.obj, so the
	 * caller's value now refers to it.
	 */
	public JObj(ctoreng _eng, halctype _ss, IjsEngine _jse){
		constructor = _eng._obj;
		_ss.obj = this;
		props = new PropQuery("a s p");
		hjsInterpre = _jse;
		halctype _ref = new halctype();
		_ref.type = 15;
		_ref.obj = "function toString() { [native code] } ";
		props.setProp("toString", _ref);
		halctype _ref1 = new halctype();
		_ref1.type = 15;
		_ref1.obj = "function valueOf() { [native code] } ";
		props.setProp("valueOf", _ref1);
	}
	/**
	 * Same setup, but the constructor is looked up by the type name _stype through getUserCtor.
	 */
	public JObj(ctoreng _eng, halctype _ss, String _stype, IjsEngine _jse){
		constructor = _eng.getUserCtor(_stype);
		_ss.obj = this;
		props = new PropQuery("a s p");
		hjsInterpre = _jse;
		halctype _ref = new halctype();
		_ref.type = 15;
		_ref.obj = "function toString() { [native code] } ";
		props.setProp("toString", _ref);
		halctype _ref1 = new halctype();
		_ref1.type = 15;
		_ref1.obj = "function valueOf() { [native code] } ";
		props.setProp("valueOf", _ref1);
	}

	public java.lang.String toString() {
		return "[object Object]";
	}

	public java.lang.Object valueOf() {
		return this.toString();
	}

	public void setProp(java.lang.String _ps, halctype _ss) throws halcexcep {
		long ll = -1;
		// The stored value is the clone, not the caller's halctype object.
		_ss = (halctype)_ss.clone();
		// numeric property names are stored in their integer form
		try {
			// Numeric names are normalised, so "2.0" parses to 2.0, longValue gives 2 and the key
			// becomes "2"; "1.9" becomes "1".
			Double _dob = Double.valueOf(_ps);
			ll = _dob.longValue();
			_ps = String.valueOf(ll);
		} catch (NumberFormatException _ex) {
			if(props == null){
				props = new PropQuery(_ps);
				props.value = _ss;
			}
			else
				props.setProp(_ps, _ss);
		}
		if(props == null){
			props = new PropQuery(_ps);
			props.value = _ss;
		}
		else props.setProp(_ps,_ss);
	}

	public void setProp(java.lang.String _ps, halctype[] para) throws halcexcep {
	}

	/**
	 * Lookup order: own property, then "constructor" matched case-insensitively and wrapped as
	 * type 15, then the prototype element, then a fresh type-1 value, so null is never returned.
	 */
	public halctype getProp(java.lang.String _ps) throws halcexcep {
		halctype _ref = props.getProp(_ps);
		if(_ref==null&&_ps.equalsIgnoreCase("constructor"))
		{
			_ref = new halctype();
			_ref.type = 15;
			_ref.obj = constructor;
		}
		if(_ref == null){
			_ref = constructor.getProtoElement(_ps);
		}
		if(_ref == null)
		{
			_ref = new halctype();
			_ref.type = 1;
		}
		return _ref;
	}

	public halc.datatype.halctype invokeM(java.lang.String _refref, halc.datatype.halctype _ss) throws halc.exception.halcexcep {
		halctype _ret = new halctype();
		// delete, hasOwnProperty, propertyIsEnumerable, toString and valueOf are answered here
		// before any lookup, so an own property with one of these names is never run through the
		// engine.
		if(_refref.compareTo("delete")==0)
			return delete(_ss);
		if(_refref.compareTo("hasOwnProperty")==0){
			
			if(_ss != null)
				return hasOwnProperty(_ss);
			else {
				// With no argument, hasOwnProperty and propertyIsEnumerable report type 2 with d
				// 0.
				_ret.type = 2;
				_ret.d = 0;
				return _ret;
			}
		}
		if(_refref.compareTo("propertyIsEnumerable")==0){
			
			if(_ss != null)
				return propertyIsEnumerable(_ss);
			else {
				_ret.type = 2;
				_ret.d = 0;
				return _ret;
			}

		}
		if(_refref.compareTo("toString")==0)
		{
			_ret.type = 12;
			_ret.s = this.toString();
			return _ret;
		}
		if(_refref.compareTo("valueOf")==0){
			
			String _rr = (String)this.valueOf();
			_ret.type = 44;
			_ret.obj = _rr;
			_ret.s = _rr;
			return _ret;
		}
		// get the property
		halctype _prop = getProp(_refref);
			
		if(_prop.type == 15)
		{
			// A single argument becomes a one-element array; without an argument, callMethod
			// receives null.
			halctype _dd[] = null;
			if(_ss != null){
				_dd=new halctype[1];
				_dd[0] = _ss;	
			}
			halctype spp = new halctype();
			spp.obj = this;
			spp.type = 32;
			_ret = hjsInterpre.callMethod(_prop, _dd, spp);
		}
		// A type-1 result means every lookup step failed, so error 438 is raised; any other non-15
		// type returns the empty _ret.
		if(_prop.type == 1){
			throw new halcexcep(438, null, "halc.resource.ijsRunErrRes");
		}
		return _ret;
	}

	/**
	 * Array form: hasOwnProperty and propertyIsEnumerable read _ss[0], so the array must be
	 * non-null and non-empty. It has no delete branch, and a missing property returns an empty
	 * value rather than throwing.
	 */
	public halc.datatype.halctype invokeM(java.lang.String _refref, halc.datatype.halctype[] _ss) throws halc.exception.halcexcep {
		halc.datatype.halctype _ret = new halc.datatype.halctype();
		if(_refref.compareTo("hasOwnProperty")==0){
			
			_ret = hasOwnProperty(_ss[0]);
			return _ret;
		}
		if(_refref.compareTo("propertyIsEnumerable")==0){
			
			_ret = propertyIsEnumerable(_ss[0]);
			return _ret;
		}
		if(_refref.compareTo("toString")==0){
			
			_ret.type = 12;
			_ret.s = this.toString();
			return _ret;
		}
		if(_refref.compareTo("valueOf")==0){
			
			String _rr = (String)this.valueOf();
			_ret.type = 44;
			_ret.obj = _rr;
			_ret.s = _rr;
			return _ret;
		}

		// get the property
		halctype _prop = getProp(_refref);
			
		if(_prop.type == 15)
		{
			halctype _dd[] = null;
			if(_ss != null){
				// Arguments are copied into a new array before the call.
				int llen = _ss.length;
				_dd=new halctype[llen];
				for(int _pi=0; _pi<llen; ++_pi)
					_dd[_pi] = _ss[_pi];
			}
			halctype spp = new halctype();
			spp.obj = this;
			spp.type = 32;
			_ret = hjsInterpre.callMethod(_prop, _dd, spp);
		}
		return _ret;
	}

	public halc.datatype.halctype getDeftProp() throws halc.exception.halcexcep {
		halc.datatype.halctype _ref = new halc.datatype.halctype();
		_ref.type = 12;
		_ref.s = this.toString();
		return _ref;
	}

	public halc.datatype.halctype hasOwnProperty(halc.datatype.halctype _name) throws halc.exception.halcexcep {
		// The enumeration puts prototype names first. Starting the index past them means only own
		// names are compared: with 3 prototype names, scanning begins at index 3.
		halcenum _eee = this.newEnum();
		halctype _ret = new halctype(); 
		_ret.type = 2;
		// the enumeration lists the prototype's properties first: they are not own ones
		// (a subclass keeps its own constructor, which its getProp gives)
		halctype _ctor = getProp("constructor");
		if(_ctor.obj instanceof Constructor)
			_eee.setCurrentIndex(((Constructor)_ctor.obj).getPrototype().getPropQuery().getProps().size());
		for(; _eee.hasMoreElement(); _eee.moveNext())
			 if(_name.s.equals(_eee.getItem().s))
				 _ret.d = 1;
		return _ret;
	}

	public halc.datatype.halctype 
	propertyIsEnumerable(halc.datatype.halctype _name) throws halc.exception.halcexcep {
		// Unlike hasOwnProperty, this scans the whole enumeration, prototype names included, and
		// stops at the first match with d 1.
		halcenum _eee = this.newEnum();
		halctype _ret = new halctype(); 
		_ret.type = 2;
		for(int _i=0; _i<_eee.getSize(); ++_i)
		{
			 if(_name.s.equals(_eee.getItem().s)) {
				 _ret.d = 1;
				 break;
			 }
			 else _ret.d = 0;
			 _eee.moveNext();
		}
		return _ret;
	}

	public void setDeftProp(halc.datatype.halctype _ref) throws halc.exception.halcexcep {
	}

	public void addRef(int _ref) {
	}

	public boolean hasRef() {
		return false;
	}

	public void destroy() {
		;
	}

	public java.lang.Object getObject() {
		return this;
	}

	public halc.datatype.halctype getDeftProp(halc.datatype.halctype[] _ss) throws halc.exception.halcexcep {
		halctype _ref = new halctype();
		_ref.type = 12;
		_ref.s = this.toString();
		return _ref;
	}

	public void setDeftProp(halc.datatype.halctype[] _ss) throws halc.exception.halcexcep {
	}

	/**
	 * Binary search that needs _s sorted by String.compareTo. For methods and "valueOf": mid 0
	 * compares greater, low becomes 1, mid 1 matches and 1 is returned; a name that is absent
	 * gives -1.
	 */
	public int getMethodId(String _s[],String _ref){
		int lowIndex = 0,highIndex = _s.length-1;
		for(int _dd=(lowIndex + highIndex)/2; lowIndex <= highIndex;_dd=(lowIndex + highIndex)/2){
			int _comp = _ref.compareTo(_s[_dd]);
			if(_comp > 0) lowIndex = _dd + 1;
			else if(_comp < 0) highIndex = _dd - 1;
			else return _dd;
		}
		return -1;
	}
	public halctype delete(halctype _refref)
	{
		String _ref = _refref.s;
		halctype _ret = new halctype();
		_ret.type = 2;
		// d is 1 when PropQuery reports that the name was removed, otherwise 0.
		_ret.d = (props.delete(_ref))?1:0;
		return _ret;
	}
	/**
	 * Constructor names come first, then own property names as produced by their toString.
	 */
	public String[] getPropNames(){
		HalcVector vec = props.getProps();
		String []_ff = constructor.getPropNames();
		int _fln = _ff.length;
		int _sfln = vec.size();
		sprops = new String[_sfln + _fln];
		System.arraycopy(_ff,0,sprops,0,_fln);
		for(int _i=0; _i<_sfln; ++_i){
			sprops[_i + _fln] = vec.elementAt(_i).toString();
		}
		return sprops;
	}

	String methods[] = {"toString","valueOf"};
	public halc.datatype.halctype getItem(halc.datatype.halctype _ss) throws halc.exception.halcexcep {
		return new halctype();	
	}

	public void setItem(halc.datatype.halctype _ss, halc.datatype.halctype _ref) throws halc.exception.halcexcep {
	}

	/**
	 * Prototype names are added in reverse order, then own names starting at index 2 so that the
	 * seeded toString and valueOf are left out.
	 */
	public halcenum newEnum() throws halc.exception.halcexcep {
		halcenum _enm = new halcenum();
		halctype _ty;
		HalcVector props0 = this.constructor.getPrototype().getPropQuery().getProps();
		int _length2 = -1;
		for(int _i=props0.size()-1;_i>=0;--_i)
		{
			_ty = new halctype();
			_ty.type = 12;
			_ty.s = (String)props0.elementAt(_i);
			_enm.add(_ty);
		}
		props0 = this.props.getProps();
		_length2 = props0.size();
		// the first two own properties are the built-in toString and valueOf
		for(int _i=2;_i<_length2;++_i)
		{
			_ty = new halctype();
			_ty.type = 12;
			_ty.s = (String)props0.elementAt(_i);
			_enm.add(_ty);
		}
		return _enm;
	}

	public String [] getMethodNames() {
		return methods;
	}

	public boolean hasDefProp() {
		return false;
	}

	public String getTypeName() {
		return "JScriptTypeInfo";
	}
}
