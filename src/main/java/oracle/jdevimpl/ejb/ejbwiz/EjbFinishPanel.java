/*
 * Fills the wizard's finish page with a tree that summarises each bean about to be generated.
 * onEntry first reads the wizard-wide local and remote interface flags and the list of bean states
 * from the context. When that list is null or empty, it falls back to the single bean state the
 * wizard keeps. buildTree then makes one subtree per bean through addEjbNode, installs the new
 * model and calls the superclass enter. The summary text depends on the first bean's version id
 * and type and on whether there is one bean or several.
 */
package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.Component;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.resource.EJBArb;

/************************************************************************
 * This extension to FinishPanel is the 'finish page' for the EJB
 * wizard. It's primary purpose is to display the names of the
 * new EJBs that will be created.
 */
public class EjbFinishPanel
extends TreeFinishPanel
implements Traversable
{

  /**
   * Wizard-wide flag, read again on each entry; when true, every bean node lists local interface
   * entries even if the bean's own local flag is off.
   */
  private boolean _isLocal;
  /**
   * Wizard-wide flag, read again on each entry; when true, every bean node lists remote interface
   * entries even if the bean's own remote flag is off.
   */
  private boolean _isRemote;

  /** Constructor */
  public EjbFinishPanel(String headerText)
  {
    super(headerText);
  }

  public void onEntry(TraversableContext context)
  {
    // Re-read on every entry so the tree reflects choices made on earlier pages.
    _isLocal = CmpProperties.getGenerateLocalInterfaces(context);
    _isRemote = CmpProperties.getGenerateRemoteInterfaces(context);

    List ejbStates = CmpProperties.getEjbStates(context);
    // A null list counts as empty, so len 0 sends control to the single-bean fallback below.
    int len = (ejbStates == null) ? 0 : ejbStates.size();
    NewEjbState[] newEjbStates;
    if (len > 0)
    {
      newEjbStates = new NewEjbState[len];
      // toArray fills the presized array; an element that is not a NewEjbState makes it throw
      // ArrayStoreException.
      ejbStates.toArray(newEjbStates);
    }
    else
    {
      // With no list, the one bean state the wizard keeps is shown instead, as a one-element
      // array.
      NewEjbState ejbState = EjbWizUtils.getNewEjbState(context);
      if (ejbState != null)
      {
        newEjbStates = new NewEjbState[]{ ejbState };
        len = 1;
      }
      else
      {
        // With no bean at all, len stays 0, the block below is skipped, and the page keeps
        // whatever tree and summary it already had.
        newEjbStates = null;
      }
    }

    if (len > 0)
    {
      // build the tree and the summary text
      buildTree(newEjbStates);
      String summaryText;
      // Only the first bean picks the wording: version id 4 together with type 2 selects one pair
      // of messages, and anything else selects the other pair; within a pair, one bean gets the
      // first text and several beans get the second.
      if ((EjbUtils.getEjbVersionId(newEjbStates[0].getEjbVersion()) == 4) &&
          (newEjbStates[0].getEjbType() == 2))
      {
        summaryText = (newEjbStates.length == 1) ?
                      EJBArb.format(36, EJBArb.getString(678)) :
                      EJBArb.format(36, EJBArb.getString(679));
      }
      else
      {
        summaryText = (newEjbStates.length == 1) ?
                      EJBArb.format(36, EJBArb.getString(676)) :
                      EJBArb.format(36, EJBArb.getString(677));
      }
      setSummaryText(summaryText);
      // Focus goes to the inherited summary tree only after the new model is in place.
      context.getWizardCallbacks().wizardSetInitialFocus(this.summaryTree);
    }
  }

  public void onExit(TraversableContext context)
  throws TraversalException
  {
    // nothing to do
  }

  public Component getComponent()
  {
    return this;
  }

  public Object getExitTransition()
  {
    return null;
  }

  public String getHelpID()
  {
    return "f1_ejb_ejbwiz_finish_html";
  }

  /**
   * Builds a fresh root and model on each call, so re-entering the page never duplicates nodes;
   * enter() runs only after the new model is set.
   */
  private void buildTree(NewEjbState[] newEjbStates)
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    for (int i = 0; i < newEjbStates.length; i++)
    {
      addEjbNode(root, newEjbStates[i]);
    }
    setTreeModel(new DefaultTreeModel(root));
    super.enter();
  }

  /**
   * Each bean node's first child describes the version and kind. Then comes one child per
   * generated class, in this order: bean class, remote home, remote, local home, local, web
   * service interface, primary key, each only where it applies. Every class child has one
   * grandchild made by renderClass from the class name and source directory.
   */
  private void addEjbNode(DefaultMutableTreeNode root,
                          NewEjbState newEjbState)
  {
    String pkClass = null;
    DefaultMutableTreeNode node =
      new DefaultMutableTreeNode(newEjbState.getEjbName());
    node.setAllowsChildren(true);
    int ejbType = newEjbState.getEjbType();
    int ejbVersionId = EjbUtils.getEjbVersionId(newEjbState.getEjbVersion());

    // The description is the version text, a space, then a kind text. For example, a type 1 bean
    // whose session type is not "Stateless" and that uses session synchronization gets the version
    // text, a space, text 312, then a space, text 368 and " SessionSynchronization".
    StringBuffer strBuf = new StringBuffer();
    strBuf.append(formatEjbVersion(ejbVersionId));
    strBuf.append(" ");
    if (ejbType == 1)
    {
      if ("Stateless".equals(newEjbState.getSessionType()))
      {
        strBuf.append(EJBArb.getString(313));
      }
      else
      {
        strBuf.append(EJBArb.getString(312));
        if (newEjbState.isSessSync())
        {
          strBuf.append(" ");
          strBuf.append(EJBArb.getString(368));
          strBuf.append(" SessionSynchronization");
        }
      }
    }
    else
    if (ejbType == 2)
    {
      // For version id 4 the persistence type is never consulted.
      if (ejbVersionId == 4)
      {
        strBuf.append(EJBArb.getString(118));
      }
      else
      {
        // Any persistence value other than exactly "Container", null included, takes the other
        // text.
        if ("Container".equals(newEjbState.getEntityPersistenceType()))
        {
          strBuf.append(EJBArb.getString(116));
        }
        else
        {
          strBuf.append(EJBArb.getString(115));
        }
      }
    }
    else
    {
      // Every type other than 1 or 2 lands here.
      strBuf.append(EJBArb.getString(228));
    }
    node.add(new DefaultMutableTreeNode(strBuf.toString()));

    // Each class child reads label, separator, class name, for example "label:  pkg.MyBean".
    String sep = ":  ";
    String sourceDir = newEjbState.getSourceDir();
    DefaultMutableTreeNode childNode =
            new DefaultMutableTreeNode(EJBArb.getString(13) +
                                       sep +
                                       newEjbState.getBeanClass());
    childNode.add(new DefaultMutableTreeNode(
            newEjbState.renderClass(newEjbState.getBeanClass(), sourceDir)));
    node.add(childNode);

    // Either the wizard-wide flag or the bean's own flag adds the remote entries; for version id 4
    // the home entry is left out while the remote interface is still listed.
    if (_isRemote || newEjbState.isRemote())
    {
      if (ejbVersionId != 4)
      {
        childNode =
                new DefaultMutableTreeNode(EJBArb.getString(672) +
                                           sep +
                                           newEjbState.getHomeInterface());
        childNode.add(new DefaultMutableTreeNode(
                newEjbState.renderClass(newEjbState.getHomeInterface(), sourceDir)));
        node.add(childNode);
      }

      childNode =
              new DefaultMutableTreeNode(EJBArb.getString(671) +
                                         sep +
                                         newEjbState.getRemoteInterface());
      childNode.add(new DefaultMutableTreeNode(
              newEjbState.renderClass(newEjbState.getRemoteInterface(), sourceDir)));
      node.add(childNode);
    }

    // Same rule as the remote block: either flag adds the local entries, and the local home is
    // skipped for version id 4.
    if (_isLocal || newEjbState.isLocal())
    {
      if (ejbVersionId != 4)
      {
        childNode =
                new DefaultMutableTreeNode(EJBArb.getString(674) +
                                           sep +
                                           newEjbState.getLocalHomeInterface());
        childNode.add(new DefaultMutableTreeNode(
                newEjbState.renderClass(newEjbState.getLocalHomeInterface(), sourceDir)));
        node.add(childNode);
      }

      childNode =
              new DefaultMutableTreeNode(EJBArb.getString(673) +
                                         sep +
                                         newEjbState.getLocalInterface());
      childNode.add(new DefaultMutableTreeNode(
              newEjbState.renderClass(newEjbState.getLocalInterface(), sourceDir)));
      node.add(childNode);
    }

    if (newEjbState.isWebService())
    {
      childNode =
              new DefaultMutableTreeNode(EJBArb.getString(675) +
                                         sep +
                                         newEjbState.getWebServiceInterface());
      childNode.add(new DefaultMutableTreeNode(
              newEjbState.renderClass(newEjbState.getWebServiceInterface(), sourceDir)));
      node.add(childNode);
    }

    // The primary key entry appears only for type 2 beans whose version id is not 4. It uses one
    // label, with the basic or the custom key class chosen by getUseBasicPrimaryKey.
    if ((newEjbState.getEjbType() == 2) &&
        (ejbVersionId != 4))
    {
      if (newEjbState.getUseBasicPrimaryKey())
      {
        childNode =
                new DefaultMutableTreeNode(EJBArb.getString(286) +
                                           sep +
                                           newEjbState.getBasicPrimaryKey());
        childNode.add(new DefaultMutableTreeNode(
                newEjbState.renderClass(newEjbState.getBasicPrimaryKey(), sourceDir)));
      }
      else
      {
        childNode =
                new DefaultMutableTreeNode(EJBArb.getString(286) +
                                           sep +
                                           newEjbState.getCustomPrimaryKey());
        childNode.add(new DefaultMutableTreeNode(
                newEjbState.renderClass(newEjbState.getCustomPrimaryKey(), sourceDir)));
      }
      node.add(childNode);
    }

    // The bean node is attached to the root only after all of its children have been added.
    root.add(node);
  }

  /**
   * Ids 1, 2 and 3 each map to their own text; every other id, 4 and 0 included, gets the fourth
   * text.
   */
  private static String formatEjbVersion(int ejbVersionId)
  {
    switch (ejbVersionId)
    {
      case 1:  return EJBArb.getString(583);
      case 2:  return EJBArb.getString(584);
      case 3:  return EJBArb.getString(585);
      default: return EJBArb.getString(586);
    }
  }
}
