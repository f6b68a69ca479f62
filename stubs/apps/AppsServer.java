/*
 * Stand-in for the apps server (http://apps.example/mhealth/...), which can't be had. The app
 * reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so its URLs
 * stay as they are. Each app that it knows has a file <appname>.properties in the data folder,
 * holding its startup config (alert.*, moreBadge.*, ratingURL.*, shareTxt.*) and its catalog
 * entry (name, description, icon, link); the icons lie beside them.
 *
 *   startupconfig.jsp?appname=X  the startup config of X, as StartupDataHandler reads it
 *   moreapps.jsp?appname=X       the other apps of the catalog, as AppDataHandler reads them
 *   icons/<file>                 an icon named by a catalog entry
 *
 * An unknown app or file gets 404. Run: java stubs/apps/AppsServer.java <port> <data folder>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

public class AppsServer {
	private static final String[] SECTIONS = { "alert", "moreBadge", "ratingURL", "shareTxt" };
	private static File m_DataDir;

	public static void main(String[] args) throws IOException {
		m_DataDir = new File(args[1]);
		HttpServer l_Server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		l_Server.createContext("/mhealth/", AppsServer::Handle);
		l_Server.start();
		System.out.println("AppsServer: port " + args[0] + ", data " + m_DataDir);
	}

	private static void Handle(HttpExchange exchange) throws IOException {
		String l_Path = exchange.getRequestURI().getPath();
		String l_AppName = Query(exchange.getRequestURI().getRawQuery(), "appname");
		String l_Host = exchange.getRequestHeaders().getFirst("Host");
		String l_Type = "text/xml; charset=UTF-8";
		byte[] l_Body = null;
		Properties l_App = Load(l_AppName);
		if (l_Path.equals("/mhealth/startupconfig.jsp") && l_App != null) {
			l_Body = StartupConfig(l_App).getBytes(StandardCharsets.UTF_8);
		} else if (l_Path.equals("/mhealth/moreapps.jsp") && l_App != null) {
			l_Body = MoreApps(l_AppName, l_Host).getBytes(StandardCharsets.UTF_8);
		} else if (l_Path.startsWith("/mhealth/icons/")) {
			File l_Icon = new File(m_DataDir, new File(l_Path).getName());
			if (l_Icon.getName().endsWith(".png") && l_Icon.isFile()) {
				l_Body = Files.readAllBytes(l_Icon.toPath());
				l_Type = "image/png";
			}
		}
		System.out.println("AppsServer: " + exchange.getRequestURI() + " -> " + (l_Body == null ? 404 : 200));
		if (l_Body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", l_Type);
			exchange.sendResponseHeaders(200, l_Body.length);
			try (OutputStream l_Out = exchange.getResponseBody()) {
				l_Out.write(l_Body);
			}
		}
		exchange.close();
	}

	private static String Query(String query, String name) {
		if (query != null) {
			for (String l_Pair : query.split("&")) {
				String[] l_KeyValue = l_Pair.split("=", 2);
				if (l_KeyValue[0].equals(name) && l_KeyValue.length == 2) {
					return URLDecoder.decode(l_KeyValue[1], StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	/** The data of an app, or null when the app is not known. */
	private static Properties Load(String appName) throws IOException {
		if (appName == null || !appName.matches("\\w+")) {
			return null;
		}
		File l_File = new File(m_DataDir, appName + ".properties");
		if (!l_File.isFile()) {
			return null;
		}
		Properties l_App = new Properties();
		try (Reader l_Reader = new InputStreamReader(new FileInputStream(l_File), StandardCharsets.UTF_8)) {
			l_App.load(l_Reader);
		}
		return l_App;
	}

	private static String StartupConfig(Properties app) {
		StringBuilder l_Xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n");
		TreeSet<String> l_Keys = new TreeSet<>(app.stringPropertyNames());
		for (String l_Section : SECTIONS) {
			l_Xml.append("<").append(l_Section).append(">\n");
			for (String l_Key : l_Keys) {
				if (l_Key.startsWith(l_Section + ".")) {
					Element(l_Xml, l_Key.substring(l_Section.length() + 1), app.getProperty(l_Key));
				}
			}
			l_Xml.append("</").append(l_Section).append(">\n");
		}
		return l_Xml.append("</data>\n").toString();
	}

	private static String MoreApps(String appName, String host) throws IOException {
		StringBuilder l_Xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<apps>\n");
		String[] l_Files = m_DataDir.list((dir, name) -> name.endsWith(".properties"));
		Arrays.sort(l_Files);
		for (String l_File : l_Files) {
			String l_Name = l_File.substring(0, l_File.length() - ".properties".length());
			if (!l_Name.equals(appName)) {
				Properties l_App = Load(l_Name);
				l_Xml.append("<app>\n");
				Element(l_Xml, "name", l_App.getProperty("name"));
				Element(l_Xml, "description", l_App.getProperty("description"));
				Element(l_Xml, "img", "http://" + host + "/mhealth/icons/" + l_App.getProperty("icon"));
				Element(l_Xml, "link", l_App.getProperty("link"));
				l_Xml.append("</app>\n");
			}
		}
		return l_Xml.append("</apps>\n").toString();
	}

	private static void Element(StringBuilder xml, String name, String value) {
		String l_Text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		xml.append("<").append(name).append(">").append(l_Text).append("</").append(name).append(">\n");
	}
}
