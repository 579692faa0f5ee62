package brisavik.vbstype;

import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import script.dT.basicData;

public class convert_2 implements basicData {
    public static halctype js2vs(halctype elThis)
	throws halcexcep {
	halctype retval = new halctype();
	byte vsType = pubopt.getTrueType(elThis.type);

	retval.type = vsType;
	if(vsType <= 9) {
	    double tempDou;
	    try {
		tempDou=pubopt.toDouble(elThis);
	    } catch(halcexcep halce) {
		throw halce;
	    }

	    if(vsType == 2) {
		// if 0, then is False, or others are True.
		retval.d = (tempDou == 0.0) ? 0: -1;
	    } else {
		retval.d = tempDou;
	    }

	    return retval;
	}

	if(vsType == 12) {
	    retval.s = pubopt.toString(elThis);
	} else if(vsType == 32) {
	    conver2vbobj(elThis, retval);
	} else if(vsType == 16) {
	    conver2vbarr(elThis, retval);
	}

	return retval;
    }

    private static void conver2vbobj(halctype js, halctype vs) {
	// convert js object to vbs object.
	
    }

    private static void conver2vbarr(halctype js, halctype vs) {
	// convert js array to vbs array.
    }
}
