package candle.fw.pres.dialogs;

import java.awt.Dimension;

/** The buttons of an edit panel. **/
public class EditButtonPanel
{
  /** No button of an edit panel is smaller than this. **/
  public static final Dimension minimumButtonSize=new Dimension(80,25);
}
