/*
 * Callback that receives a jar's bean info by name, with two error hooks.
 */
package object.buildin;

import java.beans.BeanInfo;

public interface DoOnBean {
	public void action(JarInfo jInfo, BeanInfo bInfo, String bInfoName);
	public void error(String msg);
	public void error(String msg, Exception ex);
};
