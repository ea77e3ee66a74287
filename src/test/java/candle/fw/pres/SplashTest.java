/*
 * Drives the Splash window with a real Robot, with the client.version and client.build properties
 * set before each test. The shared listener counts close events, records their source and releases
 * a latch. assertClosed uses that latch to wait for one close, then checks the close happened
 * once, came from the splash and left the window undisplayable. The tests cover closing on
 * timeout, on a key press and on a click, sizing and vertical centring, and rejecting a zero
 * duration.
 */
package candle.fw.pres;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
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
  final Robot robot;
  final CountDownLatch closed=new CountDownLatch(1);
  int calls;
  Object source;
  final ActionListener listener=new ActionListener()
  {
    public void actionPerformed(ActionEvent e) { calls++; source=e.getSource(); closed.countDown(); }
  };

  public SplashTest() throws Exception
  {
    robot=new Robot();
  }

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
    // Running an empty task on the event thread and waiting for it lets work queued by the close
    // finish before the window state is checked.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    assertEquals(1,calls);
    assertSame(splash,source);
    assertFalse(splash.isVisible() || splash.isDisplayable());
  }

  @Test public void showsThenClosesAfterOneSecond() throws Exception
  {
    Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
    long start=System.currentTimeMillis();
    // The image is 50 pixels wider than the screen, so the splash is expected to shrink to the
    // screen width, keep the image height and centre vertically; on a 1080-pixel-high screen, y is
    // (1080-100)/2 = 490.
    final Splash splash=new Splash(frame,new BufferedImage(screen.width+50,100,BufferedImage.TYPE_INT_RGB),1,listener,"LIC");
    assertTrue(splash.isVisible());
    assertEquals(new Dimension(screen.width,100),splash.getSize());
    assertEquals(new Point(0,(screen.height-100)/2),splash.getLocation());
    final BufferedImage shot=new BufferedImage(screen.width,100,BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { splash.paint(shot.getGraphics()); } });
    // Light gray text is expected in two bands at the top right: rows 5 to 20 and rows 28 to 40.
    assertTrue(textIn(shot,5,20) && textIn(shot,28,40));
    assertClosed(splash);
    // The 1-second timer must have run before the close, with 100 ms allowed for timer slack.
    assertTrue(System.currentTimeMillis()-start>=900);
    // Waiting more than another second shows that the timer fires no second close.
    Thread.sleep(1200);
    assertEquals(1,calls);
  }

  /** The owner frame is shown, as an application's is, and the timer outlasts the test's wait. **/
  Splash shownOverFrame() throws Exception
  {
    frame.setBounds(0,0,100,100);
    frame.setVisible(true);
    // A 30-second duration outlasts the 3-second wait in assertClosed, so only user input can
    // close the splash.
    Splash splash=new Splash(frame,new BufferedImage(200,100,BufferedImage.TYPE_INT_RGB),30,listener,"LIC");
    // Waits for pending events and a further 300 ms so the splash is on screen before input is
    // sent.
    robot.waitForIdle();
    robot.delay(300);
    return splash;
  }

  @Test public void keyClosesOnce() throws Exception
  {
    Splash splash=shownOverFrame();
    robot.keyPress(KeyEvent.VK_A);
    robot.keyRelease(KeyEvent.VK_A);
    // This second key arrives after the first has closed the splash, so it must not fire the
    // listener again; assertClosed checks that calls is 1.
    robot.keyPress(KeyEvent.VK_B);
    robot.keyRelease(KeyEvent.VK_B);
    assertClosed(splash);
  }

  @Test public void clickCloses() throws Exception
  {
    Splash splash=shownOverFrame();
    Point at=splash.getLocationOnScreen();
    robot.mouseMove(at.x+10,at.y+10);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    assertClosed(splash);
  }

  @Test(expected=IllegalArgumentException.class) public void zeroSeconds()
  {
    // A duration of zero seconds is rejected.
    new Splash(frame,new BufferedImage(200,100,BufferedImage.TYPE_INT_RGB),0,listener,"LIC");
  }
}
