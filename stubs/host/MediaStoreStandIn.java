// Host stand-in for the media store (authority "media"), which Robolectric does not have. It
// answers queries with the media files found under the external storage directory, outside
// hidden folders as a device's media store does, and deletes
// files by id or by "_data=?". Tests and the start class register it with
// Robolectric.setupContentProvider(MediaStoreStandIn.class, "media"); the manifest does not.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
    // each path keeps its _id for the life of the process
    private static final Map<String, Integer> IDS = new HashMap<>();
    private static int nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    // Rows of _id and _data for the files whose kind matches the uri:
    // .../images/media, .../video/media, .../audio/media or .../file (all files).
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data"});
        String kind = kindOf(uri);
        if (kind == null) {
            return cursor;
        }
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            if (mimeTypeOf(file).startsWith(kind)) {
                String path = file.getAbsolutePath();
                cursor.addRow(new Object[] {idOf(path), path});
            }
        }
        return cursor;
    }

    // Deletes the file named by the uri's trailing id or by the selection "_data=?".
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> paths = new ArrayList<>();
        long id = -1;
        try {
            id = ContentUris.parseId(uri);
        } catch (NumberFormatException | UnsupportedOperationException e) {
            // no trailing id
        }
        if (id >= 0) {
            synchronized (IDS) {
                for (Map.Entry<String, Integer> entry : IDS.entrySet()) {
                    if (entry.getValue() == id) {
                        paths.add(entry.getKey());
                    }
                }
            }
        } else if (selection != null && selection.replace(" ", "").equals("_data=?")
                && selectionArgs != null && selectionArgs.length > 0) {
            paths.add(selectionArgs[0]);
        }
        int count = 0;
        for (String path : paths) {
            if (new File(path).delete()) {
                count++;
            }
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // The mime type prefix for the uri, "" for all files, null for an unknown uri.
    private static String kindOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String part = segments.size() > 1 ? segments.get(1) : "";
        switch (part) {
            case "images":
                return "image/";
            case "video":
                return "video/";
            case "audio":
                return "audio/";
            case "file":
                return "";
            default:
                return null;
        }
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "" : type;
    }

    // Adds all regular files under dir that lie outside hidden folders, in path order.
    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) {
                    collect(child, out);
                }
            } else if (child.isFile()) {
                out.add(child);
            }
        }
    }

    private static int idOf(String path) {
        synchronized (IDS) {
            Integer id = IDS.get(path);
            if (id == null) {
                id = nextId++;
                IDS.put(path, id);
            }
            return id;
        }
    }
}
