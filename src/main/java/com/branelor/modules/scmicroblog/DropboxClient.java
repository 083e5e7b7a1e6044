/*
 * Talks to the Dropbox HTTP API for the microblog feature. The OAuth bearer token is kept in
 * private shared preferences, and every request runs on a new thread that reports back through
 * ValueCallback, BitmapCallback or PostCallback, calling them from that thread. The shared-link,
 * delete and download calls put the /microblog/ folder in front of paths, and JSON requests all
 * pass through postRequest into sendRequest. Content requests carry their arguments in an ASCII
 * Dropbox-API-Arg header instead. Any 401 reply wipes the saved token, so hasToken turns false
 * until parseAccessToken stores a new one. Failures before a reply reach callbacks as the negative
 * codes below, or 999 in uploads; otherwise the HTTP status is passed on.
 */
package com.branelor.modules.scmicroblog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.branelor.App;

import sc.FileUtils;

public class DropboxClient {

	/**
	 * Root folder of the app's data in the user's Dropbox. The path-taking request methods add it
	 * in front of a path that does not already start with it, and buildPath builds under it.
	 */
	public static String basePath = "/microblog/";
	public static String jsonPath = basePath+"json.json";

	/**
	 * Codes passed to callbacks in place of an HTTP status when a request fails before any reply.
	 * They are all negative, so they never match a real HTTP status.
	 */
	private static int errorInputHeaders = -100;
	private static int errorFileNotFound = -101;
	private static int errorOutputStream = -102;
	private static int errorBadUrl = -103;
	private static int errorBadProtocol = -104;
	private static int errorNoConnection = -105;
	private static int errorJson = -106;
	private static int errorNotAFile = -107;

	/**
	 * Used to reach shared preferences and the app's private folder. The shared instance keeps the
	 * context of the first getInstance call.
	 */
	private Context context;
	/**
	 * An empty string means no token. clearSavedToken sets it back to empty.
	 */
	private String accessToken = "";
	/**
	 * Header value "Bearer " plus the token. The constructor and setToken rebuild it from
	 * accessToken; clearSavedToken empties accessToken but leaves this value as it was.
	 */
	private String authorization;
	private static DropboxClient instance;

	/**
	 * The saved token is read at once, so a client made after a login already carries a filled
	 * Authorization header.
	 */
	public DropboxClient(Context context) {
		this.context = context;

		accessToken = loadSavedToken();
		authorization = "Bearer " + getToken();
	}

	private String loadSavedToken() {
		// The preferences name is the package name followed by "tokenDropboxSave". clearSavedToken
		// and saveToken use the same name and key, so all three must stay in step. An empty string
		// comes back when nothing was saved.
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "tokenDropboxSave", Context.MODE_PRIVATE);
		return prefs.getString("token", "");
	}

	/**
	 * Called from the request threads on any 401 reply; commit writes to disk before returning.
	 */
	private void clearSavedToken() {
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName() + "tokenDropboxSave", Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		accessToken = "";
		edit.remove("token");
		edit.commit();
	}

	/**
	 * Persists only. setToken updates the fields in memory, which is why parseAccessToken calls
	 * both.
	 */
	private void saveToken(String token) {
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName() + "tokenDropboxSave", Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString("token", token);
		edit.commit();
	}

	private void setToken(String accessToken) {
		this.accessToken = accessToken;
		this.authorization = "Bearer " + this.accessToken;
	}

	private String getToken() {
		return accessToken;
	}

	/**
	 * Turns the string into US-ASCII bytes and reads them back as UTF-8, so plain ASCII input
	 * comes back unchanged. Backslash-u escapes stay as text here; JSONObject turns them into
	 * characters when fetchThumbnail parses the result.
	 */
	private String decodeAsciiToUtf8(String src) {
		byte b[] = src.getBytes(Charset.forName("US-ASCII"));
		return new String(b, Charset.forName("UTF8"));
	}

	private String encodeUtf8ToAscii(String src) {
		// Characters from 0x7F up are written as JSON \\uXXXX escapes, so the header stays ASCII.
		StringBuilder b = new StringBuilder();
		for (char c : src.toCharArray()) {
			b.append(c < 0x7F ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return b.toString();
	}

	/**
	 * Later calls return the first instance and ignore their own context.
	 */
	public static DropboxClient getInstance(Context context) {
		if (instance == null) {
			instance = new DropboxClient(context);
		}
		return instance;
	}

	/**
	 * Each request gets a new map, so callers can add their own headers without touching other
	 * requests.
	 */
	private Map buildAuthHeaders() {
		Map headers = new HashMap();
		headers.put("Authorization", authorization);
		return headers;
	}

	/**
	 * True for any token of two or more characters; an empty token means logged out.
	 */
	public boolean hasToken() {
		return accessToken.length() > 1;
	}

	/**
	 * Takes the text between "access_token=" and "&token_type=". For
	 * "#access_token=abc&token_type=bearer", init is 1 + 13 = 14, finish is 17, and the token is
	 * "abc". If "&token_type=" is absent, finish is -1 and substring throws; the exception is
	 * logged and the stored token stays as it was.
	 */
	public void parseAccessToken(String url) {
		try {
			String subs = "access_token=";
			int init = url.indexOf(subs) + subs.length();
			int finish = url.indexOf("&token_type=");
			String accessToken = url.substring(init, finish);
			setToken(accessToken);
			saveToken(accessToken);
		} catch (IndexOutOfBoundsException e) {
			Log.e(DropboxClient.class.getSimpleName(), "access_token", e);
		}
	}

	/**
	 * Posts {"path": ...} as JSON. The callback receives the raw reply text and the HTTP status.
	 */
	public void listSharedLinks(String path, final ValueCallback callback) {
		Map headers = buildAuthHeaders();
		Map body = new HashMap();

		// A path such as "u1/image.jpg" becomes "/microblog/u1/image.jpg". A path already starting
		// with the base folder is sent as it is.
		if (!path.startsWith(basePath)) {
			path = basePath + path;
		}
		body.put("path", path);

		headers.put("Content-Type", "application/json");
		postRequest(endpoint("https://api.dropboxapi.com/2/sharing/list_shared_links"),
			headers, body, callback);
	}

	/**
	 * The reply text holds the new link's JSON, passed to the callback with the status.
	 */
	public void createSharedLink(String path, final ValueCallback callback) {
		Map headers = buildAuthHeaders();
		Map body = new HashMap();

		// settings is a nested JSONObject. sendRequest puts map values in as they are, so the body
		// becomes {"path": ..., "settings": {"requested_visibility": "public"}}.
		JSONObject settings = new JSONObject();
		try {
			settings.put("requested_visibility", "public");
		} catch (JSONException e) {
			Log.e(DropboxClient.class.getSimpleName(),
				"JSON error to requested visibility key", e);
			if (callback != null) {
				callback.onValue(null, errorJson);
			}
			return;
		}
		if (!path.startsWith(basePath)) {
			path = basePath + path;
		}
		body.put("path", path);
		body.put("settings", settings);

		headers.put("Content-Type", "application/json");
		postRequest(
			endpoint("https://api.dropboxapi.com/2/sharing/create_shared_link_with_settings"),
			headers, body, callback);
	}

	/**
	 * Same path handling as the other JSON calls. The callback gets the delete reply text and the
	 * status.
	 */
	public void deleteFile(String path, final ValueCallback callback) {
		Map headers = buildAuthHeaders();
		Map body = new HashMap();

		if (!path.startsWith(basePath)) {
			path = basePath + path;
		}
		body.put("path", path);

		headers.put("Content-Type", "application/json");
		postRequest(endpoint("https://api.dropboxapi.com/2/files/delete_v2"), headers,
			body, callback);
	}

	/**
	 * Content endpoint: the path travels in a header, so the body is null and sendRequest writes
	 * nothing. The file's bytes come back as the callback's text.
	 */
	public void downloadFile(String path, final ValueCallback callback) {
		Map headers = buildAuthHeaders();

		JSONObject pathParams = new JSONObject();
		if (!path.startsWith(basePath)) {
			path = basePath + path;
		}
		try {
			pathParams.put("path", path);
		} catch (JSONException e) {
			Log.e(DropboxClient.class.getSimpleName(),
				"JSON error to convert path", e);
			if (callback != null) {
				callback.onValue(null, errorJson);
			}
			return;
		}

		// Header values have to be ASCII, so any non-ASCII path characters are escaped first.
		headers.put("Dropbox-API-Arg", encodeUtf8ToAscii(pathParams.toString()));
		headers.put("Content-Type", "text/plain");
		postRequest(endpoint("https://content.dropboxapi.com/2/files/download"), headers,
			null, callback);
	}

	/**
	 * Builds the same request as downloadFile, but requestBitmap decodes the reply stream into a
	 * Bitmap.
	 */
	public void downloadBitmap(String path, final BitmapCallback callback) {
		Map headers = buildAuthHeaders();

		JSONObject pathParams = new JSONObject();
		if (!path.startsWith(basePath)) {
			path = basePath + path;
		}
		try {
			pathParams.put("path", path);
		} catch (JSONException e) {
			Log.e(DropboxClient.class.getSimpleName(),
				"JSON error to convert path", e);
			if (callback != null) {
				callback.onBitmap(null, errorJson);
			}
			return;
		}

		headers.put("Dropbox-API-Arg", encodeUtf8ToAscii(pathParams.toString()));
		headers.put("Content-Type", "text/plain");
		requestBitmap(endpoint("https://content.dropboxapi.com/2/files/download"),
			headers, "POST", null, callback);
	}

	/**
	 * Fetches a PNG thumbnail of the given size ("w" + width + "h" + height),
	 * saves it to local storage and reports the saved file's path.
	 */
	public void fetchThumbnail(final String path, final int width,
		final int height, final PostCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				InputStream is = null;
				String error = "Error processing response";
				HttpURLConnection connection = null;

				try {
					// The path is sent as given, without the base folder that the download methods
					// add.
					URL url = new URL(
							endpoint("https://content.dropboxapi.com/2/files/get_thumbnail"));
					connection = (HttpURLConnection) url.openConnection();
					connection.setUseCaches(true);
					connection.setRequestMethod("POST");

					JSONObject pathParams = new JSONObject();
					try {
						pathParams.put("path", path);
						pathParams.put("format", "png");
						pathParams.put("size", "w" + String.valueOf(width)
							+ "h" + String.valueOf(height));
						connection.addRequestProperty("Dropbox-API-Arg",
							encodeUtf8ToAscii(pathParams.toString()));
						connection
							.addRequestProperty("Authorization", authorization);
						connection.addRequestProperty("Content-Type",
							"text/plain");
						// A JSONException here calls back with errorInputHeaders and ends the
						// thread. An IOException from connect falls through to the outer catch,
						// which reports errorNoConnection.
						connection.connect();
					} catch (JSONException e) {
						if (callback != null) {
							callback.onResult(null,
								"Error input header params", errorInputHeaders);
						}
						Log.e(DropboxClient.class.getSimpleName(),
							"Error input header params", e);
						return;
					}
					// Read once for the success callback. HttpURLConnection keeps the status, so
					// the later getResponseCode calls return the same value.
					int responseCode = connection.getResponseCode();
					if (connection.getResponseCode() == 401) {
						// The token was rejected. Clearing it makes hasToken false, so a new login
						// can be started.
						clearSavedToken();
					}
					// On any non-200 reply the error body is read only for the log. The callback
					// then gets errorBadUrl instead of the HTTP status.
					if (connection.getResponseCode() != 200) {
						is = connection.getErrorStream();
						try {
							error = FileUtils.streamToString(is);
						} catch (IOException e) {
							Log.e(DropboxClient.class.getSimpleName(),
								"Incorrect specification URL", e);
						} catch (IllegalArgumentException e) {
							// keep the default error text
						} finally {
							Log.e(DropboxClient.class.getSimpleName(), error);
						}
						if (callback != null) {
							callback.onResult(null,
								"Error response processing", errorBadUrl);
						}
						return;
					} else {
						try {
							System.gc();
							// The body holds the PNG bytes. decodeStream returns null for data it
							// cannot read as an image.
							Bitmap bm = BitmapFactory
								.decodeStream(connection.getInputStream());

							// The thumbnail's metadata arrives as JSON in the dropbox-api-result
							// header, not in the body.
							Map<String, List<String>> map = connection
								.getHeaderFields();
							String ascii = map.get("dropbox-api-result").get(0);
							String json = decodeAsciiToUtf8(ascii);
							JSONObject metadata = new JSONObject(json);
							String filename = metadata.getString("path_display");
							// For a path_display of "/microblog/i1/image.png", the split gives ["",
							// "microblog", "i1", "image.png"], so index 2 is the post's uuid, the
							// folder below the base folder. The thumbnail is saved under it, with ".png"
							// added.
							String[] splitedPath = filename.split("/");

							// On success the callback gets the saved file path, which is null if
							// saving failed, the uuid folder name, and the status.
							if (callback != null) {
								String filePath = saveThumbnailToFile(bm,
									splitedPath[2]);
								callback.onResult(filePath, splitedPath[2],
									responseCode);
							}
							return;
						} catch (OutOfMemoryError e) {
							Log.e(DropboxClient.class.getSimpleName(),
								"Error response processing", e);
							if (callback != null) {
								callback.onResult(null,
									"Error response processing", errorBadUrl);
							}
							return;
						} catch (JSONException e) {
							Log.e(DropboxClient.class.getSimpleName(),
								"Error response processing", e);
							if (callback != null) {
								callback.onResult(null,
									"Error response processing", errorBadUrl);
							}
							return;
						} catch (Exception e) {
							Log.e(DropboxClient.class.getSimpleName(),
								"Error response processing", e);
							if (callback != null) {
								callback.onResult(null,
									"Error response processing", errorBadUrl);
							}
							return;
						}
					}

				} catch (MalformedURLException e) {
					if (callback != null) {
						callback.onResult(null, "Incorrect specification URL",
							errorBadUrl);
					}
					Log.e(DropboxClient.class.getSimpleName(),
						"Incorrect specification URL", e);
				} catch (ProtocolException e) {
					if (callback != null) {
						callback.onResult(null,
							"Incorrect specification protocol",
							errorBadProtocol);
					}
					Log.e(DropboxClient.class.getSimpleName(),
						"Incorrect specification URL", e);
				} catch (IOException e) {
					if (callback != null) {
						callback.onResult(null, "Chech your internet connection",
							errorNoConnection);
					}
					Log.e(DropboxClient.class.getSimpleName(),
						"Chech your internet connection", e);
				} finally {
					// Runs on every path out of the try, including the early returns.
					if (connection != null) {
						connection.disconnect();
					}
				}

			}
		}).start();
	}

	/**
	 * Sends the size string "w640h480".
	 */
	public void fetchDefaultThumbnail(final String path, final PostCallback callback) {
		fetchThumbnail(path, 640, 480, callback);
	}

	/**
	 * getDir creates the "microblogtemp" folder if it is absent. A file with the same name is
	 * overwritten. Returns null if writing failed, such as for a bitmap that could not be decoded.
	 */
	private String saveThumbnailToFile(Bitmap bitmap, String fileName) {
		System.gc();
		ContextWrapper cw = new ContextWrapper(context);
		File directory = cw.getDir("microblogtemp", Context.MODE_PRIVATE);
		// Uses the same name as the returned path, so the caller's path names the file just
		// written.
		File mypath = new File(directory, fileName + ".png");

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mypath);
			// Use the compress method on the BitMap object to write image to//
			// the OutputStream
			bitmap.compress(CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.gc();
		return directory.getAbsolutePath() + "/" + fileName + ".png";
	}

	/**
	 * @param filePath
	 *            Local file to upload.
	 * @param path
	 *            Path in the user's Dropbox to save the file.
	 */
	public void uploadFile(final String filePath, final String path,
		final ValueCallback callback) {
		// The upload runs on its own thread. The callback is called from that thread with either a
		// local error code or the HTTP status.
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url;
				HttpURLConnection connection = null;
				InputStream is = null;
				String error = "Error processing response";
				final String requestFailed = "Error Send request to server ";
				int errorCode = 0;
				File file = null;
				System.gc();

				try {
					url = new URL(endpoint("https://content.dropboxapi.com/2/files/upload"));
					connection = (HttpURLConnection) url.openConnection();
					// Sends the body in chunks as it is written instead of buffering the whole
					// file first. Zero selects the default chunk size.
					connection.setChunkedStreamingMode(0);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("connection", "close");

					JSONObject pathParams = new JSONObject();
					try {
						pathParams.put("path", path);
						// overwrite replaces a file at the same path, and autorename false keeps
						// the given name instead of choosing another.
						pathParams.put("mode", "overwrite");
						pathParams.put("autorename", false);
						pathParams.put("mute", false);
						connection.addRequestProperty("Dropbox-API-Arg",
							encodeUtf8ToAscii(pathParams.toString()));
					} catch (JSONException e) {
						if (callback != null) {
							callback.onValue("Error input header params",
								errorInputHeaders);
						}
						Log.e(DropboxClient.class.getSimpleName(),
							"Error input header params", e);
						return;
					}

					connection.addRequestProperty("Authorization", authorization);
					connection.addRequestProperty("Content-Type",
						"application/octet-stream");

					file = new File(filePath);
					// A missing local file is reported as errorNotAFile before any bytes are sent.
					if (!file.exists()) {
						Log.v(DropboxClient.class.getSimpleName(), "File not exist: "
							+ filePath);
						if (callback != null) {
							callback.onValue("Not file to path:", errorNotAFile);
						}
						return;
					} else if (file.length() > 70000000) {
						Log.v(DropboxClient.class.getSimpleName(), "File not exist: "
							+ filePath);
						if (callback != null) {
							callback.onValue("You can’t upload Video Files longer than 30 seconds "
								+ "or bigger than 70 MB, please try again.", 999);
						}
						return;
					}

					BufferedInputStream reader = null;
					
					// Opened outside the inner try, so an IOException here reaches the outer catch
					// and is reported as errorNoConnection.
					OutputStream out = connection.getOutputStream();

					// The file goes out in blocks of up to 1024 bytes and is never held whole in
					// memory.
					byte[] b = new byte[1024];
					
					try {
						reader = new BufferedInputStream(new FileInputStream(file));
						int available = reader.available();

				        int read;
				        while ((read = reader.read(b)) != -1) {
				        	int lenghtToWrite = Math.min(available, read);
				        	out.write(b, 0, lenghtToWrite);
				        }

						out.flush();
						
						connection.connect();
					} catch (FileNotFoundException e) {
						Log.e(DropboxClient.class.getSimpleName(), "File not found", e);
						errorCode = errorFileNotFound;
					} catch (IOException e) {
						Log.e(DropboxClient.class.getSimpleName(), "Exception buffer read", e);
						errorCode = errorOutputStream;
					} catch (OutOfMemoryError e) {
						Log.e(DropboxClient.class.getSimpleName(), "Error Out Of Memory Error ", e);
						if (callback != null) {
							callback.onValue("Device Error Out Of Memory Error", 999);
						}
						return;
					}
					finally {
						if (reader != null) {
							reader.close();
						}
						if (out != null) {
							out.close();
						}
					}
					
					// A nonzero errorCode means the body was not fully sent, so the reply is not
					// read.
					if (errorCode != 0) {
						if (callback != null) {
							callback.onValue(requestFailed, errorCode);
						}
						return;
					}

					// Same 401 handling as the other requests.
					if (connection.getResponseCode() == 401) {
						clearSavedToken();
					}
					if (connection.getResponseCode() != 200) {
						is = connection.getErrorStream();
					} else {
						is = connection.getInputStream();
					}
					// On success the text is the server's reply describing the uploaded file; on
					// failure it is the error body. Either way it goes to the callback with the
					// status.
					try {
						error = FileUtils.streamToString(is);
					} catch (IOException e) {
						// keep the default error text
					} catch (IllegalArgumentException e) {
						// keep the default error text
					}
					if (callback != null) {
						callback.onValue(error, connection.getResponseCode());
					}
				} catch (MalformedURLException e) {
					if (callback != null) {
						callback.onValue("Incorrect specification URL", errorBadUrl);
					}
					Log.e(DropboxClient.class.getSimpleName(), "Incorrect specification URL", e);
				} catch (ProtocolException e) {
					if (callback != null) {
						callback.onValue("Incorrect specification protocol", errorBadProtocol);
					}
					Log.e(DropboxClient.class.getSimpleName(), "Incorrect specification URL", e);
				} catch (IOException e) {
					if (callback != null) {
						callback.onValue("Chech your internet connection", errorNoConnection);
					}
					Log.e(DropboxClient.class.getSimpleName(), "Chech your internet connection", e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * The API's URL, on the server that the app config's feature "dropboxServer" names (such as
	 * "http://127.0.0.1:8765", a replacement of the API) in place of the URL's own host, when it is set.
	 */
	static String endpoint(String url) {
		// When App.config is null or has no "dropboxServer" feature, the URL is used unchanged.
		Object server = App.config != null ? App.config.getFeatures().get("dropboxServer") : null;
		return server == null ? url : url.replaceFirst("^https://[^/]+", server.toString());
	}

	public String buildPath(String uuid, String type, String ext) {
		// For example, ("u1", "image", "jpg") gives "/microblog/u1/image.jpg".
		return basePath + uuid + "/" + type + "." + ext;
	}

	/**
	 * Every JSON call in this class goes through here, so all of them use POST.
	 */
	private void postRequest(String url, Map headers, Map body,
		ValueCallback callback) {
		sendRequest(url, headers, "POST", body, callback);
	}

	/**
	 * Shared worker for JSON requests. It copies the headers onto the connection, writes the body
	 * as one JSON object if there is one, then hands the reply text and HTTP status to the
	 * callback, all on a new thread.
	 */
	private void sendRequest(final String url, final Map headers,
		final String method, final Map body, final ValueCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				String error = "Error processing response";
				HttpURLConnection connection = null;

				try {
					URL urlO = new URL(url);
					connection = (HttpURLConnection) urlO.openConnection();
					connection.setRequestMethod(method);
					Set<Entry> set = headers.entrySet();
					// Keys and values are cast to String, so every header value must be a String.
					for (Entry entry : set) {
						connection.addRequestProperty((String) entry.getKey(),
							(String) entry.getValue());
					}
					// With a null body, as for downloads, nothing is written. The request is sent
					// when the response code is first asked for.
					if (body != null) {
						JSONObject json = new JSONObject();
						connection.setDoOutput(true);
						connection.setDoInput(true);

						Set<Entry> setBody = body.entrySet();
						for (Entry entry : setBody) {
							try {
								// Values go in as they are, so a JSONObject value stays a nested
								// object in the body.
								json.put((String) entry.getKey(),
									entry.getValue());
							} catch (JSONException e) {
								if (callback != null) {
									callback.onValue(
										"Error input header params",
										errorInputHeaders);
								}
								Log.e(DropboxClient.class.getSimpleName(),
									"Error input header params", e);
								return;
							}
						}

						DataOutputStream out = new DataOutputStream(
							connection.getOutputStream());
						int errorCode = 0;
						try {
							// The JSON is sent as UTF-8, so a path with accents or other
							// non-ASCII characters arrives whole.
							out.write(json.toString().getBytes(Charset.forName("UTF8")));
							out.flush();
							connection.connect();
						} catch (IOException e) {
							Log.e(DropboxClient.class.getSimpleName(),
								"Error get Output Stream", e);
							error = "Error Send request to server ";
							errorCode = errorOutputStream;
						} finally {
							// Closed on both the success and the failure path before the error
							// check below.
							out.close();
						}

						if (errorCode != 0) {
							if (callback != null) {
								callback.onValue(error, errorCode);
							}
							return;
						}
					}

					// Any 401 clears the saved token before the reply is read.
					if (connection.getResponseCode() == 401) {
						clearSavedToken();
					}
					// The same error variable carries the reply text. If reading fails, the
					// default message is kept.
					if (connection.getResponseCode() != 200) {
						is = connection.getErrorStream();
					} else {
						is = connection.getInputStream();
					}
					try {
						error = FileUtils.streamToString(is);
					} catch (IOException e) {
						// keep the default error text
					} catch (IllegalArgumentException e) {
						// keep the default error text
					}

					// Here the second argument is the positive HTTP status, unlike the negative
					// local codes used above.
					if (callback != null) {
						callback.onValue(error, connection.getResponseCode());
					}

				} catch (MalformedURLException e) {
					if (callback != null) {
						callback.onValue("Incorrect specification URL",
							errorBadUrl);
					}
					Log.e(DropboxClient.class.getSimpleName(),
						"Incorrect specification URL", e);
				} catch (ProtocolException e) {
					if (callback != null) {
						callback.onValue("Incorrect specification protocol",
							errorBadProtocol);
					}
					Log.e(DropboxClient.class.getSimpleName(),
						"Incorrect specification URL", e);
				} catch (IOException e) {
					if (callback != null) {
						callback.onValue("Chech your internet connection",
							errorNoConnection);
					}
					Log.e(DropboxClient.class.getSimpleName(),
						"Chech your internet connection", e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Same flow as sendRequest, but the reply stream is decoded as a Bitmap. A non-200 reply's
	 * error body is decoded as well, so callers should check the status together with the bitmap.
	 */
	private void requestBitmap(final String url, final Map headers,
		final String method, final Map body, final BitmapCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				InputStream is = null;
				HttpURLConnection connection = null;

				try {
					URL urlO = new URL(url);
					connection = (HttpURLConnection) urlO.openConnection();
					connection.setRequestMethod(method);

					Set<Entry> set = headers.entrySet();
					for (Entry entry : set) {
						connection.addRequestProperty((String) entry.getKey(),
							(String) entry.getValue());
					}
					if (body != null) {

						JSONObject json = new JSONObject();
						connection.setDoOutput(true);
						connection.setDoInput(true);

						Set<Entry> setBody = body.entrySet();
						for (Entry entry : setBody) {
							try {
								json.put((String) entry.getKey(),
									entry.getValue());
							} catch (JSONException e) {
								if (callback != null) {
									callback.onBitmap(null,
										errorInputHeaders);
								}
								Log.e(DropboxClient.class.getSimpleName(),
									"Error input header params", e);
								return;
							}
						}

						DataOutputStream out = new DataOutputStream(
							connection.getOutputStream());
						int errorCode = 0;
						try {
							out.writeBytes(json.toString());
							out.flush();
							connection.connect();
						} catch (IOException e) {
							Log.e(DropboxClient.class.getSimpleName(),
								"Error get Output Stream", e);
							errorCode = errorOutputStream;
						} finally {
							out.close();
						}

						if (errorCode != 0) {
							if (callback != null) {
								callback.onBitmap(null, errorCode);
							}
							return;
						}
					}

					// Same 401 handling as sendRequest.
					if (connection.getResponseCode() == 401) {
						clearSavedToken();
					}
					if (connection.getResponseCode() != 200) {
						is = connection.getErrorStream();
					} else {
						is = connection.getInputStream();
					}
					// decodeStream returns null when the stream does not hold a readable image.
					Bitmap bitmap = BitmapFactory.decodeStream(is);

					if (is != null) {
						is.close();
					}

					if (callback != null) {
						// The bitmap may be null even when the status is 200.
						callback.onBitmap(bitmap, connection.getResponseCode());
					}

				} catch (MalformedURLException e) {
					if (callback != null) {
						callback.onBitmap(null, errorBadUrl);
					}
					Log.e(DropboxClient.class.getSimpleName(),
						"Incorrect specification URL", e);
				} catch (ProtocolException e) {
					if (callback != null) {
						callback.onBitmap(null, errorBadProtocol);
					}
					Log.e(DropboxClient.class.getSimpleName(),
						"Incorrect specification URL", e);
				} catch (IOException e) {
					if (callback != null) {
						callback.onBitmap(null, errorNoConnection);
					}
					Log.e(DropboxClient.class.getSimpleName(),
						"Chech your internet connection", e);
				} finally {
					// Disconnects on every path, including the early returns above.
					if (connection != null) {
						connection.disconnect();
					}
				}

			}
		}).start();
	}
}
