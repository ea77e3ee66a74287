package candle.kjr.util;

/** An object that names its own type. **/
public interface Typed
{
  public String getType();
}
