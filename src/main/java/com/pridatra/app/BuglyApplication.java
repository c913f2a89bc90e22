package com.pridatra.app;

import android.app.Application;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.pridatra.app.model.Goods;
import com.pridatra.app.model.Size;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: keeps itself as the app-wide context, sets up the image loader and the log,
 * and holds the shopping carts (goods by id, per store id) while the app runs.
 */
public class BuglyApplication extends Application {

    public static BuglyApplication instance;

    public static HashMap<Long, Map<Long, Goods>> shoppingCartList;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        shoppingCartList = new HashMap<>();
        Logger.addLogAdapter(new AndroidLogAdapter());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public Size getScreentSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
