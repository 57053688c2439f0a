package com.pelrovex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in's catalogue: cities, show types, a type's shows by page and the shows whose title
 * holds a keyword.
 */
class CatalogApi {

	static void register(Backend backend) {
		backend.on("juocity", params -> Backend.nonEmpty(backend.table("cities")));
		backend.on("juotype", params -> Backend.nonEmpty(backend.table("types")));
		backend.on("/api/show/list", params -> page(shows(backend,
				show -> show.getAsJsonObject().get("typeId").getAsString().equals(params.get("typeid"))), params));
		backend.on("/api/show/search", params -> page(shows(backend, show -> params.get("keyword") != null
				&& show.getAsJsonObject().get("title").getAsString().contains(params.get("keyword"))), params));
	}

	static JsonArray shows(Backend backend, Predicate<JsonElement> test) {
		JsonArray rows = new JsonArray();
		for (JsonElement show : backend.table("shows")) {
			if (test.test(show)) {
				rows.add(show);
			}
		}
		return rows;
	}

	/** Page `page` (from 1) of `pagesize` rows, or all rows without those parameters. */
	static JsonArray page(JsonArray rows, Map<String, String> params) throws Backend.Refusal {
		if (params.containsKey("page") && params.containsKey("pagesize")) {
			int size = Integer.parseInt(params.get("pagesize"));
			int from = (Integer.parseInt(params.get("page")) - 1) * size;
			JsonArray page = new JsonArray();
			for (int i = Math.max(0, from); i < Math.min(rows.size(), from + size); i++) {
				page.add(rows.get(i));
			}
			rows = page;
		}
		return Backend.nonEmpty(rows);
	}
}
