/*
 * Implements a set of script built-in functions over the tagged value type halctype. Most methods
 * read each operand's subtype code through dataopt.getType, reject unsupported subtypes by
 * throwing halcexcep with a numeric code, and return a new halctype whose type field tags the
 * result: 2 Boolean, 4 Integer, 5 Long, 12 String, 16 array, as TYPENAME names them. Predicates
 * return -1.0 for true and 0.0 for false. SPLIT and FILTER first collect strings in a HalcVector,
 * then build a one-dimensional halcarr whose upper bound is size-1 and fill it from the last index
 * down through dataopt.Assign. The methods share no state, and the overloads differ only in which
 * optional arguments they accept.
 */
package brisavik.func;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import brisavik.vbstype.arrayopt;
import brisavik.vbstype.dataopt;
import brisavik.vbstype.dateop;

import java.awt.Color;

import script.dT.basicData;

import util.hcstr.hcstring;
import util.vect.HalcVector;

/**
 * Only static functions and no fields are declared here, so callers never need an instance.
 */
public class Hvsmisc implements basicData {
	/**
	 * Packs three components into a Long colour value with red in the low byte. Each argument is
	 * rounded, with dates going through their double value. Values above 32767 raise error 6,
	 * negatives raise error 5, and values from 256 to 32767 are clamped to 255.
	 */
	public static halctype RGB(halctype v1, halctype v2, halctype v3) throws halcexcep {
		short type1 = (short)dataopt.getType(v1);
		short type2 = (short)dataopt.getType(v2);
		short type3 = (short)dataopt.getType(v3);

		// Null
		if (type1 == 13 || type2 == 13 ||
				type3 == 13) throw new halcexcep(94, null, null);

		// Erreur
		if (type1 == 14 || type2 == 14 ||
			type3 == 14) throw new halcexcep(13, null, null);

		// Subtype 9 (Date) is turned into a double by dateop before rounding; every other subtype
		// goes through getDouble.
		int r = (type1 == 9) ? dataopt.Round(dateop.date2double(v1)) : dataopt.Round(dataopt.getDouble(v1));
		int g = (type2 == 9) ? dataopt.Round(dateop.date2double(v2)) : dataopt.Round(dataopt.getDouble(v2));
		int b = (type3 == 9) ? dataopt.Round(dateop.date2double(v3)) : dataopt.Round(dataopt.getDouble(v3));

		// The overflow test runs before the negative test, so (40000, -1, 0) reports error 6
		// rather than 5.
		if (r > 32767 || g > 32767 || b > 32767)
			throw new halcexcep(6, null, null);

		if (r < 0 || g < 0 || b < 0)
			throw new halcexcep(5, null, null);

		// Clamping only happens after both range checks, so 300 becomes 255 while 40000 has
		// already thrown.
		r = (r > 255) ? 255 : r;
		g = (g > 255) ? 255 : g;
		b = (b > 255) ? 255 : b;

		// RRGGBB inversé en BBGGRR
		String str = Integer.toHexString(new Color(r, g, b).getRGB()).substring(2);
		// Color.getRGB puts 0xFF in the alpha byte, so the hex string always has eight digits and
		// substring(2) leaves RRGGBB. The three pairs are then reversed. Example: (255,128,0)
		// gives "ff8000", which becomes "0080ff", so col = 33023.
		int col = Integer.parseInt(str.substring(4) + str.substring(2, 4) + str.substring(0, 2), 16);

		halctype hv = new halctype();
		hv.d = col;
		hv.type = 5;

		return hv;
	}

	/**
	 * Returns an Integer code for the operand's subtype. An object that has a default property is
	 * classified by that property instead. An unlisted subtype raises error 13.
	 */
	public static halctype VARTYPE(halctype v) throws halcexcep {
		int type = 0;
		short subt = (short)dataopt.getType(v);

		// Appel du type par défaut
		if (dataopt.isObject(v) && v.obj != null && ((halcwrap)v.obj).hasDefProp()) {
			subt = (short)dataopt.getType(((halcwrap)v.obj).getDeftProp());
		}

		// Sous-type interne --> code VarType
		switch (subt) {
			case 1 :
			case 64 : type = 0;
			break;
			case 13 : type = 1;
			break;
			case 2 : type = 11;
			break;
			case 3 : type = 17;
			break;
			case 4 : type = 2;
			break;
			case 5 : type = 3;
			break;
			case 6 : type = 4;
			break;
			case 7 : type = 5;
			break;
			case 8 : type = 6;
			break;
			case 9 : type = 7;
			break;
			case 12 : type = 8;
			break;
			case 11 :
			case 32 : type = 9;
			break;
			case 14 : type = 10;
			break;
			case 16 : type = 8204;
			break;
			default :
			throw new halcexcep(13, null, null);
		}

		halctype value = new halctype();
		value.type = 4;
		value.d = type;
		return value;
	}

	/**
	 * True only when the subtype, or the default property's subtype for an object, is 1 or 64.
	 */
	public static halctype ISEMPTY(halctype v) throws halcexcep {
		halctype value = new halctype();
		short type = (short)dataopt.getType(v);

		if (dataopt.isObject(v)) {
			try {
				// Any exception while reading the default property is swallowed, so the object's
				// own subtype is kept and the result is false.
				type = (short)dataopt.getType(dataopt.getDeftProp(v));
			} catch (Exception e) { }
		}

		value.type = 2;
		value.d = (type == 1 || type == 64) ? -1.0 : 0.0;
		return value;
	}

	/**
	 * Only subtype 32 wrappers with a default property are unwrapped, recursively, until a
	 * non-wrapper value is reached. The result is true only for subtype 13 (Null).
	 */
	public static halctype ISNULL(halctype v) throws halcexcep {
		short type = (short)dataopt.getType(v);

		// Appel du type par défaut
		if (type == 32 && v.obj != null && ((halcwrap)v.obj).hasDefProp()) {
			return ISNULL(((halcwrap)v.obj).getDeftProp());
		}

		halctype value = new halctype();
		value.type = 2;
		value.d = (type == 13) ? -1.0 : 0.0;
		return value;
	}

	/**
	 * Numeric and boolean subtypes and both empty codes are true. Null and Date are false. A
	 * string is true only if isNumberString accepts its text, and any other subtype raises error
	 * 13.
	 */
	public static halctype ISNUMERIC(halctype v) throws halcexcep {
		int cond = -1;
		short type = (short)dataopt.getType(v);

		if (dataopt.isObject(v)) {
			// An object subtype with no underlying object raises error 91 before its default
			// property is read. A ClassCastException while reading that property becomes error 13.
			if (v.obj == null) throw new halcexcep(91, null, null);
			try {
				v = dataopt.getDeftProp(v);
				type = (short)dataopt.getType(v);
			} catch(ClassCastException ce) {
				throw new halcexcep(13, null, null);
			}
		}

		switch(type) {
			case 12 :
				cond = dataopt.isNumberString(dataopt.getString(v)) ?
					-1 : 0;
			break;

			case 8 :
			case 2 :
			case 1 :
			case 64 :
			case 3 :
			case 6 :
			case 7 :
			case 4 :
			case 5   : cond = -1; break;
			case 13    :
			case 9   : cond = 0; break;
			default: throw new halcexcep(13, null, null);
		}
		halctype value = new halctype();
		value.type = 2;
		// cond only ever holds -1 or 0 here, so this maps it straight to the Boolean convention.
		value.d = (cond == 0) ?
				0.0 : -1.0;
		return value;
	}

	/**
	 * True only for subtype 16; subtype 18, which TYPENAME calls Byte(), yields false.
	 */
	public static halctype ISARRAY(halctype v) throws halcexcep {
		short type = (short)dataopt.getType(v);
		halctype value = new halctype();
		value.d = (type == 16) ? -1.0 : 0.0;
		value.type = 2;
		return value;
	}

	public static halctype ISOBJECT(halctype v) throws halcexcep {
		short type = (short)dataopt.getType(v);
		halctype value = new halctype();
		// The answer comes from dataopt.isObject alone; the subtype read above does not affect it.
		value.d = (dataopt.isObject(v)) ? -1.0 : 0.0;
		value.type = 2;
		return value;
	}

	/**
	 * Any array value has lower bound 0, returned as a Long; a non-array raises error 13.
	 */
	public static halctype LBOUND(halctype v) throws halcexcep {
		short type = (short)dataopt.getType(v);

		// Traitement des erreurs
		if (type != 16) throw new halcexcep(13, null, null);

		halctype value = new halctype();
		value.type = 5;
		value.d = 0;
		return value;
	}

	public static halctype LBOUND(halctype v1, halctype v2) throws halcexcep {
		short type = (short)dataopt.getType(v1);

		// Traitement des erreurs
		if (type != 16) throw new halcexcep(13, null, null);

		// Checks the dimension argument: Error gives error 13, Null gives 94, subtype 11 gives 91.
		// Dates are converted to a double before rounding.
		type = (short)dataopt.getType(v2);
		if (type == 14) throw new halcexcep(13, null, null);
		if (type == 13) throw new halcexcep(94, null, null);
		if (type == 11) throw new halcexcep(91, null, null);

		int sub = (type == 9) ? dataopt.Round(dateop.date2double(v2)) : dataopt.Round(dataopt.getDouble(v2));
		// The 1-based dimension number is range-checked only when the array has storage. An array
		// with no halcarr accepts any dimension and still returns 0.
		if (v1.obj != null && (sub <= 0 || sub > ((halcarr)v1.obj).dim)) throw new halcexcep(9, null, null);

		halctype value = new halctype();
		value.type = 5;
		value.d = 0;
		return value;
	}

	/**
	 * Returns the upper bound of the first dimension, read from sub[0], as a Long.
	 */
	public static halctype UBOUND(halctype v) throws halcexcep {
		short type = (short)dataopt.getType(v);

		// Traitement des erreurs
		if (type != 16) throw new halcexcep(13, null, null);

		halctype value = new halctype();
		// With no halcarr behind the value, d is left as halctype's default.
		if (v.obj != null) value.d = ((halcarr)v.obj).sub[0];
		value.type = 5;
		return value;
	}

	/**
	 * Returns the upper bound of a chosen dimension. Example: for a halcarr with dim 2 and sub
	 * {3,5}, a second argument of 2 returns sub[1] = 5.
	 */
	public static halctype UBOUND(halctype v1, halctype v2) throws halcexcep {
		short type = (short)dataopt.getType(v1);

		halctype value = new halctype();

		// Traitement des erreurs
		if (type != 16) throw new halcexcep(13, null, null);

		// Teste si c'est vide au départ
		if (v1.obj != null) {
			halcarr araa = ((halcarr)v1.obj);

			type = (short)dataopt.getType(v2);
			if (type == 14) throw new halcexcep(13, null, null);
			if (type == 13) throw new halcexcep(94, null, null);
			if (type == 11) throw new halcexcep(91, null, null);

			int sub = (type == 9) ? dataopt.Round(dateop.date2double(v2)) : dataopt.Round(dataopt.getDouble(v2));
			// Dimension numbers are 1-based, so sub - 1 indexes the bounds array. Zero, a negative
			// number, or a value past dim raises error 9.
			if (sub > araa.dim || sub <= 0) throw new halcexcep(9, null, null);
			value.d = araa.sub[sub - 1];
		}
		value.type = 5;
		return value;
	}

	/**
	 * Returns the subtype's display name as a String. A raw type of 15, 19 to 31, or 33 to 63 is
	 * reported as "JScriptTypeInfo" before getType is even consulted.
	 */
	public static halctype TYPENAME(halctype v) throws halcexcep {
		String str = null;
		short type = (short)v.type;

		if ((type > 32 && type < 64) || (type > 18 && type < 32) || type == 15) {
			halctype value = new halctype();
			value.s = "JScriptTypeInfo";
			value.type = 12;
			return value;
		}

		switch ((short)dataopt.getType(v)) {
			case 1   :
			case 64  : str = "Empty"; break;
			case 13  : str = "Null"; break;
			case 2   : str = "Boolean"; break;
			case 3   : str = "Byte"; break;
			case 4   : str = "Integer"; break;
			case 5   : str = "Long"; break;
			case 7   : str = "Double"; break;
			case 8   : str = "Currency"; break;
			case 6   : str = "Single"; break;
			case 9   : str = "Date"; break;
			case 14  : str = "Error"; break;
			case 11  :
			case 19  :
			// Wrapper subtypes name themselves through halcwrap.getTypeName; a missing object is
			// reported as "Nothing".
			case 32  : str = (v.obj == null) ? "Nothing" : ((halcwrap)v.obj).getTypeName();
			break;
			case 16  : str = "Variant()";
			break;
			case 18  : str = "Byte()";
			break;
			case 12  :
				// Marqueur d'une chaîne d'octets
				if (v.d == 0.658282) {
					str = "Byte()";
				} else {
					str = "String";
				}
			break;
			default: throw new halcexcep(13, null, null);
		}

		halctype value = new halctype();
		value.s = str;
		value.type = 12;
		return value;
	}

	/**
	 * Builds a one-dimensional array from the given elements. Its upper bound is length-1, or -1
	 * when val is null, and null is then replaced by an empty Java array.
	 */
	public static halctype ARRAY(halctype[] val) throws halcexcep {
		int dim[] = new int[1];
		dim[0] = (val == null) ? -1 : val.length - 1;
		halctype hv = dataopt.halcntype(dim);
		if (val == null) {
			val = new halctype[0];
		}
		((halcarr)hv.obj).array = val;
		return hv;
	}

	/**
	 * With no separator argument, a single space is used.
	 */
	public static halctype SPLIT(halctype v0) throws halcexcep {
		halctype v1 = new halctype();
		v1.s = " ";
		v1.type = 12;
		return SPLIT(v0,v1);
	}
	/**
	 * Splits text on every occurrence of the separator. Nothing (error 91) is tested before Null
	 * (error 95). An empty text returns an empty array with upper bound -1.
	 */
	public static halctype SPLIT(halctype v0, halctype v1) throws halcexcep {
		String sep;
		String text;
		int idx;
		int lensep;
		short subtype0 = (short)dataopt.getType(v0);
		short subtype1 = (short)dataopt.getType(v1);
		int i = -1;

		// Traitement des erreurs
		if (subtype0 == 11 || subtype1 == 11) throw new halcexcep(91, null, null);
		if (subtype0 == 13 || subtype1 == 13) throw new halcexcep(95, null, null);
		sep = dataopt.getString(v1);
		text = dataopt.getString(v0);
		if (text.length() == 0) return ARRAY(null);	// "" gives an empty array

		// Initialise le vecteur de chaines
		HalcVector vc = new HalcVector();

		idx = text.indexOf(sep);
		lensep = sep.length();
		// Un séparateur vide ne découpe pas la chaine
		if (lensep == 0) idx = -1;
		while(idx != -1) {
			vc.addElement(text.substring(0,idx));

			// Teste si c'est la  même fin
			if (idx + lensep == text.length()) {
				vc.addElement("");
				text = null;
				break;
			}
			text = text.substring(idx + lensep);
			idx = text.indexOf(sep);
		}

		// S'il reste quelquechose à ajouter
		if (text != null) vc.addElement(text);

		// After a trailing separator, text is null and nothing more is appended. Otherwise the
		// remainder is the last piece. Elements are then assigned from the highest index down.
		i = vc.size() - 1;
		halctype hv = new halctype();
		halcarr araa = new halcarr();
		araa.sub = new int[1];
		araa.sub[0] = i;
		araa.dim = 1;
		araa.array = new halctype[i + 1];

		hv.obj = araa;
		hv.type = 16;

		int[] subidx = new int[1];
		String s = null;

		while(i >= 0) {
			s = vc.elementAt(i).toString();

			halctype v3 = new halctype();
			v3.s = s;
			v3.type = 12;
			subidx[0] = i;
			dataopt.Assign(hv, subidx, v3);
			i--;
		}
		return hv;
	}

	// v2 = limite, -1 = sans limite
	public static halctype SPLIT(halctype v0, halctype v1, halctype v2) throws halcexcep {
		String sep;
		String text;
		int idx;
		int lensep;
		short subtype0 = (short)dataopt.getType(v0);
		short subtype1 = (short)dataopt.getType(v1);
		short subtype2 = (short)dataopt.getType(v2);

		int i = -1;

		// Traitement des erreurs
		if (subtype0 == 11 ||
			subtype1 == 11 ||
			subtype2 == 11) throw new halcexcep(91, null, null);

		if (subtype0 == 13 ||
			subtype1 == 13 || subtype2 == 13)
				throw new halcexcep(95, null, null);

		sep = dataopt.getString(v1);
		text = dataopt.getString(v0);
		if (text.length() == 0) return ARRAY(null);	// "" gives an empty array
		i = dataopt.getLong(v2);	// limit

		if (i < -1) throw new halcexcep(5, null, null);
		// Exception au dessus des limites
		if (i == 0) throw new halcexcep(9, null, null);

		// Initialise le vecteur de chaines
		HalcVector vc = new HalcVector();

		if (i != 1) {
			idx = text.indexOf(sep);
			lensep = sep.length();
			// Un séparateur vide ne découpe pas la chaine
			if (lensep == 0) idx = -1;
			while(idx != -1) {
				// totlen is the length before text is shortened, because the end-of-text test
				// below needs the original length.
				int totlen = text.length();
				vc.addElement(text.substring(0,idx));
				text = text.substring(idx + lensep);

				// Le max est atteint, abandonne la recherche
				if (vc.size() >= (i - 1) && i != -1) break;

				// Teste si c'est la  même fin
				if (idx + lensep == totlen) {
					vc.addElement("");
					text = null;
					break;
				}

				idx = text.indexOf(sep);
			}
			if (text != null) vc.addElement(text);
		} else {
			vc.addElement(text);
		}

		i = vc.size() - 1;
		halctype hv = new halctype();
		halcarr araa = new halcarr();
		araa.sub = new int[1];
		araa.sub[0] = i;
		araa.dim = 1;
		araa.array = new halctype[i + 1];

		hv.obj = araa;
		hv.type = 16;

		int[] subidx = new int[1];
		String s = null;

		while(i >= 0) {
			s = vc.elementAt(i).toString();

			halctype v3 = new halctype();
			v3.s = s;
			v3.type = 12;
			subidx[0] = i;
			dataopt.Assign(hv,subidx,v3);
			i--;
		}
		return hv;
	}

	/**
	 * Like the limited split, but takes a compare mode that must be 0 or 1, otherwise error 5. It
	 * is validated before the limit.
	 */
	public static halctype SPLIT(halctype v0, halctype v1, halctype v2, halctype v3) throws halcexcep {
		String sep;
		String text;
		int idx;
		int lensep;
		short subtype0 = (short)dataopt.getType(v0);
		short subtype1 = (short)dataopt.getType(v1);
		short subtype2 = (short)dataopt.getType(v2);
		short subtype3 = (short)dataopt.getType(v3);

		int i = -1;

		// Traitement des erreurs
		if (subtype0 == 11 ||
			subtype1 == 11 ||
			subtype2 == 11 ||
			subtype3 == 11) throw new halcexcep(91, null, null);

		if (subtype0 == 13 || subtype1 == 13 ||
			subtype2 == 13 || subtype3 == 13) throw new halcexcep(95, null, null);

		sep = dataopt.getString(v1);
		text = dataopt.getString(v0);
		if (text.length() == 0) return ARRAY(null);	// "" gives an empty array
		idx = dataopt.getLong(v3);	// compare
		i = dataopt.getLong(v2);	// limit
		int casecmp = ((idx == 1) ? 1 : 0);	// 1 = ignore la casse

		// Exception de comparaison
		if (idx != 0 && idx != 1) throw new halcexcep(5, null, null);

		if (i < -1) throw new halcexcep(5, null, null);

		// Exception au dessus des limites
		if (i == 0) throw new halcexcep(9, null, null);

		// Initialise le vecteur de chaines
		HalcVector vc = new HalcVector();
		String spc = "";
		String txt = "";

		if (i != 1) {
			// With compare 1, the search runs on lowercased copies while pieces are cut from the
			// original text, so their case is preserved.
			if (casecmp > 0) {
				txt = hcstring.tolowcase(text);
				spc = hcstring.tolowcase(sep);
				idx = txt.indexOf(spc);
			} else
				idx = text.indexOf(sep);

			lensep = sep.length();
			// Un séparateur vide ne découpe pas la chaine
			if (lensep == 0) idx = -1;

			while(idx != -1) {
				int totlen = text.length();
				vc.addElement(text.substring(0,idx));
				text = text.substring(idx + lensep);

				// Le max est atteint, abandonne la recherche
				if (vc.size() >= (i - 1) && i != -1) break;

				// Teste si c'est la  même fin
				if (idx + lensep == totlen) {
					vc.addElement("");
					text = null;
					break;
				}

				if (casecmp > 0) {
					// The lowercased copy is rebuilt from the shortened text on each pass so that
					// search positions line up with text.
					txt = hcstring.tolowcase(text);
					idx = txt.indexOf(spc);
				} else
					idx = text.indexOf(sep);
			}
			if (text != null) vc.addElement(text);
		} else {
			vc.addElement(text);
		}

		i = vc.size() - 1;
		halctype hv = new halctype();
		halcarr araa = new halcarr();
		araa.sub = new int[1];
		araa.sub[0] = i;
		araa.dim = 1;
		araa.array = new halctype[i + 1];

		hv.obj = araa;
		hv.type = 16;

		int[] subidx = new int[1];
		String s = null;

		while(i >= 0) {
			s = vc.elementAt(i).toString();

			halctype v9 = new halctype();
			v9.s = s;
			v9.type = 12;
			subidx[0] = i;
			dataopt.Assign(hv,subidx,v9);
			i--;
		}
		return hv;
	}

	/**
	 * Keeps the elements of an array, converted to strings, that contain the pattern, using a
	 * case-sensitive match. A non-array first argument raises error 13 with the dynamic message
	 * "filter".
	 */
	public static halctype FILTER(halctype v0,halctype v1) throws halcexcep {
		String sep;
		int idx;
		HalcVector vc = new HalcVector();
		halcarr vaai = null;
		String s = null;
		short subtype0 = (short)dataopt.getType(v0);
		short subtype1 = (short)dataopt.getType(v1);

		// Traitement des erreurs
		if (subtype0 == 11 || subtype1 == 11) throw new halcexcep(91, null, null);

		if (subtype0 == 13 || subtype1 == 13) throw new halcexcep(95, null, null);

		if (subtype0 != 16) {
			halcexcep ce = new halcexcep(13, null, null);
			ce.setDynamicMessage("filter");
			throw ce;
		}

		vaai = (halcarr)v0.obj;

		sep = dataopt.getString(v1);

		idx = arrayopt.getMaxNumber(vaai);
		for (int i = 0; i < idx; i++) {
			s = dataopt.getString(arrayopt.getElement(vaai, i));
			// An empty pattern matches every element, because indexOf("") returns 0.
			if (s.indexOf(sep) != -1) vc.addElement(s);
		}

		// When nothing matched, i is -1, so the result is an empty array with upper bound -1.
		int i = vc.size() - 1;
		halctype hv = new halctype();
		halcarr araa = new halcarr();
		araa.sub = new int[1];
		araa.sub[0] = i;
		araa.dim = 1;
		araa.array = new halctype[i + 1];

		hv.obj = araa;
		hv.type = 16;

		int[] subidx = new int[1];

		while(i >= 0) {
			s = vc.elementAt(i).toString();

			halctype v9 = new halctype();
			v9.s = s;
			v9.type = 12;
			subidx[0] = i;
			dataopt.Assign(hv, subidx, v9);
			i--;
		}
		return hv;
	}

	/**
	 * The include flag selects the kept elements: true keeps those containing the pattern, false
	 * keeps those without it.
	 */
	public static halctype FILTER(halctype v0, halctype v1, halctype v2) throws halcexcep {
		String sep;
		int idx;
		HalcVector vc = new HalcVector();
		halcarr vaai = null;
		String s = null;
		short subtype0 = (short)dataopt.getType(v0);
		short subtype1 = (short)dataopt.getType(v1);
		short subtype2 = (short)dataopt.getType(v2);

		// Traitement des erreurs
		if (subtype0 == 11 || subtype1 == 11 || subtype2 == 11) throw new halcexcep(91, null, null);

		if (subtype0 == 13 || subtype1 == 13 || subtype2 == 13) throw new halcexcep(95, null, null);

		if (subtype0 != 16) {
			halcexcep ce = new halcexcep(13, null, null);
			ce.setDynamicMessage("filter");
			throw ce;
		}

		vaai = (halcarr)v0.obj;

		sep = dataopt.getString(v1);

		idx = arrayopt.getMaxNumber(vaai);
		for (int i = 0; i < idx; i++) {
			s = dataopt.getString(arrayopt.getElement(vaai, i));
			// The flag is converted again for each element, so a failing conversion only surfaces
			// when the array has at least one element.
			int m = ((dataopt.getBoolean(v2)) ? -1 : 0);
			switch (m) {
				case -1:if (s.indexOf(sep) != -1) vc.addElement(s);
				break;
				case  0:if (s.indexOf(sep) == -1) vc.addElement(s);
			}
		}

		int i = vc.size() - 1;
		halctype hv = new halctype();
		halcarr araa = new halcarr();
		araa.sub = new int[1];
		araa.sub[0] = i;
		araa.dim = 1;
		araa.array = new halctype[i + 1];

		hv.obj = araa;
		hv.type = 16;

		int[] subidx = new int[1];

		while(i >= 0) {
			s = vc.elementAt(i).toString();

			halctype v9 = new halctype();
			v9.s = s;
			v9.type = 12;
			subidx[0] = i;
			dataopt.Assign(hv, subidx, v9);
			i--;
		}
		return hv;
	}

	// v0=tableau, v1=pattern, v2=includ, v3=compar
	// compar=0 = comparaison stricte
	// compar>0 = ignorecase
	public static halctype FILTER(halctype v0, halctype v1, halctype v2, halctype v3) throws halcexcep {
		String sep;
		int idx;
		HalcVector vc = new HalcVector();
		halcarr vaai = null;
		String s = null;
		short subtype0 = (short)dataopt.getType(v0);
		short subtype1 = (short)dataopt.getType(v1);
		short subtype2 = (short)dataopt.getType(v2);
		short subtype3 = (short)dataopt.getType(v3);

		// Traitement des erreurs
		if (subtype0 == 11 || subtype1 == 11 || subtype2 == 11 || subtype3 == 11) throw new halcexcep(91, null, null);

		if (subtype0 == 13 || subtype1 == 13 ||
			subtype2 == 13 || subtype3 == 13)
			throw new halcexcep(95, null, null);

		if (subtype0 != 16) {
			halcexcep ce = new halcexcep(13, null, null);
			ce.setDynamicMessage("filter");
			throw ce;
		}

		vaai = (halcarr)v0.obj;

		sep = dataopt.getString(v1);

		idx = arrayopt.getMaxNumber(vaai);
		int cmp = dataopt.getLong(v3);
		if (cmp < 0) throw new halcexcep(5, null, null);

		for (int i = 0; i < idx; i++) {
			s = dataopt.getString(arrayopt.getElement(vaai, i));
			String tsep = "";
			String is = "";
			if (cmp > 0) {
				is = hcstring.tolowcase(s);
				tsep = hcstring.tolowcase(sep);
			} else {
				is = s;
				tsep = sep;
			}
			int m = ((dataopt.getBoolean(v2)) ? -1 : 0);
			switch (m) {
				case -1: if (is.indexOf(tsep) != -1) vc.addElement(s);
				break;
				case  0: if (is.indexOf(tsep) == -1) vc.addElement(s);
			}
		}

		int i = vc.size() - 1;
		halctype hv = new halctype();
		halcarr araa = new halcarr();
		araa.sub = new int[1];
		araa.sub[0] = i;
		araa.dim = 1;
		araa.array = new halctype[i + 1];

		hv.obj = araa;
		hv.type = 16;

		int[] subidx = new int[1];

		while(i >= 0) {
			s = vc.elementAt(i).toString();

			halctype v9 = new halctype();
			v9.s = s;
			v9.type = 12;
			subidx[0] = i;
			dataopt.Assign(hv,subidx,v9);
			i--;
		}
		return hv;
	}

	/**
	 * Ignores its argument and returns a value of subtype 11 with no object assigned here.
	 */
	public static halctype GETOBJECT(halctype p) throws halcexcep {
		halctype value = new halctype();
		value.type = 11;
		return value;
	}

}
