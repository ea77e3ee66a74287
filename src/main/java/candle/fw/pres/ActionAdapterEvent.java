package candle.fw.pres;

import java.util.EventObject;

/** An {@link ActionAdapter ActionAdapter} fired; its source is that ActionAdapter. **/
public class ActionAdapterEvent extends EventObject
{
  private int action;

  public ActionAdapterEvent(ActionAdapter source,int action)
  {
    super(source);
    this.action=action;
  }

  /** The action code of the ActionAdapter that fired. **/
  public int getAction()
  {
    return action;
  }
}
