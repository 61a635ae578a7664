// Stand-in for the studio's more-games server (GET /moregames?json={...}): answers the published
// page, whose <meta name="updated_at"> tells its age; the literal "false" when the client's copy
// (the json's updated_at) is not older; 404 while no page is published.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoreGamesHandler implements HttpHandler
{
	private static final Pattern UPDATED_AT = Pattern.compile("\"updated_at\"\\s*:\\s*\"([^\"]*)\"");
	private static String s_Html = "<h1>More games</h1><p><a href=\"market://details?id=com.quanevo.games\">Domini Games</a></p>";
	private static String s_UpdatedAt = "2024-01-01 00:00:00";
	// The json parameter of the last request, as a server log would show it
	public static volatile String s_LastJson;

	//---------------------------------------------------
	public static synchronized void publish(String html, String updatedAt)
	//---------------------------------------------------
	{
		// html == null withdraws the page; updatedAt uses the pattern yyyy-MM-dd HH:mm:ss.
		s_Html = html;
		s_UpdatedAt = updatedAt;
	}
	//---------------------------------------------------
	@Override
	public void handle(HttpExchange exchange) throws IOException
	//---------------------------------------------------
	{
		String html, updatedAt;
		synchronized (MoreGamesHandler.class) {
			html = s_Html;
			updatedAt = s_UpdatedAt;
		}
		String query = exchange.getRequestURI().getRawQuery();
		s_LastJson = query == null ? "" : URLDecoder.decode(query.replaceFirst("^json=", ""), "UTF-8");
		Matcher m = UPDATED_AT.matcher(s_LastJson);
		String clientAt = m.find() ? m.group(1) : "";
		int code = 200;
		String body;
		if (html == null) {
			code = 404;
			body = "no page";
		} else if (!clientAt.isEmpty() && clientAt.compareTo(updatedAt) >= 0) {
			// Same-format stamps order as text.
			body = "false";
		} else {
			body = "<html><head><meta charset=\"utf-8\"><meta name=\"updated_at\" content=\"" + updatedAt
					+ "\"></head><body>" + html + "</body></html>";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
