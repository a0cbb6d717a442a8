package com.belleno.walkup;

import com.belleno.walkup.standin.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the job tests: the game server stand-in is up and the host is prepared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start();
		Host.prepare();
	}

	@After
	public void stopServer() throws Exception {
		server.shutdown();
		Host.awaitCalls();
	}
}
