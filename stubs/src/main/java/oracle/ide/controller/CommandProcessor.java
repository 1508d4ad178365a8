// Stand-in for the IDE's CommandProcessor: makes commands by class name and runs them, keeping the ones that ran.
package oracle.ide.controller;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;

public class CommandProcessor {
  private static final CommandProcessor INSTANCE = new CommandProcessor();

  private final List<Command> history = new ArrayList<>();

  public static CommandProcessor getInstance() {
    return INSTANCE;
  }

  /**
   * A new command of the named class (a Command subclass with a no-argument constructor) set to the context; null
   * when the class cannot be loaded or made.
   */
  public static Command createCommand(String className, Context context) {
    if (className == null) {
      return null;
    }
    try {
      Command c = (Command) Class.forName(className).getDeclaredConstructor().newInstance();
      c.setContext(context);
      return c;
    } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
      System.err.println("CommandProcessor: cannot create " + className + ": " + e);
      return null;
    }
  }

  /** Runs the command and returns its result. */
  public int invoke(Command command) throws Exception {
    if (command == null) {
      throw new IllegalArgumentException("no command");
    }
    int result = command.doit();
    synchronized (history) {
      history.add(command);
    }
    return result;
  }
}
