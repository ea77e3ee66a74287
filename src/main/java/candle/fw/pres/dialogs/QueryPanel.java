/*
 * Swing editor panel that lets a user pick a saved query for a view adapter, shows the query's
 * name, description, grid and formula, and sets how many rows the adapter pulls. selectQuery runs
 * QuerySelectionDialog, may prompt for $-delimited variables, and records a pending workspace
 * affinity filter. It then loads the query on a PopulateThread, which rebuilds a preview Context
 * through updatePreviewContext and refreshes the display on the event thread via
 * updateFromEditState. updateStateFromComponent writes the pull-size choice into the adapter, and
 * commitChanges applies the pending filter; all paths share the widget fields built in
 * layoutQueryPanel and released in cleanup.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.ExpressionHelper;
import candle.fw.model.InvalidObjException;
import candle.fw.model.Model;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.GridCellComposite;
import candle.fw.pres.adapters.QueryTableAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.swing.NamedValueEditorDialog;
import candle.kjr.trace.Unit;
import candle.kjr.util.Affinity;
import candle.kjr.util.Colors;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Registered as the listener of its own toolbar action, so actionPerformed receives the
 * select-query action built in layoutToolBarPanel.
 */
public class QueryPanel extends EditAdapter implements ActionAdapterListener {
	public static final String copyright = 
		 "\nCopyright Example Corp.\n";

	static Unit unit = null;

	/**
	 * Attribute bits for the workspace filter element written in commitChanges. Only the PERSISTED
	 * bit is set.
	 */
	private static BitSet PERSISTED = null;
	static {
		PERSISTED = new BitSet();
		PERSISTED.set(PropertyElement.PERSISTED);
	}
	
    /**
     * Delimiters handed to nextToken in extractSubstitutableVariables; the set is the same as
     * StringTokenizer's default.
     */
    private static final String WHITE_SPACE_DELIM = " \t\n\r\f";
	/**
	 * Marks both ends of a substitutable variable token, for example $NODE$.
	 */
	private static final String DOLLAR_SIGN = "$";
    
    // any new well known variables should be added here...
    private static final String[] WellKnownVariables = {"$NODE$", "$THRUNODE$"};
    
	private static Bundle bundle = KfwBundle.getBundle();
	/**
	 * Font family names come from the resource bundle; both fonts are plain 12 point.
	 */
	private static Font dialogFont = new Font(bundle.getString("font0001"),
			   Font.PLAIN, 12);
    private static Font borderFont = new Font(bundle.getString("font0007"),
						    Font.PLAIN, 12);
    private JPanel basePane;
    private GridCellComposite gridPane;
    private QueryTableAdapter editGrid;
	private ToolBarAdapter toolBar;
    private JTextField name;
    private JTextArea description;
    private JTextArea formula;
	private JRadioButton allRows;
	private JRadioButton rowSpec;
	private JRadioButton dfltRows;
	private JTextField localPullSize;
	private JLabel pullDefault;	
	private JButton postFilters;
	private JButton addAttributes;
    /**
     * Pending affinity filter chosen in selectQuery and written to the workspace by commitChanges,
     * which then clears it; null means there is nothing to write.
     */
    private String wsAffFilter = null;
    /**
     * Set in selectQuery when no adapter in the workspace is eligible for an affinity filter;
     * commitChanges then removes the workspace filter instead of writing wsAffFilter.
     */
    private boolean removeAffFilter = false;	
	/**
	 * Static, so one reference is shared by every QueryPanel; selectQuery holds the dialog only
	 * while it is in use, and cleanup also clears it.
	 */
	private static QuerySelectionDialog selectionDialog;
	/**
	 * Configured in the constructor and applied to the stored formula sequence in
	 * updateFromEditState before the formula is shown.
	 */
	private QueryValueScrubber queryValueScrubber;
	
    private PanelActionListener actionListener;
    /**
     * The edit model that was in place before the latest query load; updatePreviewContext compares
     * its -1020 value with the new query's to decide whether the adapter's saved grid model can be
     * kept.
     */
    private PBasedModel prevSelectedQuery;
    /**
     * Last definition fetched with object type -1039; replaced by each load in updateFromEditState
     * and updateStateFromComponent.
     */
    private PBasedModel queryDefinition = null;
    
    /**
     * Attached to the three pull-size radio buttons in layoutPullsizePanel; cleanup uses its
     * presence to know that those listeners need removing.
     */
    private PullSizeListener pullSizeListener = null;
	private PullSizeKeyListener pullSizeKeyListener = null;
    
    /**
     * Builds the whole component tree at construction, so every widget field is non-null until
     * cleanup; the listeners for the two bottom buttons are attached later by
     * registerComponentListeners.
     */
    public QueryPanel() {
		queryValueScrubber = new QueryValueScrubber();
		queryValueScrubber.doScale(true);
		queryValueScrubber.doQuoteStrip(false);
        layoutQueryPanel();
    }
    
	/**
	 * Creates a group named Query and also stores it on this adapter under -1031 before returning
	 * it.
	 */
	public ResourceGroup createResourceGroup() {
        ResourceGroup resources;
    	resources = new ResourceGroup("Query");
    	putProperty("-1031", resources);  
        return resources;
    }
    
	public Object getComponent() {
		return basePane;
	}
    
	/**
	 * Attaches the shared PanelActionListener to both bottom buttons and turns on column selection
	 * and reordering in the grid; deregisterComponentListeners undoes only the button part.
	 */
	public void registerComponentListeners() {
		actionListener = new PanelActionListener();
		postFilters.addActionListener(actionListener);
		addAttributes.addActionListener(actionListener);
		
		editGrid.enableColumnSelection();
		editGrid.setReorderingAllowed(true);
	}
 
	/**
	 * The null checks let this run after cleanup has nulled the buttons, or twice in a row; the
	 * second call finds actionListener null and does nothing.
	 */
	public void deregisterComponentListeners() {
		if (actionListener != null) {
			if (postFilters != null) {
				postFilters.removeActionListener(actionListener);
			}
			if (addAttributes != null) {
				addAttributes.removeActionListener(actionListener);
			}
			actionListener = null;
		}
	}

	/**
	 * Calls super.activate only when the panel is not already active, so repeated activation does
	 * nothing.
	 */
	public void activate() {
    	if (!isActive()) {
    		super.activate();	
    	}
    }

	/**
	 * Pushes the pull-size choice into the adapter and, when anything changed, reloads the query
	 * and rebuilds the preview. Each radio button decides the change in its own way: default
	 * removes any stored size, all rows stores the all-rows value, and a specific count parses the
	 * text field. For example, a stored size of 500 with the field reading 500 counts as
	 * unchanged, but refreshQuerySymbols finding new substitution variables still forces the
	 * reload.
	 */
	public void updateStateFromComponent() {
	// Nothing is pushed until the panel has been activated; updatePreviewContext sets the active
	// flag.
	if (!isActive())
	    return;
	Adapter adapter = (Adapter) getEditDef();
	if (adapter != null) {
	    MutablePBased adapterState = adapter.getState();
	    if (adapterState != null) {
			boolean changed = false;
			Integer pullSize = null;
	
			//--- Determine whether the query is of controlled result set size
			
			Number currentPullSize = (Number) adapterState.getProperty("-2508");
			
			// Choosing the default counts as a change only when a size was stored; pullSize stays
			// null here, so the global default is used below.
			if (dfltRows.isSelected()) {
				if (currentPullSize != null) {
					adapterState.removeProperty("-2508");
					changed = true;
				}
			} else if (allRows.isSelected()) {
				// All rows counts as a change unless the stored value already equals 2147483646,
				// the value that updatePullControls maps back to the all-rows button.
				changed = true;
				if (currentPullSize != null && currentPullSize.intValue() == 2147483646) {
					changed = false;
				}
				if (changed) {
					pullSize = new Integer(2147483646);
				}
			} else {
				String text = localPullSize.getText();
				// an empty field counts as zero rows
				if (text.trim().length() == 0) {
					text = "0";
				}
				// For example, "250" becomes 250, which is a change unless the stored size already
				// equals 250.
				pullSize = new Integer(text);
				changed = true;
				if (currentPullSize != null && currentPullSize.equals(pullSize)) {
					changed = false;
				}
			}
			
			//--- Refresh the query symbols in each of the query adapters in this workspace
            
            Workspace workspace = getNavigator().getCurrentWorkspace();
            
            // Runs on every call, even when the size is unchanged, so a query whose substitution
            // variables were edited elsewhere still triggers the reload below.
            if (refreshQuerySymbols(workspace)) {
            	changed = true;
            }
			
			//--- Execute the model request to get the data from the server
	    
			if (changed) {
				
				// A size chosen here is stored on the adapter; when none was chosen, the global
				// cnp.databus.pageSize property supplies the value for the request, and if that is
				// unset the request is left as it is.
				if (pullSize != null) {
					adapterState.putProperty("-2508", pullSize);
				} else {
					String defaultPullSize = CNPGlobalAppContext.getProperty("cnp.databus.pageSize");		
					if (defaultPullSize != null) {
						pullSize = new Integer(defaultPullSize);
					}
				}
				
				if (pullSize != null) {
					// The new value is passed so other adapters sharing the context can be compared
					// against it.
					Context context = spawnNewContext(adapter, pullSize);
					PBasedRequest request = context.getModelRequest();
					request.reset();
					request.setPullSize(pullSize);
				}
                // The workspace is marked changed and rendered whenever anything changed, whether
                // or not a pull size applies.
                workspace.setWorkspaceChanged(true);
                workspace.render(0);

                // prevSelectedQuery takes the current model before setEditModel replaces it. The
                // definition is then fetched by that same -1020 value, so updatePreviewContext
                // sees matching ids and can keep the adapter's saved grid model.
                prevSelectedQuery = getEditModel();
    			queryDefinition = getQuery((Component) getComponent(), (String)
    					prevSelectedQuery.getProperty("-1020"), "-1039");
    			// The substitution variables come from a second fetch with object type -1023 and
    			// are copied onto the -1039 definition under -1027, where updatePreviewContext
    			// picks them up for the preview request.
    			Array substVariables = (Array)(getQuery((Component) getComponent(), (String)
    					prevSelectedQuery.getProperty("-1020"),
    					"-1023").getProperty("-1027"));
    			queryDefinition.putProperty("-1027", substVariables);
    			setEditModel(queryDefinition);
    			updatePreviewContext(queryDefinition);
	        }
	    }
	}
    }

	/**
	 * Returns the context the adapter should use for a new pull size. If the adapter shares its
	 * context and any other adapter with state has no stored size or a different one, the adapter
	 * moves to a new Context in the same group that reuses the original model request. For
	 * example, this adapter and one at 200 share a context: a new size of 500 splits them, while
	 * 200 returns the original context. Throws NullPointerException if the context has no group.
	 */
	private Context spawnNewContext(Adapter adapter, Number pullSize) {
		Context originalContext = adapter.getContext();
		   
		CNPAppContext appContext = adapter.getAppContext();
		
	    if ((originalContext != null) && (originalContext.getAdapterListSize() > 1)) {                	    	
	    	boolean differentHarvest = false;
	    	Enumeration children = originalContext.getAdapters();
			// Stops at the first adapter that differs; adapters without state are skipped and do
			// not force a split.
			while((differentHarvest == false) && children.hasMoreElements()) {
				Adapter a = (Adapter)children.nextElement();
				if (a != adapter) {
					MutablePBased state = a.getState();
					if (state != null) {
						Number harvestSize = (Number) state.getProperty("-2508");
						
						if (harvestSize == null) {
							differentHarvest = true;
						} else if (!harvestSize.equals(pullSize)) {
							differentHarvest = true;	
						}
					}
				}								
			}
    		
	    	if (differentHarvest == true) {
	    		
				PBasedRequest modelRequest = originalContext.getModelRequest();
			    if (modelRequest != null) {

					ContextGroup contextGroup = originalContext.getContextGroup();
					
					if (contextGroup != null) {
						
						// The adapter leaves the shared context before the new one is built, so
						// the remaining adapters keep the original context and its model.
						originalContext.removeAdapter(adapter);
				        if (null != appContext)
				        	appContext.bindObject(adapter); 
						Context newContext = new Context(contextGroup, adapter, modelRequest);
						if (null == newContext.getAppContext())
					    {
					    }
						
						PBasedTable model = originalContext.getModel();
				    	if (model != null) {
							newContext.setModel((PBasedTable) model.cloneDeep(false));
				    	}  
	
						// The adapter is pointed at the new context, and the method returns that
						// context instead of the original.
						adapter.setContext(newContext);
					    
						originalContext = newContext;
					} else  {
					   throw new NullPointerException("getContextGroup() returned null");					    	 
					}
			    } 
	    	}
	    } 
	    
	    return originalContext;
	    	    	
	}
    
    /**
     * Any failure in the inherited resolution returns the expression unchanged. setParmValues
     * relies on this: a name that cannot be resolved comes back non-blank and is then not prompted
     * for.
     */
    public String resolveExpression(String expression) {
    	String newFormula = null;
    	try {
    		newFormula = super.resolveExpression(expression);
    	} catch (Exception e) {
    		newFormula = expression;
    	}
    	return newFormula;	
    }
	
	/**
	 * Accepts any state; nothing is checked here.
	 */
	public void validate() throws InvalidObjException {
    }
 
    /**
     * Reloads the display from the adapter's context. It refreshes the pull-size controls, fetches
     * the definition named by the request's object ID, scrubs its stored formula sequence with
     * queryValueScrubber, and fills the panel. Any failure while fetching or filling is swallowed
     * and leaves the previous display, but the grid row header is reset in every case.
     */
    public void updateFromEditState() {	
        Adapter adapter = (Adapter)getEditDef();

        if (adapter != null) {
        	Context context = adapter.getContext();       

        	if (context != null) {        		   
        		// The pull controls are refreshed whenever a context exists, even when no query is
        		// named.
        		updatePullControls();
        		PBasedRequest request = context.getModelRequest();
        		
        		if (request != null) {
        	
        			String queryName = (String)request.getObjectID();
        		
        			if (queryName != null && queryName.length() > 0) {
        				try {					        
					        queryDefinition = getQuery((Component) getComponent(),
        							queryName, "-1039");
					    	if (queryDefinition != null) {
					    		MutablePBased sreport = (MutablePBased)queryDefinition.getProperty("-1039");
					    		if (sreport != null) {
					    			Object expression = sreport.getProperty("-17007");
					    			// Only a Sequence under -17007 is scrubbed and written back;
					    			// any other value is left as it is.
					    			if (expression != null && expression instanceof Sequence) {
							    		Object scrubbedFormula = ExpressionHelper.scrubFormula(queryValueScrubber, (Sequence) expression);
							    		sreport.putProperty("-17007", scrubbedFormula);
							    		queryDefinition.putProperty("-1039", sreport);        					    		
					    			}
					    		}
					    	}							    					
        					setEditModel(queryDefinition);
        					populateQueryPanel(queryDefinition);
        				} catch (Exception error) {
        				} 
        			}	        		
        		}		    
        	}          
        }           
        if (gridPane!=null) gridPane.setGridRowHeader(2, true);
    }
    
	/**
	 * Sets the radio buttons from the adapter's stored size and labels the default choice. A
	 * stored 2147483646 selects all rows, any other stored value selects a specific count and
	 * fills the field, and no stored value leaves the selection as it is. The default label shows
	 * the context's size, else the global cnp.databus.pageSize, else 100; for example, no context
	 * size and a global "250" give PULLSIZETEXT formatted with "250".
	 */
	private void updatePullControls() {
        Adapter adapter = (Adapter)getEditDef();

        if (adapter != null) {
	    MutablePBased adapterState = adapter.getState();
	    if (adapterState != null) {				
		Number localPull = (Number) adapterState.getProperty("-2508");
		Number pull = new Integer(100);
					
		if (localPull != null) {
		    if (localPull.intValue() == 2147483646) {
			allRows.setSelected(true);
		    } else {
			rowSpec.setSelected(true);
			localPullSize.setText(localPull.toString());	    	
		    }	
		}
		// useDefault only records that a size was found, so the global property is read only when
		// the context has none.
		boolean useDefault = false;
		Context context = adapter.getContext();

		if (context != null) {
		    Number contextPull = (Number) context.getProperty("-2508");
		    if (contextPull != null) {
			pull = contextPull;
			useDefault = true;
		    }
		}
		
		if (!useDefault) {
		    String defaultPullSize = CNPGlobalAppContext.getProperty("cnp.databus.pageSize");		
		    if (defaultPullSize != null) {
			pull = new Integer(defaultPullSize);
			useDefault = true;
		    }			
		}
		
		// A default equal to the all-rows value is shown with the all-rows label instead of a
		// count.
		if (pull.intValue() == 2147483646) {
		    pullDefault.setText(bundle.getString("ALLROWSRADIO"));				
		} else {
		    String pattern = bundle.getString("PULLSIZETEXT");	
		    Object[] args = { pull.toString() };		
		    MessageFormat format = new MessageFormat(pattern);
		    pullDefault.setText(format.format(args));
		}	    
		
		// Only the control that belongs to the selected choice is enabled, the same rule
		// PullSizeListener applies on each click.
		pullDefault.setEnabled(dfltRows.isSelected());
		localPullSize.setEnabled(rowSpec.isSelected());	
	    }			
        }
	}

    /**
     * Each action is disabled while its handler runs on the calling thread, so it cannot be
     * triggered again in the meantime, and is re-enabled afterwards. Unknown action ids are
     * ignored.
     */
    public void actionPerformed(ActionAdapterEvent event) {
    	switch(event.getAction()) {
			case Action.QUERYCREATE: {
				((AbstractAction) event.getSource()).setEnabled(false);
				createQuery();
				((AbstractAction) event.getSource()).setEnabled(true);
				break;
			}					
			case Action.QUERYSELECT: {
				((AbstractAction) event.getSource()).setEnabled(false);
				selectQuery();
				((AbstractAction) event.getSource()).setEnabled(true);
				break;
			}								
			case Action.QUERYDELETE: {
				((AbstractAction) event.getSource()).setEnabled(false);
				deleteQuery();
				((AbstractAction) event.getSource()).setEnabled(true);
				break;
			}					
			default:
				break;    			   
    	}
    }
	
	/**
	 * Releases the child adapters and drops widget references after super.cleanup. Other methods
	 * that use these fields would meet nulls after this point. The pull-size block runs only when
	 * the listener exists, and it unregisters the listeners before nulling the buttons they are
	 * attached to.
	 */
	public void cleanup() {
    	super.cleanup();

		if (toolBar != null) {
			toolBar.cleanup();
		}
		
		if (basePane != null) {
			basePane.removeAll();
		}
		
		if (gridPane != null) {
			gridPane.cleanup();
		}
		
		if (editGrid != null) {
			editGrid.cleanup();
		}

		toolBar = null;
		// Clears the static dialog reference that all panels share.
		selectionDialog = null;
		editGrid = null;
		name = null;
		description = null;
		addAttributes = null;
		postFilters = null;
		gridPane = null;
		basePane = null;
		prevSelectedQuery = null;
		queryDefinition = null;
		
		if (pullSizeListener != null) {
			rowSpec.removeActionListener(pullSizeListener);
			allRows.removeActionListener(pullSizeListener);
			dfltRows.removeActionListener(pullSizeListener);
			
			rowSpec = null;
			allRows = null;
			dfltRows = null;
			pullSizeListener = null;
			
			localPullSize.removeKeyListener(pullSizeKeyListener);
			localPullSize = null;
			pullSizeKeyListener = null;
			
			pullDefault = null;
		}    	
    }   
    
    private void postFilter() {
    	
    }
    
	/**
	 * Runs QuerySelectionDialog for the adapter's context and applies the chosen query. It syncs
	 * the context's pull size with the size saved in the query, works out the pending affinity
	 * filter for commitChanges, prompts for substitution variables of property-group queries, and
	 * starts a PopulateThread when the query must be reloaded. Any exception ends the method
	 * silently.
	 */
	private void selectQuery() {
	    try {
		    // Nothing happens without an edit model context.
		    if (getEditModelContext() != null) {			   
				Adapter adapter = (Adapter) getEditDef();
				Context context = null;
				if (adapter != null) {
					context = adapter.getContext();
				}
				Object qryNodeConstraint = null;
				// Captures the current node constraint for comparison with the new query's below;
				// when the request has none, {"*IMPLICIT"} takes its place, and with no request it
				// stays null.
				PBasedRequest modelParms = context.getModelRequest();
				if (modelParms != null) {
					Object qryNodes = modelParms.getConstraint("-1043");
					if (qryNodes != null) {						
						qryNodeConstraint = qryNodes;
					} else {	
						String[] node = { new String("*IMPLICIT") };
						qryNodeConstraint = node;
					}
				}							    
		    
				selectionDialog = new QuerySelectionDialog(WindowAdapter.getFrame(basePane), 
						getNavigator().getCurrentWorkspace().getContextGroup(), getEditModel(), context,
 								(Window)SwingUtilities.getAncestorOfClass(Window.class, basePane));		    	
				selectionDialog.run();
			    PBasedModel qryDef = selectionDialog.getModel();
			    boolean changed = false;
                
			    // A null model means no query was chosen; the dialog is then only closed.
			    if (qryDef != null) {
                	PBased queryState = selectionDialog.getQueryDefinition();
                	                	
                	if (queryState != null){
                		PBased state = (PBased) queryState.getProperty("-1039");
                		if (state != null) {
                			Number localPull = (Number) state.getProperty("-2508");
                			Number contextPull = (Number) context.getProperty("-2508");
                			// -1 stands for an absent size on either side, so the two can be
                			// compared with equals. For example, a context size of 200 with no
                			// size saved in the query compares 200 with -1, so the context
                			// property is removed and the workspace is marked changed.
                			if (contextPull == null) {
                				contextPull = new Integer(-1);
                			}
                			if (localPull == null) {
                				localPull = new Integer(-1);	
                			}
                			
                			if (!contextPull.equals(localPull)) {
                				if (localPull.intValue() == -1) {
                        			context.removeProperty("-2508");	
                            	} else {
                       			    context.putProperty("-2508", localPull);	
                       			}
                				changed = true;
                				getNavigator().getCurrentWorkspace().setWorkspaceChanged(true);
                			}
                		
	                	}
                	}                	
			    
				    String queryAffinity = (String) qryDef.getProperty("-1032");
	                // A query without an affinity is treated as global.
	                if( queryAffinity == null ) queryAffinity = Affinity.globalAffinity().toString();
	                
	                //Compare the user selected affinity with what is currently
	                //set in the workspace
	                Workspace workspace = getNavigator().getCurrentWorkspace();
	                if(workspace != null)
	                {
	                	// With no eligible adapter, the workspace filter is to be removed on
	                	// commit. Otherwise a non-global query always becomes the pending filter,
	                	// and a global one does so only when no filter adapter in another context
	                	// already has a non-global filter.
	                	boolean isQueryGlobal = queryAffinity.equals(Affinity.globalAffinity().toString());
	                	 //Check to see if anyone in this group is eligible, if not reset this process
	                	if(ContextGroup.getAffinityFilterEligibleAdapterCount(workspace) == 0)
	                    {
	                    	//Turn off the filters and remove the property
	                        removeAffFilter = true;
	                    }
	                	//anyone eligible exists
	                	else
	                	{
		                	boolean changeRequired = false;
		                	//if the selected query isnt global
		                	if( !isQueryGlobal )
		                    {
		                		changeRequired = true;
		                    }
		                    else // The selected query is a global stream
		                    {
		                    	boolean foundDiffFilter = false;
		                        //Previous filter was to be set to global
		                        //If there are other filters of non-global
		                        //then we have to add the filter
		                    	ContextGroup wscg = workspace.getContextGroup();
		                    	Context myContext = adapter.getContext();
		                        if(wscg != null)
		                        {
		                        	Enumeration adapters = wscg.findAllAdapters();
		                        	if(adapters != null)
		                        	{
		                        		while(adapters.hasMoreElements())
		                        		{
		                        			// Only adapters whose type has -4011 set to TRUE are
		                        			// considered, and this adapter's own context is
		                        			// skipped.
		                        			Boolean isFilterAdapter = null;
		                        			Adapter adapt = (Adapter) adapters.nextElement();
		                        			AdapterType at = adapt.getAdapterType();
		                        			if(at != null)
		                        			{
		                        				isFilterAdapter = (Boolean) at.getProperty("-4011");
		                        			}
		                        			if(isFilterAdapter == null)
		                        			{
		                        				continue;
		                        			}
		                        			if(isFilterAdapter.booleanValue() == false)
		                        			{
		                        				continue;
		                        			}
		                        			
		                        			Context ctx = adapt.getContext();
		                        			if(ctx == myContext)
		                        			{
		                        				continue;
		                        			}
		                        			// A null filter on another context counts as global,
		                        			// so only an explicit non-global value stops the
		                        			// global query from becoming the pending filter.
		                        			String currentFilter = (String) ctx.getProperty("-4012");
		                        			
		                        			if(currentFilter != null && 
		                        			   !(currentFilter.equals(Affinity.globalAffinity().toString())))
		                        			{
		                        				foundDiffFilter = true;
		                        				break;
		                        			}
		                        		}
		                        	}
		                        	//This might be the first non-global adapter being introduced
		                        	if(foundDiffFilter == false)
		                        	{
		                        		changeRequired = true;
		                        	}
		                        }
		                    }
		                	// When no change is required, wsAffFilter is cleared, so a filter left
		                	// pending by an earlier selection is dropped rather than committed.
		                	if(changeRequired)
				            {
		                		//Remember the filter for commitChanges
		                		wsAffFilter = queryAffinity;
		                    }
		                    else
		                    {
		                    	wsAffFilter = null;
		                    }
			            }
		            }
	                
	                // The new query's node constraint is read the same way as the old one, but
	                // without the *IMPLICIT fallback.
	                PBasedRequest newModelParms = (PBasedRequest) qryDef.getProperty("-2006");
					Object newNodeConstraint = null;
					if (newModelParms != null) {
						newNodeConstraint = newModelParms.getConstraint("-1043");
					}			    
		
					
					// Property-group queries prompt for blank substitution variables, and the
					// resulting pairs are pushed into the edit model context before the query is
					// loaded.
					Boolean isPropGroup = (Boolean)qryDef.getProperty("-2505", new Boolean(false));
					if(isPropGroup.booleanValue())
					{
						pushValuesIntoPropertyContext(setParmValues(qryDef));
					}
	
				    // Without a current edit model, the query is always loaded. Otherwise the
				    // condition reduces to: a different -1020 id, or differing node constraints,
				    // or the dialog reporting the query as both changed and editable. For example,
				    // same id and nodes, changed but not editable, means no reload. An absent old
				    // constraint becomes {"*IMPLICIT"} while an absent new one stays null, so two
				    // queries without node constraints compare as different.
				    if (getEditModel() == null) {
				    	// The busy state set here is cleared by PopulateThread on the event
				    	// thread.
				    	UIFeedbackMgr.setBackgroundBusy((Component) getComponent(), true, true, false); 
				    	PopulateThread thread = new PopulateThread(this);
				    	thread.setParms(qryDef, (Component) getComponent(), queryAffinity);
				    	thread.start();
				    } else if ((!getEditModel().getProperty("-1020").equals(qryDef.getProperty("-1020"))
				    			|| selectionDialog.isQueryChanged()
				    			|| !similarNodesConstraint(qryNodeConstraint, newNodeConstraint))
				    		&& (!getEditModel().getProperty("-1020").equals(qryDef.getProperty("-1020"))
				    			|| selectionDialog.isQueryEditable()
				    			|| !similarNodesConstraint(qryNodeConstraint, newNodeConstraint))) {
				    	UIFeedbackMgr.setBackgroundBusy((Component) getComponent(), true, true, false); 
				    	PopulateThread thread = new PopulateThread(this);
				    	thread.setParms(qryDef, (Component) getComponent(), queryAffinity);
				    	thread.start();	
				    }
			    }
		    
			    // Reached whether or not a query was chosen; the static reference is cleared once
			    // the dialog has ended.
			    selectionDialog.end();		    
				selectionDialog = null;
		    }
	    } catch (Exception exception) {
	    	
	    }
	}       
    
	/**
	 * Applies the affinity decision left by selectQuery to the current workspace, at most once.
	 * Removal wins over a pending filter, and each flag is cleared as it is used. The filter is
	 * stored as an element carrying the PERSISTED bit. With no workspace, both flags stay as they
	 * are for a later commit.
	 */
	public void commitChanges() {
       Workspace workspace = getNavigator().getCurrentWorkspace();
       if(workspace != null)
       {
            if(removeAffFilter)
            {
                workspace.removeProperty("-4012");
                removeAffFilter = false;
            }
            else if(wsAffFilter != null)
            {
	            workspace.putPropertyElement(new PropertyElement("-4012", wsAffFilter, PERSISTED));
	            wsAffFilter = null;
            }
       }
    }

	/**
	 * True only when both values are String arrays of equal length with equal elements in the same
	 * order; nulls and other types give false. For example, {"A","B"} against {"A","B"} is true,
	 * {"A"} against {"A","B"} is false, and two empty arrays are true.
	 */
	private boolean similarNodesConstraint(Object nodes, Object otherNodes) {
		boolean similar = false;
		if (nodes != null && otherNodes != null && nodes instanceof String[] && otherNodes instanceof String[]) {
			String[] names = (String[]) nodes;
			String[] otherNames = (String[]) otherNodes;
			if (names.length == otherNames.length) {
				similar = true;
				for (int i = 0; i < names.length; i++) {
					if (!names[i].equals(otherNames[i])) {
						return false;
					}
				}
				return similar;
			}
		}
		return similar;
	}

	/**
	 * Loads the chosen query off the event thread, then, on the event thread, shows it in the
	 * panel and clears the busy state that selectQuery set, even when loading fails. setParms
	 * must be called before start.
	 */
	static class PopulateThread extends Thread {
	    private PBasedModel selectedQuery;	    
	    Component component;
		private String affFilter;
		private final QueryPanel panel;
		
		PopulateThread(final QueryPanel panel) {
			this.panel = panel;
		}
		
		/**
		 * prevSelectedQuery is recorded before setEditModel, so updatePreviewContext can tell
		 * whether the query id changed. The preview context receives the affinity under -4012, or
		 * loses that property when no affinity was passed.
		 */
		public void run() {
			
			try {
				PBasedModel query = QueryPanel.getQuery((Component) panel.getComponent(), (String) selectedQuery.getProperty("-1020"), "-1039");
				panel.prevSelectedQuery = panel.getEditModel();
				panel.setEditModel(query);
				Context previewContext = panel.updatePreviewContext(selectedQuery);
				if (affFilter == null){
					previewContext.removeProperty("-4012");
				}else{
					if (previewContext != null && affFilter != null) {
						previewContext.putProperty("-4012", affFilter);
					}
				}

			} finally {
	    		SwingUtilities.invokeLater(new Runnable() {
	    			public void run() {	
	    		    	panel.updateFromEditState();
	    		    	UIFeedbackMgr.setBackgroundBusy((Component) panel.getComponent(), false, true, false); 
	    			}
	    		});
			}
		}
		
		public void setParms(PBasedModel selectedQuery, Component component, String affinity) {
		    this.selectedQuery = selectedQuery;		    		    
		    this.component = component;  
		    this.affFilter = affinity;
		}
	    
	    public void finalize() {
	    	selectedQuery = null;	    
	    	component = null;
	    }        	    	    	    
	}
	
	/**
	 * Collects the $-delimited variables from the query's -2506 text and returns the ones that
	 * still need values. Each name is resolved; a blank result for a name that is not well known
	 * goes into the returned list, and the rest are set aside. For example, with "a = $REGION$ and
	 * b = $NODE$" and $REGION$ resolving to blank, only ($REGION$, "") is returned. When the list
	 * is not empty, a NamedValueEditorDialog is shown for it.
	 */
	public Array setParmValues(PBasedModel qDefn) {
		Array returnArray = new Array();
		Array varArray = new Array();
		Array finalArray = new Array();
		
		// The definition is fetched again by the model's -1020 value instead of being read from
		// qDefn.
		PBasedModel queryDefinition = getQuery((Component) getComponent(), (String) qDefn.getProperty("-1020"), "-1039");
		
		if (queryDefinition != null)
    	{
    		MutablePBased qryobject = (MutablePBased)queryDefinition.getProperty("-1039");
    		
    		if (qryobject != null)
    		{
    			String where = (String) qryobject.getProperty("-2506");
    			if (where != null)
    				returnArray = extractSubstitutableVariables(where);	
    		}	
		}
		
		for (Enumeration en = returnArray.elements(); en.hasMoreElements();) {
		    String varName = (String)((Pair)en.nextElement()).first;
		    try {
		    	String varValue = resolveExpression(varName);
		        // Because of trim(), a value made only of spaces still counts as blank.
		        if (varValue.trim().length() <= 0 && !isWellKnownVariable(varName)) {
		            varArray.add(new Pair(varName, varValue));
		        } else {
		            finalArray.add(new Pair(varName, ""));
		        }
		    }
		    catch (Exception e) {
		    }
		}
		if (!varArray.isEmpty())
		{
			NamedValueEditorDialog dialog = new NamedValueEditorDialog(WindowAdapter.getFrame(basePane), true, bundle.getString("KFWc0098w"), KjrBundle.getBundle().getString("KJR060"),
				KjrBundle.getBundle().getString("KJR070"), varArray, true);
			dialog.show();
		
			Array variableArray = new Array();
		
			for (Enumeration en = returnArray.elements(); en.hasMoreElements();) 
			{
				String	varName = (String)((Pair)en.nextElement()).first;
				// Strips the outer dollar signs: for $NODE$, indexOf gives 0 and lastIndexOf gives
				// 5, so substring(1, 5) yields NODE.
				variableArray.add(varName.substring(varName.indexOf(DOLLAR_SIGN) + 1, varName.lastIndexOf(DOLLAR_SIGN)));	
			}
		
			// The name list covers every variable found, well-known ones included, not only those
			// that were prompted for.
			qDefn.putProperty("-1027", variableArray);
		}
		
        return varArray;
	}
	
	private boolean isWellKnownVariable(String varName) {
	    boolean isWellKnown = false;
	    for (int i = 0; i < WellKnownVariables.length; i++)
	    {
	        if (varName.equals(WellKnownVariables[i]))
	        {
	            isWellKnown = true;
	            break;
	        }            
	    }
	    return isWellKnown;
	}
	
	/**
	 * Splits the text on whitespace and keeps, in order and with duplicates, each token that both
	 * starts and ends with $, stored as a (token, "") pair. For example, "x = $A$ and y=$B$"
	 * yields only ($A$, ""), since y=$B$ does not start with $.
	 */
	private Array extractSubstitutableVariables(String where) {
		Array array = new Array();

		StringTokenizer parser = new StringTokenizer(where);
		while (parser.hasMoreTokens()) {
			String  rawString = parser.nextToken(WHITE_SPACE_DELIM);
			if (rawString.startsWith(DOLLAR_SIGN) && rawString.endsWith(DOLLAR_SIGN)) {
				Pair node = new Pair(rawString, "");
				array.add(node);
			}
		}
		return array;
	}
	
	
	/**
	 * Copies each (name, value) pair into one PropertySet keyed by the name without its dollar
	 * signs, and registers that set as a child of the edit model context under every key. A value
	 * whose first character is a quote loses its first and last characters, so 'EAST' becomes
	 * EAST, but a value that starts with a space is kept whole. With no edit model context, the
	 * set is built but not registered.
	 */
	public void pushValuesIntoPropertyContext(Array attrs) {
	    PropertySet propertySet = new PropertySet();

		PropertyContextPool context = getEditModelContext();
		for (Enumeration en = attrs.elements(); en.hasMoreElements();) {
		    Pair pair = (Pair) en.nextElement();
		    String key = (String) pair.first;
			key = key.substring(key.indexOf(DOLLAR_SIGN) + 1, 
								key.lastIndexOf(DOLLAR_SIGN));

			String value = (String) pair.second;
		    int tmpLength = value.trim().length();
		    // A trimmed length above zero means the value is not empty, so charAt(0) is in range.
		    if ( !(tmpLength <= 0) && ( (value.charAt(0) == '\'') || (value.charAt(0) == '"'))) {
		        value = value.substring(1, value.length() - 1);
		    }
            propertySet.putProperty(key, value);
			if (context != null) {
				context.addChildContext(key, propertySet);
			}
		}
	}
	
	/**
	 * Brings each context's request in the workspace up to date with the substitution variables
	 * saved in its query, and reports whether any changed. The saved list is fetched with object
	 * type -1023 through the first adapter's component. When the request already holds a list that
	 * differs, the list is replaced on the request and on the PropertySet held under -2000;
	 * requests with no list are left alone. Any exception ends the scan and returns what was found
	 * so far.
	 */
	private boolean refreshQuerySymbols(Workspace workspace) {
        boolean requiresChange = false;
    	
    	try {
			Enumeration contexts = workspace.getContextGroup().contexts();
			while (contexts.hasMoreElements()) {
				Context context = (Context) contexts.nextElement();
				
				PBasedRequest request = context.getModelRequest();
				
				Array requestArray = (Array)request.getProperty("-1027");
				String queryName = (String) request.getObjectID();
				
				Adapter adapter = context.getAdapter(0);
				Array queryArray = (Array)(getQuery((Component) adapter.getComponent(), queryName,
						"-1023").getProperty("-1027"));
				
				if ((requestArray != null) && !requestArray.equals(queryArray)) {					
	            	request.putProperty("-1027", queryArray);
	            	
	            	Object pContext = context.getProperty("-2000");
	            	if (pContext instanceof PropertySet) {
	            		((PropertySet)pContext).putProperty("-1027", queryArray);
	            	}
	            	requiresChange = true;
				} 
			}
    	}	catch (Exception e) {
		}
    	    	
    	return requiresChange;
    }
	
	private void createQuery() {

	}
	
	private void deleteQuery() {

	}

	/**
	 * Appends a column to the specification grid; PanelActionListener calls this for the
	 * add-attributes button.
	 */
	private void addAttribute() {
	    editGrid.insertTableCol(false);
	}
	
	private void layoutQueryPanel() {
        JComponent toolBarView;
		JPanel namePanel, panel1, panel2;
		
		namePanel = layoutNameDescPanel();		
        editGrid = (QueryTableAdapter) QueryTableAdapter.make();
		editGrid.setRowCursorFeature(false);
        
        gridPane = new GridCellComposite(editGrid, "SPECIFICATION", dialogFont, true);
        // The row header is set again in updateFromEditState and populateQueryPanel after models
        // change.
        gridPane.setGridRowHeader(2, true);
		
        panel1 = new JPanel(new BorderLayout(0, 2));    
        panel1.add(namePanel, "North");		
        panel1.add(layoutFormulaArea(), "Center");
		panel1.add(layoutPullsizePanel(), "South");
		
        panel2 = layoutButtonPanel();
        
        basePane = new JPanel(new BorderLayout(0, 1));
        basePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        if (UserManager.getCurrentUser().isPermitted( "KFW/QUERY/*/VIEW" )) 
        {
        	toolBarView = layoutToolBarPanel();
        	toolBarView.setBorder(BorderFactory.createCompoundBorder(
	        	BorderFactory.createEmptyBorder(2, 2, 2, 2),
	        	BorderFactory.createEtchedBorder()));

			basePane.add(toolBarView, BorderLayout.NORTH);				            
        }
        
        basePane.add(panel2, "South");
        basePane.add(panel1, "Center");
	}
	
	/**
	 * Adds one toolbar action that sends QUERYSELECT back to this panel's actionPerformed. It then
	 * gives every JButton on the toolbar the KFWc0098q text, placed right of its icon, and the
	 * trailing glue keeps the button at the left edge.
	 */
	private JComponent layoutToolBarPanel() {
		Component components[];
		
	    toolBar = new ToolBarAdapter(getAppContext());
		((JToolBar) toolBar.getComponent()).setBorderPainted(true);
		
		ActionAdapter arrow = new ActionAdapter(this, Action.QUERYSELECT, ResString.getString("QUERYSELECT") + "...",
		new ImageIcon(ResImage.getImage("QUERYBUTTON")));
		toolBar.addAction(arrow);

		components = ((Container) toolBar.getComponent()).getComponents();
		for (int i = 0; i < components.length; ++i) {
		    Component component = components[i];
		        
		    if (component instanceof JButton) {
				((AbstractButton) component).setText(bundle.getString("KFWc0098q"));				
				((AbstractButton) component).setHorizontalTextPosition(SwingConstants.RIGHT);				
			}
		}	
		
		((JToolBar) toolBar.getComponent()).add(Box.createHorizontalGlue());
		return (JComponent) toolBar.getComponent();
	}
	
	/**
	 * Lays out the three exclusive pull-size choices in a grid: default with its label in row 0,
	 * all rows in row 1, and a specific count with its six-column field in row 2. The spacer in
	 * column 2 is the only cell with weight, so it takes the extra width and keeps the controls at
	 * the left. Default starts selected, and updatePullControls replaces the label's text.
	 */
	private JPanel layoutPullsizePanel() {
	
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        		 								bundle.getString("PULLSIZETITLE"), 
        		 								TitledBorder.LEFT, 
        		 								TitledBorder.DEFAULT_JUSTIFICATION,
            									borderFont, 
            									Colors.borderTextForeground()));
		
		rowSpec = new JRadioButton(bundle.getString("NROWSRADIO"));
		allRows = new JRadioButton(bundle.getString("ALLROWSRADIO"));
		dfltRows = new JRadioButton(bundle.getString("DFLTRADIO"));
		
		dfltRows.setSelected(true);
						
		ButtonGroup pullButtonGroup = new ButtonGroup();	
		pullButtonGroup.add(rowSpec);
		pullButtonGroup.add(allRows);
		pullButtonGroup.add(dfltRows);
		
		pullSizeListener = new PullSizeListener();
		
		rowSpec.addActionListener(pullSizeListener);
		allRows.addActionListener(pullSizeListener);
		dfltRows.addActionListener(pullSizeListener);
				
		localPullSize = new JTextField(6);
		pullDefault = new JLabel();
		JLabel spacer = new JLabel("             ");
		pullDefault.setText(bundle.getString("ALLROWSRADIO"));
		// Limits typing in the count field to digits and editing keys.
		pullSizeKeyListener = new PullSizeKeyListener(this);
		localPullSize.addKeyListener(pullSizeKeyListener);
						
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.NONE;        
        cons.insets = new Insets(0, 6, 0, 6);
        cons.weightx = 0;
		cons.weighty = 0;
		cons.gridx = 0; 
		cons.gridy = 0;
		panel.add(dfltRows, cons);
		cons.gridx = 1; 
		cons.gridy = 0;
		panel.add(pullDefault, cons);
		cons.gridx = 2; 
		cons.gridy = 0;
		cons.weightx = 1;
		panel.add(spacer, cons);
		cons.weightx = 0;
		cons.gridx = 0; 
		cons.gridy = 1;
		panel.add(allRows, cons);			
		cons.gridx = 0; 
		cons.gridy = 2;
		panel.add(rowSpec, cons);		
		cons.gridx = 1; 
		cons.gridy = 2;
		panel.add(localPullSize, cons);
		return panel;		
	}
	
	
	/**
	 * The same Insets object is changed between adds; GridBagLayout copies the constraints, insets
	 * included, when a component is added, so each change affects only the components added after
	 * it. Name and description are read-only and painted with the window background.
	 */
	private JPanel layoutNameDescPanel() {
        JPanel panel;
		GridBagConstraints cons; 
		Insets insets;
		
		panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        										 ResString.getString("DESCRIPTION"), 
        										 TitledBorder.LEFT, 
        										 TitledBorder.DEFAULT_JUSTIFICATION,
            									 borderFont, 
            									 Colors.borderTextForeground()));

		cons = new GridBagConstraints();
		insets = new Insets(4, 12, 0, 0);
		   
		cons.gridx = 0; 
		cons.gridy = 0;
	     cons.weightx = 0;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.insets = insets;
	    panel.add(new JLabel(ResString.getString("NAME") + ":"), cons);
	    
		cons.weightx = 1;
		cons.gridx = GridBagConstraints.RELATIVE;
	    cons.gridwidth = GridBagConstraints.REMAINDER;
	    cons.fill = GridBagConstraints.HORIZONTAL;
	    
	    insets.left = 12;
	    insets.right = 4;
		
	    name = new JTextField();
	    name.setEditable(false);
	    name.setBackground(SystemColor.window);
	    
	    panel.add(name, cons);
	    cons.gridy++;
	    cons.gridx = 0;
	    cons.weightx = 0;
	    cons.gridwidth = GridBagConstraints.RELATIVE;	    
	    cons.fill = GridBagConstraints.NONE;
	    
	    insets.top = 9;
	    insets.left = 12;
	    insets.right = 0;
	    insets.bottom = 4;
	    
	    panel.add(new JLabel(ResString.getString("DESCRIPTION") + ":"), cons);
	    cons.gridx = GridBagConstraints.RELATIVE;
	    cons.weightx = 1;
	    // The description takes the remaining rows and grows in both directions with the panel.
	    cons.gridheight = GridBagConstraints.REMAINDER;
	    cons.gridwidth = GridBagConstraints.REMAINDER;	    
	    cons.fill = GridBagConstraints.BOTH;
	    
	    insets.left = 12;
	    insets.right = 4;
	    
	    description = new JTextArea(2, 0);
	    description.setEditable(false);
	    description.setBackground(SystemColor.window);
	    description.setBorder(BorderFactory.createLineBorder(Color.gray));
	    description.setLineWrap(true);
	    description.setWrapStyleWord(true);
	    
	    panel.add(description, cons);    	    
        
        return panel;
    }
    
    /**
     * The formula area is read-only and wrapped in a scroll pane, which is what the caller adds;
     * populateQueryPanel fills it.
     */
    private Component layoutFormulaArea() {
		JScrollPane returnValue;
		
		formula = new JTextArea(5, 0);
		returnValue =  new JScrollPane(formula);
		
		formula.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        												ResString.getString("EXPFORMULATEXT"), 
        												TitledBorder.LEFT, 
        												TitledBorder.DEFAULT_JUSTIFICATION,
            											borderFont, Colors.borderTextForeground()));
		
		formula.setBackground(SystemColor.control);
		formula.setLineWrap(true);
		formula.setWrapStyleWord(true);
		formula.setEditable(false);
        formula.setFont(dialogFont);

		return returnValue;
    }	
   
    /**
     * Gives both buttons the same preferred size: the largest preferred width and the largest
     * preferred height among them, never below EditButtonPanel.minimumButtonSize. The leading glue
     * right-aligns them, with post filters first, and both start disabled.
     */
    private JPanel layoutButtonPanel() {
        JPanel buttonPanel;
	Box buttonBox;
        Dimension buttonSize;
        Vector buttons;
	
        buttons = new Vector();
	
        addAttributes = new JButton(ResString.getString("ADDATTR"));
		buttons.addElement(addAttributes);		
		
		postFilters = new JButton(ResString.getString("POSTFILTERS"));
		buttons.addElement(postFilters);
		
		buttonSize = new Dimension(EditButtonPanel.minimumButtonSize);

        for (int j = 0; j < buttons.size(); j++) {
			Dimension size = (((JButton) buttons.elementAt(j)).getPreferredSize());
			if (size.width > buttonSize.width) {
		    	buttonSize.width = size.width;
			}
			if (size.height > buttonSize.height) {
		    	buttonSize.height = size.height;
			}
		}
		
        for (int j = 0; j < buttons.size(); j++) {
		    ((JButton) buttons.elementAt(j)).setPreferredSize(buttonSize);
		}
		
        buttonPanel = new JPanel(new BorderLayout());
        
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 3, 4));

        buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());	
		buttonBox.add(postFilters);
		buttonBox.add(Box.createHorizontalStrut(6));	
		buttonBox.add(addAttributes);
		buttonPanel.add(buttonBox, "Center");
		
		addAttributes.setEnabled(false);
		postFilters.setEnabled(false);
		
        return buttonPanel;
    }
    
	/**
	 * Fills the name, description, grid and formula from a loaded definition. The formula is the
	 * grid's expression string followed by the first/last, sort and group lines from
	 * updateFormulaText. A failure there is swallowed after the name and description are set. For
	 * property-group queries the formula is then replaced by the raw -2506 text, the same text
	 * setParmValues scans for variables.
	 */
	private void populateQueryPanel(PBasedModel model) {
	    name.setText(model.getProperty("-1022", "-1020").toString());
	    description.setText((String) model.getProperty("-1023", ""));

	    try {
		if (editGrid != null) {
	            editGrid.setModel(model, false);            
				gridPane.setEditingObjectName(model.getProperty("-1022", "-1020").toString());
				gridPane.setGridRowHeader(2, true);
	            editGrid.render();
		}
						
		StringBuffer buf = new StringBuffer();
		String str = editGrid.buildExpressionString(false, 0, 0);
		buf.append(str);
		str = updateFormulaText(model);
		buf.append(str);
		formula.setText(buf.toString());	
		
	    } catch (Exception exception) {
		
	    }
		
		Boolean isProp = (Boolean)model.getProperty("-2505", new Boolean(false));
		MutablePBased qDef = (MutablePBased)model.getProperty("-1039");
		if (isProp.booleanValue()) {			
			formula.setText((String) qDef.getProperty("-2506"));        
		} 
		
    }

	/**
	 * For each of the first/last, sort and group texts that is not null, appends a newline, its
	 * label, ": " and the trimmed text. For example, a sort text of " col1 " adds a newline, the
	 * KFWc0088a label and ": col1". Returns an empty string when all three are null.
	 */
	private String updateFormulaText(PBasedModel qryDef) {
        String    firstLastVal;
        String    sortBy;
        String    groupBy;
        StringBuffer text = new StringBuffer();

        firstLastVal = ExpressionDisplayDialog.getFirstLastFunctionText(qryDef, false,true);
		sortBy = ExpressionDisplayDialog.getSortByText(qryDef, false);
        groupBy   = ExpressionDisplayDialog.getGroupByText(qryDef, false);
        
        if( firstLastVal != null )
        {
			text.append("\n").append(bundle.getString("KFWc0088c")).append(": ").append(firstLastVal.trim());
		}
		if ( sortBy != null )
		{
		    text.append("\n").append(bundle.getString("KFWc0088a")).append(": ").append(sortBy.trim());
		}
		if ( groupBy != null )
		{
		    text.append("\n").append(bundle.getString("KFWc0088b")).append(": ").append(groupBy.trim());
		}
		return text.toString();
	}
    
    /**
     * Replaces the adapter's context with a new preview Context loaded for qryDef and returns it,
     * or returns null when the edit definition is not an Adapter. The adapter's saved grid model
     * under -4050 is kept when the query id is unchanged; otherwise it is replaced by a clone of
     * the adapter type's model. The new context takes the old context's pull size, and its restore
     * request carries the adapter's own size if set, else the old context's, plus the query's
     * substitution variables and constraints.
     */
    private Context updatePreviewContext(PBasedModel qryDef) {					    						
		Context context = null;
		MutablePBased editDef = getEditDef();
		
		if (editDef != null && editDef instanceof Adapter) {
			Adapter adapter = (Adapter) editDef;
			// Attribute 4 is set on this element for the length of the rebuild and removed at the
			// end.
			PropertyElement modelAttrs = adapter.getState().getPropertyElement("-4050");
			if (modelAttrs != null) {
				modelAttrs.setAttribute(4);
			}
			MutablePBased copyModel = (MutablePBased) adapter.getState().getProperty("-4050");
			// The saved model is removed first, so each branch below decides whether it comes
			// back; if the type has no grid model and the query id changed, it stays removed.
			adapter.getState().removeProperty("-4050");
			AdapterType adapterType = AdapterTypeTable.getAdapterType((String)adapter.getProperty("-1021"));
			if (adapterType != null) {
				PBased adapterProps = (PBased) adapterType.getProperty("-4060");
				if (adapterProps != null) {
					PBased gridTypeInfo = (PBased) adapterProps.getProperty("-1029");
					if (gridTypeInfo != null) {
						Model model = (Model) gridTypeInfo.getProperty("-4050");												    												
						if (model != null) {
							try {														    					    						
						    	// With no previous query, or the same -1020 value as before, the
						    	// saved model is put back; otherwise the type's model is cloned,
						    	// so switching queries drops the model saved for the old one.
						    	if (((prevSelectedQuery == null) || (prevSelectedQuery.getProperty("-1020").equals(qryDef.getProperty("-1020"))))
						    			&& (copyModel != null)) {	
						    		adapter.getState().putProperty("-4050", (copyModel));
						    	} else {
						    		adapter.getState().putProperty("-4050", (model.cloneDeep()));
						    	}						    						    						    		
							} catch (Exception e) {
								
							}																			    										
						} else {
							if ((prevSelectedQuery != null) && (prevSelectedQuery.getProperty("-1020").equals(qryDef.getProperty("-1020")))
										&& (copyModel != null)) {
                                                                            adapter.getState().putProperty("-4050", (copyModel));
							}
						}	
					} // end if
				} // end if
			} // end if
			// getEditDef is the same adapter, so masterContext is its context from before the
			// replacement below, and the pull size is later read from it.
			Adapter master = (Adapter) getEditDef();
			Context masterContext = null;
			if (master != null) {
				masterContext = master.getContext();
			}
			
			CNPAppContext appContext = this.appContext; /* the app context of this adapter */
			if(null == appContext)		 /* not bound yet? */	
				appContext = CNPAppContextMgr.getBestAvailableAppContext(); /* then use the best available one */
			if (appContext != null)
				appContext.getWindowName();

			// The old context's size is carried over to the new context only when the old context
			// had one.
			context = new Context(appContext);
			Object pull = masterContext.getProperty("-2508");
	    	if (pull != null) {
	    		context.putProperty("-2508", pull);	    		
	    	}
	    	
	    	context.addAdapter(adapter);
	    	adapter.setContext(context);
	    	// The restore request is a REPORT model named by the query's -1020 value.
	    	PBasedModel previewPullSize = new PBasedModel(qryDef.getProperty("-1020"), "REPORT");
	    	Object editContextPull = null;
	    	Number localPull = null;
	    	PBased adapterState = adapter.getState();
			if (adapterState != null)
			{
				localPull = (Number) adapterState.getProperty("-2508");
				// The adapter's own size wins, and the old context's size is used only when the
				// adapter has none. For example, adapter 500 and context 200 give 500; no adapter
				// size and context 200 give 200.
				if (localPull!= null)
					previewPullSize.putProperty("-2508", localPull.intValue());
				else if (pull != null) // if no local pull then use master context pull
				{
					editContextPull = masterContext.getProperty("-2508");
					previewPullSize.putProperty("-2508", editContextPull);
				}
			}
			else if (pull != null) // if there is no adapter pull then uses master context pull
			{
				editContextPull = masterContext.getProperty("-2508");
				previewPullSize.putProperty("-2508", editContextPull);
			}
			Object queryVars = qryDef.getProperty("-1027");
			
			if (queryVars != null)
			{				
				previewPullSize.putProperty("-1027", (Array) queryVars);
			}
			
			Object requestProp = qryDef.getProperty("-2006");
			PropertySet cons = null;
			// Only the constraints of the query's request are copied, not the request itself.
			if ( requestProp instanceof PBasedRequest)
			{
				PBasedRequest mods = (PBasedRequest) requestProp;
				if (mods != null){
					cons = mods.getConstraints();
					if (cons != null){
						previewPullSize.putProperty("-2006",cons);
					}
				}
			}
			
			// Marks the component busy while the model is restored.
			UIFeedbackMgr.setBackgroundBusy((Component) getComponent(), true, true, false);			
														
			context.restoreModel(previewPullSize, getEditModelContext(), 0, true);
			UIFeedbackMgr.setBackgroundBusy((Component) getComponent(), false, true, false);							
		
			if (modelAttrs != null) {
				modelAttrs.removeAttribute(4);
			}
			// Marking the panel active here is what lets updateStateFromComponent start pushing
			// changes.
			setActive(true);					
		}		   
		
		return context;		
    }
    
    /**
     * Fetches one object of the given type and name through a REPORT request, executes it, and
     * returns its result as a PBasedModel. Any failure is rethrown as a FailedOperationException
     * without the cause, so callers only learn that the fetch failed.
     */
    static PBasedModel getQuery(Component component, String queryName, String objectType) {        
		try {		
			PBasedRequest request = RequestFactory.makeRequest(
				"REPORT", 0, objectType, 
				queryName);	
	
            request.execute();
 
			return (PBasedModel) request.getResult();		    
		} catch (Exception e) {
			throw new FailedOperationException();
		}
    }
    
	/**
	 * Disables the clicked button while its handler runs, so it cannot be clicked again in the
	 * meantime, and then re-enables it.
	 */
	class PanelActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) { 			
			Component source = (Component) event.getSource();
			source.setEnabled(false);
			if (source == postFilters) {
				postFilter();					
			}  							
			else if (source == addAttributes) {						
				addAttribute();
			}
			source.setEnabled(true);
		}				
	}
	/**
	 * Action ids routed through ActionAdapter to actionPerformed; only QUERYSELECT is put on the
	 * toolbar here.
	 */
	public interface Action {
	    public static final int POSTFILTERS = 5000;
	    public static final int QUERYCREATE = 5005;
	    public static final int QUERYSELECT = 5010;
		public static final int QUERYDELETE = 5015;
	}
	
	/**
	 * Keeps enablement in step with the selected choice, by the same rule as updatePullControls,
	 * and moves focus to the count field when the specific-count choice is selected.
	 */
	private class PullSizeListener implements ActionListener {

		public void actionPerformed(ActionEvent event) {	
			
			localPullSize.setEnabled(rowSpec.isSelected());
			pullDefault.setEnabled(dfltRows.isSelected());
		
			if (rowSpec.isSelected()) {
				// Focus is requested later on the event thread, so it happens after the click has
				// been fully processed.
				SwingUtilities.invokeLater(new Runnable() {//synch with GUI thread
					public void run() {
						localPullSize.requestFocus();						
					}
				});								
			}					
		}
		
	}
	
	/**
	 * Beeps and consumes every typed character except digits and control characters, so typing can
	 * put only digits into the count field.
	 */
	private static class PullSizeKeyListener extends KeyAdapter {
		private final QueryPanel panel;

		private PullSizeKeyListener(QueryPanel panel) {
			this.panel = panel;
		}

		public void keyTyped(KeyEvent event) {
			char keyChar = event.getKeyChar();
			boolean ok = false;
			
			// First decides whether the key is an editing key; characters such as backspace and
			// delete arrive as control characters and are accepted through the default branch.
			switch(event.getKeyCode()) {
			case KeyEvent.VK_BACK_SPACE:
			case KeyEvent.VK_DELETE:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_CLEAR:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_INSERT:
				ok = true;
				break;
			default:
				if (Character.getType(keyChar) == Character.CONTROL) {
					ok = true;
				}
				break;	
			}
			
			// KeyEvent.VK_0 to VK_9 share the values of the characters '0' to '9', so these cases
			// match typed digits directly.
			switch(keyChar) {
			case KeyEvent.VK_0:
			case KeyEvent.VK_1:
			case KeyEvent.VK_2:
			case KeyEvent.VK_3:
			case KeyEvent.VK_4:
			case KeyEvent.VK_5:
			case KeyEvent.VK_6:
			case KeyEvent.VK_7:
			case KeyEvent.VK_8:
			case KeyEvent.VK_9:
				break;
			default:
				if (ok == false) {
					((JTextField) event.getSource()).getToolkit().beep();
					event.consume();
				}
				break;
			}
		}
	}
}
