package candle.fw.pres;

import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Show a splash screen for a user-specified number of seconds,
 * or until a key is pressed or the mouse is clicked.
 */
public class Splash extends java.awt.Window
                    implements KeyListener, MouseListener
{
  static Unit unit=null;

  private static final int DEFAULT_DELAY=3;

  private Container         _frame            = null;
  private Image             _image            = null;
  private Timer             _timer            = null;
  private ActionListener    _callbackListener = null;
  private ActionListener    _timerListener    = null;
  private String            _licenseId        = null;

  /**
   * Constructor.
   *
   * @param frame Frame to associate window with.
   * @param splash_image Image to show as a splash screen.
   * @param number_of_seconds the number of seconds to display the splash screen.
   * @param user_listener is the ActionListener to execute when the splash screen
   *                      closes.
   * @param licenseId the license id to show on the splash screen
   */
  public Splash(Container frame,Image splash_image,int number_of_seconds,ActionListener user_listener, String licenseId)
  {
    // The window is owned by the frame that WindowAdapter resolves from the container.
    super(WindowAdapter.getFrame(frame));
     
    Unit unit=null;
      
    // Zero or negative durations are rejected. The two-argument constructor uses DEFAULT_DELAY, 3
    // seconds.
    if (number_of_seconds<=0) throw new IllegalArgumentException();
    
    _callbackListener=user_listener;
    _timerListener=new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        terminate();
      }
    };
    
    // Seconds are converted to milliseconds: 3 gives 3000. A Swing Timer repeats by default, but
    // terminate stops it on the first tick.
    _timer=new Timer(number_of_seconds*1000,_timerListener);
    
    Dimension screen_size=getToolkit().getScreenSize();
    Dimension image_size=new Dimension(splash_image.getWidth(this),
                                        splash_image.getHeight(this));
    _frame=frame;
    _image=splash_image;
    _licenseId=licenseId;
    
    // The image size is clamped to the screen, then the window is centered. A 400x300 image on a
    // 1280x1024 screen is placed at (440,362).
    if (image_size.height>screen_size.height)
      image_size.height=screen_size.height;
    if (image_size.width>screen_size.width)
      image_size.width=screen_size.width;
    setSize(image_size);
    setLocation((screen_size.width-image_size.width)/2,(screen_size.height-image_size.height)/2);
    setFocusable(true);
    addKeyListener(this);
    addMouseListener(this);
    // The window is shown and the timer started inside the constructor, so creating a Splash
    // displays it.
    setVisible(true);
    requestFocus();
    _timer.start();
  }
  
	
  /**
   * Constructor.
   *
   * @param frame Frame to associate window with.
   * @param splash_image Image to show as a splash screen.
   * @param number_of_seconds the number of seconds to display the splash screen.
   * @param user_listener is the ActionListener to execute when the splash screen
   *                      closes.
   */
  public Splash(Container frame,Image splash_image,int number_of_seconds,ActionListener user_listener)
  {
    this(frame,splash_image,number_of_seconds,user_listener,null);
  }

	/**
	 * Constructor.
   *
   * @param frame Frame to associate window with.
   * @param image Image to show as a splash screen.
	 */
	public Splash(JFrame frame,Image image)
	{
    this(frame,image,DEFAULT_DELAY,null,null);
	}
	
  
    
  public void keyPressed(KeyEvent e)
  {
    terminate();
  }

  public void keyReleased(KeyEvent e){}

  public void keyTyped(KeyEvent e){}

  public void mouseClicked(java.awt.event.MouseEvent e)
  {
    terminate();
  }

  public void mouseEntered(java.awt.event.MouseEvent e) {}

  public void mouseExited(java.awt.event.MouseEvent e) {}

  public void mousePressed(java.awt.event.MouseEvent e) {}

  public void mouseReleased(java.awt.event.MouseEvent e) {}

  public void paint(final Graphics g)
  {
    // Drawing always happens on the event dispatch thread; calls from other threads are queued
    // with invokeLater.
    if (SwingUtilities.isEventDispatchThread())
    	_paint(g);
    else
    	SwingUtilities.invokeLater(new Runnable()
    	{
    		public void run()
    		{
    			_paint(g);
    		}
    	});
  }
  
  private void _paint(Graphics g)
  {
    Unit unit=null;
      
    Dimension window_size=this.getSize();
    String fontName=KfwBundle.getBundle().getString("font0001");
    Font splashFont=new Font(fontName,Font.BOLD,14);
    Font small=new Font(fontName,Font.PLAIN,12);
    int spacei=0;
    int slabel=0;
    
    // Display the splash-page Image
    g.drawImage(_image, 0, 0, this);
    g.setColor(Color.lightGray);
    g.setFont(splashFont);
    if ((_licenseId!=null)&&(_licenseId.length()>0))
    {
      String s=_licenseId+" "+System.getProperty("client.version");
      spacei=g.getFontMetrics().stringWidth(s);
      g.drawString(_licenseId+" Version:"+System.getProperty("client.version"),window_size.width-spacei-65,20);
    }
    else
    {
      spacei=g.getFontMetrics().stringWidth(System.getProperty("client.version"));
      g.drawString("Version:"+System.getProperty("client.version"),window_size.width-spacei-65,20);
    }
   
    
    // The build line is drawn at y 40, under the version line at y 20. Halving the width
    // difference shifts it toward the center of the measured version text.
    g.setFont(small);
     slabel=g.getFontMetrics().stringWidth(System.getProperty("client.build"));
     spacei=(spacei-slabel)/2;
     g.drawString("Build( "+System.getProperty("client.build")+" )",window_size.width-slabel-spacei-55,40);
  }
  
  private void terminate()
  {
    Unit unit=null;
      
    // The timer is stopped and the listeners removed before the callback runs, so later ticks,
    // keys or clicks cannot start a second shutdown.
    stopTimer();
    setVisible(false);
    removeMouseListener(this);
    removeKeyListener(this);
    _image=null;    
    _frame=null;

    if (_callbackListener!=null)
    {
      // The callback receives this window as source, id 0 and a null command.
      _callbackListener.actionPerformed(new ActionEvent(this,0,null));
    }
    
    Component[] comps=getComponents();
    for (int i=0; i<comps.length; i++)
    {
      if (comps[i]!=null)
        getInputContext().removeNotify(comps[i]);
    }
    
    getInputContext().removeNotify(this);
    this.removeNotify();
    dispose();
  }

  /**
   * Stop the timer used to automatically close the splash screen.
   *
   */
  private void stopTimer()
  {
    // Safe to call twice: the second call finds _timer null and does nothing.
    if (_timer!=null)
    {
      _timer.stop();
      if (_timerListener!=null)
        _timer.removeActionListener(_timerListener);
      _timer=null;
      _timerListener=null;
    }
  }
}
