/*
 * Checks that Configuration loads its file from the context's assets and keeps the result after
 * the first successful load, and that a missing file is reported as an IOException whose message
 * begins with a fixed prefix.
 */
package com.talsarex.wrap.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

	@Test
	public void readsTheShippedFileOnce() throws IOException {
		Configuration cfg = new Configuration();
		cfg.provideConfig(RuntimeEnvironment.getApplication());
		assertEquals("true", cfg.getProperty("injectMGAPI"));
		// A context without a base would fail if it were asked again.
		cfg.provideConfig(new ContextWrapper(null));
		assertEquals("true", cfg.getProperty("injectMGAPI"));
	}

	@Test
	public void missingFileIsReported() {
		ContextWrapper noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				// An empty AssetManager holds no configuration file, so provideConfig has nothing
				// to read.
				return new AssetManager();
			}
		};
		try {
			new Configuration().provideConfig(noAssets);
			// Reached only if provideConfig returned without throwing.
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot read configuration file: "));
		}
	}
}
