/*
 * Pulls institution data from a web service into the local database and signals screens through
 * shared flags. Every request is a delimiter-joined text encrypted by encryptPayload and appended
 * to baseUrl. Each AsyncTask fetches the response in doInBackground and then writes rows through
 * dbHelper. KeyTask stores the institution id and key, then starts CompanyTask and WorksTask;
 * syncTypes starts TypesTask, which ends by calling syncNotes, whose NotesTasks each start an
 * ImageLoadTask that fills missing images. LoginTask and SettingsUpdateTask stand apart and report
 * to LoginActivity and SettingsMy, while all tasks share the dbHelper opened in the constructor.
 */
package dev.NewTouch.NTYC;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.common.io.BaseEncoding;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.Utils.NotifiServices;
import dev.NewTouch.NTYC.fragments.JanersFragment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one open database connection and the student id list for all nested tasks; the tasks are
 * inner classes, so each keeps a reference to this instance and reads its context, dbHelper, ivKey
 * and studentIds.
 */
public final class CompanySyncManager {
	String logTag = "LogTag";
	/**
	 * Assigned by KeyTask.onPostExecute to the CompanyTask it starts, and null until then.
	 */
	CompanyTask companyTask;
	
	Context context;
	public DatabaseManager dbHelper;
	/**
	 * Static, so every new instance overwrites it with the same resource value; it separates the
	 * fields of each request text before encryption.
	 */
	public static String delimiter;
	/**
	 * Snapshot of student ids taken in the constructor; students that LoginTask inserts later are
	 * not in it, so syncNotes only covers them once a new manager is built.
	 */
	String[] studentIds;
	/**
	 * Static and reset by each constructor from the preference "BURL", falling back to the bundled
	 * default URL when that key is absent.
	 */
	public static String baseUrl;
	public static String serialNumber;
	String accountName;
	String password;
	String oldPassword;
	/**
	 * IV string handed to encryptPayload; its UTF-8 bytes must be 16 long for AES/CBC, otherwise
	 * encryption throws inside encryptPayload and the result is null.
	 */
	public String ivKey;
	KeyTask keyTask;
	/**
	 * Private preferences file named by R.string.shPref; read here for the base URL and written by
	 * CompanyTask with the logo image.
	 */
	SharedPreferences prefs;

	/**
	 * Opens the database and keeps it open for the life of this manager; every task below uses
	 * dbHelper.database directly without reopening it.
	 */
	public CompanySyncManager(Context context) {
		this.context = context;
		delimiter = context.getResources()
				.getString(R.string.spl);
		dbHelper = new DatabaseManager(context);
		dbHelper.open();
		ivKey = context.getString(R.string.iv);
		Cursor cursorStudIDs = dbHelper.getStudents();
		cursorStudIDs.moveToFirst();
		int count = cursorStudIDs.getCount();

		// The array is sized from getCount before filling, so an empty student table gives a
		// zero-length array and syncNotes then queues no requests.
		studentIds = new String[count];
		// moveToFirst is called again to reset the position; the do-while then copies one _id per
		// row into consecutive slots, index 0 up to count minus 1.
		if (cursorStudIDs.moveToFirst() && count > 0) {
			int index = 0;
			do {
				studentIds[index] = cursorStudIDs.getString(
						cursorStudIDs.getColumnIndexOrThrow("_id"));

				index++;
			} while (cursorStudIDs.moveToNext());
		}
		cursorStudIDs.close();

        prefs = context.getSharedPreferences(context
                .getResources().getString(R.string.shPref), Context.MODE_PRIVATE);
		serialNumber = context.getResources().getString(R.string.SN);
		baseUrl = prefs.getString("BURL", context.getResources()
				.getString(R.string.baseApiUrl));
	}
	
	/**
	 * Builds a plain prefix that hides genKey among random digits, then appends the AES/CBC/PKCS5
	 * ciphertext of payload in Base32. The prefix's first character is index (1 to 5); the loop
	 * then writes five filler digits and places genKey just before the index-th one. Example:
	 * index 3, genKey "K", digits 4,0,7,2,8 gives "340K728". Returns null when any step throws.
	 */
	public static String encryptPayload(String genKey, String payload,
			String key, String ivKey) {
		try {
			Random random = new Random();
			// nextInt(5) yields 0 to 4, so index is 1 to 5 and always a single character; Math.abs
			// leaves the non-negative value unchanged.
			int index = Math.abs(random.nextInt(5)) + 1;
			String result = String.valueOf(index);

			// genKey is inserted after a random one of the five filler digits
			for (int i = 1; i < 6; i++) {
				if (i == index) {
					result += genKey;
				}
				// nextInt(9) gives 0 to 8, so each filler is one digit and the prefix is always 6
				// characters plus the length of genKey.
				result += String.valueOf(Math.abs(random.nextInt(9)));
			}
			// IvParameterSpec and SecretKeySpec take the raw UTF-8 bytes; AES accepts only 16, 24
			// or 32 key bytes and CBC needs a 16-byte IV, otherwise init throws and the method
			// returns null.
			IvParameterSpec iv = new IvParameterSpec(
					ivKey.getBytes("UTF-8"));

			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"),
					"AES");

			Cipher cipher = Cipher
					.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			// payload.getBytes uses the platform default charset, while the key and IV are
			// converted explicitly as UTF-8.
			byte[] encrypted = cipher.doFinal(payload.getBytes());

			// Base32 output uses only A to Z, 2 to 7 and '=' padding, so the whole result can be
			// appended to the URL path as it is.
			return result + BaseEncoding.base32().encode(encrypted);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Turns a bitmap into text for database and preference columns: PNG is lossless, so the
	 * quality 100 argument has no effect, and Base64.DEFAULT wraps lines every 76 characters. Used
	 * by ImageLoadTask and CompanyTask.
	 */
	static String encodeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
		byte[] b = byteArrayBitmapStream.toByteArray();
		
		return Base64.encodeToString(b, Base64.DEFAULT);
	}
	
	/**
	 * Fills missing images: for field, note and student rows that have an image URL but no stored
	 * image, downloads each one and writes it back as Base64 PNG text. Started after every
	 * NotesTask finishes; rows whose download or decode fails keep no image and are selected again
	 * on the next run. The annotation only silences the lint warning that this inner task holds
	 * the manager and its Context.
	 */
	@SuppressLint("StaticFieldLeak")
	public final class ImageLoadTask extends AsyncTask<Void, Void, String> {
		ImageLoadTask() {}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Checked only once, before any query; cancelling later does not stop the loops
				// below.
				if (this.isCancelled()) {
                    return "Cancelled";
                }
				
				// Field rows need a URL, a null or empty image and state 0 or 1; note states are
				// compared as the text '0' to '2', and for notes and students only a null image
				// counts as missing.
				Cursor field_urls = dbHelper.database.query("field_table", null,
						"k_f_image_url9 is not NULL and (k_f_image3 is null or k_f_image3 = '' ) and (k_f_state6 = 0 OR k_f_state6 = 1 )",
						null, null, null, null, null);
				Cursor noti_urls = dbHelper.database.query("nots_table", null,
						"k_t_image12 is not NULL and k_t_image5 is null and  (k_t_state10='0' or k_t_state10='1' or k_t_state10='2' ) ",
						null, null, null, null, null);
				Cursor student_urls = dbHelper.database.query("student_table", null,
						"k_s_image_url7 is not NULL and k_s_image3 is null and (k_s_state6 = 0 OR k_s_state6 = 1 )",
						null, null, null, null, null);

				// moveToFirst followed by moveToPrevious puts each cursor before its first row, so
				// the while(moveToNext) loops below visit every row including the first; on an
				// empty cursor moveToNext simply returns false.
				field_urls.moveToFirst();
				noti_urls.moveToFirst();
				student_urls.moveToFirst();
				
				field_urls.moveToPrevious();
				noti_urls.moveToPrevious();
				student_urls.moveToPrevious();
				
				String imgUrl;
				
                // Running count across all three tables, used only in the log lines.
                int imageCount = 0;
				String serv = context.getString(R.string.servImgPath);

				while (field_urls.moveToNext()) {
					Log.d(logTag, "c1  " + imageCount++);
					imgUrl = field_urls.getString(
							field_urls.getColumnIndexOrThrow("k_f_image_url9"));
					Log.d(logTag, imgUrl);

					if (!TextUtils.isEmpty(imgUrl)) {
						// The first character of the stored URL is dropped and the rest appended
						// to servImgPath; for example a stored "xa/b.png" becomes servImgPath +
						// "a/b.png".
						imgUrl =
								serv + imgUrl.substring(1,imgUrl.length());
                        String id = field_urls.getString(
                                field_urls.getColumnIndexOrThrow("_id"));

                        // Each row has its own try, so one bad URL or failed download is logged
                        // and the loop goes on with the next row.
                        try {
                            InputStream imageStream = new URL(imgUrl).openStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();

							// decodeStream returns null for data it cannot decode; the row is then
							// left unchanged and stays selected for the next run.
							if (bitmap != null) {
								String bitmapString = encodeBitmap(bitmap);
								ContentValues values = new ContentValues();
								values.put("k_f_image3", bitmapString);
								dbHelper.database.update("field_table", values, "_id=?",
										new String[]{String.valueOf(id)});
							}

                        } catch (Exception e) {
							Log.d(logTag, "Error: " + e.toString());
                            e.printStackTrace();
                        }
                    }
                }

				while (noti_urls.moveToNext()) {
					Log.d(logTag, "c2   " + imageCount++);
					imgUrl = noti_urls.getString(noti_urls
							.getColumnIndexOrThrow("k_t_image12"));
					
					if (!TextUtils.isEmpty(imgUrl)) {
						// Notes drop two leading characters instead of one: a stored "xya/b.png"
						// becomes servImgPath + "a/b.png".
						imgUrl =
								serv + imgUrl.substring(2,imgUrl.length());
						String id = noti_urls.getString(
								noti_urls.getColumnIndexOrThrow("_id"));
						try {
							InputStream imageStream = new URL(imgUrl).openStream();
							Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
							imageStream.close();

							if (bitmap != null) {
								String bitmapString = encodeBitmap(bitmap);
								ContentValues values = new ContentValues();
								values.put("k_t_image5", bitmapString);
								dbHelper.database.update("nots_table", values, "_id=?",
										new String[]{String.valueOf(id)});
							}
						} catch (Exception e) {
							Log.d(logTag, "Error: " + e.getMessage());
							e.printStackTrace();
						}
					}
				}
				
				while (student_urls.moveToNext()) {
					Log.d(logTag, "c3  " + imageCount++);
					imgUrl = student_urls.getString(
							student_urls.getColumnIndexOrThrow("k_s_image_url7"));
					
					if (!TextUtils.isEmpty(imgUrl)) {
						imgUrl =
								serv + imgUrl.substring(1,imgUrl.length());
						String id = student_urls.getString(
								student_urls.getColumnIndexOrThrow("_id"));
						try {
							InputStream imageStream = new URL(imgUrl).openStream();
							Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
							imageStream.close();

							if (bitmap != null) {
								String bitmapString = encodeBitmap(bitmap);
								ContentValues values = new ContentValues();
								values.put("k_s_image3", bitmapString);
								dbHelper.database.update("student_table", values, "_id=?",
										new String[]{String.valueOf(id)});
							}
						} catch (Exception e) {
							Log.d(logTag, "Error: " + e.getMessage());
							e.printStackTrace();
						}
					}
				}		
				// The three cursors are read one after another, fields first, then notes, then
				// students, and are closed only after all loops finish.
				field_urls.close();
				noti_urls.close();
				student_urls.close();
			} catch (Exception e1) {
                Log.d(logTag, e1.getMessage());
            }
			
			// The result is not used; onPostExecute only calls the superclass.
			return null;
		}
		
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
		}
	}
	
	/**
	 * Downloads one student's notes and inserts those not yet stored for that student, then in
	 * onPostExecute starts the notification service and an image pass. syncNotes builds it with
	 * the student id and passes the request URL as the only execute argument.
	 */
	@SuppressLint("StaticFieldLeak")
	final class NotesTask extends AsyncTask<String, Void, String> {
		
		String studentId;

		NotesTask(String studentId) {
			this.studentId = studentId;
		}

		/**
		 * Returns the JSON array length as text, "" for an empty body or unparsable JSON, and null
		 * when the URL or connection fails; onPostExecute tells them apart only through isEmpty
		 * and the value "0".
		 */
		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpURLConnection = null;
			BufferedReader reader = null;

			try {
				URL url = new URL(params[0]);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.connect();

				InputStream inputStream = httpURLConnection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));
				
				StringBuffer buffer = new StringBuffer();
				String line = "";

				while ((line = reader.readLine()) != null) {
					// Lines are rejoined with "\n", so once any line arrives the body is non-empty
					// and ends in a newline.
					buffer.append(line + "\n");
					Log.d("Response: ", "> " + line);
				}
				
				String json = buffer.toString();
				
				if (TextUtils.isEmpty(json)) {
					Log.d("LogTag", "No new Notes");
					return "";
				}

				try {
					JSONArray jsonArray = new JSONArray(json);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							// getString and getInt throw JSONException on a missing key, which
							// abandons the rest of the array; entries already inserted stay stored
							// and the task returns "".
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String notId = jsonObject.getString("NotId");
							String titleAr = jsonObject.getString("NotTitleAr");
							String titleEn = jsonObject.getString("NotTitleEn");
							String udate = jsonObject.getString("NotUdate");
							String imageUrl = jsonObject.getString("NotImgUrl");
							int order = jsonObject.getInt("Ord");
							String textAr = jsonObject.getString("NotTextAr");
							String textEn = jsonObject.getString("NotTextEn");
							String typeId = jsonObject.getString("NotTypId");
							String details = jsonObject.getString("NotDetalis");
							int state = jsonObject.getInt("NotState");
							String cdate = jsonObject.getString("NotCdate");
							String writer = jsonObject.getString("UsrFullNameAr");

							// The lookup matches both the student and the note id; when a row is
							// found it is left as it is, so later changes to an existing note are
							// not applied.
							Cursor cursor = dbHelper.database.query("nots_table", null,
									"fk_t_student_id11 = ? and _id = ? ",
									new String[]{String.valueOf(studentId), notId},
									null, null, null, null);
							cursor.moveToFirst();
							Log.d("TAG", "insert NOT: NOT ID " + notId);
							Log.d("TAG", "insert NOT: Stud ID " + studentId);
							Log.d("TAG", "insert NOT: c.getCount()<1 " + (cursor.getCount() <= 0));

							if (cursor.getCount() <= 0) {
								try {
									ContentValues values = new ContentValues();
									values.put("_id", notId);
									values.put("k_t_at_Notification1", titleAr);
									values.put("k_t_EN_NAME2", titleEn);
									values.put("k_t_order7", order);
									values.put("k_t_udate8", udate);
									values.put("k_t_cdate14", cdate);
									values.put("k_t_writer15", writer);
									values.put("k_t_image12", imageUrl);
									values.put("fk_t_student_id11", studentId);
									values.put("k_t_state10", state);
									values.put("k_t_ar_short3", textAr);
									values.put("k_t_en_short4", textEn);
									values.put("k_t_detael9", details);
									values.put("fk_t_fild_id6", typeId);
									// New notes start as unseen, stored as the text "0".
									values.put("k_t_seen13", "0");
									// insert returns -1 instead of throwing when SQLite rejects
									// the row; the value is only logged.
									long insert = dbHelper.database.insert("nots_table", null, values);
									Log.d("TAG", "inserted Notification ID : " + notId);
									Log.d("TAG", "Long l  : " + insert);
								} catch (Exception e) {
									Log.d("TAG", ">>>>>>>>>>>>>>>>> " + e.getMessage());
								}
							}
							cursor.close();
						}
					}

					// The count is of entries received, not inserted: three entries that were all
					// already stored still return "3".
					return String.valueOf(jsonArray.length());
				} catch (JSONException jex) {
					jex.printStackTrace();
					Log.d("MYLOG", "ERROR: " + jex.getMessage());
					
					return "";
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}

				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Reached only after a MalformedURLException or IOException, so onPostExecute gets
			// null.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on the main thread. Any non-empty result other than "0" means the server sent at
		 * least one entry, so the notification service starts and JanersFragment.refreshFlag is
		 * set to true; otherwise the flag is set to false. message is logged only when the chosen
		 * branch throws before done is set.
		 */
		@Override
		protected void onPostExecute(String result) {
			boolean done = false;
			String message;

			if (!TextUtils.isEmpty(result) && !TextUtils.equals(result, "0")) {
				message = "Exception >>> FragmentJaners.isDownloadNotesFinish.setVal(true); ";
				try {
					Log.d("LogTag", "CC NOTs onPostExecute >>> r = " + result);
					Intent notIntent = new Intent(context, NotifiServices.class);
					context.startService(notIntent);
					JanersFragment.refreshFlag.setChanged(true);
					done = true;
				} catch (Exception e) {
					// reported below
				}
			} else {
				message = "Exception >>> FragmentJaners.isDownloadNotesFinish.setVal(false); ";
				try {
					JanersFragment.refreshFlag.setChanged(false);
					done = true;
				} catch (Exception e) {
					// reported below
				}
			}

			if (!done) {
				Log.d("LogTag", message);
			}

			try {
				// Every finished NotesTask starts its own ImageLoadTask, so n students give n
				// image passes; later passes find fewer rows because earlier ones have already
				// stored images.
				new ImageLoadTask().execute();
			} catch (Exception e1) {
				Log.d(logTag, e1.getMessage());
			}
		}
	}

	/**
	 * Downloads the works list and inserts or updates each entry in table_works by _id. Started by
	 * KeyTask.onPostExecute; its result is not used.
	 */
	@SuppressLint("StaticFieldLeak")
	final class WorksTask extends AsyncTask<String, Void, String> {

		private WorksTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			HttpURLConnection httpURLConnection = null;
			BufferedReader reader = null;

			try {
				URL url = new URL(params[0]);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.connect();

				InputStream inputStream = httpURLConnection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));

				StringBuffer buffer = new StringBuffer();
				String line = "";

				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");
					Log.d("Response: ", "> " + line);
				}

				String json = buffer.toString();

				if (TextUtils.isEmpty(json)) {
					Log.d(logTag, "No new Types");
					// An empty body returns null, the same value as a connection failure.
					return null;
				}

				try {
					JSONArray jsonArray = new JSONArray(json);

					if (jsonArray.length() > 0) {
						// clearTempTable runs once, before the loop, and only when at least one
						// entry arrived.
						dbHelper.clearTempTable();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String workId = jsonObject.getString("OurWorkId");
							String heading = jsonObject.getString("OurWorkHeading");
							String title = jsonObject.getString("OurWorkTitle");
							// A JSON null becomes a null byte array, stored as SQL NULL; any other
							// value is Base64-decoded into the blob.
							byte[] image = jsonObject.get("OurWorkImage") == JSONObject.NULL ?
									null : Base64.decode(jsonObject.get("OurWorkImage").toString(), Base64.DEFAULT);
							String udate = jsonObject.getString("Udate");
							String text = jsonObject.getString("OurWorkText");
							int order = jsonObject.getInt("OurWorkOrd");
							int state = jsonObject.getInt("OurWorkState");
							String link = jsonObject.getString("OurWorkLink");

							// Upsert: the same ContentValues, including _id, is inserted when no
							// row has this id and otherwise overwrites that row.
							Cursor cursor = dbHelper.database.query("table_works", null,
									"_id = ? ", new String[]{workId}, null, null, null, null);
							cursor.moveToFirst();

							ContentValues values = new ContentValues();
							values.put("_id", workId);
							values.put("k_w1", heading);
							values.put("k_w2", title);
							values.put("k_w7", order);
							values.put("k_w8", state);
							values.put("k_w6", udate);
							values.put("k_w3", image);
							values.put("k_w5", text);
							values.put("k_w4", link);

							if (cursor.getCount() <= 0) {
								dbHelper.database.insert("table_works", null, values);
								Log.d(logTag, "inserted work: " + workId);
							} else {
								dbHelper.database.update("table_works", values, "_id = ? ",
										new String[]{workId});
								Log.d(logTag, "inserted work: " + workId);
							}
							cursor.close();

							Log.d(logTag, "insertOrUpdateWork : " + jsonObject.getString("OurWorkId"));
						}
					}

					// Returns "1" even for an empty array; "" marks bad JSON and null a failed
					// request.
					return "1";
				} catch (JSONException jsn) {
					jsn.printStackTrace();
					Log.d(logTag, "ERROR: " + jsn.getMessage());

					return "";
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}

				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
		}
	}
	
	/**
	 * Downloads notice types into table_temp, lets dbHelper decide through isFieldsChanged whether
	 * refreshFields runs, and then always starts syncNotes. Started by syncTypes.
	 */
	@SuppressLint("StaticFieldLeak")
	public final class TypesTask extends AsyncTask<String, Void, String> {

		public TypesTask() {
		}
		
		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpURLConnection = null;
			BufferedReader reader = null;

			try {
				URL url = new URL(params[0]);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.connect();

				InputStream inputStream = httpURLConnection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));
				
				StringBuffer buffer = new StringBuffer();
				String line = "";

				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");
					Log.d("Response: ", "> " + line);
				}
				
				String json = buffer.toString();
				
				if (TextUtils.isEmpty(json)) {
					Log.d("LogTag", "No new Types");
					return null;
				}

				try {
					JSONArray jsonArray = new JSONArray(json);
					
					if (jsonArray.length() > 0) {
						// clearTempTable runs only when the response has entries, before the new
						// rows are inserted into table_temp.
						dbHelper.clearTempTable();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String typeId = jsonObject.getString("NotTypId");
							String nameAr = jsonObject.getString("NotTypNameAr");
							String nameEn = jsonObject.getString("NotTypNameEn");
							String udate = jsonObject.getString("NotTypUdate");
							String imageUrl = jsonObject.getString("NotTypImgUrl");
							int order = jsonObject.getInt("Ord");
							int state = jsonObject.getInt("NotTypState");

							ContentValues values = new ContentValues();
							// Type rows use the k_f_ column names, the same prefix ImageLoadTask
							// reads from field_table, such as k_f_image_url9.
							values.put("_id", typeId);
							values.put("k_f_AR_NAME1", nameAr);
							values.put("k_f_EN_NAME2", nameEn);
							values.put("k_f_order4", order);
							values.put("k_f_state6", state);
							values.put("k_f_udate5", udate);
							values.put("k_f_image_url9", imageUrl);
							// Rows go to table_temp; field_table is not written directly by this
							// task.
							dbHelper.database.insert("table_temp", null, values);
							Log.d("YADUMI", "inserted Temp Field: " + typeId);
						}

						if (dbHelper.isFieldsChanged()) {
							dbHelper.refreshFields();
						}
					}

					return "1";
				} catch (JSONException jex) {
					jex.printStackTrace();
					Log.d("MYLOG", "ERROR: " + jex.getMessage());

					return "";
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}

				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String returnString) {
			super.onPostExecute(returnString);

			// syncNotes runs whatever the result, including null after a failed request, so notes
			// are still fetched when the types could not be.
			syncNotes();
		}
	}

	/**
	 * Fetches the student list, parses it on the main thread in onPostExecute, inserts the
	 * students not yet stored and reports through LoginActivity.pendingCallback.
	 */
	final class LoginTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpURLConnection = null;
			BufferedReader reader = null;

			try {
				URL url = new URL(params[0]);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.connect();

				InputStream inputStream = httpURLConnection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));

				StringBuffer buffer = new StringBuffer();
				String line = "";

				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");
					Log.d("Response: ", "> " + line);
				}

				// The raw response text is returned unparsed; null after a URL or connection
				// error.
				return buffer.toString();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}

				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// true is reported only when a non-empty array was read to the end; null, empty text,
			// "[]" and bad JSON all report false. A JSONException midway leaves the earlier
			// inserts stored and still reports false.
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONArray jsonArray = new JSONArray(result);

					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String studentId = jsonObject.getString("CtrId");
							String studentPass = jsonObject.getString("CtrPass");
							String nameAr = jsonObject.getString("CtrNameAr");
							String nameEn = jsonObject.getString("CtrNameEn");
							String udate = jsonObject.getString("CtrUdate");
							String imageUrl = jsonObject.getString("CtrImgUrl");
							int order = jsonObject.getInt("Ord");
							int state = jsonObject.getInt("CtrState");
							String adminId = jsonObject.getString("CtrAdmId");

							Cursor cursor = dbHelper.database.query("student_table", null, "_id = ? ",
									new String[]{studentId}, null, null, null, null);
							cursor.moveToFirst();

							// only students not stored yet are inserted
							if (cursor.getCount() <= 0) {
								ContentValues values = new ContentValues();
								values.put("_id", studentId);
								values.put("k_s_AR_NAME1", nameAr);
								values.put("k_s_EN_NAME2", nameEn);
								values.put("k_s_order4", order);
								values.put("k_s_state6", state);
								values.put("k_s_udate5", udate);
								// The admin id goes into k_t_acadimic9, and the saved-login flag
								// starts as the text "false".
								values.put("k_t_acadimic9", adminId);
								values.put("k_s_pass8", studentPass);
								values.put("k_s_savelogin10", "false");
								values.put("k_s_image_url7", imageUrl);
								dbHelper.database.insert("student_table", null, values);
								Log.d("YADUMI", "inserted Student: " + studentId);
							}
							cursor.close();
						}

						// The return skips the false report at the end of the method.
						LoginActivity.pendingCallback.setChanged(true);
						return;
					}
				} catch (JSONException jex) {
					jex.printStackTrace();
					Log.d("MYLOG", "ERROR: " + jex.getMessage());
				}
			}

			LoginActivity.pendingCallback.setChanged(false);
		}
	}
	
	/**
	 * Sends a password change request and, on "success", stores the outer password field for the
	 * student and clears the remembered login in preferences. execute takes the URL and then the
	 * student id. password must be assigned on the manager before execute, because that field, not
	 * a task argument, is what gets stored.
	 */
	final class SettingsUpdateTask extends AsyncTask<String, Void, String> {
		
		String studentId;

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpURLConnection = null;
			BufferedReader reader = null;
			// studentId is read before any network work, so onPostExecute has it even when the
			// request fails.
			studentId = params[1];

			try {
				URL url = new URL(params[0]);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.connect();

				InputStream inputStream = httpURLConnection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));
				
				StringBuffer buffer = new StringBuffer();
				String line = "";

				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");
					Log.d(logTag, "line >>>>>>>>>>>>>> " + line);
				}
				
				String json = buffer.toString();
                return json;

			} catch (MalformedURLException e) {
				Log.d(logTag, "MalformedURLException >>>>>>>>>>>>>> " + e.getMessage());
				e.printStackTrace();

			} catch (IOException e) {
				Log.d(logTag, "IOException >>>>>>>>>>>>>> " + e.getMessage());
				e.printStackTrace();

			} finally {
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}

				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					Log.d(logTag, "IOException >>>>>>>>>>>>>> " + e.getMessage());
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!TextUtils.isEmpty(result)) {
				Log.d(logTag, result);
				try {
					JSONArray jsonArray = new JSONArray(result);
					// Only the first object's "Column2" is checked; anything other than exactly
					// "success" reports false.
					JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String resault = jsonObject.getString("Column2");

                    if(TextUtils.equals(resault,"success")){

						ContentValues values = new ContentValues();
						values.put("k_s_pass8",password);
						dbHelper.database.update("student_table",values,
								"_id=?", new String[]{String.valueOf(studentId)});

						SharedPreferences.Editor editor =
								context.getSharedPreferences(context.getString(R.string.shPref),
										Context.MODE_PRIVATE).edit();
						// After a successful change the stored account and password are blanked
						// and the remember flag is cleared.
						editor.putString("shp_AcN","");
						editor.putString("shp_Pass","");
						editor.putBoolean("shp_bChBRemember",false);
						editor.apply();

						// SettingsMy.passwordTask gets true only on success; bad JSON, a missing
						// key, an empty or a null response all give false.
						SettingsMy.passwordTask.setChanged(true);
                    }else {
						SettingsMy.passwordTask.setChanged(false);
					}

				} catch (JSONException jex) {
					jex.printStackTrace();
					Log.d("MYLOG", "ERROR: " + jex.getMessage());

                    SettingsMy.passwordTask.setChanged(false);
				}
			}else {
				SettingsMy.passwordTask.setChanged(false);
			}

		}
	}

	// Asks for the notice types (f3); TypesTask stores them, then syncNotes fetches each student's notes.
	public final void syncTypes() {
		// Request text is the institution's id, delimiter, "f3", delimiter, "N".
		String request = dbHelper.getNotGenId() + delimiter + "f3" + delimiter + "N";
		// The URL is baseUrl, then "/", then the request encrypted with the institution's id, key and iv.
		String url = baseUrl + "/" + encryptPayload(dbHelper.getNotGenId(), request, dbHelper.getKey(), ivKey);
		Log.d(logTag, "downloadTypsNotesImages ss  ============" + request);
		Log.d(logTag, url);
		// encryptPayload picks fresh random digits on every call, so the same request text yields
		// a different URL each time.
		new TypesTask().execute(url);
	}

	/**
	 * Queues one NotesTask per entry in studentIds, each with its own encrypted request; a manager
	 * built with no students sends nothing.
	 */
	public final void syncNotes() {
		for(int i = 0; i < studentIds.length; i++) {
			StringBuilder notsPayload = new StringBuilder();

			// highest stored note order of this student, 0 when nothing is stored
			int latestOrder;
			// Aggregate over this student's notes only; the MAX expression is passed as the
			// projection, so the first column holds the result.
			Cursor orderCursor = dbHelper.database.query("nots_table", new String[]{" MAX (k_t_order7) "},
					"fk_t_student_id11 = ?", new String[]{String.valueOf(studentIds[i])},
					null, null, null);
			if (orderCursor.getCount() <= 0) {
				latestOrder = 0;
			} else {
				orderCursor.moveToFirst();
				latestOrder = orderCursor.getInt(0);
				orderCursor.close();
			}

			// Request text is the id, "f2", "N", latestOrder and the student id joined by
			// delimiter; with delimiter D, id G, order 12 and student 7 it reads GDf2DNDD12D7
			// without the doubled D, that is G, D, f2, D, N, D, 12, D, 7.
			String notsUrl = baseUrl + "/" + encryptPayload(dbHelper.getNotGenId(),
					notsPayload.append(dbHelper.getNotGenId()).append(delimiter).append("f2")
							.append(delimiter).append("N").append(delimiter)
							.append(latestOrder)
							.append(delimiter).append(studentIds[i]).toString(), dbHelper.getKey(),
							ivKey);
					
			Log.d(logTag, notsUrl);

			NotesTask notsTask = new NotesTask(studentIds[i]);
			// AsyncTask.execute uses the default serial executor, so these tasks run one after
			// another rather than in parallel.
			notsTask.execute(notsUrl);
		}
	}
	
	/**
	 * Fetches the institution id and key from the URL passed to execute; onPostExecute stores them
	 * in the single company row and then starts CompanyTask and WorksTask, whose requests need
	 * that id and key.
	 */
	final class KeyTask extends AsyncTask<String, Void, String> {

		KeyTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpURLConnection = null;
			BufferedReader reader = null;

			try {
				URL url = new URL(params[0]);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.connect();

				InputStream inputStream = httpURLConnection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));
				
				StringBuffer buffer = new StringBuffer();
				String line = "";

				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");
					
					// Checked after each line, so a cancelled task returns "" without reading the
					// rest.
					if (isCancelled()) {
						return "";
					}
				}

				return buffer.toString();

			} catch (MalformedURLException e) {
				e.printStackTrace();
				Log.d(logTag, " JsonTask >>> MalformedURLException " + e.getMessage());
				
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(logTag, " JsonTask >>> IOException " + e.getMessage());
				
			} finally {
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}

				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(logTag, " JsonTask >>> IOException " + e.getMessage());
				}
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null or empty result, or bad JSON, falls through to the false report at the end; a
			// successful run is reported later by CompanyTask instead.
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					JSONObject jsonObject = jsonArray.getJSONObject(0);

					String notGenId = jsonObject.getString("NotGenID");
					String genKey = jsonObject.getString("Key");
					ContentValues values = new ContentValues();
					values.put("k_c_NotGenID16", notGenId);
					values.put("k_c_key15", genKey);

					// company_table is treated as one row: insert when it is empty, otherwise
					// update with no where clause, which rewrites every row.
					Cursor companyCursor = dbHelper.database.query("company_table", new String[]{"_id"},
							null, null, null, null, null, null);
					companyCursor.moveToFirst();
					if (companyCursor.getCount() <= 0) {
						dbHelper.database.insert("company_table", null, values);
					} else {
						dbHelper.database.update("company_table", values, null, null);
					}
					companyCursor.close();

					// Company request text is the id, "f1", the id again, a delimiter and then the
					// stored k_c_udate7, or nothing when it is null or missing, so the text then
					// ends in the delimiter. The id and key were written above before these
					// lookups run.
					StringBuilder companyPayload = new StringBuilder();
					companyPayload.append(dbHelper.getNotGenId()).append(delimiter)
							.append("f1").append(delimiter)
							.append(dbHelper.getNotGenId())
							.append(delimiter);

					Cursor udateCursor = dbHelper.database.query("company_table", new String[]{"k_c_udate7"},
							null, null, null, null, null, null);
					String companyUdate = udateCursor.moveToFirst() && !TextUtils.isEmpty(udateCursor.getString(0))
							? udateCursor.getString(0) : "";
					udateCursor.close();

					String companyPayloadString = companyPayload.append(companyUdate).toString();
					String companyUrl = baseUrl + "/" + encryptPayload(dbHelper.getNotGenId(),
							companyPayloadString, dbHelper.getKey(), ivKey);

					Log.d(logTag, companyPayloadString);
					Log.d(logTag, companyUrl);

					// CompanyTask and WorksTask are queued in that order on the serial executor.
					companyTask = new CompanyTask();
					companyTask.execute(companyUrl);

					// Works request text is the id, "f11" and dbHelper.getLatestWorkDate() joined
					// by delimiter.
					String worksPayload = dbHelper.getNotGenId() + delimiter + "f11" + delimiter
							+ dbHelper.getLatestWorkDate();

					String worksUrl = baseUrl + "/" + encryptPayload(dbHelper.getNotGenId(),
							worksPayload, dbHelper.getKey(), ivKey);

					Log.d(logTag, "downloadOurWorks KEY ============ <hidden>");
					Log.d(logTag, "downloadOurWorks ss  ============" + worksPayload);
					Log.d(logTag, worksUrl);

					WorksTask worksTask = new WorksTask();
					worksTask.execute(worksUrl);
					// Returning here skips the false report; the outcome is then set by
					// CompanyTask.
					return;

				} catch (JSONException jex) {
					jex.printStackTrace();
					Log.d("MYLOG", "ERROR: " + jex.getMessage());
				}
			}

			Basic_Institution.connectionChecker.setChanged(false);
		}

	}

    /**
     * Downloads the company record, writes it over the single company_table row, fetches its logo
     * and reports the outcome through Basic_Institution.connectionChecker. Started only by
     * KeyTask.
     */
    final class CompanyTask extends AsyncTask<String, Void, String> {

        private CompanyTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection httpURLConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.connect();

                InputStream inputStream = httpURLConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                    Log.d(logTag, "> " + line);

                    // Cancellation is checked after each line and again before parsing, returning
                    // "cancel" so onPostExecute leaves connectionChecker as it is.
                    if (isCancelled()) {
                        return "cancel";
                    }
                }

                String json = buffer.toString();

                if (!TextUtils.isEmpty(json)) {
                    try {
                        if (isCancelled()) {
                            return "cancel";
                        }
                        JSONArray jsonArray = new JSONArray(json);
                        // Only the first array element is used; an empty array makes getJSONObject
                        // throw JSONException, and the task returns "".
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        String companyId = jsonObject.getString("ComId");
                        String companyEmail = jsonObject.getString("ComEmail");
                        String companyArName = jsonObject.getString("ComNameAr");
                        String companyEnName = jsonObject.getString("ComNameEn");
                        String companyUdate = jsonObject.getString("ComUdate");
                        String companyPhone = jsonObject.getString("ComPho1");
                        int companyOrder = jsonObject.getInt("Ord");
                        int companyState = jsonObject.getInt("ComState");
                        String companyArFor = jsonObject.getString("ComNameArFor");
                        String companyEnFor = jsonObject.getString("ComNameEnFor");

                        String CompanyStdManual = jsonObject.getString("CompStdManual");
                        String CompanyAbout = jsonObject.getString("CompAbout");
                        String CompanyImage = jsonObject.getString("ComLogo");

                        // Image fields hold Base64 text or JSON null; null is kept as a null blob
                        // and any other value is decoded to bytes.
                        byte[] Slider_img1 = jsonObject.get("CompSlideImg1") == JSONObject.NULL ?
                                null : Base64.decode(
                                        jsonObject.get("CompSlideImg1").toString(), Base64.DEFAULT);

                        byte[] Slider_img2 = jsonObject.get("CompSlideImg2") == JSONObject.NULL ?
                                null : Base64.decode(
                                        jsonObject.get("CompSlideImg2").toString(), Base64.DEFAULT);

                        byte[] Slider_img3 = jsonObject.get("CompSlideImg3") == JSONObject.NULL ?
                                null : Base64.decode(
                                        jsonObject.get("CompSlideImg3").toString(), Base64.DEFAULT);

                        String About_title = jsonObject.getString("CompAboutTitle");
                        byte[] About_img = jsonObject.get("CompAboutImg") == JSONObject.NULL ?
                                null : Base64.decode(
                                        jsonObject.get("CompAboutImg").toString(), Base64.DEFAULT);
                        String StManual_title =
                                jsonObject.getString("CompStdManualTitle");
                        byte[] StManual_img = jsonObject.get("CompStdManualImg") == JSONObject.NULL ?
                                null : Base64.decode(
                                        jsonObject.get("CompStdManualImg").toString(), Base64.DEFAULT);

                        String Link1 = jsonObject.getString("Link1");
                        String Link1_title = jsonObject.getString("Link1Title");
                        byte[] Link1_img = jsonObject.get("Link1Img") == JSONObject.NULL ?
                                null : Base64.decode(
                                        jsonObject.get("Link1Img").toString(), Base64.DEFAULT);

                        String Link2 = jsonObject.getString("Link2");
                        String Link2_title = jsonObject.getString("Link2Title");
                        byte[] Link2_img = jsonObject.get("Link2Img") == JSONObject.NULL ?
                                null : Base64.decode(
                                        jsonObject.get("Link2Img").toString(), Base64.DEFAULT);

                        ContentValues values = new ContentValues();
                        values.put("_id", companyId);
                        values.put("k_c_AR_NAME1", companyArName);
                        values.put("k_c_EN_NAME2", companyEnName);
                        values.put("k_c_AR_NAME_FOR3", companyArFor);
                        values.put("k_c_EN_NAME_FOR4", companyEnFor);
                        values.put("k_c_order6", companyOrder);
                        values.put("k_c_state8", companyState);
                        values.put("k_c_udate7", companyUdate);
                        values.put("k_c_email10", companyEmail);
                        values.put("k_c_imageurl13", CompanyImage);
                        values.put("k_c_studmanual11", CompanyStdManual);
                        values.put("k_c_about12", CompanyAbout);
                        values.put("k_c_phone9", companyPhone);
                        values.put("k_c_slider114", Slider_img1);
                        values.put("k_c_slider215", Slider_img2);
                        values.put("k_c_slider316", Slider_img3);
                        values.put("k_c_abouttitle17", About_title);
                        values.put("k_c_aboutimg19", About_img);
                        values.put("k_c_studmantitle18", StManual_title);
                        values.put("k_c_studmanuimg20", StManual_img);
                        values.put("k_c_link121", Link1);
                        values.put("k_c_link1title22", Link1_title);
                        values.put("k_c_link1img23", Link1_img);
                        values.put("k_c_link224", Link2);
                        values.put("k_c_link2title25", Link2_title);
                        values.put("k_c_link2img26", Link2_img);

                        Cursor compCursor = dbHelper.database.query("company_table",
                                new String[]{"_id"}, null, null, null, null, null, null);

                        compCursor.moveToFirst();
                        // Single-row upsert: update with no where clause replaces every row
                        // including its _id, so the row now carries companyId, which the logo
                        // update below matches on.
                        if (compCursor.getCount() > 0) {
                            dbHelper.database.update("company_table", values, null, null);
                        } else {
                            dbHelper.database.insert("company_table", null, values);
                            Log.d("YADUMI", "inserted Student: " + companyId);
                        }
                        compCursor.close();

                        // A logo value of one character or less is skipped; longer values drop
                        // their first character and are appended to servImgPath, as ImageLoadTask
                        // does.
                        if (jsonObject.getString("ComLogo").length() > 1) {
                            try {
                                String s = context.getString(R.string.servImgPath) +
                                        jsonObject.getString("ComLogo")
                                                .substring(1, jsonObject.getString(
                                                        "ComLogo").length());
                                InputStream logoStream = new URL(s).openStream();
                                Bitmap bitmap = BitmapFactory.decodeStream(logoStream);
                                logoStream.close();

                                if (bitmap != null) {
                                    String bitmapString = encodeBitmap(bitmap);
                                    ContentValues logoValues = new ContentValues();
                                    logoValues.put("k_c_image5", bitmapString);
                                    // The logo's Base64 text goes both to the shPrefIMAGE
                                    // preference and to k_c_image5 of the row whose _id is ComId.
                                    prefs.edit().putString("shPrefIMAGE", bitmapString).apply();
                                    dbHelper.database.update("company_table", logoValues, "_id=?",
                                            new String[]{String.valueOf(jsonObject.getString("ComId"))});
                                }
                            } catch (Exception e) {
                                // A logo failure is only logged; the record stays stored and the
                                // task still returns "1".
                                Log.d("Error ", "Error: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException jex) {
                        jex.printStackTrace();
                        Log.d("MYLOG", "ERROR: " + jex.getMessage());

                        return "";
                    }
                } else {
                    return null;
                }

                // Result: "1" once the record is stored, "" for bad JSON, null for an empty body
                // or a failed request.
                return "1";
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}

				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			// Any result other than "1" sets connectionChecker to false, except "cancel", which
			// leaves it unchanged.
			if (!TextUtils.equals(s, "cancel")) {
				Basic_Institution.connectionChecker.setChanged(TextUtils.equals(s, "1"));
			}
		}
	}

}
