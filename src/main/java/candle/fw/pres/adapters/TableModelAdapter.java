/*
 * Wraps a PBasedTable as a Swing table model, reading the row count, column count, column names
 * and cells straight from it on each call. A null table becomes an empty PBasedTable, so no method
 * has to check for null.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedTable;

import javax.swing.table.AbstractTableModel;

/** A Swing table model over a {@link PBasedTable PBasedTable}: its columns' labels ("-1022", else "-1020") and its rows. **/
public class TableModelAdapter extends AbstractTableModel
{
  private PBasedTable table;

  public TableModelAdapter(PBasedTable table)
  {
    this.table=(table==null) ? new PBasedTable() : table;
  }

  public PBasedTable getTable()
  {
    return table;
  }

  public int getRowCount()
  {
    return table.getRowCount();
  }

  public int getColumnCount()
  {
    return table.getColumns().size();
  }

  public String getColumnName(int column)
  {
    Attribute attribute=(Attribute)((com.objectspace.jgl.Array)table.getColumns()).at(column);
    // When neither label is set, String.valueOf turns the null into the text "null".
    return String.valueOf(attribute.getProperty("-1022",attribute.getProperty("-1020")));
  }

  public Object getValueAt(int row,int column)
  {
    com.objectspace.jgl.Array values=table.getRow(row);
    // A row shorter than the column list gives null for its missing cells. For example, a row of 2
    // values in a 3-column table gives null at column 2.
    return (column<values.size()) ? values.at(column) : null;
  }
}
