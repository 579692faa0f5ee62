package script.dT;

/**
 * Type tags, one byte each. The values, not the declaration order, are what count: V_CUR is 8 and
 * V_DBL is 7. V_OBJBIT (0x1F) keeps the low five bits and V_VARBIT (0x3F) the low six. So 0x2C &
 * V_OBJBIT gives 0x0C, which equals V_STR.
 */
public interface basicData {
/* 数据类型 */
    public final static byte V_UNDEFINE = 0;				/* Undefine		0x0 */
    public final static byte V_NONINIT = 1; 				/* NonInit		0x1 */
    public final static byte V_BOL = 2;				/* Bool 		0x2 */
    public final static byte V_BYT = 3;				/* Byte 		0x3 */
    public final static byte V_INT = 4;				/* Integer 	0x4 */
    public final static byte V_LNG = 5;				/* Long 		0x5 */
    public final static byte V_SGL = 6;				/* Single 		0x6 */
    public final static byte V_CUR = 8;				/* Currency 		0x8 */
    public final static byte V_DBL = 7;				/* Double 		0x7 */
    public final static byte V_DATE = 9;				/* Date 		0x9 */
    public final static byte V_STR = 12;				/* String 		0xC */
    public final static byte V_NOTHING = 11;            /* Nothing		0xB */
    public final static byte V_NULL = 13; 				/* Null 		0xD */
    public final static byte V_ERR = 14; 				/* Err 			0xE */
    public final static byte V_FUNC = 15; 				/* function 	0xF */
    /**
     * 32*1 and 64 are single bits above every tag up to 0x1F. Doubling again to 128 would overflow
     * a signed byte.
     */
    public final static byte V_OBJ = 32*1; 				/* Object 		0x20 */
    public final static byte V_ARR = 16*1; 				/* Array 		0x10 */
    public final static byte V_1BYTSTR = 17*1;
    public final static byte V_BYTARR = 18*1; 				/* Bytes 		0x12 */
    public final static byte V_CLASSOBJ = 19*1; 				/* jClass 		0x13 */
    public final static byte V_VAR = 64; 			/* Var 			0x40 */
    public final static byte V_VARBIT = 63; 			/* Var Bit		0x3f */
    public final static byte V_OBJBIT = 31;				/* Obj Bit 		0x1f */
}
