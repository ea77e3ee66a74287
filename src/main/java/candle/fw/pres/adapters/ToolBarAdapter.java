package candle.fw.pres.adapters;

import candle.fw.pres.ActionAdapter;
import candle.fw.util.CNPAppContext;

import javax.swing.JToolBar;

/** A tool bar with a button for each action added. **/
public class ToolBarAdapter
{
  private JToolBar toolBar=new JToolBar();

  /** A tool bar of the app context's window; it needs nothing more of it. **/
  public ToolBarAdapter(CNPAppContext appContext)
  {
  }

  /** The JToolBar. **/
  public Object getComponent()
  {
    return toolBar;
  }

  /** Adds a button that fires the action. **/
  public void addAction(ActionAdapter action)
  {
    toolBar.add(action);
  }

  public void cleanup()
  {
    toolBar.removeAll();
  }
}
