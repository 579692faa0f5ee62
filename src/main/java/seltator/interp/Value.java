package seltator.interp;

import halc.datatype.halctype;

public class Value
{
        /**
         * Each constant is a distinct bit.
         */
        public static final int ORIGIN_CONST =   0x01; //origin     
        public static final int OBJECT_CONST =   0x02; // object       
        public static final int COMMON_VAR   =   0x04; // var object
        public static final int COMMON_EXP   =   0x08; // common expression 
        public static final int BRACKET_STMT =   0x10; // bracket statement
        public static final int LABEL_STMT   =   0x20; // label statement  
 
        String str;               //  token string 
        int    currLine;          //  current line number 
        int    preOffset;
        int    subOffset;
        int    key;
        int    type;              //  token type
        /**
         * Runtime value bound to this token.
         */
        halctype value;           //  runtime value
}
