/*
 * Fetches the address list, and the stores for a point, through ActivityStack, and hands the
 * parsed results to AddressView after checking that a view is still attached. The address screen
 * calls loadStores only once it knows the default address, so the two requests run one after the
 * other.
 */
package com.lorriza.zdm.view.customer.addressmanage.profileaddressmanage;

import android.content.Context;

import com.lorriza.zdm.api.ActivityStack;
import com.lorriza.zdm.model.javabean.customer.AddressBean;
import com.lorriza.zdm.model.javabean.shopcart.QuicklyDeliveryShopBean;
import com.lorriza.zdm.view.product.productArea.speediness.DeliveryAddressByLocationBean;
import com.sylarix.androidframe.ui.base.mvp.MvpView;
import com.sylarix.androidframe.ui.base.mvp.presenter.BasePresenter;
import com.sylarix.androidframe.utils.json.JsonHelper;
import com.sylarix.module.http.HttpCallback;
import com.sylarix.module.http.HttpResponse;

import java.util.List;

/**
 * Loads the customer's addresses and the stores that deliver to a point.
 */
public class ProfileAddressPresenter extends BasePresenter<ProfileAddressPresenter.AddressView> {

    public interface AddressView extends MvpView {
        void onAddressesLoaded(List<AddressBean> addresses);

        void onStoresLoaded(List<QuicklyDeliveryShopBean> stores);
    }

    public ProfileAddressPresenter(Context context) {
        super(context);
    }

    public void loadAddresses() {
        ActivityStack.getInstance().getAddressList(new HttpCallback(context) {
            @Override
            public void onResult(HttpResponse response) {
                if (getView() != null) {
                    // The data is parsed as a list of AddressBean and passed on whole, in the
                    // order the server sent it.
                    getView().onAddressesLoaded(JsonHelper.getInstance().parseList(response.getData(), AddressBean.class));
                }
            }

            @Override
            public void onError(int statusCode) {
                if (getView() != null) {
                    getView().showMessage("网络错误，地址未能加载");
                }
            }
        });
    }

    public void loadStores(double latitude, double longitude) {
        // Longitude goes before latitude in this call, the reverse of this method's own parameter
        // order.
        ActivityStack.getInstance().getDeliveryAddressByLocation(longitude, latitude, 1, new HttpCallback(context) {
            @Override
            public void onResult(HttpResponse response) {
                if (getView() != null) {
                    // Only the store list of the parsed answer is passed on.
                    getView().onStoresLoaded(JsonHelper.getInstance()
                            .fromJson(response.getData(), DeliveryAddressByLocationBean.class).getStoreList());
                }
            }

            @Override
            public void onError(int statusCode) {
            }
        });
    }
}
