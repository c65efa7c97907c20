/*
 * Parses a multipart HTTP response into the JSON text of its parts. parseResponse reads the
 * boundary parameter from the content-type header, then getBody walks the parts with a
 * MultipartStream. Each part's headers are parsed into a lower-cased map; parts whose content-type
 * contains application/json are decoded as UTF-8 and checked as JSON, and other parts are skipped.
 * The result is the last non-empty JSON part, or "" when there is no boundary, no body or no JSON
 * part. One shared instance is served by getInstance, and the parser keeps no state between calls.
 */
package com.huawei.hiai.asr.authentication.bean;

import android.text.TextUtils;

import com.huawei.hiai.asr.authentication.util.AuthenticationLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http2.StreamResetException;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.LineIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析HTTP 回包
 */
public class HttpResponseBodyParser {
    /**
     * 回包JSON中的错误码字段
     */
    public static final String ERROR_CODE = "errorCode";

    /**
     * 回包JSON中的错误信息字段
     */
    public static final String ERROR_MSG = "errorMsg";

    /**
     * Read buffer size handed to MultipartStream: 160 * 1024 = 163840 bytes.
     */
    private static final int BUFFER_SIZE = 160 * 1024;

    private static final int INVALID_INDEX = -1;

    private static final String TAG = "HttpResponseBodyParser";

    private static final String SEMICOLON_PUNCTUATION = ";";

    private static final String SPLIT = ":";

    /**
     * Lazy holder: INSTANCE is built on the first getInstance call, and class initialization
     * ensures it is constructed once even across threads.
     */
    private static final class InstanceHolder {
        private static final HttpResponseBodyParser INSTANCE = new HttpResponseBodyParser();
    }

    private boolean contains(CharSequence cs, CharSequence searchChar) {
        if (cs == null || searchChar == null) {
            return false;
        }
        return indexOf(cs, searchChar, 0) >= 0;
    }

    private String getBoundary(Response response) {
        return getHeaderParameter(response.header("content-type"), "boundary");
    }

    /**
     * Finds a "name=value" entry among ';'-separated header parameters and returns its value with
     * surrounding quotes and spaces removed, or "" if it is absent or either argument is null. For
     * example, "multipart/mixed; boundary=\"xyz\"" yields xyz: the entry is trimmed, the name and
     * '=' are cut off, then the quotes are stripped. Matching is by prefix, so the first entry
     * starting with the name wins.
     */
    private String getHeaderParameter(String header, String parameterName) {
        if (header == null || parameterName == null) {
            return "";
        }
        String[] parameters = header.split(SEMICOLON_PUNCTUATION);
        for (String param : parameters) {
            String parameter = param.trim();
            if (parameter.startsWith(parameterName)) {
                // The +1 skips the '=' that follows the name.
                String value = parameter.substring(parameterName.length() + 1);
                return value.replaceAll("(^\")|(\"$)", "").trim();
            }
        }
        return "";
    }

    /**
     * 返回对象实例
     *
     * @return 实例
     */
    public static HttpResponseBodyParser getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * getPartHeaders stores header names lower-cased, so the key is lower-cased here to match.
     */
    private String getMultipartHeaderValue(Map<String, String> map, String key) {
        return map.get(key.toLowerCase(Locale.ENGLISH));
    }

    private byte[] getPartBytes(MultipartStream multipartStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        multipartStream.readBodyData(output);
        return output.toByteArray();
    }

    /**
     * Reads the current part's header block and splits each line at its first ':' into name and
     * value. Blank lines and lines without ':' are skipped, and a later duplicate name overwrites
     * an earlier one. It must run before the part's body is read, because it consumes the header
     * bytes.
     */
    private Map<String, String> getPartHeaders(MultipartStream multipartStream) throws IOException {
        String headerPart = multipartStream.readHeaders();
        LineIterator iterator = new LineIterator(new StringReader(headerPart));
        Map<String, String> headers = new HashMap<>(16);
        try {
            while (iterator.hasNext()) {
                String line = iterator.next().trim();
                if (isBlank(line) || !line.contains(SPLIT)) {
                    continue;
                }
                int index = line.indexOf(SPLIT);
                String headerName = line.substring(0, index).trim();
                String headerValue = line.substring(index + 1).trim();
                headers.put(headerName.toLowerCase(Locale.ENGLISH), headerValue);
            }
        } finally {
            // Closing in finally releases the reader even if handling a line throws.
            iterator.close();
        }

        return headers;
    }

    /**
     * Returns "" for null or empty input; otherwise the input must parse as a JSON object, or
     * JSONException is thrown. A missing or non-zero errorCode is only logged, so error replies
     * are still returned as re-serialized JSON.
     */
    private String handleJsonData(String jsonData) throws JSONException {
        if (TextUtils.isEmpty(jsonData)) {
            return "";
        }
        JSONObject jsonObject = new JSONObject(jsonData);
        if (jsonObject.has(ERROR_CODE)) {
            int errorCode = jsonObject.getInt(ERROR_CODE);
            AuthenticationLog.d(TAG, "error code : " + errorCode);
            if (errorCode != 0) {
                AuthenticationLog.d(TAG, "has error : " + jsonObject);
            }
        } else {
            AuthenticationLog.e(TAG, "handleJsonData, no errorCode");
        }
        return jsonObject.toString();
    }

    /**
     * Returns "" for parts with no headers or a non-JSON content-type, and their body is
     * discarded.
     */
    private String handlePart(MultipartStream multipartStream)
        throws IOException, JSONException {
        AuthenticationLog.d(TAG, "handlePart");
        Map<String, String> headers = getPartHeaders(multipartStream);
        AuthenticationLog.d(TAG, "headers: " + headers.toString());
        if (headers.isEmpty()) {
            AuthenticationLog.w(TAG, "headers is null or empty");
            multipartStream.discardBodyData();
            return "";
        }
        // Each branch consumes the part body, which MultipartStream needs before readBoundary can
        // move on to the next part.
        if (isPartJson(headers)) {
            // Stays null if reading or decoding fails, and handleJsonData then returns "" for it.
            String bytes = null;
            try {
                byte[] jsonBytes = getPartBytes(multipartStream);
                bytes = new String(jsonBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                AuthenticationLog.d(TAG, "handlePart error,UnsupportedEncodingException");
            } catch (IOException e) {
                AuthenticationLog.d(TAG, "handlePart io error");
            }
            return handleJsonData(bytes);
        } else {
            AuthenticationLog.e(TAG, "unknown part,not json part");
            multipartStream.discardBodyData();
            return "";
        }
    }

    private int indexOf(CharSequence cs, CharSequence searchChar, int start) {
        if (cs == null || searchChar == null) {
            return INVALID_INDEX;
        }
        String source = cs.toString();
        return source.indexOf(searchChar.toString(), start);
    }

    private boolean isBlank(CharSequence cs) {
        if (cs == null || cs.length() == 0) {
            return true;
        }
        int strLen = cs.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean isPartJson(Map<String, String> headers) {
        String contentType = getMultipartHeaderValue(headers, "content-type");
        AuthenticationLog.d(TAG, "contentType=" + contentType);
        return contains(contentType, "application/json");
    }

    /**
     * 获取HTTP回包body字段
     *
     * @param boundary 边界值
     * @param responseBody 回包信息
     * @return 返回body内容
     * @throws IOException IO异常
     */
    public String getBody(String boundary, ResponseBody responseBody) throws IOException {
        // Holds the latest non-empty part result, so when there are several JSON parts the last
        // one is returned.
        String bodyContent = "";
        if (TextUtils.isEmpty(boundary) || responseBody == null) {
            AuthenticationLog.w(TAG, "boundary or responseBody is null");
            return "";
        }
        MultipartStream multipartStream =
            new MultipartStream(responseBody.byteStream(), boundary.getBytes(StandardCharsets.UTF_8),
                BUFFER_SIZE, null);
        // skipPreamble returns false when no first boundary is found, so the loop never runs and
        // the result is "".
        boolean nextPart = multipartStream.skipPreamble();
        while (nextPart) {
            try {
                String partContent = handlePart(multipartStream);
                if (!TextUtils.isEmpty(partContent)) {
                    bodyContent = partContent;
                }
                nextPart = multipartStream.readBoundary();
            } catch (JSONException | StreamResetException e) {
                AuthenticationLog.e(TAG, "streamResetException or json exception");
                break;
            }
        }
        return bodyContent;
    }

    /**
     * 解析Response
     *
     * @param response http post返回值
     * @return 返回解析后的值
     */
    public String parseResponse(Response response) throws IOException {
        AuthenticationLog.d(TAG, "futureAccessThread parseResponse");
        if (response == null) {
            return "";
        }
        // Without a boundary the body cannot be split into parts, so a non-multipart response
        // yields "".
        String boundary = getBoundary(response);
        if (TextUtils.isEmpty(boundary)) {
            AuthenticationLog.d(TAG, "return empty string");
            return "";
        }
        if (response.body() == null) {
            AuthenticationLog.e(TAG, "response body is null");
            return "";
        }
        return getBody(boundary, response.body());
    }
}
