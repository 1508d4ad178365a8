package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import oracle.ide.panels.DefaultTraversablePanel;

/**
 * Closing page of the EJB wizards: a header, a summary line and a tree of what will be generated
 * (one node per bean, its classes below). Subclasses build the tree model in onEntry, set it with
 * setTreeModel and call enter() to show it.
 */
public class TreeFinishPanel extends DefaultTraversablePanel {
  private final JLabel headerLabel = new JLabel();
  private final JTextArea summaryLabel = new JTextArea();
  /** The summary tree; its root is hidden, the beans are its top-level nodes. */
  protected final JTree summaryTree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));

  public TreeFinishPanel(String headerText) {
    setLayout(new BorderLayout(0, 8));
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    headerLabel.setText(headerText);
    headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
    summaryLabel.setEditable(false);
    // Transparent, read-only and word-wrapped, so the text area reads like a wrapping label on the
    // panel background.
    summaryLabel.setOpaque(false);
    summaryLabel.setLineWrap(true);
    summaryLabel.setWrapStyleWord(true);
    summaryTree.setRootVisible(false);
    // With the root hidden, handles let the top-level bean nodes collapse.
    summaryTree.setShowsRootHandles(true);
    JPanel top = new JPanel(new BorderLayout(0, 4));
    top.add(headerLabel, BorderLayout.NORTH);
    top.add(summaryLabel, BorderLayout.CENTER);
    add(top, BorderLayout.NORTH);
    add(new JScrollPane(summaryTree), BorderLayout.CENTER);
  }

  public void setSummaryText(String summaryText) {
    summaryLabel.setText(summaryText);
  }

  public void setTreeModel(TreeModel model) {
    summaryTree.setModel(model);
  }

  /** Shows the current model with every node expanded. */
  public void enter() {
    // getRowCount grows as rows expand, so this loop also reaches the nodes that earlier
    // expansions reveal, and every level ends up open.
    for (int row = 0; row < summaryTree.getRowCount(); row++) {
      summaryTree.expandRow(row);
    }
    revalidate();
    repaint();
  }
}
