/*
 * Fetches program listings, app extra info and FAQs from a JSON web service over HTTP POST and
 * turns them into model objects. Each public getter builds its URL from serverAddress(), which a
 * system property can override, then calls sendJsonRequest. That method returns a parsed
 * JSONObject for a 200 reply and null otherwise. The getters walk the JSON by hand, fill the model
 * fields, and wrap any failure, timeouts included, in ConnectionException. No state is shared
 * between calls, and every request builds its own client.
 */
package tv.alvalia.connectivity;

import android.util.Log;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.alvalia.model.Channel;
import tv.alvalia.model.ExtraInfo;
import tv.alvalia.model.Faq;
import tv.alvalia.model.Message;
import tv.alvalia.model.TvProgram;
import tv.alvalia.model.TvProgramTag;

@SuppressWarnings("deprecation")
public class ServiceReader {

	public static final String ALVALIA_SERVER_ADDRESS = "http://tvguide.example";

	/**
	 * System property that points the app at another server, such as the stand-in on this machine.
	 */
	public static final String SERVER_PROPERTY = "tv.alvalia.server";

	/**
	 * Asks for up to 100 recent posts without attachments or author data; getTvPrograms expects
	 * the reply to hold a "posts" array.
	 */
	public static final String RECENT_METHOD = "/cms/api/get_recent_posts/?count=100&exclude=attachments,author";
	
	public static final String UPDATE_INFO = "/cms/custom-json/ExtraInfo.json";

	public static final String UPDATE_FAQ = "/cms/custom-json/Faq.json";

	/**
	 * Timeouts in milliseconds, used when the caller passes needExtraTimeToLoad: 20 s to connect
	 * and 120 s of read timeout.
	 */
	private static final int longTimeoutConnection = 20000;
	private static final int longTimeoutSocket = 120000;
	
	/**
	 * Default timeouts in milliseconds: 10 s to connect and 20 s of read timeout.
	 */
	private static final int timeoutConnection = 10000;
	private static final int timeoutSocket = 20000;
	
	/**
	 * The property is read on every call, so setting it at runtime takes effect from the next
	 * request.
	 */
	private static String serverAddress() {
		return System.getProperty(SERVER_PROPERTY, ALVALIA_SERVER_ADDRESS);
	}

	/**
	 * Posts param as a UTF-8 JSON body, or an empty POST when param is null, and returns the
	 * parsed reply. Any status other than 200 yields null without reading the body, so each caller
	 * decides whether null is an error. A body that is not a JSON object throws JSONException, and
	 * network failures throw IOException.
	 */
	static JSONObject sendJsonRequest(String uri, JSONObject param, boolean needExtraTimeToLoad) throws IOException, JSONException{
		JSONObject jsonResponse = null;
		// Making HTTP request
		// Create new HTTP Post object
		HttpPost httpPost = new HttpPost(uri);
		httpPost.addHeader("Content-Type", "application/json; charset=utf-8");

		// Create HTTP Post entity and add it to the HTTP Post method
		// It contains the JSON data
		
		// Set timeout
		HttpParams httpParameters = new BasicHttpParams();
		// needExtraTimeToLoad picks the long pair: true gives 20000 ms to connect and 120000 ms to
		// read, instead of 10000 and 20000.
		HttpConnectionParams.setConnectionTimeout(httpParameters, needExtraTimeToLoad ? longTimeoutConnection : timeoutConnection);
		// Set socket timeout
		HttpConnectionParams.setSoTimeout(httpParameters, needExtraTimeToLoad ? longTimeoutSocket : timeoutSocket);

		if (param != null) {
			HttpEntity entity = new StringEntity(param.toString(), "utf8");
			httpPost.setEntity(entity);
		}

		// Now we can create the client that will make the http call
		HttpClient client = new DefaultHttpClient(httpParameters);
		// A fresh client is made per call, so the timeouts set above apply only to this request
		// and nothing is pooled between calls.
		HttpResponse response = client.execute(httpPost);

		if (response.getStatusLine().getStatusCode() == 200) {
			// We get the response of the server
			HttpEntity entity = response.getEntity();

			// The whole entity is read into a string before abort, because abort releases the
			// connection and the body can no longer be read after it.
			String result = EntityUtils.toString(entity);

			// We abort the http call
			httpPost.abort();

			// Now the json string is ready to be parsed
			jsonResponse = new JSONObject(result);
		}
		
		return jsonResponse;
	}

	/**
	 * 
	 * @param param
	 * @param needExtraTimeToLoad
	 *            it will lengthen connection and socket timeout if this
	 *            param is true
	 * @throws ConnectionException
	 */
	public static List<TvProgram> getTvPrograms(JSONObject param,
			boolean needExtraTimeToLoad) throws ConnectionException {
		// Posts are parsed one by one. A post that throws JSONException, or for which organizeData
		// throws, is logged and left out, so the list may be shorter than the reply or empty.
		List<TvProgram> programs = new LinkedList<TvProgram>();

		try {
			JSONObject json = sendJsonRequest(serverAddress() + RECENT_METHOD, param, needExtraTimeToLoad);

			// if the result is not what we expect we will throw an exception
			if (json == null) {
				Log.e("ALVALIA", "JSON==null");
				// This ConnectionException is itself caught by the catch-all below, so the caller
				// receives a ConnectionException whose cause is this one.
				throw new ConnectionException("The response is not JSONobject");
			}

			// We get the result of the result
			JSONArray posts = json.getJSONArray("posts");
			for (int i = 0; i < posts.length(); i++) {
				try {
					TvProgram program = new TvProgram();
					JSONObject post = (JSONObject) posts.get(i);
					program.id = getInt(post, "id");
					program.url = post.getString("url");
					program.title = post.getString("title");
					program.content = post.getString("content");
					// Square brackets are stripped anywhere in the excerpt, e.g. "[x] y]" becomes
					// "x y".
					program.excerpt = post.getString("excerpt")
							.replace("[", "").replace("]", "");
					// we get every category, examine it's parent and read
					// information from the category
					JSONArray categories = post.getJSONArray("categories");
					for (int j = 0; j < categories.length(); j++) {
						JSONObject category = (JSONObject) categories.get(j);
						// Only categories whose parent is 2 or 8 are read and all others are
						// ignored; if several categories match, the last one wins.
						int parent = category.getInt("parent");
						if (parent == 2) {
							// This is channel category we also save channel
							// icon
							program.channelName = category.getString("title");
							program.channelId = getInt(category, "id");
							// Drops the first three characters of the slug. A slug shorter than
							// three characters throws StringIndexOutOfBoundsException, which is
							// not a JSONException, so it fails the whole request rather than only
							// this post.
							program.channelIcon = category.getString("slug")
									.substring(3);
						} else if (parent == 8) {
							// This is type category
							program.type = category.getString("title");
						}
					}
					// getting tags
					JSONArray tags = post.getJSONArray("tags");
					for (int j = 0; j < tags.length(); j++) {
						JSONObject tag = (JSONObject) tags.get(j);
						String tagTitle = tag.getString("title");
						int tagId = getInt(tag, "id");
						// Each tag records the owning program's id, which loadTags in
						// DataBaseAccess later queries by as programId.
						TvProgramTag tvProgramTag = new TvProgramTag(
								program.id, tagId, tagTitle);
						program.addTag(tvProgramTag);
					}
					// getting images
					JSONObject thumbnailImages = post
							.getJSONObject("thumbnail_images");
					// Each image size is optional, and a missing one leaves its URL field at its
					// initial value. A missing thumbnail_images object, fetched above, skips the
					// whole post.
					try {
						JSONObject wideThumb = thumbnailImages
								.getJSONObject("wide-thumb");
						program.imageUrl = wideThumb.getString("url");
					} catch (JSONException e) {
						// Image-url not found
					}
					try {
						JSONObject wideThumb = thumbnailImages
								.getJSONObject("big-wide-thumb");
						program.bigImageUrl = wideThumb.getString("url");
					} catch (JSONException e) {
						// Big-image-url not found
					}
					try {
						JSONObject thumbnail = thumbnailImages
								.getJSONObject("thumbnail");
						program.thumbnailUrl = thumbnail.getString("url");
					} catch (JSONException e) {
						// Thumbnail-url not found
					}
					// getting custom fields
					JSONObject custom_fields = post
							.getJSONObject("custom_fields");
					// play-date and play-time are required: if either array is missing or empty,
					// the post is skipped. Only the first element of each is used.
					program.jalaliAirDate = custom_fields.getJSONArray(
							"play-date").getString(0);
					program.airTime = custom_fields.getJSONArray("play-time")
							.getString(0);
					try {
						program.duration = custom_fields.getJSONArray(
								"length-time").getString(0);
						// A blank duration becomes "0:00", while a missing field becomes "0:0"
						// below; both values then reach organizeData.
						if("".equals(program.duration.trim())){
							program.duration="0:00";
						}
					} catch (JSONException e) {
						program.duration = "0:0";
						Log.w("ALVALIA", "Field not found", e);
					}
					try {
						JSONArray featuredArray = custom_fields.getJSONArray("featured-item");

						// Only the exact string "YES" marks a program as featured; any other value
						// sets false, and a missing field leaves the field unchanged.
						program.featured = "YES".equals(featuredArray.getString(0));

					} catch (JSONException e) {
						Log.w("ALVALIA", "Field not found", e);
					}
					try {
						program.rating = Integer.parseInt(custom_fields.getJSONArray("rating").getString(0).trim());
					} catch (Exception e) {
						// No rating: it stays -1
					}
					try {
						// organizeData runs before the program is added. If it throws, the program
						// is logged with its date, time and duration and then dropped.
						program.organizeData();
						programs.add(program);
					} catch (Exception e) {
						Log.w(
								"ALVALIA",
								String.format(
										"Can't set date for%s input date|time|duration%s|%s|%s",
										program.title, program.jalaliAirDate,
										program.airTime, program.duration), e);
					}
				} catch (JSONException e) {
					Log.w("ALVALIA", "Program skipped");
				}
			}
		} catch (ConnectTimeoutException ex) {
			// Timeouts get their own log message but are wrapped the same way as every other
			// failure.
			Log.e("ALVALIA", "Timeout", ex);
			throw new ConnectionException(ex);
		} catch (Exception e) {
			Log.e("ALVALIA", "Exeption", e);
			throw new ConnectionException(e);
		}
		return programs;
	}

	/**
	 * get integer field or 0 in case if there is no field or it can't be
	 * converted to integer
	 * 
	 * @param post
	 * @param fieldName
	 * @throws JSONException
	 */
	private static int getInt(JSONObject post, String fieldName)
			throws JSONException {
		int ret;
		try {
			// The value is read as a string and trimmed, so both 42 and " 42 " give 42. A missing
			// field, or text such as "4a", falls to the catch and gives 0, so the declared
			// JSONException never escapes.
			String intStr = post.getString(fieldName);
			ret = Integer.parseInt(intStr.trim());
		} catch (Exception ex) {
			ret = 0;
			Log.i("ALVALIA", "Can't read field:" + fieldName, ex);
		}
		return ret;
	}
	
	/**
	 * Returns an ExtraInfo filled from the info file, or an empty one when the server answers with
	 * a status other than 200. Missing version codes read as 0. Missing link strings or a missing
	 * channels array throw and become ConnectionException, while messages may be absent.
	 */
	public static ExtraInfo getInfo() throws ConnectionException{
		ExtraInfo extraInfo = new ExtraInfo();
		try{
			JSONObject json = sendJsonRequest(serverAddress() + UPDATE_INFO, null, false);
			
			if(json!=null){//if it's null we will return empty info
				extraInfo.minLiveVersionCode = getInt(json,"minLiveVersionCode");
				extraInfo.lastVersionCode = getInt(json,"lastVersionCode");
				extraInfo.bazar = json.getString("bazar");
				extraInfo.googlePlay = json.getString("googlePlay");
				extraInfo.alvalia = json.getString("alvalia");
				JSONArray channelObjArray =  json.getJSONArray("channels");
				for(int i=0;i<channelObjArray.length();i++){
					JSONObject channelObj = (JSONObject) channelObjArray.get(i);
					Channel channel = new Channel(channelObj.getString("icon"),channelObj.getString("name"),channelObj.getString("link"));
					// optBoolean gives false when justDonate is absent or is not a boolean.
					channel.justDonate = channelObj.optBoolean("justDonate");
					extraInfo.addChannel(channel);
				}
				JSONArray messageObjArray = json.optJSONArray("messages");
				// The null check covers a reply without a messages array, which then adds no
				// messages.
				for(int i=0;messageObjArray!=null && i<messageObjArray.length();i++){
					JSONObject m = messageObjArray.getJSONObject(i);
					// buttonText is optional and reads as an empty string when absent, while title
					// and description are required.
					extraInfo.addMessage(new Message(getInt(m,"id"), m.getString("title"), m.getString("description"),
							getInt(m,"code"), getInt(m,"fromVersion"), getInt(m,"toVersion"), m.optString("buttonText")));
				}
			}
		} catch (ConnectTimeoutException ex) {
			Log.e("ALVALIA", "Timeout", ex);
			throw new ConnectionException(ex);
		} catch (Exception e) {
			Log.e("ALVALIA", "Exeption", e);
			throw new ConnectionException(e);
		}
		return extraInfo;
	}

	/**
	 * Unlike getInfo, a non-200 reply is an error here. The final throw sits outside the try, so
	 * it reaches the caller unwrapped, while network and parse errors arrive wrapped.
	 */
	public static List<Faq> getFaqs() throws ConnectionException {
		try {
			JSONObject json = sendJsonRequest(serverAddress() + UPDATE_FAQ, null, false);
			if (json != null) {
				return parseFaqs(json);
			}
		} catch (Exception e) {
			Log.e("ALVALIA", "Exeption", e);
			throw new ConnectionException(e);
		}
		throw new ConnectionException("The response is not JSONobject");
	}

	/**
	 * Reads {"faqs":[{"id":1,"question":"...","answer":"...","priority":1}, ...]}.
	 */
	public static List<Faq> parseFaqs(JSONObject json) throws JSONException {
		// FAQs keep the order of the reply, and a missing id or priority reads as 0. Any other
		// malformed entry throws and loses the whole list, unlike getTvPrograms, which skips
		// single posts.
		List<Faq> faqs = new LinkedList<Faq>();
		JSONArray faqArray = json.getJSONArray("faqs");
		for (int i = 0; i < faqArray.length(); i++) {
			JSONObject faqObj = faqArray.getJSONObject(i);
			Faq faq = new Faq();
			faq.id = getInt(faqObj, "id");
			faq.question = faqObj.getString("question");
			faq.answer = faqObj.getString("answer");
			faq.priority = getInt(faqObj, "priority");
			faqs.add(faq);
		}
		return faqs;
	}

}
