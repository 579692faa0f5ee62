/*
 * Keyed element access for script collections: both key and value are halctype, and every
 * operation, including creating an enumerator, may throw halcexcep.
 */
package halc.com;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import util.enum_.halcenum;

public interface halccollection
{
	/**
	  * 返回元素
	  */
	public halctype getItem(halctype key) throws halcexcep;
	/**
	  * 设置元素(添加或修改)
	  */
	public void setItem(halctype key, halctype value) throws halcexcep;
	/**
	  * 返回枚举类
	  */
	public halcenum newEnum() throws halcexcep;
}
