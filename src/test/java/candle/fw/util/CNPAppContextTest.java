/*
 * Tests CNPAppContext, which make builds around an applet and its id, binding that applet first
 * and, in browser mode, reading the window's URL and names. Each test builds a fresh context and
 * most end with cleanup. Objects implementing AppContextBindable join the context only when their
 * bind call returns true, and later receive update and detach calls. The system properties that
 * tests set are JVM-wide, so clear resets them after every test.
 */
package candle.fw.util;

import static org.junit.Assert.*;

import browserwindow.BrowserWindow;
import java.applet.Applet;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

public class CNPAppContextTest
{
  /**
   * Query parameters that the browser tests read back: "-1020" comes out as the property "WS1",
   * and the opened window's URL drops "&-10105=7".
   */
  static final String URL="http://host/cnp?-5001=5&-1021A=kfw.Workspace&-1020=WS1&-2400=N1&-10105=7";

  /**
   * Counts each callback; accept is what bind and detach return, so a test can make an object
   * refuse.
   */
  static class TestApplet extends Applet implements AppContextBindable
  {
    boolean accept=true;
    int binds, detaches, updates;
    public boolean bindAppContext(CNPAppContext c) { binds++; return accept; }
    public boolean detachAppContext(CNPAppContext c) { detaches++; return accept; }
    public void updateAppContext(CNPAppContext c) { updates++; }
  }

  @After public void clear()
  {
    System.clearProperty("cnp.client");
    System.clearProperty("cnp.test");
  }

  @Test public void desktopContext() throws Exception
  {
    TestApplet a=new TestApplet();
    CNPAppContext ctx=CNPAppContext.make(a,7,null);
    assertNotNull(ctx.getWindowName());
    assertEquals(1,a.binds);
    // A fresh context is bound to its applet and has a new window in progress.
    assertTrue(ctx.isBoundObject(a) && ctx.isSafeAppContext() && ctx.isNewWindowInProgress());
    System.setProperty("cnp.test","global");
    // With no own value, getProperty falls back to the system property; the own value put next
    // overrides it.
    assertEquals("global",ctx.getProperty("cnp.test"));
    ctx.putProperty("cnp.test","own");
    assertEquals("own",ctx.getProperty("cnp.test"));
    ctx.cleanup();
    assertNull(ctx.getBoundObjects());
    assertEquals(-1,ctx.indexOfBoundObject(a));
  }

  @Test(expected=NullPointerException.class) public void nullApplet() throws Exception
  {
    CNPAppContext.make(null,0,null);
  }

  @Test public void boundObjects() throws Exception
  {
    TestApplet a=new TestApplet(), b=new TestApplet(), refuser=new TestApplet();
    refuser.accept=false;
    CNPAppContext ctx=CNPAppContext.make(a,7,null);
    // A second bind of the same object still returns true but does not call bindAppContext again.
    assertTrue(ctx.bindObject(b) && ctx.bindObject(b));
    assertEquals(1,b.binds);
    assertEquals(1,ctx.indexOfBoundObject(b));
    assertFalse(ctx.bindObject(refuser) || ctx.isBoundObject(refuser));
    // Detaching an object that never joined returns true without calling its detachAppContext.
    assertTrue(ctx.detachObject(refuser));
    assertEquals(0,refuser.detaches);
    ctx.updateObjects();
    assertTrue(a.updates==1 && b.updates==1 && refuser.updates==0);
    assertTrue(ctx.detachObject(b));
    assertEquals(-1,ctx.indexOfBoundObject(b));
    TestApplet a2=new TestApplet();
    // Binding a new applet records the old applet and its id 7 as the previous ones.
    assertTrue(ctx.bindCNPApplet(a2,8,null));
    assertSame(a,ctx.getPrevApplet());
    assertEquals(7,ctx.getPrevAppletID());
    assertFalse(ctx.isNewWindowInProgress());
    a2.accept=false;
    // a2 refuses to detach, yet it still leaves and becomes the previous applet.
    ctx.detachObjects();
    assertSame(a2,ctx.getPrevApplet());
    assertFalse(ctx.getBoundObjects().hasMoreElements());
    assertNull(ctx.getApplet());
  }

  @Test public void contextSwitchSum() throws Exception
  {
    CNPAppContext ctx=CNPAppContext.make(new TestApplet(),1,null);
    // A false with no pending switch is ignored, and two trues need two falses to end, so the
    // count of started switches is 2.
    ctx.setContextSwitchInProgress(false);
    ctx.setContextSwitchInProgress(true);
    assertTrue(ctx.isContextSwitchInProgress());
    ctx.setContextSwitchInProgress(true);
    assertTrue(ctx.isContextSwitchInProgress());
    ctx.setContextSwitchInProgress(false);
    assertTrue(ctx.isContextSwitchInProgress());
    ctx.setContextSwitchInProgress(false);
    assertFalse(ctx.isContextSwitchInProgress());
    assertEquals(2,ctx.getContextSwitchCount());
    assertEquals(1,ctx.incrementPaneSwitchCount());
    ctx.cleanup();
  }

  @Test public void browserContext() throws Exception
  {
    System.setProperty("cnp.client","browser");
    BrowserWindow w=new BrowserWindow(URL,null);
    CNPAppContext ctx=CNPAppContext.make(new TestApplet(),1,w);
    assertEquals(URL,ctx.getSearchableURL());
    assertEquals("WS1",ctx.getProperty("-1020"));
    assertEquals(ctx.getWindowName(),w.getMember("name"));
    assertNull(ctx.getWindowOpenerName());
    // This window's opener is w, and its URL has no "-10105", so it has no searchable URL.
    CNPAppContext opened=CNPAppContext.make(new TestApplet(),2,new BrowserWindow(URL.replace("&-10105=7",""),w));
    assertEquals(ctx.getWindowName(),opened.getWindowOpenerName());
    assertNull(opened.getSearchableURL());
    ctx.cleanup();
    opened.cleanup();
  }

  @Test public void abandonedTimer() throws Exception
  {
    System.setProperty("cnp.client","browser");
    CNPAppContext ctx=CNPAppContext.make(new TestApplet(),1,new BrowserWindow(URL,null));
    final CountDownLatch cancelled=new CountDownLatch(1), ran=new CountDownLatch(1);
    ctx.startAbandonedTimer(1,new TimerTask() { public void run() { cancelled.countDown(); } });
    ctx.cancelAbandonedTimer();
    long start=System.currentTimeMillis();
    // The cancelled first task must never run; the second runs no sooner than 900 ms after a start
    // of 1.
    ctx.startAbandonedTimer(1,new TimerTask() { public void run() { ran.countDown(); } });
    assertTrue(ran.await(3,TimeUnit.SECONDS));
    assertTrue(System.currentTimeMillis()-start>=900);
    assertFalse(cancelled.await(200,TimeUnit.MILLISECONDS));
    ctx.cleanup();
  }
}
