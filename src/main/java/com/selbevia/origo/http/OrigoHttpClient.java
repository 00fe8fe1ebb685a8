/*
 * Sends requests for OrigoApiEndpoint values through one shared OkHttp client and reports each
 * result to a ResponseHandler through ResponseCallback. The private constructor reads its strings
 * through decrypt, sets the base URL, and chooses the TLS setup by Android version. getInstance
 * lazily builds the single client. execute() joins the base URL with the endpoint path, attaches a
 * body when needed and queues the call without blocking.
 */
package com.selbevia.origo.http;

import android.os.Build;
import android.util.Log;

import com.selbevia.origo.http.tls.SslConfig;
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint;

import cipher.CharShuffler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class OrigoHttpClient {

    /**
     * Created lazily by getInstance and never reset.
     */
    private static OrigoHttpClient instance = null;
    /**
     * Set by initKey in the static block before any decrypt call, since the constructor only runs
     * after class initialisation.
     */
    private static long key;
    // Counters for the control-flow checks; a check that fails throws on purpose
    private static int initVal0 = 0;
    private static int initVal1 = 1;
    private final static String logTag;
    private OkHttpClient httpClient;
    private String baseUrl;

    static {
        initKey();
        logTag = OrigoHttpClient.class.getSimpleName();
        initVal1 = (initVal0 + 27) % 128;
    }

    private OrigoHttpClient() {
        decrypt("").intern();
        decrypt("").intern();
        decrypt("").intern();
        // The value held here is the prefix that execute() puts before every endpoint path.
        baseUrl = decrypt("").intern();
        decrypt("").intern();
        String host;
        try {
            URL baseUrl = new URL(this.baseUrl);
            host = baseUrl.getHost();
        } catch(MalformedURLException e) {
            Log.e(logTag, decrypt("").intern() + e.getMessage());
            // A malformed base URL is logged, and construction continues with an empty host, not
            // an exception.
            host = "";
        }

        // Below Android 6.0 (API 23), TLS comes from SslConfig's socket factory, trust manager and
        // hostname verifier. From 6.0 up, a certificate pin for the base URL's host is used
        // instead. Both branches use the same timeouts: 6 s to connect, 5 s to read and 15 s to
        // write.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SSLSocketFactory sf = SslConfig.INSTANCE.socketFactory();
            httpClient = new OkHttpClient()
                    .newBuilder()
                    .connectionPool(new ConnectionPool())
                    .connectTimeout(6000, TimeUnit.MILLISECONDS)
                    .readTimeout(5000, TimeUnit.MILLISECONDS)
                    .writeTimeout(15000, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(sf, SslConfig.INSTANCE.trustManager())
                    .hostnameVerifier(SslConfig.INSTANCE.hostnameVerifier())
                    .build();
        } else {
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add(host, decrypt("").intern())
                    .build();

            httpClient = new OkHttpClient()
                    .newBuilder()
                    .connectionPool(new ConnectionPool())
                    .connectTimeout(6000, TimeUnit.MILLISECONDS)
                    .readTimeout(5000, TimeUnit.MILLISECONDS)
                    .writeTimeout(15000, TimeUnit.MILLISECONDS)
                    .certificatePinner(certificatePinner)
                    .build();
        }
    }

    /**
     * The second null check inside the class lock stops a thread that waited on the lock from
     * building a second client after another thread has already built one.
     */
    public static OrigoHttpClient getInstance() {
        if (instance == null) {
            synchronized(OrigoHttpClient.class) {
                if (instance == null) {
                    instance = new OrigoHttpClient();
                }
            }
        }
        return instance;
    }

    public final void execute(OrigoApiEndpoint endpoint, final ResponseHandler handler) {
        // The path is added to baseUrl exactly as it is, so any separator between them has to come
        // from one of the two strings.
        Request.Builder requestBuilder = new Request.Builder().url(baseUrl + endpoint.path());
        RequestBody requestBody = null;

        // Only a GET with an empty payload goes out without a body
        boolean hasBody = true;
        if (endpoint.method() == OrigoApiEndpoint.HttpMethod.GET) {
            initVal0 = (initVal1 + 113) % 128;
            // For example, a GET whose body is "" leaves hasBody false, so requestBody stays null.
            // OkHttp does not accept a request body on a GET.
            hasBody = !endpoint.body().isEmpty();
        }

        if (hasBody) {
            requestBody = RequestBody.create(endpoint.body(), MediaType.parse(endpoint.mediaType()));
            initVal1 = (initVal0 + 73) % 128;
        }
        
        // The HTTP verb is the enum constant's name, such as "GET".
        requestBuilder.method(endpoint.method().name(), requestBody);

        Request request = requestBuilder.build();

        // enqueue returns at once. The handler is called later on an OkHttp thread, not on the
        // caller's thread.
        httpClient.newCall(request).enqueue(new ResponseCallback(handler));
        initVal0 = (initVal1 + 49) % 128;
    }

    public interface ResponseHandler {
        /**
         * On a transport failure, status is -1, response is null and message is the exception's
         * message. Otherwise they are the HTTP code, the response and its reason phrase.
         */
        void onResult(int status, Response response, String message);
    }

    /**
     * Permutes the characters with key, then rewrites each character from index 4 onward using the
     * first four characters, its index and key. The result leaves out those first four characters.
     * A null input passes a null array to CharShuffler.
     */
    private static String decrypt(String input) {
        int counter = initVal1 + 31;
        initVal0 = counter % 128;
        if (counter % 2 != 0) {
            int trap = 76 / 0;
        }
        char[] inputChars = null;
        if (input != null) {
            int next = initVal0 + 63;
            initVal1 = next % 128;
            inputChars = input.toCharArray();
        }
        // Invoking the Char shufflers
        char[] decryptedArray = CharShuffler.permuteChars(key, inputChars);

        int index = 4;
        while (index < decryptedArray.length) {
            int step = initVal1 + 61;
            initVal0 = step % 128;
            if (step % 2 != 0) {
                decryptedArray[index] = (char) (int) ((decryptedArray[index] & decryptedArray[index >>> 4]) % (index * 2 * key));
                index = index + 78;
                continue;
            }
            decryptedArray[index] = (char) (int) (decryptedArray[index] ^ decryptedArray[index % 4] ^ (index - 4) * key);
            index++;
        }

        // The first four characters only feed the mixing above, so the output is four characters
        // shorter than the permuted array.
        return new String(decryptedArray, 4, decryptedArray.length - 4);
    }

    static void initKey() {
        key = -2828616991542723228L;
    }
}
