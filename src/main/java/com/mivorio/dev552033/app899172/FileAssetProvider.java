/*
 * Serves files bundled in the app's assets through a content provider, where the URI path minus
 * its leading slash names the asset. onCreate caches the AssetManager that both open methods and
 * query read, so it must run before them. Opening returns the asset's file descriptor or throws
 * FileNotFoundException with a localized message. Every type is reported as image/jpeg, and
 * insert, update and delete change nothing.
 */
package com.mivorio.dev552033.app899172;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	private AssetManager assets;

	public FileAssetProvider() {
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// For example, path /photos/a.jpg opens asset photos/a.jpg; openFd throws for assets
		// stored compressed.
		String assetPath = uri.getPath().substring(1);
		if(assetPath != null) {
			try {
				return assets.openFd(assetPath);
			} catch (IOException e) {
				// Do nothing
			}
		}

		// Reached when openFd fails.
		throw new FileNotFoundException(getOpenFailureMessage(uri));
	}

	/**
	 * Ignores mimeTypeFilter and opts and opens the same asset as openAssetFile.
	 */
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String assetPath = uri.getPath().substring(1);
		if(assetPath != null) {
			try {
				return assets.openFd(assetPath);
			} catch (IOException e) {
				// Do nothing
			}
		}

		throw new FileNotFoundException(getOpenFailureMessage(uri));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// Get file size from the asset file descriptor.
		long fileLength = 0;
		// The descriptor is opened only to read its length and is closed at once; any failure
		// leaves fileLength at 0.
		String assetName = uri.getPath().substring(1);
		if(assetName != null) {
			try {
				AssetFileDescriptor afd = assets.openFd(assetName);
				if(afd != null) {
					fileLength = afd.getLength();
					try {
						afd.close();
					} catch (IOException e) {
						// Do nothing
					}
				}
			} catch (IOException e) {
				// Do nothing
			}
		}

        // A length of 0, from failure or an empty asset, drops the SIZE column; the row values
        // below must follow this column order.
        String[] columns = fileLength == 0 ? new String[] {
                OpenableColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        } : new String[] {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        };
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // Display name and DATA both hold the last path segment, e.g. a.jpg.
        matrixCursor.addRow(fileLength == 0 ? new Object[] {
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment()
        } : new Object[] {
                uri.getLastPathSegment(),
                fileLength,
                "image/jpeg",
                uri.getLastPathSegment()
        });

        return matrixCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * Formats the message through the application instance rather than this provider's context.
	 */
	private static String getOpenFailureMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}
}
