/*
 * Provides the Retrofit ApiService for the Dagger component.
 */
package com.evnotro.yqzyapp.di;

import com.evnotro.yqzyapp.BaseApplication;
import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.mvp.ApiService;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class ApiModule {
    /**
     * The server's address is the string setting server_url.
     */
    @Provides
    @Singleton
    static ApiService provideApiService() {
        // Built once for each component. The base URL is read through BaseApplication.getInstance,
        // so this must run after the application's onCreate. Gson converts request bodies and
        // answers, and the RxJava2 adapter lets the methods return Observable.
        return new Retrofit.Builder()
                .baseUrl(BaseApplication.getInstance().getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
