/*
 * Holds a single value and clones shallowly, so copies share that value instance.
 */
package brisavik.rinterp;

//可以数值或对象等
class vbs_union implements Cloneable
{
    value val;

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }
}
