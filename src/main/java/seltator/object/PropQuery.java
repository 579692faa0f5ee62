/*
 * Stores named properties in an unbalanced binary search tree ordered by String.compareTo, with
 * the object it is called on serving as the root node. Lookups walk the tree through search.
 * setProp inserts through enter, which also records each new name and its first value in two
 * vectors. setProp also keeps reference counts on wrapped values of type 32.
 */
package seltator.object;

import halc.com.halcwrap;
import halc.datatype.halctype;

import seltator.interp.ExpNode;

import script.dT.basicData;

import util.vect.HalcVector;

public class PropQuery implements basicData{
	private	String	name;    // key.
	public	boolean	delete;  // Whether can delete the property.
    public halctype	 value;   // Value.
	private	PropQuery left,right; // Binary tree children.
	/**
	 * Holds names in first-insertion order, kept on the node that enter is called on; getProps
	 * returns this same vector.
	 */
	private	HalcVector	propVect;
    /**
     * Holds the value given when a name was first entered; later setProp calls do not update it.
     */
    private HalcVector propValue;
	public PropQuery(String n){
		propVect = new HalcVector();
		propValue = new HalcVector();
		name = n;
		// The placeholder name marks an empty root and is not recorded.
		if(!n.equals("a s p")){
			if(!propVect.contains(n)){
				propVect.addElement(n);
			}
		}
		value = null;
		left = right = null;
		delete = true;
	}
	public halctype getProp( String name ){
		PropQuery p = search( name );
		if( p != null )
			return p.value;
		return null;
	}
	public PropQuery getNode( String name ){
		PropQuery p = search( name );
		return p;
	}
	private	PropQuery	search( String name ){
		PropQuery p = this;
		int s;
		while( p != null ){
			s = name.compareTo(p.name);
			if( s == 0 )
				return p;
			if( s < 0 ) p = p.left;
			else p = p.right;
		}
		return null;
	}
	/**
	 * Releases one reference on the value being replaced and adds one to the new value, each only
	 * when it is a non-null type-32 object.
	 */
	public PropQuery setProp(String name,halctype v){
		PropQuery p = enter( name, v );
		if(p.value != null) if(p.value.obj != null && ExpNode.getRealType(p.value) == 32)((halcwrap)(p.value.obj)).addRef(-1);
		p.value = v;
        if(v.obj != null && ExpNode.getRealType(v) == 32) ((halcwrap)(v.obj)).addRef(1);
		return p;
	}
	private	PropQuery	enter( String name,halctype entryValue ){
		PropQuery p,pp=this;
		int s=-1;
		if(!propVect.contains(name)){
			propVect.addElement(name);
			propValue.addElement(entryValue);
		}
		// An empty root takes the first name itself instead of gaining a child.
		if(pp.name.equals("a s p")){
			pp.name = name;
			return pp;
		}
		p = this;
		while( p != null ){
			s = name.compareTo(p.name);
			pp = p;
			if( s > 0 ) p = p.right;
			else
			if( s < 0 ) p = p.left;
			else return p;
		}
		if( s > 0 ){
			pp.right = new PropQuery(name);
			return pp.right;
		}
		pp.left = new PropQuery(name);
		return pp.left;
	}
	/**
	 * Only clears the value of a deletable node; the node and its recorded name stay, so later
	 * lookups find it with a null value.
	 */
	public	boolean delete( String name ){
		PropQuery p = search( name );
		if( p == null ) return false;
		if( !p.delete ) return false;
        p.value = null;
        return true;
	}
	public	HalcVector	getProps(){
		return propVect;
	}
	public HalcVector getpropValue() {
		return propValue;
	}
}
