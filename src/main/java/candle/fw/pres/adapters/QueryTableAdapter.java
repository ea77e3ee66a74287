package candle.fw.pres.adapters;

import candle.fw.model.ExpressionHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The specification grid of a query: a column per attribute that its formula ("-17007" of its
 * "-1039" part, see ExpressionHelper) names, a row per formula row, each cell the operator and
 * value of that row's condition on the column's attribute, blank for none. A row with two
 * conditions on one attribute uses two columns of that attribute.
 */
public class QueryTableAdapter extends TableAdapter
{
  private Vector columns=new Vector();   // the attribute names
  private Vector rows=new Vector();      // each a Vector of cells in column order
  private boolean editable=false;
  private GridModel grid=new GridModel();

  public QueryTableAdapter()
  {
    table().setModel(grid);
  }

  public static TableAdapter make()
  {
    return new QueryTableAdapter();
  }

  private JTable table()
  {
    return (JTable)getComponent();
  }

  /** With the row cursor on, a row can be selected. **/
  public void setRowCursorFeature(boolean on)
  {
    table().setRowSelectionAllowed(on);
  }

  public void enableColumnSelection()
  {
    table().setColumnSelectionAllowed(true);
  }

  /** Whether the user may drag the columns into another order. **/
  public void setReorderingAllowed(boolean allowed)
  {
    table().getTableHeader().setReorderingAllowed(allowed);
  }

  /** Adds a column for an attribute still to be named: the first with <code>first</code>, else the last. **/
  public void insertTableCol(boolean first)
  {
    insertColumn("",first ? 0 : columns.size());
    grid.fireTableStructureChanged();
  }

  private void insertColumn(String attribute,int index)
  {
    columns.insertElementAt(attribute,index);
    for (Enumeration e=rows.elements(); e.hasMoreElements();)
      ((Vector)e.nextElement()).insertElementAt("",index);
  }

  /** Shows the query's specification, its cells editable or not. **/
  public void setModel(PBasedModel query,boolean editable)
  {
    this.editable=editable;
    columns.clear();
    rows.clear();
    PBased part=(PBased)query.getProperty("-1039");
    Object formula=(part==null) ? null : part.getProperty("-17007");
    for (Enumeration r=(formula==null) ? new Vector().elements() : ExpressionHelper.decomposeFormula((Array)formula).elements(); r.hasMoreElements();)
    {
      Vector cells=new Vector();
      for (int i=0; i<columns.size(); i++)
        cells.addElement("");
      rows.addElement(cells);
      for (Enumeration c=((Sequence)r.nextElement()).elements(); c.hasMoreElements();)
      {
        String[] condition=(String[])c.nextElement();
        int column=0;
        while (column<columns.size() && !(columns.get(column).equals(condition[0]) && cells.get(column).equals("")))
          column++;
        if (column==columns.size())
          insertColumn(condition[0],column);
        cells.set(column,condition[1]+" "+condition[2]);
      }
    }
    grid.fireTableStructureChanged();
  }

  /** Lays the grid out and paints it again. **/
  public void render()
  {
    table().revalidate();
    table().repaint();
  }

  /**
   * The specification as formula text: each row's conditions joined by AND, in parentheses, the
   * rows joined by OR, on one line or a line each.
   * @param firstRow The first row taken.
   * @param rowCount The number of rows taken; 0 for all from the first.
   */
  public String buildExpressionString(boolean multiLine,int firstRow,int rowCount)
  {
    StringBuffer text=new StringBuffer();
    int end=(rowCount<=0) ? rows.size() : Math.min(rows.size(),firstRow+rowCount);
    for (int r=firstRow; r<end; r++)
    {
      StringBuffer row=new StringBuffer();
      Vector cells=(Vector)rows.get(r);
      for (int c=0; c<cells.size(); c++)
      {
        if (((String)cells.get(c)).length()>0)
          row.append(row.length()>0 ? " AND " : "").append(columns.get(c)).append(' ').append(cells.get(c));
      }
      if (text.length()>0)
        text.append(multiLine ? "\nOR " : " OR ");
      text.append('(').append(row).append(')');
    }
    return text.toString();
  }

  public void cleanup()
  {
    columns.clear();
    rows.clear();
    grid.fireTableStructureChanged();
  }

  private class GridModel extends AbstractTableModel
  {
    public int getRowCount()
    {
      return rows.size();
    }

    public int getColumnCount()
    {
      return columns.size();
    }

    public String getColumnName(int column)
    {
      return (String)columns.get(column);
    }

    public Object getValueAt(int row,int column)
    {
      return ((Vector)rows.get(row)).get(column);
    }

    public boolean isCellEditable(int row,int column)
    {
      return editable;
    }

    public void setValueAt(Object value,int row,int column)
    {
      ((Vector)rows.get(row)).set(column,value);
    }
  }
}
