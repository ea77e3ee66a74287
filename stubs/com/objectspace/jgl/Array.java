// Stand-in for the collection library com.objectspace.jgl, which no registry serves:
// only the members this project calls. Backed by a java.util list.
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/** A sequence of objects reached by index. */
public class Array implements Sequence
{
  private final ArrayList list=new ArrayList();

  public void add(Object obj)
  {
    list.add(obj);
  }

  public Object at(int index)
  {
    return list.get(index);
  }

  public int size()
  {
    return list.size();
  }

  public Enumeration elements()
  {
    return Collections.enumeration(new ArrayList(list));
  }

  public boolean contains(Object obj)
  {
    return list.contains(obj);
  }

  public void clear()
  {
    list.clear();
  }

  public boolean isEmpty()
  {
    return list.isEmpty();
  }

  public boolean equals(Object obj)
  {
    return (obj instanceof Array) && list.equals(((Array)obj).list);
  }

  public int hashCode()
  {
    return list.hashCode();
  }
}
