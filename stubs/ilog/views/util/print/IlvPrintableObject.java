// Stand-in for the printing toolkit's base class of printable objects (the toolkit is not served
// by any registry): an abstract java.awt.print.Printable, nothing more.
package ilog.views.util.print;

import java.awt.print.Printable;

public abstract class IlvPrintableObject implements Printable
{
}
