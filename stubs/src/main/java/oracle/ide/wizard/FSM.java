// Stand-in for the IDE's FSM: the finite-state machine of a wizard's pages, as built by FSMBuilder.
package oracle.ide.wizard;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FSM {
  /** One state: its page, its default next state, its keyed transitions, and whether it may end the wizard. */
  public static final class State {
    private final String name;
    private final Step step;
    private final String defaultNext;
    private final boolean isFinal;
    final Map<Object, String> transitions = new LinkedHashMap<>();

    State(String name, Step step, String defaultNext, boolean isFinal) {
      this.name = name;
      this.step = step;
      this.defaultNext = defaultNext;
      this.isFinal = isFinal;
    }

    public String getName() {
      return name;
    }

    public Step getStep() {
      return step;
    }

    public String getDefaultNext() {
      return defaultNext;
    }

    public boolean isFinal() {
      return isFinal;
    }

    /** The state reached by the key: a transition added for that key (null included), else the default. */
    public String next(Object key) {
      return transitions.containsKey(key) ? transitions.get(key) : defaultNext;
    }

    @Override
    public String toString() {
      return name;
    }
  }

  private final String startState;
  private final Map<String, State> states;

  FSM(String startState, Map<String, State> states) {
    this.startState = startState;
    this.states = Collections.unmodifiableMap(new LinkedHashMap<>(states));
  }

  public State getStartState() {
    return states.get(startState);
  }

  public State getState(String name) {
    return states.get(name);
  }

  public Map<String, State> getStates() {
    return states;
  }
}
