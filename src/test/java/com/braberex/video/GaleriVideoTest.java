/*
 * GaleriVideo.simpan through Robolectric's ContentResolver: the saved row holds the file's bytes
 * and is no longer pending; a missing source deletes its row.
 */
package com.braberex.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * Robolectric's ContentResolver records updates and deletes, so the test can inspect what simpan
 * did to its gallery row.
 */
@RunWith(RobolectricTestRunner.class)
public class GaleriVideoTest
{
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = ctx.getContentResolver();

	@Test
	public void videoTersimpanDanTidakPending() throws Exception
	{
		// The source file holds four known bytes to compare after the copy.
		File sumber = new File(ctx.getCacheDir(), "v.mp4");
		byte[] isi = {9, 8, 7, 6};
		Files.write(sumber.toPath(), isi);

		assertTrue(GaleriVideo.simpan(ctx, sumber.getPath(), "v.mp4", "Braberex"));
		// Exactly one update is expected, the one that ends the pending state; its URI is the row
		// that simpan created.
		List<ShadowContentResolver.UpdateStatement> ubah = shadowOf(resolver).getUpdateStatements();
		assertEquals(1, ubah.size());
		Uri baris = ubah.get(0).getUri();
		// IS_PENDING set to 0 ends the pending state, so the finished row is no longer hidden from
		// other apps.
		assertEquals(0, (int) ubah.get(0).getContentValues().getAsInteger(MediaStore.Video.Media.IS_PENDING));
		// Reading the row back through the resolver returns the copied bytes.
		try (InputStream masuk = resolver.openInputStream(baris))
		{
			assertArrayEquals(isi, masuk.readAllBytes());
		}
	}

	@Test
	public void sumberHilangMenghapusBaris()
	{
		// With the source missing, simpan returns false and deletes its row, and it makes no
		// update, so the row is never marked as no longer pending.
		assertFalse(GaleriVideo.simpan(ctx, new File(ctx.getCacheDir(), "hilang.mp4").getPath(), "h.mp4", "Braberex"));
		assertEquals(1, shadowOf(resolver).getDeletedUris().size());
		assertTrue(shadowOf(resolver).getUpdateStatements().isEmpty());
	}
}
