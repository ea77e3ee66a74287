package candle.kjr.panel;

import javax.swing.JPanel;

/** A data panel. **/
public class CPanel extends JPanel
{
  public CPanel(String id,boolean readOnly)
  {
  }
}
