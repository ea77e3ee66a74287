package candle.fw.pres;

import candle.fw.model.PBasedModel;

/** The description of a kind of adapter: "-4011" true when it takes an affinity filter, "-4060" its properties. **/
public class AdapterType extends PBasedModel
{
}
