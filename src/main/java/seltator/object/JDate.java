/*
 * Script Date objects are kept here as local wall-clock fields (year, zero-based month, day, hour,
 * minute, second, millisecond) plus an offset in minutes east of UTC, with an isnan flag marking
 * an invalid date. The constructors and every setter funnel their numbers through setAllfield,
 * which carries overflow from milliseconds up to years and then refreshes the offset from the JVM
 * default zone. getTime rebuilds epoch milliseconds from UTC values that the getUTC* helpers
 * derive from the local fields and that offset. Script calls enter through the two invokeM
 * overloads, which map a name to its position in DateMdName, return NaN results while isnan is set
 * and wrap each answer in a halctype. After a successful change the new time value is written to
 * hdate.d, so that value and the fields have to be updated together.
 */
package seltator.object;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import seltator.engine.IjsEngine;
import seltator.interp.ExpNode;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import util.enum_.halcenum;
import util.vect.HalcVector;

/**
 * Item access from halccollection is inert: setItem discards its input and getItem returns null,
 * so script enumeration relies on newEnum and getPropNames instead.
 */
public class JDate extends JObj implements halccollection
{
	/**
	 * Month lengths for a common year, indexed by zero-based month; setymd, getTime and the UTC
	 * getters all read it, e.g. NUM_DAYS[1] is 28 and NUM_DAYS[11] is 31.
	 */
	private static  int NUM_DAYS []=  {31,28,31,30,31,30,31,31,30,31,30,31};
	/**
	 * Month lengths for years that specialyear accepts; the only entry that differs from NUM_DAYS
	 * is February at index 1, 29 days.
	 */
	private static  int LEAP_NUM_DAYS []= {31,29,31,30,31,30,31,31,30,31,30,31};
	/**
	 * Full lowercase month names searched by getKey(String); an index found here is the zero-based
	 * month, so index 0 is January and index 11 December.
	 */
	private static  String MONTHS []= {"january", "february", "march", "april", "may",
		"june", "july", "august", "september", "october", "november", "december"};
  /**
   * Short names searched by getKey(String) alongside MONTHS; a match returns the same index as the
   * full name at that position.
   */
  private static  String MONS []= {"jan", "feb", "mar", "apr", "may",
		"jue", "jul", "agu", "sep", "oct", "nov", "dec"};
	/**
	 * Lowercase day abbreviations with Sunday at index 0, the same numbering getDay and getUTCDay
	 * return; getWeekKey searches it.
	 */
	private static  String WEEK []={"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
	/**
	 * Sorted ascending, which is the order the binary search in getKey(char[],char) needs to find
	 * a letter.
	 */
	private static char CHARS []= {'a','b','c','d','e','f','g','h','i','j','k','l','m',
   'n','o','p','q','r','s','t','u','v','w','x','y','z'};
  private static int NUMS [] = { 10,11,12,13,14,15,16,17,18,999,19,20,21,8,7,6,5,4,3
,2,1,0,-1,-2,-3,9 };
	/**
	 * The index of each name here is the case number used in both invokeM switches, e.g. getDate
	 * is 1, setTime is 31 and valueOf is 48. Inserting or reordering entries would shift every
	 * case, and getMethodNames hands this same array to callers.
	 */
	private static String DateMdName [] ={"UTC","getDate","getDay","getFullYear",
   "getHours","getMilliseconds","getMinutes","getMonth",
										   "getSeconds","getTime","getTimezoneOffset",
                       "getUTCDate","getUTCDay","getUTCFullYear","getUTCHours"
                       ,"getUTCMilliseconds","getUTCMinutes","getUTCMonth",
                       "getUTCSeconds","getVarDate","getYear","hasOwnProperty",
                       "parse","propertyIsEnumerable","setDate","setFullYear",
                       "setHours","setMilliseconds","setMinutes","setMonth",
                       "setSeconds","setTime","setUTCDate","setUTCFullYear",
                       "setUTCHours","setUTCMilliseconds","setUTCMinutes",
                       "setUTCMonth","setUTCSeconds","setYear","toDateString",
                       "toGMTString","toLocaleDateString","toLocaleString",
                       "toLocaleTimeString","toString","toTimeString","toUTCString",
                       "valueOf"
                       };

	/**
	 * Full local year, never shortened; it can be zero or negative, which the string methods print
	 * as (|year| + 1) followed by B.C.
	 */
	private int year;

	/**
	 * Local month, zero-based, kept in 0..11 by setymd, which folds larger or negative month
	 * counts into the year.
	 */
	private int month;

	/**
	 * Local day of month, 1-based after setymd; a requested day of 0 becomes the last day of the
	 * previous month.
	 */
	private int date;

	/**
	 * Local hour in 0..23 after setAllfield; overflow and negative hours have already been moved
	 * into days.
	 */
	private int hour;

	/**
	 * Local minute in 0..59 after setAllfield carries the excess into hours.
	 */
	private int minute;

	/**
	 * Local second in 0..59; because offsets are whole minutes, getUTCSeconds returns this same
	 * value.
	 */
	private int second;

	/**
	 * Millisecond within the second, 0..999 after setAllfield, even though it is declared long.
	 */
	private long millsecond;

	/**
	 * Offset of the stored wall clock from UTC in minutes, positive east, e.g. 330 for UTC+5:30
	 * and -300 for UTC-5. setAllfield recomputes it from the default zone for the stored wall
	 * time, so it follows daylight saving; getTimezoneOffset returns its negation.
	 */
	private int timezone;

  /**
   * Raw offset of the default zone in minutes without daylight saving, read once in a constructor;
   * toString and toTimeString compare timezone with it to pick standard labels (equal) or daylight
   * labels (different).
   */
  private int timezone1 = -1;

  /**
   * Raised by invokeM before a three-or-more argument setUTCFullYear when the offset is positive;
   * the correction step inside setUTCFullYear adds one day when the offset did not change, then
   * clears it.
   */
  private boolean syear = false;

  /**
   * Raised by invokeM before setUTCMonth when the offset is zero or positive; setUTCMonth's
   * correction step adds a day when the offset did not change, then clears it.
   */
  private boolean smonth = false;

  /**
   * Invalid-date flag: while set, getters answer NaN, most string methods answer "NaN" and most
   * invokeM setter paths leave the fields untouched. getTime raises it itself when the computed
   * value of a post-1970 date exceeds 8.64e15 ms.
   */
  private boolean isnan = false;

  private boolean islow = false;

  /**
   * Own properties; both constructors add toString and valueOf entries before anything else, and
   * newEnum starts listing own names at index 2 to leave those two out.
   */
  private PropQuery props;

  /**
   * Date constructor object taken from the engine; getProp asks it for prototype members,
   * getPropNames and newEnum read its names. Only the engine constructor assigns it.
   */
  private Constructor constructor;

  /**
   * Script value that wraps this object: the constructors point its obj back here, and this class
   * writes the current time value, or NaN, into its d after each successful change.
   */
  private halctype hdate;

  /**
   * Interpreter that runs script functions for names not found in DateMdName; only the engine
   * constructor assigns it.
   */
  private IjsEngine hjsInterpre;

  /**
   * Default zone; timezone1 comes from its raw offset, and setAllfield reassigns it for
   * early-April dates before asking for the offset.
   */
  private TimeZone zone;

  private boolean hasweek= false;

  /**
   * Array rebuilt on each getPropNames call and returned to the caller directly.
   */
  private String sprops [] ;

	/**
	 * Engine constructor: converts script arguments to fields and writes the time value into
	 * date.d, or NaN when invalid. A null args list means the current time; one argument is
	 * dispatched on getRealType; two or more are year, month and optional day, hours, minutes,
	 * seconds and milliseconds in local time, where years 0..99 stand for 1900..1999.
	 */
	public JDate (ctoreng cengine,halctype args[],halctype date,IjsEngine hinterpre)
  {
     Calendar cal = Calendar.getInstance();
     this.hjsInterpre = hinterpre;
     this.hdate = date;
     // The back link from the script value to this object is set before anything else, so the
     // object is reachable through date.obj even when the arguments make it invalid.
     hdate.obj = this;
     constructor = cengine._date;
     // The two function entries are created first, so they lead the own-property list that newEnum
     // skips past.
     props = new PropQuery("a s p");
     halctype hobj = new halctype();
     hobj.type = 15;
     hobj.obj = "function toString() { [native code] } ";
     props.setProp("toString",hobj);
     halctype hobj1 = new halctype();
     hobj1.type = 15;
     hobj1.obj = "function valueOf() { [native code] } ";
     props.setProp("valueOf",hobj1);
     zone = cal.getTimeZone();
     // Raw offset converted from milliseconds to minutes, e.g. 3,600,000 ms gives 60; unlike
     // timezone it never includes daylight saving.
     timezone1 = zone.getRawOffset() / 60000;
		int key = -1;
    double num = 0.0;
    double num1 = 0.0;
    double num2 = 0.0;
    double num3 = 0.0;
    double num4 = 0.0;
    double num5 = 0.0;
    double num6 = 0.0;
    long mill = 0;
    long seco = 0;
    long mins = 0;
    long ho = 0;
    long da = 0;
    long mo = 0;
    long ye = 0;
    int seco1 = -1;
    int mins1 = -1;
    int ho1 = -1;
    int da1 = -1;
    int mo1 = -1;
    int ye1 = -1;
    String ss = null;
    // Cleared before parsing the arguments; every branch below may raise it, and the final block
    // turns it into a NaN time value.
    isnan = false;
		if (args == null) {
      // The current instant is passed as a millisecond count after the epoch and the offset as
      // extra minutes, so setAllfield lands on the local wall clock; e.g. 0 ms at offset 60 gives
      // 1970-01-01 01:00. setAllfield then recomputes timezone itself.
      timezone = -(new Date().getTimezoneOffset());
			ho = System.currentTimeMillis();
			setAllfield(1970L, 0L, 1, 0, timezone,0, ho);
		}
		else {
			switch (args.length)
      {

    		case 1:
        // Dispatch uses the masked type, so a raw type of 73 is handled as 9 here (73 & 0x1f = 9).
        int type1 = getRealType(args[0]);
        if (type1 == 1)
        {
          // A type-1 argument yields an invalid date without touching the fields.
          isnan = true;
        }
        else if (type1 == 13)
        {
          // Type 13 yields the epoch instant, shown as local fields by adding the offset as
          // minutes.
          timezone = -(new Date(1970,0,1).getTimezoneOffset());
          setAllfield(1970L, 0L, 1, 0, timezone,0,0L);
        }
        else if(type1 == 2)
        {
          timezone = -(new Date(1970,0,1,0,0,0).getTimezoneOffset());
          // A zero value gives the epoch and any other value one millisecond after it, both
          // converted to local fields through the offset minutes.
          if (args[0].d == 0.0)
          {
            setAllfield(1970L, 0L, 1, 0, timezone, 0,0L);
          }
          else
          {
           setAllfield(1970L, 0L, 1, 0,timezone,0,1L);
          }
        }
        else if(type1 == 4 || type1 == 5 ||
               type1 == 7 || type1 == 9)
        {
          // Only finite values up to 8.64e15 ms, which is 100,000,000 days, are accepted; anything
          // else marks the date invalid below.
          if (!Double.isNaN(args[0].d) && !(args[0].d > 8.64e15))
          {
            Date dd = new Date((long)args[0].d);
            // In this constructor every branch here leaves timezone at 0, so the fields below are
            // computed with no offset added.
            if (zone.useDaylightTime())
            {
              if (zone.inDaylightTime(dd))
              {
                timezone = 0;
              }
              else
              {
                timezone = 0;
              }
            }
            else
            {
              timezone = 0;
            }
            long millii = 0;
            // The raw type, not the masked one, is tested for 73; for raw 73 and for 9 the offset
            // in milliseconds is taken off the value before it becomes fields.
            if(args[0].type == 73 || args[0].type == 9)
            {
              long loo = timezone * 60 * 1000;
              millii = (long)(args[0].d - loo);
            }
            else
            {
              millii = (long)args[0].d;
            }
            // Only one of these three runs because timezone has a single sign; each hands the
            // offset to setAllfield as minutes on top of the time value.
            if (timezone == 0)
            {
                setAllfield(1970L,0L,1,0,0,0,millii);
            }
            if (timezone > 0)
            {
                setAllfield(1970L, 0L, 1, 0,timezone,0,millii);
            }
            if (timezone < 0)
            {
                setAllfield(1970L,0L,1,0,timezone ,0,millii);
            }
          }
          else
          {
            isnan = true;
          }
        }
        else if(type1 == 12)
        {
          long loong = 0;
          String s = null;
          // parser returns epoch milliseconds or NaN; on failure it has already set isnan, so the
          // fields are not rebuilt and the final block reports NaN.
          loong = (long)parser(args[0].s);
          // The offset is looked up at the parsed instant, so a summer date gets the daylight
          // offset.
          timezone = -(new Date(loong).getTimezoneOffset());
          if (!isnan)
            setAllfield(1970L,0L,1,0,timezone ,0,loong);
        }
    		else {
          int iiiii = -1;
          try
          {
            String s = "undefined";
    	      // Double.valueOf on "undefined" throws NumberFormatException every time, so any
    	      // other argument type ends in the catch below and marks the date invalid.
    	      int ii = Double.valueOf(s).intValue();
          }
          catch (NumberFormatException ne)
          {
            isnan = true;
          }
          // The fields are still filled with 1900-01-01 so string methods that ignore isnan have
          // values to format.
          timezone = -(new Date(1900,0,1).getTimezoneOffset());
    			setAllfield(1900L, 0L, 1, 0, 0,0, 0);
        }
        //end case 1
    		break;

    		case 2:
          //Date(year, month)
          num = ExpNode.toNumber(args[0]).d;
          num1 = ExpNode.toNumber(args[1]).d;
          // A NaN argument only raises the flag; the truncated values are still stored, so the
          // fields stay defined.
          if (Double.isNaN(num) || Double.isNaN(num1))
          {
            isnan = true;
          }
          ye = (long)num;
          mo = (long)num1;
          // Two-digit years are taken as 1900s, while 100 and above, and negatives, are used as
          // given.
          if (ye >= 0 && ye < 100)
          {
              ye += 1900;
          }
    			// Example: (99, 13) gives year 1999 and month 13, which setymd folds into February
    			// 2000, day 1.
    			setAllfield(ye, mo, 1, 0, 0,0, 0);
        //end case 2
        break;

    		case 3:
    			//Date(year, month, date)
          num = ExpNode.toNumber(args[0]).d;
          num1 = ExpNode.toNumber(args[1]).d;
          num2 = ExpNode.toNumber(args[2]).d;
          if (Double.isNaN(num) || Double.isNaN(num1)
              || Double.isNaN(num2))
          {
            isnan = true;
          }
          ye = (long)num;
          mo = (long)num1;
          da = (long)num2;
          if (ye >= 0 && ye < 100)
          {
              ye += 1900;
          }
    			// Example: (2021, 1, 30) asks for 30 February; setymd walks past 28 days and
    			// stores 2 March 2021.
    			setAllfield(ye, mo, da, 0,0,0,0);
        //end case 3
        break;

    		case 4:
    			//Date(year, month, date, hours)
          num = ExpNode.toNumber(args[0]).d;
          num1 = ExpNode.toNumber(args[1]).d;
          num2 = ExpNode.toNumber(args[2]).d;
          num3 = ExpNode.toNumber(args[3]).d;
          if (Double.isNaN(num) || Double.isNaN(num1)
              || Double.isNaN(num2) || Double.isNaN(num3))
          {
            isnan = true;
          }
          ye = (long)num;
          mo = (long)num1;
          da = (long)num2;
          ho = (long)num3;
          if (ye >= 0 && ye < 100)
          {
              ye += 1900;
          }
    			// Hours past 23 carry into days: (2020, 0, 31, 25) is stored as 1 February 2020,
    			// 01:00.
    			setAllfield(ye, mo, da, ho, 0,0, 0);
        //end case 4
        break;

    		case 5:
    			//Date(year, month, date, hours, minutes)
          num = ExpNode.toNumber(args[0]).d;
          num1 = ExpNode.toNumber(args[1]).d;
          num2 = ExpNode.toNumber(args[2]).d;
          num3 = ExpNode.toNumber(args[3]).d;
          num4 = ExpNode.toNumber(args[4]).d;
          if (Double.isNaN(num) || Double.isNaN(num1)
              || Double.isNaN(num2) || Double.isNaN(num3)
              || Double.isNaN(num4))
          {
            isnan = true;
          }
          ye = (long)num;
          mo = (long)num1;
          da = (long)num2;
          ho = (long)num3;
          mins = (long)num4;
          if (ye >= 0 && ye < 100)
          {
              ye += 1900;
          }
    			// Minutes carry into hours the same way: 90 minutes becomes one extra hour and
    			// minute 30.
    			setAllfield(ye, mo, da, ho, mins,0, 0);
        //end case 5
        break;

    		case 6:
    			//Date(year, month, date, hours, minutes, seconds)
          num = ExpNode.toNumber(args[0]).d;
          num1 = ExpNode.toNumber(args[1]).d;
          num2 = ExpNode.toNumber(args[2]).d;
          num3 = ExpNode.toNumber(args[3]).d;
          num4 = ExpNode.toNumber(args[4]).d;
          num5 = ExpNode.toNumber(args[5]).d;
          if (Double.isNaN(num) || Double.isNaN(num1)
              || Double.isNaN(num2) || Double.isNaN(num3)
              || Double.isNaN(num4) || Double.isNaN(num5))
          {
            isnan = true;
          }
          ye = (long)num;
          mo = (long)num1;
          da = (long)num2;
          ho = (long)num3;
          mins = (long)num4;
          seco = (long)num5;
          if (ye >= 0 && ye < 100)
          {
              ye += 1900;
          }
    			// Negative values borrow: seconds of -1 on 2020-01-01 00:00:00 gives 2019-12-31
    			// 23:59:59.
    			setAllfield(ye, mo, da, ho, mins, seco,0);
        //end case 6
        break;

    		case 7:
    			//Date(year, month, date, hours, minutes, seconds,milliseconds)
          num = ExpNode.toNumber(args[0]).d;
          num1 = ExpNode.toNumber(args[1]).d;
          num2 = ExpNode.toNumber(args[2]).d;
          num3 = ExpNode.toNumber(args[3]).d;
          num4 = ExpNode.toNumber(args[4]).d;
          num5 = ExpNode.toNumber(args[5]).d;
          num6 = ExpNode.toNumber(args[6]).d;
          if (Double.isNaN(num) || Double.isNaN(num1)
              || Double.isNaN(num2) || Double.isNaN(num3)
              || Double.isNaN(num4) || Double.isNaN(num5)
              || Double.isNaN(num6))
          {
            isnan = true;
          }
          ye = (long)num;
          mo = (long)num1;
          da = (long)num2;
          ho = (long)num3;
          mins = (long)num4;
          seco = (long)num5;
          mill = (long)num6;
          if (ye >= 0 && ye < 100)
          {
              ye += 1900;
          }
    			// Milliseconds past 999 carry into seconds, e.g. 1500 gives one extra second and
    			// millisecond 500.
    			setAllfield(ye, mo, da, ho, mins, seco, mill);
        //end case 7
        break;

        default:
          //Date(year, month, date, hours, minutes, seconds,milliseconds,...)
        num = ExpNode.toNumber(args[0]).d;
        num1 = ExpNode.toNumber(args[1]).d;
        num2 = ExpNode.toNumber(args[2]).d;
        num3 = ExpNode.toNumber(args[3]).d;
        num4 = ExpNode.toNumber(args[4]).d;
        num5 = ExpNode.toNumber(args[5]).d;
        num6 = ExpNode.toNumber(args[6]).d;
        if (Double.isNaN(num) || Double.isNaN(num1)
            || Double.isNaN(num2) || Double.isNaN(num3)
            || Double.isNaN(num4) || Double.isNaN(num5)
            || Double.isNaN(num6))
        {
          isnan = true;
        }
        ye = (long)num;
        mo = (long)num1;
        da = (long)num2;
        ho = (long)num3;
        mins = (long)num4;
        seco = (long)num5;
        mill = (long)num6;
        if (ye >= 0 && ye < 100)
        {
            ye += 1900;
        }
  			setAllfield(ye, mo, da, ho, mins, seco, mill);
			}
		} //end else
    if (!isnan)
    {
      // getTime can itself raise isnan for post-1970 values above the limit, so the flag is
      // checked again after this call.
      if (getTime() > 8.64e15)
      {
        isnan = true;
        hdate.d = Double.NaN;
      }
      else
      {
        hdate.d = getTime();
      }
    }
    else
    {
      hdate.d = Double.NaN;
    }
	}  //end DATE()

  /**
   * Engine-free constructor, used by parser to normalize a month/day/year triple. It leaves
   * constructor and hjsInterpre unassigned, so getProp, getPropNames, newEnum and the invokeM
   * fallback rely on the engine constructor. It differs elsewhere only in taking the zone from
   * TimeZone.getDefault and in how offsets are chosen for one-argument forms.
   */
  public JDate(halctype args[],halctype date)
  {
     this.hdate = date;
     hdate.obj = this;
     props = new PropQuery("a s p");
     halctype hobj = new halctype();
     hobj.type = 15;
     hobj.obj = "function toString() { [native code] } ";
     props.setProp("toString",hobj);
     halctype hobj1 = new halctype();
     hobj1.type = 15;
     hobj1.obj = "function valueOf() { [native code] } ";
     props.setProp("valueOf",hobj1);
     zone = TimeZone.getDefault();
     timezone1 = zone.getRawOffset() / 60000;
    int key = -1;
    double num = 0.0;
    double num1 = 0.0;
    double num2 = 0.0;
    double num3 = 0.0;
    double num4 = 0.0;
    double num5 = 0.0;
    double num6 = 0.0;
    long mill = 0;
    long seco = 0;
    long mins = 0;
    long ho = 0;
    long da = 0;
    long mo = 0;
    long ye = 0;
    int seco1 = -1;
    int mins1 = -1;
    int ho1 = -1;
    int da1 = -1;
    int mo1 = -1;
    int ye1 = -1;
    String ss = null;
    isnan = false;
		if (args == null) {
      timezone = -(new Date().getTimezoneOffset());
			ho = System.currentTimeMillis();
			setAllfield(1970L, 0L, 1, 0, timezone,0, ho);
		}
		else {
			switch (args.length)
      {

    		case 1:
        int type1 = getRealType(args[0]);
        if (type1 == 1)
        {
          isnan = true;
        }
        else if (type1 == 13)
        {
          timezone = -(new Date(1970,0,1).getTimezoneOffset());
          setAllfield(1970L, 0L, 1, 0, timezone,0,0L);
        }
        else if(type1 == 2)
        {
          // Here a type-13-like boolean argument uses the offset in effect now, not the one for
          // the epoch date.
          timezone = -(new Date().getTimezoneOffset());
          if (args[0].d == 0.0)
          {
            setAllfield(1970L, 0L, 1, 0, timezone, 0,0L);
          }
          else
          {
           setAllfield(1970L, 0L, 1, 0,timezone,0,1L);
          }
        }
        else if(type1 == 4 || type1 == 5 ||
               type1 == 7 || type1 == 9)
        {
          if (!Double.isNaN(args[0].d) && !(args[0].d > 8.64e15))
          {
            // The offset is the local one at the given instant, so the fields become local wall
            // time; e.g. value 0 at offset -300 gives 1969-12-31 19:00.
            timezone = -(new Date((long)args[0].d).getTimezoneOffset());
            long millii = 0;
            if(args[0].type == 73 || args[0].type == 9)
            {
              long loo = timezone * 60 * 1000;
              // For raw type 73 or type 9 the offset in milliseconds is removed first, e.g. an
              // offset of 60 takes 3,600,000 off the value.
              millii = (long)args[0].d - loo;
            }
            else
            {
              millii = (long)args[0].d;
            }
            if (timezone == 0)
            {
                setAllfield(1970L,0L,1,0,0,0,millii);
            }
            if (timezone > 0)
            {
                setAllfield(1970L, 0L, 1, 0,timezone,0,millii);
            }
            if (timezone < 0)
            {
                setAllfield(1970L,0L,1,0,timezone ,0,millii);
            }
          }
          else
          {
            isnan = true;
          }
        }
        else if(type1 == 12)
        {
          long loong = 0;
          String s = null;
          // Same string path as the engine constructor: parser either gives epoch milliseconds or
          // leaves isnan set and the fields untouched.
          loong = (long)parser(args[0].s);
          timezone = -(new Date(loong).getTimezoneOffset());
          if (!isnan)
            setAllfield(1970L,0L,1,0,timezone ,0,loong);
        }
    		else {
          int iiiii = -1;
          try
          {
            String s = "undefined";
    	      int ii = Double.valueOf(s).intValue();
          }
          catch (NumberFormatException ne)
          {
            isnan = true;
          }
          timezone = -(new Date(1900,0,1).getTimezoneOffset());
    			setAllfield(1900L, 0L, 1, 0, 0,0, 0);
        }
        //end case 1
    		break;

    		case 2:
          //Date(year, month)
          num = ExpNode.toNumber(args[0]).d;
          num1 = ExpNode.toNumber(args[1]).d;
          if (Double.isNaN(num) || Double.isNaN(num1))
          {
            isnan = true;
          }
          ye = (long)num;
          mo = (long)num1;
          if (ye >= 0 && ye < 100)
          {
              ye += 1900;
          }
    			setAllfield(ye, mo, 1, 0, 0,0, 0);
        //end case 2
        break;

    		case 3:
    			//Date(year, month, date)
          num = ExpNode.toNumber(args[0]).d;
          num1 = ExpNode.toNumber(args[1]).d;
          num2 = ExpNode.toNumber(args[2]).d;
          if (Double.isNaN(num) || Double.isNaN(num1)
              || Double.isNaN(num2))
          {
            isnan = true;
          }
          ye = (long)num;
          mo = (long)num1;
          da = (long)num2;
          if (ye >= 0 && ye < 100)
          {
              ye += 1900;
          }
    			setAllfield(ye, mo, da, 0,0,0,0);
        //end case 3
        break;

    		case 4:
    			//Date(year, month, date, hours)
          num = ExpNode.toNumber(args[0]).d;
          num1 = ExpNode.toNumber(args[1]).d;
          num2 = ExpNode.toNumber(args[2]).d;
          num3 = ExpNode.toNumber(args[3]).d;
          if (Double.isNaN(num) || Double.isNaN(num1)
              || Double.isNaN(num2) || Double.isNaN(num3))
          {
            isnan = true;
          }
          ye = (long)num;
          mo = (long)num1;
          da = (long)num2;
          ho = (long)num3;
          if (ye >= 0 && ye < 100)
          {
              ye += 1900;
          }
    			setAllfield(ye, mo, da, ho, 0,0, 0);
        //end case 4
        break;

    		case 5:
    			//Date(year, month, date, hours, minutes)
          num = ExpNode.toNumber(args[0]).d;
          num1 = ExpNode.toNumber(args[1]).d;
          num2 = ExpNode.toNumber(args[2]).d;
          num3 = ExpNode.toNumber(args[3]).d;
          num4 = ExpNode.toNumber(args[4]).d;
          if (Double.isNaN(num) || Double.isNaN(num1)
              || Double.isNaN(num2) || Double.isNaN(num3)
              || Double.isNaN(num4))
          {
            isnan = true;
          }
          ye = (long)num;
          mo = (long)num1;
          da = (long)num2;
          ho = (long)num3;
          mins = (long)num4;
          if (ye >= 0 && ye < 100)
          {
              ye += 1900;
          }
    			setAllfield(ye, mo, da, ho, mins,0, 0);
        //end case 5
        break;

    		case 6:
    			//Date(year, month, date, hours, minutes, seconds)
          num = ExpNode.toNumber(args[0]).d;
          num1 = ExpNode.toNumber(args[1]).d;
          num2 = ExpNode.toNumber(args[2]).d;
          num3 = ExpNode.toNumber(args[3]).d;
          num4 = ExpNode.toNumber(args[4]).d;
          num5 = ExpNode.toNumber(args[5]).d;
          if (Double.isNaN(num) || Double.isNaN(num1)
              || Double.isNaN(num2) || Double.isNaN(num3)
              || Double.isNaN(num4) || Double.isNaN(num5))
          {
            isnan = true;
          }
          ye = (long)num;
          mo = (long)num1;
          da = (long)num2;
          ho = (long)num3;
          mins = (long)num4;
          seco = (long)num5;
          if (ye >= 0 && ye < 100)
          {
              ye += 1900;
          }
    			setAllfield(ye, mo, da, ho, mins, seco,0);
        //end case 6
        break;

    		case 7:
    			//Date(year, month, date, hours, minutes, seconds,milliseconds)
          num = ExpNode.toNumber(args[0]).d;
          num1 = ExpNode.toNumber(args[1]).d;
          num2 = ExpNode.toNumber(args[2]).d;
          num3 = ExpNode.toNumber(args[3]).d;
          num4 = ExpNode.toNumber(args[4]).d;
          num5 = ExpNode.toNumber(args[5]).d;
          num6 = ExpNode.toNumber(args[6]).d;
          if (Double.isNaN(num) || Double.isNaN(num1)
              || Double.isNaN(num2) || Double.isNaN(num3)
              || Double.isNaN(num4) || Double.isNaN(num5)
              || Double.isNaN(num6))
          {
            isnan = true;
          }
          ye = (long)num;
          mo = (long)num1;
          da = (long)num2;
          ho = (long)num3;
          mins = (long)num4;
          seco = (long)num5;
          mill = (long)num6;
          if (ye >= 0 && ye < 100)
          {
              ye += 1900;
          }
    			setAllfield(ye, mo, da, ho, mins, seco, mill);
        //end case 7
        break;

        default:
          //Date(year, month, date, hours, minutes, seconds,milliseconds,...)
        num = ExpNode.toNumber(args[0]).d;
        num1 = ExpNode.toNumber(args[1]).d;
        num2 = ExpNode.toNumber(args[2]).d;
        num3 = ExpNode.toNumber(args[3]).d;
        num4 = ExpNode.toNumber(args[4]).d;
        num5 = ExpNode.toNumber(args[5]).d;
        num6 = ExpNode.toNumber(args[6]).d;
        if (Double.isNaN(num) || Double.isNaN(num1)
            || Double.isNaN(num2) || Double.isNaN(num3)
            || Double.isNaN(num4) || Double.isNaN(num5)
            || Double.isNaN(num6))
        {
          isnan = true;
        }
        ye = (long)num;
        mo = (long)num1;
        da = (long)num2;
        ho = (long)num3;
        mins = (long)num4;
        seco = (long)num5;
        mill = (long)num6;
        if (ye >= 0 && ye < 100)
        {
            ye += 1900;
        }
  			setAllfield(ye, mo, da, ho, mins, seco, mill);
			}
		} //end else
    // As in the engine constructor, the final time value or NaN is written into the wrapping
    // value.
    if (!isnan)
    {
      if (getTime() > 8.64e15)
      {
        isnan = true;
        hdate.d = Double.NaN;
      }
      else
      {
        hdate.d = getTime();
      }
    }
    else
    {
      hdate.d = Double.NaN;
    }
	}  //end DATE()

  /**
   * With no property table yet, a new one is built from the name and the value is attached
   * directly; otherwise the name is added or replaced in the existing table.
   */
  public void setProp (String prop,halctype harg) throws halcexcep
  {
    if (props == null)
    {
      props = new PropQuery(prop);
      props.value = harg;
    }
    else
    {
      props.setProp(prop,harg);
    }
  }

  /**
   * The array form takes no action and keeps no arguments.
   */
  public void setProp (String prop,halctype args[]) throws halcexcep
  {
  }

  /**
   * Lookup order is own properties, then the constructor's prototype, then the name "constructor"
   * in any letter case; a miss returns a fresh halctype of type 1, so callers never receive null.
   */
  public halctype getProp (String prop) throws halcexcep
  {
		halctype h_1 = props.getProp(prop);
		if (h_1 == null)
			h_1 = constructor.getProtoElement(prop);
		if (h_1 == null && prop.equalsIgnoreCase("constructor"))
    {
			h_1 = new halctype();
			h_1.type = 32;
			// The constructor object itself is handed out, wrapped as type 32.
			h_1.obj = constructor;
		}
		if (h_1 == null)
		{
			h_1 = new halctype();
			h_1.type = 1;
		}
		return h_1;
  }


	/**
	 * Handles a script call with at most one argument, which may be null. Getters return NaN while
	 * isnan is set, setters other than setTime refuse to run on an invalid date and throw 449 when
	 * arg is null, and string methods answer "NaN". Names outside DateMdName are looked up with
	 * getProp and run by the interpreter.
	 */
	public halctype invokeM(String mdname, halctype arg) throws halcexcep
  {
  	halctype func = new halctype();
		// parse and UTC are rejected with error 438 when called on an instance through this path.
		if (mdname.compareTo("parse")==0)
    {
      throw new halcexcep(438,
                        "seltator.object.JDate",
                        "halc.resource.ijsRunErrRes");
    }
		else if (mdname.compareTo("UTC")==0)
    {
      throw new halcexcep(438,
                        "seltator.object.JDate",
                        "halc.resource.ijsRunErrRes");
    }
		else {
		 	// The key is the name's position in DateMdName as used by the cases below; a key of -1
		 	// leads to the script-function fallback after the switch.
		 	int key = this.getMethodId(DateMdName,mdname);
      switch (key)
      {
				case 1://getDate
          // Each getter first checks isnan so an invalid date reports NaN instead of the leftover
          // field values.
          if(isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
           func.type = 7;
           func.d = getDate();
          }
        break;//end getDate

				case 2://getDay
         if(isnan)
          {
             func.type = 7;
              func.d = Double.NaN;
          }
          else
          {
           func.type = 4;
           func.d = getDay();
          }
        break; //end getDay

				case 3://getFullYear
         if(isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
            func.d = getFullYear();
          }
        break;//end getFullYear

				case 4://getHours
         if(isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
            func.d = getHours();
          }
        break; //end getHours

        case 5://getMilliseconds
          if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 5;
            func.d = getMilliseconds();
          }
        break;

				case 6://getMinutes
          if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
            func.d = getMinutes();
          }
        break; //end getMinutes

				case 7://getMonth
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
  		  	func.d = getMonth();
          }
        break; //end getMonth

				case 8://getSeconds
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
            func.d = getSeconds();
          }
        break; //end getSeconds

				// getTime and valueOf return the milliseconds since the epoch computed from the
				// UTC view of the fields.
				case 9://getTime
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              func.type = 5;
              func.d = getTime();
            }
        break; //end getTime

				case 10://getTimezoneOffset
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
  		  		func.d = getTimezoneOffset();
          }
        break; //end getTimezoneOffset

				case 11://getUTCDate
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
            func.d = getUTCDate();
          }
        break; //end getUTCDate

				case 12://getUTCDay
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
            func.d = getUTCDay();
          }
        break; //end getUTCDay

				case 13://getUTCFullYear
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
            func.d = getUTCFullYear();
          }
				break; //end getUTCFullYear

				case 14://getUTCHours
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
            func.d = getUTCHours();
          }
        break; //end getUTCHours

				case 15://getUTCMilliseconds
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
            func.d = getUTCMilliseconds();
          }
        break; //end getUTCMilliseconds

				case 16://getUTCMinutes
          if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
            func.d = getUTCMinutes();
          }
        break; //end getUTCMinutes

				case 17://getUTCMonth
          if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
            func.d = getUTCMonth();
          }
        break; //end getUTCMonth

				case 18://getUTCSeconds
          if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
            func.d = getUTCSeconds();
          }
        break; //end getUTCSeconds

        // getVarDate returns the same text as toString, or "NaN" for an invalid date.
        case 19: //getVarDate
         if (isnan)
          {
             func.type = 12;
             func.s = "NaN";
          }
          else
          {
            func.type = 12;
            func.s = getVarDate();
          }
        break;

				// getYear shortens 1900..1999 to two digits; see getYear for the exact ranges.
				case 20://getYear
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
          else
          {
            func.type = 4;
  		  		func.d = getYear();
          }
        break; //end getYear

				case 21://hasOwnProperty
           func.type = 2;
           // Without an argument the answer is a type-2 value with d 0.0; with one, the helper's
           // result replaces func entirely.
           if (arg != null)
           {
            func = hasOwnProperty(arg);
           }
           else
           {
             func.d = 0.0;
           }
        break; //hasOwnProperty

				case 23: //propertyIsEnumerable
           func.type = 2;
           if (arg != null)
           {
              func = propertyIsEnumerable(arg);
           }
           else
           {
             func.d = 0.0;
           }
        break; //propertyIsEnumerable

				case 24://setDate
           if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
           else
          {
            if (arg == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            // The setter returns the new time value or NaN, and the result type follows that
            // outcome: 7 for NaN, 5 otherwise.
            func.d = setDate(arg);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
            {
              func.type = 5;
            }
          }
        break; //end setDate

				case 25://setFullYear
          if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
           else
          {
            if (arg == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            // With one argument, setFullYear keeps the current month and day, so 29 February moves
            // to 1 March in a common year.
            func.d = setFullYear(arg);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
            {
              func.type = 5;
            }
          }
        break;

				case 26://setHours
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
           else
          {
            if (arg == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            // One argument sets the hour and keeps the current minute, second and millisecond.
            func.d = setHours(arg);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
            {
              func.type = 5;
            }
          }
        break; //end setHours

				case 27://setMilliseconds
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
           else
          {
            if (arg == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            func.d = setMilliseconds(arg);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
            {
              func.type = 5;
            }
          }
        break;

				case 28://setMinutes
          if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
           else
          {
            if (arg == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            func.d = setMinutes(arg);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
            {
              func.type = 5;
            }
          }
        break; //end setMinutes

				case 29://setMonth
          if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
           else
          {
            if (arg == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            func.d = setMonth(arg);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
            {
              func.type = 5;
            }
          }
        break; //end setMonth

				case 30://setSeconds
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
           else
          {
            if (arg == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            func.d = setSeconds(arg);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
            {
              func.type = 5;
            }
          }
        break; //end setSeconds

				case 31://setTime
           // setTime is the one setter here not guarded by isnan, because it rebuilds every field
           // from a time value.
           if (arg == null)
          {
            throw new halcexcep(449,
                                "seltator.object.JDate",
                                "halc.resource.ijsRunErrRes");
          }
          func.d = setTime(arg);
          if(Double.isNaN(func.d))
          {
            func.type = 7;
          }
          else
          {
            func.type = 5;
          }
        break; //end setTime

				case 32://setUTCDate
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              if (arg == null)
              {
                throw new halcexcep(449,
                                    "seltator.object.JDate",
                                    "halc.resource.ijsRunErrRes");
              }
              // setUTCDate adjusts the requested day using the local hour and the offset before
              // normalizing.
              func.d = setUTCDate(arg);
              if(Double.isNaN(func.d))
              {
                func.type = 7;
              }
              else
              {
                func.type = 5;
              }
            }
        break; //end setUTCDate

				case 33: //setUTCFullYear
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              if (arg == null)
              {
                throw new halcexcep(449,
                                    "seltator.object.JDate",
                                    "halc.resource.ijsRunErrRes");
              }
              func.d = setUTCFullYear(arg);
              if(Double.isNaN(func.d))
              {
                func.type = 7;
              }
              else
              {
                func.type = 5;
              }
            }
        break; //end setUTCFullYear

				case 34://setUTCHours
           if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
           else
          {
            if (arg == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            func.d = setUTCHours(arg);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
            {
              func.type = 5;
            }
          }
        break; //end setUTCHours

				case 35://setUTCMilliseconds
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
          else
            {
              if (arg == null)
              {
                throw new halcexcep(449,
                                    "seltator.object.JDate",
                                    "halc.resource.ijsRunErrRes");
              }
              func.d = setUTCMilliseconds(arg);
              if(Double.isNaN(func.d))
              {
                func.type = 7;
              }
              else
              {
                func.type = 5;
              }
            }
        break; //end setUTCMilliseconds

				case 36://setUTCMinutes
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
           else
          {
            if (arg == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            func.d = setUTCMinutes(arg);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
            {
              func.type = 5;
            }
          }
        break; //end setUTCMinutes

				case 37: //setUTCMonth
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
           else
          {
            if (arg == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            // With one argument setUTCMonth clamps the kept day for negative months; see that
            // method.
            func.d = setUTCMonth(arg);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
            {
             func.type = 5;
            }
          }
        break; //end setUTCMonth

				case 38: //setUTCSeconds
          if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
           else
          {
            if (arg == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            func.d = setUTCSeconds(arg);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
            {
              func.type = 5;
            }
          }
        break; //end setUTCSeconds

				case 39://setYear
         if (isnan)
          {
             func.type = 7;
             func.d = Double.NaN;
          }
           else
          {
            if (arg == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            func.d = setYear(arg);
            if(Double.isNaN(func.d))
            {
               func.type = 7;
            }
            else
            {
              func.type = 5;
            }
          }
        break; //end setYear

				// toDateString, toLocaleDateString, toLocaleTimeString and toTimeString have no
				// isnan check and format whatever fields are stored.
				case 40: //toDateString
              func.type = 12;
              func.s= toDateString();
        break; //end toDateString

				case 41: //toGMTString
            if (isnan)
            {
               func.type = 12;
               func.s = "NaN";
            }
             else
            {
              func.type = 12;
              func.s= toGMTString();
            }
        break; //end toGMTString

				case 42://toLocaleDateString
           func.type = 12;
           func.s = toLocaleDateString();
        break; //end toLocaleDateString

				case 43: //toLocaleString
           if (isnan)
            {
               func.type = 12;
               func.s = "NaN";
            }
           else
            {
             func.type = 12;
             func.s = toLocaleString();
            }
        break; //end toLocaleString

				case 44://toLocaleTimeString
           func.type = 12;
           func.s = toLocaleTimeString();
        break; //end toLocaleTimeString

				case 45://toString
           if (isnan)
            {
               func.type = 12;
               func.s = "NaN";
            }
           else
            {
              func.type = 12;
              func.s= toString();
            }
        break; //end toString

				case 46://toTimeString
           func.type = 12;
           func.s = toTimeString();
        break; //end toTimeString

				case 47://toUTCString
            if (isnan)
            {
               func.type = 12;
               func.s = "NaN";
            }
           else
            {
              func.type = 12;
              func.s= toUTCString();
            }
        break; //end toUTCString

				// valueOf gives the same number as getTime.
				case 48://valueOf
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              func.type = 5;
              func.d = getTime();
            }
        break; //end valueOf

				default:
        break;
      }
        // Only reached for names without a case; the found value must be type 15 or error 438 is
        // thrown.
        if (key == -1)
        {
          halctype hfunc = getProp(mdname);
          if (hfunc.type != 15)
          {
            throw new halcexcep(438,
                                "seltator.object.JDate",
                                "halc.resource.ijsRunErrRes");
          }
          // The single argument, if present, becomes a one-element array for the interpreter.
          halctype hagr[] = null;
          if (arg != null)
          {
            hagr = new halctype[1];
            hagr[0] = arg;
          }
          // This Date is passed as the receiver of the script function, wrapped as type 9.
          halctype this_1 = new halctype();
          this_1.obj = this;
          this_1.type = 9;
          func = hjsInterpre.callMethod(hfunc,hagr,this_1);
        }
    }
    // func can only be null here when the interpreter call returned null.
    if (func == null)
    {
      throw new halcexcep(449,
                          "seltator.object.JDate",
                          "halc.resource.ijsRunErrRes");
    }
    return func;
  }

	/**
	 * Handles a call with an argument array; a null array counts as zero arguments. Setters with
	 * optional trailing parameters switch on the count and call the overload of matching size, and
	 * any arguments beyond what that overload takes are ignored.
	 */
	public halctype invokeM(String mdname, halctype args[]) throws halcexcep
  {
		int length = 0;
		if (args != null)
    {
      length = args.length;
    }
  	halctype func = null;
    func = new halctype();
		 	// Same DateMdName positions as the single-argument dispatcher; a key of -1 leads to
		 	// the fallback after the switch.
		 	int key = getMethodId(DateMdName,mdname);
    switch (key)
    {
    						case 1://getDate
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              func.type = 7;
              func.d = getDate();
            }
        break; //end getDate

    						case 2://getDay
           if (isnan)
            {
                func.type = 7;
                func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
            	func.d = getDay();
            }
         break; //end getDay

				    case 3://getFullYear
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
                func.type = 4;
                func.d = (double) getFullYear();
            }
        break;//end getFullYear

						case 4://getHours
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
              func.d = getHours();
            }
        break; //end getHours

             case 5://getMilliseconds
           if (isnan)
            {
                func.type = 7;
                func.d = Double.NaN;
            }
           else
            {
              func.type = 5;
              func.d = getMilliseconds();
            }
        break;

						case 6://getMinutes
           if (isnan)
            {
                func.type = 7;
                func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
              func.d = getMinutes();
            }
        break; //end getMinutes

						case 7://getMonth
           if (isnan)
            {
                func.type = 7;
                func.d = Double.NaN;
            }
           else
            {
                func.type = 4;
            	  func.d = getMonth();
            }
        break; //end getMonth

					case 8://getSeconds
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
              func.d = getSeconds();
            }
        break; //end getSeconds

					case 9: //getTime
           if (isnan)
            {
                func.type = 7;
                func.d = Double.NaN;
            }
           else
            {
              func.type = 5;
              func.d = getTime();
            }
        break; //end getTime

					case 10: //getTimezoneOffset()
          if (isnan)
            {
                func.type = 7;
                func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
              func.d = getTimezoneOffset();
            }
        break; //end getTimezoneOffset

					case 11: //getUTCDate
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
              func.d = getUTCDate();
            }
        break; //end getUTCDate

					case 12: //getUTCDay()
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
              func.d = getUTCDay();
            }
        break; //end getUTCDay

					case 13: //getUTCFullYear
           if (isnan)
            {
                   func.type = 7;
                   func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
              func.d = getUTCFullYear();
            }
        break; //end getUTCFullYear

					case 14: //getUTCHours
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
            	func.d = getUTCHours();
            }
        break; //end getUTCHours

					case 15: //getUTCMilliseconds()
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
            	func.d = getUTCMilliseconds();
            }
        break; //end getUTCMilliseconds

					case 16: //getUTCMinutes
            if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
              func.d = getUTCMinutes();
            }
        break; //end getUTCMinutes

					case 17: //getUTCMonth
            if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
            	func.d = getUTCMonth();
            }
        break; //end getUTCMonth

					case 18: //getUTCSeconds
             if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
              func.d = getUTCSeconds();
            }
        break; //end  getUTCSeconds

          case 19: //getVarDate()
           if (isnan)
            {
              func.type = 12;
              func.s= "NaN";
            }
           else
            {
              func.type = 12;
              func.s = getVarDate();
            }
          break;

					case 20: //getYear
           if (isnan)
            {
              func.type = 7;
              func.d = Double.NaN;
            }
           else
            {
              func.type = 4;
	 	       func.d = getYear();
            }
        break; //end getYear

					case 23: //propertyIsEnumerable()
            func.type = 2;
            // Reads the first element only; the result replaces func.
            func = propertyIsEnumerable(args[0]);
            break; //end PropertyIsEnumerable

           case 24: //SetDate
           if (isnan)
            {
               func.type = 7;
               func.d = Double.NaN;
            }
           else
            {
              // The array must be present; only its first element is used as the new day.
              if (args == null)
              {
                throw new halcexcep(449,
                                    "seltator.object.JDate",
                                    "halc.resource.ijsRunErrRes");
              }
              func.d = setDate(args[0]);
              if(Double.isNaN(func.d))
              {
                func.type = 7;
              }
              else
              {
                func.type = 5;
              }
            }
          break; //end setDate()

         case 25://setFullYear(year, month, date)
             if (args == null)
              {
                throw new halcexcep(449,
                                    "seltator.object.JDate",
                                    "halc.resource.ijsRunErrRes");
              }
           // Two arguments set year and month while keeping the day; three or more set all three.
           switch(length)
            {
              case 2:
               if (isnan)
                {
                   func.type = 7;
                   func.d = Double.NaN;
                }
               else
                {
                  func.d = setFullYear(args[0],args[1]);     //setFullYear(year, month)
                  if(Double.isNaN(func.d))
                   {
                     func.type = 7;
                   }
                   else
                  {
                        func.type = 5;
                   }
                }
               break;

              case 3:
                  // Clearing isnan before a full year, month and day lets this form give an
                  // invalid date valid fields again, while the two-argument form keeps the NaN.
                  isnan = false;
                  func.d = setFullYear(args[0],args[1],args[2]);
                  if(Double.isNaN(func.d))
                  {
                    func.type = 7;
                  }
                  else
                   {
                        func.type = 5;
                   }
                  break;

              default:
                    // Counts above three go here and use only the first three values.
                    isnan = false;
                    func.d = setFullYear(args[0],args[1],args[2]);
                    if(Double.isNaN(func.d))
                    {
                      func.type = 7;
                    }
                    else
                   {
                          func.type = 5;
                   }
            }

          break; //end setFullYear

          case 26: //setHours
           if (args == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
           // Two, three or four arguments go to the overload of that size; the missing trailing
           // fields come from the current values.
           switch(length)
           {
            case 2: //hours(hour,min)
             if (isnan)
              {
                func.type = 7;
                func.d = Double.NaN;
              }
             else
              {
                  func.d = setHours(args[0],args[1]);
                  if(Double.isNaN(func.d))
                  {
                    func.type = 7;
                  }
                  else
                  {
                        func.type = 5;
                  }
              }
              break;

            case 3:
              //hours(hour,min,sec)
             if (isnan)
             {
               func.type = 7;
               func.d = Double.NaN;
             }
             else
              {
                func.d = setHours(args[0],args[1],args[2]);
                if(Double.isNaN(func.d))
                {
                  func.type = 7;
                }
                else
                  {
                      func.type = 5;
                  }
              }

              break; //end hours(hour,min,sec)

           case 4:
              //hours(hour,min,sec,mill)
             if (isnan)
             {
               func.type = 7;
               func.d = Double.NaN;
             }
             else
              {
                func.d = setHours(args[0],args[1],args[2],args[3]);
                if(Double.isNaN(func.d))
                {
                  func.type = 7;
                }
                else
                  {
                      func.type = 5;
                  }
              }
              break;
           // Counts above four use the first four values.
           default:
              if (isnan)
              {
                func.type = 7;
                func.d = Double.NaN;
              }
              else
                {
                  func.d = setHours(args[0],args[1],args[2],args[3]);
                  if(Double.isNaN(func.d))
                  {
                    func.type = 7;
                  }
                  else
                     {
                         func.type = 5;
                     }
                }
            }
         break;

			case 27://setMilliseconds
          if (args == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
           // setMilliseconds runs here whatever the isnan state, unlike the single-argument path.
           func.d = setMilliseconds(args[0]);
           if(Double.isNaN(func.d))
            {
                func.type = 7;
            }
           else
            {
                func.type = 5;
            }
        break;

			case 28: //setMinutes
			if (args == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
          // Two arguments set minutes and seconds, three or more also milliseconds.
          switch (length)
         {
             case 2://setMinutes(min,sec)
              if (isnan)
              {
                func.type = 7;
                func.d = Double.NaN;
              }
              else
              {
              func.d = setMinutes(args[0],args[1]);
              if(Double.isNaN(func.d))
                {
                  func.type = 7;
                }
              else
                 {
                    func.type = 5;
                 }
              }
              break; //end setMinutes(min,sec)

            case 3://setMinutes(min,sec,mill)
              if (isnan)
              {
                func.type = 7;
                func.d = Double.NaN;
              }
              else
              {
              func.d = setMinutes(args[0],args[1],args[2]);
              if(Double.isNaN(func.d))
              {
                func.type = 7;
              }
             else
                 {
                    func.type = 5;
                 }
              }
               break;

             default:
              if (isnan)
              {
                func.type = 7;
                func.d = Double.NaN;
              }
              else
              {
               func.d = setMinutes(args[0],args[1],args[2]);
             if(Double.isNaN(func.d))
              {
                func.type = 7;
              }
             else
                 {
                    func.type = 5;
                 }
              }

         } //end switch(length) of setMinutes
        break; //end setMinutes

			case 29: //setMonth
			if (args == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
      // Both branches pass exactly month and day; any further arguments are dropped.
      switch (length)
      {
        case 2: //setMonth(month,date)
         if (isnan)
         {
           func.type = 7;
           func.d = Double.NaN;
         }
         else
         {
         func.d = setMonth(args[0],args[1]);
         if(Double.isNaN(func.d))
         {
            func.type = 7;
         }
         else
             {
                func.type = 5;
             }
         }
         break; //end setMonth(month,date)
        default:
         if (isnan)
         {
           func.type = 7;
           func.d = Double.NaN;
         }
         else
         {
         func.d = setMonth(args[0],args[1]);
         if(Double.isNaN(func.d))
         {
            func.type = 7;
         }
         else
             {
                func.type = 5;
             }
         }
      }
			break; //end setMonth

			case 30: //setSeconds
			if (args == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
         // Both branches pass seconds and milliseconds only.
         switch (length)
         {
          case 2://setSeconds(s,ms)
            if (isnan)
            {
              func.type = 7;
              func.d = Double.NaN;
            }
            else
            {
            func.d = setSeconds(args[0],args[1]);
            if(Double.isNaN(func.d))
            {
             func.type = 7;
            }
            else
                 {
                   func.type = 5;
                 }
            }
             break; //end setSeconds()
           default:
            if (isnan)
            {
              func.type = 7;
              func.d = Double.NaN;
            }
            else
            {
            func.d = setSeconds(args[0],args[1]);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
            {
              func.type = 5;
            }
            }
     }
			break; //end setSeconds

			case 31://setTime()

       if (args == null)
       {
            throw new halcexcep(449,
                                "seltator.object.JDate",
                                "halc.resource.ijsRunErrRes");
       }
       // The result is always typed 5 here, even when setTime returns NaN.
       func.type = 5;
       func.d = setTime(args[0]);
        break; //end setTime()

			case 32: //setUTCDate(num)
         if (isnan)
          {
            func.type = 7;
            func.d = Double.NaN;
          }
         else
          {
            if (args == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            func.d = setUTCDate(args[0]);
            if(Double.isNaN(func.d))
            {
                func.type = 7;
            }
            else
            {
              func.type = 5;
            }
          }
				break; //end setUTCDate()

         case 33://setUTCFullYear(year,month,date)
          if (args == null)
          {
            throw new halcexcep(449,
                                "seltator.object.JDate",
                                "halc.resource.ijsRunErrRes");
          }
          // Two arguments keep the day; three or more set year, month and day.
          switch (length)
          {
            case 2:
         if (isnan)
          {
                   func.type = 7;
                   func.d = Double.NaN;
          }
         else
          {
            func.d = setUTCFullYear(args[0],args[1]);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
            {
              func.type = 5;
              }
            }
          break;

           case 3:
            // A positive offset asks the correction step in setUTCFullYear to add a day when the
            // offset stays the same; this form has no isnan guard, so an invalid date takes the
            // rebuild path that folds in the offset.
            if (timezone > 0) {syear = true;}
            func.d = setUTCFullYear(args[0],args[1],args[2]);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
              {
                func.type = 5;
              }
            break;
             default:
               if (timezone > 0) {syear = true;}
              func.d = setUTCFullYear(args[0],args[1],args[2]);
             if(Double.isNaN(func.d))
             {
              func.type = 7;
             }
             else
             {
              func.type = 5;
              }
           } //end switch(length)
          break; //end setUTCFullYear

           case 34: //setUTCHours(hour,min,sec,mill)
           if (args == null)
           {
             throw new halcexcep(449,
                                 "seltator.object.JDate",
                                 "halc.resource.ijsRunErrRes");
           }
           // Two to four arguments go to the overload of that size; above four the first four are
           // used.
           switch (length)
           {
              case 2:
           if (isnan)
          {
                     func.type = 7;
                     func.d = Double.NaN;
          }
         else
          {
            func.d = setUTCHours(args[0],args[1]);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
              {
                func.type = 5;
              }
          }
          break;

            case 3:
         if (isnan)
          {
                     func.type = 7;
                     func.d = Double.NaN;
          }
         else
          {
            func.d = setUTCHours(args[0],args[1],args[2]);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
             else
              {
                func.type = 5;
              }
          }
          break; //end setUTCHours(hour,min,sec)

              case 4:
         if (isnan)
          {
            func.type = 7;
            func.d = Double.NaN;
          }
         else
          {
            func.d = setUTCHours(args[0],args[1],args[2],args[3]);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
                {
                   func.type = 5;
                }
             }
         break;
              default:
         if (isnan)
          {
            func.type = 7;
            func.d = Double.NaN;
          }
         else
          {
            func.d = setUTCHours(args[0],args[1],args[2],args[3]);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
            }
            else
                {
                   func.type = 5;
                }
          }
            }
         break; //end setUTCHours

   			case  35: //setUTCMilliseconds(mil)
         if (isnan)
          {
                 func.type = 7;
                 func.d = Double.NaN;
          }
         else
          {
            if (args == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            func.type = 5;
            // Milliseconds are applied as given; with whole-minute offsets they are the same in
            // UTC and local time.
            func.d = setUTCMilliseconds(args[0]);
          }
			break; //end setUTCMilliseconds

         case 36: //setUTCMinutes(minute,sec,mill)

           if (args == null)
           {
            throw new halcexcep(449,
                                "seltator.object.JDate",
                                "halc.resource.ijsRunErrRes");
           }

          // Two arguments set UTC minutes and seconds, three or more also milliseconds.
          switch (length)
          {
           case 2:
        if (isnan)
         {
                    func.type = 7;
                    func.d = Double.NaN;
         }
        else
         {
                 func.d = setUTCMinutes(args[0],args[1]);
                 if(Double.isNaN(func.d))
                 {
                   func.type = 7;
                 }
                 else
                  {
                     func.type = 5;
                  }

         }
       break;

          case 3:
          if (isnan)
           {
                      func.type = 7;
                      func.d = Double.NaN;
           }
          else
           {
            func.d = setUTCMinutes(args[0],args[1],args[2]);
            if(Double.isNaN(func.d) )
            {
              func.type = 7;
            }
            else
               {
                 func.type = 5;
               }

           }
         break; //end setUTCMinutes(min,sec,mill)

          default:
          if (isnan)
           {
                      func.type = 7;
                      func.d = Double.NaN;
           }
          else
           {
            func.d = setUTCMinutes(args[0],args[1],args[2]);
            if(Double.isNaN(func.d))
            {
              func.type = 7;
			      }
           else
               {
                 func.type = 5;
               }
           }
         } //end switch(length)

				break; //end setUTCMinutes

       case 37: //setUTCMonth(month)
           if (args == null)
           {
            throw new halcexcep(449,
                                "seltator.object.JDate",
                                "halc.resource.ijsRunErrRes");
           }
           switch(length)
           {
            case 2:
            if (isnan)
            {
                      func.type = 7;
                      func.d = Double.NaN;
            }
            else
            {
             byte dentype = args[1].type;
             // With an offset of zero or more, setUTCMonth's correction step adds a day if the
             // offset does not change.
             if(timezone >= 0)
             {
                 smonth = true;
             }
             func.d = setUTCMonth(args[0],args[1]);
             if(Double.isNaN(func.d))
             {
               func.type = 7;
             }
            else
            {
                 func.type = 5;
             }
           }
                break;

                default:

          if (isnan)
           {
                      func.type = 7;
                      func.d = Double.NaN;
           }
          else
           {
           byte dentype = args[1].type;
           if(timezone >= 0)
           {
                 smonth = true;
           }
           func.d = setUTCMonth(args[0],args[1]);
		       if(Double.isNaN(func.d))
		       {
		        func.type = 7;
		       }
		      else
		      {
		           func.type = 5;
		      }
		       }
        } //end switch (length)
		  break; //end setUTCMonth

      case 38: //setUTCSeconds(sec,mill)
          if (args == null)
          {
            throw new halcexcep(449,
                                "seltator.object.JDate",
                                "halc.resource.ijsRunErrRes");
          }

          // Both branches pass seconds and milliseconds only.
          switch(length)
          {
           case 2:

           if (isnan)
            {
                      func.type = 7;
                      func.d = Double.NaN;
            }
           else
            {
              func.d = setUTCSeconds(args[0],args[1]);
              if(Double.isNaN(func.d) )
              {
                func.type = 7;
              }
              else
              {
                func.type = 5;
              }
            }
        break;

           default:
            if (isnan)
            {
              func.type = 7;
              func.d = Double.NaN;
            }
           else
            {
              func.d = setUTCSeconds(args[0],args[1]);
              if(Double.isNaN(func.d))
              {
                func.type = 7;
              }
              else
                {
                  func.type = 5;
                }
             }

          } //end switch(length)
        break; //end setUTCSeconds(sec,mill)

         case 39://setYear(year)
          if (isnan)
           {
                      func.type = 7;
                      func.d = Double.NaN;
           }
          else
           {
            if (args == null)
            {
              throw new halcexcep(449,
                                  "seltator.object.JDate",
                                  "halc.resource.ijsRunErrRes");
            }
            func.type = 5;
            // setYear maps two-digit years to the 1900s; the result is typed 5 even if NaN.
            func.d = setYear(args[0]);
           }
        break; //end setYear

        case 40://toDateString()
           func.type = 12;
           func.s = toDateString();
        break; //end toDateString

				case 41: //toGMTString()
         if (isnan)
          {
              func.type = 12;
              func.s = "NaN";
          }
         else
          {
           func.type = 12;
           func.s = toGMTString();
          }
        break; //end toGMTString

				case 42: //toLocaleDateString()
            func.type = 12;
            func.s = toLocaleDateString();
        break; //end toLocaleDateString

				case 43: //toLocaleString()
          if (isnan)
           {
                     func.type = 12;
                     func.s = "NaN";
           }
          else
           {
            func.type = 12;
            func.s = toLocaleString();
           }
         break; //end toLocaleString

          case 44: //toLocaleTimeString()
           func.type = 12;
           func.s = toLocaleTimeString();
        break; //end toLocaleTimeString

				case 45: //toString()
         if (isnan)
           {
                     func.type = 12;
                     func.s = "NaN";
           }
          else
           {
            func.type = 12;
            func.s= toString();
           }
        break; //end toString

					case 46: //toTimeString()
           func.type = 12;
           func.s = toTimeString();
        break; //end toTimeString

				case 47: //toUTCString
         if (isnan)
           {
                     func.type = 12;
                     func.s = "NaN";
           }
          else
           {
            func.type = 12;
            func.s= toUTCString();
           }
        break; //end toUTCString

           case 48: //valueOf()
           if (isnan)
           {
                 func.type = 7;
                 func.d = Double.NaN;
           }
          else
           {
            func.type = 5;
            func.d = getTime();
           }
        break; //end valueOf()

				default:
        break;
    }
    if (key == -1)
    {
        // not a Date method: look it up on Object.prototype
        halctype hfunc = getProp(mdname);
        // A value that is not a script function is not an error here: func stays the blank
        // halctype created above and is returned.
        if (hfunc.type == 15)
        {
          halctype hagr[] = null;
          if (args != null)
          {
            // Every argument is copied in order into the array handed to the interpreter.
            int leng = args.length;
            hagr = new halctype[leng];
            for(int i = 0;i < leng;i++)
            {
              hagr[i] = args[i];
            }
          }
          halctype this_1 = new halctype();
          this_1.obj = this;
          this_1.type = 9;
          func = hjsInterpre.callMethod(hfunc,hagr,this_1);
        }
    }
    // Null only when the interpreter returned null.
    if (func == null)
    {
      throw new halcexcep(449,
                          "seltator.object.JDate",
                          "halc.resource.ijsRunErrRes");
    }
    return func;
  } // end invokeM(.., arg[])

  /**
   * The default value is a type-12 value holding the text "undefined", built fresh on each call.
   */
  public halctype getDeftProp()
  {
    halctype func = new halctype();
    func.type = 12;
    func.s = "undefined";
    return func;
  }

  /**
   * Assigning a default value has no effect on a Date.
   */
  public void setDeftProp(halctype value) throws halcexcep
  {
    return;
  }
//--------------------------------------------------------------------------------
// private method
//--------------------------------------------------------------------------------
  private void setAllfield(long ye, long month, long date, long hour, long min,
												long sec, long mill)
  {
    // Normalizes a possibly out-of-range local date-time into the fields: milliseconds carry into
    // seconds, seconds into minutes, minutes into hours and hours into days with floored division,
    // so negative parts borrow; setymd then settles day, month and year, and finally the offset is
    // refreshed. Example: mill 3,723,004 with the rest zero gives 01:02:03.004. Callers also pass
    // epoch fields plus a millisecond count to turn a time value into fields.
    long dueye = 0;         //add to ye
    long duemonth = 0;      // add to month
    long duedate = 0;     //add to date
    long duehour = 0;     //add to hour
    long duemin = 0;    //add to minute
    long duesec = 0;       //add to second
    long duemill = 0;      //add to millsecond
    long temp = 0;
    // k4 converts milliseconds to seconds, k6 hours to days and k7 seconds to minutes and minutes
    // to hours.
    long k4 = 1000;              //transfer millsecond to second
    long k6 = 24;                   //transfer hour to day
    long k7 = 60;
    // A non-negative count splits by plain remainder: 1500 gives millsecond 500 and duesec 1.
    if(mill >= 0)
    {
        temp = mill % k4;
        millsecond = (int)temp;
        duesec = (mill - temp)/k4;
    }
    else
    {
        // A negative count borrows: -2000 gives millsecond 0 and duesec 2 here; -1500 gives
        // millsecond 500 (remainder -500 plus 1000) and duesec 2.
        if(mill % k4 == 0)
        {
          millsecond = 0;
          duesec = -mill/k4;
        }
        else
        {
          if(mill % k4 != 0)
          {
              temp = (mill % k4) + 1000;
              millsecond = (int)temp;
          }
          else
          {
            temp = 0;
            mill = 0;
          }
          duesec =  ((mill % k4) - mill)/k4 + 1;
        }
        // The sign flip applies to both negative cases, so -1500 ms ends as -2 s plus 500 ms.
        duesec = - duesec;
    }
    // Seconds are combined with the carry; e.g. total 125 gives second 5 and duemin 2.
    if(duesec + sec >= 0)
    {
        temp = ((duesec + sec) - (duesec + sec)%k7);
        duemin = temp / k7;
        second = (int)((duesec + sec)%k7);
    }
    else
    {
        if((duesec + sec) % k7 == 0)
        {
          // dueye is still 0 here, so duemin starts from zero; a total of -120 gives second 0 and
          // duemin -2.
          duemin = dueye;
          second = 0;
          duemin = duemin -(-(duesec + sec)/60);
        }
        else
        {
            // A negative total with a remainder borrows one more minute: -61 gives duemin -2 and
            // second 59.
            duemin = duemin - ( ((duesec + sec) % 60 - (duesec  + sec))/60 +1);
            if((duesec + sec) % k7 != 0)
            {
            temp = (duesec + sec) % k7 + 60;
            second = (int)temp;
            }
            else
            second = 0;
        }
    }
    // Minutes follow the same pattern: a total of 130 gives minute 10 and two extra hours.
    if(  duemin + min >= 0 )
    {
        temp = ((duemin + min) - (duemin + min) % k7);
        duehour = duehour + (temp / k7);
        minute = (int)((duemin + min) % k7);
    }
    else
    {
        if((duemin + min)%k7 == 0)
        {
          minute = 0;
          duehour = duehour -(-(duemin + min)/k7);
        }
        else
        {
          // Negative minutes borrow an hour: -1 gives minute 59 and duehour -1.
          duehour = duehour - (((duemin + min) % 60 - (duemin + min))/60+1);
          if((duemin + min) % k7 != 0)
          {
              temp = (duemin + min) % k7 + 60;
              minute = (int)temp;
          }
          else
          {
           minute = 0;
          }
        }
     }
    // Hours go to days: 49 gives hour 1 and two extra days.
    if(  duehour + hour >= 0 )
    {
        temp = ((duehour + hour) - (duehour + hour) % k6);
        duedate = duedate + temp /k6;
        this.hour = (int)((duehour + hour)%k6);
    }
    else
    {
        if( (duehour + hour)%k6 != 0)
        {
           // Negative hours with a remainder borrow a whole extra day: -25 gives hour 23 and
           // duedate -2.
           duedate = duedate - (((duehour + hour) % k6 - (duehour +hour))/k6 + 1);
            if ( (int)(duehour + hour)%k6 != 0)
           {
              temp = (duehour + hour) % 24 + 24;
              this.hour = (int)temp;
           }
           else
           this.hour = 0;
        }
        else
        {
            // An exact negative multiple of 24, e.g. -48, gives hour 0 and duedate -2 with no
            // extra borrow.
            duedate = duedate - (((duehour + hour) % k6 - (duehour +hour))/k6);
            this.hour = 0;
        }
     }
    // Day carry is added to the day before setymd, so a resulting day of 0 or below borrows from
    // earlier months there.
    setymd(ye,month,date + duedate);   //set year, month, date
    // For 1 to 4 April the offset comes from zone.getOffset on the instant; for other dates from
    // getTimezoneOffset negated. Both give minutes east of UTC for the stored wall clock, read
    // through the Date(year - 1900, ...) constructor, which treats the fields as default-zone
    // local time.
    if((this.month == 3 && this.date <= 4))
    {
      zone = TimeZone.getDefault();
      timezone = zone.getOffset(new Date(year - 1900,this.month,this.date,this.hour,minute,second).getTime())/60000;
    }
    else
    {
        timezone = -(new Date(year - 1900,this.month,this.date,this.hour,minute,second).getTimezoneOffset());
    }
  }

  /**
   * Turns a year, a month count and a day count into a valid calendar date: months outside 0..11
   * are folded into the year, then the day is walked forward or backward through month lengths of
   * the right years. Day 0 means the last day of the previous month, and the result is stored in
   * year, month and date.
   */
  private void setymd (long ye, long mo, long da)
  {
	 int tempor = -1;
	 long i = 0;
	 long tempor1 = Math.abs(mo);
	 // Positive overflow moves whole years: month 14 becomes year + 1 and month 2.
	 if (mo > 0)
	 {
    tempor = (int)(mo%12);
    ye = ye + (mo-tempor)/12;
    mo = tempor ;
	 }
	 else if(mo < 0)
			  {
				// Negative months borrow years: -13 gives month 11 and year - 2, -12 gives month 0
				// and year - 1.
				tempor = (int)(tempor1%12);    //tempor always > = 0
				if(tempor1 % 12 != 0) i = -1;
				else i = 0;
				if(mo % 12 != 0) mo = 12 + mo%12;
				else mo = 0;
				if(tempor != 0)  ye = ye - ( (tempor1 - tempor)/12 +1);
				else   	ye = ye - ((tempor1 - tempor)/12 );
			  }
	 tempor = 0;
	 // The starting table depends on whether the start year is a leap year; the loops switch
	 // tables when the year changes.
	 if (specialyear(ye))
	 {
    int arrm[] = LEAP_NUM_DAYS;
    if (da <= arrm[(int)mo]);
    else
    {
      // Forward walk: 35 January 2023 becomes 4 February, and 30 February 2024 becomes 1 March.
      while (da > arrm[(int)mo])
      {
        da -= arrm[(int)mo];
        if (mo == 11)
        {
          mo = 0;
          ye ++;
        }
        else mo ++;
        if (specialyear(ye))
        {
          arrm = LEAP_NUM_DAYS;
        }
        else
        {
          arrm = NUM_DAYS;
        }
      }
    }

    if(da < 0)
    {
      // prev is the length of the month before the current one, January treated as following a
      // 31-day December.
      long prev;
    	if (mo != 0)
			{
        prev = arrm[(int)mo - 1];
			}
    	else prev = 31;
      // Each pass adds one earlier month's length until the day is no longer negative, stepping
      // the year back when passing January.
      while (da < 0)
      {
        da = da + prev;
        if (mo == 0)
        {
          mo = 11;
          ye --;
        }
        else mo --;
			    if(mo == 0)
				   {
					prev = 31;
				   }
					else
					{
					if (specialyear(ye-1))
					{
          arrm = LEAP_NUM_DAYS;
					}
					else
					{
           arrm = NUM_DAYS;
					}
					prev = arrm[(int)mo - 1];
					}

      } //end while (da<0)
    } //end if da < 0
   // Day 0 becomes the last day of the previous month: month 0 goes to 31 December of the previous
   // year, and 0 March 2024 to 29 February.
   if (da==0)
   {
     if (mo == 0)
      {
        mo = 11;
        ye--;
        da = 31;
        month = (int)mo;
        year = (int)ye;
        date = (int) da;
      }
     else
     {
      if (specialyear(ye))
      {
          arrm = LEAP_NUM_DAYS;
          da = arrm[(int)mo - 1] ;
          mo--;
          month = (int)mo;
          date = (int)da;
          year = (int)ye;
      }
     	else
     	{
        arrm = NUM_DAYS;
        da = arrm[(int)mo - 1] ;
        mo--;
        month = (int)mo;
        date = (int)da;
        year = (int)ye;
      }
     }
   }  //end da ==0
   else
   {
      month = (int)mo;
      date = (int)da;
      year = (int)ye;
   }
  		}
    else
    {
      // Same walk for a common start year; the forward loop still switches to the leap table if it
      // reaches a leap year.
      int arrm[] = NUM_DAYS;
      if (da <= arrm[(int)mo]);
      else
      {
        while (da > arrm[(int)mo])
        {
          da -= arrm[(int)mo];
          if (mo == 11)
          {
            mo = 0;
            ye ++;
          }
          else mo ++;
          if (specialyear(ye))
          {
            arrm = LEAP_NUM_DAYS;
          }
          else
          {
            arrm = NUM_DAYS;
          }
        }
      }
			if(da < 0)
      {
        long prev;
				if (mo != 0) prev = arrm[(int)mo - 1];
				else prev = 31;
        // Backward walk, e.g. day -1 in March 2023 adds February's 28 days and stops at 27
        // February.
        while (da < 0)
        {
          da = da + prev;
          if (mo == 0)
          {
            mo = 11;
            ye--;
          }
          else mo--;

			  if(mo == 0)
				   {
					prev = 31;
				   }
					else
					{
					if (specialyear(ye))
					{
          arrm = LEAP_NUM_DAYS;
					}
					else
					{
           arrm = NUM_DAYS;
					}
					prev = arrm[(int)mo - 1];
					}
        }
      }

      // Same day-0 rule as the leap branch: 0 March 2023 becomes 28 February.
      if (da == 0)
      {
        if (mo == 0)
        {
          mo = 11;
          ye--;
          da = 31;
          month = (int)mo;
          year = (int)ye;
          date = (int) da;
        }
        else
        {
          if (specialyear(ye))
          {
            arrm = LEAP_NUM_DAYS;
            da = arrm[(int)mo - 1] ;
            mo--;
            month = (int)mo;
            date = (int)da;
            year = (int)ye;
          }
          else
          {
            arrm = NUM_DAYS;
            da = arrm[(int)mo - 1] ;
            mo--;
            month = (int)mo;
            date = (int)da;
            year = (int)ye;
          }
        }
      }
      else
      {
          month = (int)mo;
          date = (int)da;
          year = (int)ye;
      }
    }
  }   //end setymd

  /**
   * Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400; 2024 and 2000
   * qualify, 1900 does not.
   */
  private static boolean specialyear(long year)
  {
    if (((year % 4 == 0) && (year % 100 != 0))
            || (year % 400) == 0)
    {
       return true;
    }
    else return false;
  }

  /**
   * Years 1..1899 are returned unchanged, 1900..1999 as the last two digits (1987 gives 87), and
   * all others in full, including 0, negatives and 2005.
   */
  private int getYear()
  {
    if (0 < year && year < 1900)
    {
      return year;
    }
    else if (1900 <= year && year <= 1999)
    {
     return(year % 1000 % 100);
    }
    else
    return year;
  }

  public int getFullYear()
  {
    return year;
  }

  /**
   * Derives the UTC year from the local fields: with a positive offset only the first hours of 1
   * January can belong to the previous UTC year, and with a negative offset only the last hours of
   * 31 December to the next one.
   */
  private int getUTCFullYear()
  {
    int tempormt = 0;
    // tempormt is the minute after removing the fractional-hour part of the offset: for +330 it is
    // minute - 30, for -210 it is minute + 30. Below 0 or above 60 it shifts the hour boundary by
    // one.
    tempormt = minute + (-timezone%60);
    if(timezone > 0)
    {
      // Example: 1 January 05:10 at +330 gives tempormt -20, and hour 5 is below 5 + 1, so the UTC
      // time is still 31 December and the previous year is returned.
      if(tempormt < 0 && month == 0 && date == 1 && hour >= 0 && hour < (timezone/60 + 1 ))
      {
          return year - 1;
      }
      // Whole-hour case: 1 January 03:00 at +540 is before hour 9, so UTC is still the previous
      // year.
      if(month == 0 && date == 1 && hour >= 0 && hour < (timezone/60 ))
      {
        return year - 1;
      }
      return year;
    }
    else
    {
      if(timezone < 0)
      {
        // Example: 31 December 20:40 at -210 gives tempormt 70, and hour 20 reaches 24 - 3 - 1, so
        // UTC has moved to 1 January of the next year.
        if(tempormt > 60)
        {
          if(month == 11 && date == 31 &&
                  hour >= (24 - Math.abs(timezone/60)) -1)
          {
             return year + 1;
          }
          else
          {
          return year;
          }
        }
        else
        {
          // Whole-hour case: 31 December 19:00 at -300 reaches 24 - 5, so UTC is the next year.
          if(month == 11 && date == 31 &&
                  hour >= (24 - Math.abs(timezone/60)))
          {
             return year + 1;
          }
          else
          {
          return year;
          }
        }
      }
    }
    // With zero offset the UTC year equals the local year.
    if(timezone == 0) return year;
    return year;
  }

  public int getMonth()
  {
    return (month);
  }

  /**
   * Same boundary tests as getUTCFullYear, applied to month ends: a positive offset early on day 1
   * gives the previous month (December for January), a negative offset late on a month's last day
   * gives the next month.
   */
  private int getUTCMonth()
  {
    int mo = getMonth();
    int tempormt = minute+(-timezone%60);
    if(timezone > 0)
    {
      if(tempormt < 0 && date == 1 && hour >= 0 && hour < (timezone/60 + 1 ))
      {
        if(month == 0) return 11;
        else return month - 1;
      }
      if(date == 1 && hour >= 0 && hour < (timezone/60 ))
      {
        if(month == 0) return 11;
        else return month - 1;
      }
      return month;
    }
    else
    {
      if(timezone < 0)
      {
        if(tempormt > 60)
        {
          // Month length for the last-day test comes from the leap or common table according to
          // the local year.
          if (specialyear(getFullYear()))
          {
            if(date == LEAP_NUM_DAYS[mo] && hour >= (24 - Math.abs(timezone/60)) -1)
            {
             if(month == 11) return 0;
             else return month + 1;
            }
          else return month;
          }
          else
          {
            //non special year
              if(date == NUM_DAYS[mo] && hour >= (24 - Math.abs(timezone/60)) -1)
            {
             if(month == 11) return 0;
             else return month + 1;
            }
            else return month;
          }

        }
        else                            //tempormt <= 60
        {

          if (specialyear(getFullYear()))
          {
          // Example: 31 January 20:00 at -300 reaches 24 - 5, so the UTC month is February (1).
          if(date == LEAP_NUM_DAYS[mo] && hour >= (24 - Math.abs(timezone/60)))
          {
            if(month == 11) return 0;
            else return month + 1;
          }
          else return month;
          }
          else
          {
          if(date == NUM_DAYS[mo] && hour >= (24 - Math.abs(timezone/60)))
          {
            if(month == 11) return 0;
            else return month + 1;
          }
          else return month;
          }
        }
      }
    }
    // Zero offset, or positive offset outside day 1, keeps the local month.
    if(timezone == 0)
    {
        return month;
    }

    return month;
  }

  public int getDate()
  {
    return (date);
  }

  /**
   * Derives the UTC day from the local day, hour and offset: early hours with a positive offset
   * give the previous day, falling back to the previous month's length on day 1, and late hours
   * with a negative offset give the next day, wrapping to 1 after a month's last day.
   */
  private int getUTCDate()
  {
		int mo = getMonth();
    int tempormt = minute + (-timezone%60);
    if(timezone >= 0)
    {
     if(tempormt < 0)
     {
      if(date != 1 )
      {
         if (hour >= (timezone/60 +1) && hour <24)
        {
          return date;
        }
        else
        {
          return date - 1;
        }

      }
      else
      {
        if(hour >= (timezone/60 +1) && hour < 24)
        {
          return date;
        }
        else
        {
          // Previous month's length, with January wrapping to December through (mo - 1 + 12) % 12.
          if(specialyear(getFullYear()))
          {
           return (LEAP_NUM_DAYS[(mo-1+12)%12]);
          }
          else
          {
           return (NUM_DAYS[(mo-1+12)%12]);
          }
        }
      }
     }
     else //tempormt >= 0
     {
      // Example: 1 March 05:00 at +540 is before hour 9 on day 1, so this returns February's
      // length, 28 or 29.
      if(hour >= (timezone/60) && hour < 24)
      {
        return date;
      }
      else
      {
            if(date != 1 )
            {
              return date - 1;
            }
            else
            {
                 if(specialyear(getFullYear()))
                {
                 return (LEAP_NUM_DAYS[(mo-1+12)%12]);
                }
             else
                {
                  return (NUM_DAYS[(mo-1+12)%12]);
                }
            }
      }
     }
    }
    else //timezone < 0
    {
     // Negative offsets: late local hours already belong to the next UTC day; an extra hour counts
     // when the fractional offset carries minutes past 60.
     if(tempormt > 60)
     {
      if(specialyear(getFullYear()))
      {
       if(date != LEAP_NUM_DAYS[mo])
       {
         if(hour >= (24 - Math.abs(timezone/60)) -1)
         {
          return date + 1;
         }
         else
         {
           return date;
         }
       }
       else  //date == LEAP_NUM_DAYS[mo]
       {
         if(hour >= (24 -Math.abs(timezone/60))-1)
         {
          return 1;
         }
         else
         {
           return date;
         }
       }

      }
    else // not a special year
    {
        if(date != NUM_DAYS[mo])
        {
          if(hour >= (24 - Math.abs(timezone/60)) -1)
          {
           return date + 1;
          }
          else
          {
           return date;
          }
        }
       else  //date == NUM_DAYS[mo]
       {
         if(hour >= (24 -Math.abs(timezone/60))-1)
         {
          return 1;
         }
         else
         {
           return date;
         }
       }
    }
   } // end tempormt > 60
   else
   {
      if(specialyear(getFullYear()))
      {
       if(date != LEAP_NUM_DAYS[mo])
       {
         // Example: 14 May 20:00 at -300 reaches 24 - 5, so the UTC day is 15; on 31 May it would
         // be 1.
         if(hour >= (24 - Math.abs(timezone/60)))
         {
          return date + 1;
         }
         else
         {
           return date;
         }
       }
       else  //date == LEAP_NUM_DAYS[mo]
       {
         if(hour >= (24 -Math.abs(timezone/60)))
         {
          return 1;
         }
         else
         {
           return date;
         }
       }
     }
    else // not a special year
    {
        if(date != NUM_DAYS[mo])
        {
          if(hour >= (24 - Math.abs(timezone/60)) )
          {
           return date + 1;
          }
          else
          {
           return date;
          }
        }
       else  //date == NUM_DAYS[mo]
       {
         if(hour >= (24 -Math.abs(timezone/60)) )
         {
          return 1;
         }
         else
         {
           return date;
         }
       }
    }
   } //end tempormt <= 60
  }
  }

  private int getHours()
  {
    return (hour);
  }

  /**
   * Local hour minus whole offset hours, wrapped into 0..23, with one more hour taken when the
   * fractional offset borrows (positive offset) or carries (negative offset).
   */
  private int getUTCHours()
  {
    int tempor = 0;
    int tempormt = minute + (-timezone%60);
    if(timezone > 0)
    {
     // Example: +330, 05:10 gives tempormt -20, and hour 5 is below 6, so 24 + 5 - 5 - 1 = 23.
     if(tempormt < 0)
     {
      if(hour >= ((timezone/60) + 1) && hour <= 24)
      {
          tempor = hour - (timezone/60) -1;
      }
      else
      {
          tempor = 24+(hour - (timezone/60)) - 1;
      }
      return tempor;
     }
    }
    else
    {
      if(timezone < 0)
      {
        // Example: -210, 20:40 gives tempormt 70; 20 + 3 + 1 reaches 24, so 20 + 3 - 24 + 1 = 0.
        if(tempormt > 60)
        {
          if(hour + Math.abs(timezone/60) + 1 < 24)
          {
              tempor = hour - (timezone/60) + 1;
          }
          else
          {
              tempor = hour - (timezone/60) - 24 + 1;
          }
          return tempor;
        }
      else
       {
        // Example: -300, 21:00 gives 21 + 5 = 26, wrapped to 2.
        if(hour + Math.abs(timezone/60) < 24)
        {
              tempor = hour - (timezone/60);
        }
        else
        {
              tempor = hour - (timezone/60) - 24;
        }
          return tempor;
       }
      }
    }
    // Positive offsets without a borrow reach the final branch: hour 3 at +540 gives 24 + 3 - 9 =
    // 18.
    if(timezone == 0)
    return hour;
    else //timezone > 0
    {
     if(hour >= (timezone/60) && hour <= 24)
      {
          tempor = hour - timezone/60;
      }
      else
      {
          tempor = 24+(hour - timezone/60);
      }
      return tempor;
    }
  }

  private int getMinutes()
  {
    return (minute);
  }

  /**
   * Local minute minus the fractional offset minutes, wrapped: 10 at +330 gives -20 and returns
   * 40; 40 at -210 gives 70 and returns 10.
   */
  private int getUTCMinutes()
  {
    int tempor = minute + (-timezone%60);
    if(tempor < 0)
    {
     return 60 + tempor;
    }
    else if(tempor > 60)
    {
    return tempor - 60;
    }
    else return tempor;
  }

  private int getSeconds()
  {
    return (second);
  }

  /**
   * Offsets are whole minutes, so UTC seconds equal the local ones.
   */
  private int getUTCSeconds()
  {
    return (second);
  }

  private long getMilliseconds()
  {
    return millsecond;
  }

  /**
   * Milliseconds are likewise the same in UTC and local time.
   */
  private long getUTCMilliseconds()
  {
    return millsecond;
  }

  /**
   * Converts the UTC view of the fields to epoch milliseconds. From 1970 on it adds time within
   * the day, days of earlier months and days of whole years since 1970; before 1970 it counts the
   * time left until the end of that UTC year plus whole years up to 1970 and negates it.
   */
  public double getTime()
  {
    double rvalue = 0.0;
    int rvalue1 = 0;
    int temp = 0;
    rvalue = 0.0;
    rvalue1 = 0;
    temp = 0;
    int ye1 = getUTCFullYear();
    int hour1 = getUTCHours();
    int date1 = getUTCDate();
    int month1 = getUTCMonth();
    int minute1 = getUTCMinutes();
    // 8.64e15 ms, 100,000,000 days, is the largest accepted time value.
    double time1 = 8.64e15;
    if(ye1 >= 1970)
    {
        // Time of day plus full days of the month, e.g. day 2 at 00:00:01 gives 86,401,000 ms.
        rvalue = rvalue + (millsecond)+((second) + (minute1)*60 + hour1*3600
               + (date1 - 1)*24.0*3600)*1000;
        // Days of the months before the UTC month, taken from the table of the UTC year.
        if(month1 != 0)
        {
            if(specialyear(ye1))
            {
              for(int i = 0;i < month1;i = i+1)
              {
                  temp = temp + LEAP_NUM_DAYS[i];
              }
            }
           else
             {
               for(int i = 0;i < month1;i = i+1)
               {
                   temp = temp + NUM_DAYS[i];
               }
             }
         }
        else
        {
            temp = 0;
        }

        // Whole years from 1970 up to the UTC year, 366 days each for leap years.
        for(int i = 1970;i < ye1;i = i+1)
        {
            if(specialyear(i))
            {
                rvalue1 = rvalue1 + 366;
            }
            else
            {
               rvalue1 = rvalue1 + 365;
            }
        }
        // Example: 1 February 1971 00:00 UTC is 31 + 365 = 396 days, 34,214,400,000 ms.
        double tmpd = rvalue +
                  (rvalue1  +  temp)*24.0*3600.0*1000.0;

        if(tmpd > time1)
        {
          isnan = true;
        }
        return tmpd;
    } //end if
    else
    {
       double yearday1;
       if(specialyear(ye1))
       {
           // Remaining time until the end of the current day and month, e.g. 31 December 1969
           // 23:59:59.000 leaves 1000 ms.
           yearday1 = (1000 - millsecond) +
                      (59 - second)*1000
                    + (59 - minute1)*60*1000 + (23 - hour1)*3600*1000
                    + (LEAP_NUM_DAYS[month1] - date1)*24.0*3600.0*1000.0;
           // Adds the lengths of the months after the UTC month in that year.
           for(int i = 11;i > month1;i = --i)
           {
               temp = temp + LEAP_NUM_DAYS[i];
           }
       }
      else
      {
        yearday1 = (1000 - millsecond) +
                      (59 - second)*1000
                    + (59 - minute1)*60*1000 + (23 - hour1)*3600*1000
                    + (NUM_DAYS[month1] - date1)*24.0*3600.0*1000.0;
        for(int i = 11;i >month1;i = --i)
        {
            temp = temp + NUM_DAYS[i];
        }
      }
        // Adds whole years strictly between the UTC year and 1970.
        for(int i = ye1+1;i < 1970;i = i+1)
        {
            if(specialyear(i))
            {
                rvalue1 = rvalue1 + 366;
            }
            else
            {
               rvalue1 = rvalue1 + 365;
            }
        }
        double tmpd = yearday1 +
                      (rvalue1  +  temp)*24.0*3600.0*1000.0;
        if(tmpd > tmpd)
        {
          isnan = true;
        }
        // Negated so pre-1970 instants come out negative, e.g. -1000 for the example above.
        return (-tmpd);
    }
  }

  /**
   * Replaces the day and renormalizes, so 0 gives the last day of the previous month and 32 in
   * January gives 1 February; the result is written to hdate.d.
   */
  private double setDate(halctype arg) throws halcexcep
  {
    double num = ExpNode.toNumber(arg).d;
    if (Double.isNaN(num))
    {
      isnan = true;
      return Double.NaN;
    }
    setAllfield(year,month,(long)num,hour,minute,second,millsecond);
    double tt = getTime();
    if (!isnan)
    {
      hdate.d = tt;
      return tt;
    }
    else
    {
			hdate.d = Double.NaN;
      return Double.NaN;
    }
  }

  /**
   * Shifts the requested day when the local and UTC days differ. With a zero or positive offset
   * and a local hour before the offset hours, the UTC day is the previous one, so one is added,
   * stepping the month back when the local day is 1.
   */
  private double setUTCDate(halctype arg) throws halcexcep
  {
    double num = ExpNode.toNumber(arg).d;
    if (Double.isNaN(num))
    {
      isnan = true;
      return Double.NaN;
    }
    long le = (long)num;
    if(timezone >= 0)
    {
        if(le >= 0)
        {
           if(hour < timezone/60)
           {
              if( date == 1)
              {
                setAllfield(year,month-1,le+1,hour,minute,second,millsecond);
              }
              else
              {
                setAllfield(year,month,le+1,hour,minute,second,millsecond);
             }
           }
          else
          {
            setAllfield(year,month,le,hour,minute,second,millsecond);
          }
        }
        else
        {
            setAllfield(year,month,le,hour,minute,second,millsecond);
        }
    }

    // With a negative offset and a negative day, a month length from the tables is added before
    // normalizing; January uses 31.
    if(timezone < 0)
    {
      if(le >= 0)
      {
        setAllfield(year,month,le,hour,minute,second,millsecond);
      }
      else
      {
       if((month) == 0)
       {

              setAllfield(year,month,le + 31,hour,minute,second,millsecond);
       }
       else
       {
        if(specialyear(month))
        {
              setAllfield(year,month,le + LEAP_NUM_DAYS[month - 1],hour,minute,second,millsecond);
        }
        else
        {
              setAllfield(year,month,le + (NUM_DAYS[month]-1),hour,minute,second,millsecond);
        }

       }
      }
    }

    // The time value after the change is written into hdate.d, or NaN when isnan is set.
    double tt = getTime();
    if (!isnan)
    {
			hdate.d = tt;
      return tt;
    }
    else
    {
			hdate.d = Double.NaN;
      return Double.NaN;
    }
  }

  /**
   * One argument: the current month and day are passed as type-4 values.
   */
  private double setFullYear(halctype arg) throws halcexcep
  {
    halctype arg1 = new halctype();
    arg1.type = 4;
    arg1.d = month;
    halctype arg2 = new halctype();
    arg2.type = 4;
    arg2.d = date;
    return setFullYear(arg,arg1,arg2);
 }

  /**
   * One argument: the current local month and day are passed on.
   */
  private double setUTCFullYear(halctype arg) throws halcexcep
  {
    halctype arg1 = new halctype();
    arg1.type = 4;
    arg1.d = month;
    halctype arg2 = new halctype();
    arg2.type = 4;
    arg2.d = date;
    return setUTCFullYear(arg,arg1,arg2);
 }

  /**
   * Two arguments: the current day is passed on.
   */
  private double setFullYear(halctype arg1,halctype arg2) throws halcexcep
  {
    halctype arg3 = new halctype();
    arg3.type = 4;
    arg3.d = date;
    return setFullYear(arg1,arg2,arg3);
 }

  /**
   * Two arguments: the current local day is passed on.
   */
  private double setUTCFullYear(halctype arg1,halctype arg2) throws halcexcep
  {
    halctype arg3 = new halctype();
    arg3.type = 4;
    arg3.d = date;
    return setUTCFullYear(arg1,arg2,arg3);
 }

  /**
   * Any NaN among the three values marks the date invalid; otherwise the other fields are kept and
   * setymd renormalizes, so 29 February 2024 set to 2023 becomes 1 March 2023.
   */
  private double setFullYear(halctype arg1,halctype arg2,halctype arg3) throws halcexcep
  {
    double year1 = ExpNode.toNumber(arg1).d;
    double month1 = ExpNode.toNumber(arg2).d;
    double date1 = ExpNode.toNumber(arg3).d;
    if (Double.isNaN(year1) || Double.isNaN(month1)
        || Double.isNaN(date1))
    {
      isnan = true;
      return Double.NaN;
    }
    setAllfield((long)year1,(long)month1,(long)date1,hour,minute,second,millsecond);
    double tt = getTime();
    if (!isnan)
    {
			hdate.d = tt;
      return tt;
    }
    else
    {
			hdate.d = Double.NaN;
			return Double.NaN;
    }
  }

  /**
   * Sets year, month and day and then adjusts by one hour or one day when the offset at the new
   * date differs or when syear requests it.
   */
  private double setUTCFullYear(halctype arg1,halctype arg2,halctype arg3) throws halcexcep
  {
    // The invalid state is captured before converting, since this path decides how to rebuild an
    // invalid date.
    boolean bisnan = isnan;
    double year1 = ExpNode.toNumber(arg1).d;
    double month1 = ExpNode.toNumber(arg2).d;
    double date1 = ExpNode.toNumber(arg3).d;
    if (Double.isNaN(year1) || Double.isNaN(month1)
          || Double.isNaN(date1))
    {
      isnan = true;
      return Double.NaN;
    }
	long arg2value = (long)year1;
	long arg3value = (long)month1;
	long arg4value = (long)date1;
    // The offset before the change; the correction below compares it with the one setAllfield
    // computes for the new date.
    int tempor = timezone;
    // For an invalid date the offset is added to the minutes, so the stored fields are those
    // values shifted into local time.
    if(bisnan)
    {
      if(timezone >= 0)
      {
          setAllfield(arg2value,arg3value,arg4value,hour,minute + timezone
                                                   ,second,millsecond);
       }
      if(timezone < 0)
      {
          // With a negative offset a negative year is stepped back by one more.
          if(arg2value < 0)
          {
              setAllfield(arg2value - 1,arg3value,arg4value,hour,minute +
                      timezone,second,millsecond);
          }
          else
          {
            setAllfield(arg2value,arg3value,arg4value,hour,minute +timezone
                                                     ,second,millsecond);
          }
      }
      // The rebuild makes the date valid again.
      isnan = false;
    } //end if(bisnan)
    else
    {
      // For a valid date the local fields are kept and only year, month and day change.
      if(timezone >= 0)
      {
          setAllfield(arg2value,arg3value,arg4value,hour,minute,
                                                   second,millsecond);
       }
     if(timezone < 0)
     {
        if(arg2value < 0)
        {
            setAllfield(arg2value - 1,arg3value,arg4value,hour,minute,second,millsecond);
        }
        else
        {
          setAllfield(arg2value,arg3value,arg4value,hour,minute,second,millsecond);
        }
     }
  }
   // correct the result when the zone offset changed while setting the fields
   if(tempor > timezone)
   {
    // Example: offset 120 before and 60 after means the new date has a smaller offset, so the wall
    // clock is taken back one hour.
    setAllfield(year,month,date,hour - 1,minute,second,millsecond);
   }
   else
   {
    // Same offset with syear raised adds one day and clears the flag so later calls are
    // unaffected.
    if(tempor == timezone && syear == true)
    {
       setAllfield(year,month,date + 1,hour,minute,second,millsecond);
       syear = false;
    }
    else
    {
    // A larger offset after the change, e.g. 60 before and 120 after, moves the wall clock forward
    // one hour.
    if(tempor < timezone)
    {
       setAllfield(year,month,date,hour + 1,minute,second,millsecond);
    }
   }
   }
	// The time value is computed after the correction so hdate.d reflects it.
	double tt = getTime();
	if (!isnan)
  {
		hdate.d = tt;
    return getTime();
  }
  else
  {
		hdate.d = Double.NaN;
    return Double.NaN;
  }
  }

  /**
   * One argument: minute, second and millisecond come from the current fields.
   */
  private double setHours(halctype arg) throws halcexcep
  {
    halctype arg1 = new halctype();
    arg1.type = 4;
    arg1.d = minute;
    halctype arg2 = new halctype();
    arg2.type = 4;
    arg2.d = second;
    halctype arg3 = new halctype();
    arg3.type = 5;
    arg3.d = millsecond;

		return setHours(arg,arg1,arg2,arg3);
 }

  /**
   * One argument: the current local minute, second and millisecond are passed on.
   */
  private double setUTCHours(halctype arg) throws halcexcep
  {
    halctype arg1 = new halctype();
    arg1.type = 4;
    arg1.d = minute;
    halctype arg2 = new halctype();
    arg2.type = 4;
    arg2.d = second;
    halctype arg3 = new halctype();
    arg3.type = 5;
    arg3.d = millsecond;

		return setUTCHours(arg,arg1,arg2,arg3);
 }

  /**
   * Two arguments: second and millisecond come from the current fields.
   */
  private double setHours(halctype arg,halctype arg1) throws halcexcep
  {
    halctype arg2 = new halctype();
    arg2.type = 4;
    arg2.d = second;
    halctype arg3 = new halctype();
    arg3.type = 5;
    arg3.d = millsecond;

		return setHours(arg,arg1,arg2,arg3);
 }

  /**
   * Two arguments: the current local second and millisecond are passed on.
   */
  private double setUTCHours(halctype arg,halctype arg1) throws halcexcep
  {
    halctype arg2 = new halctype();
    arg2.type = 4;
    arg2.d = second;
    halctype arg3 = new halctype();
    arg3.type = 5;
    arg3.d = millsecond;

		return setUTCHours(arg,arg1,arg2,arg3);
 }

  /**
   * Three arguments: the current millisecond is passed on.
   */
  private double setHours(halctype arg,halctype arg1,halctype arg2) throws halcexcep
  {
    halctype arg3 = new halctype();
    arg3.type = 5;
    arg3.d = millsecond;
		return setHours(arg,arg1,arg2,arg3);
 }

  private double setUTCHours(halctype arg,halctype arg1,halctype arg2) throws halcexcep
  {
    halctype arg3 = new halctype();
    arg3.type = 5;
    arg3.d = millsecond;
		return setUTCHours(arg,arg1,arg2,arg3);
 }

  /**
   * All four values must be numbers or the date turns invalid; hours outside 0..23 roll the day,
   * so 25 gives 01:00 the next day.
   */
  private double setHours(halctype arg,halctype args1,halctype args2,
                       halctype args3) throws halcexcep
  {
    double num1 = ExpNode.toNumber(arg).d;
    double num2 = ExpNode.toNumber(args1).d;
    double num3 = ExpNode.toNumber(args2).d;
    double num4 = ExpNode.toNumber(args3).d;
      if (Double.isNaN(num1) || Double.isNaN(num2)
            || Double.isNaN(num3) || Double.isNaN(num4))
      {
        isnan = true;
        return Double.NaN;
      }
    setAllfield(year,month,date,(long)num1,(long)num2,
													(long)num3,(long)num4);
    double tt = getTime();
    if (!isnan)
    {
			hdate.d = tt;
     	return getTime();

    }
    else
    {
			hdate.d = Double.NaN;
			return Double.NaN;
    }
  }

  private double setUTCHours(halctype arg,halctype args1,halctype args2,
                       halctype args3) throws halcexcep
  {
    double num1 = ExpNode.toNumber(arg).d;
    double num2 = ExpNode.toNumber(args1).d;
    double num3 = ExpNode.toNumber(args2).d;
    double num4 = ExpNode.toNumber(args3).d;
      if (Double.isNaN(num1) || Double.isNaN(num2)
              || Double.isNaN(num3) || Double.isNaN(num4))
      {
        isnan = true;
        return Double.NaN;
      }
    // The requested UTC hour is shifted by the current local-minus-UTC hour difference: local 14
    // with UTC 12 and a request of 5 gives local 7. Local 01:00 with UTC 23 (offset +2) and a
    // request of 5 gives -17, which setAllfield turns into 07:00 the previous day.
    setAllfield(year,month,date,(long)num1 + hour - getUTCHours(),(long)num2,
														(long)num3,(long)num4);
    double tt = getTime();
    if (!isnan)
    {
			hdate.d = tt;
     	return getTime();

    }
    else
    {
			hdate.d = Double.NaN;
			return Double.NaN;
    }
  }

  /**
   * Values past 999 or below 0 carry into the seconds, e.g. 1500 gives one more second and 500 ms.
   */
  private double setMilliseconds(halctype arg) throws halcexcep
  {
		double num = ExpNode.toNumber(arg).d;
    if (Double.isNaN(num))
    {
      isnan = true;
      return Double.NaN;
    }
    setAllfield(year,month,date,hour,minute,second,(long)num);
    double tt = getTime();
    if (!isnan)
    {
			hdate.d = tt;
 			return tt;
    }
    else
    {
			hdate.d = Double.NaN;
			return Double.NaN;
    }
  }

  /**
   * Applied to the same field as setMilliseconds, since offsets are whole minutes.
   */
  private double setUTCMilliseconds(halctype arg) throws halcexcep
  {
  	double num = ExpNode.toNumber(arg).d;
    if (Double.isNaN(num))
    {
      isnan = true;
			return Double.NaN;
    }

    setAllfield(year,month,date,hour,minute,second,(long)num);
    double tt = getTime();
    if (!isnan)
    {
			hdate.d = tt;
      return tt;
    }
    else
    {
			hdate.d = Double.NaN;
			return Double.NaN;
    }
  }

  /**
   * One argument: second and millisecond come from the current fields.
   */
  private double setMinutes(halctype arg) throws halcexcep
  {
    halctype arg1 = new halctype();
    arg1.type = 4;
    arg1.d = second;
    halctype arg2 = new halctype();
    arg2.type = 5;
    arg2.d = millsecond;
 	return setMinutes(arg,arg1,arg2);
}

  private double setUTCMinutes(halctype arg) throws halcexcep
  {
    halctype arg1 = new halctype();
    arg1.type = 4;
    arg1.d = second;
    halctype arg2 = new halctype();
    arg2.type = 5;
    arg2.d = millsecond;
 	return setUTCMinutes(arg,arg1,arg2);
}

  /**
   * Two arguments: the current millisecond is passed on.
   */
  private double setMinutes(halctype arg,halctype arg1) throws halcexcep
  {
    halctype arg2 = new halctype();
    arg2.type = 5;
    arg2.d = millsecond;
 	return setMinutes(arg,arg1,arg2);
}

  private double setUTCMinutes(halctype arg,halctype arg1) throws halcexcep
  {
    halctype arg2 = new halctype();
    arg2.type = 5;
    arg2.d = millsecond;
 	return setUTCMinutes(arg,arg1,arg2);
  }

  /**
   * Minutes outside 0..59 carry into hours, e.g. 75 gives one more hour and minute 15.
   */
  private double setMinutes(halctype arg,halctype arg1,halctype arg2) throws halcexcep
  {
    double num = ExpNode.toNumber(arg).d;
    double num1 = ExpNode.toNumber(arg1).d;
    double num2 = ExpNode.toNumber(arg2).d;
    if (Double.isNaN(num) || Double.isNaN(num1)
          || Double.isNaN(num2))
    {
      isnan = true;
      return Double.NaN;
    }
    setAllfield(year,month,date,hour,(long)num,
												(long)num1,(long)num2);
    double tt = getTime();
    if (!isnan)
    {
			hdate.d = tt;
      return tt;
    }
    else
    {
			hdate.d = Double.NaN;
			return Double.NaN;
    }
  }

  /**
   * The three values are applied to the local minute, second and millisecond as given.
   */
  private double setUTCMinutes(halctype arg,halctype arg1,halctype arg2) throws halcexcep
  {
   double num = ExpNode.toNumber(arg).d;
   double num1 = ExpNode.toNumber(arg1).d;
   double num2 = ExpNode.toNumber(arg2).d;
   if (Double.isNaN(num) || Double.isNaN(num1)
          || Double.isNaN(num2))
    {
      isnan = true;
      return Double.NaN;
   }
   setAllfield(year,month,date,hour,(long)num,
												(long)num1,(long)num2);
    double tt = getTime();
    if (!isnan)
    {
			hdate.d = tt;
      return tt;
    }
    else
    {
			hdate.d = Double.NaN;
			return Double.NaN;
    }
  }

  /**
   * One argument keeps the current day, passed as type 7.
   */
  private double setMonth(halctype arg) throws halcexcep
  {
    halctype arg1 = new halctype();
    arg1.type = 7;
    arg1.d = getDate();
 		return setMonth(arg,arg1);
  }

  /**
   * Single-argument UTC month: a non-negative month keeps the current day, while a negative month
   * first works out the target month and year so the day can be clamped to that month's length.
   */
  private double setUTCMonth(halctype arg) throws halcexcep
  {
    halctype arg1 = new halctype();
    arg1.type = 4;
    if(arg ==  null)
    {
      arg1.type = 4;
      arg1.d = date;
      return setUTCMonth(arg,arg1);
    }
    else
    {
      int value = -1;
      // Numeric types read the number directly; a string is parsed with Double.valueOf and an
      // unparseable one counts as month 0; other types keep the current day.
      byte type = getRealType(arg);
      if(type == 4 || type == 7 || type == 5)
      {
         value = (int)(arg.d);
      }
      else if(type == 12)
      {
         try
         {
         value =  (Double.valueOf(arg.s)).intValue();
         }
        catch (NumberFormatException ne)
        {
          value = 0;
        }
      }
      else
      {
         arg1.type = 4;
         arg1.d = date;
         return setUTCMonth(arg,arg1);
      }
      // Non-negative months keep the current day and leave overflow to setymd.
      if(value >= 0)
      {
         arg1.d = date;
         return setUTCMonth(arg,arg1);
      }
      // negative month: find the target month and year to clamp the date
      int res = 0;
      int mon1 = 0;
      int orc_m = 0;
      int mon = 0;
      // When the local hour plus offset hours stays within the day, month -1 gives res 0, mon1 11
      // and mon (a year here) one year back.
      if (Math.abs(timezone/60) + hour < 24)
      {
        res = Math.abs(value) - (Math.abs(value))%12;
        res = res/12;
        mon1 = value + (res +1)*12;
        mon = getFullYear() -res -1;
      }
      else
      {
        int ye = getUTCFullYear();
        if (year != ye)
        {
          // When the UTC year differs from the local year, the month is shifted by 11 before the
          // same split.
          value += 11;
          if (value >= 0)
          {
            mon1 = value;
            mon = getFullYear();
          }
          else
          {
            res = Math.abs(value) - (Math.abs(value))%12;
            res = res/12;
            mon1 = value + (res +1)*12;
            mon = getFullYear() -res -1;
          }
        }
        else
        {
          res = Math.abs(value) - (Math.abs(value))%12;
          res = res/12;
          mon1 = value + (res +1)*12;
          mon = getFullYear() -res -1;
        }
      }
      // The day is clamped to the target month: month 10 (30 days) with a current day of 31 passes
      // 30.
      mon1 = mon1 % 12;
      if(specialyear(mon))
      {
        if (date > LEAP_NUM_DAYS[mon1])
        {
            arg1.d = LEAP_NUM_DAYS[mon1];
        }
        else
        {
            arg1.d = date;
        }
        arg1.type = 4;
      }
      else
      {
        if (date > NUM_DAYS[mon1])
        {
            arg1.d = NUM_DAYS[mon1];
        }
        else
        {
            arg1.d = date;
        }
        arg1.type = 4;
      }
      return setUTCMonth(arg,arg1);
    }
  }

  /**
   * Replaces month and day, keeping the year; month 13 becomes February of the next year through
   * setymd.
   */
  private double setMonth(halctype arg,halctype arg1) throws halcexcep
  {
    double month1 = ExpNode.toNumber(arg).d;
    double date1 = ExpNode.toNumber(arg1).d;
    if (Double.isNaN(month1) || Double.isNaN(date1))
    {
      isnan = true;
      return Double.NaN;
    }
    setAllfield(year,(long)month1,(long)date1,hour,minute,second,millsecond);
    double tt = getTime();
    if (!isnan)
    {
			hdate.d = tt;
      return tt;
    }
    else
    {
			hdate.d = Double.NaN;
			return Double.NaN;
    }
  }

  /**
   * Sets the month and day, handling negative months for negative offsets, then applies the same
   * offset correction as setUTCFullYear with smonth in place of syear.
   */
  private double setUTCMonth(halctype arg,halctype arg1) throws halcexcep
  {
    double num = ExpNode.toNumber(arg).d;
    double num1 = ExpNode.toNumber(arg1).d;
    double tt = -1;
    if (Double.isNaN(num) || Double.isNaN(num1))
    {
      isnan = true;
      return Double.NaN;
    }
    int temp = 0;
    long arg2value = (long)num;
    long arg3value = (long)num1;
    // The offset before the change, compared below with the one computed for the new date.
    int tempor = timezone;
    // A zero or positive offset sets the month directly.
    if(timezone >= 0)
    {
        setAllfield(year,arg2value,arg3value,hour,minute,
                                                   second,millsecond);
     }

    if(timezone < 0)
    {
	  if(arg2value >= 0)
	  {
      setAllfield(year,arg2value,arg3value,hour,minute,second,millsecond);
	  }
	  else
    {
    	int limit = getUTCFullYear();
        if(hour + Math.abs(timezone/60) < 24)
        {
          // Negative months are split explicitly: -14 gives res 1, mon1 10, and the year becomes
          // year - 2, i.e. November two years back.
          long res = Math.abs(arg2value) - (Math.abs(arg2value))%12;
          res = res/12;
          long mon1 = (res +1)*12;
          mon1 = mon1 + arg2value;
          res = getFullYear() -res -1;
        setAllfield(res,mon1,arg3value,hour,minute,second,millsecond);
        }
		     else
		     {
				// Late hours that already fall in the next UTC year shift the month by 11.
				if(limit != year)
				{
				setAllfield(year,11+arg2value, arg3value,hour,minute,second,millsecond);
				}
				else
				{
				setAllfield(year,arg2value, arg3value,hour,minute,second,millsecond);
				}
		     }
    }
    }
  // correct the result when the zone offset changed while setting the fields
  if(tempor > timezone)
   {
    // Same one-hour adjustment as setUTCFullYear when the offset got smaller.
    setAllfield(year,month,date,hour - 1,minute,second,millsecond);
   }
   else
   {
    // Same offset with smonth raised adds one day and clears the flag.
    if(tempor == timezone && smonth == true)
    {
       setAllfield(year,month,date + 1,hour,minute,second,millsecond);
       smonth = false;
    }
    else
    {
    if(tempor < timezone)
    {
       setAllfield(year,month,date,hour + 1,minute,second,millsecond);
    }
   }
   }
   tt = getTime();
  	if (!isnan)
    {
			hdate.d = tt;
      return tt;
    }
    else
    {
		    hdate.d = Double.NaN;
			return Double.NaN;
    }
  }

  /**
   * One argument: the current millisecond is passed on.
   */
  private double setSeconds(halctype arg) throws halcexcep
  {
    halctype arg1 = new halctype();
    arg1.type = 5;
    arg1.d = millsecond;
 	return setSeconds(arg,arg1);
  }

  /**
   * One argument: the current millisecond is passed on.
   */
  private double setUTCSeconds(halctype arg) throws halcexcep
  {
    halctype arg1 = new halctype();
    arg1.type = 5;
    arg1.d = millsecond;
 	return setUTCSeconds(arg,arg1);
	}

  /**
   * Seconds outside 0..59 carry into minutes, e.g. 61 gives one more minute and second 1.
   */
  private double setSeconds(halctype arg,halctype arg1) throws halcexcep
  {
    double num = ExpNode.toNumber(arg).d;
    double num1 = ExpNode.toNumber(arg1).d;
    if (Double.isNaN(num) || Double.isNaN(num1))
    {
      isnan = true;
      return Double.NaN;
    }
    setAllfield(year,month,date,hour,minute,(long)num,
    										(long)num1);
    double tt = getTime();
    if (!isnan)
    {
			hdate.d = tt;
      return tt;
    }
    else
    {
		 	hdate.d = Double.NaN;
			return Double.NaN;
    }
  }

  /**
   * Applied to the same fields as setSeconds, since offsets are whole minutes.
   */
  private double setUTCSeconds(halctype arg,halctype arg1) throws halcexcep
  {
    double num = ExpNode.toNumber(arg).d;
    double num1 = ExpNode.toNumber(arg1).d;
    if (Double.isNaN(num) || Double.isNaN(num1))
    {
      isnan = true;
			return Double.NaN;
    }
    setAllfield(year,month,date,hour,minute,(long)num,
    										(long)num1);
    double tt = getTime();
    if (!isnan)
    {
			hdate.d = tt;
      return tt;
    }
    else
    {
			hdate.d = Double.NaN;
			return Double.NaN;
    }
  }

  /**
   * Rebuilds every field from a time value. A NaN value only raises isnan; otherwise hdate.d is
   * updated without checking isnan.
   */
  private double setTime(halctype arg) throws halcexcep
  {
    double num = ExpNode.toNumber(arg).d;
    long lo = -1;
    if (Double.isNaN(num))
    {
      isnan = true;
			return Double.NaN;
    }

    long Time = (long)num;
    // The local offset at that instant goes in as extra minutes, so value 0 at offset -300 gives
    // 1969-12-31 19:00.
    timezone = -(new Date(Time).getTimezoneOffset());
    setAllfield(1970,0,1,0,timezone,0,Time);
    double tt = getTime();
		hdate.d = tt;
		return tt;
  }

  /**
   * Local date text such as "Sun Jan 5 2020": weekday from getDay, then month abbreviation, day
   * and full year, with no padding.
   */
  private String toDateString() throws halcexcep
  {
    int ye = getFullYear();
    int da = getDate();
    int mo = getMonth();
    String str = "";
    int da1 = getDay();
    switch(da1)
    {
      case 0:
       str += "Sun ";
       break;
      case 1:
       str += "Mon ";
       break;
      case 2:
       str += "Tue ";
       break;
      case 3:
       str += "Wed ";
       break;
      case 4:
       str += "Thu ";
       break;
      case 5:
       str += "Fri ";
       break;
      default:
       str += "Sat ";
       break;
    }
    switch(mo)
    {
       case 0:
         str += "Jan";
         break;
       case 1:
         str += "Feb";
         break;
       case 2:
         str += "Mar";
         break;
       case 3:
         str += "Apr";
         break;
       case 4:
         str += "May";
         break;
       case 5:
         str += "Jun";
         break;
       case 6:
         str += "Jul";
         break;
       case 7:
         str += "Aug";
         break;
       case 8:
         str += "Sep";
         break;
       case 9:
         str += "Oct";
         break;
       case 10:
         str += "Nov";
         break;
       case 11:
         str += "Dec";
         break;
    }
    str += " " + da + " " +ye ;
    return str;
  }

  /**
   * Local date as "MM/DD/YYYY " with a trailing space; year -5 prints as "6 B.C ".
   */
  private String toLocaleDateString() throws halcexcep
  {
    int mo = getMonth() + 1;
    String str = "";
    if (mo <10)
    {
	    str = str +"0" +mo+ "/";
    }
    else str = str +mo+ "/";
    int da = getDate();
    if (da < 10)
    {
	    str = str +"0" +da+ "/";
    }
    else str = str +da+ "/";
    int ye = getFullYear();
    if (ye >= 0)
    {
      str = str + ye + " ";
    }
    else str = str + (Math.abs(ye)+1)+" B.C ";
    return str;
  }

  /**
   * Hours and minutes are not padded, seconds are: 9:05:07 prints as "9:5:07".
   */
  private String toLocaleTimeString() throws halcexcep
  {
    int hour = getHours();
    int min = getMinutes();
    int sec = getSeconds();
    String str = "";
    if (sec > 9)
    {
      return str = hour + ":" + min + ":" + sec;
    }
    else return str = hour + ":" + min + ":0" + sec;

  }

  /**
   * Local time as "HH:MM:SS" followed by a zone label, "UTC" alone for zero, or "UTC" plus a
   * signed hhmm offset.
   */
  private String toTimeString() throws halcexcep
  {
		String s = null;
    int ho = getHours();
    int min = getMinutes();
    int sec = getSeconds();
  	int mm = -1;
  	int tc = -1;
    String str = "";
    if (ho < 10)
    {
	    str = str +"0" +ho+ ":";
    }
    else str = str + ho + ":";
    if (min < 10)
    {
	    str = str +"0" +min+ ":";
    }
    else str = str + min + ":";
    // With a standard offset and one-digit seconds the padded seconds are appended here, and the
    // label switch below then adds only the zone text.
    if (sec < 10 && timezone == timezone1)
    {
	    str = str +"0" +sec;
    }

    // tc is the whole hours of the offset, e.g. 330 or -330 both give 5.
    if (timezone < 0)
    {
      mm = Math.abs(timezone);
      tc = (mm - mm%60)/60 ;
    }
    else
    {
      mm = timezone;
      tc = (mm - mm%60)/60;
    }
    // Offset text: 330 gives "+0530 " and -480 gives "-0800 "; whole hours use "00" for the
    // minutes.
    if ((timezone % 60) != 0)
    {
      if (timezone < 0)
      {
        if (tc <10)
          s = "-0" + tc + ((-timezone)%60) + " ";
        else s = "-" + tc + (-timezone)%60 + " ";
      }
      else
      {
       if (tc < 10)
        s = "+0" + tc + timezone%60 + " ";
       else s = "+" + tc + timezone%60 + " ";
      }
    }
    else
    {
      if (timezone < 0)
      {
        if (tc <10)
          s = "-0" + tc + "00 ";
        else s = "-" + tc + "00 ";
      }
      else
      {
       if (tc < 10)
        s = "+0" + tc + "00 ";
       else s = "+" + tc + "00 ";
      }
    }
    // Equal to the raw offset means standard time, so offsets -480, -420, -360 and -300 get PST,
    // MST, CST and EST.
    if (timezone == timezone1)
    {
     if (sec < 10)
     {
      switch(timezone)
      {
        case -480:
         str += " PST";
         break;
        case -420:
         str += " MST";
         break;
        case -360:
         str += " CST";
         break;
        case -300:
         str += " EST";
         break;
        case 0:
         str += " UTC";
         break;
        default:
         str += " UTC" + s;
         break;
      }
     }
     else
      {
      switch(timezone)
      {
        case -480:
         str += sec + " PST";
         break;
        case -420:
         str += sec + " MST";
         break;
        case -360:
         str += sec + " CST";
         break;
        case -300:
         str += sec + " EST";
         break;
        case 0:
         str += sec + " UTC";
         break;
        default:
         str += sec + " UTC" + s;
         break;
      }
    }
    }
    else
    {
      // A daylight offset one hour ahead of the raw one gets PDT, MDT, CDT or EDT for -420, -360,
      // -300 and -240.
      if (sec < 10) 
      {
        switch(timezone)
        {
          case -420:
           str += "0" + sec + " PDT";
           break;
          case -360:
           str += "0" + sec + " MDT";
           break;
          case -300:
           str += "0" + sec + " CDT";
           break;
          case -240:
           str += "0" + sec + " EDT";
           break;
          case 0:
           str += "0" + sec + " UTC";
           break;
          default:
           str += "0" + sec + " UTC" + s;
           break;
        }
      }
      else
      {
        switch(timezone)
        {
          case -420:
           str += sec + " PDT";
           break;
          case -360:
           str += sec + " MDT";
           break;
          case -300:
           str += sec + " CDT";
           break;
          case -240:
           str += sec + " EDT";
           break;
          case 0:
           str += sec + " UTC";
           break;
          default:
           str += sec + " UTC" + s;
           break;
        }
      }
    }
    return str;
  }

  /**
   * Two-digit years 0..99 become 1900..1999, e.g. 95 gives 1995; other years, including 2005, are
   * used as given.
   */
  private double setYear(halctype arg) throws halcexcep
  {
    double num = ExpNode.toNumber(arg).d;
    long lo = -1;
    if (Double.isNaN(num))
    {
      isnan = true;
      return Double.NaN;
    }
    long yer = (long)num;
    if (yer >= 0 && yer < 100)
    {
  	  long yercopy = yer + 1900;
      yer = yercopy;
    }
    setAllfield(yer,month,date,hour,minute,second,millsecond);
    double tt = getTime();
    if (!isnan)
    {
			hdate.d = tt;
      return tt;
    }
    else
    {
			hdate.d = Double.NaN;
			return Double.NaN;
    }
  }

		/**
		 * Delegates to toString, so the text is identical.
		 */
		private String getVarDate()
		{
 			return (this.toString());
		}

    /**
     * Local day of the week: the offset is added to the time value, whole days are counted from
     * the epoch (a Thursday, 4), and the count is floored so negative values land correctly.
     */
    private int getDay()
    {
      long lo = -1;
      long lo1 = (long)getTime() + 60000*timezone;
      long dd = 24*60*60*1000;
      int temp = -1;
      lo = lo1 % dd;
      int temp1 = 0;
      // Division truncates toward zero, so a negative value with a remainder steps one day back:
      // -1 ms gives (4 + 0 - 1 + 7) % 7 = 3, Wednesday.
      if ( lo1  < 0 )
      {
         if (lo != 0)
         {
          temp1 = (4 + (int)((lo1 / dd) % 7) - 1 + 7)%7;
         }
        else temp1 = (4 + (int)((lo1 / dd) % 7) + 7)%7;
      }
      else
			{
      	temp1 = (4 + (int)((lo1 / dd) % 7) )%7;
			}
      return temp1;
    }

		/**
		 * Same day count without the offset, so the weekday is that of the UTC date.
		 */
		private int getUTCDay()
		{
     	long lo = -1;
    	long lo1 = (long)getTime();
    	long dd = 24*60*60*1000;
    	int temp = -1;
      lo = lo1 % dd;
      int temp1 = 0;
      if ( lo1  < 0 )
      {
         if (lo != 0)
				 {
        		temp1 = (4 + (int)((lo1 / dd) % 7) - 1 + 7)%7;
				 }
         else temp1 = (4 + (int)((lo1 / dd) % 7) + 7)%7;
      }
      else
      {
      	temp1 = (4 + (int)((lo1 / dd) % 7))%7;
      }
      return temp1;
		}

	/**
	 * Minutes west of UTC: an offset of 60 gives -60, -300 gives 300.
	 */
	public long getTimezoneOffset()
	{
  	return	-(timezone);
	}

  /**
   * Full local text such as "Sun Jan 5 09:05:07 PST 2020" when timezone is -480 and equals the raw
   * offset; invalid dates give "NaN".
   */
  public String toString()
  {
    String str = null;
    if (isnan)
    {
			return "NaN";
    }
    int ye = getFullYear();
    int da = getDate();
    int mo = getMonth();
    int ho = getHours();
  	String s = null;
    // Weekday, month and day come from the local fields, not the UTC ones.
    int da1 = getDay();
  	int mm = -1;
  	int tc = -1;

    // The offset text is built in the same way as in toTimeString.
    if (timezone < 0)
    {
      mm = Math.abs(timezone);
      tc = (mm - mm%60)/60 ;
    }
    else
    {
      mm = timezone;
      tc = (mm - mm%60)/60;
    }
    if ((timezone % 60) != 0)
    {
      if (timezone < 0)
      {
        if (tc <10)
          s = "-0" + tc + ((-timezone)%60) + " ";
        else s = "-" + tc + (-timezone)%60 + " ";
      }
      else
      {
       if (tc < 10)
        s = "+0" + tc + timezone%60 + " ";
       else s = "+" + tc + timezone%60 + " ";
      }
    }
    else
    {
      if (timezone < 0)
      {
        if (tc <10)
          s = "-0" + tc + "00 ";
        else s = "-" + tc + "00 ";
      }
      else
      {
       if (tc < 10)
        s = "+0" + tc + "00 ";
       else s = "+" + tc + "00 ";
      }
    }

    switch(da1)
    {
      case 0:
       str = "Sun ";
       break;
      case 1:
       str = "Mon ";
       break;
      case 2:
       str = "Tue ";
       break;
      case 3:
       str = "Wed ";
       break;
      case 4:
       str = "Thu ";
       break;
      case 5:
       str = "Fri ";
       break;
      default:
       str = "Sat ";
       break;
    }
    switch(mo)
    {
       case 0:
         str += "Jan";
         break;
       case 1:
         str += "Feb";
         break;
       case 2:
         str += "Mar";
         break;
       case 3:
         str += "Apr";
         break;
       case 4:
         str += "May";
         break;
       case 5:
         str += "Jun";
         break;
       case 6:
         str += "Jul";
         break;
       case 7:
         str += "Aug";
         break;
       case 8:
         str += "Sep";
         break;
       case 9:
         str += "Oct";
         break;
       case 10:
         str += "Nov";
         break;
       case 11:
         str += "Dec";
         break;
    }
    str += " " + da + " ";

    // Hours, minutes and seconds are zero-padded to two digits.
    if (ho < 10)
    {
      str = str +"0" +ho+ ":";
    }
    else str = str + ho + ":";
    int min = getMinutes();
    if (min < 10)
    {
  	  str = str +"0" +min+ ":";
    }
    else str = str + min + ":";
    int sec = getSeconds();
    // Standard-time labels apply when the current offset equals the raw offset captured at
    // construction.
    if (timezone == timezone1)
    {
    	if (sec < 10)
    	{
    	  switch(timezone)
    	  {
    	    case -480:
    	     str += "0" + sec + " PST";
    	     break;
    	    case -420:
    	     str += "0" + sec + " MST";
    	     break;
    	    case -360:
    	     str += "0" + sec + " CST";
    	     break;
    	    case -300:
    	     str += "0" + sec + " EST";
    	     break;
    	    case 0:
    	     str += "0" + sec + " UTC";
    	     break;
    	    default:
    	     str += "0" + sec + " UTC" + s;
    	     break;
    	  }
    	}
    	else
    	  {
    	  switch(timezone)
    	  {
    	    case -480:
    	     str += sec + " PST";
    	     break;
    	    case -420:
    	     str += sec + " MST";
    	     break;
    	    case -360:
    	     str += sec + " CST";
    	     break;
    	    case -300:
    	     str += sec + " EST";
    	     break;
    	    case 0:
    	     str += sec + " UTC";
    	     break;
    	    default:
    	     str += sec + " UTC" + s;
    	     break;
    	  }
    	}
    } //end if timezone == timezone1
    else
    {
      // Otherwise daylight labels are chosen by the current offset.
      if (sec < 10)
      {
        switch(timezone)
        {
          case -420:
           str += "0" + sec + " PDT";
           break;
          case -360:
           str += "0" + sec + " MDT";
           break;
          case -300:
           str += "0" + sec + " CDT";
           break;
          case -240:
           str += "0" + sec + " EDT";
           break;
          case 0:
           str += "0" + sec + " UTC";
           break;
          default:
           str += "0" + sec + " UTC" + s;
           break;
        }
      }
      else
      {
        switch(timezone)
        {
          case -420:
           str += sec + " PDT";
           break;
          case -360:
           str += sec + " MDT";
           break;
          case -300:
           str += sec + " CDT";
           break;
          case -240:
           str += sec + " EDT";
           break;
          case 0:
           str += sec + " UTC";
           break;
          default:
           str += sec + " UTC" + s;
           break;
        }
      }
    }

    // Years below zero print as (|year| + 1) followed by "B.C", e.g. -1 prints "2 B.C".
    if (ye >= 0)
    {
      str = str + " " + ye;
    }
    else str = str + " " + (Math.abs(ye)+1) + " B.C";
    return str;
  }

  /**
   * UTC text such as "Sun, 5 Jan 2020 14:05:07 UTC", built from the getUTC* helpers.
   */
  private String toGMTString()
  {
    String str = null;
    int ye = getUTCFullYear();
    int da = getUTCDate();
    int mo = getUTCMonth();
    int ho = getUTCHours();
    int da1 = getUTCDay();
    int min = getUTCMinutes();
    switch(da1)
    {
      case 0:
       str = "Sun,";
       break;
      case 1:
       str = "Mon,";
       break;
      case 2:
       str = "Tue,";
       break;
      case 3:
       str = "Wed,";
       break;
      case 4:
       str = "Thu,";
       break;
      case 5:
       str = "Fri,";
       break;
      default:
       str = "Sat,";
       break;
    }
    str += " " + da + " ";
    switch(mo)
    {
       case 0:
         str += "Jan";
         break;
       case 1:
         str += "Feb";
         break;
       case 2:
         str += "Mar";
         break;
       case 3:
         str += "Apr";
         break;
       case 4:
         str += "May";
         break;
       case 5:
         str += "Jun";
         break;
       case 6:
         str += "Jul";
         break;
       case 7:
         str += "Aug";
         break;
       case 8:
         str += "Sep";
         break;
       case 9:
         str += "Oct";
         break;
       case 10:
         str += "Nov";
         break;
       case 11:
         str += "Dec";
         break;
    }
    // Negative UTC years follow the same B.C. rule as toString.
    if (ye >= 0)
    {
      str = str + " " + ye + " ";
    }
    else str = str + " " + (Math.abs(ye) + 1)+ " B.C ";
    if (ho < 10)
    {
      str = str +"0" +ho+ ":";
    }
    else str = str + ho + ":";
    if (min < 10)
    {
      str = str +"0" +min+ ":";
    }
    else str = str + min + ":";
    // The local second field is used because it equals the UTC second.
    if (second < 10)
    {
      str = str + "0" + second + " UTC";
    }
    else str = str + second + " UTC";
    return str;
  }

  /**
   * UTC and GMT text are the same.
   */
  private String toUTCString()
  {
    return toGMTString();
  }

	/**
	 * Local date and time as "MM/DD/YYYY HH:MM:SS" with a newline at the end, all parts
	 * zero-padded.
	 */
	private String toLocaleString()
	{
    int mo = getMonth()+1;
    String str = "";
    if (mo <10)
    {
	    str = str +"0" +mo+ "/";
    }
    else str = str +mo+ "/";
    int da = getDate();
    if (da < 10)
    {
	    str = str +"0" +da+ "/";
    }
    else str = str +da+ "/";
		int ye = getFullYear();
		if (ye >= 0)
    {
      str = str + ye + " ";
    }
    else str = str + (Math.abs(ye)+1) + " B.C ";
		int ho = getHours();
    if (ho < 10)
    {
  	  str = str +"0" +ho+ ":";
    }
    else str = str + ho + ":";
    int min = getMinutes();
    if (min < 10)
    {
	    str = str +"0" +min+ ":";
    }
    else str = str + min + ":";
		int sec = getSeconds();
    if (sec < 10)
    {
      str = str +"0" + sec + "\n";
    }
    else str = str + sec + "\n";
    return str;
	}

	/**
	 * Returns the zero-based month for a full or short lowercase name, or -1; matching is exact
	 * and case-sensitive.
	 */
	private int getKey(String s)
  {
    for (int i=0;i<12;i++)
    {
      if (MONTHS[i].compareTo(s)==0 ||
					MONS[i].compareTo(s)==0)
      {
	      return i;
      }
    }
		return -1;
	}

	/**
	 * Returns the weekday index, Sunday 0, for a lowercase abbreviation, or -1.
	 */
	private int getWeekKey(String s)
	{
      for (int i=0;i<7;i++)
      {
        if (WEEK[i].compareTo(s)==0)
        {
	        return i;
        }
      }
  		return -1;
	}

  /**
   * Turns script date text into epoch milliseconds: it cuts off any zone word, drops a
   * parenthesised part, completes a lone hh:mm with seconds, normalizes an m/d/y triple,
   * reattaches the zone and calls Date.parse. Any exception, including failures of the scans,
   * gives NaN and raises isnan.
   */
  private double parser(String s)
  {
    try
    {
    // Padding with spaces keeps key - 1 at zero or above and lets the scans for a space always
    // find one.
    String ss = " " + s + " ";
    ss = ss.toLowerCase();
    String temp_zone = null;
    int key = -1;
    // The first marker found wins; the zone text starts one character before it, so " gmt", " utc"
    // or " pst" are cut off whole and appended again before Date.parse.
    key = ss.indexOf("mt");
    if (key == -1) key = ss.indexOf("tc");
    if (key == -1) key = ss.indexOf("st");
    if (key == -1) key = ss.indexOf("dt");
    if (key != -1)
    {
      temp_zone = ss.substring(key-1);
      ss = ss.substring(0,key-1);
    }
    String str = ss;
    halctype value = null;
    halctype value1 = null;
    // Text from the first "(" to the first ")" is removed; without a ")" the string is left as it
    // was.
    int leftkey = ss.indexOf('(');
    if (leftkey != -1)
    {
	    String str1 = ss.substring(0,leftkey);
	    int rightkey = ss.indexOf(')');
	    if (rightkey != -1)
	    {
        String str2 = ss.substring(rightkey+1);
        ss = str1 +str2;
	    }
    }
    str = ss;
    // key1 counts the colons; only a single colon triggers the seconds completion.
    int key1 = 0;
    int keycopy = 0;
    keycopy = str.indexOf(':');
    for (;str.indexOf(':')!=-1;)
    {
	    key1++;
        str = str.substring(keycopy+1);
	    keycopy = str.indexOf(':');
    }
		if (key1 == 1)  
		{
    	// a lone "hh:mm" gets ":00" seconds appended
    	ss = ss.replace(',',' ');
    	int key2 = ss.indexOf(':');
    	char ch = ss.charAt(key2);
    	// The space after the minutes becomes ":00 ", so " jan 2 10:30 2020 " becomes " jan 2
    	// 10:30:00 2020 ".
    	if(ss.charAt(key2+1) != ' ')
    	{
				for (;ch != ' ';)
      	{
	    		key2++;
	    		if (key2 != (ss.length()-1)) {ch = ss.charAt(key2);}
	    		else ch = ' ';
      	}
    		if (key2 < ss.length()-1)
      	ss = ss.substring(0,key2) + ":00 " + ss.substring(key2+1);
    		else ss = ss + ":00";
			}
		}
    // Dashes become slashes so a dashed m-d-y is counted and normalized like m/d/y.
    if (ss.indexOf('-')!=-1)
    {
      ss = ss.replace('-','/');
      str = ss;
    }
    // key1 now counts slashes; exactly two triggers normalization.
    key1 = 0;
    keycopy = str.indexOf('/');
    for (;keycopy!=-1;)
    {
      key1++;
      str = str.substring(keycopy+1);
      keycopy = str.indexOf('/');
    }
    halctype[] args = new halctype[3];
    halctype harg1 = null;
    halctype harg2 = null;
    halctype harg3 = null;
    int item_args1 = -1;
    int item_args2 = 32;
    if(key1 == 2)
    {
	    // "m/d/y": normalize through a JDate so overflowing values roll over
	    int key2 = 0;
	    char ch;
 	    // The month runs back from the first slash to the preceding space and is converted to
 	    // zero-based; Double.valueOf ignores the leading space.
 	    keycopy = ss.indexOf('/');
	    key2 = keycopy;
	    ch = ss.charAt(keycopy);
	    for (;ch != ' ';)
      {
	      keycopy--;
	      ch = ss.charAt(keycopy);
      }
    	harg2 = new halctype();
    	harg2.type = 4;
    	harg2.d = (int)Double.valueOf(ss.substring(keycopy,key2)).intValue() - 1;
    	String head = ss.substring(0,keycopy);
	    key2++;
	    ch = ss.charAt(key2);
	    for (;ch != '/';)
      {
	      key2++;
	      ch = ss.charAt(key2);
      }
    	// The day lies between the two slashes.
    	harg3 = new halctype();
    	harg3.type = 4;
    	harg3.d = (int)Double.valueOf(ss.substring(((ss.indexOf('/')+1)),key2)
                                    ).intValue();
    	key2 = key2 + 1;
      int key3 = key2;
	    ch = ss.charAt(key2);
	    for (;ch != ' ';)
     {
	      key2++;
	      ch = ss.charAt(key2);
     }
     // The year runs from the second slash to the next space; what follows is kept as the tail.
     harg1 = new halctype();
    	harg1.type = 4;
			harg1.d = Double.valueOf(ss.substring(key3,key2)).intValue();
	    String tail = ss.substring(key2);
      args[0] = harg1;
      args[1] = harg2;
      args[2] = harg3;
	    // The engine-free constructor rolls overflow over, so " 2/30/2021 " is rewritten as
	    // "3/2/2021 ".
	    JDate jd = new JDate(args,new halctype());
	    ss = head + (jd.getMonth() + 1) + "/" + jd.getDate() + "/" + jd.getFullYear() + tail;
    }
    double tt = 0;
    try
    {
      if (temp_zone != null)
      {
  	    ss = ss + temp_zone;
      }
      // Date.parse reads the text in the default zone unless a zone word is present; text it
      // cannot read is caught below and yields NaN.
      tt = Date.parse(ss);
    }
    catch (Exception ke)
    {
      isnan = true;
      return Double.NaN;
    }
    return tt;
		}
    catch (Exception ek)
    {
      // Errors from the manual scans end here, such as an index running off the string.
      isnan = true;
      return Double.NaN;
    }
  }

  /**
   * Maps a raw type code to the one used for dispatch: codes above 32 keep their low five bits (73
   * gives 9), 16 stays 16, 18..31 become 15, and all others are returned unchanged.
   */
  public static byte getRealType(halctype harg)
  {
    byte t_1 = harg.type;
    if (t_1 > 32)
    {
      return (byte)(t_1 & 0x1f);
    }
    else if (t_1 == 16)
    {
      return t_1;
    }
    else if (t_1 > 17 && t_1 < 32)
    {
      return 15;
    }
    else
    {
      return t_1;
    }
  }

  /**
   * Dates report no default property.
   */
  public boolean hasDefProp()
  {
    return false;
  }

  /**
   * Names of the constructor come first, then own property names, e.g. two constructor names and
   * toString, valueOf give four entries.
   */
  public String[] getPropNames()
  {
		HalcVector v = props.getProps();
    // The array is sized for both lists exactly before copying.
    String construc[] = constructor.getPropNames();
    int con_len = construc.length;
    int le = v.size();
    sprops = new String[con_len + le];
    System.arraycopy(construc,0,sprops,0,con_len );
    for(int i = 0; i < le; i++)
    {
      sprops[i + con_len] = v.elementAt(i).toString();
    }
    return sprops;
  }

  /**
   * Builds the enumeration: prototype property names in reverse order, then own property names
   * starting at index 2, each as a type-12 string value.
   */
  public halcenum newEnum() throws halcexcep
  {
    halcenum func = new halcenum();
    PropQuery props2 = constructor.getPrototype().getPropQuery();
    HalcVector v2 = props2.getProps();
    Object lsobj = null;
		int r1 = -1;
		halctype h = null;
    // The prototype list is walked from its last element to its first.
    for(int i = v2.size()-1; i>=0; i--)
    {
			h = new halctype();
			h.type = 12;
			h.s = (String)v2.elementAt(i);
			func.add(h);
    }
		HalcVector v3 = props.getProps();
		int len = v3.size();
		// the first two own props are toString and valueOf
		for (int j = 2; j < len; j++)
		{
			h = new halctype();
			h.type = 12;
			h.s = (String)v3.elementAt(j);
			func.add(h);
		}
    return func;
  }

	/**
	 * Keyed assignment is ignored.
	 */
	public void setItem(halctype key1,halctype value1) throws halcexcep
  {
    return;
  }

	/**
	 * Keyed lookup always answers null.
	 */
	public halctype getItem(halctype key1) throws halcexcep
  {
    return null;
  }

	/**
	 * Returns the shared DateMdName array itself, so changes to it would reach the dispatchers.
	 */
	public String[] getMethodNames()
  {
    return DateMdName;
  }

	/**
	 * Binary search over a sorted char array: returns the index of c or -1, e.g. 'c' in a..z gives
	 * 2.
	 */
	private int getKey(char keys[],char c)
  {
    int ln = keys.length-1;
    int f = 0;
    int key = (ln + f)/2;
    int temp = -1;
    char c_1;
    for (;f <= ln;)
    {
      c_1 = keys[key];
      // Moves right when c is larger, returns when equal, otherwise moves left, halving the range
      // each pass.
      if ( c > c_1) {f = key + 1;}
      else if (c >= c_1) return key;
      else {ln = key - 1;}
      key = (ln + f)/2;
    }
    return -1;
	}

}
