/*
 * Declares the HTTP API of the jaitsign server, plus static factories that build working instances
 * of it. Each factory builds an OkHttpClient with a logging interceptor and its own timeouts, adds
 * a lenient Gson converter and a main-thread callback executor, then has Retrofit generate the
 * annotated methods below. Factories that take a URL first pass it through normalizeBaseUrl, so a
 * bare host gets a scheme, a port and a trailing slash. Callers choose a factory by workload:
 * ordinary JSON calls, long downloads or long uploads.
 */
package com.example.jaitsign.api;

import com.example.jaitsign.data.drawing.Drawing;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.login.Login;
import com.example.jaitsign.data.login.LoginUser;

import okhttp3.logging.HttpLoggingInterceptor;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public interface RetrofitService {
    /**
     * Only the no-argument create uses this value, and it is not passed through normalizeBaseUrl,
     * so it must already be a valid Retrofit base URL.
     */
    String BASE_URL = "http://192.168.0.0";
    // Callbacks run on the main thread, as Retrofit's Android platform does on a device.
    java.util.concurrent.Executor MAIN_THREAD = command -> new android.os.Handler(android.os.Looper.getMainLooper()).post(command);


    /**
     * Builds a client with OkHttp's default timeouts against BASE_URL.
     */
    static RetrofitService create() {
        // 로깅 인터셉터
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs headers and full request and response bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(loggingInterceptor);
        OkHttpClient httpClient = builder.build();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient parsing lets Gson accept JSON that a strict reader rejects, such as unquoted
        // names or single-quoted strings.
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(httpClient)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Retrofit returns a proxy that turns each annotated method into a Call. The Call runs
        // when the caller invokes execute or enqueue, and enqueue delivers its callbacks through
        // MAIN_THREAD.
        return retrofit.create(RetrofitService.class);
    }

    /**
     * Same converter and executor as create(), but the client targets a caller-given address and
     * uses longer timeouts.
     */
    static RetrofitService create(String inputUrl) {
        // 로깅 인터셉터
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // 타임아웃 180초
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each of the connect, read and write phases may wait up to 180 seconds before that phase
        // fails.
        builder.connectTimeout(180, TimeUnit.SECONDS);
        builder.readTimeout(180, TimeUnit.SECONDS);
        builder.writeTimeout(180, TimeUnit.SECONDS);
        // With retries off, a failed connection surfaces to the caller as an error and the request
        // is not sent again.
        builder.retryOnConnectionFailure(false);
        builder.addInterceptor(loggingInterceptor);

        OkHttpClient httpClient = builder.build();

        String url = normalizeBaseUrl(inputUrl);

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(RetrofitService.class);
    }


    /**
     * Client for large transfers. Only the total call time is long, while each network phase keeps
     * a 30-second limit.
     */
    static RetrofitService createForDownload(String inputUrl) {
        // 로깅 인터셉터
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC level logs only the request line and the response status and size. A large
        // response body therefore never has to be read by the logger.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // 파일 다운로드에 적합한 긴 타임아웃 설정
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // callTimeout limits the whole call, body transfer included, to 30 minutes. The 30-second
        // read timeout instead applies to each wait for data, so a transfer that keeps flowing can
        // run long, but one that stalls for 30 seconds fails.
        builder.callTimeout(30L, TimeUnit.MINUTES);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(false);
        builder.addInterceptor(loggingInterceptor);

        OkHttpClient httpClient = builder.build();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(normalizeBaseUrl(inputUrl))
                .client(httpClient)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(RetrofitService.class);
    }

    /**
     * Same client settings as createForDownload, kept as a separate entry point for uploads.
     */
    static RetrofitService createForUpload(String inputUrl) {
        // 로깅 인터셉터
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // 파일 업로드에 적합한 긴 타임아웃 설정
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.callTimeout(30L, TimeUnit.MINUTES);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(false);
        builder.addInterceptor(loggingInterceptor);

        OkHttpClient httpClient = builder.build();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(normalizeBaseUrl(inputUrl))
                .client(httpClient)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(RetrofitService.class);
    }

    /**
     * Returns a configured builder, not a client, so callers can add settings before building. Any
     * failure during TLS setup is rethrown unchecked.
     */
    static OkHttpClient.Builder getUnsafeOkHttpClient() {
        try {
            // 시스템 기본 인증서 검증 사용
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] managers = trustManagerFactory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, managers, new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp needs the trust manager alongside the socket factory. The code assumes the
            // first manager returned is an X509TrustManager and would throw ClassCastException
            // otherwise.
            builder.sslSocketFactory(socketFactory, (X509TrustManager) managers[0]);
            builder.connectTimeout(180, TimeUnit.SECONDS);
            builder.readTimeout(180, TimeUnit.SECONDS);
            builder.writeTimeout(180, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);

            builder.build();
            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    // URL 보정 유틸리티 메소드
    static String normalizeBaseUrl(String inputUrl) {
        // http가 포함되어 있지 않으면 http를 추가
        if (!inputUrl.contains("://")) {
            // A null inputUrl fails before this line with a NullPointerException from contains.
            inputUrl = "http://" + inputUrl;
        }

        // port 부분 추가 (호스트에 포트가 없으면 HTTP 기본 포트 80, 경로 앞에)
        int hostStart = inputUrl.indexOf("://") + 3;
        int pathStart = inputUrl.indexOf('/', hostStart);
        if (pathStart < 0) pathStart = inputUrl.length();
        // Any colon inside the host part counts as an existing port, so "host:8080" is left
        // unchanged.
        if (!inputUrl.substring(hostStart, pathStart).contains(":")) {
            inputUrl = inputUrl.substring(0, pathStart) + ":80" + inputUrl.substring(pathStart);
        }

        // "/" 가 없으면 추가
        if (!inputUrl.endsWith("/")) {
            // Retrofit rejects a base URL whose path does not end in a slash, so one is always
            // appended.
            inputUrl += "/";
        }

        return inputUrl;
    }


    /**
     * The JSON endpoints below take untyped bodies that Gson serializes as given. Their untyped
     * Object results come back as Gson maps, lists or primitives.
     */
    @Headers("Content-Type: application/json")
    @POST("jaitsign/DocComple_Update")
    Call<Object> DocComple_Update(@Body Object preInsert);

    @Headers("Content-Type: application/json")
    @POST("jaitsign/Doc_temshare_save")
    Call<Object> Doc_temshare_save(@Body Object preInsert);

    @Headers("Content-Type: application/json")
    @POST("jaitsign/Doctemshare_Update")
    Call<Object> Doctemshare_Update(@Body Object preInsert);

    @Headers("Content-Type: application/json")
    @POST("jaitsign/Doc_temshare_save_delete")
    Call<Object> Doc_temshare_save_delete(@Body Object preDelete);


    @Headers("Content-Type: application/json")
    @POST("jaitsign/UploadToServer")
    Call<Object> UploadToServer(@Body Object data);

    @Headers("Content-Type: application/json")
    @POST("jaitsign/SavePenDrawing")
    Call<Drawing> savePenDrawing(@Body Drawing drawing);

    @Headers("Content-Type: application/json")
    @POST("jaitsign/DocSend2")
    Call<Object> saveData(@Body Object formParams);

    @Headers("Content-Type: application/json")
    @POST("jaitsign/DocSendimg")
    Call<Object> saveimg(@Body Object formParams);

    @Headers("Content-Type: application/json")
    @POST("jaitsign/DownloadFromServer")
    Call<Object> DownloadFromServer(@Body Object data);

    @Headers("Content-Type: application/json")
    @POST("jaitsign/DocPreView")
    Call<Object> DocPreView(@Body Object data);

    @Headers("Content-Type: application/json")
    @POST("jaitsign/DeleteDoc")
    Call<Object> deleteDoc(@Body Object data);

    @Headers("Content-Type: application/json")
    @POST("jaitsign/SAPtRemove")
    Call<Object> SAPtRemove(@Body Object data);

    @Headers("Content-Type: application/json")
    @POST("jaitsign/SAPtAdd")
    Call<Object> SAPtAdd(@Body Object data);

    @Headers("Content-Type: application/json")
    @POST("jaitsign/SAPtEdit")
    Call<Object> SAPtEdit(@Body Object data);


    @Headers("Content-Type: application/json")
    @POST("jaitsign/initSet2")
    Call<Object> getInitSetById2(@Body Object data);

    /**
     * Query values are URL-encoded and appended to the URL.
     */
    @GET("jaitsign/initSet")
    Call<InitSet> getInitSetById(@Query("id") String requestId, @Query("doc_save_files_yn") String doc_save_files_yn);

    /**
     * No Content-Type header is declared here, because the Gson converter already sends the Login
     * body as JSON.
     */
    @POST("jaitsign/login2")
    Call<LoginUser> login(@Body Login login);

    /**
     * Retrofit omits any query parameter whose argument is null, so callers can leave filters out
     * by passing null.
     */
    @GET("jaitsign/selMiddleList4")
    Call<List<Object>> getData(
            @Query("tab") String tab,
            @Query("ptno") String ptno,
            @Query("name") String name,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate,
            @Query("deptcode") String deptcode,
            @Query("wardcode") String wardcode,
            @Query("drcode") String drcode
    );


    /**
     * The Gson converter sends the String as a JSON string literal, in quotes, not as raw text.
     */
    @Headers("Content-Type: application/json")
    @POST("jaitsign/DecryptJuminAll")
    Call<String> DecryptJuminAll(@Body String juminNo);

    @Streaming
    @GET("jaitsign/DownloadSharedFile")
    Call<ResponseBody> DownloadSharedFile(@Query("fileName") String fileName);

    @Headers("Content-Type: application/json")
    @GET("jaitsign/GetDatetime")
    Call<String> GetDatetime();


}
