package com.pelrovex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The stand-in's payments and order detail: the user's balance, paying an order from the balance
 * (with the user's password) or from an orange card of the seed's "cards", a UnionPay transaction
 * number for an order, and one order's detail.
 */
class PayApi {

	static void register(Backend backend) {
		backend.on("getbalance", params -> {
			JsonObject balance = new JsonObject();
			balance.add("balance", backend.user(params).get("balance"));
			return rows(balance);
		});
		backend.on("paybalance", params -> {
			JsonObject user = backend.user(params);
			if (!user.get("password").getAsString().equals(params.get("password"))) {
				throw new Backend.Refusal("密码错误");
			}
			JsonObject order = unpaid(backend, params, params.get("ordersn"));
			return pay(order, user, "余额支付", "账户余额不足");
		});
		backend.on("paycard", params -> {
			JsonObject order = unpaid(backend, params, params.get("ordersn"));
			JsonObject card = backend.find("cards", "cardNum", String.valueOf(params.get("cardNum")));
			if (card == null || !card.get("password").getAsString().equals(params.get("cardPwd"))) {
				throw new Backend.Refusal("卡号或密码错误");
			}
			return pay(order, card, "橙卡支付", "卡内余额不足");
		});
		backend.on("/api/pay/union", params -> {
			JsonObject order = unpaid(backend, params, params.get("merchantOrderId"));
			if (!String.valueOf(Math.round(total(order) * 100)).equals(params.get("merchantOrderAmt"))) {
				throw new Backend.Refusal("订单金额有误");
			}
			JsonObject tn = new JsonObject();
			tn.addProperty("tn", order.get("orderSn").getAsString() + System.currentTimeMillis());
			order.add("tn", tn.get("tn"));
			return rows(tn);
		});
		backend.on("getmyorder", params -> {
			JsonObject info = order(backend, params, params.get("ordersn")).deepCopy();
			info.add("showTitle", info.get("title"));
			return rows(info);
		});
	}

	static JsonArray rows(JsonElement row) {
		JsonArray rows = new JsonArray();
		rows.add(row);
		return rows;
	}

	/** The user's order with that serial number. */
	static JsonObject order(Backend backend, Map<String, String> params, String orderSn) throws Backend.Refusal {
		String userId = backend.user(params).get("userId").getAsString();
		for (JsonElement row : backend.table("orders")) {
			JsonObject order = row.getAsJsonObject();
			if (order.get("orderSn").getAsString().equals(orderSn) && order.get("userId").getAsString().equals(userId)) {
				return order;
			}
		}
		throw new Backend.Refusal("订单不存在");
	}

	/** The user's order, refused when it is paid, cancelled or expired. */
	static JsonObject unpaid(Backend backend, Map<String, String> params, String orderSn) throws Backend.Refusal {
		JsonObject order = order(backend, params, orderSn);
		if (order.get("payStatus").getAsInt() == 2) {
			throw new Backend.Refusal("订单已付款");
		}
		if (order.get("orderStatus").getAsInt() == 2 || "已过期".equals(order.get("expireState").getAsString())) {
			throw new Backend.Refusal("订单已取消或已过期");
		}
		return order;
	}

	static double total(JsonObject order) {
		return order.get("price").getAsDouble() * order.get("count").getAsInt() + order.get("shippingFee").getAsDouble();
	}

	/** Takes the order's total from account's balance and marks the order paid by payType. */
	static JsonArray pay(JsonObject order, JsonObject account, String payType, String tooLittle) throws Backend.Refusal {
		double balance = account.get("balance").getAsDouble();
		double total = total(order);
		if (balance < total) {
			throw new Backend.Refusal(tooLittle);
		}
		account.addProperty("balance", balance - total);
		order.addProperty("payStatus", 2);
		order.addProperty("status", "已付款");
		order.addProperty("payType", payType);
		return rows(order);
	}
}
