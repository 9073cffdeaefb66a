/*
 * Turns files into shareable URIs and resolves image URIs back to filesystem paths. getPathFromUri
 * first separates plain content and file URIs from document URIs. It then picks a strategy by
 * authority: reading the last path segment, looking inside the app's Pictures directory,
 * rebuilding an external-storage path from the document ID, or querying the "_data" column through
 * queryDataColumn. Unrecognised schemes and authorities resolve to null.
 */
package app.imagepicker.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtils {
    @Nullable
    public static Uri getUriForFile(@NonNull Context context, @NonNull File file) {
        Uri fromFile;
        // Below API 21 a plain file URI is returned. Otherwise FileProvider is used with the
        // authority "<package>.provider", the same one that isOwnFileProvider matches. A file
        // outside that provider's configured paths makes FileProvider throw, which yields null.
        if (Build.VERSION.SDK_INT < 21) {
            fromFile = Uri.fromFile(file);
        } else {
            String applicationId = context.getApplicationContext().getPackageName();
            try {
                fromFile = FileProvider.getUriForFile(context, applicationId + ".provider", file);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                fromFile = null;
            }
        }
        return fromFile;
    }

    /**
     * Reads the "_data" column of the first matching row. A null cursor or an empty result gives
     * null, and the cursor is closed in finally on every path.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Nullable
    public static String getExternalPicturePath(@NonNull Context context, @NonNull Uri uri) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
        if (file.exists()) {
            return file.toString();
        }
        return null;
    }

    @Nullable
    @SuppressLint("NewApi")
    public static String getPathFromUri(@NonNull Context context, @NonNull Uri uri) {
        Uri contentUri = null;
        boolean isKitKat = Build.VERSION.SDK_INT >= 19;
        // Document URIs are recognised only from API 19, so older devices always take the
        // scheme-based branch.
        if (!(isKitKat && DocumentsContract.isDocumentUri(context, uri))) {
            String scheme = uri.getScheme();
            if ("content".equalsIgnoreCase(scheme)) {
                // Authorities are tried in order. A Google Photos URI returns its last path
                // segment as is, a URI from the app's own provider is looked up in the Pictures
                // directory, and any other content URI is queried for "_data".
                return isGooglePhotosUri(uri) ? uri.getLastPathSegment() : isOwnFileProvider(context, uri) ? getExternalPicturePath(context, uri) : queryDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(scheme)) {
                return uri.getPath();
            } else {
                return null;
            }
        } else if (isExternalStorageDocument(uri)) {
            // A document ID such as "primary:DCIM/a.jpg" splits into a volume and a relative path,
            // giving <external storage>/DCIM/a.jpg. Volumes other than primary give null.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        } else {
            if (isDownloadsDocument(uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // A document ID that does not parse as a long gives null.
                try {
                    return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId).longValue()), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if (isMediaDocument(uri)) {
                // An ID such as "image:17" selects the Images table and queries it for the row
                // whose _id is 17.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isOwnFileProvider(@NonNull Context context, @NonNull Uri uri) {
        return (context.getPackageName() + ".provider").equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(@NonNull Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
