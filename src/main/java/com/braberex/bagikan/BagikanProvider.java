/*
 * Maps each request URI's last path segment to a file in the cache directory's "bagikan" folder
 * through getSharedFile, which openFile and query both use. openFile returns a read-only
 * descriptor, query a one-row metadata cursor, and getType picks a MIME type from the name's
 * extension without touching the file. Insert, delete and update change nothing and report no
 * effect.
 */
package com.braberex.bagikan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Provider berkas lokal dari folder "bagikan" di cacheDir untuk aksi bagikan Android.
 *
 * Provider membuka berkas hanya-baca sehingga aplikasi lain hanya bisa membaca,
 * bukan menulis atau mengubah sumbernya.
 *
 */
public class BagikanProvider extends ContentProvider
{
	/**
	 * Mengambil nama berkas dari URI dan menjaga agar tidak keluar dari folder bagikan.
	 */
	public final File getSharedFile(Uri uri) throws FileNotFoundException
	{
		//ambil komponen terakhir dari path e.g. "sample.mp4"
		String nama = uri.getLastPathSegment();
		//tolak jika nama kosong, mengandung "/" atau ".." (percobaan keluar dir)
		if (nama == null || nama.isEmpty() || nama.contains("/") || nama.contains(".."))
			throw new FileNotFoundException("Nama berkas tidak sah");
		//stempel folder "bagikan" di cacheDir sebagai batas keamanan
		File folder = new File(getContext().getCacheDir(), "bagikan");
		// With "/" and ".." already rejected, the result is a direct child of the folder; "a.mp4"
		// resolves to cacheDir/bagikan/a.mp4.
		File berkas = new File(folder, nama);
		// isFile is false both for missing paths and for directories, and both throw with the bare
		// name as message.
		if (!berkas.isFile())
			throw new FileNotFoundException(nama);
		return berkas;
	}

	/** ---- baca  ----*/

	/**
	 *  buka berkas untuk pembacaan.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String modeBuka) throws FileNotFoundException
	{
		//hanya baca yang diizinkan berkas tidak boleh ditulis pihak luar
		if (modeBuka == null || !modeBuka.equals("r"))
			throw new FileNotFoundException("Hanya baca");
		// The mode is checked before the lookup, so "w" or "rw" fails even for a file that exists.
		File berkas = getSharedFile(uri);
		//buka sebagai ParcelFileDescriptor
		return ParcelFileDescriptor.open(berkas, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/**
	 * Metadata lewat query. Mengembalikan kolom _display_name dan _size
	 * secukupnya agar app penerima dapat menampilkan nama berkas.
	 */
	@Override
	public Cursor query(Uri uri, String[] kolom, String seleksi, String[] argSeleksi, String urutan)
	{
		try
		{
			File berkas = getSharedFile(uri);
			//kolom default jika pemanggil tidak memintanya
			if (kolom == null)
			{
				kolom = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
			}
			//isi nilai sesuai kolom yang diminta
			Object[] baris = new Object[kolom.length];
			// Unrecognized column names leave null in their slot; asking for {"_data"} yields a
			// row of {null}.
			for (int i = 0; i < kolom.length; i++)
			{
				if (OpenableColumns.DISPLAY_NAME.equals(kolom[i]))
					baris[i] = berkas.getName();
				else if (OpenableColumns.SIZE.equals(kolom[i]))
					baris[i] = berkas.length();
			}
			//gabung dalam baris tunggal
			MatrixCursor cursor = new MatrixCursor(kolom, 1);
			cursor.addRow(baris);
			return cursor;
		}
		catch (FileNotFoundException e)
		{
			// An invalid or missing file yields a null cursor instead of an exception.
			return null;
		}
	}

	/** Tipe MIME dari akhiran nama berkas, bawaan "image/png". */
	@Override
	public String getType(Uri uri)
	{
		String nama = uri.getLastPathSegment();
		// Suffix matching is case-sensitive, so "A.JPG" and any other extension, such as ".gif",
		// fall through to "image/png".
		if (nama != null && (nama.endsWith(".jpg") || nama.endsWith(".jpeg")))
			return "image/jpeg";
		if (nama != null && nama.endsWith(".mp4"))
			return "video/mp4";
		return "image/png";
	}

	/** Tidak perlu inisialisasi */
	@Override
	public boolean onCreate()
	{
		return true;
	}

	/** Provider tidak menerima insert */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	/** Provider tidak menerima delete */
	@Override
	public int delete(Uri uri, String seleksi, String[] argSeleksi)
	{
		return 0;
	}

	/** Provider tidak memberikan tulis isi */
	@Override
	public int update(Uri uri, ContentValues values, String seleksi, String[] argSeleksi)
	{
		return 0;
	}

}
