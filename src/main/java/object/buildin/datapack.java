package object.buildin;

/**
 * Holds an item with an optional index and key. When not given, index defaults to 1 and key to "".
 */
public class datapack{
  public int index=1;
  public Object item;
  public Object key="";
  /**
   * @param key java.lang.Object
   * @param val java.lang.Object
   */
  public datapack(Object key,Object val)
  {
    this.key=key;
    this.item=val;
  }
  /**
   * @param index int
   * @param val java.lang.Object
   */
  public datapack(int index,Object val)
  {
    this.index=index;
    this.item=val;
  }
  /**
   * @param index int
   * @param key java.lang.Object
   * @param val java.lang.Object
   */
  public datapack(int index,Object key,Object val)
  {
    this.index=index;
    this.key=key;
    this.item=val;
  }
}
