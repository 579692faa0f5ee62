/*
 * Converts date values between the millisecond count held by type 9 values and a day count shifted
 * by BETWEENDAYS days.
 */
package brisavik.vbstype;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import brisavik.func.FormatDateTime;
import brisavik.func.HvsConvert;

import script.dT.basicData;

public class dateop implements basicData {
    public static final int MILLSPERDAY = 24*60*60*1000;
    public static final int BETWEENDAYS = 25569;

    public static double date2double(halctype date)
	throws halcexcep {
	// A value that is not type 9 is returned as a plain double.
	if(dataopt.getType(date) != 9) 
	    return dataopt.getDouble(date);    

	// BETWEENDAYS is the number of days from 1899,12,30 to 1970,1,1.
	return (date.d+BETWEENDAYS*(long)MILLSPERDAY)/MILLSPERDAY;
    }

    public static String date2string(halctype date)
	throws halcexcep {
	return date2string(date.d);
    }
    
    public static String date2string(double date) {
	String retval = null;

	try {
	    retval = FormatDateTime.getDateTime(0, date);
	} catch (halcexcep e) {
	}

	return retval;
    }

    public static double getDateInMills(halctype date) {
	if(dataopt.getType(date) == 9) return date.d;
	else return (date.d - BETWEENDAYS) * MILLSPERDAY;
    }
    
    public static double getDateInDay(halctype date) 
	throws halcexcep {
	return HvsConvert.CDBL(date).d;
    }
}
