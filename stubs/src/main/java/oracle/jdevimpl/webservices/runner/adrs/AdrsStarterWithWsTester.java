// Stand-in for the IDE's AdrsStarterWithWsTester: an ADRS starter that also opens the web-service tester at the
// endpoint URL once the server runs (neither is started here).
package oracle.jdevimpl.webservices.runner.adrs;

import java.net.URL;

import oracle.jdevimpl.runner.adrs.AdrsAdmin;
import oracle.jdevimpl.runner.adrs.AdrsStarter;

public class AdrsStarterWithWsTester extends AdrsStarter {
  public AdrsStarterWithWsTester(AdrsAdmin admin, URL testerURL) {
    super(admin);
  }
}
