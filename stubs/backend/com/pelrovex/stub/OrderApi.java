package com.pelrovex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * The stand-in's delivery addresses (one default per user), regions, shipping fees and order
 * submission. Submit prices the order from the show's own ticket; submit and modifyorder take the
 * user's own address and reckon the shipping fee themselves.
 */
class OrderApi {

	static final String[] PAY_TYPES = { "余额支付", "橙卡支付", "在线支付", "货到付款" };

	static void register(Backend backend) {
		backend.on("getadd", params -> Backend.nonEmpty(rows(backend, "addresses", "userId", str(backend.user(params), "userId"))));
		backend.on("putadd", params -> {
			String userId = str(backend.user(params), "userId");
			JsonObject row = new JsonObject();
			row.addProperty("id", String.valueOf(backend.nextId("addresses", "id")));
			row.addProperty("userId", userId);
			fill(backend, row, params);
			row.addProperty("defaultFlag", rows(backend, "addresses", "userId", userId).size() == 0 ? "1" : "0");
			backend.table("addresses").add(row);
			return row;
		});
		backend.on("updateadd", params -> {
			JsonObject row = address(backend, params);
			fill(backend, row, params);
			if ("1".equals(params.get("default"))) {
				for (JsonElement other : rows(backend, "addresses", "userId", str(row, "userId"))) {
					other.getAsJsonObject().addProperty("defaultFlag", "0");
				}
				row.addProperty("defaultFlag", "1");
			}
			return row;
		});
		backend.on("deleteadd", params -> {
			JsonObject row = address(backend, params);
			backend.table("addresses").remove(row);
			JsonArray left = rows(backend, "addresses", "userId", str(row, "userId"));
			if ("1".equals(str(row, "defaultFlag")) && left.size() > 0) {
				left.get(0).getAsJsonObject().addProperty("defaultFlag", "1");
			}
			return str(row, "id");
		});
		backend.on("getprovince", params -> Backend.nonEmpty(backend.table("provinces")));
		backend.on("getcity", params -> Backend.nonEmpty(rows(backend, "regionCities", "provinceId", params.get("province_id"))));
		backend.on("getdistrict", params -> Backend.nonEmpty(rows(backend, "districts", "cityId", params.get("city_id"))));
		backend.on("getshipping", params -> {
			JsonObject data = new JsonObject();
			data.add("fee", fee(backend, params.get("cityid"), number(params.get("price"))));
			return data;
		});
		backend.on("/api/order/submit", params -> {
			JsonObject user = backend.user(params);
			JsonObject show = backend.find("shows", "id", String.valueOf(params.get("showid")));
			JsonObject ticket = null;
			for (JsonElement t : show == null ? new JsonArray() : show.getAsJsonArray("tickets")) {
				if (str(t.getAsJsonObject(), "id").equals(params.get("ticketid"))) {
					ticket = t.getAsJsonObject();
				}
			}
			int count = (int) number(params.get("tickets"));
			if (ticket == null || count <= 0) {
				throw new Backend.Refusal("请选择票种和数量");
			}
			JsonObject order = new JsonObject();
			order.addProperty("orderSn", String.valueOf(max(backend, "orderSn") + 1));
			order.addProperty("orderNo", "P" + (max(backend, "orderNo") + 1));
			order.addProperty("userId", str(user, "userId"));
			order.addProperty("showId", str(show, "id"));
			order.addProperty("title", str(show, "title"));
			order.addProperty("subtitle", str(show, "subtitle"));
			order.addProperty("productName", str(show, "title") + " " + str(ticket, "name"));
			order.addProperty("ticketId", str(ticket, "id"));
			order.addProperty("ticketName", str(ticket, "name"));
			order.addProperty("status", "未付款");
			order.add("price", ticket.get("price"));
			order.addProperty("count", count);
			order.addProperty("orderStatus", 1);
			order.addProperty("payStatus", 0);
			order.addProperty("expireState", "未过期");
			order.addProperty("remark", "");
			arrange(backend, order, params);
			backend.table("orders").add(order);
			return sn(order);
		});
		backend.on("modifyorder", params -> {
			JsonObject order = backend.find("orders", "orderSn", String.valueOf(params.get("ordersn")));
			if (order == null || !str(order, "userId").equals(str(backend.user(params), "userId"))) {
				throw new Backend.Refusal("订单不存在");
			}
			if (order.get("payStatus").getAsInt() != 0) {
				throw new Backend.Refusal("订单已付款，不能修改");
			}
			arrange(backend, order, params);
			return sn(order);
		});
	}

	/** Sets the order's pay type, delivery address, shipping (fee under 200 by delivery) and remark. */
	static void arrange(Backend backend, JsonObject order, Map<String, String> params) throws Backend.Refusal {
		int payId = (int) number(params.get("payid"));
		if (payId < 1 || payId > PAY_TYPES.length) {
			throw new Backend.Refusal("您还没有选择支付方式");
		}
		JsonObject address = backend.find("addresses", "id", String.valueOf(params.get("address_id")));
		if (address == null || !str(address, "userId").equals(str(order, "userId"))) {
			throw new Backend.Refusal("请填写您的收货信息");
		}
		order.addProperty("payType", PAY_TYPES[payId - 1]);
		order.addProperty("shippingStatus", payId == 4 ? 3 : 0);
		order.addProperty("consignee", str(address, "name"));
		for (String field : new String[] { "province", "city", "district", "zipcode", "mobile" }) {
			order.addProperty(field, str(address, field));
		}
		order.addProperty("address", str(address, "street"));
		order.addProperty("cityName", str(address, "city"));
		order.addProperty("addressId", str(address, "id"));
		String shippingId = String.valueOf(params.get("shipping_id"));
		order.addProperty("shippingId", shippingId);
		double subtotal = order.get("price").getAsDouble() * order.get("count").getAsInt();
		order.add("shippingFee", shippingId.equals("1") ? fee(backend, str(address, "cityId"), subtotal) : new JsonPrimitive(0));
		if (params.containsKey("postscript")) {
			order.addProperty("remark", params.get("postscript"));
		}
	}

	/** The city's fee (else the fee of cityId "*") for a subtotal under 200, else 0. */
	static JsonElement fee(Backend backend, String cityId, double subtotal) {
		if (subtotal >= 200) {
			return new JsonPrimitive(0);
		}
		JsonObject row = backend.find("shippingFees", "cityId", String.valueOf(cityId));
		return (row != null ? row : backend.find("shippingFees", "cityId", "*")).get("fee");
	}

	/** The user's address named by address_id. */
	static JsonObject address(Backend backend, Map<String, String> params) throws Backend.Refusal {
		JsonObject row = backend.find("addresses", "id", String.valueOf(params.get("address_id")));
		if (row == null || !str(row, "userId").equals(str(backend.user(params), "userId"))) {
			throw new Backend.Refusal("地址不存在");
		}
		return row;
	}

	/** Writes the form's fields and the names of its province, city and district (which must nest). */
	static void fill(Backend backend, JsonObject row, Map<String, String> params) throws Backend.Refusal {
		JsonObject province = backend.find("provinces", "id", String.valueOf(params.get("province_id")));
		JsonObject city = backend.find("regionCities", "id", String.valueOf(params.get("city_id")));
		JsonObject district = backend.find("districts", "id", String.valueOf(params.get("district_id")));
		if (province == null || city == null || district == null
				|| !str(city, "provinceId").equals(str(province, "id"))
				|| !str(district, "cityId").equals(str(city, "id"))) {
			throw new Backend.Refusal("您的收货信息填写不完整");
		}
		for (String field : new String[] { "name", "mobile", "zipcode", "street" }) {
			String value = params.get(field);
			if (value == null || value.trim().isEmpty()) {
				throw new Backend.Refusal("您的收货信息填写不完整");
			}
			row.addProperty(field, value.trim());
		}
		row.addProperty("province", str(province, "name"));
		row.addProperty("provinceId", str(province, "id"));
		row.addProperty("city", str(city, "name"));
		row.addProperty("cityId", str(city, "id"));
		row.addProperty("district", str(district, "name"));
		row.addProperty("districtId", str(district, "id"));
	}

	/** The rows of table whose field is value. */
	static JsonArray rows(Backend backend, String table, String field, String value) {
		JsonArray found = new JsonArray();
		for (JsonElement row : backend.table(table)) {
			if (str(row.getAsJsonObject(), field).equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** The largest number in the orders' field, letters left out (P1003 counts as 1003). */
	static long max(Backend backend, String field) {
		long max = 0;
		for (JsonElement row : backend.table("orders")) {
			max = Math.max(max, Long.parseLong(str(row.getAsJsonObject(), field).replaceAll("\\D", "")));
		}
		return max;
	}

	static JsonObject sn(JsonObject order) {
		JsonObject data = new JsonObject();
		data.add("orderSn", order.get("orderSn"));
		data.add("orderNo", order.get("orderNo"));
		return data;
	}

	static double number(String text) throws Backend.Refusal {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			throw new Backend.Refusal("参数错误");
		}
	}

	static String str(JsonObject row, String field) {
		JsonElement v = row.get(field);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}
}
