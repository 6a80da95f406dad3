/*
 * Stand-in for the device and its user under Robolectric: copies a folder of media files into
 * the emulated external storage, registers the MediaStore stand-in over them and grants the
 * storage permissions as a user would in Settings. Used by the start and the tests.
 */
package com.teltalix.hdvideoplayer.host;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

public class HostDevice {
    /** The sample media kept with the tests. */
    public static final File SAMPLES = new File("src/test/resources/media");

    /** Copies the folder's files into external storage, keeping their relative paths. */
    public static File install(File media) throws IOException {
        Path source = media.toPath();
        Path storage = Environment.getExternalStorageDirectory().toPath();
        // public folders such as DCIM lie inside external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = storage.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        grantStorage();
        return storage.toFile();
    }

    /** Storage permissions and all-files access, as granted in Settings. */
    public static void grantStorage() {
        // the storage volume that Environment.isExternalStorageManager() looks at
        ShadowEnvironment.addExternalDir("external");
        // FileProvider keeps its roots in a static cache that may still name an earlier run's storage
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }
}
