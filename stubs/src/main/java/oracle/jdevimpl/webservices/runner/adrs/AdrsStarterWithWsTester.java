// Stand-in for the IDE's AdrsStarterWithWsTester: an ADRS starter that also opens the web-service tester at the
// endpoint URL once the server runs (recorded with the start).
package oracle.jdevimpl.webservices.runner.adrs;

import java.net.URL;

import oracle.jdevimpl.runner.adrs.AdrsAdmin;
import oracle.jdevimpl.runner.adrs.AdrsStarter;

public class AdrsStarterWithWsTester extends AdrsStarter {
  private final URL testerURL;

  public AdrsStarterWithWsTester(AdrsAdmin admin, URL testerURL) {
    super(admin);
    this.testerURL = testerURL;
  }

  public URL getTesterURL() {
    return testerURL;
  }

  @Override
  protected String describe() {
    return super.describe() + " with web-service tester at " + testerURL;
  }
}
