/*
 * Reads shared files through the ContentResolver by the provider's authority, as another app
 * would: the bytes, the metadata and the MIME type come back, and writes, escapes and missing files
 * are refused.
 */
package com.braberex.bagikan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Robolectric resolves the provider's authority through the ContentResolver, as another app would.
 */
@RunWith(RobolectricTestRunner.class)
public class BagikanProviderTest
{
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = ctx.getContentResolver();

	/**
	 * The name is appended to the authority URI as it stands.
	 */
	private static Uri uri(String nama)
	{
		return Uri.parse("content://com.braberex.bagikan/" + nama);
	}

	@Test
	public void berkasDibacaLewatAuthority() throws Exception
	{
		// The provider serves files from the bagikan folder under the application's cache
		// directory.
		File folder = new File(ctx.getCacheDir(), "bagikan");
		folder.mkdirs();
		byte[] isi = {1, 2, 3, 4, 5};
		Files.write(new File(folder, "a.mp4").toPath(), isi);

		// Reading through the authority gives back exactly the five bytes written.
		try (InputStream masuk = resolver.openInputStream(uri("a.mp4")))
		{
			assertArrayEquals(isi, masuk.readAllBytes());
		}
		try (Cursor c = resolver.query(uri("a.mp4"), null, null, null, null))
		{
			assertTrue(c.moveToFirst());
			assertEquals("a.mp4", c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
			// SIZE matches the file's length, 5 bytes.
			assertEquals(5, c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
		}
		// Opening with write mode "w" fails with FileNotFoundException, so shared files are
		// read-only.
		assertThrows(FileNotFoundException.class, () -> resolver.openOutputStream(uri("a.mp4"), "w"));
	}

	@Test
	public void tipeDariAkhiranNama()
	{
		// The MIME type comes from the name's suffix alone, and both .jpg and .jpeg map to
		// image/jpeg.
		assertEquals("video/mp4", resolver.getType(uri("a.mp4")));
		assertEquals("image/jpeg", resolver.getType(uri("a.jpg")));
		assertEquals("image/jpeg", resolver.getType(uri("a.jpeg")));
		assertEquals("image/png", resolver.getType(uri("a.png")));
	}

	@Test
	public void namaKeluarFolderDanBerkasHilangDitolak()
	{
		// ".." names the folder's parent rather than a file, and opening it is refused, as opening
		// a missing file is.
		assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(uri("..")));
		assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(uri("hilang.mp4")));
		// For these names, query returns null rather than an empty cursor.
		assertNull(resolver.query(uri("..a.mp4"), null, null, null, null));
		assertNull(resolver.query(uri("hilang.mp4"), null, null, null, null));
	}
}
