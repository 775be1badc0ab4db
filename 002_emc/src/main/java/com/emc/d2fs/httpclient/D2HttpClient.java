/*
 * Sends JSON-style REST calls through one shared RestTemplate that is backed by Apache
 * HttpComponents, and returns only the response body. The get, post and put methods all funnel
 * into execute. execute wraps the request object and headers in an HttpEntity and calls
 * RestTemplate.exchange. The nested factory swaps in an entity-enclosing GET request, so a body
 * passed to getForObject is actually sent on the wire.
 */
package com.emc.d2fs.httpclient;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class D2HttpClient {

    /**
     * The constructor is private, so every caller goes through this instance and shares the single
     * RestTemplate configured below.
     */
    public static D2HttpClient INSTANCE = new D2HttpClient();

    private final RestTemplate restTemplate;

    private D2HttpClient() {
        restTemplate = new RestTemplate();
        // Installing this factory is what lets the request argument of getForObject travel as a
        // GET body; every other method falls back to the standard HttpComponents requests.
        restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestWithBodyFactory());
    }

    /** Send GET request */
    public <T> T getForObject(String url, Object request, Class<T> responseType, HttpHeaders headers,
            Object... uriVariables) {
        // The request object becomes the body of the GET, which works only because of the custom
        // request factory.
        return execute(url, HttpMethod.GET, request, responseType, headers, uriVariables);
    }

    /** Send POST request */
    public <T> T postForObject(String url, Object request, Class<T> responseType, HttpHeaders headers,
            Object... uriVariables) {
        return execute(url, HttpMethod.POST, request, responseType, headers, uriVariables);
    }

    /** Utility method. Standard execution of constructions like RestTemplate.exchange() */
    private <T> T execute(String url, HttpMethod method, Object request, Class<T> responseType, HttpHeaders headers,
            Object[] uriVariables) {
        // The uriVariables expand the url placeholders in order, so ".../{id}" with uriVariables
        // {"42"} becomes ".../42".
        HttpEntity<Object> entity = new HttpEntity<Object>(request, headers);
        // The status and response headers are dropped. With RestTemplate's default error handler,
        // a 4xx or 5xx response throws instead of returning.
        return restTemplate.exchange(url, method, entity, responseType, uriVariables).getBody();
    }

    /** Send POST request */
    public <T> T[] postForObjectArray(String url, Object request, Class<T[]> responseType, HttpHeaders headers,
            Object... uriVariables) {
        // responseType is an array class such as Foo[].class, so T in execute binds to the array
        // type and the body is read straight into an array.
        return execute(url, HttpMethod.POST, request, responseType, headers, uriVariables);
    }

    /** Utility method. Standard execution of constructions like RestTemplate.exchange() */
    private <T> T[] executeArray(String url, HttpMethod method, Object request, Class<T[]> responseType,
            HttpHeaders headers, Object[] uriVariables) {
        HttpEntity<?> entity = new HttpEntity<Object>(request, headers);
        return restTemplate.exchange(url, method, entity, responseType, uriVariables).getBody();
    }

    /** Send PUT request */
    public <T> T putForObject(String url, Object request, Class<T> responseType, HttpHeaders headers,
            Object... uriVariables) {
        return execute(url, HttpMethod.PUT, request, responseType, headers, uriVariables);
    }

    /**
     * This factory exists because the default Spring factory does not send a body with GET requests.
     * GET requests are created as entity-enclosing requests so that a body can be sent with them.
     */
    private static final class HttpComponentsClientHttpRequestWithBodyFactory extends
            HttpComponentsClientHttpRequestFactory {

        @Override
        protected HttpUriRequest createHttpUriRequest(HttpMethod httpMethod, URI uri) {
            // Only GET is replaced here; all other methods keep the parent's request objects.
            if (httpMethod == HttpMethod.GET) {
                return new HttpGetRequestWithEntity(uri);
            }
            return super.createHttpUriRequest(httpMethod, uri);
        }
    }

    /**
     * Extending the entity-enclosing base gives the request a setEntity, so the factory can attach
     * a body while getMethod still reports GET.
     */
    private static final class HttpGetRequestWithEntity extends HttpEntityEnclosingRequestBase {
        public HttpGetRequestWithEntity(final URI uri) {
            super.setURI(uri);
        }

        @Override
        public String getMethod() {
            return HttpMethod.GET.name();
        }
    }

}
