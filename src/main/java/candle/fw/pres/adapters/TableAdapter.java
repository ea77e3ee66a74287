package candle.fw.pres.adapters;

import candle.fw.pres.Context;
import candle.fw.pres.PresentationAdapter;

import javax.swing.JTable;

/** A table view: a JTable over its context's model. **/
public class TableAdapter extends PresentationAdapter
{
  private JTable table=new JTable(new TableModelAdapter(null));

  public Object getComponent()
  {
    return table;
  }

  /** Shows the context's model, or an empty table without one. **/
  public void refresh()
  {
    Context context=getContext();
    table.setModel(new TableModelAdapter((context==null) ? null : context.getModel()));
  }
}
