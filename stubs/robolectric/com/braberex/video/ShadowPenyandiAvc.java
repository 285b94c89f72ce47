/*
 * Stand-in for the device's AVC (H.264) encoder under Robolectric. pasang registers a video/avc
 * encoder whose buffers hold one 1280x720 YUV 4:2:0 frame and which hands each input buffer
 * through unchanged as its output. As a shadow of MediaCodec, it gives getInputImage the
 * YUV_420_888 Image that Robolectric lacks: Y, Cb and Cr planes one after another over the input
 * buffer, pixel stride 1, row strides width and (width+1)/2.
 */
package com.braberex.video;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;

@Implements(MediaCodec.class)
public class ShadowPenyandiAvc extends ShadowMediaCodec
{
	/** Ukuran satu bingkai 1280x720 YUV 4:2:0. */
	private static final int UKURAN_BUFFER = 1280 * 720 * 3 / 2;

	/** Pasang penyandi video/avc, seolah perangkat memilikinya. */
	public static void pasang()
	{
		addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
				new CodecConfig(UKURAN_BUFFER, UKURAN_BUFFER, (masuk, keluar) -> keluar.put(masuk)));
	}

	@Implementation
	protected Image getImage(boolean masukan, int ndx)
	{
		MediaFormat format = getInputFormat();
		int lebar = format.getInteger(MediaFormat.KEY_WIDTH);
		int tinggi = format.getInteger(MediaFormat.KEY_HEIGHT);
		int lebarCr = (lebar + 1) / 2;
		int tinggiCr = (tinggi + 1) / 2;
		ByteBuffer buffer = getBuffer(masukan, ndx);
		Image.Plane[] plane = {
				bidang(buffer, 0, lebar, tinggi),
				bidang(buffer, lebar * tinggi, lebarCr, tinggiCr),
				bidang(buffer, lebar * tinggi + lebarCr * tinggiCr, lebarCr, tinggiCr)};
		return new Image()
		{
			@Override public int getFormat() { return ImageFormat.YUV_420_888; }
			@Override public int getWidth() { return lebar; }
			@Override public int getHeight() { return tinggi; }
			@Override public long getTimestamp() { return 0; }
			@Override public int getTransform() { return 0; }
			@Override public int getScalingMode() { return 0; }
			@Override public Plane[] getPlanes() { return plane; }
			@Override public void close() { }
		};
	}

	/** Satu plane rapat di buffer mulai dari awal, selebar lb dan setinggi th. */
	private static Image.Plane bidang(ByteBuffer buffer, int awal, int lb, int th)
	{
		ByteBuffer isi = buffer.duplicate();
		isi.clear().position(awal).limit(awal + lb * th);
		ByteBuffer potong = isi.slice();
		return new Image.Plane()
		{
			@Override public int getRowStride() { return lb; }
			@Override public int getPixelStride() { return 1; }
			@Override public ByteBuffer getBuffer() { return potong; }
		};
	}
}
