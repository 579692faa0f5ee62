/*
 * Splits a block of text into lines and keeps them in a HalcVector, one element per line, treating
 * a lone CR, a lone LF and a CRLF pair each as one line break. The constructor does all of the
 * splitting. The two getters then read the stored lines, either as the vector itself or as a
 * String array.
 */
package admin;

import util.vect.HalcVector;

public class AdminToken {

	/**
	 * Stays null only when the constructor got null. The getters check for that case instead of
	 * failing.
	 */
	private HalcVector content = null;
	// *** Constructor: splits the text into lines (CR, LF or CRLF)
	public AdminToken(String str) {
		if(str == null) {
			content = null;
		} else {
			// Starting capacity is a guess of one line per 30 characters, with at least 1. For
			// example, 95 characters gives 3.
			int len = str.length()/30;
			if(len<1) len = 1;
			// *** Create the vector
			// *** and insert the different cell contents
			content = new HalcVector(len);
			while(true) {
				// Each pass looks for the next CR, the next LF and the next CRLF in what is left
				// of the string. It cuts off the text before the earliest break and continues with
				// the rest.
				int ind1 = str.indexOf(13, 0);
				int ind2 = str.indexOf(10, 0);
				int ind3 = str.indexOf("\r\n", 0);
				if(ind1 < 0 && ind2 < 0) {
					content.addElement(str);
					break;
				}
				int minInd;
				// A LF ahead of the CR breaks at the LF. A CRLF starting at the CR is taken as one
				// break of two characters. For example, "a\r\nb" gives "a" and "b" and no empty
				// line between them.
				if(ind1 >= 0 && ind2 >= 0) {
					if(ind2 < ind1) minInd = 2;
					else if(ind3 < 0) minInd = 1;
					else if(ind3 == ind1) minInd = 0;
					else minInd = 1;
				} else if(ind1 >= 0) minInd = 1; 
				else minInd = 2;
				int len1 = str.length();
				if(minInd==0) {
					if(ind3==0) content.addElement("");
					else content.addElement(str.substring(0, ind3));
					// A break at the very end stops the loop without adding an empty last line, so
					// "a\n" gives just "a".
					if(len1==ind3+2) break;
					str = str.substring(ind3+2, len1);
				} else if(minInd==1) {
					if(ind1==0) content.addElement("");
					else content.addElement(str.substring(0, ind1));
					if(len1==ind1+1) break;
					str = str.substring(ind1+1, len1);
				} else {
					if(ind2==0) content.addElement("");
					else content.addElement(str.substring(0, ind2));
					if(len1==ind2+1) break;
					str = str.substring(ind2+1, len1);
				}
			}
		}
	}
	
	public synchronized HalcVector getVector() {
		if(content == null) {
			return new HalcVector(1);
		}
		return content;
	}		
	
	public synchronized String[] getString() {
		if(content == null) {
			return new String[0];
		}
		int len = content.size();
		String result[] = new String[len];
		for(int i=0; i< len; i++) {
			result[i] = (String)content.elementAt(i);
		}
		return result;
	}		
}
