package candle.fw.pres;

/** A view that can be printed. **/
public abstract class PresentationAdapter extends Adapter
{
}
