// Stand-in for the IDE's JStarter: starts Java processes. Extensions add JavaOptionProviders; getJavaOptions gives
// the VM options a process starts with: the run configuration's own, then each provider's.
package oracle.jdeveloper.runner;

import java.util.ArrayList;
import java.util.List;

public final class JStarter {
  private static final List<JavaOptionProvider> PROVIDERS = new ArrayList<>();

  private JStarter() {
  }

  public static synchronized void addJavaOptionProvider(JavaOptionProvider provider) {
    if (provider != null && !PROVIDERS.contains(provider)) {
      PROVIDERS.add(provider);
    }
  }

  public static synchronized List<JavaOptionProvider> getJavaOptionProviders() {
    return new ArrayList<>(PROVIDERS);
  }

  /** The VM options for the process. */
  public static List<String> getJavaOptions(JRunProcess process) {
    List<String> out = new ArrayList<>();
    RunConfiguration rc = process.getRunConfiguration();
    if (rc != null && rc.getJavaOptions() != null && !rc.getJavaOptions().trim().isEmpty()) {
      for (String s : rc.getJavaOptions().trim().split("\\s+")) {
        out.add(s);
      }
    }
    for (JavaOptionProvider p : getJavaOptionProviders()) {
      String[] opts = p.getJavaOptions(process);
      if (opts != null) {
        for (String o : opts) {
          out.add(o);
        }
      }
    }
    return out;
  }
}
