package com.belleno.walkup;

import android.app.Activity;

import com.belleno.walkup.standin.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the game server stand-in comes up, Robolectric plays the host and
 * launches the manifest's launcher activity, the launcher's 2 s route runs, and the screen it
 * reached is printed with what it shows.
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		GameServer server = GameServer.start();
		Host.prepare();
		try {
			Activity splash = Host.launch();
			System.out.println("Started: " + Host.describe(splash));
			Host.runStartedServices();
			Thread.sleep(500);
			Host.pass(2000);
			Activity screen = Host.next();
			Host.pass(1000);
			System.out.println("Reached: " + (screen == null ? "nothing" : Host.describe(screen)));
		} finally {
			server.shutdown();
		}
	}
}
