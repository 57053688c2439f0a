package com.pelrovex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in's show detail: a show with its tickets, and the comments on a show (by showid).
 */
class ShowApi {

	static void register(Backend backend) {
		backend.on("/api/show/detail", params -> {
			JsonObject show = backend.find("shows", "id", String.valueOf(params.get("showid")));
			if (show == null) {
				throw new Backend.Refusal("没有找到该演出");
			}
			return show;
		});
		backend.on("/api/show/comment", params -> {
			JsonArray rows = new JsonArray();
			for (JsonElement row : backend.table("comments")) {
				if (row.getAsJsonObject().get("showId").getAsString().equals(params.get("showid"))) {
					rows.add(row);
				}
			}
			return Backend.nonEmpty(rows);
		});
	}
}
