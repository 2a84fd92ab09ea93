/*
 * Checks an update server for a newer app package, downloads and verifies it, and hands it to the
 * system package installer. checkForUpdate reads the server base from a system property, fetches a
 * JSON answer and turns it into an Offer, recording timestamps in the "keyboard_update"
 * preferences. downloadUpdate takes that Offer and reuses a verified file when the stored
 * "app_ready_sha" still matches; otherwise it downloads into a ".part" file with resume support,
 * checks size and SHA-256, renames it into place and launches the installer. Network and
 * validation failures come back as coded results, but fileSha256 failures escape unchecked.
 */
package app.update;

import app.keyboard.HttpDownloadConnection;
import app.keyboard.UpdateProgressCallback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.quickreply.ime.SetupActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Locale;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

public abstract class AppUpdater {

	public static final Object LOCK = new Object();
	public static final t0.g_2 SHA256_PATTERN = new t0.g_2("^[a-f0-9]{64}$");

	/**
	 * Non-200 replies, with 404 reported separately, and connection failures become UpdateError
	 * codes. OfferAvailable is returned only for a valid offer whose versionCode is above 99; both
	 * "update": null and lower version codes end as KeyboardUpdater.IDLE.
	 */
	public static CheckResult checkForUpdate(SetupActivity activity) {
		if (!isServerConfigured()) {
			return new UpdateError("UNSUPPORTED", "这个渠道不支持应用内更新");
		}
		SharedPreferences sp = activity.getSharedPreferences("keyboard_update", 0);
		// The check time is stored before any network work, so it is updated even when the check
		// fails.
		sp.edit().putLong("app_check_at", System.currentTimeMillis()).apply();
		String base = t0.j_2.S0(t0.j_2.P0(System.getProperty("quickreply.updateServer", "http://203.0.113.15")).toString(), '/');
		// isServerConfigured has just tested this same expression for a nonempty base, so the
		// empty fallback is not expected here.
		String endpoint = base.length() > 0 ? base.concat("/v1/app/update/latest") : "";
		URI uri;
		try {
			uri = new URI(endpoint);
		} catch (Throwable e) {
			uri = null;
		}
		if (uri == null) {
			return new UpdateError("NO_SERVER", "更新地址无效");
		}
		HttpDownloadConnection connection;
		try {
			// Passing -1 requests the whole resource; downloadUpdate passes a positive offset only
			// when resuming a partial file.
			connection = new HttpConnectionFactory(3).open(uri, -1L);
		} catch (SocketTimeoutException e) {
			return new UpdateError("TIMEOUT", "连接更新服务器超时");
		} catch (SSLException e) {
			return new UpdateError("TLS_ERROR", "安全连接失败");
		} catch (IOException e) {
			return new UpdateError("NETWORK_ERROR", "连不上更新服务器");
		}
		String body;
		try {
			try {
				HttpURLConnection http = connection.connection;
				int response = http.getResponseCode();
				// These early returns skip the outer catch, so the connection has to be closed
				// here.
				if (response != 200) {
					try {
						connection.close();
					} catch (Throwable ignored) {
					}
					if (response == 404) {
						return new UpdateError("NO_UPDATE_SERVICE", "服务器没有应用更新接口（HTTP 404）");
					}
					return new UpdateError("NETWORK_ERROR", "更新检查失败（HTTP " + response + "）");
				}
				InputStream inputStream = http.getInputStream();
				byte[] bytes;
				try {
					bytes = X.f.G(inputStream);
				} catch (Throwable e) {
					Y.b.k(inputStream, e);
					throw e;
				}
				inputStream.close();
				body = new String(bytes, t0.a_2.a);
			} catch (Throwable e) {
				try {
					connection.close();
				} catch (Throwable ignored) {
				}
				throw e;
			}
		} catch (SocketTimeoutException e) {
			return new UpdateError("TIMEOUT", "连接更新服务器超时");
		} catch (SSLException e) {
			return new UpdateError("TLS_ERROR", "安全连接失败");
		} catch (IOException e) {
			return new UpdateError("NETWORK_ERROR", "连不上更新服务器");
		}
		try {
			connection.close();
		} catch (Throwable ignored) {
		}

		JSONObject json;
		try {
			json = new JSONObject(body);
		} catch (Throwable e) {
			json = null;
		}
		// Two enum constants serve as sentinels. parsed stays "malformed" unless the reply has
		// ok:true and either a null update or a fully valid offer.
		KeyboardUpdater malformed = KeyboardUpdater.DOWNLOADING;
		KeyboardUpdater noUpdate = KeyboardUpdater.VERIFYING;
		Object parsed = malformed;
		if (json != null && json.optBoolean("ok", false)) {
			if (json.isNull("update")) {
				parsed = noUpdate;
			} else {
				JSONObject update = json.optJSONObject("update");
				if (update != null) {
					int versionCode = update.optInt("versionCode", 0);
					String versionName = t0.j_2.P0(update.optString("versionName")).toString();
					long bytes = update.optLong("bytes", -1L);
					String sha256 = t0.j_2.P0(update.optString("sha256")).toString().toLowerCase(Locale.ROOT);
					String url = t0.j_2.P0(update.optString("url")).toString();
					// For example, versionCode 120, versionName "2.1", bytes 5000000, a lowercased
					// 64-digit hex sha256 and a nonempty url pass. bytes 0 or above 314572800
					// fails, leaves parsed malformed and yields BAD_RESPONSE.
					if (versionCode >= 1 && versionName.length() != 0 && versionName.length() <= 64
							&& 1L <= bytes && bytes < 314572801L && SHA256_PATTERN.d(sha256)
							&& url.length() != 0) {
						// Resolve the package URL against the update server; only plain http(s) URLs with a host are accepted.
						String resolvedUrl = null;
						String serverBase = t0.j_2.S0(t0.j_2.P0(System.getProperty("quickreply.updateServer", "http://203.0.113.15")).toString(), '/');
						if (serverBase.length() != 0 && !t0.j_2.v0(url)) {
							URI resolved;
							try {
								// The trailing "/" makes a relative url resolve beneath the base,
								// so base B and "pkg/a.apk" give B/pkg/a.apk, while an absolute
								// url replaces the base entirely.
								resolved = new URI(serverBase.concat("/")).resolve(t0.j_2.P0(url).toString());
							} catch (Throwable e) {
								resolved = null;
							}
							if (resolved != null) {
								String host = resolved.getHost();
								// URLs with user info or in opaque form are also rejected. A
								// rejected URL leaves parsed malformed, so the whole reply counts
								// as BAD_RESPONSE rather than as no update.
								if (host != null && !t0.j_2.v0(host)
										&& resolved.getRawUserInfo() == null && !resolved.isOpaque()
										&& (t0.r_2.d0(resolved.getScheme(), "http")
										|| t0.r_2.d0(resolved.getScheme(), "https"))) {
									resolvedUrl = resolved.toString();
								}
							}
						}
						if (resolvedUrl != null) {
							parsed = new UrlOffer(new Offer(versionCode, bytes, versionName, sha256, resolvedUrl));
						}
					}
				}
			}
		}

		if (parsed.equals(malformed)) {
			return new UpdateError("BAD_RESPONSE", "更新服务返回的数据格式无效");
		}
		if (parsed.equals(noUpdate)) {
			sp.edit().putString("app_last_success_at", String.valueOf(System.currentTimeMillis())).apply();
		} else {
			if (!(parsed instanceof UrlOffer)) {
				// At this point parsed is either a sentinel or a UrlOffer, so this branch is not
				// expected to run.
				throw new L.c_2();
			}
			sp.edit().putString("app_last_success_at", String.valueOf(System.currentTimeMillis())).apply();
			Offer offer = ((UrlOffer) parsed).offer;
			// Offers at or below 99 fall through to IDLE, the same result as when no update is
			// offered.
			if (offer.versionCode > 99) {
				return new OfferAvailable(offer);
			}
		}
		return KeyboardUpdater.IDLE;
	}

	/**
	 * The install file and ".part" file both live under filesDir/app-update. Their names depend
	 * only on versionCode, so a later call for the same offer can reuse or resume them. Success
	 * ends with KeyboardUpdater.INSTALL_STARTED.
	 */
	public static InstallResult downloadUpdate(SetupActivity activity, Offer offer, UpdateProgressCallback callback) {
		File updateDir = new File(activity.getFilesDir(), "app-update");
		if (!updateDir.isDirectory() && !updateDir.mkdirs()) {
			return new UpdateFailure("STORAGE_ERROR", "无法创建下载目录");
		}
		File installFile = apkFile(activity, offer);
		File partialFile = new File(updateDir, "quickreply-" + offer.versionCode + ".apk.part");
		// Drop leftovers of other versions.
		File[] files = updateDir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Only this version's final and partial files survive, which keeps a resume
				// possible.
				if (!file.equals(installFile) && !file.equals(partialFile)) {
					file.delete();
				}
			}
		}
		String sha256 = offer.sha256;
		long expectedBytes = offer.bytes;
		boolean verified;
		if (installFile.isFile() && installFile.length() == expectedBytes) {
			// The cached digest spares rehashing, but only after the length check has passed. A
			// file of the right size whose app_ready_sha equals the offer's sha256 skips both
			// download and hashing.
			String readySha = activity.getSharedPreferences("keyboard_update", 0).getString("app_ready_sha", "");
			if ((readySha != null ? readySha : "").equalsIgnoreCase(sha256)) {
				verified = true;
			} else {
				verified = fileSha256(installFile).equalsIgnoreCase(sha256);
				if (verified) {
					activity.getSharedPreferences("keyboard_update", 0).edit().putString("app_ready_sha", sha256).apply();
				}
			}
		} else {
			verified = false;
		}
		if (!verified) {
			// The marker is cleared before downloading, so an interrupted attempt cannot leave a
			// stale match behind.
			activity.getSharedPreferences("keyboard_update", 0).edit().remove("app_ready_sha").apply();
			long resumeFrom = partialFile.length();
			long written = 0L;
			// A resume happens only when the partial length is between 1 and expectedBytes-1. With
			// 1000 expected, a 400-byte part resumes from 400; a 1000-byte or larger part is
			// deleted and the download restarts at 0.
			if (1L > resumeFrom || resumeFrom >= expectedBytes) {
				partialFile.delete();
				resumeFrom = 0L;
			}
			URI uri;
			try {
				uri = new URI(offer.url);
			} catch (Throwable e) {
				uri = null;
			}
			if (uri == null) {
				return new UpdateFailure("BAD_RESPONSE", "安装包地址无效");
			}
			String scheme = uri.getScheme();
			String normalizedScheme = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
			if (!"https".equals(normalizedScheme) && !"http".equals(normalizedScheme)) {
				return new UpdateFailure("URL_NOT_HTTPS", "安装包地址必须使用 HTTPS");
			}
			if (uri.getRawUserInfo() != null) {
				return new UpdateFailure("URL_USER_INFO", "安装包地址不能包含账号或密码");
			}
			HttpConnectionFactory factory = new HttpConnectionFactory(1);
			HttpDownloadConnection connection;
			try {
				if (resumeFrom > 0L) {
					connection = factory.open(uri, resumeFrom);
				} else {
					connection = factory.open(uri, -1L);
				}
			} catch (SocketTimeoutException e) {
				return new UpdateFailure("TIMEOUT", "连接下载服务器超时");
			} catch (SSLException e) {
				return new UpdateFailure("TLS_ERROR", "安全连接失败");
			} catch (IOException e) {
				return new UpdateFailure("NETWORK_ERROR", "连不上下载服务器");
			}
			UpdateFailure oversized = null;
			try {
				int responseCode = connection.connection.getResponseCode();
				if (responseCode != 200 && responseCode != 206) {
					UpdateFailure failure = new UpdateFailure("NETWORK_ERROR", "下载失败（HTTP " + responseCode + "）");
					try {
						connection.close();
					} catch (Throwable ignored) {
					}
					return failure;
				}
				// A 206 answer continues the partial file from where it stopped.
				if (responseCode == 206) {
					written = resumeFrom;
				}
				// The file is appended to only on 206. A 200 means the server sent the whole body,
				// so the file is truncated and written counts from 0 even when a resume was
				// requested.
				FileOutputStream output = new FileOutputStream(partialFile, responseCode == 206);
				try {
					InputStream input = connection.connection.getInputStream();
					try {
						byte[] buffer = new byte[65536];
						while (true) {
							int read = input.read(buffer);
							if (read < 0) {
								break;
							}
							written += (long) read;
							// The cap is checked before writing, so bytes past the limit never
							// reach disk. The partial file is deleted, and the loop ends without
							// error.
							if (written > expectedBytes || written > 314572800L) {
								partialFile.delete();
								oversized = new UpdateFailure("DOWNLOAD_TOO_LARGE", written + " bytes");
								break;
							}
							output.write(buffer, 0, read);
							// Progress includes the resumed bytes, so the callback sees the total
							// out of expectedBytes.
							callback.invoke(written, expectedBytes);
						}
					} catch (Throwable e) {
						Y.b.k(input, e);
						throw e;
					}
					input.close();
				} catch (Throwable e) {
					Y.b.k(output, e);
					throw e;
				}
				output.close();
			} catch (SocketTimeoutException e) {
				try {
					connection.close();
				} catch (Throwable ignored) {
				}
				// On timeouts and IO errors the partial file is kept, so the next call resumes
				// from its length.
				return new UpdateFailure("TIMEOUT", "下载超时；已下载的部分会保留，重试时接着下");
			} catch (SSLException e) {
				try {
					connection.close();
				} catch (Throwable ignored) {
				}
				return new UpdateFailure("TLS_ERROR", "安全连接失败");
			} catch (IOException e) {
				try {
					connection.close();
				} catch (Throwable ignored) {
				}
				return new UpdateFailure("NETWORK_ERROR", "下载中断；已下载的部分会保留，重试时接着下");
			} catch (Throwable e) {
				try {
					connection.close();
				} catch (Throwable ignored) {
				}
				throw e;
			}
			if (oversized != null) {
				connection.close();
				return oversized;
			}
			try {
				connection.close();
			} catch (Throwable ignored) {
			}
			// A short stream also keeps the partial file for a later resume.
			if (partialFile.length() != expectedBytes) {
				return new UpdateFailure("DOWNLOAD_INCOMPLETE", partialFile.length() + "/" + expectedBytes);
			}
			// On a digest mismatch the partial file is deleted, so the next attempt starts from
			// scratch.
			if (!fileSha256(partialFile).equalsIgnoreCase(sha256)) {
				partialFile.delete();
				return new UpdateFailure("DIGEST_MISMATCH", "安装包校验失败，请重新下载");
			}
			// Any earlier file is removed first so that the rename target is free.
			installFile.delete();
			if (!partialFile.renameTo(installFile)) {
				partialFile.delete();
				return new UpdateFailure("STORAGE_ERROR", "无法保存安装包");
			}
			activity.getSharedPreferences("keyboard_update", 0).edit().putString("app_ready_sha", sha256).apply();
		}
		// Without install permission, this opens the system settings screen and reports
		// INSTALL_PERMISSION. The verified file and its marker stay in place, so a retry skips the
		// download.
		if (!activity.getPackageManager().canRequestPackageInstalls()) {
			try {
				activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES")
						.setData(Uri.parse("package:" + activity.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (Throwable ignored) {
			}
			return new UpdateFailure("INSTALL_PERMISSION", "需要允许安装未知应用");
		}
		try {
			// FileProvider throws IllegalArgumentException when the authority or file path is not
			// covered by a declared provider, which the catch below reports as STORAGE_ERROR.
			Uri apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", installFile);
			activity.startActivity(new Intent("android.intent.action.VIEW")
					.setDataAndType(apkUri, "application/vnd.android.package-archive").addFlags(268435457));
			return KeyboardUpdater.INSTALL_STARTED;
		} catch (ActivityNotFoundException e) {
			return new UpdateFailure("INSTALLER_MISSING", "系统里找不到安装程序");
		} catch (IllegalArgumentException | SecurityException e) {
			return new UpdateFailure("STORAGE_ERROR", "安装包文件不可读");
		}
	}

	/**
	 * This uses the same directory and name as downloadUpdate's ".part" file, minus the suffix.
	 */
	public static File apkFile(SetupActivity activity, Offer offer) {
		return new File(new File(activity.getFilesDir(), "app-update"), "quickreply-" + offer.versionCode + ".apk");
	}

	/**
	 * This is the same base expression that checkForUpdate uses, so a nonempty result here lets
	 * the endpoint be built.
	 */
	public static boolean isServerConfigured() {
		return t0.j_2.S0(t0.j_2.P0(System.getProperty("quickreply.updateServer", "http://203.0.113.15")).toString(), '/').length() > 0;
	}

	/**
	 * Reads the file in 64 KiB chunks. A missing or unreadable file makes the IOException escape
	 * unchecked through sneakyThrow, so callers in downloadUpdate do not turn it into an
	 * UpdateFailure.
	 */
	public static String fileSha256(File file) {
		try {
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
			FileInputStream input = new FileInputStream(file);
			try {
				byte[] buffer = new byte[65536];
				while (true) {
					int read = input.read(buffer);
					if (read < 0) {
						break;
					}
					sha256.update(buffer, 0, read);
				}
			} catch (Throwable e) {
				Y.b.k(input, e);
				throw e;
			}
			input.close();
			byte[] digest = sha256.digest();
			return Y.j_2.a0(digest, new S.U_2(17));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original throwable propagates unchanged. The
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)" to satisfy
		// flow analysis.
		throw (T) thrown;
	}
}
