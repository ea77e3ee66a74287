package candle.kjr.util;

import java.awt.Color;

import javax.swing.UIManager;

/** The colours the panels share. **/
public class Colors
{
  /** The colour of a titled border's text. **/
  public static Color borderTextForeground()
  {
    return UIManager.getColor("TitledBorder.titleColor");
  }
}
