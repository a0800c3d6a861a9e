package com.ai.selfdomcall;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's server: its address is the setting "serverUrl"; its lists are text files of
 * tab-separated fields, one entry a line.
 */
final class ServerFiles {
	static final String SERVER_URL = "serverUrl";

	/** The address of name on the server; null while no server is set. */
	static String url(Context context, String name) {
		// A full http or https address is used as it is, without the server.
		if (name.startsWith("http://") || name.startsWith("https://"))
			return name;
		String server = PreferenceManager.getDefaultSharedPreferences(context).getString(SERVER_URL, "");
		if (server.length() == 0)
			return null;
		// Exactly one slash joins the two: "base/" and "base" with "x.txt" both give "base/x.txt".
		return server.endsWith("/") ? server + name : server + "/" + name;
	}

	/** The lines of the list that have at least fields fields, each split at its tabs. */
	static List<String[]> readList(InputStream in, int fields) throws IOException {
		List<String[]> list = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			// trim strips tabs at the ends as well, so empty first or last fields are not counted.
			// Lines with fewer fields are dropped.
			String[] item = line.trim().split("\t");
			if (item.length >= fields)
				list.add(item);
		}
		reader.close();
		return list;
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds to connect and twenty for each read.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		// Any status other than 200 becomes an IOException that carries the address and the code.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException(url + ": " + connection.getResponseCode());
		return connection;
	}

	/** Copies url into file; false when it failed. */
	static boolean download(String url, File file) {
		try {
			HttpURLConnection connection = open(url);
			// The folder is made first. On any IO error, the partial file is deleted and false is
			// returned.
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			file.delete();
			return false;
		}
	}

	private ServerFiles() {}
}
