package com.zenvinor.stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Replacement content server (stands in for the portal's database): the tables that the routes
 * read and change. Each start reloads every stubs/data/NAME.json (a JSON array or object, //
 * comments allowed) as document NAME, so a run begins from the seed; changes stay in memory.
 * Pictures are the files in stubs/data/pics/ and the uploads of this run, served at PICS + name.
 */
public class Store {

	/** The stand-ins' folder, relative to the project root, where tests and Launch run. */
	public static final File DIR = new File("stubs");
	public static final String PICS = "http://app.portal.example:90/pics/";

	private static final Map<String, JsonElement> docs = new HashMap<String, JsonElement>();
	private static File uploads;
	private static int uploadCount;

	static void reset() throws IOException {
		docs.clear();
		for (File file : new File(DIR, "data").listFiles()) {
			String name = file.getName();
			if (name.endsWith(".json")) {
				Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
				try {
					docs.put(name.substring(0, name.length() - 5), JsonParser.parseReader(in));
				} finally {
					in.close();
				}
			}
		}
		clearUploads();
		uploads = File.createTempFile("stubserver", "-uploads");
		uploads.delete();
		uploads.mkdirs();
	}

	static void clearUploads() {
		if (uploads != null) {
			for (File file : uploads.listFiles()) {
				file.delete();
			}
			uploads.delete();
			uploads = null;
		}
	}

	/** The array document of that name, changed in place; a missing one starts empty. */
	public static JsonArray table(String name) {
		JsonElement doc = docs.get(name);
		if (doc == null) {
			doc = new JsonArray();
			docs.put(name, doc);
		}
		return doc.getAsJsonArray();
	}

	/** The object document of that name, changed in place; a missing one starts empty. */
	public static JsonObject object(String name) {
		JsonElement doc = docs.get(name);
		if (doc == null) {
			doc = new JsonObject();
			docs.put(name, doc);
		}
		return doc.getAsJsonObject();
	}

	/** The first record of the table whose key holds that value, or null. */
	public static JsonObject find(String table, String key, String value) {
		for (JsonElement item : table(table)) {
			JsonElement field = item.getAsJsonObject().get(key);
			String text = field == null || field.isJsonNull() ? null : field.getAsString();
			if (value == null ? text == null : value.equals(text)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	/** A seed picture or an upload of this run, or null. */
	public static File pic(String name) {
		File file = new File(new File(DIR, "data/pics"), name);
		if (!file.isFile() && uploads != null) {
			file = new File(uploads, name);
		}
		return name.indexOf('/') < 0 && file.isFile() ? file : null;
	}

	/** A new file for an upload; it is served at PICS + its name until the next start. */
	static File upload(String fileName) {
		return new File(uploads, (++uploadCount) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	/** A copy of the given keys of a record (those it has). */
	public static JsonObject pick(JsonObject from, String... keys) {
		JsonObject to = new JsonObject();
		for (String key : keys) {
			if (from.has(key)) {
				to.add(key, from.get(key));
			}
		}
		return to;
	}

	/** A record's value as text, "" when the record or the value is missing or null. */
	public static String text(JsonObject from, String key) {
		JsonElement value = from == null ? null : from.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}
}
