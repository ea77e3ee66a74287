package candle.fw.model;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;

import java.util.Enumeration;
import java.util.IdentityHashMap;

/** A tree of nodes; each node keeps its children in the order they were added. **/
public class PBasedTree
{
  private IdentityHashMap children=new IdentityHashMap();

  /** Puts <code>child</code> under <code>parent</code>, unless <code>compareTo</code>, when given, finds it among the children already there. Edge and position are not kept. **/
  public synchronized void addEdge(Object parent,Object child,Object edge,BinaryPredicate compareTo,Object x,Object y)
  {
    Array list=(Array)children.get(parent);
    if (list==null)
    {
      list=new Array();
      children.put(parent,list);
    }
    if (compareTo!=null)
    {
      for (Enumeration e=list.elements(); e.hasMoreElements();)
      {
        if (compareTo.execute(e.nextElement(),child))
          return;
      }
    }
    list.add(child);
  }

  /** The children of a node, in order; empty for a leaf. **/
  public synchronized Array getChildren(Object node)
  {
    Array list=(Array)children.get(node);
    return (list==null) ? new Array() : list;
  }
}
