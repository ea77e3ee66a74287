// Stand-in for the collection library com.objectspace.jgl, which no registry serves:
// only the members this project calls.
package com.objectspace.jgl;

import java.util.Enumeration;

/** A container whose elements are kept in order. */
public interface Sequence extends Container
{
  int size();

  Enumeration elements();
}
