/*
 * A final wizard page that, on each entry, rebuilds a read-only summary tree from the shared
 * NewEjbState. The tree has one entity node with children for the inheritance choice and strategy,
 * the bean class with its source location, and the table. An optional second top-level node shows
 * an ID generator, either a sequence generator or a table generator. Leaving the page does
 * nothing, and its exit transition is null.
 */
package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.Component;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.codegen.SeqGenState;
import oracle.jdevimpl.ejb.codegen.TabGenState;

public class EntityFinishPanel extends TreeFinishPanel implements Traversable
{
  /**
   * Refreshed on every entry. It is used only to build the tree.
   */
  private NewEjbState _newEjbState;

  public EntityFinishPanel()
  {
    super(EJBArb.getString(1382));
  }

  public EntityFinishPanel(String headerText)
  {
    super(headerText);
  }

  /**
   * The tree is rebuilt on every entry, so it reflects changes made after going back to earlier
   * pages.
   */
  public void onEntry(TraversableContext tc)
  {
    setSummaryText(EJBArb.getString(1383));
    _newEjbState = EjbWizUtils.getNewEjbState(tc);
    buildTree(_newEjbState);
  }

  public void onExit(TraversableContext tc)
      throws TraversalException
  {
  }

  public Object getExitTransition()
  {
    return null;
  }

  /**
   * The root node has no user object. super.enter() runs only after the model has been installed.
   */
  private void buildTree(NewEjbState newEjbState)
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    addEjbNode(root, newEjbState);
    setTreeModel(new DefaultTreeModel(root));
    super.enter();
  }

  /**
   * The inheritance choice and strategy are read from the state's namespace rather than from the
   * traversal context.
   */
  private void addEjbNode(DefaultMutableTreeNode root, NewEjbState newEjbState)
  {
    Namespace namespace = newEjbState.getNamespace();
    String inheritanceChoice =
      EjbWizUtils.getInheritanceChoice(namespace);
    String inheritanceStrategy =
      EjbWizUtils.getInheritanceStrategy(namespace);
    DefaultMutableTreeNode node,childNode, leafNode;
    // A scratch buffer that is reset before each reuse.
    StringBuffer strBuf = new StringBuffer();
    node = new DefaultMutableTreeNode(
                 newEjbState.getEjbName()+ " -- " +
                 EJBArb.getString(1484));
    node.setAllowsChildren(true);
    strBuf.setLength(0);

    // Any choice other than none or root, including null, is shown as the subclass branch.
    if ("_inheritanceChoiceNone".equals(inheritanceChoice))
    {
      childNode = new DefaultMutableTreeNode(
              EJBArb.getString(1485));
      node.add(childNode);
    }
    else if ("_inheritanceChoiceRoot".equals(inheritanceChoice))
    {
      childNode = new DefaultMutableTreeNode(
              EJBArb.getString(1486));
      DefaultMutableTreeNode childNode2 =
              new DefaultMutableTreeNode(EJBArb.format(1487,
                                                       inheritanceStrategy));
      childNode.add(childNode2);
      node.add(childNode);
    }
    else // subclass inheritance
    {
      childNode = new DefaultMutableTreeNode(
              EJBArb.getString(1488));
      DefaultMutableTreeNode childNode2 =
              new DefaultMutableTreeNode(EJBArb.format(1487,
                                                       inheritanceStrategy));
      childNode.add(childNode2);
      node.add(childNode);
    }

    String sourceDir = newEjbState.getSourceDir();

    childNode = new DefaultMutableTreeNode(
               EJBArb.format(1489,
                             newEjbState.getBeanClass()));

    leafNode = new DefaultMutableTreeNode(
                     newEjbState.renderClass(newEjbState.getBeanClass(),
                                             sourceDir));

    childNode.add(leafNode);

    node.add(childNode);

    // A subclass of a SINGLE_TABLE parent gets a different leaf text, matching the inheritance
    // page, which does not write its own table in that case.
    childNode = new DefaultMutableTreeNode(
                    EJBArb.format(1490, newEjbState.getTable()));

    if ("_inheritanceChoiceSubclass".equals(inheritanceChoice) &&
        "SINGLE_TABLE".equals(inheritanceStrategy))
    {
      leafNode = new DefaultMutableTreeNode(
              EJBArb.getString(1491));
    }
    else
    {
      leafNode = new DefaultMutableTreeNode(
              EJBArb.getString(1492));
    }

    childNode.add(leafNode);

    node.add(childNode);

    root.add(node);

    // An enabled sequence generator takes precedence. The table generator is shown only when there
    // is none, and both use the same heading text.
    SeqGenState seqGenState = newEjbState.getSeqGenState();

    if (seqGenState != null && seqGenState.isEnabled())
    {
      node = new DefaultMutableTreeNode(EJBArb.getString(1493));

      strBuf.setLength(0);
      strBuf.append(EJBArb.format(1494,
                                  seqGenState.getName()));
      childNode = new DefaultMutableTreeNode(strBuf.toString());
      node.add(childNode);

      strBuf.setLength(0);
      strBuf.append(EJBArb.format(1495, seqGenState.getSequenceName()));
      childNode = new DefaultMutableTreeNode(strBuf.toString());
      node.add(childNode);

      root.add(node);
    }
    else
    {
      TabGenState tabGenState = newEjbState.getTabGenState();
      if (tabGenState != null && tabGenState.isEnabled())
      {
        node = new DefaultMutableTreeNode(EJBArb.getString(1493));

        strBuf.setLength(0);
        strBuf.append(EJBArb.format(1496, tabGenState.getName()));
        childNode = new DefaultMutableTreeNode(strBuf.toString());
        node.add(childNode);

        strBuf.setLength(0);
        strBuf.append(EJBArb.format(1497, tabGenState.getTable()));
        childNode = new DefaultMutableTreeNode(strBuf.toString());
        node.add(childNode);

        root.add(node);
      }
    }
  }
  /**
   * The wizard framework displays this panel itself as the page component.
   */
  public Component getComponent()
  {
    return this;
  }

  @Override
  public String getHelpID()
  {
    return "f1_jpa_entity_wiz_finish_html";
  }
}
