/*
 * Splits a line into words on spaces and tabs, keeping each segment enclosed by a pair of
 * delimiter characters as one token with its delimiters included. The constructor stores the words
 * in value and sets succ to 1 when the delimiters are unbalanced. TokenLength reports the word
 * count, or 0 when value is null.
 */
package admin;

import java.util.StringTokenizer;

import util.vect.HalcVector;

public class Token {

  public String[] value;

  /**
   * succ stays 0 in every outcome except an odd delimiter count, where it becomes 1 and value is
   * null.
   */
  public int succ = 0;

  public Token(char delim, String token, boolean doubleQuoted) {
    succ = 0;
    // A null input gives a null value, while an empty or blank input gives an empty array.
    // TokenLength returns 0 for both, so only value itself tells them apart.
    if (token == null) {
      value = null;
      return;
    }
    String text = token.trim();
    if (text.equals("")) {
       value = new String[0];
       return;
    }
    if (doubleQuoted) {
      if (text.indexOf(delim, 0) < 0) {
    //doubleQuoted is true, but there is no doubleQuoted character
        StringTokenizer st1 = new StringTokenizer(text, " \t", false);
        HalcVector vect1 = new HalcVector(10);
        String oneValue = null;
        while (st1.hasMoreTokens()) {
          oneValue=st1.nextToken();
          vect1.addElement(oneValue);
        }
        int count = vect1.size();
        value = new String[count];
        for(int i=0;i < count;i++) {
          oneValue = (String)vect1.elementAt(i);
          value[i] = oneValue;
        }
        return;
      }
      //Count the delimiter characters
      int currentPos  = 0;
      int ccount      = 0; // ccount doubleQuoted char
      currentPos = text.indexOf(delim, 0);
      int length = text.length();
      while (currentPos >= 0) {
        ccount++;
        if ((currentPos < (length-1))) {
          currentPos = text.indexOf(delim, (currentPos+1));
        }else {
          break;
        }
      }
      // An odd count means one delimiter has no partner; for example, a "b c has one delimiter and
      // gives succ 1.
      if ((ccount % 2) != 0) {
        //The number of delimiters is odd
        succ = 1;
        value = null;
        return;
      }
      //The number of double quotation marks is even
      int tokenNum = (ccount/2);
      if (tokenNum == 0) {
        value = null;
        return;
      }
      HalcVector vect = new HalcVector(ccount+1);
      currentPos = text.indexOf(delim, 0);
      String oneValue = null;
      if (currentPos != 0) {
        oneValue = text.substring(0, currentPos);
        oneValue = oneValue.trim();
        if (!oneValue.equals("")) {
          vect.addElement(oneValue);
        }
      }
      int i=0;
      // Each pass takes one delimiter pair, quotes included, then the trimmed text up to the next
      // opening delimiter. For example, a b "c d" e yields a b, "c d" and e at this stage.
      for(i=0;i < tokenNum;i ++) {
        int lastPos = currentPos;
        int pos2    = 0;
        currentPos  = text.indexOf(delim, currentPos+1);
        oneValue    = text.substring(lastPos, currentPos+1);
        vect.addElement(oneValue);
        oneValue = null;
        if (i == (tokenNum-1)) {
          if (currentPos < length-1) {
            oneValue = text.substring(currentPos+1, length);
            oneValue = oneValue.trim();
            if (!oneValue.equals("")) {
              vect.addElement(oneValue);
            }
          }
        }else {
          pos2    = text.indexOf(delim, currentPos+1);
          oneValue= text.substring((currentPos+1), pos2);
          currentPos = pos2;
          oneValue = oneValue.trim();
          if (!oneValue.equals("")) {
            vect.addElement(oneValue);
          }
        }
      }
      int vectSize = vect.size();
      if (vectSize == 0) {
        value = null;
        return;
      }
      HalcVector vect1 = new HalcVector(3*vectSize);
      for(i=0;i < vectSize;i++) {
        oneValue = (String)vect.elementAt(i);
        if ((oneValue == null) || (oneValue.equals(""))) {
          continue;
        }
        // Unquoted pieces are split further on spaces and tabs, while quoted ones stay whole, so
        // the example ends as a, b, "c d" and e.
        if (oneValue.charAt(0) != delim) {
          StringTokenizer st1 = new StringTokenizer(oneValue, " \t", false);
          while (st1.hasMoreTokens()) {
            vect1.addElement(st1.nextToken());
          }
        }else {
          vect1.addElement(oneValue);
        }
      }
      vectSize = vect1.size();
      value = new String[vectSize];
      for(i=0;i<vectSize;i++) {
        oneValue = (String)vect1.elementAt(i);
        value[i] = oneValue;
      }
    }else {
      StringTokenizer st1 = new StringTokenizer(text, " \t", false);
      HalcVector vect1 = new HalcVector(10);
      String oneValue = null;
      while (st1.hasMoreTokens()) {
        oneValue=st1.nextToken();
        vect1.addElement(oneValue);
      }
      int count = vect1.size();
      value = new String[count];
      for(int i=0;i < count;i++) {
        oneValue = (String)vect1.elementAt(i);
        value[i] = oneValue;
      }
    }
  }
  /**
   * Uses delimiter-aware splitting by default.
   */
  public Token(char ch, String tokens) {
    this(ch,tokens,true);
  }
  public int TokenLength() {
    if (value == null) return 0;
    return value.length;
  }

}
