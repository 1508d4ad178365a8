// Stand-in for the IDE's WizardCallbacks: what a wizard page may ask of the wizard that shows it.
package oracle.ide.wizard;

import java.awt.Component;

import oracle.ide.panels.CommitListener;

public interface WizardCallbacks {
  /** Enables or disables Back, Next and Finish; a null argument leaves that button as it is. */
  void wizardEnableButtons(Boolean back, Boolean next, Boolean finish);

  void wizardSetInitialFocus(Component component);

  /** Called from onEntry: the page is passed over in the direction the user is moving. */
  void wizardSkipCurrentStep();

  /** The transition key the page expects to leave by (used for the road map). */
  void wizardUpdateExpectedTransition(Object transition);

  /** The listener is told when the wizard finishes or is cancelled. */
  void addCommitListener(CommitListener listener);
}
