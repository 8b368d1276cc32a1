package api;

import android.support.multidex.MultiDexApplication;

import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Base_Retrofit_Builder extends MultiDexApplication {

    /**
     * A null url falls back to BaseBuilder.BASE_URL, and a null gson uses a default converter.
     * Retrofit needs a base URL ending in "/".
     */
    public Retrofit getRetrofitInstance(String url, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(url == null ? BaseBuilder.BASE_URL : url)
                .addConverterFactory(gson == null ? GsonConverterFactory.create() : GsonConverterFactory.create(gson))
                .build();
    }

}
