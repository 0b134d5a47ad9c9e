/*
 * Prints an OkHttp exchange through MaxLog after the response has arrived: the request line,
 * headers and body, then the response's status, headers and body. The static enabled flag is
 * shared by all callers and gates everything. logExchange is called by HttpLoggingInterceptor with
 * the start time it took. A body is printed only when it is not content-encoded and isPlainText
 * judges its first bytes to be text. The response body is buffered in full but read from a clone,
 * so the caller can still consume it; any exception while printing is caught and only its stack
 * trace printed.
 */
package com.galvivo.net.interceptor;

import com.galvivo.log.MaxLog;

import java.io.EOFException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Http 请求日志打印，未启用时不输出任何信息
 */
public class HttpLoggingPrinter {
    /**
     * Off by default; because it is static, one setEnabled call switches logging for every caller
     * in the process.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        HttpLoggingPrinter.enabled = enabled;
    }

    /**
     * Used whenever a body has no content type or its content type names no charset.
     */
    private static final Charset defaultCharset = Charset.forName("UTF-8");

    public static void logExchange(Request request, Response response, Interceptor.Chain chain, long startNs) {
        if (!enabled) {
            return;
        }

        try {
            // Measured after chain.proceed has returned, so reading the response body below is not
            // included.
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
            ResponseBody responseBody = response.body();
            // Read before the body is buffered below; OkHttp reports -1 when the length is
            // unknown, and the check near the end treats -1 as non-zero.
            long contentLength = responseBody.contentLength();

            MaxLog.debug("MaxHttpClient", "");
            MaxLog.debug("MaxHttpClient", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 网络请求 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;
            Connection connection = chain.connection();
            // Without a connection, as in an application interceptor, the line falls back to
            // HTTP/1.1 and does not show the real protocol.
            Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

            MaxLog.info("MaxHttpClient", "Request");
            String requestStartMessage =
                    request.method()
                            + ' '
                            + request.url()
                            + ' '
                            + protocol;
            // For example, a POST with a 42-byte body logs as the method, URL and http/1.1,
            // followed by "(42-byte body)".
            String message = hasRequestBody ? requestStartMessage + " (" + requestBody.contentLength() + "-byte body)" : requestStartMessage;
            MaxLog.debug("MaxHttpClient", message);

            if (hasRequestBody) {
                // 打印 request headers
                if (requestBody.contentType() != null) {
                    MaxLog.debug("MaxHttpClient", "Content-Type: " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    MaxLog.debug("MaxHttpClient", "Content-Length: " + requestBody.contentLength());
                }
            }
            Headers headers = request.headers();
            // Content-Type and Content-Length come from the body above, so matching request
            // headers are skipped by case-insensitive name to avoid duplicates; a bodiless request
            // therefore never prints them.
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    MaxLog.debug("MaxHttpClient", name + ": " + headers.value(i));
                }
            }

            // 打印 request body
            if (hasRequestBody) {
                // A body with a Content-Encoding such as gzip would print as unreadable bytes, so
                // only a note is logged.
                if (isEncodedBody(request.headers())) {
                    MaxLog.debug("MaxHttpClient", request.method()
                            + " (encoded body omitted)");
                } else {
                    // Copies the body into a local buffer so it can be checked and decoded here.
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);

                    Charset charset = defaultCharset;
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(defaultCharset);
                    }

                    MaxLog.debug("MaxHttpClient", "");
                    // Only the first bytes are checked; a text body then prints in full, followed
                    // by its declared length.
                    if (isPlainText(buffer)) {
                        MaxLog.debug("MaxHttpClient", buffer.readString(charset));
                        MaxLog.debug("MaxHttpClient", request.method()
                                + " (" + requestBody.contentLength() + "-byte body)");
                    } else {
                        MaxLog.debug("MaxHttpClient", request.method()
                                + " (binary "
                                + requestBody.contentLength()
                                + "-byte body omitted)");
                    }
                }
            }

            MaxLog.debug("MaxHttpClient", "");
            MaxLog.info("MaxHttpClient", "Response");

            MaxLog.debug("MaxHttpClient", response.request().url() + " (" + tookMs + "ms)");
            MaxLog.debug("MaxHttpClient", "Status Code: " + response.code());

            // 打印 response headers
            Headers responseHeaders = response.headers();
            for (int i = 0, count = responseHeaders.size(); i < count; i++) {
                MaxLog.debug("MaxHttpClient", responseHeaders.name(i) + ": " + responseHeaders.value(i));
            }

            // 打印 response body
            if (HttpHeaders.hasBody(response)) {
                if (isEncodedBody(response.headers())) {
                    MaxLog.debug("MaxHttpClient", "END HTTP (encoded body omitted)");
                } else {
                    BufferedSource source = responseBody.source();
                    // The whole body is held in memory here, however large.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();

                    Charset charset = defaultCharset;
                    MediaType contentType = responseBody.contentType();
                    if (contentType != null) {
                        try {
                            charset = contentType.charset(defaultCharset);
                        } catch (UnsupportedCharsetException e) {
                            MaxLog.debug("MaxHttpClient", "");
                            MaxLog.debug("MaxHttpClient", "Couldn't decode the response body; charset is likely malformed.");
                            // Returns early, so the END line is skipped; an unsupported request
                            // charset above is not caught here and falls to the outer catch.
                            return;
                        }
                    }

                    if (!isPlainText(buffer)) {
                        MaxLog.debug("MaxHttpClient", "");
                        MaxLog.debug("MaxHttpClient", "(binary " + buffer.size() + "-byte body omitted)");
                        return;
                    }

                    // A Content-Length of 0 skips the text, while -1, an unknown length such as
                    // with chunked encoding, still prints it.
                    if (contentLength != 0) {
                        MaxLog.debug("MaxHttpClient", "");
                        // Reads from a clone so the shared buffer keeps every byte for the caller;
                        // all whitespace is stripped, including spaces inside strings, so the text
                        // is compacted, not verbatim.
                        MaxLog.debug("MaxHttpClient", buffer.clone().readString(charset).replaceAll("\\s+"  ,  ""));
                    }
                    MaxLog.debug("MaxHttpClient",  "END HTTP (" + buffer.size() + "-byte body)");
                }
            }
        } catch (Exception e) {
            // A failure stops the log part-way, but it is swallowed here and the response still
            // returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Returns true if the body in question probably contains human readable text. Reads up to 16 code
     * points from the first 64 bytes and rejects control characters that are not whitespace.
     */
    static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Caps the sample at 64 bytes: a 10-byte body copies 10, a 500-byte body copies 64;
            // copyTo leaves the source buffer untouched.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            // At most 16 code points are checked; the exhaustion check handles shorter bodies, and
            // an empty body counts as text.
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                // A multi-byte character cut off at the 64-byte boundary throws EOFException, so
                // such a body is judged binary.
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private static boolean isEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header or "identity" means unencoded; any other value, such as gzip, counts as
        // encoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
