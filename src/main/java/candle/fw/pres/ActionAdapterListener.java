package candle.fw.pres;

import java.util.EventListener;

/** Is told when an {@link ActionAdapter ActionAdapter} fires. **/
public interface ActionAdapterListener extends EventListener
{
  public void actionPerformed(ActionAdapterEvent event);
}
