package candle.fw.pres.dialogs;

import candle.fw.model.ExpressionHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.UIFeedbackMgr;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Fetches a situation definition off the Swing thread. It fills in fields the definition lacks,
 * stores it with the dialog, and clears the busy state whether or not a definition came back,
 * even when fetching or handling it fails.
 */
class SituationDefinitionThread extends Thread {

	private final SituationPropertiesDialog dialog;
	private final String situationName;
	private final PBased sourceModel;

	SituationDefinitionThread(SituationPropertiesDialog dialog, String situationName,
			PBased sourceModel) {
		this.dialog = dialog;
		this.situationName = situationName;
		this.sourceModel = sourceModel;
	}

	//overrides Thread.run
	public void run() {
		UIFeedbackMgr.setForegroundBusy((Component) dialog.getComponent(), true, true, false);
		try {
			// Request situation's definition.
			PBasedModel temp = (PBasedModel) SituationPropertiesDialog.RequestSituationDefinition(
					dialog,
					situationName, (PBasedModel) sourceModel,
					true, true);

			if (temp != null) {
				// Set properties not included in the situation definition
				temp.putProperty("-1000", sourceModel);
				temp.putProperty("-1022", situationName);
				temp.putProperty("-1020", situationName);
				temp.putProperty("-1021", "SITUATION");
				String managedSystem = (String) sourceModel.getProperty("-1020");
				temp.putProperty("-17014", managedSystem);

				// Rebuild the expression set from the stored formula
				Array formula = (Array) temp.getProperty("-17007");
				if (formula != null) {
					Sequence expressions = ExpressionHelper.createExpressionSet(
							ExpressionHelper.decomposeFormula(formula), false, true);
					// Convert a plain Array into a PBasedArray.
					if (expressions instanceof Array) {
						expressions = SituationPropertiesDialog.toPBasedArray((Array) expressions);
					}
					((PBasedArray) expressions).putProperty("SKIP", new Boolean(true));
					temp.putProperty("-17007", expressions);
				}

				Number elapsed = (Number) temp.getProperty("-17003");
				if (elapsed != null) {
					// A value of -1 and a missing value both become 90; any other value is kept.
					if (elapsed.intValue() == -1) {
						// Replace the -1 placeholder with 90.
						temp.putProperty("-17003", new Integer(90));
					}
				} else {
					// Default to 90 when not set.
					temp.putProperty("-17003", new Integer(90));
				}

				// Store the definition with the dialog
				SituationPropertiesDialog.PutSituationDefinition(dialog,
						situationName, temp,
						false, true);

				// Only update the original data when it belongs to the requested situation
				EditAdapter edit = dialog.editAdapter;
				if (edit != null) {
					PBased editModel = edit.getEditModel();
					// The original data is updated only when the open edit model is for the same
					// "-1022" value that was set to situationName above.
					if (editModel != null && editModel.getProperty("-1022").equals(
							temp.getProperty("-1022"))) {
						// Copy the managed system and the "-17003" value to the original data.
						if (dialog.originalData != null) {
							dialog.originalData.putProperty("-17014", managedSystem);
							dialog.originalData.putProperty("-17003", temp.getProperty("-17003"));
						}
					}
				}
			}
		} finally {
			// Whether or not a definition came back, and even when the request or its handling
			// fails, the busy state is reset through invokeLater so that the UI call runs on the
			// Swing event thread.
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					UIFeedbackMgr.setForegroundBusy((Component) dialog.getComponent(), false, true, false);
				}
			});
		}
	}
}
