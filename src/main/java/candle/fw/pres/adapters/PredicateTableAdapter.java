package candle.fw.pres.adapters;

/** The grid of a situation's formula: a table view whose columns are the formula's attributes. **/
public class PredicateTableAdapter extends TableAdapter
{
}
