// Stand-in for the IDE's LogPage: a page of the log window; keeps the text logged (and echoes it to stdout).
package oracle.ide.log;

public class LogPage {
  private final String name;
  private final StringBuilder text = new StringBuilder();

  public LogPage(String name) {
    this.name = name;
  }

  public synchronized void log(Object message) {
    String s = String.valueOf(message);
    text.append(s);
    System.out.print(s);
  }
}
