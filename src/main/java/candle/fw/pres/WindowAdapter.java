package candle.fw.pres;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/** Finds the frames that windows are owned by. **/
public class WindowAdapter
{
  private static Frame sharedFrame=null;

  /** The Frame holding the component (the component itself when it is one), else a shared hidden frame. **/
  public static synchronized Frame getFrame(Component component)
  {
    if (component instanceof Frame)
      return (Frame)component;
    Object frame=(component==null) ? null : SwingUtilities.getAncestorOfClass(Frame.class,component);
    if (frame!=null)
      return (Frame)frame;
    if (sharedFrame==null)
      sharedFrame=new Frame();
    return sharedFrame;
  }
}
