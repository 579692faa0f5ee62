/*
 * Plain field bag: three longs and strings, two ints and Objects, a connection and a command.
 */
package MiriRix;

public class para {
	public long l1,l2,l3;
	public String s1,s2,s3;
	public ADOConnection con;
	public ADOCommand com;
	public int i1,i2;
	public Object o1,o2;
}
