// Stand-in for the app's back end: real-name authentication (the application with its ID photos, and its status).
package com.pridatra.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Arrays;
import java.util.Map;

public class AuthRoutes {

    /** applyStatus of a kept application: under review, passed */
    static final int STATUS_REVIEWING = 0;
    static final int STATUS_PASSED = 1;
    /** the name and ID number do not make an ID card; the app goes back to the form */
    static final int CODE_BAD_ID = 82034;
    /** an application that passed is not replaced */
    static final int CODE_PASSED = 82035;
    /** ID photos of the scan path (front, back) and of the face path (front, back, face, ID portrait) */
    static final int SCAN_IMAGES = 2;
    static final int FACE_IMAGES = 4;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";

    static void register(Map<String, Routes.Route> routes) {
        routes.put("v1.0/approve/person/save", Routes.signedIn(AuthRoutes::save));
        routes.put("v1.0/approve/person/show", Routes.signedIn(AuthRoutes::show));
    }

    /**
     * needs the token; params name, persno (scan path) or pno (face path), office, validdate, pnoImg (the
     * object keys of the photos in bucketOne, comma separated: front, back, and on the face path the face
     * and the ID portrait), authStatus (face path: "0" the face check on the device passed, "1" for review
     * by staff). Keeps the application for the user: passed when the face check passed, else under
     * review; data null.
     */
    static Answer save(Request request, Store store, JSONObject user) {
        String name = request.param("name");
        String pno = request.param("persno") != null ? request.param("persno") : request.param("pno");
        String images = request.param("pnoImg");
        String authStatus = request.param("authStatus");
        boolean facePath = authStatus != null;
        if (name == null || name.trim().isEmpty() || pno == null || images == null
                || (facePath && !authStatus.matches("[01]"))) {
            return Answer.badParam();
        }
        if (!isIdNumber(pno.trim())) {
            return Answer.error(CODE_BAD_ID, "身份证号码有误");
        }
        String[] keys = images.split(",");
        String bucket = store.oss.getString("bucketOne");
        if (keys.length != (facePath ? FACE_IMAGES : SCAN_IMAGES)) {
            return Answer.badParam();
        }
        for (String key : keys) {
            if (!store.objects.containsKey(bucket + "/" + key)) {
                return Answer.error(Answer.CODE_NO_IMAGE, "获取图片失败");
            }
        }
        long userId = user.getLongValue("dmId");
        JSONObject kept = store.personAuths.get(userId);
        if (kept != null && kept.getIntValue("applyStatus") == STATUS_PASSED) {
            return Answer.error(CODE_PASSED, "已通过实名认证");
        }
        int status = facePath && authStatus.equals("0") ? STATUS_PASSED : STATUS_REVIEWING;
        JSONObject auth = new JSONObject(true);
        auth.put("applyStatus", status);
        auth.put("applyReviewContont", "");
        auth.put("name", name.trim());
        auth.put("pno", pno.trim().toUpperCase());
        auth.put("office", request.param("office"));
        auth.put("validdate", request.param("validdate"));
        auth.put("images", new JSONArray(Arrays.<Object>asList(keys)));
        auth.put("crtime", System.currentTimeMillis());
        store.personAuths.put(userId, auth);
        user.put("newAuthen", status == STATUS_PASSED ? 1 : 0);
        return Answer.ok(null);
    }

    /**
     * needs the token; data {isAuthen: 1 with an application, else 0; authen: the application (applyStatus,
     * applyReviewContont, name, pno, office, validdate, pnoImg: the photos' URLs, comma separated) or
     * null}.
     */
    static Answer show(Request request, Store store, JSONObject user) {
        JSONObject kept = store.personAuths.get(user.getLongValue("dmId"));
        JSONObject data = new JSONObject(true);
        data.put("isAuthen", kept == null ? 0 : 1);
        JSONObject authen = null;
        if (kept != null) {
            authen = new JSONObject(true);
            authen.putAll(kept);
            authen.remove("images");
            StringBuilder urls = new StringBuilder();
            JSONArray keys = kept.getJSONArray("images");
            for (int i = 0; i < keys.size(); i++) {
                urls.append(i > 0 ? "," : "").append("{base}/oss/").append(store.oss.getString("bucketOne"))
                        .append("/").append(Routes.urlPath(keys.getString(i)));
            }
            authen.put("pnoImg", urls.toString());
        }
        data.put("authen", authen);
        return Answer.ok(data);
    }

    /**
     * A citizen ID number: 17 digits whose first six are not all 0, a real birth date at 7-14, and the
     * check character (digit or X) of GB 11643.
     */
    static boolean isIdNumber(String number) {
        if (!number.matches("\\d{17}[\\dXx]") || number.startsWith("000000")) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(number.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            if (birth.isAfter(LocalDate.now()) || birth.getYear() < 1900) {
                return false;
            }
        } catch (DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < ID_WEIGHTS.length; i++) {
            sum += (number.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(number.charAt(17)) == ID_CHECK_CHARS.charAt(sum % 11);
    }
}
