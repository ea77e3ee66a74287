package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.ResString;
import candle.fw.pres.WindowAdapter;
import candle.fw.util.CNPAppContext;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The properties of a situation. Opening it starts a SituationDefinitionThread that fetches the
 * situation's definition from the portal server and hands it to the panel shown, a
 * SituationDistributionPanel. OK applies the panel and saves the definition to the server.
 */
public class SituationPropertiesDialog extends JDialog implements ActionListener
{
  SituationDistributionPanel editAdapter=new SituationDistributionPanel();
  /** The values the situation had when the dialog opened. **/
  PBasedModel originalData=new PBasedModel();
  Thread definitionThread;
  JButton ok=new JButton(ResString.getString("OK"));
  JButton cancel=new JButton(ResString.getString("CANCEL"));

  private CNPAppContext appContext;
  private String situationName;
  private PBasedModel definition=null;

  /**
   * Shows the dialog and starts fetching the definition.
   * @param appContext The app context whose Navigator holds the current workspace.
   * @param source The navigator item the situation was opened from.
   */
  public SituationPropertiesDialog(CNPAppContext appContext,String situationName,PBasedModel source)
  {
    super(WindowAdapter.getFrame(null),situationName,false);
    this.appContext=appContext;
    this.situationName=situationName;
    JPanel buttons=new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    JPanel base=new JPanel(new BorderLayout());
    base.add((Component)editAdapter.getComponent(),BorderLayout.CENTER);
    base.add(buttons,BorderLayout.SOUTH);
    setContentPane(base);
    ok.addActionListener(this);
    cancel.addActionListener(this);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    setVisible(true);
    definitionThread=new SituationDefinitionThread(this,situationName,source);
    definitionThread.start();
  }

  /** The dialog's content, inside its window. **/
  public Object getComponent()
  {
    return getContentPane();
  }

  /**
   * The situation's definition from the portal server, or null when it has none. The source and
   * the two options are not used by this client.
   */
  public static Object RequestSituationDefinition(SituationPropertiesDialog dialog,String name,PBasedModel source,boolean option1,boolean option2)
  {
    PBasedRequest request=RequestFactory.makeRequest("SITUATION",0,null,name);
    request.execute();
    return request.getResult();
  }

  /**
   * Keeps the definition with the dialog.
   * @param save Save it to the portal server.
   * @param show Show it in the dialog's panel, with the current workspace ("WORKSPACE") and
   *        whether the signed-in user may modify situations.
   */
  public static void PutSituationDefinition(final SituationPropertiesDialog dialog,String name,PBasedModel definition,boolean save,boolean show)
  {
    dialog.definition=definition;
    if (show)
    {
      definition.putProperty("WORKSPACE",CNPClientMgr.getNavigator(dialog.appContext).getCurrentWorkspace());
      definition.putProperty("SituationPropertiesDialog.situationModifyAllowed",Boolean.valueOf(UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/MODIFY")));
      dialog.editAdapter.setEditModel(definition);
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          dialog.editAdapter.activate();
        }
      });
    }
    if (save)
    {
      PBasedRequest request=RequestFactory.makeRequest("SITUATION",RequestFactory.SAVE,null,name);
      request.putConstraint("OBJECT",definition);
      request.execute();
    }
  }

  /** A PBasedArray holding the array's elements. **/
  public static PBasedArray toPBasedArray(Array array)
  {
    PBasedArray result=new PBasedArray();
    for (Enumeration e=array.elements(); e.hasMoreElements();)
      result.add(e.nextElement());
    return result;
  }

  /** OK applies the panel and saves the definition; both buttons close the dialog. **/
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource()==ok && definition!=null)
    {
      editAdapter.updateStateFromComponent();
      PutSituationDefinition(this,situationName,definition,true,false);
    }
    dispose();
  }

  public void dispose()
  {
    editAdapter.cleanup();
    super.dispose();
  }
}
