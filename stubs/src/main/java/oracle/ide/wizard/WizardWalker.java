// Part of the wizard stand-in (the IDE has no public class of this name): walks a wizard's FSM page by page with
// one shared TraversableContext, calling each page's onEntry and onExit. WizardDialog drives it from its buttons;
// code and tests can drive it the same way with no display (start, next, back, finish, cancel).
package oracle.ide.wizard;

import java.awt.Component;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.CommitListener;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;

public class WizardWalker implements WizardCallbacks {
  private final FSM fsm;
  private final TraversableContext tc;
  private final Map<String, Traversable> pages = new HashMap<>();
  private final Deque<String> history = new ArrayDeque<>();
  private final List<CommitListener> commitListeners = new ArrayList<>();
  private final List<Runnable> changeListeners = new ArrayList<>();
  private String current;
  private boolean backOn;
  private boolean nextOn;
  private boolean finishOn;
  private boolean skipRequested;
  private Object expectedTransition;
  private Component initialFocus;
  private boolean finished;
  private boolean cancelled;

  public WizardWalker(FSM fsm, Namespace namespace) {
    this.fsm = fsm;
    this.tc = new TraversableContext(namespace, this);
  }

  /** Shows the start page (passing over pages that skip themselves). */
  public Traversable start() {
    if (current != null) {
      throw new IllegalStateException("Wizard already started");
    }
    enter(fsm.getStartState().getName(), TraversableContext.FORWARD_TRAVERSAL, 0);
    return getCurrentPage();
  }

  public String getCurrentStateName() {
    return current;
  }

  public FSM.State getCurrentState() {
    return current == null ? null : fsm.getState(current);
  }

  public Step getCurrentStep() {
    return current == null ? null : getCurrentState().getStep();
  }

  public Traversable getCurrentPage() {
    return current == null ? null : pages.get(current);
  }

  /** The states shown before the current one, first to last. */
  public List<String> getHistory() {
    List<String> list = new ArrayList<>(history);
    java.util.Collections.reverse(list);
    return list;
  }

  /** The shown states, the current one, then the states expected to follow (by the expected or default keys). */
  public List<Step> getExpectedSteps() {
    List<Step> steps = new ArrayList<>();
    for (String s : getHistory()) {
      steps.add(fsm.getState(s).getStep());
    }
    FSM.State state = getCurrentState();
    Object key = expectedTransition;
    for (int i = 0; state != null && i <= fsm.getStates().size(); i++) {
      steps.add(state.getStep());
      if (state.isFinal()) {
        break;
      }
      state = fsm.getState(i == 0 ? state.next(key) : state.getDefaultNext());
    }
    return steps;
  }

  /** 1 for the first page shown, counting the pages passed through. */
  public int getStepNumber() {
    return history.size() + 1;
  }

  public boolean isBackEnabled() {
    return isActive() && backOn && !history.isEmpty();
  }

  public boolean isNextEnabled() {
    return isActive() && nextOn && !getCurrentState().isFinal();
  }

  public boolean isFinishEnabled() {
    return isActive() && finishOn;
  }

  public Component getInitialFocus() {
    return initialFocus;
  }

  public boolean isFinished() {
    return finished;
  }

  /** Leaves the page forward (onExit may refuse) and shows the page its exit transition leads to. */
  public Traversable next() throws TraversalException {
    if (!isNextEnabled()) {
      throw new IllegalStateException("Next is not enabled on " + current);
    }
    Traversable page = getCurrentPage();
    tc.setDirection(TraversableContext.FORWARD_TRAVERSAL);
    page.onExit(tc);
    String target = getCurrentState().next(page.getExitTransition());
    pageFor(target); // made before moving, so a page that cannot be made leaves the wizard where it was
    history.push(current);
    enter(target, TraversableContext.FORWARD_TRAVERSAL, 0);
    return getCurrentPage();
  }

  /** Leaves the page backward (onExit may refuse) and shows the page shown before it. */
  public Traversable back() throws TraversalException {
    if (!isBackEnabled()) {
      throw new IllegalStateException("Back is not enabled on " + current);
    }
    tc.setDirection(TraversableContext.BACKWARD_TRAVERSAL);
    getCurrentPage().onExit(tc);
    enter(history.pop(), TraversableContext.BACKWARD_TRAVERSAL, 0);
    return getCurrentPage();
  }

  /** Leaves the page forward (onExit may refuse), asks the commit listeners, then commits: the wizard is done. */
  public void finish() throws TraversalException {
    if (!isFinishEnabled()) {
      throw new IllegalStateException("Finish is not enabled on " + current);
    }
    tc.setDirection(TraversableContext.FORWARD_TRAVERSAL);
    getCurrentPage().onExit(tc);
    ApplyEvent event = new ApplyEvent(this, tc);
    for (CommitListener l : new ArrayList<>(commitListeners)) {
      l.checkCommit(event);
    }
    for (CommitListener l : new ArrayList<>(commitListeners)) {
      l.commit(event);
    }
    finished = true;
    fireChanged();
  }

  public void cancel() {
    if (finished || cancelled) {
      return;
    }
    cancelled = true;
    ApplyEvent event = new ApplyEvent(this, tc);
    for (CommitListener l : new ArrayList<>(commitListeners)) {
      l.cancel(event);
    }
    fireChanged();
  }

  /** Told whenever the page or the button states change. */
  public void addChangeListener(Runnable listener) {
    changeListeners.add(listener);
  }

  // WizardCallbacks

  @Override
  public void wizardEnableButtons(Boolean back, Boolean next, Boolean finish) {
    if (back != null) {
      backOn = back;
    }
    if (next != null) {
      nextOn = next;
    }
    if (finish != null) {
      finishOn = finish;
    }
    fireChanged();
  }

  @Override
  public void wizardSetInitialFocus(Component component) {
    initialFocus = component;
  }

  @Override
  public void wizardSkipCurrentStep() {
    skipRequested = true;
  }

  @Override
  public void wizardUpdateExpectedTransition(Object transition) {
    expectedTransition = transition;
    fireChanged();
  }

  @Override
  public void addCommitListener(CommitListener listener) {
    if (!commitListeners.contains(listener)) {
      commitListeners.add(listener);
    }
  }

  private boolean isActive() {
    return current != null && !finished && !cancelled;
  }

  /** Shows a state's page; a page that asks to be skipped is passed over in the same direction. */
  private void enter(String name, int direction, int skips) {
    FSM.State state = fsm.getState(name);
    Traversable page = pageFor(name);
    current = name;
    tc.setDirection(direction);
    backOn = true;
    nextOn = !state.isFinal();
    finishOn = state.isFinal();
    skipRequested = false;
    expectedTransition = null;
    initialFocus = null;
    page.onEntry(tc);
    if (skipRequested && !state.isFinal() && skips <= fsm.getStates().size()) {
      skipRequested = false;
      if (direction == TraversableContext.BACKWARD_TRAVERSAL && !history.isEmpty()) {
        enter(history.pop(), direction, skips + 1);
      } else {
        enter(state.next(page.getExitTransition()), TraversableContext.FORWARD_TRAVERSAL, skips + 1);
      }
      return;
    }
    fireChanged();
  }

  private Traversable pageFor(String name) {
    return pages.computeIfAbsent(name, n -> fsm.getState(n).getStep().newPanel());
  }

  private void fireChanged() {
    for (Runnable r : new ArrayList<>(changeListeners)) {
      r.run();
    }
  }
}
