/*
 * Pairs a public int type, initially -1, with an Object value, initially null.
 */
package MiriRix;

public class Data {

	public int type = -1;

	public Object val = null;

}
