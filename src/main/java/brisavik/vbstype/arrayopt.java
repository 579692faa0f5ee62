/*
 * Backs multi-dimensional arrays with one flat halctype array, where sub holds the upper bound of
 * each dimension, so dimension i has sub[i]+1 slots. An element is read by flat index, or by
 * subscripts that getIndex folds into a flat index with the first subscript varying fastest. An
 * empty slot is filled with a default element on first read. Preserve resizes only the last,
 * slowest-varying dimension, so the leading flat elements keep their places.
 */
package brisavik.vbstype;

import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

public class arrayopt implements basicData {
    public static halcarr halcnarr(int sub[]) {
	int i;
	int maxNum = 1;
	// The size is the product of bound+1 over the dimensions: bounds {2,3} give 3*4 = 12 slots,
	// and an empty sub gives 1.
	for(i = 0; i < sub.length; i++) maxNum *= (sub[i]+1);

	halcarr array = new halcarr();
	array.array = new halctype[maxNum];
	array.dim = sub.length;
	array.sub = sub;
	return array;
    }

    public static halctype getElement(halcarr harr, int i) {
	halctype ele[] = harr.array;
	if(ele[i]==null) initElement(ele, i);
	
	halctype result = ele[i];
	// A type below 64 gets bit 0x40 set on the stored element itself, so later reads see the
	// marked type.
	if (result.type < 64)
	    result.type = (byte) (result.type | 0x40);
	
	return result;
    }

    public static halctype getElement(halcarr harr, int sub[]) throws halcexcep {
	if (harr==null || harr.array == null)
	    throw new halcexcep(9, null, null);

	halctype ele[] = harr.array;
	
	int i = getIndex(harr, sub);
	if(ele[i]==null) initElement(ele, i);

	halctype result = ele[i];
	if (result.type < 64)
	    result.type = (byte) (result.type | 0x40);

	return result;
    }

    private static int getIndex(halcarr harr, int sub[]) throws halcexcep {
	int desub[] = harr.sub;
	int desless = desub.length-1; // desub.length is array dim number.
	int less = sub.length-1;      // sub.length is demand la dim.
	
	if(sub.length > desub.length)
	    throw new halcexcep(9, null, null);
	for(int i = 0; i < sub.length; i ++) {
	    if(sub[i] > desub[i])
		throw new halcexcep(9, null, null);
	}
	
	// The subscript count must equal the dimension count, so fewer subscripts also raise error 9.
	if(less != desless) throw new halcexcep(9, null, null);

	int lesub[] = new int[less+1]; // array dim->less+1
	int ldesub[] = new int[desless+1];

	for(int i = 0; i <= less; i ++) {
	    lesub[i] = sub[less-i];
	    ldesub[i] = desub[desless-i];
	}
	int result = lesub[0];

	if(sub[0] > desub[0] || sub[0] < 0)
	    throw new halcexcep(9, null, null);

	for(int i = 0; i < desless; i ++) {
	    if(lesub[i] > ldesub[i] || lesub[i] < 0)
		throw new halcexcep(9, null, null);
	    
	    // For bounds {2,3} and subscripts {1,2}, the reversed arrays are {3,2} and {2,1}; result
	    // starts at 2 and becomes 1 + (2+1)*2 = 7, and the highest index is 2 + 3*3 = 11.
	    result = lesub[i+1] + (ldesub[i+1]+1)*result;
	}

	return result;
    }

    public static void initElement(halctype array[], int i) {
	array[i]=dataopt.halcntype(0.0,
				 (byte) 1);
    }

    public static int getMaxNumber(halcarr harr) {
	int maxNumber = 1;
	int sub[] = harr.sub;
	int l = sub.length;
	// halcnarr sizes an array with no dimensions at 1, but this returns 0.
	if(l==0) return 0; // array has no dim
	for(int i = 0; i < l; i ++) maxNumber *= (sub[i]+1);

	return maxNumber;
    }

    /**
     * Change halctype elArr.
     *
     */
    public static void Preserve(halctype elArr, int sub[])
	throws halcexcep {
	int arrType = dataopt.getType(elArr);
	if(arrType != 16 && arrType > 1)
	    throw new halcexcep(13, null, null);

	int l = sub.length-1;
	halcarr harr = (halcarr) elArr.obj;
	if(harr == null || harr.dim == 0) {
	    elArr.obj = arrayopt.halcnarr(sub);
	    elArr.type = 16;
	} else {
	    if (sub.length != harr.dim)
		throw new halcexcep(9, null, null);

	    // sub.length == harr.dim.
	    int desub[];
	    desub = harr.sub;
	    int newSize = 1;
	    // Every dimension except the last must keep its bound, or error 9 is raised.
	    for(int i = l; i >= 0; i--) {
		if(i < l) {
		    if(sub[i] != desub[i])
			throw new halcexcep(9, null, null);
		}
		newSize *= (sub[i] + 1);
	    }

	    if(sub[l] == desub[l]) return;

	    halctype oriArray[] = harr.array;
	    halctype newArray[] = new halctype[newSize];
	    int size;
	    // Shrinking drops the trailing elements, and growing leaves the new slots null until
	    // getElement fills them.
	    if(oriArray.length > newSize) size = newSize;
	    else size = oriArray.length;
	    // move ori elements into new array.
	    for(int i = 0; i < size; i ++) 
		newArray[i] = oriArray[i];

	    harr.array = newArray;
	    harr.sub = sub;
	    elArr.obj = harr;
	    elArr.type = 16;
	}
    }
}
