// Stand-in for the Qiniu cloud store as the app uses it: upload tokens ("ak:sign:base64url(policy)", signed here
// with HMAC-SHA1) and the form upload (multipart POST "/": file, crc32, token, optional key) that stores the file
// and answers {"key": ...}; stored files are served back under the domain that /util/up-token/ hands out.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Qiniu {
    static final String AK = "stub-access-key", BUCKET = "soccer";
    private static final byte[] SECRET = "stub-secret-key".getBytes(StandardCharsets.UTF_8);

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** details of GET /util/up-token/: a token valid for an hour, the bucket and the download domain (host:port). */
    static JSONObject token(Store store) {
        JSONObject policy = new JSONObject();
        policy.put("scope", BUCKET);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = b64(JSON.toJSONString(policy).getBytes(StandardCharsets.UTF_8));
        JSONObject d = new JSONObject();
        d.put("token", AK + ":" + sign(encoded) + ":" + encoded);
        d.put("bucket", BUCKET);
        d.put("domain", store.host);
        return d;
    }

    /** null when the token is ours, signed, for our bucket and not expired; else the error text. */
    static String check(String token) {
        String[] p = token == null ? new String[0] : token.trim().split(":");
        if (p.length != 3 || !p[0].equals(AK) || !p[1].equals(sign(p[2]))) return "bad token";
        try {
            JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8));
            if (!BUCKET.equals(policy.getString("scope"))) return "bad token scope";
            if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) return "expired token";
        } catch (RuntimeException e) {
            return "bad token";
        }
        return null;
    }

    static long crc32(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return c.getValue();
    }

    /** Qiniu's default key when none is given: a hash of the content. */
    static String hash(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
