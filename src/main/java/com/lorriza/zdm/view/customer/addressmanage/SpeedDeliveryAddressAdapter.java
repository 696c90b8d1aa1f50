/*
 * Binds saved delivery addresses into rows showing the receiver, the phone number and the full
 * address, marks the default address and greys out addresses outside the delivery range. A row
 * counts as in range when its inRange flag is "1", or when isRangeCheckEnabled returns false.
 * In-range rows get a selectable icon and out-of-range rows a fixed icon. Tips label the first row
 * and the start of each run of out-of-range rows.
 */
package com.lorriza.zdm.view.customer.addressmanage;

import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorriza.zdm.R;
import com.lorriza.zdm.model.javabean.customer.AddressBean;

public abstract class SpeedDeliveryAddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {
    private static final String FLAG_YES = "1";
    private static final String OUT_OF_RANGE_TIP = "以下地址超出配送范围";
    private static final String MY_ADDRESS_TIP = "我的收货地址";
    private static final int STATE_ONE = 1;

    public SpeedDeliveryAddressAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        bindAddress(helper, item);
    }

    /**
     * 绑定配送地址数据显示
     */
    protected void bindAddress(BaseViewHolder helper, AddressBean item) {
        int position = helper.getLayoutPosition();
        boolean isFirstInPosition = position == 0;
        boolean isInRange = FLAG_YES.equals(item.getInRange()) || !isRangeCheckEnabled();

        helper.setText(R.id.item_speed_delivery_receiver_name, item.getReceiverName())
                .setText(R.id.item_speed_delivery_receiver_phone_tv, item.getReceiverMobile());

        // Example: P, C, R, location L and detail D give "P C R （L） D"; with no location the
        // middle becomes one space, giving "P C R D".
        String tempAddress = String.format("%s %s %s%s%s",
                item.getProvinceName(),
                item.getCityName(),
                item.getRegionName(),
                TextUtils.isEmpty(item.getLocationAdress()) ? " " : " （" + item.getLocationAdress() + "） ", item.getDetailAdress());

        // Only the exact string "1" marks the default address, and its prefix is drawn in red
        // through HTML.
        if (FLAG_YES.equals(item.getIsDefault())) {
            helper.setText(R.id.item_speed_delivery_receiver_address_tv, Html
                    .fromHtml(String.format("<font color='#FF5252'>[默认]  </font>%s",
                            tempAddress)));
        } else {
            helper.setText(R.id.item_speed_delivery_receiver_address_tv, tempAddress);
        }

        helper.setTextColor(R.id.item_speed_delivery_receiver_address_tv,
                ContextCompat.getColor(mContext, isInRange ? R.color.dark_text_color : R.color.light_text_color));

        ImageView selectIv = helper.getView(R.id.item_speed_delivery_select_iv);

        // Both branches set the block's visibility and texts because row holders are reused;
        // without the clearing branch, a recycled row could show another address's name and card
        // number.
        if (hasCrossBorderInfo(item)) {
            helper.setGone(R.id.item_speed_delivery_crossborder_rl, true)
                    .setText(R.id.item_speed_delivery_real_name_tv, item.getRealName())
                    .setText(R.id.item_speed_delivery_card_tv, item.getCardNo());
        } else {
            helper.setGone(R.id.item_speed_delivery_crossborder_rl, false)
                    .setText(R.id.item_speed_delivery_real_name_tv, "")
                    .setText(R.id.item_speed_delivery_card_tv, "");
        }

        if (isInRange) {
            selectIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_speed_address_selector));
            selectIv.setSelected(item.getIsSelected() == AddressStatus.SELECTED);

            // The "my address" tip shows only on row 0, and only when that row is in range.
            helper.setGone(R.id.item_speed_delivery_is_in_range_tip_tv, isFirstInPosition)
                    .setText(R.id.item_speed_delivery_is_in_range_tip_tv, isFirstInPosition ? MY_ADDRESS_TIP : "");
        } else {
            selectIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_not_inrange));

            helper.setGone(R.id.item_speed_delivery_is_in_range_tip_tv, true)
                    .setText(R.id.item_speed_delivery_is_in_range_tip_tv, OUT_OF_RANGE_TIP);

            // Example: flags "1", "0", "0" show the out-of-range tip on row 1 only, because row 2
            // follows a "0" row and hides it.
            if (position > 0 && "0".equals(mData.get(position - 1).getInRange())) {
                helper.setGone(R.id.item_speed_delivery_is_in_range_tip_tv, false);
            }
        }

        // Taps on the edit icon go to the adapter's child click listener instead of the row click.
        helper.addOnClickListener(R.id.item_speed_delivery_address_edit_iv);
    }

    private boolean hasCrossBorderInfo(AddressBean item) {
        // && binds tighter than ||, so this needs the cross-border flag to be 1, plus either a
        // real name that is neither empty nor the literal "null", or a non-empty card number.
        return item.getIsCrossBorderBusiness() == STATE_ONE &&
                (!TextUtils.isEmpty(item.getRealName()) && !"null".equals(item.getRealName()) || !TextUtils.isEmpty(item.getCardNo()));
    }

    /**
     * 是否启用范围检查
     */
    public abstract boolean isRangeCheckEnabled();
}
