package candle.fw.pres;

import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SplashTest
{
  final JFrame frame=new JFrame();
  final CountDownLatch closed=new CountDownLatch(1);
  int calls;
  Object source;
  final ActionListener listener=new ActionListener()
  {
    public void actionPerformed(ActionEvent e) { calls++; source=e.getSource(); closed.countDown(); }
  };

  @Before public void setUp()
  {
    System.setProperty("client.version","6.2");
    System.setProperty("client.build","0415");
  }

  @After public void tearDown()
  {
    System.clearProperty("client.version");
    System.clearProperty("client.build");
    frame.dispose();
  }

  /** True when a row in [y0,y1] of the top right corner holds light gray text. **/
  static boolean textIn(BufferedImage img,int y0,int y1)
  {
    for (int y=y0; y<=y1; y++)
      for (int x=img.getWidth()/2; x<img.getWidth(); x++)
        if (img.getRGB(x,y)==Color.lightGray.getRGB())
          return true;
    return false;
  }

  void assertClosed(Splash splash) throws Exception
  {
    assertTrue(closed.await(3,TimeUnit.SECONDS));
    SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    assertEquals(1,calls);
    assertSame(splash,source);
    assertFalse(splash.isVisible() || splash.isDisplayable());
  }

  @Test public void showsThenClosesAfterOneSecond() throws Exception
  {
    Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
    long start=System.currentTimeMillis();
    final Splash splash=new Splash(frame,new BufferedImage(screen.width+50,100,BufferedImage.TYPE_INT_RGB),1,listener,"LIC");
    assertTrue(splash.isVisible());
    assertEquals(new Dimension(screen.width,100),splash.getSize());
    assertEquals(new Point(0,(screen.height-100)/2),splash.getLocation());
    final BufferedImage shot=new BufferedImage(screen.width,100,BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { splash.paint(shot.getGraphics()); } });
    assertTrue(textIn(shot,5,20) && textIn(shot,28,40));
    assertClosed(splash);
    assertTrue(System.currentTimeMillis()-start>=900);
  }

  @Test public void keyClosesOnce() throws Exception
  {
    final Splash splash=new Splash(frame,new BufferedImage(200,100,BufferedImage.TYPE_INT_RGB),1,listener,"LIC");
    post(splash,new KeyEvent(splash,KeyEvent.KEY_PRESSED,0,0,KeyEvent.VK_A,'a'));
    assertClosed(splash);
    Thread.sleep(1200);
    assertEquals(1,calls);
  }

  @Test public void clickCloses() throws Exception
  {
    Splash splash=new Splash(frame,new BufferedImage(200,100,BufferedImage.TYPE_INT_RGB),1,listener,null);
    post(splash,new MouseEvent(splash,MouseEvent.MOUSE_CLICKED,0,0,10,10,1,false));
    assertClosed(splash);
  }

  @Test(expected=IllegalArgumentException.class) public void zeroSeconds()
  {
    new Splash(frame,new BufferedImage(200,100,BufferedImage.TYPE_INT_RGB),0,listener,"LIC");
  }

  static void post(Splash splash,AWTEvent event)
  {
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event);
  }
}
