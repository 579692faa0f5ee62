/*
 * Holds one content block and its selection weight, which defaults to 1.
 */
package object.installable;

class ConInfo
{
    public int weight=1;
    public String content="";
    public ConInfo(){
    }
}
