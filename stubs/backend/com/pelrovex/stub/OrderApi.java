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

	static void register(Backend b) {
		b.on("getadd", p -> Backend.nonEmpty(rows(b, "addresses", "userId", str(b.user(p), "userId"))));
		b.on("putadd", p -> {
			String userId = str(b.user(p), "userId");
			JsonObject row = new JsonObject();
			row.addProperty("id", String.valueOf(b.nextId("addresses", "id")));
			row.addProperty("userId", userId);
			fill(b, row, p);
			row.addProperty("defaultFlag", rows(b, "addresses", "userId", userId).size() == 0 ? "1" : "0");
			b.table("addresses").add(row);
			return row;
		});
		b.on("updateadd", p -> {
			JsonObject row = address(b, p);
			fill(b, row, p);
			if ("1".equals(p.get("default"))) {
				for (JsonElement other : rows(b, "addresses", "userId", str(row, "userId"))) {
					other.getAsJsonObject().addProperty("defaultFlag", "0");
				}
				row.addProperty("defaultFlag", "1");
			}
			return row;
		});
		b.on("deleteadd", p -> {
			JsonObject row = address(b, p);
			b.table("addresses").remove(row);
			JsonArray left = rows(b, "addresses", "userId", str(row, "userId"));
			if ("1".equals(str(row, "defaultFlag")) && left.size() > 0) {
				left.get(0).getAsJsonObject().addProperty("defaultFlag", "1");
			}
			return str(row, "id");
		});
		b.on("getprovince", p -> Backend.nonEmpty(b.table("provinces")));
		b.on("getcity", p -> Backend.nonEmpty(rows(b, "regionCities", "provinceId", p.get("province_id"))));
		b.on("getdistrict", p -> Backend.nonEmpty(rows(b, "districts", "cityId", p.get("city_id"))));
		b.on("getshipping", p -> {
			JsonObject data = new JsonObject();
			data.add("fee", fee(b, p.get("cityid"), number(p.get("price"))));
			return data;
		});
		b.on("/api/order/submit", p -> {
			JsonObject user = b.user(p);
			JsonObject show = b.find("shows", "id", String.valueOf(p.get("showid")));
			JsonObject ticket = null;
			for (JsonElement t : show == null ? new JsonArray() : show.getAsJsonArray("tickets")) {
				if (str(t.getAsJsonObject(), "id").equals(p.get("ticketid"))) {
					ticket = t.getAsJsonObject();
				}
			}
			int count = (int) number(p.get("tickets"));
			if (ticket == null || count <= 0) {
				throw new Backend.Refusal("请选择票种和数量");
			}
			JsonObject order = new JsonObject();
			order.addProperty("orderSn", String.valueOf(max(b, "orderSn") + 1));
			order.addProperty("orderNo", "P" + (max(b, "orderNo") + 1));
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
			arrange(b, order, p);
			b.table("orders").add(order);
			return sn(order);
		});
		b.on("modifyorder", p -> {
			JsonObject order = b.find("orders", "orderSn", String.valueOf(p.get("ordersn")));
			if (order == null || !str(order, "userId").equals(str(b.user(p), "userId"))) {
				throw new Backend.Refusal("订单不存在");
			}
			if (order.get("payStatus").getAsInt() != 0) {
				throw new Backend.Refusal("订单已付款，不能修改");
			}
			arrange(b, order, p);
			return sn(order);
		});
	}

	/** Sets the order's pay type, delivery address, shipping (fee under 200 by delivery) and remark. */
	static void arrange(Backend b, JsonObject order, Map<String, String> p) throws Backend.Refusal {
		int payId = (int) number(p.get("payid"));
		if (payId < 1 || payId > PAY_TYPES.length) {
			throw new Backend.Refusal("您还没有选择支付方式");
		}
		JsonObject address = b.find("addresses", "id", String.valueOf(p.get("address_id")));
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
		String shippingId = String.valueOf(p.get("shipping_id"));
		order.addProperty("shippingId", shippingId);
		double subtotal = order.get("price").getAsDouble() * order.get("count").getAsInt();
		order.add("shippingFee", shippingId.equals("1") ? fee(b, str(address, "cityId"), subtotal) : new JsonPrimitive(0));
		if (p.containsKey("postscript")) {
			order.addProperty("remark", p.get("postscript"));
		}
	}

	/** The city's fee (else the fee of cityId "*") for a subtotal under 200, else 0. */
	static JsonElement fee(Backend b, String cityId, double subtotal) {
		if (subtotal >= 200) {
			return new JsonPrimitive(0);
		}
		JsonObject row = b.find("shippingFees", "cityId", String.valueOf(cityId));
		return (row != null ? row : b.find("shippingFees", "cityId", "*")).get("fee");
	}

	/** The user's address named by address_id. */
	static JsonObject address(Backend b, Map<String, String> p) throws Backend.Refusal {
		JsonObject row = b.find("addresses", "id", String.valueOf(p.get("address_id")));
		if (row == null || !str(row, "userId").equals(str(b.user(p), "userId"))) {
			throw new Backend.Refusal("地址不存在");
		}
		return row;
	}

	/** Writes the form's fields and the names of its province, city and district (which must nest). */
	static void fill(Backend b, JsonObject row, Map<String, String> p) throws Backend.Refusal {
		JsonObject province = b.find("provinces", "id", String.valueOf(p.get("province_id")));
		JsonObject city = b.find("regionCities", "id", String.valueOf(p.get("city_id")));
		JsonObject district = b.find("districts", "id", String.valueOf(p.get("district_id")));
		if (province == null || city == null || district == null
				|| !str(city, "provinceId").equals(str(province, "id"))
				|| !str(district, "cityId").equals(str(city, "id"))) {
			throw new Backend.Refusal("您的收货信息填写不完整");
		}
		for (String field : new String[] { "name", "mobile", "zipcode", "street" }) {
			String value = p.get(field);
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
	static JsonArray rows(Backend b, String table, String field, String value) {
		JsonArray found = new JsonArray();
		for (JsonElement row : b.table(table)) {
			if (str(row.getAsJsonObject(), field).equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** The largest number in the orders' field, letters left out (P1003 counts as 1003). */
	static long max(Backend b, String field) {
		long max = 0;
		for (JsonElement row : b.table("orders")) {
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
