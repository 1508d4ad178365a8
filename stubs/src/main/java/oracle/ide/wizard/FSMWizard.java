// Stand-in for the IDE's FSMWizard: a wizard over an FSM of pages and a Namespace; its dialog shows the pages.
package oracle.ide.wizard;

import java.awt.Color;
import java.awt.Image;
import java.awt.Window;

import oracle.ide.util.Namespace;

public class FSMWizard {
  private final FSM fsm;
  private final Namespace namespace;
  private Image logoImage;
  private Color[] headerGradient;
  private String wizardTitle;
  private boolean showStepNumber;
  private boolean welcomePageAdded;
  private boolean finishPageAdded;
  private boolean roadmapVisible;
  private int defaultWizardSize;
  private boolean focusTraversalKeysEnabled = true;

  public FSMWizard(FSM fsm, Namespace namespace) {
    this.fsm = fsm;
    this.namespace = namespace != null ? namespace : new Namespace();
  }

  /** A fresh walk over the pages, sharing this wizard's namespace. */
  public WizardWalker newWalker() {
    return new WizardWalker(fsm, namespace);
  }

  /** The dialog that shows the pages; nothing is shown until its runDialog. */
  public WizardDialog getDialog(Window owner) {
    return new WizardDialog(owner, this);
  }

  public Image getLogoImage() {
    return logoImage;
  }

  public void setLogoImage(Image logoImage) {
    this.logoImage = logoImage;
  }

  public Color[] getHeaderGradientBackground() {
    return headerGradient;
  }

  public void setHeaderGradientBackground(Color[] colors) {
    this.headerGradient = colors;
  }

  public String getWizardTitle() {
    return wizardTitle;
  }

  public void setWizardTitle(String wizardTitle) {
    this.wizardTitle = wizardTitle;
  }

  public boolean isShowStepNumber() {
    return showStepNumber;
  }

  public void setShowStepNumber(boolean showStepNumber) {
    this.showStepNumber = showStepNumber;
  }

  public void setWelcomePageAdded(boolean welcomePageAdded) {
    this.welcomePageAdded = welcomePageAdded;
  }

  public void setFinishPageAdded(boolean finishPageAdded) {
    this.finishPageAdded = finishPageAdded;
  }

  public boolean isRoadmapVisible() {
    return roadmapVisible;
  }

  public void setRoadmapVisible(boolean roadmapVisible) {
    this.roadmapVisible = roadmapVisible;
  }

  public void setDefaultWizardSize(int size) {
    this.defaultWizardSize = size;
  }

  public boolean isFocusTraversalKeysEnabled() {
    return focusTraversalKeysEnabled;
  }

  public void setFocusTraversalKeysEnabled(boolean enabled) {
    this.focusTraversalKeysEnabled = enabled;
  }
}
