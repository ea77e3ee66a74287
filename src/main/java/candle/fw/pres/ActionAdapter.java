package candle.fw.pres;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/** A Swing action with a name, an icon and an action code; firing it tells its listener the code. **/
public class ActionAdapter extends AbstractAction
{
  private ActionAdapterListener listener;
  private int action;

  public ActionAdapter(ActionAdapterListener listener,int action,String name,Icon icon)
  {
    super(name,icon);
    this.listener=listener;
    this.action=action;
  }

  public void actionPerformed(ActionEvent event)
  {
    listener.actionPerformed(new ActionAdapterEvent(this,action));
  }
}
