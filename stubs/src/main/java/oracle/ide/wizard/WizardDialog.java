// Part of the wizard stand-in (what FSMWizard.getDialog returns): a modal Swing dialog that drives a WizardWalker
// from Back, Next, Finish and Cancel buttons, with a header, an optional road map and the current page.
// Without a display, a driver set by setDriver walks the pages instead (see WizardWalker).
package oracle.ide.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import oracle.ide.panels.TraversalException;

public class WizardDialog {
  /** Walks a wizard instead of the dialog; runDialog then answers whether the walker finished. */
  public interface Driver {
    void drive(WizardWalker walker) throws Exception;
  }

  private static Driver driver;

  private final Window owner;
  private final FSMWizard wizard;
  private WizardWalker walker;
  private JDialog dialog;
  private Component lastFocus;
  private final JLabel pageTitle = new JLabel();
  private final JPanel pageArea = new JPanel(new BorderLayout());
  private final DefaultListModel<String> roadmap = new DefaultListModel<>();
  private final JList<String> roadmapList = new JList<>(roadmap);
  private final JButton backButton = new JButton("< Back");
  private final JButton nextButton = new JButton("Next >");
  private final JButton finishButton = new JButton("Finish");
  private final JButton cancelButton = new JButton("Cancel");

  WizardDialog(Window owner, FSMWizard wizard) {
    this.owner = owner;
    this.wizard = wizard;
  }

  /** Sets (or with null clears) the driver used instead of showing wizard dialogs. */
  public static void setDriver(Driver newDriver) {
    driver = newDriver;
  }

  /** Shows the wizard modally; true when the user finished it, false when cancelled. */
  public boolean runDialog() {
    walker = wizard.newWalker();
    if (driver != null) {
      try {
        driver.drive(walker);
      } catch (Exception e) {
        walker.cancel();
        throw new IllegalStateException("Wizard driver failed: " + e, e);
      }
      return walker.isFinished();
    }
    if (!SwingUtilities.isEventDispatchThread()) {
      boolean[] result = new boolean[1];
      try {
        SwingUtilities.invokeAndWait(() -> result[0] = show());
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      return result[0];
    }
    return show();
  }

  private boolean show() {
    dialog = new JDialog(owner, wizard.getWizardTitle(), java.awt.Dialog.ModalityType.APPLICATION_MODAL);
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        cancel();
      }
    });
    dialog.setFocusTraversalKeysEnabled(wizard.isFocusTraversalKeysEnabled());
    dialog.getContentPane().add(header(), BorderLayout.NORTH);
    pageArea.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    dialog.getContentPane().add(pageArea, BorderLayout.CENTER);
    if (wizard.isRoadmapVisible()) {
      roadmapList.setEnabled(false);
      roadmapList.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      roadmapList.setPreferredSize(new Dimension(170, 10));
      dialog.getContentPane().add(roadmapList, BorderLayout.WEST);
    }
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    for (JButton b : new JButton[] { backButton, nextButton, finishButton, cancelButton }) {
      buttons.add(b);
    }
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    backButton.addActionListener(e -> step(() -> walker.back()));
    nextButton.addActionListener(e -> step(() -> walker.next()));
    finishButton.addActionListener(e -> step(() -> walker.finish()));
    cancelButton.addActionListener(e -> cancel());
    walker.addChangeListener(this::refresh);
    walker.start();
    refresh();
    dialog.setMinimumSize(new Dimension(640, 480));
    dialog.pack();
    dialog.setLocationRelativeTo(owner);
    dialog.setVisible(true);
    return walker.isFinished();
  }

  private interface Move {
    void run() throws TraversalException;
  }

  private void step(Move move) {
    try {
      move.run();
    } catch (TraversalException e) {
      e.showMessageDialog(dialog);
    } catch (RuntimeException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(dialog, String.valueOf(e), "Error", JOptionPane.ERROR_MESSAGE);
    }
    if (walker.isFinished()) {
      dialog.dispose();
    }
  }

  private void cancel() {
    walker.cancel();
    dialog.dispose();
  }

  private void refresh() {
    if (dialog == null || walker.getCurrentPage() == null) {
      return;
    }
    Component page = walker.getCurrentPage().getComponent();
    if (pageArea.getComponentCount() == 0 || pageArea.getComponent(0) != page) {
      pageArea.removeAll();
      pageArea.add(page, BorderLayout.CENTER);
      pageArea.revalidate();
      pageArea.repaint();
    }
    Component focus = walker.getInitialFocus();
    if (focus != null && focus != lastFocus) {
      lastFocus = focus;
      SwingUtilities.invokeLater(focus::requestFocusInWindow);
    }
    List<Step> steps = walker.getExpectedSteps();
    String title = walker.getCurrentStep().getPageTitle();
    if (wizard.isShowStepNumber()) {
      title = "Step " + walker.getStepNumber() + " of " + steps.size() + ": " + (title == null ? "" : title);
    }
    pageTitle.setText(title);
    roadmap.clear();
    for (Step s : steps) {
      roadmap.addElement(String.valueOf(s));
    }
    roadmapList.setSelectedIndex(walker.getStepNumber() - 1);
    backButton.setEnabled(walker.isBackEnabled());
    nextButton.setEnabled(walker.isNextEnabled());
    finishButton.setEnabled(walker.isFinishEnabled());
  }

  private JPanel header() {
    Color[] colors = wizard.getHeaderGradientBackground();
    JPanel header = new JPanel(new BorderLayout()) {
      @Override
      protected void paintComponent(Graphics g) {
        if (colors != null && colors.length >= 2) {
          ((Graphics2D) g).setPaint(new GradientPaint(0, 0, colors[0], getWidth(), 0, colors[1]));
          g.fillRect(0, 0, getWidth(), getHeight());
        } else {
          super.paintComponent(g);
        }
      }
    };
    header.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    pageTitle.setFont(pageTitle.getFont().deriveFont(Font.BOLD));
    header.add(pageTitle, BorderLayout.CENTER);
    if (wizard.getLogoImage() != null) {
      header.add(new JLabel(new ImageIcon(wizard.getLogoImage())), BorderLayout.EAST);
    }
    return header;
  }
}
