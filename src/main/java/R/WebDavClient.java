/*
 * Sends WebDAV requests to an endpoint with HTTP Basic credentials and returns DavResult values: a
 * DavSuccess that wraps a DavBody, or a DavError with a code such as NETWORK or TOO_LARGE.
 * executeRequest builds one request from an absolute URL or from a path under the endpoint origin.
 * It reads the reply body into memory up to a byte limit and keeps only the Location header.
 * executeWithRedirects reads option bits from a mask, calls executeRequest, and on a 301–308
 * status repeats the request once at a Location on the same origin. exists runs a depth-0 PROPFIND
 * through it and maps the status to a result. Every request shares one static client and one
 * static PROPFIND body, both built when the class loads.
 */
package R;

import W.U_2;

import Y.o_2;

import app.webdav.DavResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import u0.q_2;
import u0.r_2;
import u0.t_2;
import u0.v_2;
import u0.x_2;

public final class WebDavClient {
    public static final WebDavClient INSTANCE = new WebDavClient();

    /**
     * One client shared by every request, so the settings made in the static block apply to each
     * call.
     */
    public static final r_2 httpClient;
    /**
     * Built from an empty byte array. It is sent with PROPFIND whenever the caller gives no body.
     */
    public static final t_2 propfindBody;

    static {
        q_2 builder = new q_2();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // 10 s and 30 s timeouts, redirects are followed by hand
        builder.r = okhttp3.internal.Util.checkDuration("timeout", 10000L, unit);
        builder.s = okhttp3.internal.Util.checkDuration("timeout", 30000L, unit);
        builder.h = false;
        builder.i = false;
        httpClient = new r_2(builder);
        propfindBody = u0.b.c(6, new byte[0]);
    }

    /**
     * Base64-encodes "username:password", converted with the charset t0.a_2.a, and prefixes it
     * with "Basic " by way of B0.b.h.
     */
    public static String basicAuth(DavEndpoint ep) {
        Base64.Encoder encoder = Base64.getEncoder();
        byte[] bytes = (ep.username + ":" + ep.password).getBytes(t0.a_2.a);
        return B0.b.h("Basic ", encoder.encodeToString(bytes));
    }

    /**
     * Splits ep.path with t0.j_2.G0, passes each piece through P.j_2(22), and joins the pieces
     * with "/" between the origin and a trailing slash. The base URL therefore always ends in "/",
     * and an empty path gives the origin plus "/".
     */
    public static String baseUrl(DavEndpoint ep) {
        String path = ep.path;
        if (path.length() != 0) {
            return ep.origin() + "/" + Y.m_2.p0(t0.j_2.G0(path, new char[]{}), "/", null, new P.j_2(22), 30) + "/";
        }
        return ep.origin() + "/";
    }

    public static String fileUrl(DavEndpoint ep, String filename) {
        // The filename goes through the same P.j_2(22) function used for path pieces. The trailing
        // slash of the base URL separates the two.
        return baseUrl(ep) + new P.j_2(22).invoke(filename);
    }

    /**
     * Null input gives the default "quickreply-backup". Each segment is trimmed with t0.j_2.P0 and
     * blank segments are dropped, so input made only of separators or spaces gives "".
     */
    public static String sanitizePath(String raw) {
        if (raw == null) {
            return "quickreply-backup";
        }
        Iterable<String> segments = (Iterable<String>) t0.j_2.G0(raw, new char[]{});
        ArrayList<String> trimmed = new ArrayList<>(o_2.c0(segments, 10));
        for (String segment : segments) {
            trimmed.add(t0.j_2.P0(segment).toString());
        }
        ArrayList<String> nonBlank = new ArrayList<>();
        for (String segment : trimmed) {
            if (segment.length() > 0) {
                nonBlank.add(segment);
            }
        }
        if (nonBlank.isEmpty()) {
            return "";
        }
        if (!nonBlank.isEmpty()) {
            for (String seg : nonBlank) {
                // A single segment that is "." or "..", that matches t0.j_2.l0 with '+', or that
                // holds a character flagged by Y.b.D replaces the whole path with the default.
                if (m0.g_2.a(seg, ".") || m0.g_2.a(seg, "..") || t0.j_2.l0(seg, '+')) {
                    return "quickreply-backup";
                }
                for (int i = 0; i < seg.length(); i++) {
                    if (Y.b.D(seg.charAt(i))) {
                        return "quickreply-backup";
                    }
                }
            }
        }
        // Joins the surviving segments with "/" and passes the result to t0.j_2.N0 with 64.
        return t0.j_2.N0(64, Y.m_2.p0(nonBlank, "/", null, null, 62));
    }

    /**
     * Sends one request and reads the whole reply into memory. Any Throwable from building,
     * sending or reading is caught at the end and returned as a NETWORK error with the simple
     * class name and message.
     */
    public static DavResult executeRequest(DavEndpoint ep, String method, String pathOrUrl, String depth,
            byte[] body, long maxSize, boolean ifNoneMatch) {
        try {
            String url = (t0.r_2.i0(pathOrUrl, false, "http://") || t0.r_2.i0(pathOrUrl, false, "https://"))
                    ? pathOrUrl
                    : pathOrUrl.length() == 0
                            ? ep.origin()
                            : ep.origin() + "/" + new P.j_2(22).invoke(pathOrUrl);
            U_2 requestBuilder = new U_2();
            requestBuilder.p(url);
            requestBuilder.f("Authorization", basicAuth(ep));
            requestBuilder.f("User-Agent", "quickreply-backup/1");
            if (depth != null) {
                requestBuilder.f("Depth", depth);
            }
            // Per HTTP, "If-None-Match: *" asks the server to refuse the request when the target
            // already exists, so a PUT does not overwrite it.
            if (ifNoneMatch) {
                requestBuilder.f("If-None-Match", "*");
            }
            // A given body always wins. PROPFIND without a body gets the shared empty body, and
            // other methods send none.
            if (body != null) {
                requestBuilder.i(method, u0.b.c(6, body));
            } else if (method.equals("PROPFIND")) {
                requestBuilder.i(method, propfindBody);
            } else {
                requestBuilder.i(method, null);
            }
            v_2 httpRes = new y0.i_2(httpClient, requestBuilder.a()).d();
            DavResult result;
            try {
                int status = httpRes.e;
                String message = httpRes.d;
                String statusMsg = t0.j_2.N0(80, message == null ? "" : message);
                String lengthHeader = v_2.c("Content-Length", httpRes);
                // -1 stands for an absent or unparsable Content-Length. It never exceeds maxSize,
                // so in that case the streaming loop below is the only limit.
                long contentLen = -1L;
                if (lengthHeader != null) {
                    Long parsed = t0.q_2.b0(10, lengthHeader);
                    if (parsed != null) {
                        contentLen = parsed;
                    }
                }
                // Rejects before reading when the declared size is too big. For example,
                // Content-Length 5000000 against a 4194304 limit gives TOO_LARGE at once.
                if (contentLen > maxSize) {
                    result = new DavError("TOO_LARGE", "Content-Length=" + contentLen);
                } else {
                    byte[] streamBytes = null;
                    boolean tooLarge = false;
                    x_2 responseBody = httpRes.h;
                    if (responseBody != null) {
                        InputStream inputStream = responseBody.k().h();
                        try {
                            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                            byte[] chunk = new byte[65536];
                            long total = 0L;
                            // Counts bytes as they arrive, so a wrong or missing Content-Length
                            // still stops the read once it passes maxSize. The chunk that crosses
                            // the limit is not kept.
                            while (true) {
                                int read = inputStream.read(chunk);
                                if (read < 0) {
                                    break;
                                }
                                total += (long) read;
                                if (total > maxSize) {
                                    tooLarge = true;
                                    break;
                                }
                                buffer.write(chunk, 0, read);
                            }
                            streamBytes = buffer.toByteArray();
                        } catch (Throwable readError) {
                            // On a read failure the stream goes to Y.b.k together with the error,
                            // and the error is rethrown to the outer NETWORK handler.
                            Y.b.k(inputStream, readError);
                            throw readError;
                        }
                        inputStream.close();
                    }
                    if (tooLarge) {
                        result = new DavError("TOO_LARGE", "");
                    } else {
                        HashMap<String, String> headers = new HashMap<>();
                        // Only Location is copied, the one header executeWithRedirects reads.
                        for (String name : (List<String>) Y.b.G("Location")) {
                            String value = v_2.c(name, httpRes);
                            if (value != null) {
                                headers.put(name, value);
                            }
                        }
                        // Any status counts as success here, including 4xx and 5xx. Callers must
                        // check the status themselves.
                        result = new DavSuccess(new DavBody(status, statusMsg, streamBytes, headers));
                    }
                }
            } catch (Throwable responseError) {
                Y.b.k(httpRes, responseError);
                throw responseError;
            }
            httpRes.close();
            return result;
        } catch (Throwable throwable) {
            String message = throwable.getMessage();
            return new DavError("NETWORK", throwable.getClass().getSimpleName() + ": "
                    + t0.j_2.N0(80, message != null ? message : ""));
        }
    }

    /**
     * Bits in mask: 8 drops Depth, 0x10 drops the body, 0x20 lowers the limit from 67108864 to
     * 4194304 bytes, and 0x40 turns off If-None-Match. exists passes 112 = 0x40|0x20|0x10, so its
     * PROPFIND keeps Depth 0, sends the empty body and reads at most 4194304 bytes.
     */
    public static DavResult executeWithRedirects(WebDavClient client, DavEndpoint ep, String method, String pathOrUrl,
            String depth, byte[] body, boolean ifNoneMatch, int mask) {
        String depthHeader = (mask & 8) != 0 ? null : depth;
        byte[] requestBody = (mask & 0x10) != 0 ? null : body;
        long maxSize = (mask & 0x20) != 0 ? 4194304L : 67108864L;
        if ((mask & 0x40) != 0) {
            ifNoneMatch = false;
        }
        DavResult result = executeRequest(ep, method, pathOrUrl, depthHeader, requestBody, maxSize, ifNoneMatch);
        if (result instanceof DavSuccess) {
            DavBody res = (DavBody) ((DavSuccess) result).value;
            int status = res.status;
            // Every status from 301 to 308 is handled as a redirect.
            if (status >= 301 && status < 309) {
                // Follow one redirect, and only when it stays on the endpoint's own origin
                String location = (String) res.headers.get("Location");
                // A missing Location, or one for which t0.j_2.v0 holds, ends redirect handling.
                if (location != null && !t0.j_2.v0(location)) {
                    if (!t0.r_2.i0(location, false, "http://") && !t0.r_2.i0(location, false, "https://")) {
                        if (t0.r_2.i0(location, false, "/")) {
                            String endpointUrl = ep.origin();
                            Matcher matcher = Pattern.compile("^(https?://[^/]+)").matcher(endpointUrl);
                            t0.d_2 originMatch = X.f.d(matcher, 0, endpointUrl);
                            String origin = originMatch != null
                                    ? (String) ((t0.c_2) originMatch.a()).get(1)
                                    : null;
                            location = origin != null ? origin.concat(location) : null;
                        } else {
                            location = null;
                        }
                    }
                    // The target must have the same scheme and host as the endpoint, compared
                    // ignoring case. A redirect to another host is not followed, so the
                    // Authorization header does not go there.
                    if (location != null) {
                        String endpointUrl = ep.origin();
                        Matcher matcher = Pattern.compile("^(https?://[^/]+)").matcher(endpointUrl);
                        t0.d_2 originMatch = X.f.d(matcher, 0, endpointUrl);
                        String origin = originMatch != null
                                ? (String) ((t0.c_2) originMatch.a()).get(1)
                                : null;
                        if (origin != null) {
                            Matcher targetMatcher = Pattern.compile("^(https?://[^/]+)").matcher(location);
                            t0.d_2 targetMatch = X.f.d(targetMatcher, 0, location);
                            String targetOrigin;
                            if (targetMatch == null
                                    || (targetOrigin = (String) ((t0.c_2) targetMatch.a()).get(1)) == null
                                    || !targetOrigin.equalsIgnoreCase(origin)) {
                                location = null;
                            }
                        } else {
                            location = null;
                        }
                    }
                } else {
                    location = null;
                }
                if (location != null) {
                    // The second request uses the same options. Its result is returned even if it
                    // is itself a redirect, so at most one hop is made.
                    result = executeRequest(ep, method, location, depthHeader, requestBody, maxSize, ifNoneMatch);
                }
            }
        }
        return result;
    }

    /**
     * Sends PROPFIND with Depth 0 to the bare origin, because an empty path maps to ep.origin()
     * and not to the configured path. Network and size errors are returned unchanged.
     */
    public final DavResult exists(DavEndpoint ep) {
        DavResult deep = executeWithRedirects(this, ep, "PROPFIND", "", "0", null, false, 112);
        if (deep instanceof DavError) {
            return deep;
        }
        if (!(deep instanceof DavSuccess)) {
            // Reached only if the result is neither a DavError nor a DavSuccess.
            throw new L.c_2();
        }
        DavBody response = (DavBody) ((DavSuccess) deep).value;
        int status = response.status;
        DavResult result = null;
        if (status == 200 || status == 207) {
            result = new DavSuccess(Boolean.TRUE);
        }
        if (result != null) {
            return result;
        }
        String statusMessage = response.message;
        // 401 and 403 both become AUTH, and 404 becomes NOT_FOUND.
        if (status == 401 || status == 403) {
            return new DavError("AUTH", statusMessage);
        }
        if (status == 404) {
            return new DavError("NOT_FOUND", statusMessage);
        }
        // 405 gets an empty code. Any other status gets the code that B0.b.e builds from the
        // status and "HTTP_", for example from 500.
        String davCode = status == 405 ? "" : B0.b.e(status, "HTTP_");
        return new DavError(davCode, statusMessage);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked at run time. A checked Throwable therefore
        // leaves the method as if T were an unchecked type.
        throw (T) thrown;
    }
}
