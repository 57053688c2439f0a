/*
 * Checks the tool helpers against the loopback backend: HTTP GET and POST through WEB, the sign
 * rule on Message.what in Error, the parsing helpers in Json, and the key-value store in
 * Tool_setting.
 */
package com.px.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.pelrovex.mobile.TestBackend;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolRulesTest {

	@Before
	public void setUp() {
		TestBackend.start();
	}

	@Test
	public void webAnswersBodyOn200AndNullOtherwise() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "juocity"));
		// The city endpoint answers with result_code 1, while an unknown path gives null instead
		// of a body.
		String body = WEB.GETS("/api/city", params);
		assertEquals(1, Json.stringToJson(body).optInt("result_code"));
		assertNull(WEB.GETS("/no/such/path", new ArrayList<NameValuePair>()));

		// Values reach the server as given, spaces and separators included, by GET and POST.
		TestBackend.start().on("/echo", p -> p);
		params.set(0, new BasicNameValuePair("q", "rock & roll=live"));
		for (String answer : new String[] { WEB.GETS("/echo", params), WEB.POSTS("/echo", params) }) {
			JSONObject echoed = Json.stringToJson(answer).optJSONObject("data");
			assertEquals("rock & roll=live", echoed.optString("q"));
			// A single key shows that the & and = inside the value did not split it into more
			// parameters.
			assertEquals(1, echoed.length());
		}
	}

	@Test
	public void errorFlipsTheSignOfBadResults() throws Exception {
		Message msg = new Message();
		msg.what = 3;
		// The same Message is reused: "-1" turns what into -3, and a later non-failure call gives
		// 3 again.
		assertEquals(3, Error.error_judge("ok", msg).what);
		assertEquals(-3, Error.error_judge("-1", msg).what);
		assertEquals(3, Error.error_judge("", msg).what);

		JSONObject noError = new JSONObject().put("des", "").put("code", "");
		assertEquals(3, Error.error_judgeJS("ok", noError, msg).what);
		JSONObject error = new JSONObject().put("des", "坏了").put("code", "7");
		assertEquals(-3, Error.error_judgeJS("ok", error, msg).what);
		// With a non-empty code and des, obj is built from both and what goes negative.
		assertEquals("失败代号：7详情：坏了", msg.obj);
		assertEquals(3, Error.error_judgeJS("ok", new JSONObject(), msg).what);
		// An object without des or code leaves what positive but sets obj to "数据错误".
		assertEquals("数据错误", msg.obj);
	}

	@Test
	public void jsonAnswersDataArrayOrNullOnBadInput() throws Exception {
		assertEquals(2, Json.jsontoJsonArray(new JSONObject("{\"data\": [1, 2]}")).length());
		assertNull(Json.stringToJson("{bad"));
		assertNull(Json.stringtoJsonArray("[1,"));
		Vector<String> keys = new Vector<String>();
		Vector<String> values = new Vector<String>();
		keys.add("a");
		values.add("1");
		keys.add("a");
		values.add("2");
		// For a repeated key the later value wins, so "a" holds "2".
		assertEquals("2", Json.creatJson(keys, values).optString("a"));
	}

	@Test
	public void settingsRoundTrip() {
		// A key that was never saved gives back the default passed in.
		assertEquals("none", Tool_setting.load(RuntimeEnvironment.getApplication(), "k", "none"));
		Tool_setting.save(RuntimeEnvironment.getApplication(), "k", "v");
		assertEquals("v", Tool_setting.load(RuntimeEnvironment.getApplication(), "k", "none"));
	}
}
