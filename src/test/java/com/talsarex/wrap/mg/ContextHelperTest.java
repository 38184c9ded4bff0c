package com.talsarex.wrap.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Window;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContextHelperTest {

	@Rule
	public TemporaryFolder container = new TemporaryFolder();

	private String sharedContainer;
	private Activity activity;

	/** A fresh container, then authorization as the app gets it. */
	@Before
	public void setUp() {
		// setProperty returns the previous value, which is kept so tearDown can put it back.
		sharedContainer = System.setProperty("mg.container", container.getRoot().getPath());
		activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
	}

	@After
	public void tearDown() throws ReflectiveOperationException {
		System.setProperty("mg.container", sharedContainer);
		Authorization.reset();
	}

	/**
	 * Compares the paths as strings and also requires the folder to exist, so a helper that only
	 * names the path without creating it fails here.
	 */
	private void assertMadeInContainer(String name, File dir) {
		File expected = new File(container.getRoot(), name);
		assertEquals(expected.getPath(), dir.getAbsolutePath());
		assertTrue(expected.isDirectory());
	}

	@Test
	public void foldersAreMadeInTheContainer() {
		// These helpers are called with a null context and still give paths inside the container.
		assertMadeInContainer("files", ContextHelper.ContextWrapper_getFilesDir(null));
		assertMadeInContainer("cache", ContextHelper.ContextWrapper_getCacheDir(null));
		assertMadeInContainer("mine", ContextHelper.ContextWrapper_getDir(null, "mine", 0));
		assertMadeInContainer("databases", new File(ContextHelper.getDatabasePath()));
		assertMadeInContainer("extstorage", ContextHelper.Environment_getExternalStorageDirectory());
		// External files for a type are placed under the container's extstorage folder, e.g.
		// Pictures becomes extstorage/Pictures.
		assertMadeInContainer("extstorage/Pictures", ContextHelper.Context_getExternalFilesDir("Pictures"));
	}

	@Test
	public void databaseIsCreatedWhereItsPathIsNamed() {
		ContextHelper._mg_openOrCreateDatabase(activity, "notes.db", 0, null);
		// The reported path is databases/notes.db under the container, and it must already be a
		// real file once openOrCreate has run.
		File path = ContextHelper._mg_getDatabasePath(activity, "notes.db");
		assertEquals(new File(container.getRoot(), "databases/notes.db").getPath(), path.getAbsolutePath());
		assertTrue(path.isFile());
	}

	@Test
	public void preferencesAreMGsAndWindowFeaturesAreRefused() {
		ContextHelper.getSharedPreferences(null, "settings", 0).edit().putString("key", "value").commit();
		assertEquals("value", ContextHelper.getSharedPreferences(null, "settings", 0).getString("key", null));
		// The activity's own preferences of the same name stay empty, so the value written through
		// ContextHelper is stored somewhere else.
		assertNull(activity.getSharedPreferences("settings", 0).getString("key", null));
		// The helper answers false for FEATURE_NO_TITLE.
		assertFalse(ContextHelper._mg_requestWindowFeature(activity, Window.FEATURE_NO_TITLE));
	}
}
