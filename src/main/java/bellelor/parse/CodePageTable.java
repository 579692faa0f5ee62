/*
 * Maps a numeric code-page id to a Java charset name through two parallel arrays searched by
 * binary search, returning "No" when the id is not listed.
 */
package bellelor.parse;

public class CodePageTable {
/**
 * Entry i is the charset name for cpid[i]; both arrays hold 113 entries and must stay aligned by
 * index.
 */
static String cp[] = {
      "Cp037","Cp437","Cp500","Cp864","Cp864",
      "Cp737","Cp775","Cp850","Cp852","Cp855",
      "Cp858","Cp860","Cp861","Cp862","Cp863",
      "Cp864","Cp865","Cp866","Cp869","Cp870",
      "Cp874","Cp875","SJIS","GBK","Cp949",
      "Cp950","Cp1026","Cp1252","Cp037","Cp273",
      "Cp277","Cp278","Cp280","Cp284","Cp285",
      "Cp297","Cp500","Cp871","Cp1250","Cp1251",
      "Cp1252","Cp1253","Cp1254","Cp1255","Cp1256",
      "Cp1257","Cp1258","ISO2022KR","MacRoman","ISO2022JP",
      "Big5","Cp949","MacArabic","MacHebrew","MacGreek",
      "MacCyrillic","EUC_CN","MacRomania","MacUkraine","MacThai",
      "MacCentralEurope","MacIceland","MacTurkish","MacCroatian","EUC_TW",
      "EUC_TW","EUC_TW","EUC_TW","EUC_TW","EUC_TW",
      "Cp1252","Cp273","Cp278","Cp277","ASCII",
      "Cp1252","Cp1252","Cp273","Cp277","Cp278",
      "Cp280","Cp284","Cp285","Cp33722","Cp297",
      "Cp420","Cp869","Cp424","Cp933","MS874",
      "KOI8_R","Cp871","Cp1025","Cp1026","Cp1252",
      "EUC_JP","EUC_CN","Cp1252","Cp1252","Cp1124",
      "ISO8859_1","ISO8859_2","ISO8859_3","ISO8859_4","ISO8859_5",
      "ISO8859_6","ISO8859_7","ISO8859_8","ISO8859_9","ISO8859_1",
      "ISO8859_8","UTF8","UTF8"};
/**
 * Must stay in strictly ascending order, since isCodePage halves the search range on each
 * comparison.
 */
static int cpid[] = {
    37,437,500,708,720,
    737,775,850,852,855,
    858,860,861,862,863,
    864,865,866,869,870,
    874,875,932,936,949,
    950,1026,1047,1140,1141,
    1142,1143,1144,1145,1146,
    1147,1148,1149,1250,1251,
    1252,1253,1254,1255,1256,
    1257,1258,1361,10000,10001,
    10002,10003,10004,10005,10006,
    10007,10008,10010,10017,10021,
    10029,10079,10081,10082,20000,
    20001,20002,20003,20004,20005,
    20105,20106,20107,20108,20127,
    20261,20269,20273,20277,20278,
    20280,20284,20285,20290,20297,
    20420,20423,20424,20833,20838,
    20866,20871,20880,20905,20924,
    20932,20936,21025,21027,21866,
    28591,28592,28593,28594,
    28595,28596,28597,28598,
    28599,28605,38598,65000,65001};
  
  public static String isCodePage(int no){
	int min=0,max=cpid.length-1;
	int med;
	
	// Example: 1252 first probes 10008 at index 56, then 1047 at index 27, and five probes later
	// matches index 40, giving "Cp1252". 999 falls between 875 and 932, the range empties, and
	// "No" is returned.
	while(max >= min){
		med = (max+min)/2;
		if(no == cpid[med])
			return cp[med];
		else if(no > cpid[med])
			min = med+1;
		else if(no < cpid[med])
			max = med-1;
	}
	return "No";
  }
}
