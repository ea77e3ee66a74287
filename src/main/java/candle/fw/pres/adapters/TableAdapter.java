package candle.fw.pres.adapters;

import candle.fw.pres.Context;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResString;

import java.awt.Component;
import java.text.MessageFormat;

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

  /** Prints the table on a thread of its own; returns at once. The preview window is shown over comp. **/
  public void print(Component comp,boolean preview)
  {
    new PrintStyleSheetThread(this,comp,preview).start();
  }

  /**
   * Prints every row of the table, over as many pages as it takes, each page headed by its number
   * and the column names; with preview, shows the pages in a window over the component instead.
   */
  void printTableStyleSheet(Component component,boolean preview)
  {
    // A table that is not on screen has no size, and JTable printing prints none of it.
    if (!table.isShowing())
    {
      table.setSize(table.getPreferredSize());
      table.getTableHeader().setSize(table.getTableHeader().getPreferredSize());
    }
    printPages(table.getPrintable(JTable.PrintMode.FIT_WIDTH,new MessageFormat(ResString.getString("PRINTHEADER")),null),component,preview);
  }
}
