// Stand-in for the service's back end (not the real service): accounts, tokens, codes,
// consignments, bids, orders, points, notices and cash, kept in memory and seeded from seed.json.
// Answers carry the field names of the app's result classes; dates go out as epoch milliseconds.
package com.pelnevan.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class Backend {

	static final int PAGE_SIZE = 10;

	private static final Map<String, String> BID_STATUS_NAMES = Map.of("P", "竞价中", "A", "已放弃", "E", "已过期",
			"S", "竞价成功", "F", "未中标");

	/** Days a bid stays live, counted from the start of the day it was made: Z today, T two days, F four days. */
	private static final Map<String, Integer> VALID_DAYS = Map.of("Z", 1, "T", 2, "F", 4);

	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		final boolean unauthorized;

		Fail(String message, boolean unauthorized) {
			super(message);
			this.unauthorized = unauthorized;
		}
	}

	static class Req {
		final Map<String, List<String>> params;
		final String base;

		Req(Map<String, List<String>> params, String base) {
			this.params = params;
			this.base = base;
		}

		String p(String name) {
			List<String> values = params.get(name);
			return values == null ? null : values.get(0);
		}

		List<String> all(String name) {
			return params.getOrDefault(name, List.of());
		}
	}

	static class User {
		String mobilePhone, password, realName, userVerifyStatus, companyCode, recommendMobilePhone;
		String accountName, bank, branchBank, accountNo;
		Date createDatetime;
		int point, evaluation, signDays;
		LocalDate lastSignDate;
		Set<String> routeCities = new LinkedHashSet<>();
		BigDecimal balanceAmount = BigDecimal.ZERO, processAmount = BigDecimal.ZERO;
		/** Newest first. */
		final List<Map<String, Object>> cashFlow = new ArrayList<>(), points = new ArrayList<>(), notices = new ArrayList<>();
	}

	static class Consign {
		String consignId, cityFrom, cityTo, invoiceFlag, newCarFlag, requirement;
		Date createDatetime, closeDatetime;
		int distance;
		JSONArray detailList;

		boolean open() {
			return closeDatetime.after(new Date());
		}

		int carCount() {
			return detailList.stream().mapToInt(d -> Integer.parseInt(((JSONObject) d).getString("consignNum"))).sum();
		}

		String route() {
			return "【" + cityFrom + "→" + cityTo + "】";
		}
	}

	static class Bid {
		String bidId, consignId, mobilePhone, bidStatus, validPeriodType, cyfComment;
		Date createDatetime, arrangeLeaveDate, arrangeArriveDate;
		int bidAmount, arrangeLeaveHour, updateCount;

		/** A P bid past its validity reads E. */
		String status() {
			Date until = date(toDay(createDatetime).plusDays(VALID_DAYS.get(validPeriodType)));
			return "P".equals(bidStatus) && !new Date().before(until) ? "E" : bidStatus;
		}

		boolean live() {
			return "P".equals(status());
		}
	}

	static class Order {
		String orderId, orderUId, mobilePhone, orderStatus;
		Date createDatetime, arrangeLeaveDate, arrangeArriveDate;
		JSONObject view;
	}

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> tokens = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final List<Consign> consigns = new ArrayList<>();
	final List<Bid> bids = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final List<String> feedback = new ArrayList<>();
	final JSONArray provinces;
	String version, description;
	private final Random random = new Random();
	private int nextBid = 5001;

	Backend(JSONObject seed) {
		version = seed.getString("version");
		description = seed.getString("description");
		provinces = seed.getJSONArray("provinces");
		for (Object o : seed.getJSONArray("users")) {
			JSONObject s = (JSONObject) o;
			User u = new User();
			u.mobilePhone = s.getString("mobilePhone");
			u.password = s.getString("password");
			u.realName = s.getString("realName");
			u.userVerifyStatus = s.getString("userVerifyStatus");
			u.companyCode = s.getString("companyCode");
			u.recommendMobilePhone = s.getString("recommendMobilePhone");
			u.createDatetime = hoursAgo(s.getDoubleValue("hoursAgo"));
			u.point = s.getIntValue("point");
			u.evaluation = s.getIntValue("evaluation");
			u.signDays = s.getIntValue("signDays");
			if (s.containsKey("lastSignDaysAgo")) {
				u.lastSignDate = LocalDate.now().minusDays(s.getIntValue("lastSignDaysAgo"));
			}
			u.routeCities.addAll(s.getJSONArray("routeCities").toJavaList(String.class));
			u.balanceAmount = s.getBigDecimal("balanceAmount");
			u.processAmount = s.getBigDecimal("processAmount");
			JSONObject account = s.getJSONObject("account");
			if (account != null) {
				u.accountName = account.getString("accountName");
				u.bank = account.getString("bank");
				u.branchBank = account.getString("branchBank");
				u.accountNo = account.getString("accountNo");
			}
			users.put(u.mobilePhone, u);
		}
		for (JSONObject s : sortedByAge(seed.getJSONArray("cashFlow"))) {
			users.get(s.getString("mobilePhone")).cashFlow.add(row("createDatetime", hoursAgo(s.getDoubleValue("hoursAgo")),
					"amount", s.getBigDecimal("amount"), "operation", s.getString("operation")));
		}
		for (JSONObject s : sortedByAge(seed.getJSONArray("notices"))) {
			users.get(s.getString("mobilePhone")).notices.add(row("context", s.getString("context"),
					"createDatetime", hoursAgo(s.getDoubleValue("hoursAgo"))));
		}
		// The surplus after each points entry is worked back from the user's points now.
		Map<String, Integer> surplus = new HashMap<>();
		for (JSONObject s : sortedByAge(seed.getJSONArray("points"))) {
			User u = users.get(s.getString("mobilePhone"));
			int left = surplus.getOrDefault(u.mobilePhone, u.point);
			u.points.add(row("createDatetime", hoursAgo(s.getDoubleValue("hoursAgo")), "changeSubject", s.getString("changeSubject"),
					"changePoint", s.getIntValue("changePoint"), "surplusPoint", left));
			surplus.put(u.mobilePhone, left - s.getIntValue("changePoint"));
		}
		for (Object o : seed.getJSONArray("consigns")) {
			JSONObject s = (JSONObject) o;
			Consign c = new Consign();
			c.consignId = s.getString("consignId");
			c.cityFrom = s.getString("cityFrom");
			c.cityTo = s.getString("cityTo");
			c.invoiceFlag = s.getString("invoiceFlag");
			c.newCarFlag = s.getString("newCarFlag");
			c.requirement = s.getString("requirement");
			c.distance = s.getIntValue("distance");
			c.detailList = s.getJSONArray("detailList");
			c.createDatetime = hoursAgo(s.getDoubleValue("hoursAgo"));
			c.closeDatetime = hoursAgo(-s.getDoubleValue("closesInHours"));
			consigns.add(c);
		}
		for (Object o : seed.getJSONArray("bids")) {
			JSONObject s = (JSONObject) o;
			Bid b = new Bid();
			b.bidId = s.getString("bidId");
			b.consignId = s.getString("consignId");
			b.mobilePhone = s.getString("mobilePhone");
			b.bidStatus = s.getString("bidStatus");
			b.bidAmount = s.getIntValue("bidAmount");
			b.arrangeLeaveDate = date(LocalDate.now().plusDays(s.getIntValue("leaveInDays")));
			b.arrangeLeaveHour = s.getIntValue("arrangeLeaveHour");
			b.arrangeArriveDate = date(LocalDate.now().plusDays(s.getIntValue("arriveInDays")));
			b.validPeriodType = s.getString("validPeriodType");
			b.cyfComment = s.getString("cyfComment");
			b.updateCount = s.getIntValue("updateCount");
			b.createDatetime = hoursAgo(s.getDoubleValue("hoursAgo"));
			bids.add(b);
		}
		JSONObject orderDefaults = seed.getJSONObject("orderDefaults");
		for (Object o : seed.getJSONArray("orders")) {
			JSONObject s = (JSONObject) o;
			Order order = new Order();
			order.orderId = s.getString("orderId");
			order.orderUId = s.getString("orderUId");
			order.mobilePhone = s.getString("mobilePhone");
			order.orderStatus = s.getString("orderStatus");
			order.createDatetime = hoursAgo(s.getDoubleValue("hoursAgo"));
			order.arrangeLeaveDate = date(LocalDate.now().plusDays(s.getIntValue("leaveInDays")));
			order.arrangeArriveDate = date(LocalDate.now().plusDays(s.getIntValue("arriveInDays")));
			order.view = new JSONObject(new LinkedHashMap<>(orderDefaults));
			order.view.putAll(s.getJSONObject("view"));
			orders.add(order);
		}
		consigns.sort(Comparator.comparing((Consign c) -> c.createDatetime).reversed());
		bids.sort(Comparator.comparing((Bid b) -> b.createDatetime).reversed());
		orders.sort(Comparator.comparing((Order o) -> o.createDatetime).reversed());
	}

	/** The answer to /rest/{action}, or null when there is no such action. */
	Map<String, Object> answer(String action, Req r) {
		try {
			switch (action) {
			case "getSmsValidCode.action": return smsCode(r.p("mobilePhone"));
			case "regist.action": return regist(r);
			case "login.action": return login(r);
			case "resetPassword.action": return resetPassword(r);
			case "version/check.action":
				me(r);
				return ok("version", version, "description", description, "downloadUrl", r.base + "/rest/download/cld.apk");
			case "personal/userInfo.action": return userInfo(me(r));
			case "personal/auth.action": return auth(me(r), r);
			case "personal/sign.action": return sign(me(r), r.p("city"));
			case "personal/pointList.action": return ok("list", me(r).points);
			case "personal/invitation/list.action": return invitations(me(r));
			case "personal/notics/list.action": return ok("list", me(r).notices);
			case "personal/notics/clear.action":
				me(r).notices.clear();
				return ok();
			case "personal/feedback/submit.action": return feedback(me(r), r);
			case "personal/location/listLocationCity.action": me(r); return ok("list", provinces);
			case "personal/location/list.action": return ok("list", new ArrayList<>(me(r).routeCities));
			case "personal/location/update.action":
				me(r).routeCities = new LinkedHashSet<>(r.all("city"));
				return ok();
			case "personal/location/remove.action":
				if (!me(r).routeCities.remove(r.p("city"))) {
					throw new Fail("该城市不在路过城市中", false);
				}
				return ok();
			case "consign/list.action": return consignList(me(r), r);
			case "consign/cityFrom.action": me(r); return cities(c -> c.cityFrom);
			case "consign/cityTo.action": me(r); return cities(c -> c.cityTo);
			case "bid/view.action": return bidView(me(r), consign(r.p("consignId")));
			case "bid/create.action": return bidCreate(me(r), r);
			case "bid/modify.action": return bidModify(me(r), r);
			case "bid/cancel.action": return bidCancel(me(r), r.p("bidId"));
			case "bid/list.action": return bidList(me(r), r);
			case "order/list.action": return orderList(me(r), r);
			case "order/view.action": return orderView(me(r), r.p("orderId"));
			case "cash/list.action": return ok("list", page(me(r).cashFlow.stream(), m -> (Date) m.get("createDatetime"), r));
			case "cash/accountView.action": return account(me(r));
			case "cash/accountSave.action": return accountSave(me(r), r);
			case "cash/balanceRequest.action": return balanceRequest(me(r), r);
			default: return null;
			}
		} catch (Fail f) {
			return row("success", false, "message", f.getMessage(), "unauthorized", f.unauthorized);
		}
	}

	private User me(Req r) {
		User u = users.get(tokens.get(r.p("token")));
		if (u == null) {
			throw new Fail("登录已失效，请重新登录", true);
		}
		return u;
	}

	private Map<String, Object> smsCode(String phone) {
		if (phone == null || !phone.matches("\\d{11}")) {
			throw new Fail("请输入正确的11位手机号码", false);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		// The code is only printed to standard output and kept in codes, so no text message
		// reaches the phone, whereas a real SMS-code service delivers the code to that number.
		System.out.println("[短信网关替身] 发往 " + phone + " 的校验码：" + code);
		return ok();
	}

	private void checkCode(String phone, String code) {
		if (code == null || !code.equals(codes.get(phone))) {
			throw new Fail("校验码错误", false);
		}
	}

	private static void checkPasswords(String password, String confirm) {
		if (blank(password)) {
			throw new Fail("请输入密码", false);
		}
		if (!password.equals(confirm)) {
			throw new Fail("两次输入的密码不一致", false);
		}
	}

	private Map<String, Object> regist(Req r) {
		String phone = r.p("mobilePhone");
		checkCode(phone, r.p("validCode"));
		if (users.containsKey(phone)) {
			throw new Fail("该手机号码已注册", false);
		}
		checkPasswords(r.p("password"), r.p("passwordConfirm"));
		if (blank(r.p("realName"))) {
			throw new Fail("请输入真实姓名", false);
		}
		String recommender = r.p("recommendMobilePhone");
		if (!blank(recommender) && !users.containsKey(recommender)) {
			throw new Fail("推荐人手机号码未注册", false);
		}
		User u = new User();
		u.mobilePhone = phone;
		u.password = r.p("password");
		u.realName = r.p("realName");
		u.userVerifyStatus = "NONE";
		u.createDatetime = hoursAgo(0);
		users.put(phone, u);
		notice(u, "欢迎注册！完成实名认证后即可参与竞价。");
		if (!blank(recommender)) {
			u.recommendMobilePhone = recommender;
			User inviter = users.get(recommender);
			addPoints(inviter, 15, "邀请好友注册（" + phone + "）");
			notice(inviter, "好友（" + phone + "）接受邀请注册成功，奖励您15优点。");
		}
		return ok();
	}

	private Map<String, Object> login(Req r) {
		User u = users.get(r.p("mobilePhone"));
		if (u == null || !u.password.equals(r.p("password"))) {
			throw new Fail("手机号码或密码错误", false);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.mobilePhone);
		return ok("token", token, "userVerifyStatus", u.userVerifyStatus);
	}

	private Map<String, Object> resetPassword(Req r) {
		User u = users.get(r.p("mobilePhone"));
		if (u == null) {
			throw new Fail("该手机号码未注册", false);
		}
		checkCode(u.mobilePhone, r.p("validCode"));
		checkPasswords(r.p("password"), r.p("passwordConfirm"));
		u.password = r.p("password");
		return ok();
	}

	private Map<String, Object> userInfo(User u) {
		List<Order> mine = orders.stream().filter(o -> o.mobilePhone.equals(u.mobilePhone)).collect(Collectors.toList());
		BigDecimal income = mine.stream().filter(o -> "H".equals(o.orderStatus) || "K".equals(o.orderStatus))
				.map(o -> new BigDecimal(o.view.getIntValue("carryAmount"))).reduce(BigDecimal.ZERO, BigDecimal::add);
		return ok("realName", u.realName, "mobilePhone", u.mobilePhone, "userVerifyStatus", u.userVerifyStatus,
				"point", u.point, "evaluation", u.evaluation, "orderCount", mine.size(), "incomeAmount", income);
	}

	private Map<String, Object> auth(User u, Req r) {
		if (blank(r.p("realName"))) {
			throw new Fail("请输入真实姓名", false);
		}
		u.realName = r.p("realName");
		u.companyCode = r.p("companyCode");
		u.userVerifyStatus = "ENV";
		notice(u, "您的认证资料已提交，请耐心等待审核。");
		return ok();
	}

	private Map<String, Object> sign(User u, String city) {
		if (blank(city)) {
			throw new Fail("当前城市位置获取失败，请稍候重试。", false);
		}
		LocalDate today = LocalDate.now();
		if (today.equals(u.lastSignDate)) {
			throw new Fail("您今天已经签到过了，明天再来吧", false);
		}
		u.signDays = today.minusDays(1).equals(u.lastSignDate) ? u.signDays + 1 : 1;
		u.lastSignDate = today;
		// 2 points on the first day, 2 more for each day in a row, at most 10.
		int points = Math.min(u.signDays, 5) * 2;
		addPoints(u, points, "在" + city + "签到（连续" + u.signDays + "天）");
		return ok("point", points, "signDays", u.signDays);
	}

	private Map<String, Object> invitations(User u) {
		return ok("list", users.values().stream().filter(x -> u.mobilePhone.equals(x.recommendMobilePhone))
				.sorted(Comparator.comparing((User x) -> x.createDatetime).reversed())
				.map(x -> row("invitationMobilePhone", x.mobilePhone, "invitationCreateDatetime", x.createDatetime))
				.collect(Collectors.toList()));
	}

	private Map<String, Object> feedback(User u, Req r) {
		if (blank(r.p("context")) || blank(r.p("contactEmail"))) {
			throw new Fail("请填写反馈内容和联系邮箱", false);
		}
		String line = u.mobilePhone + "（" + r.p("contactEmail") + "）：" + r.p("context");
		feedback.add(line);
		System.out.println("[意见反馈] " + line);
		return ok();
	}

	private Map<String, Object> consignList(User u, Req r) {
		List<String> from = r.all("cityFrom"), to = r.all("cityTo");
		Predicate<Consign> keep = "1".equals(r.p("locationType"))
				? c -> u.routeCities.contains(c.cityFrom) || u.routeCities.contains(c.cityTo)
				: c -> (from.isEmpty() || from.contains(c.cityFrom)) && (to.isEmpty() || to.contains(c.cityTo));
		return ok("list", page(consigns.stream().filter(keep), c -> c.createDatetime, r).stream().map(c -> {
			Bid mine = liveBid(u, c);
			return row("consignId", c.consignId, "createDatetime", c.createDatetime, "consignStatus", c.open() ? "P" : "C",
					"consignStatusName", c.open() ? "竞价中" : "已截止", "cityFrom", c.cityFrom, "cityTo", c.cityTo,
					"closeDatetime", c.closeDatetime, "carCount", c.carCount(), "distance", c.distance,
					"bidCount", bids.stream().filter(b -> b.consignId.equals(c.consignId) && b.live()).count(),
					"myBidCount", mine == null ? 0 : mine.updateCount > 0 ? 2 : 1);
		}).collect(Collectors.toList()));
	}

	private Map<String, Object> cities(Function<Consign, String> city) {
		return ok("list", consigns.stream().filter(Consign::open).map(city).distinct().collect(Collectors.toList()));
	}

	private Consign consign(String consignId) {
		return consigns.stream().filter(c -> c.consignId.equals(consignId)).findFirst()
				.orElseThrow(() -> new Fail("运单不存在", false));
	}

	private Bid liveBid(User u, Consign c) {
		return bids.stream().filter(b -> b.consignId.equals(c.consignId) && b.mobilePhone.equals(u.mobilePhone) && b.live())
				.findFirst().orElse(null);
	}

	private Map<String, Object> bidView(User u, Consign c) {
		List<Integer> amounts = bids.stream().filter(b -> b.consignId.equals(c.consignId) && b.live())
				.map(b -> b.bidAmount).collect(Collectors.toList());
		Map<String, Object> m = ok("consignId", c.consignId, "cityFrom", c.cityFrom, "cityTo", c.cityTo,
				"consignStatus", c.open() ? "P" : "C", "consignStatusName", c.open() ? "竞价中" : "已截止",
				"consignCloseDatetime", c.closeDatetime, "invoiceFlag", c.invoiceFlag, "newCarFlag", c.newCarFlag,
				"requirement", c.requirement, "cityDistance", c.distance, "detailList", c.detailList,
				"totalBidCount", amounts.size(), "totalBidAmountMin", amounts.stream().mapToInt(a -> a).min().orElse(0),
				"totalBidAmountMax", amounts.stream().mapToInt(a -> a).max().orElse(0));
		// The user's live bid on it, else the user's newest one; only a live bid can still be
		// changed, so only a live bid reports its updateCount.
		Bid mine = liveBid(u, c);
		if (mine == null) {
			mine = bids.stream().filter(b -> b.consignId.equals(c.consignId) && b.mobilePhone.equals(u.mobilePhone))
					.findFirst().orElse(null);
		}
		if (mine != null) {
			m.putAll(row("bidId", mine.bidId, "createDatetime", mine.createDatetime, "bidStatus", mine.status(),
					"bidStatusName", BID_STATUS_NAMES.get(mine.status()), "bidAmount", mine.bidAmount,
					"arrangeLeaveDate", mine.arrangeLeaveDate, "arrangeLeaveHour", mine.arrangeLeaveHour,
					"arrangeArriveDate", mine.arrangeArriveDate, "validPeriodType", mine.validPeriodType,
					"cyfComment", mine.cyfComment, "updateCount", mine.live() ? mine.updateCount : 0));
		}
		return m;
	}

	/** Checks the bid's values from the form and sets them. */
	private static void fill(Bid b, Req r) {
		String amount = r.p("bidAmount");
		if (amount == null || !amount.matches("\\d{1,9}") || Integer.parseInt(amount) <= 0) {
			throw new Fail("出价金额必须是大于0的整数", false);
		}
		LocalDate leave = toDay(parseDay(r.p("arrangeLeaveDate"), "出发日期"));
		LocalDate arrive = toDay(parseDay(r.p("arrangeArriveDate"), "到达日期"));
		if (leave.isBefore(LocalDate.now())) {
			throw new Fail("出发日期不能早于今天", false);
		}
		if (arrive.isBefore(leave)) {
			throw new Fail("到达日期不能比出发日期早", false);
		}
		String hour = r.p("arrangeLeaveHour");
		if (hour == null || !hour.matches("\\d{1,2}") || Integer.parseInt(hour) > 23) {
			throw new Fail("出发时间有误", false);
		}
		if (!VALID_DAYS.containsKey(String.valueOf(r.p("validPeriodType")))) {
			throw new Fail("请选择出价有效期", false);
		}
		b.bidAmount = Integer.parseInt(amount);
		b.arrangeLeaveDate = date(leave);
		b.arrangeLeaveHour = Integer.parseInt(hour);
		b.arrangeArriveDate = date(arrive);
		b.validPeriodType = r.p("validPeriodType");
		b.cyfComment = r.p("cyfComment");
	}

	private Map<String, Object> bidCreate(User u, Req r) {
		if (!"EAV".equals(u.userVerifyStatus)) {
			throw new Fail("您的帐号还未通过认证，不能出价", false);
		}
		Consign c = consign(r.p("consignId"));
		if (!c.open()) {
			throw new Fail("该运单已截止竞价", false);
		}
		if (liveBid(u, c) != null) {
			throw new Fail("您已对该运单出价，请在我的出价中修改", false);
		}
		Bid b = new Bid();
		fill(b, r);
		b.bidId = "B" + nextBid++;
		b.consignId = c.consignId;
		b.mobilePhone = u.mobilePhone;
		b.bidStatus = "P";
		b.createDatetime = hoursAgo(0);
		bids.add(0, b);
		notice(u, "您已对" + c.route() + "的运单出价" + b.bidAmount + "元，请等待托运方选择。");
		return ok("bidId", b.bidId);
	}

	private Bid myLiveBid(User u, String bidId) {
		Bid b = bids.stream().filter(x -> x.bidId.equals(bidId) && x.mobilePhone.equals(u.mobilePhone)).findFirst()
				.orElseThrow(() -> new Fail("出价不存在", false));
		if (!b.live()) {
			throw new Fail("该出价当前为【" + BID_STATUS_NAMES.get(b.status()) + "】，不能再操作", false);
		}
		return b;
	}

	private Map<String, Object> bidModify(User u, Req r) {
		Bid b = myLiveBid(u, r.p("bidId"));
		if (b.updateCount > 0) {
			throw new Fail("您的出价信息已被修改过，一次出价最多只能修改一次", false);
		}
		Consign c = consign(b.consignId);
		if (!c.open()) {
			throw new Fail("该运单已截止竞价", false);
		}
		fill(b, r);
		b.updateCount = 1;
		notice(u, "您已修改对" + c.route() + "的运单的出价，新出价" + b.bidAmount + "元。");
		return ok();
	}

	private Map<String, Object> bidCancel(User u, String bidId) {
		Bid b = myLiveBid(u, bidId);
		b.bidStatus = "A";
		notice(u, "您已放弃对" + consign(b.consignId).route() + "的运单的出价。");
		return ok();
	}

	private Map<String, Object> bidList(User u, Req r) {
		boolean liveOnly = "P".equals(r.p("bidStatus"));
		Stream<Bid> mine = bids.stream().filter(b -> b.mobilePhone.equals(u.mobilePhone) && (!liveOnly || b.live()));
		return ok("list", page(mine, b -> b.createDatetime, r).stream().map(b -> {
			Consign c = consign(b.consignId);
			return row("consignId", b.consignId, "bidId", b.bidId, "createDatetime", b.createDatetime, "bidStatus", b.status(),
					"bidStatusName", BID_STATUS_NAMES.get(b.status()), "cityFrom", c.cityFrom, "cityTo", c.cityTo,
					"consignCloseDatetime", c.closeDatetime, "carCount", c.carCount(), "bidAmount", b.bidAmount,
					"arrangeLeaveDate", b.arrangeLeaveDate);
		}).collect(Collectors.toList()));
	}

	private Map<String, Object> orderList(User u, Req r) {
		String status = r.p("orderStatus");
		Stream<Order> mine = orders.stream()
				.filter(o -> o.mobilePhone.equals(u.mobilePhone) && (blank(status) || status.equals(o.orderStatus)));
		return ok("list", page(mine, o -> o.createDatetime, r).stream().map(o -> row("orderId", o.orderId,
				"orderUId", o.orderUId, "createDatetime", o.createDatetime, "cityFrom", o.view.getString("cityFrom"),
				"cityTo", o.view.getString("cityTo"), "carCount", o.view.getJSONArray("detailList").size(),
				"orderStatus", o.orderStatus, "carryAmount", o.view.getIntValue("carryAmount"))).collect(Collectors.toList()));
	}

	private Map<String, Object> orderView(User u, String orderId) {
		Order o = orders.stream().filter(x -> x.orderId.equals(orderId) && x.mobilePhone.equals(u.mobilePhone)).findFirst()
				.orElseThrow(() -> new Fail("订单不存在", false));
		Map<String, Object> m = ok("orderId", o.orderId, "orderUId", o.orderUId, "orderCreateDatetime", o.createDatetime,
				"arrangeLeaveDate", o.arrangeLeaveDate, "arrangeArriveDate", o.arrangeArriveDate);
		m.putAll(o.view);
		return m;
	}

	private Map<String, Object> account(User u) {
		return ok("balanceAmount", u.balanceAmount, "processAmount", u.processAmount, "accountName", u.accountName,
				"bank", u.bank, "branchBank", u.branchBank, "accountNo", u.accountNo);
	}

	private Map<String, Object> accountSave(User u, Req r) {
		if (Stream.of("accountName", "bank", "branchBank", "accountNo").anyMatch(n -> blank(r.p(n)))) {
			throw new Fail("请填写完整的账户信息", false);
		}
		u.accountName = r.p("accountName");
		u.bank = r.p("bank");
		u.branchBank = r.p("branchBank");
		u.accountNo = r.p("accountNo").replaceAll("\\s", "");
		return ok();
	}

	private Map<String, Object> balanceRequest(User u, Req r) {
		if (u.accountNo == null) {
			throw new Fail("请先保存提现账户信息", false);
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(String.valueOf(r.p("requestAmount")).replace(",", "").trim());
		} catch (NumberFormatException e) {
			throw new Fail("提现金额有误", false);
		}
		if (amount.signum() <= 0) {
			throw new Fail("提现金额必须大于0", false);
		}
		if (amount.compareTo(u.balanceAmount) > 0) {
			throw new Fail("提现金额不能超过当前余额", false);
		}
		if (!u.password.equals(r.p("password"))) {
			throw new Fail("提现密码错误", false);
		}
		checkCode(u.mobilePhone, r.p("validCode"));
		u.balanceAmount = u.balanceAmount.subtract(amount);
		u.processAmount = u.processAmount.add(amount);
		u.cashFlow.add(0, row("createDatetime", hoursAgo(0), "amount", amount.negate(), "operation", "提现申请"));
		notice(u, "您申请提现" + amount.toPlainString() + "元，已提交处理，请耐心等待。");
		return ok();
	}

	private void addPoints(User u, int points, String subject) {
		u.point += points;
		u.points.add(0, row("createDatetime", hoursAgo(0), "changeSubject", subject, "changePoint", points,
				"surplusPoint", u.point));
	}

	private void notice(User u, String text) {
		u.notices.add(0, row("context", text, "createDatetime", hoursAgo(0)));
	}

	/** The next page of a newest-first stream: items strictly older than the createDatetime cursor, if one is sent. */
	private static <T> List<T> page(Stream<T> newestFirst, Function<T, Date> time, Req r) {
		String cursor = r.p("createDatetime");
		Date before = blank(cursor) ? null : parse(cursor, "yyyyMMddHHmmss", "createDatetime");
		return newestFirst.filter(x -> before == null || time.apply(x).before(before)).limit(PAGE_SIZE)
				.collect(Collectors.toList());
	}

	private static Map<String, Object> ok(Object... fields) {
		Map<String, Object> m = row("success", true, "unauthorized", false);
		m.putAll(row(fields));
		return m;
	}

	private static Map<String, Object> row(Object... fields) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < fields.length; i += 2) {
			m.put((String) fields[i], fields[i + 1]);
		}
		return m;
	}

	private static List<JSONObject> sortedByAge(JSONArray items) {
		return items.toJavaList(JSONObject.class).stream()
				.sorted(Comparator.comparingDouble(s -> s.getDoubleValue("hoursAgo"))).collect(Collectors.toList());
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Now less the hours, to the whole second, so yyyyMMddHHmmss cursors compare exactly. */
	static Date hoursAgo(double hours) {
		long t = System.currentTimeMillis() - (long) (hours * 3600_000L);
		return new Date(t - t % 1000);
	}

	static Date date(LocalDate day) {
		return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	static LocalDate toDay(Date d) {
		return d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static Date parseDay(String value, String what) {
		return parse(value, "yyyyMMdd", what);
	}

	private static Date parse(String value, String pattern, String what) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		try {
			return f.parse(Objects.requireNonNull(value));
		} catch (ParseException | NullPointerException e) {
			throw new Fail(what + "有误", false);
		}
	}

	/** The package that download/cld.apk serves: a placeholder, not an installable app. */
	static byte[] placeholderPackage() {
		return "后端替身提供的占位安装包，不是可安装的应用。\n".repeat(200).getBytes(StandardCharsets.UTF_8);
	}
}
