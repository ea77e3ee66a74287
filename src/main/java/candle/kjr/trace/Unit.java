package candle.kjr.trace;

/** A trace unit. The classes only declare fields of this type (<code>Unit unit=null;</code>). **/
public class Unit
{
}
