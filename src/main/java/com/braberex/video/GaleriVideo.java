/*
 * Copies a local video file into the shared Movies collection through MediaStore. It inserts a row
 * marked pending, streams the source bytes into it, deletes the row on any failure, and clears the
 * pending mark on success. Every failure, including a device older than Android 10 or a null
 * context, is reported as false rather than thrown.
 */
package com.braberex.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Penyimpanan video ke Galeri perangkat lewat MediaStore (Android 10+).
 **/
public final class GaleriVideo
{

	private GaleriVideo()
	{
	}
	/**
	 * Menyalin video dari berkas ke galeri; video tersimpan di Movies/{subFolder}/namaTampil.
	 * @return true saat video berhasil tersimpan ke galeri
	 **/
	public static boolean simpan(Context ctx, String berkasSumber, String namaTampil, String subFolder)
	{
		// Pengaman tambahan: guard API level pada MediaStore hanya berlaku Android 10+.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false;
		if (ctx == null) return false;
		ContentResolver resolver = ctx.getContentResolver();
		//informasi meta video
		ContentValues meta = new ContentValues();
		// nama yang terlihat di galeri.
		meta.put(MediaStore.Video.Media.DISPLAY_NAME, namaTampil);
		meta.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		//folder Movies / semua video
		meta.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + subFolder);
		//tandai pending agar aplikasi lain tidak melihatnya sebelum selesai
		meta.put(MediaStore.Video.Media.IS_PENDING, 1);
		// insert returns null when the row cannot be created, which is reported as false with
		// nothing to clean up.
		Uri target = resolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), meta);
		if (target == null) return false;
		//salin isi berkas sumber ke item MediaStore; bila gagal, item dihapus
		try (InputStream masuk = new FileInputStream(berkasSumber);
		     OutputStream keluar = resolver.openOutputStream(target))
		{
			// openOutputStream may return null; throwing here routes that case to the same cleanup
			// as a read or write failure.
			if (keluar == null) throw new IOException("aliran Galeri tidak terbuka");
			//lakukan buffer
			byte[] penampung = new byte[64 * 1024];

			int banyak;
			// The loop ends when read returns -1 at end of file; each pass copies up to 64 KiB.
			while ((banyak = masuk.read(penampung)) > 0)
			{

				keluar.write(penampung, 0, banyak);

			}
			keluar.flush();
		} catch (Exception galat)
		{
			// Any exception, including a missing source file, removes the half-written pending row
			// so no partial item remains.
			resolver.delete(target, null, null);
			return false;
		}
		//lepas status pending
		ContentValues selesai = new ContentValues();
		// Clearing IS_PENDING makes the finished item visible to other apps.
		selesai.put(MediaStore.Video.Media.IS_PENDING, 0);
		//update baris video ke galeri
		resolver.update(target, selesai, null, null);
		return true;
	}
}
