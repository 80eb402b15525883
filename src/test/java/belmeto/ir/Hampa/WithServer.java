package belmeto.ir.Hampa;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fundserver.FundServer;

/** A test of the app against a freshly seeded fund server stand-in (TestApp.startServer) that it points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
    protected FundServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server and store for each test, so no test sees another's writes.
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
