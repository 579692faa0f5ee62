/*
 * Bean metadata for JarInfo that publishes six of its methods, found by reflection, as method
 * descriptors.
 */
package object.buildin;

import java.beans.MethodDescriptor;
import java.beans.SimpleBeanInfo;

public class JarInfoBeanInfo extends SimpleBeanInfo {
	private final static Class beanClass = JarInfo.class;
	
	public MethodDescriptor[] getMethodDescriptors() {
		// If any listed method cannot be found, the exception is swallowed and the whole array
		// becomes null.
		try {
			// These type arrays pick overloads: c selects String parameters, i selects int, and
			// null means no parameters.
			Class[] c={String.class};
			Class[] i={int.class};
			return new MethodDescriptor[]{
				new MethodDescriptor(beanClass.getDeclaredMethod("getBeanInfo", null)),
				new MethodDescriptor(beanClass.getDeclaredMethod("getBeanInfo", c)),
				new MethodDescriptor(beanClass.getDeclaredMethod("getInstance", c)),
				new MethodDescriptor(beanClass.getDeclaredMethod("getBeanInfo", i)),
				new MethodDescriptor(beanClass.getDeclaredMethod("getCount", null)),
				new MethodDescriptor(beanClass.getDeclaredMethod("getName", i))
			};
		} catch (Exception ex) {return null;}
	}
}
