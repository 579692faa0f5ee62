/*
 * Acts as a script-level object with three stores. The first is eles, a name-searchable list
 * filled from the symbol table by the RuntimeObject method. The second is elements, a numerically
 * indexed array that setItem grows on demand. The third is props, a PropQuery created by the first
 * setProp. invokeM answers built-in names itself and calls function-typed properties through the
 * engine. The size field is shared: RuntimeObject sets it to the eles count, while setItem and
 * getItemCount treat it as the elements length.
 */
package seltator.object;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.engine.IjsEngine;
import seltator.interp.ExpNode;
import seltator.interp.SymTable;

import java.util.Vector;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class RuntimeObject extends JObj implements halccollection {
	private int size = 0;
	private halctype[] elements;
	private halctype[] eles;
	private PropQuery props = null;
	private String[] sprops;
	private Constructor constructor;
	private IjsEngine hjsInterpre;

	/**
	 * Ordinary method, not a constructor. It stores the engine, fills eles from a by-name
	 * symbol-table search, or from all entries when the argument is null, "*" or empty, and
	 * returns a type 16 wrapper whose obj is this.
	 */
	public halctype RuntimeObject(SymTable st, halctype argin, IjsEngine _hjsInterpre) {
		hjsInterpre = _hjsInterpre;
		String sa = null;
		if (argin != null) {
			sa = argin.s;
		}
		halctype halcT = null;

		if (argin != null && sa.compareTo("*") != 0 && sa.compareTo("") != 0) {
			halcT = new halctype();
			Vector temp = st.search_the_RuntimeObject( argin.s);
			eles = new halctype[temp.size()];
			size = 0;
			// Drains the Vector from the front, so eles keeps the search order and size ends equal
			// to eles.length.
			while (!temp.isEmpty()) {
				eles[size] = (halctype) temp.elementAt(0);
				size++;
				temp.removeElementAt(0);
			}
			halcT.type = 16;
			halcT.s = null;
			halcT.obj = this;
			return halcT;
		}
		//get all elements
		halcT = new halctype();
		Vector temp = st.search_the_RuntimeObject();
		eles = new halctype[temp.size()];
		size = 0;
		while (!temp.isEmpty()) {
			eles[size] = (halctype) temp.elementAt(0);
			size++;
			temp.removeElementAt(0);
		}
		halcT.type = 16;
		halcT.s = null;
		halcT.obj = this;
		return halcT;
	}

	/**
	*   score is either a number index into elements,
	*   or a string (type 12 or 44) naming an entry of eles
	*/
	public halctype getItem(halctype score) throws halcexcep {
		int index = -1;
		// Types 12 and 44 both carry a string key, found by a linear scan over each entry's s; a
		// missing name gives null, not an undefined value.
		if (score.type == 12 || score.type == 44) {
			//get from eles[]
			int i = 0;
			int len = eles.length;
			for (i = 0; i < len; i++) {
				if (eles[i].s.compareTo(score.s) == 0) {
					return eles[i];
				}
			}
			return null;
		} else {
			double d = ExpNode.toNumber(score).d;
			if (Double.isNaN(d)) {
				throw new halcexcep(9, "seltator.object.JArr",
														"halc.resource.ijsRunErrRes");
			}
			index = (int) d;
			if (elements != null && index < elements.length && index >= 0) {
				halctype halcT = elements[index];
				// An unset slot inside the array is filled with a new type 1 value and kept, so
				// later reads return that same object.
				if (halcT == null) {
					halcT = new halctype();
					halcT.type = 1;
					elements[index] = halcT;
					return halcT;
				} else {
					return halcT;
				}
			} else {
				//out of range
				halctype halcT = new halctype();
				halcT.type = 12;
				halcT.s = "undefined";
				return halcT;
			}
		}
	}

	public void setItem(halctype score, halctype hjsVal) throws halcexcep {
		double d = ExpNode.toNumber(score).d;
		if (Double.isNaN(d)) {
			throw new halcexcep(9, "seltator.object.JArr",
													"halc.resource.ijsRunErrRes");
		}
		int index = (int) d;
		halctype[] halcT = null;
		try {
			//grow the array if index>=size
			if (index >= size || elements == null) {
				if (elements != null) {
					halcT = elements;
					elements = new halctype[ (index + 1)];
					System.arraycopy(halcT, 0, elements, 0, size);
					size = index + 1;
				} else {
					// On first allocation, size may already hold the eles count, so the array is
					// at least that long.
					elements = new halctype[Math.max(index + 1, size)];
					elements[index] = (halctype) hjsVal.clone();
					size = elements.length;
				}
			}
			//store a copy of the value at the specified position
			elements[index] = (halctype) hjsVal.clone();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new halcexcep(9, "seltator.object.JArr",
													"halc.resource.ijsRunErrRes");
		}
	}

	public halctype getItemCount() throws halcexcep {
		halctype halcT = new halctype();
		halcT.type = 4;
		halcT.d = size;
		return halcT;
	}

	public void setProp(String sp, halctype hjsVal) throws halcexcep {
		if (props == null) {
			props = new PropQuery(sp);
			props.value = hjsVal;
		} else {
			props.setProp(sp, hjsVal);
		}
	}

	public void setProp(String name, halctype[] score) throws halcexcep {

	}

	public halctype getProp(String sp) throws halcexcep {
		halctype halcT = (props == null) ? null : props.getProp(sp);
		// An unset toString or valueOf reports a function-typed (15) value with fixed source text.
		// Any other missing name yields a type 1 value, never null.
		if (halcT == null) {
			halcT = new halctype();
			if (sp.compareTo("toString") == 0) {
				halcT.type = 15;
				halcT.obj = "function toString() { [native code] }";
				return halcT;
			}
			if (sp.compareTo("valueOf") == 0) {
				halcT.type = 15;
				halcT.obj = "function valueOf() { [native code] }";
				return halcT;
			}
			halcT.type = 1;
		}

		return halcT;
	}

	public halctype invokeM(String name, halctype score) throws halcexcep {
		halctype halcT = null;
		if (name.equals("getItem")) {
			return getItem(score);
		}
		if (name.compareTo("toString") == 0) {
			halcT = new halctype();
			halcT.type = 12;
			halcT.s = this.toString();
			return halcT;
		}
		if (name.compareTo("valueOf") == 0) {
			halcT = new halctype();
			halcT.type = 44;
			halcT.obj = this.valueOf();
			halcT.s = (String) (this.valueOf());
			return halcT;
		}
		// Other names must resolve to a type 15 property. The single argument is wrapped in a
		// one-element array, and this object is passed as the type 16 invoker.
		halctype temp = getProp(name);
			if (temp.type == 15) {
				halctype[] param = null;
				if (score != null) {
					param = new halctype[1];
					param[0] = score;
				}
				halctype invoker = new halctype();
				invoker.obj = this;
				invoker.type = 16;
				halcT = hjsInterpre.callMethod(temp, param, invoker);
			}
		if (halcT == null) {
			halcT = new halctype();
			halcT.type = 1;
		}
		return halcT;
	}

	public halctype invokeM(String name, halctype[] score) throws halcexcep {
		halctype halcT = null;
		if (name.compareTo("getItem") == 0) {
			return getItem(score[0]);
		}
		// After setItem the method does not return. It goes on to look up a property named
		// setItem, so the result is type 1 unless such a function property exists.
		if (name.compareTo("setItem") == 0) {
			setItem(score[0], score[1]);
		} else {
			if (name.compareTo("toString") == 0) {
				halcT = new halctype();
				halcT.type = 12;
				halcT.s = this.toString();
				return halcT;
			}
			if (name.compareTo("valueOf") == 0) {
				halcT = new halctype();
				halcT.type = 44;
				halcT.obj = this.valueOf();
				halcT.s = (String) (this.valueOf());
				return halcT;
			}
		}

		halctype temp = getProp(name);
		if (temp.type == 15) {
			halctype[] param = null;
			if (score != null) {
				param = new halctype[1];
				param = score;
			}
			halctype invoker = new halctype();
			invoker.obj = this;
			invoker.type = 16;
			halcT = hjsInterpre.callMethod(temp, param, invoker);

		}
		if (halcT == null) {
			halcT = new halctype();
			halcT.type = 1;
		}
		return halcT;
	}

	public halctype getDeftProp() throws halcexcep {
		halctype halcT = new halctype();
		halcT.type=12;
		halcT.s="undefined";
		return halcT;
	}

	public  void setDeftProp(halctype arg) throws halcexcep{
	}

	public boolean hasDefProp() {
		return false;
	}

	/**
	 * Normalizes a type code. Codes above 32 keep their low five bits, so 44 & 31 gives 12, the
	 * string type getItem accepts alongside 44. Codes 18 to 31 become 15, and all other codes stay
	 * as they are.
	 */
	public static byte getRealType(halctype pa) {
		byte RealType = pa.type;
		if (RealType > 32) {
			RealType = (byte) (RealType & 31);
		} else if (RealType == 16) {
			//is RuntimeObject
			RealType = RealType;
		} else if (RealType > 17 && RealType < 32) {
			//is local_function
			RealType = 15;
		}
		return RealType;
	}

	/**
	 * Order is eles names as strings, then indexes of non-null elements slots as numbers, then
	 * property names other than "asp".
	 */
	public halcenum newEnum() throws halcexcep {
		halcenum he = new halcenum();
		halctype ha = null;
		int i = -1;
		int j = 0;
		if (eles != null) {
			j = eles.length;
			for (i = 0; i < j; i++) {
				if (eles[i] != null) {
					ha = new halctype();
					ha.type = 12;
					ha.s = eles[i].s;
					he.add(ha);
				}
			}
		}
		if (elements != null) {
			j = elements.length;
			for (i = 0; i < j; i++) {
				if (elements[i] != null) {
					ha = new halctype();
					ha.type = 4;
					ha.d = i;
					he.add(ha);
				}
			}
		}
		if (props != null) {
			HalcVector temp = props.getProps();
			j = temp.size();
			for (i = 0; i < j; i++) {
				ha = new halctype();
				ha.type = 12;
				ha.s = (String) temp.elementAt(i);
				if (!ha.s.equals("asp")) {
					he.add(ha);
				}
			}
		}
		return he;
	}

	public String[] getPropNames() {
		// Names from the constructor come first, then this object's own property names. The
		// combined array is also kept in sprops.
		HalcVector temp = (props == null) ? new HalcVector() : props.getProps();
		String[] names = (constructor == null) ? new String[0] : constructor.getPropNames();
		int j = names.length;
		int temp_l = temp.size();
		sprops = new String[j + temp_l];

		System.arraycopy(names, 0, sprops, 0, j);
		int m = j;

		for (int i = 0; i < temp_l; i++) {
			sprops[m +i] = (String) (temp.elementAt(i)).toString();
		}

		return sprops;
	}

	public halctype[] getArray() {
		// Returns the backing array itself, so writes through it change this object's items.
		return elements;
	}

	public int getSub() {
		return this.size;
	}
}
