/*
 * PenyandiVideo on the stand-in of the device's AVC encoder, which passes frames through unchanged:
 * the MP4 holds the frames in order, and the error paths report through galat.
 */
package com.braberex.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Robolectric provides the MediaCodec that ShadowPenyandiAvc shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class PenyandiVideoTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final PenyandiVideo penyandi = new PenyandiVideo();

	@Before
	public void pasangPenyandi()
	{
		// Registers the video/avc encoder before each test, since mulai needs one.
		ShadowPenyandiAvc.pasang();
	}

	@Test
	public void bingkaiTertulisBerurutanKeMp4() throws Exception
	{
		File keluar = new File(folder.getRoot(), "a.mp4");
		ByteArrayOutputStream semua = new ByteArrayOutputStream();
		// A 4x2 frame: 8 Y bytes plus two chroma planes of (4+1)/2 × (2+1)/2 = 2 bytes each, 12
		// bytes in all.
		assertTrue(penyandi.mulai(keluar.getPath(), 4, 2, 30, 1_000_000));
		for (int n = 0; n < 3; n++)
		{
			byte[] yuv = new byte[4 * 2 * 3 / 2];
			// Byte i of frame n is n*16+i, so the frames hold 0–11, 16–27 and 32–43, and any
			// reordering would fail the comparison.
			for (int i = 0; i < yuv.length; i++) yuv[i] = (byte) (n * 16 + i);
			// galat supplies the failure message if bingkai returns false.
			assertTrue(penyandi.galat(), penyandi.bingkai(yuv, n * 33_333L));
			semua.write(yuv);
		}
		assertTrue(penyandi.galat(), penyandi.selesai());
		// The whole file must equal the three frames in order, 36 bytes.
		assertArrayEquals(semua.toByteArray(), Files.readAllBytes(keluar.toPath()));
	}

	@Test
	public void galatDilaporkan()
	{
		// Calling bingkai before mulai fails and sets this exact message.
		assertFalse(penyandi.bingkai(new byte[12], 0));
		assertEquals("bingkai: penyandi belum mulai", penyandi.galat());

		// The folder "tidak" does not exist, so mulai fails and galat starts with "mulai:".
		assertFalse(penyandi.mulai(new File(folder.getRoot(), "tidak/ada.mp4").getPath(), 4, 2, 30, 1_000_000));
		assertTrue(penyandi.galat(), penyandi.galat().startsWith("mulai:"));
	}
}
