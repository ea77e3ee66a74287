package candle.fw.util;

import candle.kjr.trace.Unit;

import java.applet.Applet;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimerTask;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
* The CNPAppContext represents a Navigator window and its associated 
* applets. <br>
* The CNPContext is dynamically changing its persona between that of 
* a surrogate applet and an independent application. There are a number
* of assumptions that are incororated into this class because of the fluid 
* nature of applet controlled Navigator windows.
* <br>
* The major assumptions are:
* <ul>
* <li>There is a 1:1  relationship between CNPAppContext and Navigator 
* window.</li>
* <li>Only one CNP applet can be embedded in a CNPAppContext at a time.</li>
* <li>The CNPAppContext keeps the current and the most recently seen 
*    environment (HTML document window).</li>
* </ul>
*
* @see         candle.fw.util.CNPAppContextMgr
* @see         candle.fw.util.CNPGlobalAppContext
*/
public class CNPAppContext
{
    private Applet          appInstance;
       private int                  appletID;
    private String          appSearchableURL;    // latest url context
     static Unit             unit = null;
    private JSObject         jsWindow;
       private String           windowName;
       private String           windowOpenerName;
       private Vector           boundObjects;
    private Properties    environment;        // contains url context
       private boolean          bSafeAppContext;
       private boolean          bRebindInProgress;
       private boolean          bNewWindowInProgress;
       private boolean          bWindowTerminated;
       private boolean          bRenderReady; 
       private boolean          bConfirmTerminate;

       private Applet           prevAppInstance;
       private int              prevAppletID;
       private String           prevAppSearchableURL;
       private String           lastRenderedURL;
       private CNPAppContext        parentAppContext;
       private javax.swing.Timer    timerAbandoned;
       private ActionListener   listenerAbandoned;
       private java.util.Timer         timerAbandonedJava;
       private TimerTask            timerTaskAbandonedJava;

    private int                  paneSwitchCount;

       /**
        * Preferred way for instantiation of this class. <br>
        * Applets which will be represented by this class must be 
        * of CNPApplet type. This call should ideally be made by a
    * VC that is willing to contain a CNPApplet.
        *
        * @param  applet  The CNPApplet instance that is to be 
        *                 controlled by this class
    * @param  appletid                Each applet instance may have a
    *                 unique identifier
    * @param  windowobject   The jsWindow object by which this 
    *                 object is to initialized. May be null.
        */
    public static CNPAppContext make(Applet applet, int appletid, JSObject windowobject) 
        throws InstantiationException {
      // A null applet is rejected here, before any state is built, so no half-made context is ever
      // registered.
      if ( applet == null )  {
         throw new NullPointerException();
      } // if
          
      CNPAppContext pContext = null;
      try {
         pContext = new CNPAppContext(applet, appletid, windowobject);
      } catch (InstantiationException iex) {
         // Rethrown unchanged, so callers see the window-naming failure from the constructor as it
         // was raised.
         throw iex;               
      } // try
      return pContext;                 
    } // make()

       /**
        * Create a new CNPAppContext.
        *
        * @param  appInstance  The CNPApplet instance that is to be 
        *                 controlled by this class
    * @param  appletID                Each applet instance may have a
    *                 unique identifier
    * @param  jsWindow   The jsWindow object by which this 
    *                 object is to initialized.
        */
       private CNPAppContext(Applet appInstance, int appletID, 
                             JSObject jsWindow) throws InstantiationException
    {
      // The context stays unsafe for external calls until the applet is bound at the end of
      // construction.
      setSafeAppContext(false);

      //Initialize environment variable map
      environment = new Properties();

      // create a new vector to store referenced to objects bound to this context
       boundObjects = new Vector(100,10);  
           
    // remember our applet
       this.appInstance       = appInstance;
       this.appletID          = appletID;
       this.appSearchableURL  = null;
       bRebindInProgress      = false;
       bWindowTerminated      = false;
       bRenderReady           = false;
       bConfirmTerminate      = true;
       this.windowName        = null;
    this.jsWindow          = jsWindow;
    this.prevAppInstance   = null;
    this.prevAppletID      = 0;
    // Every context gets a generated window name, even outside a browser, so getWindowName() is
    // non-null after construction.
    this.windowName        = CNPAppContextMgr.makeCNPWindowName();
    this.windowOpenerName  = null;
    this.parentAppContext  = null;
    this.timerAbandoned    = null;
    this.listenerAbandoned = null;

    this.lastRenderedURL   = null;
    this.paneSwitchCount   = 0;

    if (CNPGlobalAppContext.isBrowserClient()) {
            // The URL is read before the window is renamed. A null jsWindow yields "" rather than
            // null.
            this.appSearchableURL = updateURLContext();

            // In a browser client, a failed rename aborts construction, so no context exists for
            // an unnamed window.
            if (!CNPAppContextMgr.setCNPWindowName(this.jsWindow, this.windowName)) {
                throw new InstantiationException("SetWindowName failure");
            }

            setWindowOpenerName();        // may be null
    }

    // auto bind this applet to our context
    this.bindObject((AppContextBindable) appInstance);
    // Marked safe only after the applet is in boundObjects. The applet must implement
    // AppContextBindable or the cast throws ClassCastException.
    this.setSafeAppContext(true);

    // Starts true for every new context. bindCNPApplet() resets it when another applet takes over
    // the window.
    this.setNewWindowInProgress(true);
    CNPAppContextMgr.addAppContext(this);

       } // method: CNPAppContext


       /**
       * Discards this object.
    */
    public void cleanup()
    {
       // After cleanup, getBoundObjects() returns null, isBoundObject() returns false and
       // indexOfBoundObject() returns -1.
       this.bSafeAppContext           = false;
       this.appInstance               = null;
       this.jsWindow                  = null;
       this.environment               = null;
       this.boundObjects              = null;
       this.appSearchableURL          = null;
       this.prevAppInstance           = null;
       this.parentAppContext          = null;
       this.timerAbandoned            = null;
    this.listenerAbandoned         = null;
    cancelAbandonedTimer();
    CNPAppContextMgr.removeAppContext(this);
         }

       protected void finalize() throws Throwable 
       {
          // Adds no behaviour beyond the inherited finalizer.
          super.finalize();
       } // method: finalize


       public int incrementPaneSwitchCount()
       {
          paneSwitchCount++;
          return paneSwitchCount;
       } // method: incrementPaneSwitchCount()

       public int getContextSwitchCount()
       {
          return contextSwitchCount;
       } // method: getContextSwitchCount()


    //------------------------------------------------------------
    // SAFE APPCONTEXT METHODS
       //
    // Can be called without set/reset 'safeAppContext' protection since they
    // adjust Context only as a side effect or are just dependent on it.
    //
       public Applet getApplet() 
    {
       return appInstance;
    } // getApplet()


       public JSObject getWindow()  
    {
       return(jsWindow);
    } // getWindow()  


       public void freeWindow()  
    {   
          this.jsWindow = null;
    } // freeWindow()


    public void setWindowTerminated() 
    {
       this.bWindowTerminated = true;
    } // setWindowTerminated()


       public boolean isWindowTerminated()  
    {
       return this.bWindowTerminated;
    } // isWindowTerminated()  


    public void setRenderReady(boolean bReady) 
    {
       this.bRenderReady = bReady;
    } // setRenderReady()

    public boolean isRenderReady() 
    {
       return this.bRenderReady;
    } // isRenderReady()

       /**
        *  Returns the searchableURL for the last update to the context.
        *
    * @return       The searchable url syntax: 
    *               proto://host/virtual_path?attr=value&attr=value...
        */
    public String getSearchableURL() 
    {
           return this.appSearchableURL;
    } // getSearchableURL()

    private int contextSwitchSum = 0;
    private int contextSwitchStart = 0;
    private int contextSwitchEnd = 0;
    private int contextSwitchCount = 0;

    public synchronized void setContextSwitchInProgress(boolean progress)
    {

       // if progress is true, then it means that a switch has been started.
       // This may happen more than once due to the dynamic nature of the 
       // process. Therefore, sum'ing the switches separates upon notification
       // and consumes all the dynamics that may happen.
       // If the progress is false, then it means that a context switch is 
       // complete

       if (progress) {
          // Only the first start of a round records the clock. Repeated starts raise the nesting
          // sum without resetting the start time.
          if (this.contextSwitchSum==0) { 
             this.contextSwitchSum++;            // first hit
             Date date = Calendar.getInstance().getTime();
             // The long millisecond clock is cut to its low 32 bits. The difference taken at the
             // end still wraps back correctly for intervals under 2^31 ms (about 24 days).
             this.contextSwitchStart = (int) date.getTime();
          } else {
             this.contextSwitchSum++;            // multiple hits
          } // if
          // Counts every start call, repeated hits included, so it can run ahead of the number of
          // completed switches.
          this.contextSwitchCount++;
          int workspaceNum = this.contextSwitchCount+1;
          if (CNPGlobalAppContext.systemOutEnabled())
             System.out.println("WorkspaceSwitch "+this.contextSwitchCount+"->"+workspaceNum+" Started.");
       } else {

          if ((this.contextSwitchSum) >= 1) {

             this.contextSwitchSum--;
             // Elapsed time is printed once per round. For start, start, end, end the sum goes 1,
             // 2, 1, 0. The first end prints and zeroes the start time, so the second end prints
             // nothing.
             if (this.contextSwitchStart != 0) {

                // print the elapsed time
                int workspaceNum = this.contextSwitchCount+1;  
                Date date = Calendar.getInstance().getTime();
                this.contextSwitchEnd = (int) date.getTime();
                int diffTime = this.contextSwitchEnd-this.contextSwitchStart;
                if (CNPGlobalAppContext.systemOutEnabled())
                   System.out.println("WorkspaceSwitch "+this.contextSwitchCount+
                      "->"+workspaceNum+" Ended. Time: "+diffTime+" ms");
                this.contextSwitchStart = 0;  // reset for next round
                this.contextSwitchEnd = 0;
             } // if

          } else {
             // sum is less than one. A 'end' context switch has occured with 
             // no previous 'start'
             this.contextSwitchSum--;
             // Clamped so an unmatched end never leaves the sum negative, which would keep
             // isContextSwitchInProgress() false on the next start.
             if (this.contextSwitchSum < 0) this.contextSwitchSum = 0;

             if (CNPGlobalAppContext.systemOutEnabled())
                System.out.println("WorkspaceSwitch Ended. Inconsistent checksum: "+this.contextSwitchSum);
          } // if
       } // if (progress)

    } // setContextSwitchInProgress()


    public synchronized boolean isContextSwitchInProgress()
    {

       // As long as the sum is one or more we are assumed to be in a switch
       switch (contextSwitchSum) {
          // The result depends on the nesting sum set by setContextSwitchInProgress().
          case (0):
             // no stop/start message has been received yet. If we are here
             // we must be in same context as when instantiated
             return false;

          case (1):
             // start message received and place in sequence. We are in
             // a context switch
             return true;

          // Nested starts (sum two or more) are still in a switch.
          default:
             return true;
       } // switch

    } // isContextSwitchInProgress()


       /**
        *  Returns the searchableURL for the previous update to the context.
        *
    * @return       The searchable url syntax: 
    *               proto://host/virtual_path?attr=value&attr=value...
        */
       public String getPrevSearchableURL()
    {
           return this.prevAppSearchableURL;
       } // getprevSearchableURL()


       /************************************************************************
        * Returns a copy of the last searchableURL for the previously 
        * rendered workspace/checklist etc.
    *  getLastRenderedURL() should be called within a safeContext
        ***********************************************************************/
       public String getLastRenderedURL()
       {
          return this.lastRenderedURL;
       } // getLastRenderedURL()


       /************************************************************************
        * Remembers the searchableURL of the last rendered workspace
    *  setLastRenderedURL() should be called within a safeContext
        ***********************************************************************/
       public void setLastRenderedURL(String openerURL)
       {
          this.lastRenderedURL = openerURL;
       } // setLastRenderedURL()


       /**
        * Returns the applet id for this CNP applet.
        *
        */
    public int getAppletID() 
    {
       return this.appletID;
    } // getAppletID()


       /**
        * Returns a reference to a previously attached ('hosted') CNPApplet.
        *
    * @return       A CNPApplet instance if a applet had previously been 
    *               attached to this context, null otherwise.
        */
    public Applet getPrevApplet() 
    {
           return prevAppInstance;
    } // getPrevApplet()


       /**
        * Returns the ID of a previously attached ('hosted') CNP applet.
        *
    * @return       The CNP Applet's ID is a previous applet had previously
    *               been attached to this context, 0 otherwise.
        */
    public int getPrevAppletID() 
    {
           return prevAppletID;
    } // getPrevAppletID()


       /**
        * Returns a flag indicating if a CNPApplet bind operation is in progress.
        *
        * See Also:
        * <ul><ul><li>setRebindInProgress()</li></ul></ul>
        *
    * @return       True if a bind operation is in progress, false otherwise
        */
    public boolean isRebindInProgress() 
    {

           return this.bRebindInProgress;
    } // isRebindInProgress()


       /**
        * Indicates if a CNPApplet bind operation is in progress.
        *
    * @param    bRebindInProgress Set to true if a bind operation is in progress, 
    *           false otherwise
        *
        * See Also:
        * <ul><ul><li>isRebindInProgress()</li></ul></ul>
        *
        */
       public void setRebindInProgress(boolean bRebindInProgress) 
    {

           this.bRebindInProgress = bRebindInProgress;
    } // setRebindInProgress()



       /**
       * Used by an applet to indicate if it wants termination confirmation
        */
    public boolean isConfirmTerminate() 
    {

           return this.bConfirmTerminate;
    } // isConfirmTerminate()


    public void setConfirmTerminate(boolean bConfirm) 
    {

           this.bConfirmTerminate = bConfirm;
    } // setConfirmTerminate()



       /**
        * Returns a flag indicating if an new applet had been created
        */
    public boolean isNewWindowInProgress() 
    {

           return this.bNewWindowInProgress;
    } // isNewWindowInProgress()


       /**
        * Indicates if a new applet had been created
        */
       public void setNewWindowInProgress(boolean bInProgress) 
    {

           this.bNewWindowInProgress = bInProgress;
    } // setNewWindowInProgress()


       /**
        * Returns the class reference of a parent context. A null value means
    * none is assigned 
        */
    public CNPAppContext getParentAppContext() 
    {
           return this.parentAppContext;
    } // getParentAppContext()


    public void setParentAppContext(CNPAppContext appContext)
    {
           this.parentAppContext = appContext;
    } // setParentAppContext()


    public boolean isWindowFirstApplet()
    {

           boolean bFirst = true;
           // Stays true until bindCNPApplet() or detachCNPApplet() records a previous applet.
           if (this.prevAppInstance != null) {
               bFirst = false;
        }
           return bFirst;
    } // isWindowFirstApplet()


       /**
       * Returns the client-side JavaScript name assigned to the window that
    * the owner of this app context is rendered into.
        *
    * @return       The JavaScript window named assigned to the Navigator 
    *               window; null if this function failed.
        */
    public String getWindowName() 
    {

           return this.windowName;
    } // getWindowName()


       /**
        * Returns the client-side JavaScript name assigned to the window that
    * opened window that the owner of this app context is rendered into.
        *
    * @return       The JavaScript window name of the window that opened this
    *         Navigator window; null if this function failed or this 
    *         window was not opened by another but by a hyperlink or typed.
        */
       public String getWindowOpenerName()
    {

           return this.windowOpenerName;
    } // getWindowOpenerName()


       private String setWindowOpenerName()
    {

           this.windowOpenerName = null;
           
           // Null when no opener context is found, for example a window reached by hyperlink or
           // typed address.
           CNPAppContext ctxParent = CNPAppContextMgr.findAppContextOpener(this);
           if (ctxParent != null) this.windowOpenerName = ctxParent.getWindowName();

           return this.windowOpenerName;
       } // setWindowOpenerName()


    /**
     *  Returns an enumeration of the objects bound to this AppContext.
    *
        */
    public Enumeration getBoundObjects()
    {

           Enumeration enBObjs = null;
           // Returns null rather than an empty enumeration after cleanup().
           if ( boundObjects != null ) {
              enBObjs = boundObjects.elements();
           } // if
           return enBObjs;  
    } // method: getBoundObjects()


       /**
        * Set flag inidicating that the context is in a safe state and that it
    * is fully synchronized with an embedded CNPApplet
        *
    * @param  bSafe   Set to true to indicate that the context is safe, false otherwise
        */
    public void setSafeAppContext(boolean bSafe) 
    {

           this.bSafeAppContext = bSafe;
    } // setSafeAppContext()


       /**
        * Predicate that returns true if applet context is safe for external 
        * calls 
        *
    * @return       True if the context is safe, false otherwise
        */
    public boolean isSafeAppContext() 
    {

           return this.bSafeAppContext;
    } // isSafeAppContext()


    //-------------------------------------------------------------------------
    // END SAFE APPCONTEXT METHODS
    //-------------------------------------------------------------------------
    
       public boolean bindCNPApplet(Applet applet, int appletID, JSObject jsWindow)
    {

       // always reports success
       boolean bBound = true;
         
       // Identity test. Rebinding the same applet changes no state except re-marking the context
       // safe.
       if (this.appInstance == applet) {
                   // no-op. Already bound
          setSafeAppContext(true);
          return bBound;
       } // if
                 
       // Left true on return. Only a later setRebindInProgress(false) clears it.
       this.setRebindInProgress(true);

       // prevAppSearchableURL is not updated here; only detachCNPApplet() records it. The old
       // applet also stays in boundObjects unless detached separately.
       this.prevAppInstance       = this.appInstance;
       this.prevAppletID          = this.appletID;

       this.appInstance           = applet;
       this.appletID              = appletID;

       this.appSearchableURL      = null;
       this.bNewWindowInProgress  = false;
       this.bWindowTerminated     = false;

    if (CNPGlobalAppContext.isBrowserClient()) {
               // Outside a browser the window reference is dropped, and appSearchableURL stays
               // null.
               this.jsWindow          = jsWindow;
               this.appSearchableURL  = updateURLContext();
           } else {
               this.jsWindow          = null;
       } // if

       // auto bind this (new) applet to this context
       bindObject((AppContextBindable) appInstance);


       // everything has been looked at, reset flag
       setSafeAppContext(true);
       return bBound;
       } // method: bindCNPApplet()
         

       // returns false only if no applet is attached
       public boolean detachCNPApplet()
    {

        // Cleared even when nothing is attached, so a failed detach still leaves the context
        // unsafe until the next bind.
        setSafeAppContext(false);    // no further access until applet bound
        boolean bDetached = true;

          if (this.appInstance == null) {
              bDetached = false;
           } else {
              // The outgoing applet becomes the previous one, which makes isWindowFirstApplet()
              // false from now on.
              this.prevAppletID     = this.appletID;
              this.prevAppInstance  = this.appInstance;

              this.prevAppSearchableURL = this.appSearchableURL;

              // Removes the applet from boundObjects only if its detachAppContext() agrees.
              detachObject((AppContextBindable) this.appInstance);

              // reset
              this.appletID = 0;
              // appletID 0 and a null applet mark the context as empty until bindCNPApplet() runs.
              this.appInstance = null;
              this.appSearchableURL = null;
              this.jsWindow = null;
           } // if

           return bDetached;
    } // method: detachCNPApplet()

    public void startAbandonedTimer(int nSeconds, ActionListener listenerAbandoned) 
    { 
          // Outside desktop clients this overload has no effect.
          if (CNPGlobalAppContext.isDesktopClient()) return;
    } // startAbandonedTimer()


    public void stopAbandonedTimer() 
    {
          if (CNPGlobalAppContext.isDesktopClient()) return;
    } // stopAbandonedTimer()


    /**
     * Set a timer to watch the activities of the context.  Stop the timer by
     * canceling it.
     *
     * @param nSeconds Time-out interval in seconds
     * @param timerTaskAbandonedJava Implement this interface to define a time-out task
     */
       public void startAbandonedTimer(int nSeconds, TimerTask timerTaskAbandonedJava) 
    {
          // Ignored on desktop clients, for a null task, and while a timer is already pending. A
          // second start never replaces the first.
          if (CNPGlobalAppContext.isDesktopClient()) return;  // not used on desktop clients
                
          // make sure we don't already have a timer running
          if (this.timerAbandonedJava == null) {
                    if (timerTaskAbandonedJava != null) {

                // remember our task
             this.timerTaskAbandonedJava = timerTaskAbandonedJava;

                // create a new timer upon which we base our scheduler
                        this.timerAbandonedJava = new java.util.Timer(true);
                        // The daemon timer does not keep the JVM alive. The delay is in
                        // milliseconds, so 30 seconds gives 30000. A negative nSeconds, or one
                        // above 2147483 that overflows the int product, makes schedule() throw
                        // IllegalArgumentException.
                        this.timerAbandonedJava.schedule(timerTaskAbandonedJava, 1000*nSeconds);

             }
          } // if
    } // startAbandonedTimer() - java.util.Timer


    /**
     * Cancel a running abandoned timer started by the startAbandonedTimer()
     * method.
     */
       public void cancelAbandonedTimer() 
    {
          if (CNPGlobalAppContext.isDesktopClient()) return;  // not used on desktop clients

          // stop active timer
       if (this.timerAbandonedJava != null) {
           // A cancelled java.util.Timer cannot schedule again. Nulling the fields lets the next
           // startAbandonedTimer() build a fresh one.
           this.timerAbandonedJava.cancel();

           this.timerTaskAbandonedJava = null;
           this.timerAbandonedJava = null;
        } // if
    } // cancelAbandonedTimer() - java.util.Timer

       
    /**
    *  Binds the specified object to this AppContext.
    *
    * @return       true if context bound properly, false otherwise.
        */
       public synchronized boolean bindObject(AppContextBindable obj)
    {
           // Returns false for null without touching the list.
           if ( obj == null ) {
        // attempting to bind a null object
             return false;
          } // if

          boolean bBound = true;
       // Already-bound objects return true without a second bindAppContext() call, so each object
       // appears once, matched by identity.
       if ( !isBoundObject(obj)) {
            bBound = obj.bindAppContext(this);
            if ( bBound == true ) {
               // Kept only if the object accepts the binding. A refusal returns false and leaves
               // the list unchanged.
               this.boundObjects.addElement(obj);
            } // if
         } // if
    
          return bBound;
    } // bindObject()


    /**
     *  Detaches the specified object from the AppContext.
    *
    * @return       true if context detached properly, false otherwise.
        */
    public synchronized boolean detachObject(AppContextBindable obj)
    {
           if ( obj == null ) {
        // attempting to detach an object that does not exist
             return false;
          } // if

          boolean bDetached = true;
          int  nObjIndex = indexOfBoundObject(obj);
          // An object that was never bound reports success without its detachAppContext() being
          // called.
          if ( nObjIndex != -1 ) {
            bDetached = obj.detachAppContext(this);
            if ( bDetached ) {
               // Removed by position, which is valid here because the method is synchronized with
               // bindObject().
               this.boundObjects.remove(nObjIndex);
            } // if
         } // if
    
          return bDetached;
    } // detachObject()


    /**
    *  Detaches all objects bound to the AppContext.
        */
    public synchronized void detachObjects()
    {

       // lock the app context throughout this operation
       if ( !this.boundObjects.isEmpty() ) {

          // detach the current associated applet
          detachCNPApplet();  

          // detach all other objects
          // Runs after detachCNPApplet(), so the attached applet is detached once through
          // detachObject(), and the remaining objects are told here.
          Enumeration enBoundObjs = this.boundObjects.elements();
          while ( enBoundObjs.hasMoreElements() ) {
                 ((AppContextBindable) enBoundObjs.nextElement()).detachAppContext(this);
          } // while            
       } // if
       // Cleared whatever each detachAppContext() returned, so a refusing object is still dropped.
       boundObjects.removeAllElements();
    } // detachObjects()
    
           /**
    *   Update the bound objects with context info
        */
       public void updateObjects() 
    {

       // Notifies every bound object, the attached applet included, with this context.
       if ( !this.boundObjects.isEmpty() ) {
          Enumeration enBoundObjs = this.boundObjects.elements();
          while ( enBoundObjs.hasMoreElements() ) {
                 ((AppContextBindable) enBoundObjs.nextElement()).updateAppContext(this);
          } // while                  
       } // if
    } // method: updateObjects()


    /**
    *  Predicate telling us if the specified object is in this AppContext
    *
        */
    public boolean isBoundObject(AppContextBindable obj)
    {

       boolean bBound = false;

       if ( this.boundObjects != null ) {
          if ( !this.boundObjects.isEmpty() ) {
             Enumeration boundObjects = this.boundObjects.elements();
             while ( boundObjects.hasMoreElements() ) {
                    // Reference equality, not equals(). Distinct but equal objects count as
                    // different.
                    if ( ((AppContextBindable) boundObjects.nextElement()) == obj ) {
                      bBound = true;
                      break;
                   } // if
              } // while         
           } // if
        } // if   

       return bBound;
    } // method : isBoundObject()


    /**
    *   Returns index of an object that is bound or -1 if not bound.
    * 
        */
    public int indexOfBoundObject(AppContextBindable obj)
    {

       int    nObjIndex = 0;
       if ( this.boundObjects != null ) {
          if ( !this.boundObjects.isEmpty() ) {
             Enumeration boundObjects = this.boundObjects.elements();
             while ( boundObjects.hasMoreElements() ) {
                    if ( ((AppContextBindable) boundObjects.nextElement()) == obj ) {
                      break;                 // index is valid
                   } // if
                nObjIndex++;
              } // while         
           } // if
        } // if   

       // When no element matches, the loop ends with the index equal to size(). With three
       // elements and no match it reaches 3, which maps to -1.
       return ( this.boundObjects == null || nObjIndex >= this.boundObjects.size() ) ? -1 : nObjIndex;
    } // method : indexOfBoundObject()


       public String updateURLContext()
       {

    /**
    * Retrieve the searchableURL representing the window state and
    * store its attributes in the environment.
    *
    * Syntax: proto://host/virtual_path?attr=value&attr=value...
    **/      
           removeProperty("-5001");
           // The required keys are removed first so values from the previous URL cannot satisfy
           // the check below.
           removeProperty("-1021A");
           removeProperty("-1020");
           removeProperty("-2400");
           removeProperty("-10105");

           String searchableURL = null;

       try {
          if (this.jsWindow != null) {
                // Any exception here, including a non-String result, leaves searchableURL null and
                // the method returns null.
                searchableURL = (String) this.jsWindow.call("getSearchableURL", null);
            }

            // A missing window or a null script result becomes "", which is returned as "" without
            // parsing.
            if (searchableURL == null) searchableURL = "";
       } catch (Exception ex) {
          ; // no-op
       } // try

    if (searchableURL != null && searchableURL.length()>0) {

           try {
                // With no '?', indexOf gives -1, so the whole URL is parsed as the query string.
                String queryString = searchableURL.substring(searchableURL.indexOf("?")+1);
                if ( ((queryString != null)) && (queryString.trim().length() > 0) ) {

                   StringTokenizer stKeys = new StringTokenizer(queryString, "&");
                   while (stKeys.hasMoreTokens()) {
                  StringTokenizer stValue = new StringTokenizer(stKeys.nextToken(), "=");
                  while (stValue.hasMoreElements()) {

                     // Each "key=value" pair is stored. A token without '=' makes the second
                     // nextToken() throw. The catch below ends parsing and keeps the pairs already
                     // stored.
                     putProperty(stValue.nextToken(),     // key 
                            stValue.nextToken());      // value
                  } // while
               } // while
                } // if

           } catch (Exception ex2) {
                  ; // no-op
           } // try

            // verify existence of critical elements. 
        // presence verifies cursory validity of a searchableURL
            if (    ( getProperty("-5001")  == null )
                 || ( getProperty("-1021A") == null )
                 || ( getProperty("-1020")  == null )
                 || ( getProperty("-2400")  == null )
                 || ( getProperty("-10105") == null ) ) {
               // getProperty() also consults the global context, so a key present there satisfies
               // this check even when the URL lacks it.
               searchableURL = null;
            } // if

       } else if ( searchableURL != null && searchableURL.length() == 0   ) {
          searchableURL = "";
       } else {
            searchableURL = null;
       } // if
             
       return searchableURL;
       } // method: updateURLContext()


       public void putProperty(String propkey, String propvalue)
       {

          // Properties is a Hashtable, so a null key or value throws NullPointerException.
          environment.put(propkey, propvalue);
       } // putProperty()


       public String getProperty(String propkey)
       {

          // Values set on this context override the global ones. The global context is consulted
          // only when the key is absent here.
          String returnValue = environment.getProperty(propkey);
          if (returnValue == null)
             returnValue = CNPGlobalAppContext.getProperty(propkey);
          return(returnValue);
       } // getProperty()  


       public void removeProperty(String propkey)
       {

          environment.remove(propkey);
       } // removeProperty()

} // class: CNPAppContext
