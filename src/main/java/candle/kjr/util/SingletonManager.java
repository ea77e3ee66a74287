package candle.kjr.util;

import com.objectspace.jgl.Array;

/** Keeps the singletons that classes register. **/
public class SingletonManager
{
  private static Array singletons=new Array();

  /** Registers a singleton. **/
  public static synchronized void add(Object singleton)
  {
    singletons.add(singleton);
  }
}
