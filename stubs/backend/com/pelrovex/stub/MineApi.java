package com.pelrovex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;

/**
 * The stand-in's "mine" requests: the user's orders, follows and point exchanges, the point
 * products, an order's amount to pay, and the images (one placeholder for every /img/ path).
 */
class MineApi {
	static final String IMAGE = "stubs/img/placeholder.png";

	static void register(Backend backend) {
		backend.on("/api/order/list", params -> {
			String userId = backend.user(params).get("userId").getAsString();
			return CatalogApi.page(rowsOf(backend, "orders", userId), params);
		});
		backend.on("/api/order/amount", params -> {
			double amount;
			try {
				amount = Double.parseDouble(params.get("amount"));
			} catch (RuntimeException e) {
				amount = -1;
			}
			if (!(amount > 0)) {
				throw new Backend.Refusal("订单金额有误");
			}
			// The app reads merchantOrderAmt beside result_code, so this is the whole answer.
			JsonObject answer = new JsonObject();
			answer.addProperty("result_code", 1);
			answer.addProperty("msg", "");
			answer.addProperty("merchantOrderAmt", String.format("%.2f", amount));
			return answer;
		});
		backend.on("getfollowlist", params -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : rowsOf(backend, "follows", backend.user(params).get("userId").getAsString())) {
				String id = e.getAsJsonObject().get("schedularId").getAsString();
				JsonObject show = backend.find("shows", "id", id);
				JsonObject row = new JsonObject();
				row.addProperty("schedularId", id);
				for (String field : new String[] { "title", "place", "time", "image" }) {
					row.add(field, show.get(field));
				}
				rows.add(row);
			}
			return Backend.nonEmpty(rows);
		});
		backend.on("delfollow", params -> {
			String userId = backend.user(params).get("userId").getAsString();
			for (Iterator<JsonElement> it = backend.table("follows").iterator(); it.hasNext();) {
				JsonObject follow = it.next().getAsJsonObject();
				if (follow.get("userId").getAsString().equals(userId)
						&& follow.get("schedularId").getAsString().equals(params.get("schedular_id"))) {
					it.remove();
					return new JsonArray();
				}
			}
			throw new Backend.Refusal("没有关注该演出");
		});
		backend.on("myconversion", params -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : rowsOf(backend, "conversions", backend.user(params).get("userId").getAsString())) {
				JsonObject conversion = e.getAsJsonObject();
				JsonObject product = backend.find("products", "id", conversion.get("productId").getAsString());
				JsonObject row = new JsonObject();
				for (String field : new String[] { "name", "image", "score" }) {
					row.add(field, product.get(field));
				}
				row.add("count", conversion.get("count"));
				row.add("time", conversion.get("time"));
				rows.add(row);
			}
			return CatalogApi.page(rows, params);
		});
		backend.on("score_detail", params -> {
			JsonArray rows = new JsonArray();
			rows.add(product(backend, params));
			return rows;
		});
		backend.on("score_description", params -> {
			String content = product(backend, params).get("content").getAsString();
			JsonObject row = new JsonObject();
			row.addProperty("content", content);
			row.addProperty("message", content.isEmpty() ? "暂无兑换说明" : "");
			JsonArray rows = new JsonArray();
			rows.add(row);
			return rows;
		});
		backend.on("/img/", params -> {
			try {
				return Files.readAllBytes(Paths.get(IMAGE));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}

	/** The rows of table that belong to the user. */
	static JsonArray rowsOf(Backend backend, String table, String userId) {
		JsonArray rows = new JsonArray();
		for (JsonElement row : backend.table(table)) {
			if (row.getAsJsonObject().get("userId").getAsString().equals(userId)) {
				rows.add(row);
			}
		}
		return rows;
	}

	static JsonObject product(Backend backend, Map<String, String> params) throws Backend.Refusal {
		String id = params.get("productid");
		JsonObject product = id == null ? null : backend.find("products", "id", id);
		if (product == null) {
			throw new Backend.Refusal("没有相关数据");
		}
		return product;
	}
}
