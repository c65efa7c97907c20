/*
 * Builds an in-memory multipart response whose JSON part is followed by a binary part, and checks
 * that the parser returns only the JSON text.
 */
package com.huawei.hiai.asr.authentication.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class HttpResponseBodyParserTest {
    @Test
    public void theJsonPartIsKeptWhenAnotherPartFollowsIt() throws IOException {
        // Boundary b separates the parts; each part has its own Content-Type header and ends at
        // the next boundary, and --b-- closes the body.
        String body = "--b\r\nContent-Type: application/json\r\n\r\n{\"errorCode\":0}\r\n"
                + "--b\r\nContent-Type: application/octet-stream\r\n\r\naudio\r\n--b--\r\n";
        // The builder requires a request url, but the test never opens a connection.
        Response response = new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/auth").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header("Content-Type", "multipart/form-data; boundary=b")
                .body(ResponseBody.create(MediaType.parse("multipart/form-data; boundary=b"), body))
                .build();

        assertEquals("{\"errorCode\":0}", HttpResponseBodyParser.getInstance().parseResponse(response));
    }
}
