// Stand-in for the RxHttp library, which is not served here: collects the fields of a form request
// against a settable domain; RxHttpFormParam sends it with OkHttp.
package rxhttp.wrapper.param;

import java.util.ArrayList;
import java.util.List;

public class RxHttp {
    private static volatile String domain;

    final String url;
    final List<String[]> fields = new ArrayList<>();

    RxHttp(String url) {
        this.url = url;
    }

    /** Base url that relative request urls are resolved against. */
    public static void setDomain(String baseUrl) {
        domain = baseUrl;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    /** Adds a form field; a null value is left out. */
    public RxHttp add(String key, Object value) {
        if (value != null) {
            fields.add(new String[]{key, String.valueOf(value)});
        }
        return this;
    }

    /** The absolute url: as given when it has a scheme, else joined to the domain. */
    String resolvedUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = domain;
        if (base == null) {
            throw new IllegalStateException("relative url " + url + " but no domain set");
        }
        String left = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        String right = url.startsWith("/") ? url.substring(1) : url;
        return left + "/" + right;
    }
}
