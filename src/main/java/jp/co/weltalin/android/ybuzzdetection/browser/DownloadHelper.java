/*
 * Starts HTTP or HTTPS downloads through the system DownloadManager into the public Downloads
 * folder. Given a finished download's id, it can also ask the media scanner to index the saved
 * file. downloadFile checks the folder and external storage, then gets a non-colliding file name
 * from resolveFileName and its two uniqueFile helpers before enqueuing the request.
 * scanDownloadedFile is a separate step for a caller that holds the download id.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import jp.co.weltalin.android.ybuzzdetection.R;

public class DownloadHelper {

	/**
	 * Sends a scan broadcast only when the row for downloadId has a successful status and a
	 * non-empty local URI. An unknown id, a null cursor or an unfinished or failed download sends
	 * nothing.
	 */
	public static void scanDownloadedFile(Context context, long downloadId) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(
				Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);

		Cursor downloadedCursor = downloadManager.query(query);
		boolean downloadSucceeded = false;
		String fileUri = "";
		String contentType = "";
		if (downloadedCursor != null) {
			if (downloadedCursor.getCount() != 0) {
				// The id filter matches at most one download, so only the first row is read.
				downloadedCursor.moveToFirst();
				downloadSucceeded = downloadedCursor.getInt(downloadedCursor.getColumnIndex(
						DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
				fileUri = downloadedCursor.getString(downloadedCursor.getColumnIndex(
						DownloadManager.COLUMN_LOCAL_URI));
				contentType = downloadedCursor.getString(downloadedCursor.getColumnIndex(
						DownloadManager.COLUMN_MEDIA_TYPE));
			}
			// The cursor is closed before any broadcast, whether or not a row was found.
			downloadedCursor.close();
		}
		if (downloadSucceeded && !TextUtils.isEmpty(fileUri)) {
			Uri uri = Uri.parse(fileUri);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// setType() だけだとデータURIが消えるため両方同時に設定する
			intent.setDataAndType(uri, contentType);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * ファイル名が空の場合、MIME TypeからURLの拡張子を取得しファイル名を用意する。"." が付いていなけれ
	 * ばMIME Typeから拡張子を取得しファイル名を用意する。.があるときは拡張子を変更しない。
	 */
	private static String resolveFileName(File folder, String requestFilename, String mimeType) {
		//MIME typeから拡張子を取得
		String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

		// Example: requestFilename "report" with "application/pdf" becomes "report.pdf". An empty
		// name with no known extension becomes "ybuzzdetection".
		String fileName;
		if (TextUtils.isEmpty(requestFilename)) {
			// ファイル名が生成できない場合
			if (!TextUtils.isEmpty(ext)) {
				fileName = "ybuzzdetection." + ext;
			} else {
				fileName = "ybuzzdetection";
			}
		} else if (requestFilename.indexOf(".") == -1) {
			// .が無い場合拡張子を付ける
			if (!TextUtils.isEmpty(ext)) {
				fileName = requestFilename + "." + ext;
			} else {
				fileName = requestFilename;
			}
		} else {
			// A name that already has a dot keeps its extension, even if it differs from the MIME
			// type.
			fileName = requestFilename;
		}

		// 同名ファイルがある場合は連番を付ける
		File dest;
		if (fileName.indexOf(".") == -1) {
			dest = uniqueFile(folder, fileName);
		} else {
			// The split is at the first dot, so "archive.tar.gz" gives name "archive" and
			// extension "tar.gz"; on a collision this yields "archive_1.tar.gz".
			dest = uniqueFileWithExtension(folder, fileName.substring(0, fileName.indexOf(".")),
					fileName.substring(fileName.indexOf(".") + 1));
		}
		// Only the bare name is returned, because the caller passes the Downloads directory to
		// DownloadManager separately.
		fileName = dest.getName();

		return fileName;
	}

	/**
	 * 拡張子付きファイルのファイル名衝突回避
	 */
	private static File uniqueFileWithExtension(File folder, String name, String ext) {
		// The counter starts at 1: if "a.pdf" and "a_1.pdf" both exist, the result is "a_2.pdf",
		// the first free name.
		int i = 1;
		File dest = new File(folder, name + "." + ext);
		while (dest.exists()) {
			dest = new File(folder, name + "_" + (i++) + "." + ext);
		}
		return dest;
	}

	/**
	 * 拡張子なしファイル名の衝突回避
	 */
	private static File uniqueFile(File folder, String name) {
		// Same numbering for names without an extension: "data", then "data_1", then "data_2".
		int i = 1;
		File dest = new File(folder, name);
		while (dest.exists()) {
			dest = new File(folder, name + "_" + (i++));
		}
		return dest;
	}

	/**
	 * Returns true when the storage state equals MEDIA_MOUNTED, ignoring case. Otherwise it shows
	 * a dialog with the given icon, title and message and a close button, then returns false.
	 */
	public static boolean checkExternalStorage(Context context, int iconResourceId, String title,
			String message) {
		if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(iconResourceId);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.common_close, null);
			builder.create();
			builder.show();
			return false;
		}
		return true;
	}

	@SuppressLint("NewApi")
	public static void downloadFile(Context context, String downloadUrl, String mineType) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(
				Context.DOWNLOAD_SERVICE);

		File dirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// exist check
		if (!dirs.exists()) {
			// If the Downloads folder cannot be created, the method returns without a dialog or
			// toast.
			if (!dirs.mkdirs()) {
				return;
			}
		}

		if (!checkExternalStorage(context, android.R.drawable.ic_dialog_alert,
				context.getString(R.string.error_description),
				context.getString(R.string.error_external_storage_notfound))) {
			return;
		}
		// Any other scheme, or a URL with no scheme, falls through and nothing is downloaded or
		// shown.
		String scheme = Uri.parse(downloadUrl).getScheme();
		// httpとhttpsのみ
		if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
			Uri uri = Uri.parse(downloadUrl);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE);
			request.setNotificationVisibility(
					DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.allowScanningByMediaScanner();
			request.setVisibleInDownloadsUi(true);
			if (mineType != null) {
				request.setMimeType(mineType);
			}

			String fileName = resolveFileName(dirs, Uri.parse(downloadUrl).getLastPathSegment(),
					mineType);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
			// Failures from enqueue are shown in a toast. The start toast appears only after enqueue returns.
			try {
				downloadManager.enqueue(request);
				Toast.makeText(context, R.string.download_start, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				String message = e.getLocalizedMessage();
				Toast.makeText(context, TextUtils.isEmpty(message)
						? context.getString(R.string.error_description) : message,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
