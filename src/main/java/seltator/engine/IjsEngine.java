package seltator.engine;

import halc.datatype.halctype;
import halc.exception.halcexcep;

/**
 * Every method is named callMethod and they differ only in parameter types, so a null argument may
 * need a cast to pick an overload.
 */
public interface IjsEngine {
    /**
     * path is the path of the script file,
     *
     */
    public halctype callMethod(String path, halctype[] param, boolean isFunc);

    /**
     * objCall implement the call process that funcName be method 
     * and this is its owner.
     *
     */
    public halctype callMethod(halctype funcName, halctype[] param, halctype thiz);

    /**
     * assign the symNode's value to assign's value[copy or not copy].
     *
     */
    public halctype callMethod(halctype symNode, boolean isAryExp, boolean isFunc, halctype thiz)
	throws halcexcep;

    public halctype callMethod(halctype op);
}
