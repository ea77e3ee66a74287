package candle.fw.pres;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.SwingUtilities;

/** Shows that the client is busy: a busy cursor on the component's window. **/
public class UIFeedbackMgr
{
  /** Busy while the user waits for the work. **/
  public static void setForegroundBusy(Component component,boolean busy,boolean wholeWindow,boolean modal)
  {
    setBusy(component,busy);
  }

  /** Busy while work goes on that the user need not wait for. **/
  public static void setBackgroundBusy(Component component,boolean busy,boolean wholeWindow,boolean modal)
  {
    setBusy(component,busy);
  }

  private static void setBusy(Component component,boolean busy)
  {
    if (component==null)
      return;
    Component window=SwingUtilities.getWindowAncestor(component);
    if (window==null)
      window=component;
    window.setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
  }
}
