package candle.fw.pres;

import candle.fw.util.CNPAppContext;

import java.util.Enumeration;

/** Finds the client's parts for an app context. **/
public class CNPClientMgr
{
  /** The Navigator bound to the app context, else null. **/
  public static Navigator getNavigator(CNPAppContext appContext)
  {
    Enumeration e=(appContext==null) ? null : appContext.getBoundObjects();
    while (e!=null && e.hasMoreElements())
    {
      Object bound=e.nextElement();
      if (bound instanceof Navigator)
        return (Navigator)bound;
    }
    return null;
  }
}
