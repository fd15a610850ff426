/*
 * Stand-in for the app's backend, which can't be had: the account routes (visitor, verification
 * code, register, login, password, profile, feedback, upgrade). The SMS gateway is a stand-in too:
 * it keeps the last code per phone and prints it; tests read it with StubServer.lastCode.
 */
package stubserver;

import static stubserver.StubServer.LOGIN_FIRST;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Route;
import stubserver.State.User;

final class AccountRoutes {

	private AccountRoutes() {
	}

	static void add(Map<String, Route> m) {
		m.put("user/registAsVistor", AccountRoutes::registAsVistor);
		m.put("user/getVerifyCode", AccountRoutes::getVerifyCode);
		m.put("user/registNewUser", AccountRoutes::registNewUser);
		m.put("user/login", AccountRoutes::login);
		m.put("user/findPassword", AccountRoutes::findPassword);
		m.put("user/detail", AccountRoutes::detail);
		m.put("user/editInformation", AccountRoutes::editInformation);
		m.put("user/updatePassword", AccountRoutes::updatePassword);
		m.put("user/suggestionCommit", AccountRoutes::suggestionCommit);
		m.put("app/upgrade", r -> ok("", StubServer.sState.app));
	}

	private static State st() {
		return StubServer.sState;
	}

	private static JSONObject withToken(JSONObject reply, User u) {
		reply.put("token", st().issue(u));
		return reply;
	}

	/** 每台设备一个游客 */
	static JSONObject registAsVistor(Req r) {
		String device = r.envelope.getString("deviceId");
		User visitor = null;
		for (User u : st().users.values()) {
			if ("VISITOR".equals(u.role) && device != null && device.equals(u.deviceId)) {
				visitor = u;
			}
		}
		if (visitor == null) {
			visitor = st().addUser("VISITOR");
			visitor.deviceId = device;
			visitor.nickName = "游客" + visitor.id;
		}
		return withToken(ok("欢迎"), visitor);
	}

	/** 短信网关的替身：随机验证码，保存并打印 */
	static JSONObject getVerifyCode(Req r) {
		String phone = r.s("phone");
		if (phone.isEmpty()) {
			return fail("请输入手机号");
		}
		System.out.println("[短信] " + phone + " 验证码 " + st().newCode(phone));
		return ok("发送成功");
	}

	private static boolean codeOk(Req r, String phone) {
		return !r.s("verifyCode").isEmpty() && r.s("verifyCode").equals(st().codes.get(phone));
	}

	static JSONObject registNewUser(Req r) {
		String phone = r.s("phone");
		if (phone.isEmpty() || st().byPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		if (!codeOk(r, phone)) {
			return fail("验证码错误");
		}
		if (r.s("nickname").isEmpty() || r.s("password").isEmpty()) {
			return fail("昵称和密码不能为空");
		}
		st().codes.remove(phone);
		User u = st().addUser("USER");
		u.phone = phone;
		u.nickName = r.s("nickname");
		u.password = r.s("password");
		return withToken(ok("注册成功"), u);
	}

	static JSONObject login(Req r) {
		User u = st().byPhone(r.s("loginname"));
		if (u == null || !u.password.equals(r.s("password"))) {
			return fail("用户名或密码错误");
		}
		return withToken(ok("登录成功", st().person(u, u)), u);
	}

	static JSONObject findPassword(Req r) {
		String phone = r.s("phone");
		User u = st().byPhone(phone);
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!codeOk(r, phone)) {
			return fail("验证码错误");
		}
		if (r.s("password").isEmpty()) {
			return fail("请输入新密码");
		}
		st().codes.remove(phone);
		u.password = r.s("password");
		return ok("密码修改成功");
	}

	/** userId 为空时是调用者自己 */
	static JSONObject detail(Req r) {
		User u = r.s("userId").isEmpty() ? r.user : st().user(r.s("userId"));
		if (u == null) {
			return fail(r.s("userId").isEmpty() ? LOGIN_FIRST : "用户不存在");
		}
		return ok("", st().person(u, r.user));
	}

	/** 头像是 Base64，存下后以服务器上的图片地址返回 */
	static JSONObject editInformation(Req r) {
		User u = r.member();
		if (u == null) {
			return fail(LOGIN_FIRST);
		}
		String phone = r.s("phone");
		User other = st().byPhone(phone);
		if (other != null && other != u) {
			return fail("该手机号已被使用");
		}
		if (!phone.isEmpty()) {
			u.phone = phone;
		}
		if (!r.s("nickName").isEmpty()) {
			u.nickName = r.s("nickName");
		}
		if (r.p.containsKey("note")) {
			u.note = r.s("note");
		}
		if (!r.s("portrait").isEmpty()) {
			String name = r.s("portraitName");
			String file = "upload-" + u.id + "-" + st().seq() + (name.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
			st().uploads.put(file, Base64.getMimeDecoder().decode(r.s("portrait")));
			u.portrait = State.BASE + "img/" + file;
		}
		return ok("设置成功");
	}

	static JSONObject updatePassword(Req r) {
		User u = r.member();
		if (u == null) {
			return fail(LOGIN_FIRST);
		}
		if (!u.password.equals(r.s("oldPassword"))) {
			return fail("原密码错误");
		}
		if (r.s("newPassword").isEmpty()) {
			return fail("请输入新密码");
		}
		u.password = r.s("newPassword");
		return ok("修改成功");
	}

	static JSONObject suggestionCommit(Req r) {
		if (r.s("content").isEmpty()) {
			return fail("请输入反馈内容");
		}
		JSONObject o = new JSONObject(true);
		o.put("userId", r.user == null ? null : r.user.id);
		o.put("content", r.s("content"));
		o.put("os", r.s("os"));
		st().feedback.add(o);
		return ok("提交成功，感谢您的反馈");
	}
}
