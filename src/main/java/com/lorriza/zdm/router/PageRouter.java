package com.lorriza.zdm.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorriza.zdm.view.customer.addressmanage.city.CitySelectActivity;

/**
 * Opens the app's screens.
 */
public final class PageRouter {
    public static final int REQUEST_CITY_SELECT = 0x31;

    /** Opens the city screen from an activity, which gets the chosen city back as its result. */
    public static void toCitySelect(Context context, String currentCity) {
        ((Activity) context).startActivityForResult(new Intent(context, CitySelectActivity.class)
                .putExtra(CitySelectActivity.EXTRA_CITY, currentCity), REQUEST_CITY_SELECT);
    }
}
