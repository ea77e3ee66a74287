package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.InvalidObjException;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.Navigator;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.PredicateTableAdapter;
import candle.fw.pres.adapters.TableModelAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Unit;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Edit panel for a situation's distribution. thePool holds the assigned entries as Pair(name,
 * flag) under "ASSIGNED_LIST", and the available entries under "MS_LIST" and "MSL_LIST".
 */
public class SituationDistributionPanel extends EditAdapter
		implements ActionListener {
	static Unit unit = null;

	private transient JPanel basePane;
	private transient CPanel dataPane;
	private transient boolean activated;
	private transient PBasedPanelDataPool thePool;
	JButton editList;

	public SituationDistributionPanel() {
		Object lock = null;

		thePool = new PBasedPanelDataPool();
		layoutEditor();
	}

	public void activate() {
		Object lock = null;

		// The guard makes activation run once, so a repeated activate cannot register this panel
		// twice as the button's action listener.
		if (!activated) {
			activated = true;
			super.activate();
			addSyncListeners();
		}
	}

	public ResourceGroup createResourceGroup() {
		Object lock = null;

		ResourceGroup group = new ResourceGroup("SITDISTRIBUTION");
		putProperty("-1031", group);
		return group;
	}

	public void cleanup() {
		Object lock = null;

		super.cleanup();
		setClientAdapter(null);
		removeSyncListeners();
		if (dataPane != null) {
			dataPane.cleanup();
			dataPane.removeAll();
			dataPane = null;
		}
		if (basePane != null) {
			basePane.removeAll();
			basePane = null;
		}
		thePool = null;
	}

	private void layoutEditor() {
		Object lock = null;

		basePane = new JPanel(new BorderLayout(0, 5));
		Bundle localBundle = KfwBundle.getBundle();
		basePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		//create the data panel that shows the distribution lists
		dataPane = localBundle.getPanel("KFWc0089", false);
		dataPane.setMinimumSize(new Dimension(0, 0));
		//create the buttons that go at the bottom of the panel
		JPanel buttonBox = new JPanel();
		buttonBox.setLayout(new BoxLayout(buttonBox, BoxLayout.X_AXIS));
		editList = new JButton(ResString.getString("EDITMSYSLIST"));
		//Permission checking logic for edit managed system list button
		if (!UserManager.getCurrentUser().isPermitted("KFW/MANSYSTEM/*/VIEW")) {
			editList.setEnabled(false);
		}
		//Glue and add the button now
		buttonBox.add(Box.createGlue());
		buttonBox.add(editList);
		//Now add all the subpanels to the base editor
		basePane.add(dataPane, BorderLayout.CENTER);
		basePane.add(buttonBox, BorderLayout.SOUTH);
	}

	/**
	 * Does nothing unless the edit model carries a "WORKSPACE". The lists are reloaded only after
	 * dlg.run returns.
	 */
	public void actionPerformed(ActionEvent evt) {
		ManagedSystemListDialog dlg = null;
		PBasedModel dataModel = null;

		dataModel = getEditModel();
		if (dataModel != null) {
			Workspace workspace = (Workspace) dataModel.getProperty("WORKSPACE");
			if (null != workspace) {
				dlg =
						ManagedSystemListDialog.make(basePane,
								workspace, true);
				dlg.init();
				dlg.run();
				//reload the lists in case they were edited
				updateFromEditState();
			}
		}
	}

	protected void removeSyncListeners() {
		editList.removeActionListener(this);
	}

	protected void addSyncListeners() {
		editList.addActionListener(this);
	}

	public Object getComponent() {
		return basePane;
	}

	public void updateStateFromComponent() {
		Object lock = null;

		//basically if we have not been activated then reset from edit state
		if (!activated) {
			updateFromEditState();
		}

		Enumeration items;
		PBasedModel dataModel = null;
		Array assigned, current;
		Pair temp;

		//ok we'v ebeen activated roll in thier choices
		dataModel = getEditModel();
		if (dataModel != null) {
			dataPane.getData();
			assigned = (Array) thePool.getCurrentValue("ASSIGNED_LIST");
			current = new Array();
			// Only the name (first) of each Pair is stored under "-17005"; the availability flag
			// is dropped.
			for (items = assigned.elements(); items.hasMoreElements();) {
				temp = (Pair) items.nextElement();
				current.add(temp.first);
			}
			dataModel.putProperty("-17005", current);
		}
	}

	public void validate() throws InvalidObjException {
	}

	/**
	 * Rebuilds the pool from the model. Each assigned entry becomes Pair(trimmed name, 1 or 0). It
	 * is 1 when the name starts with '*' or matches a trimmed managed system list name. For
	 * example, " MSL_A " matches "MSL_A" and yields ("MSL_A", 1).
	 */
	public void updateFromEditState() {
		Object lock = null;

		PBasedModel dataModel = getEditModel();
		if (dataModel != null) {
			//let me decalre all my variables here
			Array current, available, availableLists, lcurrent;
			String tempString;
			PBased msLists;

			//retrieve all the avaialbel managed systems and mslists
			//do this based upon the selection choices the user has already made
			current = new Array();
			available = new Array();
			availableLists = new Array();
			//read only when the situation may not be modified
			Boolean readOnly = (Boolean) dataModel.getProperty("SituationPropertiesDialog.situationModifyAllowed");
			// READ_ONLY is set only when the flag is explicitly false. A null or true value leaves
			// the pool's READ_ONLY untouched.
			if (readOnly != null && !readOnly.booleanValue()) {
				thePool.setInitialValue("READ_ONLY", new Boolean(true));
			}
			lcurrent = (Array) dataModel.getProperty("-17005");
			int lcurrentSize = 0;
			if (lcurrent != null) {
				lcurrentSize = lcurrent.size();
			}

			Boolean popWithTopology = (Boolean) dataModel.getProperty("-17034",
					new Boolean(false));
			// The topology lookup runs only when nothing is assigned yet and "-17034" is true.
			if (lcurrentSize == 0 && popWithTopology.booleanValue()) {
				PBased topologyResult = null;
				//first find out what is specified in the view definition
				String viewId = (String) CNPClientMgr.getNavigator(
						((Workspace) dataModel.getProperty("WORKSPACE")).getAppContext()).getCurrentContext().getProperty("-1020");
				PBased viewDef = (PBased) Navigator.locateNavigatorViewDef(viewId);
				try {
					String archiveName = (String) viewDef.getProperty("-5003");
					Object viewName = viewDef.getProperty("-1020");
					PBasedRequest request = RequestFactory.makeRequest("TOPOLOGY", 0, archiveName, viewName);
					request.putConstraint("-1032", dataModel.getProperty("-1032"));
					request.putConstraint("NODE", dataModel.getProperty("-17014"));
					request.putConstraint("-2017", new Integer(1));
					request.putConstraint("-1049", new Integer(1));
					request.execute();
					topologyResult = (PBased) request.getResult();
				} catch (Exception e) {
				}
				//now lets act upon the results of the call
				if (topologyResult != null) {
					//replace the list with the topology result
					if (lcurrent == null) {
						lcurrent = new Array();
					}
					lcurrent.clear();
					Array mslResult = (Array) topologyResult.getProperty("-1043");
					Array msResult = (Array) topologyResult.getProperty("NODELIST");
					PropertySet tempPS;
					// List names from "-1043" are added before the names from "NODELIST".
					if (mslResult != null) {
						for (Enumeration items = mslResult.elements(); items.hasMoreElements();) {
							tempPS = (PropertySet) items.nextElement();
							lcurrent.add(tempPS.getProperty("-1020"));
						}

					}
					if (msResult != null) {
						for (Enumeration items = msResult.elements(); items.hasMoreElements();) {
							tempPS = (PropertySet) items.nextElement();
							lcurrent.add(tempPS.getProperty("-1020"));
						}
					}

				}
			}
			//use the affinity of the predicate table when there is one
			tempString = (String) dataModel.getProperty("-1032");
			PredicateTableAdapter pta = (PredicateTableAdapter) dataModel.getProperty("-17023");
			if (pta != null) {
				JTable jTable = (JTable) pta.getComponent();
				TableModelAdapter tma = (TableModelAdapter) jTable.getModel();
				Affinity aff = generateAffinityFromAttributes(tma.getTable().getColumns());
				if (aff != null) {
					tempString = aff.toString();
				}
			}
			msLists = ManagedSystemListHelper.GetManagedSystemLists("-16600", tempString);

			//collect the trimmed names of the managed system lists
			//to mark the assigned entries that are available
			if (lcurrent != null) {
				Array result = new Array();
				Integer _int = new Integer(0);
				String _name = null;
				PBased tempPB;
				if (msLists != null) {
					Sequence _seq = (Sequence) msLists.getProperty("NODELIST");
					for (Enumeration _enums = _seq.elements(); _enums.hasMoreElements();) {
						tempPB = (PBased) _enums.nextElement();
						_name = (String) tempPB.getProperty("-1020");
						// Names are trimmed here and on the assigned side, so surrounding blanks
						// do not break the contains check.
						result.add(_name.trim());
					}
				}
				//now loop over lcurrent and values
				String lstr = null;
				for (int j = 0, _int_size = lcurrent.size(); j < _int_size; j++) {
					lstr = ((String) lcurrent.at(j)).trim();
					// An entry starting with '*' is always flagged 1, whether or not the lookup
					// contains it.
					if (lstr.charAt(0) == '*') {
						_int = new Integer(1);
					} else {
						if (result.contains(lstr)) {
							_int = new Integer(1);
						} else {
							_int = new Integer(0);
						}
					}
					current.add(new Pair(lstr, _int));
				}
			}

			// Without a lookup result both available lists stay empty. Assigned entries are still
			// shown.
			if (msLists != null) {
				DistributionPanelHandler.populateAvailableList(available, ((Sequence) msLists.getProperty("-1043")), current, true);
				DistributionPanelHandler.populateAvailableList(availableLists, ((Sequence) msLists.getProperty("NODELIST")), current, false);
			} else {
				//nothing could be retrieved, clear both available lists
				available.clear();
				availableLists.clear();
			}

			thePool.setInitialValue("ASSIGNED_LIST", current);
			thePool.setInitialValue("MS_LIST", available);
			thePool.setInitialValue("MSL_LIST", availableLists);
			// setData runs before the three arrays are cleared. Moving the clears above it would
			// hand the panel empty lists if the pool keeps these references.
			dataPane.setData(thePool);
			current.clear();
			available.clear();
			availableLists.clear();
			thePool.setCurrentValuesFromInitial();
		}
	}

	/**
	 * Returns null for null or empty attributes. Otherwise it ANDs each column's "-16004" affinity
	 * into the global affinity. Unparseable values are skipped. With no "-16004" column at all,
	 * the global affinity itself is returned.
	 */
	private Affinity generateAffinityFromAttributes(Sequence attributes) {
		Object lock = null;

		Affinity temp = null;
		if (attributes != null && attributes.size() > 0) {
			temp = Affinity.globalAffinity();
			for (Enumeration _enums = attributes.elements(); _enums.hasMoreElements();) {
				Attribute _attr = (Attribute) _enums.nextElement();
				if (_attr.containsProperty("-16004")) {
					//ok we have a valid property lets check it out
					try {
						String tempString =
								(String) _attr.getProperty("-16004");
						temp.and(new Affinity(tempString));
					} catch (Exception e) {
						//ignore an affinity that cannot be parsed
					}
				}
			}
		}
		return temp;
	}
}
