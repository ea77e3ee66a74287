// Stand-in for the collection library com.objectspace.jgl, which no registry serves:
// only the members this project calls.
package com.objectspace.jgl;

/** A test of two objects. */
public interface BinaryPredicate
{
  boolean execute(Object first,Object second);
}
