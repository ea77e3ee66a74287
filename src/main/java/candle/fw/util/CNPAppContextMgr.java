package candle.fw.util;

import candle.kjr.trace.Unit;

import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

/** Names the windows of the app contexts and keeps the contexts that exist. **/
public class CNPAppContextMgr
{
  static Unit unit=null;

  private static int windowCount=0;
  private static Vector appContexts=new Vector();

  /** A new window name, different every call. **/
  public static synchronized String makeCNPWindowName()
  {
    return "CNPWindow"+(++windowCount);
  }

  /** Gives the browser window that name; false when it cannot. **/
  public static boolean setCNPWindowName(JSObject window,String name)
  {
    if (window==null)
      return false;
    try
    {
      window.setMember("name",name);
      return name.equals(window.getMember("name"));
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public static void addAppContext(CNPAppContext appContext)
  {
    appContexts.addElement(appContext);
  }

  public static void removeAppContext(CNPAppContext appContext)
  {
    appContexts.removeElement(appContext);
  }

  /** The context whose window opened this context's window, else null. **/
  public static CNPAppContext findAppContextOpener(CNPAppContext appContext)
  {
    try
    {
      JSObject opener=(JSObject)appContext.getWindow().getMember("opener");
      Object openerName=opener.getMember("name");
      for (Enumeration e=appContexts.elements(); e.hasMoreElements();)
      {
        CNPAppContext candidate=(CNPAppContext)e.nextElement();
        if (candidate!=appContext && openerName.equals(candidate.getWindowName()))
          return candidate;
      }
    }
    catch (Exception e)
    {
    }
    return null;
  }

  /** The newest safe context, else the newest one, else null. **/
  public static CNPAppContext getBestAvailableAppContext()
  {
    CNPAppContext best=null;
    for (Enumeration e=appContexts.elements(); e.hasMoreElements();)
    {
      CNPAppContext candidate=(CNPAppContext)e.nextElement();
      if (best==null || candidate.isSafeAppContext() || !best.isSafeAppContext())
        best=candidate;
    }
    return best;
  }
}
