// Stand-in for the IDE's AdrsStarter: deploys the target to the integrated WebLogic server and starts it. The server
// is not rebuilt: start() starts nothing.
package oracle.jdevimpl.runner.adrs;

public class AdrsStarter {
  public AdrsStarter(AdrsAdmin admin) {
  }

  public void start() {
  }
}
