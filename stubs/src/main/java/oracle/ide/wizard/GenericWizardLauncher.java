// Stand-in for the IDE's GenericWizardLauncher: a wizard whose pages are given in order (by class name), with an
// optional welcome page and finish page; it runs them as a one-path FSMWizard over its Namespace.
package oracle.ide.wizard;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.util.Namespace;

public class GenericWizardLauncher {
  private final Context context;
  private final String title;
  private final Namespace namespace = new Namespace();
  private final List<Step> pages = new ArrayList<>();
  private Step welcomePage;
  private Step finishPage;
  private Image wizardImage;
  private Color[] gradientColors;
  private boolean showStepNumber;
  private FSMWizard lastWizard;

  public GenericWizardLauncher(Context context, String title) {
    this.context = context;
    this.title = title;
  }

  public Context getContext() {
    return context;
  }

  /** The values shared by all pages (the pages see them through their TraversableContext). */
  public Namespace getNamespace() {
    return namespace;
  }

  public void addWelcomePage(String title, String description, String id, String helpID) {
    welcomePage = textPage(title, description, null, helpID);
  }

  public void addPage(String panelClassName, String helpID) {
    addPage(panelClassName, helpID, null);
  }

  public void addPage(String panelClassName, String helpID, String pageTitle) {
    pages.add(new Step(pageTitle, panelClassName, helpID));
  }

  /** A finish page of the given class. */
  public void addFinishPage(String panelClassName, String helpID, String pageTitle) {
    finishPage = new Step(pageTitle, panelClassName, helpID);
  }

  /** A plain finish page showing the title, description and text. */
  public void addFinishPage(String title, String description, String text, String helpID) {
    finishPage = textPage(title, description, text, helpID);
  }

  public void setWizardImage(Image image) {
    wizardImage = image;
  }

  public void setGradientColors(Color[] colors) {
    gradientColors = colors;
  }

  public void setShowStepNumber(boolean showStepNumber) {
    this.showStepNumber = showStepNumber;
  }

  /** The wizard over the pages added so far: welcome page, pages in order, finish page (the last is final). */
  public FSMWizard newFSMWizard() {
    List<Step> steps = new ArrayList<>();
    if (welcomePage != null) {
      steps.add(welcomePage);
    }
    steps.addAll(pages);
    if (finishPage != null) {
      steps.add(finishPage);
    }
    if (steps.size() < 2) {
      throw new IllegalStateException("Wizard needs at least two pages");
    }
    FSMBuilder builder = new FSMBuilder();
    for (int i = 0; i < steps.size(); i++) {
      String next = "page" + (i + 1);
      if (i == steps.size() - 1) {
        builder.newFinalState("page" + i, steps.get(i));
      } else if (i == 0) {
        builder.newStartState(steps.get(i), next);
      } else {
        builder.newState("page" + i, steps.get(i), next);
      }
    }
    try {
      lastWizard = new FSMWizard(builder.getFSM(), namespace);
    } catch (FSMInvalidException e) {
      throw new IllegalStateException(e);
    }
    lastWizard.setWizardTitle(title);
    lastWizard.setLogoImage(wizardImage);
    lastWizard.setHeaderGradientBackground(gradientColors);
    lastWizard.setShowStepNumber(showStepNumber);
    lastWizard.setWelcomePageAdded(welcomePage != null);
    lastWizard.setFinishPageAdded(finishPage != null);
    lastWizard.setRoadmapVisible(true);
    return lastWizard;
  }

  /** Shows the wizard; true when the user finished it. */
  public boolean runGenericWizard() {
    return newFSMWizard().getDialog(Ide.getMainWindow()).runDialog();
  }

  private static Step textPage(String title, String description, String text, String helpID) {
    return new Step(title, TextPage.class, new Class<?>[] { String.class, String.class, String.class },
        new Object[] { title, description, text }, helpID);
  }

  /** A welcome or finish page: title, description and text; Finish is offered on it. */
  public static class TextPage extends FinishPanel {
    public TextPage(String title, String description, String text) {
      super(title, join(description, text));
    }

    private static String join(String a, String b) {
      return a == null ? (b == null ? "" : b) : (b == null ? a : a + "\n\n" + b);
    }
  }
}
