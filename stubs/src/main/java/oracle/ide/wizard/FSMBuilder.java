// Stand-in for the IDE's FSMBuilder: collects a wizard's states and transitions; getFSM checks and freezes them.
package oracle.ide.wizard;

import java.util.LinkedHashMap;
import java.util.Map;

public class FSMBuilder {
  /** Name given to the state made by newStartState. */
  public static final String START_STATE = "FSMBuilder.StartState";

  private final Map<String, FSM.State> states = new LinkedHashMap<>();
  private String startState;
  private FSM.State lastState;

  public void newStartState(Step step, String defaultNext) {
    startState = START_STATE;
    add(new FSM.State(START_STATE, step, defaultNext, false));
  }

  public void newState(String name, Step step, String defaultNext) {
    add(new FSM.State(name, step, defaultNext, false));
  }

  public void newFinalState(String name, Step step) {
    add(new FSM.State(name, step, null, true));
  }

  /** Adds a keyed transition (the key may be any object, null included) to the state added last. */
  public void addStateTrans(Object key, String target) {
    if (lastState == null) {
      throw new IllegalStateException("addStateTrans before any state");
    }
    lastState.transitions.put(key, target);
  }

  private void add(FSM.State state) {
    states.put(state.getName(), state);
    lastState = state;
  }

  /** The machine; invalid when there is no start or final state, or a transition names no known state. */
  public FSM getFSM() throws FSMInvalidException {
    if (startState == null) {
      throw new FSMInvalidException("No start state");
    }
    boolean hasFinal = false;
    for (FSM.State s : states.values()) {
      hasFinal |= s.isFinal();
      if (!s.isFinal() && !states.containsKey(s.getDefaultNext())) {
        throw new FSMInvalidException("State " + s.getName() + " leads to unknown state " + s.getDefaultNext());
      }
      for (String target : s.transitions.values()) {
        if (!states.containsKey(target)) {
          throw new FSMInvalidException("State " + s.getName() + " has a transition to unknown state " + target);
        }
      }
    }
    if (!hasFinal) {
      throw new FSMInvalidException("No final state");
    }
    return new FSM(startState, states);
  }
}
