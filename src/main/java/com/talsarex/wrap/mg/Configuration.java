package com.talsarex.wrap.mg;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Configuration {
	private Properties cfgProps = null;

	public void provideConfig(Context ctxt) throws IOException {
		if (cfgProps != null) {
			// We already have config. No need to reload it
			return;
		}
		String cfgFilename = RuntimePhase3ConfigParams.androidCfgFileBasename;
		cfgProps = new Properties();
		// might throw FNFE
		try {
			InputStream cfgInStr = ctxt.getAssets().open(cfgFilename);
			cfgProps.load(cfgInStr);
			cfgInStr.close();
		} catch (IOException io) {
			cfgProps = null;
			throw new IOException("Cannot read configuration file: " + io.toString());
		}
		// Should be ok. Use the configuration accessor methods from now on.
	}

	public String getProperty(String propertyName) {
		return cfgProps.getProperty(propertyName);
	}
}
