package com.evrovia.spon_onetouch;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BallActivityTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void startsAndEndsTheIntro() throws Exception {
		host.start();
		assertTrue(host.runUntil(() -> host.ball().getIntroState(), 60000));
		host.runUntil(() -> false, 1000);
		host.screenshot("start");
	}
}
