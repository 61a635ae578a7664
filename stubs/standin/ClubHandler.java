// Stand-in for the games' DominiClub server (/club/<call>, parameters form-encoded in the query or
// the body): the club's config, and per user id the user's record (created, email,
// registeredGames, resources as {"COINS": {"FREE": n}}), kept in memory. A user's record is made
// by the first setStartRes, with the registration bonus (and the invite bonus for the inviter);
// each game's local balance joins the club balance once, when the game first registers.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ClubHandler implements HttpHandler
{
	static final int REGISTRATION_BONUS = 100, INVITE_BONUS = 50, TIME_BETWEEN_CHECKS_MS = 5000;
	// The maintenance flag the config reports (tests may set it)
	public static volatile boolean s_serviceDown = false;
	// The users by id; lock it to read a record
	public static final Map<String, JSONObject> s_users = new HashMap<>();

	// A call's failure: its HTTP status and message
	static class Failure extends Exception
	{
		final int m_code;
		Failure(int code, String message) { super(message); m_code = code; }
	}
	//---------------------------------------------------
	@Override
	public void handle(HttpExchange exchange) throws IOException
	//---------------------------------------------------
	{
		String path = exchange.getRequestURI().getPath();
		int code = 200;
		JSONObject answer;
		try
		{
			Map<String, String> params = params(exchange);
			synchronized (s_users)
			{
				answer = answer(path.substring(path.lastIndexOf('/') + 1), params);
			}
		}
		catch (Failure e)
		{
			code = e.m_code;
			answer = new JSONObject(Collections.singletonMap("error", e.getMessage()));
		}
		catch (Exception e)
		{
			code = 400;
			answer = new JSONObject(Collections.singletonMap("error", e.toString()));
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
	}
	//---------------------------------------------------
	static JSONObject answer(String call, Map<String, String> p) throws Exception
	//---------------------------------------------------
	{
		switch (call)
		{
			case "getDominiClubConfig":
				return new JSONObject().put("registrationBonus", coins(REGISTRATION_BONUS))
					.put("inviteBonus", coins(INVITE_BONUS))
					.put("the_service_is_down_for_maintance", s_serviceDown)
					.put("time_between_checks_ms", TIME_BETWEEN_CHECKS_MS);
			case "getUserInfo":
				return user(p.get("uid"));
			case "setStartRes":
				return setStartRes(p);
			case "addRes":
				return change(p, 1);
			case "subRes":
				return change(p, -1);
		}
		throw new Failure(404, "no call " + call);
	}
	//---------------------------------------------------
	static JSONObject setStartRes(Map<String, String> p) throws Exception
	//---------------------------------------------------
	{
		String uid = p.getOrDefault("uid", ""), game = p.getOrDefault("gameId", "");
		if (uid.isEmpty())
			throw new Failure(400, "no uid");
		JSONObject user = s_users.get(uid);
		if (user == null)
		{
			user = new JSONObject().put("created", Instant.now().toString()).put("email", "")
				.put("registeredGames", new JSONArray()).put("resources", coins(REGISTRATION_BONUS));
			s_users.put(uid, user);
			// A friend who joins through an invite: the inviter's bonus, and the friend's own
			JSONObject inviter = s_users.get(p.getOrDefault("invitedBy", ""));
			if (inviter != null && inviter != user)
			{
				add(inviter.getJSONObject("resources"), coins(INVITE_BONUS), 1);
				String bonus = p.getOrDefault("bonusForInstall", "");
				add(user.getJSONObject("resources"), coins(bonus.matches("\\d+") ? Integer.parseInt(bonus) : 0), 1);
			}
		}
		JSONArray games = user.getJSONArray("registeredGames");
		for (int i = 0; i < games.length(); i++)
			if (games.getString(i).equals(game))
				return user;
		games.put(game);
		add(user.getJSONObject("resources"), json(p.get("resources")), 1);
		return user;
	}
	//---------------------------------------------------
	static JSONObject change(Map<String, String> p, int sign) throws Exception
	//---------------------------------------------------
	{
		JSONObject resources = user(p.get("uid")).getJSONObject("resources"), delta = json(p.get("resources"));
		if (sign < 0 && !covers(resources, delta))
			throw new Failure(409, "not enough resources");
		add(resources, delta, sign);
		return new JSONObject().put("resources", resources);
	}
	//---------------------------------------------------
	static JSONObject user(String uid) throws Failure
	//---------------------------------------------------
	{
		JSONObject user = s_users.get(uid);
		if (user == null)
			throw new Failure(404, "no user " + uid);
		return user;
	}
	//---------------------------------------------------
	static JSONObject coins(int free) throws JSONException
	//---------------------------------------------------
	{
		return new JSONObject().put("COINS", new JSONObject().put("FREE", free));
	}
	//---------------------------------------------------
	static JSONObject json(String text) throws JSONException
	//---------------------------------------------------
	{
		return text == null || text.isEmpty() ? new JSONObject() : new JSONObject(text);
	}
	//---------------------------------------------------
	static void add(JSONObject to, JSONObject delta, int sign) throws JSONException
	//---------------------------------------------------
	{
		for (Iterator<String> keys = delta.keys(); keys.hasNext(); )
		{
			String key = keys.next();
			if (delta.get(key) instanceof JSONObject)
			{
				if (!to.has(key))
					to.put(key, new JSONObject());
				add(to.getJSONObject(key), delta.getJSONObject(key), sign);
			}
			else
				to.put(key, to.optLong(key) + sign * delta.getLong(key));
		}
	}
	//---------------------------------------------------
	static boolean covers(JSONObject have, JSONObject need) throws JSONException
	//---------------------------------------------------
	{
		for (Iterator<String> keys = need.keys(); keys.hasNext(); )
		{
			String key = keys.next();
			boolean enough = need.get(key) instanceof JSONObject
				? covers(have.has(key) ? have.getJSONObject(key) : new JSONObject(), need.getJSONObject(key))
				: have.optLong(key) >= need.getLong(key);
			if (!enough)
				return false;
		}
		return true;
	}
	//---------------------------------------------------
	static Map<String, String> params(HttpExchange exchange) throws IOException
	//---------------------------------------------------
	{
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}
}
