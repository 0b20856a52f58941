package com.talriro.wsyc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void splash() throws Exception {
		SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertNotNull(s);
	}
}
