package object.buildin;

import java.beans.MethodDescriptor;
import java.beans.SimpleBeanInfo;

public class JarInfoBeanInfo extends SimpleBeanInfo {
	private final static Class beanClass = JarInfoBeanInfo.jarInfoClass==null ? (JarInfoBeanInfo.jarInfoClass=loadClass("object.buildin.JarInfo")) : JarInfoBeanInfo.jarInfoClass;
	static Class stringClass, jarInfoClass;
	
	public MethodDescriptor[] getMethodDescriptors() {
		try {
			Class[] c={stringClass==null ? (stringClass=loadClass("java.lang.String")) : stringClass};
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
	
	static Class loadClass(String cName) {
		try {
			return Class.forName(cName);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
