// The backend service's stand-in for tests and local runs: quotes, bills, payment, coupons.
package com.dalrivo.stub;

import org.json.*;
import java.time.*;
import java.util.*;

import static com.dalrivo.stub.State.arg;
import static com.dalrivo.stub.State.obj;

/**
 * Operations of VP3_IBillAction. prodType "1" card (bill type "5", or "12" with sub-cards), "3"/"5"
 * courses (bill type "1"), "4" bean top-up (bill type "4", 1..10000 beans). Bill status "4" = finished.
 */
class BillOps {
    private final State s;

    BillOps(State s) { this.s = s; }

    void register(Map<String, BackendServer.Op> ops) {
        ops.put("IConfirmBill", this::confirm);
        ops.put("IConfirmBillNew", this::confirm);
        ops.put("IBuildBill", this::buildReply);
        ops.put("IBuildBillNewCard", this::buildReply);
        ops.put("IBuildBillForAndroidBuyCart", p -> items(build(p)));
        ops.put("IConfirmBillForBuyCart", this::confirmCart);
        ops.put("IGetStuBuyCartList", this::cartList);
        ops.put("IFinishBill", this::finish);
        ops.put("IBillSecondPay", p -> items(open(p)));
        ops.put("IBuildBillForAndroidRefresh", p -> {
            State.Bill b = open(p);
            return obj("payType", b.payTypeId, "beanFee", b.rest, "restFee", b.rest).toString();
        });
        ops.put("IGetBillList", this::billList);
        ops.put("IGetStudentGiftList", p -> coupons(p, "gift"));
        ops.put("IGetStudentSaleList", p -> coupons(p, "sale"));
        ops.put("ICheckStudentGiftSaleInvalideForAndroid", this::claim);
    }

    /** An unsaved, priced bill for the product; subCardId adds card types to a card bill. */
    private State.Bill draft(State.Student st, Map<String, String> p, String prodType) {
        State.Bill b = new State.Bill();
        b.studentId = st.id;
        b.prodType = prodType;
        b.subCardId = arg(p, "subCardId").replaceAll("^,+", "");
        switch (prodType) {
        case "1":
            b.type = b.subCardId.isEmpty() ? "5" : "12";
            for (String id : (arg(p, "prodID") + "," + b.subCardId).split(",")) {
                State.CardType t = s.cardTypes.get(id.trim());
                if (t != null) {
                    b.cards.add(t);
                } else if (!id.trim().isEmpty() && !id.trim().equals("0")) {
                    throw new State.Fail("ParamError");
                }
            }
            break;
        case "3":
        case "5":
            // The cart may hold empty items and duplicates.
            b.type = "1";
            for (String id : arg(p, "prodID").split(",")) {
                if (id.trim().isEmpty()) continue;
                State.Course c = s.course(id.trim());
                if (!b.courses.contains(c)) b.courses.add(c);
            }
            break;
        case "4":
            b.type = "4";
            b.beans = Integer.parseInt(arg(p, "beanFee"));
            if (b.beans < 1 || b.beans > 10000) throw new State.Fail("ParamError");
            break;
        default:
            throw new State.Fail("ParamError");
        }
        if (b.cards.isEmpty() && b.courses.isEmpty() && b.beans == 0) throw new State.Fail("ParamError");
        price(b);
        return b;
    }

    /** Totals at today's prices; a coupon that is no longer usable is dropped. One bean costs one yuan. */
    private void price(State.Bill b) {
        int total = b.beans;
        int due = b.beans;
        for (State.Course c : b.courses) {
            total += c.fee;
            due += c.price();
        }
        for (State.CardType t : b.cards) {
            total += t.fee;
            due += t.fee;
        }
        State.Coupon coupon = s.coupons.get(b.couponId);
        if (coupon != null && !s.usable(coupon, b.studentId)) {
            b.couponType = b.couponId = "";
            coupon = null;
        }
        b.total = total;
        b.rest = coupon == null ? due : coupon.apply(due);
    }

    private String names(State.Bill b) {
        List<String> names = new ArrayList<>();
        for (State.Course c : b.courses) names.add(c.name);
        for (State.CardType t : b.cards) names.add(t.name);
        if (b.beans > 0) names.add("精币充值" + b.beans);
        return String.join(",", names);
    }

    /** prodDetail: a single course's fields at top level too, the items in data, beans bought and balance. */
    private JSONObject detail(State.Bill b, State.Student st) throws JSONException {
        JSONArray data = new JSONArray();
        JSONObject last = null;
        for (State.Course c : b.courses) {
            data.put(last = obj("coursename", c.name, "fee", c.price(), "teacher", c.teacherNames(), "lc",
                    c.lectures.size(), "grade", s.gradeName(c.grade), "subject", s.subjectName(c.subject), "cardname", ""));
        }
        for (State.CardType t : b.cards) {
            data.put(obj("coursename", t.name, "fee", t.fee, "teacher", "", "lc", 0, "grade", s.gradeName(t.grade),
                    "subject", "", "cardname", t.name));
        }
        JSONObject d = b.courses.size() == 1 && b.cards.isEmpty() ? new JSONObject(last.toString()) : new JSONObject();
        return d.put("data", data).put("beanFee", String.valueOf(b.beans > 0 ? b.beans : b.rest))
                .put("myBeanFee", String.valueOf(st.beans));
    }

    /** IConfirmBill(New): a quote, nothing stored. */
    private String confirm(Map<String, String> p) throws Exception {
        State.Student st = s.auth(p);
        State.Bill b = draft(st, p, arg(p, "prodType"));
        return obj("prodType", b.prodType, "prodName", names(b), "price", b.rest, "giftCount",
                s.usableCoupons(st, "gift").size(), "saleCount", s.usableCoupons(st, "sale").size(), "prodDetail",
                detail(b, st)).toString();
    }

    /** Stores an unpaid bill; giftSaleType "1" with a gift coupon id, "2" with a discount coupon id. */
    private State.Bill build(Map<String, String> p) {
        State.Student st = s.auth(p);
        State.Bill b = draft(st, p, arg(p, "prodType").isEmpty() ? "5" : arg(p, "prodType"));
        String couponType = arg(p, "giftSaleType");
        String couponId = arg(p, "giftSaleId");
        if (!couponType.isEmpty() && !couponId.isEmpty()) {
            State.Coupon c = s.coupons.get(couponId);
            if (c == null || !c.kind.equals(couponType.equals("1") ? "gift" : "sale") || !s.usable(c, st.id))
                throw new State.Fail("giftError");
            b.couponType = couponType;
            b.couponId = couponId;
        }
        if (!arg(p, "payTypeId").isEmpty()) b.payTypeId = arg(p, "payTypeId");
        // Top-ups are not re-paid from the bill list, which offers the pay button only to "android".
        b.source = b.type.equals("4") ? "recharge" : "android";
        b.created = State.now();
        b.id = s.nextBillId();
        price(b);
        s.bills.put(b.id, b);
        return b;
    }

    private String buildReply(Map<String, String> p) throws Exception {
        State.Bill b = build(p);
        return obj("billID", b.id, "restFee", b.rest).toString();
    }

    /** The cart-bill reply; payType echoes the stored pay type, never "4". */
    private String items(State.Bill b) throws Exception {
        JSONArray a = new JSONArray();
        for (State.Course c : b.courses) a.put(obj("courseId", c.id, "courseName", c.name));
        for (State.CardType t : b.cards) a.put(obj("courseId", t.id, "courseName", t.name));
        return obj("billID", b.id, "payType", b.payTypeId, "restFee", b.rest, "beanFee", b.rest, "courseList", a)
                .toString();
    }

    /** The student's unpaid bill, re-priced. */
    private State.Bill open(Map<String, String> p) {
        State.Bill b = own(s.auth(p), arg(p, "billId"));
        if (b.status.equals("4")) throw new State.Fail("billError");
        price(b);
        return b;
    }

    private State.Bill own(State.Student st, String billId) {
        State.Bill b = s.bills.get(billId);
        if (b == null || !b.studentId.equals(st.id)) throw new State.Fail("billError");
        return b;
    }

    private String confirmCart(Map<String, String> p) throws Exception {
        State.Student st = s.auth(p);
        State.Bill b = draft(st, p, "5");
        JSONArray a = new JSONArray();
        for (State.Course c : b.courses) {
            a.put(obj("courseId", c.id, "courseName", c.name, "fee", c.fee, "discountFee", c.discountFee, "subject",
                    s.subjectName(c.subject), "isDiscount", c.discounted() ? 1 : 0, "listenDay", c.listenDay,
                    "grade", c.grade));
        }
        return obj("price", b.rest, "oriprice", b.total, "discount", String.valueOf(b.total - b.rest), "giftCount",
                s.usableCoupons(st, "gift").size(), "saleCount", s.usableCoupons(st, "sale").size(), "prodType", "5",
                "courseList", a).toString();
    }

    /** Catalogue rows for the cart's ids (grade as its code); the session is checked only when an id is sent. */
    private String cartList(Map<String, String> p) throws Exception {
        if (!arg(p, "studnetId").isEmpty()) s.auth(p);
        JSONArray a = new JSONArray();
        List<State.Course> seen = new ArrayList<>();
        for (String id : arg(p, "courseIdArr").split(",")) {
            State.Course c = s.courses.get(id.trim());
            if (c == null || seen.contains(c)) continue;
            seen.add(c);
            a.put(obj("courseID", c.id, "courseName", c.name, "teacher", c.teacherNames(), "subject",
                    s.subjectName(c.subject), "grade", c.grade, "buycardImgUrl", c.img, "listenDay", c.listenDay,
                    "isDiscount", c.discounted() ? 1 : 0, "fee", c.fee, "discountFee", c.discountFee));
        }
        return obj("courseList", a, "nextDiscount", 0, "nextFee", "0").toString();
    }

    /**
     * Pays a bill: beans are taken unless it is a top-up or marked paidExternally; then the courses,
     * cards or beans are granted and the coupon used. A finished bill gives the same reply again.
     */
    private String finish(Map<String, String> p) throws Exception {
        State.Student st = s.auth(p);
        State.Bill b = own(st, arg(p, "billId"));
        if (!b.status.equals("4")) {
            price(b);
            if (b.beans == 0 && !b.paidExternally && b.rest > 0) {
                if (st.beans < b.rest) return "beanNotEnough";
                st.beans -= b.rest;
                b.payTypeId = "1";
            }
            b.status = "4";
            if (!b.couponId.isEmpty()) s.coupons.get(b.couponId).usedBill = b.id;
            st.beans += b.beans;
            for (State.CardType t : b.cards) s.newCard(st, t);
            for (State.Course c : b.courses) {
                State.Holding h = s.holding(st, c);
                if (h == null) h = s.newHolding(st, c, b.id);
                // A course held already is extended from its current end.
                h.billId = b.id;
                h.end = (h.end.isAfter(LocalDateTime.now()) ? h.end : LocalDateTime.now()).plusDays(c.listenDay);
            }
        }
        String what = !b.courses.isEmpty() ? "购买课程" : !b.cards.isEmpty() ? "购买一卡通" : "购买精币";
        return obj("billId", b.id, "prodType", what, "billState", b.status.equals("4") ? "已完成" : "待支付", "prodDetail", detail(b, st)).toString();
    }

    /** All of the student's bills, newest first. */
    private String billList(Map<String, String> p) throws Exception {
        State.Student st = s.auth(p);
        List<JSONObject> list = new ArrayList<>();
        for (State.Bill b : s.bills.values()) {
            if (!b.studentId.equals(st.id)) continue;
            List<String> ids = new ArrayList<>();
            for (State.Course c : b.courses) ids.add(c.id);
            JSONObject o = obj("billId", b.id, "source", b.source, "type", b.type, "payType", b.payTypeId, "status",
                    b.status, "cardOrCourseId", b.cards.isEmpty() ? String.join(",", ids) : b.subCardId, "restFee",
                    b.rest, "courseName", names(b), "currentCardEndMonth", b.cards.isEmpty() ? 0 : b.cards.get(0).months,
                    "beanFee", b.rest, "cardClanTypeId", b.cards.isEmpty() ? "" : b.cards.get(0).id, "promptText",
                    b.status.equals("4") ? "已完成" : "待支付", "createdTime", b.created);
            if (!b.couponId.isEmpty()) o.put("giftSaleType", b.couponType).put("giftSaleId", b.couponId);
            list.add(0, o);
        }
        return obj("billList", new JSONArray(list)).toString();
    }

    /** The student's usable coupons of a kind: giftList (fee, giftId) or saleList (saleid, discount). */
    private String coupons(Map<String, String> p, String kind) throws Exception {
        JSONArray a = new JSONArray();
        for (State.Coupon c : s.usableCoupons(s.auth(p), kind)) {
            JSONObject o = obj("expireTime", c.expire == null ? "" : c.expire.toString(), "status", "1", "createdTime",
                    c.createdTime, "commitTime", c.commitTime, "password", c.password, "serial", c.serial);
            a.put(kind.equals("gift") ? o.put("fee", c.fee).put("giftId", c.id)
                    : o.put("saleid", c.id).put("discount", c.discount));
        }
        return obj(kind + "List", a).toString();
    }

    /** Claims an unclaimed, unexpired coupon by serial and password; errors go inside the JSON as text. */
    private String claim(Map<String, String> p) throws Exception {
        State.Student st;
        try {
            st = s.auth(p);
        } catch (State.Fail f) {
            return obj("code", "error", "message", State.text(f.getMessage())).toString();
        }
        for (State.Coupon c : s.coupons.values()) {
            if (c.serial.equalsIgnoreCase(arg(p, "serial")) && c.password.equals(arg(p, "password")) && c.owner == null
                    && c.usedBill == null && State.unexpired(c.expire)) {
                c.owner = st.id;
                c.commitTime = State.now();
                return obj("code", "success", "message", "领取成功").toString();
            }
        }
        return obj("code", "error", "message", State.text("giftError")).toString();
    }
}
