/*
 * Turns a serial day count (integer part counts days from 1899-12-30, fraction is the time of day)
 * into calendar fields kept in the public members. DT_DblToStruc walks whole years, then months,
 * from that base date, using Month_Day for month lengths. It then derives the quarter, day of
 * year, weekday and week number, and last the clock time.
 */
package brisavik.func;

import halc.exception.halcexcep;

public class HvsDateTimeStruct {
    public int    dt_year;
    public int    dt_month;
    public int    dt_season;
    public int    dt_mday;
    public int    dt_yday;
    public int    dt_week;
    /**
     * Week of the year counted from 1. In 1900, January 1–6 fall in week 1, and January 7, whose
     * weekday number is 1, starts week 2.
     */
    public int    dt_wweek;
    public int    dt_hour;
    public int    dt_minute;
    public int    dt_second;

    /* Splits a date serial (days since 1899-12-30, fraction = time of day) into its fields */
    public void DT_DblToStruc(double ds) throws halcexcep {
        long lTmp=0;
        double dFrac=0.0;

        // Larger serials are rejected with code 13 before any field changes.
        if (ds > 2958465.99998843) {
            throw new halcexcep (13, null, null);
        }

        // Casting truncates toward zero, so a negative serial has a negative fraction. For
        // example, -1.75 gives -1 whole days and, after the sign flip below, 0.75 of a day.
        dFrac = ds - (long)ds;
        if(dFrac > 0.0){
            lTmp = (long)(ds - dFrac);
        } else {
            if(dFrac < -0.5){
                lTmp = (long)(ds + dFrac + 1.0);
            }
            else{
                lTmp = (long)(ds + dFrac);
            }
        }

        dFrac = (dFrac >= 0.0) ? dFrac : -dFrac;

        dt_year     = 1899;
        dt_month    = 12;
        dt_mday   = 30;
        dt_yday   = 0;
        dt_wweek  = 1;
        if(ds >= 0){

        // The year is advanced before choosing 365 or 366, so the first step from 1899 subtracts
        // 365 for 1900.
        while(lTmp > 366){
        dt_year ++;
        if (dt_year%4 == 0 && dt_year%100 != 0 || dt_year%400 == 0)
            lTmp-=366;
        else
            lTmp-=365;
        }

        while(lTmp > Month_Day(dt_year,dt_month)){
            lTmp -= Month_Day(dt_year,dt_month);
            dt_month++;
            if(dt_month > 12){
                dt_month = 1;
                dt_year++;
            }
        }

        // Leftover days are added to the day of month and rolled forward; serial 2 gives day
        // 30+2=32, which becomes January 1, 1900.
        dt_mday  += (int)lTmp;
        while(dt_mday > Month_Day(dt_year,dt_month)){
            dt_mday   -= Month_Day(dt_year,dt_month);
            dt_month++;
            if(dt_month > 12){
                dt_month = 1;
                dt_year ++;
            }
        }

        }
        else{ // calculate the negative date

          while(lTmp <= -366){

            if (dt_year%4 == 0 && dt_year%100 != 0 || dt_year%400 == 0)
                lTmp+=366;
            else
                lTmp+=365;
            dt_year--;
          }

          while(-lTmp >= Month_Day(dt_year,dt_month)){
            // From December 30 only 30 days lead back to November 30, so December counts as 30
            // here; serial -31 thus ends on November 29.
            if (dt_month == 12)
                lTmp+=30;
            else
                lTmp+=Month_Day(dt_year,dt_month);
            dt_month--;
            if(dt_month < 1){
                dt_month = 12;
                dt_year--;
            }
            dt_mday=Month_Day(dt_year,dt_month);
          }
          dt_mday  += (int)lTmp;
          // A day of zero or less borrows from the previous month; serial -30 gives day 0, which
          // becomes November 30.
          if (dt_mday <= 0){
                dt_month--;
                dt_mday += Month_Day(dt_year,dt_month);
                if (dt_month < 1){
                  dt_month = 12;
                  dt_year--;
                }
          }
      }

      if(dt_month > 0 &&  dt_month <= 3) dt_season=1;
      if(dt_month > 3 &&  dt_month <= 6) dt_season=2;
      if(dt_month > 6 &&  dt_month <= 9) dt_season=3;
      if(dt_month > 9 &&  dt_month <=12) dt_season=4;

      for(int i=1; i < dt_month ;i++)
            dt_yday += Month_Day(dt_year,i) ;

      dt_yday +=    dt_mday;
      // Java's % on a double keeps the dividend's sign and the cast drops the time, so
      // non-positive results are shifted into 1–7; serial 0 gives 7 and serial 1 gives 1.
      dt_week       = (int)(ds% 7);

      if(dt_week <= 0)
        dt_week=7+dt_week;

      if(dt_week == 7 && dt_yday%7 == 0)
          dt_wweek += (dt_yday/7)-1;
      else
          dt_wweek += (dt_yday/7);

      if(dt_week < (dt_yday%7))
          dt_wweek++;

      // The small offsets lift values that floating-point error leaves just under a whole hour or
      // minute, and seconds are rounded, so a fraction of 0.5 gives 12:00:00.
      dt_hour       = (int) ( dFrac *24.0 +0.00013);
      dt_minute     = (int) ((dFrac *24.0 - dt_hour)*60.0 + 0.001);
      dt_second     = (int) (((dFrac *24.0 - dt_hour)*60.0 - dt_minute)*60.0 + 0.5);
      if (dt_second > 59) {
          dt_second -= 60;
          dt_minute++;
          if (dt_minute > 59) {
              dt_minute -= 60;
              dt_hour++;
          }
      }
      // Runs again for the next whole serial, whose zero fraction yields 00:00:00.
      if (dt_hour > 23) {
          // time rounds to midnight of the following day
          DT_DblToStruc((double)((long)ds + 1));
      }

    }


    /* Number of days in month m of year y; 0 for an invalid month */
    public int Month_Day(int y, int m)
    {
        int i = 0;

        switch (m)
        {
           case 1: case 3: case 5: case 7: case 8: case 10: case 12:
                   i = 31;break;
           case 4: case 6: case 9: case 11:
                                   i = 30; break;
           // && binds tighter than ||, so 1900 gets 28 days and 2000 gets 29.
           case 2 :  if (y%4 == 0 && y%100 != 0 || y%400 == 0)
                         {i=29; }
                     else
                         {i=28; }
                     break;
        }

        return i;
    }

}
