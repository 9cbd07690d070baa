/*
 * Builds the one OkHttpClient that OkHttpUtils uses for requests, so init must run before any
 * request is made. The client logs traffic and stamps app and device headers onto every request.
 * It uses 45-second connect, read and write timeouts and keeps cookies in a jar persisted to
 * SharedPreferences, so session cookies outlive the process.
 */
package com.aldetor.huixindoctor.network.base;

import android.content.pm.PackageManager;
import android.os.Build;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.util.DeviceInfo;
import com.aldetor.huixindoctor.util.IoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientHolder {
  private static final int TIMEOUT_MS = 45 * 1000;
  private HttpClientHolder(){
  }

  /**
   * Adds User-Agent, clientId, productVersion and osType headers to every request. addHeader
   * appends rather than replaces, so a request that already carries one of these headers sends
   * both values.
   */
  private static Interceptor userAgentInterceptor = new Interceptor() {
    @Override
    public Response intercept(Chain chain) throws IOException {
      String clientId = DeviceInfo.getInstance().getClientId();
      String version = AppInfo.getInstance().getVersionName();
      Request originalRequest = chain.request();
      Request requestWithUserAgent = originalRequest.newBuilder().addHeader("User-Agent", buildUserAgent()).addHeader("clientId", clientId).addHeader("productVersion", version).addHeader("osType", "Android").build();
      return chain.proceed(requestWithUserAgent);
    }
  };

  /**
   * Gives "name/version (manufacturer:model; osType osVersion)". A failed package lookup is
   * rethrown unchecked from inside the interceptor.
   */
  private static String buildUserAgent() {
    AppInfo appInfo = AppInfo.getInstance();
    DeviceInfo deviceInfo = DeviceInfo.getInstance();
    try {
      HuixinApp.getInstance().getPackageManager().getPackageInfo(HuixinApp.getInstance().getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      throw new RuntimeException(e);
    }
    return String.format("%s/%s (%s:%s; %s %s)", appInfo.getAppName(), appInfo.getVersionName(), Build.MANUFACTURER, Build.MODEL, deviceInfo.getOsType(), deviceInfo.getOsVersion());
  }

  public static void init() {
    InputStream is = null;
    try {
      is = HuixinApp.getInstance().getAssets().open("srca.cer");
    } catch (IOException e) {
      e.printStackTrace();
    }
    InputStream[] certificates = new InputStream[]{is};
    IoUtils.closeQuietly(is);

    // SetCookieCache keeps cookies in memory, and the persistor mirrors them into the app's
    // SharedPreferences.
    PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new
        SharedPrefsCookiePersistor(HuixinApp.getInstance()));

    OkHttpClient client;
    // Application interceptors run in the order they are added, so the logger sees each request
    // before the header interceptor adds its headers.
    client = new OkHttpClient.Builder()
        .addInterceptor(new LoggerInterceptor("OkHttpUtils"))
        .addInterceptor(userAgentInterceptor)
        .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .cookieJar(cookieJar)
        .build();

    OkHttpUtils.initClient(client);
  }
}
