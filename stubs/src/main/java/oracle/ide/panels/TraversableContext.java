// Stand-in for the IDE's TraversableContext: the values shared by all pages of one wizard or dialog (a view
// onto the Namespace the caller gave, so both see the same values), the traversal direction and the callbacks.
package oracle.ide.panels;

import java.util.Set;

import oracle.ide.util.Namespace;
import oracle.ide.wizard.WizardCallbacks;

public class TraversableContext extends Namespace {
  public static final int FORWARD_TRAVERSAL = 1;
  public static final int BACKWARD_TRAVERSAL = 2;

  private final Namespace data;
  private WizardCallbacks wizardCallbacks;
  private DialogCallbacks dialogCallbacks;
  private int direction = FORWARD_TRAVERSAL;

  public TraversableContext(Namespace data) {
    this.data = data != null ? data : new Namespace();
  }

  public TraversableContext(Namespace data, WizardCallbacks wizardCallbacks) {
    this(data);
    this.wizardCallbacks = wizardCallbacks;
  }

  @Override
  public Object get(String name) {
    return data.get(name);
  }

  @Override
  public Object find(String name) {
    return data.find(name);
  }

  @Override
  public void put(String name, Object value) {
    data.put(name, value);
  }

  @Override
  public Object remove(String name) {
    return data.remove(name);
  }

  @Override
  public boolean containsKey(String name) {
    return data.containsKey(name);
  }

  public boolean contains(String name) {
    return data.containsKey(name);
  }

  @Override
  public Set<String> keySet() {
    return data.keySet();
  }

  /** FORWARD_TRAVERSAL (1) or BACKWARD_TRAVERSAL (2): the way the user is moving. */
  public int getDirection() {
    return direction;
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  /** The wizard's callbacks; null when the page is not shown in a wizard. */
  public WizardCallbacks getWizardCallbacks() {
    return wizardCallbacks;
  }

  /** The dialog's callbacks; null when the page is not shown in a dialog. */
  public DialogCallbacks getDialogCallbacks() {
    return dialogCallbacks;
  }

  public void setDialogCallbacks(DialogCallbacks dialogCallbacks) {
    this.dialogCallbacks = dialogCallbacks;
  }

  @Override
  public String toString() {
    return "TraversableContext" + data;
  }
}
