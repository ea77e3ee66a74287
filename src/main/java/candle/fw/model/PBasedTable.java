package candle.fw.model;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;

/** A table: its columns are {@link Attribute Attributes}, its rows Arrays of values in column order. **/
public class PBasedTable extends PBasedModel implements Model
{
  private Array columns=new Array();
  private Array rows=new Array();

  public Sequence getColumns()
  {
    return columns;
  }

  public void addColumn(Attribute column)
  {
    columns.add(column);
  }

  public int getRowCount()
  {
    return rows.size();
  }

  public Array getRow(int index)
  {
    return (Array)rows.at(index);
  }

  public void addRow(Array row)
  {
    rows.add(row);
  }

  public Object cloneDeep()
  {
    return cloneDeep(false);
  }

  /** A copy with copies of the columns and rows; with <code>columnsOnly</code> it has no rows. **/
  public Object cloneDeep(boolean columnsOnly)
  {
    PBasedTable copy=new PBasedTable();
    for (Enumeration e=propertyElements(); e.hasMoreElements();)
      copy.putPropertyElement((PropertyElement)e.nextElement());
    for (Enumeration e=columns.elements(); e.hasMoreElements();)
    {
      Attribute column=new Attribute();
      for (Enumeration p=((Attribute)e.nextElement()).propertyElements(); p.hasMoreElements();)
        column.putPropertyElement((PropertyElement)p.nextElement());
      copy.addColumn(column);
    }
    for (int i=0; !columnsOnly && i<rows.size(); i++)
    {
      Array row=new Array();
      for (Enumeration e=getRow(i).elements(); e.hasMoreElements();)
        row.add(e.nextElement());
      copy.addRow(row);
    }
    return copy;
  }
}
