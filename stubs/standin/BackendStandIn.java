/*
 * Stand-in for the app's backend and the other servers it talks to, none of which can be reached
 * from here. A small HTTP server that the app reaches through the platform's proxy setting
 * (http.proxyHost / http.proxyPort), so that the app's own hosts and paths stay as they are:
 * a proxied request arrives with its absolute URL. A GET is answered from a folder of content
 * files laid out by host and path; a query, where a file for it exists, picks the file
 * "<path>__<query>" with '/', '?', '&' and '=' turned into '_'. The push backend's two POST calls
 * are done for real: updateProfile keeps each device token's subscriptions and
 * retrieveSubscriptions answers them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {

	private final HttpServer server;
	private final File content;
	/** Subscriptions by device token, as the push backend keeps them. */
	private final Map<String, List<String>> profiles = new HashMap<String, List<String>>();
	private final List<String> requests = new ArrayList<String>();

	public BackendStandIn(File content, int port) throws IOException {
		this.content = content;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	/** Starts answering and points the platform's HTTP proxy at this server. */
	public void start() {
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The URLs asked for so far, "GET http://host/path?query" or "POST ...". */
	public synchronized List<String> getRequests() {
		return new ArrayList<String>(requests);
	}

	public synchronized List<String> getSubscriptions(String token) {
		return profiles.get(token);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
		String path = uri.getRawPath().replaceAll("/+", "/");
		synchronized (this) {
			requests.add(exchange.getRequestMethod() + " http://" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
		}
		byte[] body;
		int status = 200;
		if (exchange.getRequestMethod().equals("POST")) {
			body = push(path, read(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
		} else {
			File file = file(host, path, uri.getRawQuery());
			if (file == null) {
				status = 404;
				body = ("Not found: " + host + path).getBytes(StandardCharsets.UTF_8);
			} else {
				body = Files.readAllBytes(file.toPath());
			}
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private File file(String host, String path, String query) {
		File plain = new File(content, host + path);
		if (query != null) {
			File withQuery = new File(content, host + path + "__" + query.replaceAll("[/?&=]", "_"));
			if (withQuery.isFile()) {
				return withQuery;
			}
		}
		return plain.isFile() ? plain : null;
	}

	/** The push backend: updateProfile and retrieveSubscriptions. */
	private synchronized String push(String path, String request) {
		String header = "<requestTime>" + System.currentTimeMillis() + "</requestTime><serverVersion>1</serverVersion>"
				+ "<errorCode>0</errorCode><errorMessageShort/><errorMessageLong/>";
		if (path.endsWith("/updateProfile")) {
			String oldToken = element(request, "oldToken");
			String newToken = element(request, "newToken");
			String subscriptions = element(request, "subscriptions");
			if (!oldToken.isEmpty()) {
				profiles.remove(oldToken);
			}
			if (!newToken.isEmpty()) {
				profiles.put(newToken, subscriptions.isEmpty() ? new ArrayList<String>()
						: new ArrayList<String>(Arrays.asList(subscriptions.split("#"))));
			}
			return "<?xml version='1.0' encoding='UTF-8'?><UpdatePushProfile>" + header + "</UpdatePushProfile>";
		}
		StringBuilder answer = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><RetrieveSubscriptions>" + header);
		List<String> subscriptions = profiles.get(element(request, "token"));
		if (subscriptions != null) {
			for (String subscription : subscriptions) {
				answer.append("<subscription>").append(subscription).append("</subscription>");
			}
		}
		return answer.append("</RetrieveSubscriptions>").toString();
	}

	private static String element(String xml, String name) {
		Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return matcher.find() ? matcher.group(1) : "";
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Runs the stand-in on its own: BackendStandIn [content folder] [port]. */
	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "stubs/backend");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		BackendStandIn standIn = new BackendStandIn(folder, port);
		standIn.start();
		System.out.println("Backend stand-in on 127.0.0.1:" + standIn.getPort() + ", content from " + folder);
	}
}
