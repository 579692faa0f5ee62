/*
 * Holds one Value in a package-visible field.
 */
package seltator.interp;

public class IjsLoadUnion {
    Value val;
}
