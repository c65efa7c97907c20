/*
 * Splits a dot-separated ID token into Base64url-decoded JSON header and payload, then verifies it
 * on a background thread. parseIdToken comes first, since verifyIdToken takes its IdTokenEntity.
 * checkIdToken tests audience, subject and expiry before any network work; only then does
 * isSignatureValid look up the key set url through GrsClient, fetch the key set with OkHttp, build
 * the RSA key that matches the header's kid and check the signature with the header's algorithm.
 * Every failure becomes one message, which reaches the callback on the main thread.
 */
package com.huawei.hinote.common.auth.verification.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.huawei.hinote.common.auth.verification.beans.HeaderEntity;
import com.huawei.hinote.common.auth.verification.beans.IdTokenEntity;
import com.huawei.hinote.common.auth.verification.beans.PayloadEntity;
import com.huawei.hinote.common.auth.verification.interfaces.IVerifyCallBack;
import com.huawei.hinote.common.network.SafeOkHttpClientUtil;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads and checks the ID token the account app returns after a parent password check. A token
 * passes only when it is signed with a key of the account server's published key set (RS256 or
 * PS256), was issued for this app (aud) and for the signed-in account (sub), and has not expired.
 * The key set's url comes from the route service.
 *
 */
public class IdTokenUtils {
    private static final String TAG = "IdTokenUtils";

    /**
     * Service and key under which the route service holds the key set url.
     */
    private static final String GRS_SERVICE = "com.huawei.cloud.hwid";

    private static final String GRS_KEY_CERTS = "idTokenCerts";

    private static final Gson GSON = new Gson();

    /**
     * 解析idToken
     *
     * @param idToken idToken
     * @return 解析结果，不是三段JSON时为null
     */
    public IdTokenEntity parseIdToken(String idToken) {
        // A null token becomes an empty array and fails the count; a.b.c gives three parts, while
        // a.b. gives two, because split drops trailing empty strings.
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length != 3) {
            Logger.warn(TAG, "idToken is not three parts.");
            return null;
        }
        try {
            IdTokenEntity idTokenEntity = new IdTokenEntity();
            // Bad Base64url throws IllegalArgumentException and bad JSON throws
            // JsonParseException; both are caught below and give null.
            idTokenEntity.setHeaderEntity(GSON.fromJson(decode(parts[0]), HeaderEntity.class));
            idTokenEntity.setPayloadEntity(GSON.fromJson(decode(parts[1]), PayloadEntity.class));
            idTokenEntity.setRawToken(idToken);
            idTokenEntity.setSignature(parts[2]);
            return idTokenEntity;
        } catch (IllegalArgumentException | JsonParseException e) {
            Logger.warn(TAG, "idToken does not parse.");
            return null;
        }
    }

    /**
     * 校验idToken，在后台线程取公钥，在主线程回调
     *
     * @param huaweiId 当前登录账号
     * @param idToken idToken
     * @param clientId 应用的clientId
     * @param idTokenEntity 解析后的idToken
     * @param callBack 回调
     */
    public void verifyIdToken(String huaweiId, String idToken, String clientId, IdTokenEntity idTokenEntity,
        IVerifyCallBack callBack) {
        // The whole check, network lookups included, runs through ThreadUtils.execute; callBack
        // must not be null, since one of its methods is always called.
        ThreadUtils.execute(() -> {
            String error = checkIdToken(huaweiId, idToken, clientId, idTokenEntity);
            // Both outcomes are delivered on the main thread, whatever thread called
            // verifyIdToken.
            ThreadUtils.runOnMainThread(() -> {
                if (error == null) {
                    callBack.onSuccess();
                } else {
                    callBack.onFailure(error);
                }
            });
        });
    }

    /**
     * Returns null for a valid token or the first failing reason; the cheap claim checks run
     * before the signature check, which needs the network.
     */
    private String checkIdToken(String huaweiId, String idToken, String clientId, IdTokenEntity idTokenEntity) {
        if (idTokenEntity == null || idTokenEntity.getPayloadEntity() == null
            || idTokenEntity.getHeaderEntity() == null) {
            return "idToken is malformed.";
        }
        PayloadEntity payload = idTokenEntity.getPayloadEntity();
        // An empty clientId or huaweiId always fails, so an empty aud or sub can never pass by
        // matching.
        if (TextUtils.isEmpty(clientId) || !clientId.equals(payload.getAud())) {
            return "idToken is not for this app.";
        }
        if (TextUtils.isEmpty(huaweiId) || !huaweiId.equals(payload.getSub())) {
            return "idToken is not for this account.";
        }
        // exp is in seconds and is scaled to milliseconds in long arithmetic: exp 100 becomes
        // 100000, and the token counts as expired once the clock reaches that instant.
        if (payload.getExp() * 1000L <= System.currentTimeMillis()) {
            return "idToken expired.";
        }
        return isSignatureValid(idToken, idTokenEntity.getHeaderEntity()) ? null : "idToken signature is invalid.";
    }

    private boolean isSignatureValid(String idToken, HeaderEntity header) {
        // The signed input is everything before the last dot and the signature is what follows: in
        // a.b.c these are a.b and c.
        int signedEnd = idToken.lastIndexOf('.');
        try {
            PublicKey publicKey = findPublicKey(header.getKid());
            Signature signature = newSignature(header.getAlg());
            // An unknown alg or a key id missing from the set means the token fails.
            if (publicKey == null || signature == null) {
                return false;
            }
            signature.initVerify(publicKey);
            // Base64url text is pure ASCII, so these bytes are exactly the signed input.
            signature.update(idToken.substring(0, signedEnd).getBytes(StandardCharsets.US_ASCII));
            return signature.verify(Base64.getUrlDecoder().decode(idToken.substring(signedEnd + 1)));
        } catch (GeneralSecurityException | IOException | IllegalArgumentException | JsonParseException e) {
            Logger.warn(TAG, "idToken signature check failed: " + e.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * RS256 maps to RSA PKCS#1 v1.5 with SHA-256, and PS256 to RSA-PSS with SHA-256, MGF1 over
     * SHA-256, a 32-byte salt and trailer field 1; any other alg gives null.
     */
    private static Signature newSignature(String alg) throws GeneralSecurityException {
        if ("RS256".equals(alg)) {
            return Signature.getInstance("SHA256withRSA");
        }
        if ("PS256".equals(alg)) {
            Signature signature = Signature.getInstance("RSASSA-PSS");
            signature.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
            return signature;
        }
        return null;
    }

    /**
     * The RSA key of the given id from the account server's key set ({"keys": [{"kid", "n", "e"}]}).
     */
    private static PublicKey findPublicKey(String kid) throws IOException, GeneralSecurityException {
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setSerCountry("CN");
        // The url is looked up again on every check; nothing is cached between calls.
        String certsUrl = new GrsClient(AppGlobalContext.getApplication(), grsBaseInfo)
            .synGetGrsUrl(GRS_SERVICE, GRS_KEY_CERTS);
        if (TextUtils.isEmpty(certsUrl) || TextUtils.isEmpty(kid)) {
            Logger.warn(TAG, "no key set url or key id.");
            return null;
        }
        Request request = new Request.Builder().url(certsUrl).build();
        // try-with-resources closes the response, and with it the body, on every path, including
        // the early returns.
        try (Response response = SafeOkHttpClientUtil.createSafeHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            JsonArray keys = GSON.fromJson(body.string(), JsonObject.class).getAsJsonArray("keys");
            // A missing keys array is walked as empty, so the method gives null.
            for (JsonElement element : keys == null ? new JsonArray() : keys) {
                JsonObject key = element.getAsJsonObject();
                // The first key with a matching kid wins; n and e are unsigned big-endian numbers
                // in Base64url, so signum 1 keeps a high leading bit from reading as negative.
                if (key.has("kid") && kid.equals(key.get("kid").getAsString())) {
                    BigInteger modulus = new BigInteger(1, Base64.getUrlDecoder().decode(key.get("n").getAsString()));
                    BigInteger exponent = new BigInteger(1, Base64.getUrlDecoder().decode(key.get("e").getAsString()));
                    return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
                }
            }
            return null;
        }
    }

    private static String decode(String part) {
        // Uses the URL-safe alphabet, and java.util's decoder also accepts the unpadded parts that
        // tokens use.
        return new String(Base64.getUrlDecoder().decode(part), StandardCharsets.UTF_8);
    }
}
