/*
 * Example of the caller's part, run under Robolectric by `mvn -B test -Pcontoh`: an activity with
 * back navigation and a fully-drawn report, a short video encoded on the encoder stand-in, saved to
 * the gallery and read back through BagikanProvider as another app would, and an NDK signal-handler
 * install. It prints what each part gave back.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.OnBackPressedCallback;

import com.braberex.video.GaleriVideo;
import com.braberex.video.PenyandiVideo;
import com.braberex.video.ShadowPenyandiAvc;
import com.google.firebase.crashlytics.ndk.FirebaseCrashlyticsNdk;
import com.google.firebase.crashlytics.ndk.NdkSignalHandlerInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import unnamed.NdkSignalSettings;

/**
 * Robolectric supplies the Android framework classes, so the activity, looper, content resolver
 * and media codec all run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class Contoh
{
	@Test
	public void jalankan() throws Exception
	{
		// setup() takes the activity through create, start and resume, so the callback added below
		// belongs to a started lifecycle and is kept by the dispatcher.
		ComponentActivity aktivitas = Robolectric.buildActivity(ComponentActivity.class).setup().get();
		// Setting content runs onContentChanged, which registers the draw listener on the decor
		// view; the report below then waits for a draw rather than an animation frame.
		aktivitas.setContentView(new View(aktivitas));
		// An anonymous class can only capture effectively final locals, so the flag is changed
		// through a one-element array.
		boolean[] kembali = {false};
		aktivitas.onBackPressedDispatcher.addCallback(aktivitas, new OnBackPressedCallback(true)
		{
			@Override
			public void handleOnBackPressed()
			{
				kembali[0] = true;
			}
		});
		// An enabled callback takes the press, so the activity does not fall back to finishing
		// itself.
		aktivitas.onBackPressed();
		System.out.println("kembali ke callback: " + kembali[0]);
		// This only queues the report with the executor; reportedFullyDrawn stays false until the
		// next draw pass.
		aktivitas.reportFullyDrawn();
		// The played draw pass runs the queued report, which sets the flag.
		aktivitas.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
		// Idling the main looper runs whatever the draw pass posted there before the flag is
		// printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("reportedFullyDrawn: " + aktivitas.mFullyDrawnReporter.reportedFullyDrawn);

		// Registers the video/avc encoder before mulai needs one; PenyandiVideoTest does the same
		// before each test.
		ShadowPenyandiAvc.pasang();
		// BagikanProviderTest shows that files in the cache's bagikan folder are served under the
		// provider's authority, so the video is written here for the content URI below.
		File folder = new File(aktivitas.getCacheDir(), "bagikan");
		folder.mkdirs();
		File video = new File(folder, "contoh.mp4");
		PenyandiVideo penyandi = new PenyandiVideo();
		penyandi.mulai(video.getPath(), 16, 16, 30, 1_000_000);
		for (int n = 0; n < 5; n++)
		{
			// A 16x16 YUV 4:2:0 frame has 256 Y bytes and two 8x8 chroma planes of 64 bytes, 384
			// bytes in all.
			byte[] bingkai = new byte[16 * 16 * 3 / 2];
			// Frame n is filled with n*40: 0, 40, 80, 120, then 160, which the cast wraps to -96.
			Arrays.fill(bingkai, (byte) (n * 40));
			// Timestamps rise by 33_333 per frame: 0, 33_333, and so on up to 133_332.
			penyandi.bingkai(bingkai, n * 33_333L);
		}
		// The encoder hands frames through unchanged, and PenyandiVideoTest checks the file is the
		// frames back to back, so this gives 5 × 384 = 1920 bytes.
		System.out.println("selesai: " + penyandi.selesai() + ", berkas " + video.length() + " byte");

		// simpan returns false when the source cannot be copied; GaleriVideoTest shows its gallery
		// row is then deleted.
		System.out.println("simpan ke galeri: " + GaleriVideo.simpan(aktivitas, video.getPath(), "contoh.mp4", "Braberex"));

		ContentResolver resolver = aktivitas.getContentResolver();
		Uri uri = Uri.parse("content://com.braberex.bagikan/contoh.mp4");
		// BagikanProviderTest shows query returns null for a missing name; the video was just
		// written, so a row comes back here.
		try (Cursor c = resolver.query(uri, null, null, null, null))
		{
			c.moveToFirst();
			System.out.println("bagikan: " + c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
					+ ", " + c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)) + " byte");
		}
		// The descriptor is opened read-only, since the provider refuses writes;
		// try-with-resources closes the stream first, then the descriptor.
		try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
		     FileInputStream masuk = new FileInputStream(pfd.getFileDescriptor()))
		{
			System.out.println("dibaca: " + masuk.readAllBytes().length + " byte");
		}

		FirebaseCrashlyticsNdk ndk = new FirebaseCrashlyticsNdk();
		// The installer only records its values; nothing is installed until installHandler runs,
		// after which installedSessionId is "sesi-contoh".
		new NdkSignalHandlerInstaller(ndk, "sesi-contoh", "build-1", System.currentTimeMillis(), new NdkSignalSettings())
				.installHandler();
		System.out.println("signal handler terpasang untuk sesi: " + ndk.installedSessionId);
	}
}
