/*
 * Stand-in for the game's servers (the DominiClub server and the more-games page), on this
 * machine: one small HTTP server on localhost:8790, the address the app's settings name.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class StandInServer
{
	public static final int PORT = 8790;
	private static HttpServer m_Server;

	// Starts the server once; later calls find it running.
	public static synchronized void start() throws IOException
	{
		if (m_Server != null)
			return;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/club/", new ClubHandler());
		server.createContext("/moregames", new MoreGamesHandler());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		m_Server = server;
	}
}
