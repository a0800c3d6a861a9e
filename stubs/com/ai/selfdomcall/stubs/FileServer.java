package com.ai.selfdomcall.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on this machine
 * (127.0.0.1) that serves the files of one folder. Start: FileServer PORT FOLDER.
 */
public final class FileServer {
	final HttpServer server;

	public FileServer(int port, final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
			boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
			byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	/** The address to put in the app's serverUrl setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		FileServer server = new FileServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("serving " + new File(args[1]).getAbsolutePath() + " at " + server.url());
	}
}
