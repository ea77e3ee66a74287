// Stand-in for the collection library com.objectspace.jgl, which no registry serves:
// only the members this project calls.
package com.objectspace.jgl;

/** A position in a container. */
public interface ForwardIterator
{
}
