// Stand-in for the IDE's WizardPageFocusSetter: put by the template wizard into the page context under
// FOCUS_SETTER_KEY; a page tells it which of its components gets the focus when shown.
package oracle.jdeveloper.template.wizard;

import java.awt.Component;

public class WizardPageFocusSetter {
  public static final String FOCUS_SETTER_KEY = "oracle.jdeveloper.template.wizard.WizardPageFocusSetter";

  private Component defaultFocusComponent;

  public void setDefaultFocusComponent(Component component) {
    defaultFocusComponent = component;
  }
}
