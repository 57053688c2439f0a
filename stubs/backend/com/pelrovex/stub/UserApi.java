package com.pelrovex.stub;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

/**
 * The stand-in's users: log in, register, password recovery by SMS, user data updates. An answer's
 * user carries what the app's UserInfo holds, never the password.
 */
class UserApi {

	static final String[] FIELDS = { "userId", "userName", "nick", "email", "mobile" };

	static JsonObject view(JsonObject user) {
		JsonObject view = new JsonObject();
		for (String field : FIELDS) {
			view.add(field, user.get(field));
		}
		return view;
	}

	static String required(Map<String, String> params, String name) throws Backend.Refusal {
		String value = params.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new Backend.Refusal("信息填写不完整");
		}
		return value.trim();
	}

	static void register(Backend backend) {
		backend.on("/api/user/login", params -> {
			JsonObject user = backend.find("users", "userName", required(params, "username"));
			if (user == null || !user.get("password").getAsString().equals(params.get("password"))) {
				throw new Backend.Refusal("用户名或密码错误");
			}
			return view(user);
		});
		backend.on("/api/user/register", params -> {
			String name = required(params, "username");
			String password = required(params, "password");
			String email = required(params, "email");
			String mobile = required(params, "mobile");
			if (backend.find("users", "userName", name) != null) {
				throw new Backend.Refusal("该用户名已被注册");
			}
			JsonObject user = new JsonObject();
			user.addProperty("userId", String.valueOf(backend.nextId("users", "userId")));
			user.addProperty("userName", name);
			user.addProperty("password", password);
			user.addProperty("nick", name);
			user.addProperty("email", email);
			user.addProperty("mobile", mobile);
			user.addProperty("balance", 0);
			backend.table("users").add(user);
			return view(user);
		});
		// The SMS gateway is not rebuilt: the code it would send stays on the user's row.
		backend.on("sendSms", params -> {
			JsonObject user = backend.find("users", "mobile", required(params, "mobile"));
			if (user == null) {
				throw new Backend.Refusal("该手机号未注册");
			}
			user.addProperty("smsCode", String.format("%06d", new Random().nextInt(1000000)));
			return "验证码已发送";
		});
		// The new password is taken only with the code sent before.
		backend.on("modifypwd", params -> {
			JsonObject user = backend.find("users", "mobile", required(params, "mobile"));
			if (user == null || !user.has("smsCode")) {
				throw new Backend.Refusal("请先获取验证码");
			}
			if (!user.get("smsCode").getAsString().equals(params.get("code"))) {
				throw new Backend.Refusal("验证码错误");
			}
			user.remove("smsCode");
			user.addProperty("password", required(params, "password"));
			return "密码已修改";
		});
		backend.on("updateuserinfo", params -> {
			JsonObject user = backend.user(params);
			user.addProperty("nick", required(params, "nick"));
			user.addProperty("mobile", required(params, "mobile"));
			user.addProperty("email", required(params, "email"));
			return view(user);
		});
	}
}
