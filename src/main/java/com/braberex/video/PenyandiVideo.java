/*
 * Encodes raw planar YUV 4:2:0 frames to H.264 and writes them into an MP4. mulai configures and
 * starts the encoder and creates the muxer; bingkai copies each frame into an encoder input Image
 * and drains ready output; the muxer gets its track and starts lazily on the first output-format
 * change; selesai sends end of stream, drains with waiting and releases everything; batal releases
 * without finishing. Failures are stored in galat and reported as false rather than thrown.
 */
package com.braberex.video;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Penyandi video H.264 ke berkas MP4 memakai MediaCodec dan MediaMuxer.
 **/
public final class PenyandiVideo
{
	/**
	 * Bounds both the input-buffer retries and the consecutive empty drain polls; 500 tries at 10
	 * ms gives up to about 5 s per wait.
	 */
	private static final int COBA_PALING_BANYAK = 500;
	private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
	private static final long TUNGGU_US = 10_000;

	private MediaCodec penyandi;
	private MediaMuxer penggabung;
	private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	/**
	 * Stays -1 until kuras adds the track on the first output-format change.
	 */
	private int trek = -1;
	private boolean penggabungJalan;
	private int lebar, tinggi;
	/**
	 * Starts empty; each failure overwrites it, while lepas only writes it when it is still empty.
	 */
	private String galat = "";

	/** Dipakai untuk mendapat pesan galat terakhir */
	public String galat()
	{
		return galat;
	}

	/**
	 * @param w      lebar bingkai byte array masukan
	 * @param h      tinggi bingkai
	 * @param fps    fps video hasil
	 * @param bitsHz bitrate hasil dalam bit per detik
	 */
	public boolean mulai(String berkasKeluar, int w, int h, int fps, int bitsHz)
	{
		lebar = w;
		tinggi = h;
		try
		{
			//tentukan format masukan video via method  planar yaitu YUV420888 sehingga pola data masukan cocok dengan format yang dibutuhkan encoder
			MediaFormat format = MediaFormat.createVideoFormat(MIME, w, h);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
					MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
			format.setInteger(MediaFormat.KEY_BIT_RATE, bitsHz);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
			// A key frame is requested once per second of video.
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
			format.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT709);
			format.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
			format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
			// buat encoder AVC
			penyandi = MediaCodec.createEncoderByType(MIME);
			penyandi.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			penyandi.start();
			//muxer menulis MP4 ke berkas keluar
			penggabung = new MediaMuxer(berkasKeluar, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			trek = -1;
			penggabungJalan = false;
			return true;
		} catch (Exception e)
		{
			galat = "mulai: " + e;
			// Releases whatever was set up before the failure, such as an already started encoder
			// when the muxer cannot be created.
			lepas();
			return false;
		}
	}

	/**
	 * Berkas MP4 baru boleh diputar setelah method selesai() (pemanggilan).
	 *
	 * @param yuv     satu bingkai YUV420888 paket-ke-byte-array
	 * @param waktuUs stempel waktu PTS dalam mikrodetik
	 * @return true jika bingkai diterima penyandi
	 */
	public boolean bingkai(byte[] yuv, long waktuUs)
	{
		if (penyandi == null)
		{
			galat = "bingkai: penyandi belum mulai";
			return false;
		}
		try
		{
			int ndx = -1;
			//coba ambil buffer masukan, paling banyak 500 kali
			for (int u = 0; u < COBA_PALING_BANYAK && ndx < 0; u++)
			{
				// While no input buffer is free, draining ready output lets the encoder free
				// input; at most 500 waits of 10 ms.
				ndx = penyandi.dequeueInputBuffer(TUNGGU_US);

				//kuras keluaran agar buffer masukan bisa kosong lagi
				if (ndx < 0) kuras(false);
			}
			if (ndx < 0)
			{
				galat = "bingkai: penyandi tidak menerima masukan";
				return false;
			}
			//isi ke buffer kosong
			Image gambar = penyandi.getInputImage(ndx);
			if (gambar == null)
			{
				galat = "bingkai: penyandi tidak memberi Image masukan";
				return false;
			}
			//distribusikan masukan
			isi(gambar, yuv);
			// The declared size is w*h*3/2; for 1280x720 that is 921600 luma plus 460800 chroma,
			// or 1382400 bytes.
			penyandi.queueInputBuffer(ndx, 0, lebar * tinggi * 3 / 2, waktuUs, 0);
			//tiriskan keluaran
			kuras(false);
			return true;
		} catch (Exception e)
		{
			galat = "bingkai: " + e;
			return false;
		}
	}

	/**
	 * Kirim tanda akhir aliran, kuras sisa keluaran, lalu tutup berkas.
	 *
	 * @return true bila ada bingkai yang tertulis ke MP4
	 */
	public boolean selesai()
	{
		if (penyandi == null)
		{
			galat = "selesai: penyandi belum mulai";
			return false;
		}
		boolean berhasil = false;
		try
		{
			int ndx = -1;
			for (int u = 0; u < COBA_PALING_BANYAK && ndx < 0; u++)
			{
				ndx = penyandi.dequeueInputBuffer(TUNGGU_US);
				if (ndx < 0) kuras(false);
			}
			// If no input buffer frees up, end of stream is never sent and the result depends only
			// on whether the muxer started.
			if (ndx >= 0)
			{
				// The end-of-stream buffer carries no data and a zero timestamp.
				penyandi.queueInputBuffer(ndx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				kuras(true);
			}
			// Success here only means kuras started the muxer after an output-format change.
			berhasil = penggabungJalan;
			if (!berhasil)
				galat = "selesai: tidak ada bingkai yang tertulis";
		} catch (Exception e)
		{
			galat = "selesai: " + e;
		}

		// Runs on every path after the start check, so the encoder and muxer are always released
		// and the object can start again.
		lepas();
		return berhasil;
	}

	/**
	 * Batalkan dan lepaskan penyandi serta penggabung.
	 **/
	public void batal()
	{
		lepas();
	}

	//--- isi buffer masukan dari byte[] YUV420 paket ---
	private void isi(Image gambar, byte[] yuv)
	{
		Image.Plane[] plane = gambar.getPlanes();
		// Chroma dimensions round up; width 5 gives 3. For 1280x720 the input holds Y at offset 0,
		// Cb at 921600 and Cr at 1152000, with 640x360 chroma planes.
		int lebarCr = (lebar + 1) / 2;
		int tinggiCr = (tinggi + 1) / 2;

		//offset awal tiap plane Y / Cb / Cr di array masukan
		int offset = 0;
		//tiap plane 0 - 1 - 2
		for (int i = 0; i < 3; i++)
		{
			//lebar tinggi plane
			int lb, th;
			if (i == 0)
			{
				lb = lebar;
				th = tinggi;
			} else
			{
				lb = lebarCr;
				th = tinggiCr;
			}
			ByteBuffer buf = plane[i].getBuffer();
			int strideBaris = plane[i].getRowStride();
			int stridePiksel = plane[i].getPixelStride();
			//piksel rapat: salin per baris
			if (stridePiksel == 1)
			{
				for (int y = 0; y < th; y++)
				{
					((Buffer) buf).position(y * strideBaris);
					buf.put(yuv, offset + y * lb, lb);
				}
			}

			//piksel berjarak: salin per piksel
			else
			{
				for (int y = 0; y < th; y++)
				{
					int barBase = y * strideBaris;
					int srcBase = offset + y * lb;
					for (int x = 0; x < lb; x++)
					{
						// Absolute puts step by the pixel stride; with stride 2 every other byte
						// is written and the buffer position does not move.
						buf.put(barBase + x * stridePiksel, yuv[srcBase + x]);
					}
				}
			}
			// Advances to the next plane in the packed input.
			offset += lb * th;
		}
	}

	/**
	 * Ambil keluaran penyandi dan tulis ke penggabung;
	 * bila harusTunggu, tunggu (paling banyak 500 kali berturut-turut) sampai akhir aliran.
	 **/
	private void kuras(boolean harusTunggu)
	{
		int coba = 0;
		while (true)
		{
			// A zero timeout when not waiting returns at once, so only output that is already
			// ready is taken.
			int ndx = penyandi.dequeueOutputBuffer(info,
					harusTunggu ? TUNGGU_US : 0);
			if (ndx == MediaCodec.INFO_TRY_AGAIN_LATER)
			{
				// coba counts consecutive empty polls; it resets after each real buffer, so the
				// limit applies to silence, not to total output.
				if (harusTunggu && ++coba <= COBA_PALING_BANYAK) continue;
				break;
			}
			if (ndx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
			{
				// The track is added and the muxer started once, since MediaMuxer accepts no new
				// tracks after start.
				if (!penggabungJalan)
				{
					trek = penggabung.addTrack(penyandi.getOutputFormat());
					penggabung.start();
					penggabungJalan = true;
				}
				continue;
			}
			// Any other negative status code is ignored and polling continues.
			if (ndx < 0) continue;

			ByteBuffer data = penyandi.getOutputBuffer(ndx);
			// Codec config buffers are skipped because the track format passed to addTrack already
			// carries that configuration.
			boolean parameter = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
			// Data that arrives before the muxer starts is dropped but its buffer is still
			// released below.
			if (data != null && info.size > 0 && !parameter && penggabungJalan)
			{
				((Buffer) data).position(info.offset);
				((Buffer) data).limit(info.offset + info.size);
				// The position and limit set just above restrict the write to the valid sample
				// bytes.
				penggabung.writeSampleData(trek, data, info);
			}
			boolean akhir = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
			penyandi.releaseOutputBuffer(ndx, false);
			// The end-of-stream buffer is released before leaving, so no output buffer stays held.
			if (akhir) break;
			coba = 0;
		}
	}

	/**
	 * Hentikan dan lepaskan penyandi serta penggabung.
	 **/
	private void lepas()
	{
		try
		{
			// Each step has its own try so a failure in one still lets the rest release.
			if (penyandi != null) penyandi.stop();
		} catch (Exception ignored)
		{
		}
		try
		{
			if (penyandi != null) penyandi.release();
		} catch (Exception ignored)
		{
		}
		penyandi = null;
		try
		{
			// Stopping is skipped when the muxer never started, since MediaMuxer throws when
			// stopped before start.
			if (penggabung != null && penggabungJalan) penggabung.stop();
		} catch (Exception e)
		{
			// A stop failure is recorded only when no earlier error is present, so the first cause
			// is kept.
			if (galat.isEmpty()) galat = "tutup berkas: " + e;
		}
		try
		{
			if (penggabung != null) penggabung.release();
		} catch (Exception ignored)
		{
		}
		penggabung = null;
		// Resetting the flag lets a later mulai begin with a fresh, unstarted muxer.
		penggabungJalan = false;
	}

}
