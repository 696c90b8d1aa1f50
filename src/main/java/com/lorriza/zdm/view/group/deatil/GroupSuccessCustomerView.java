/*
 * Shows one customer entry, a head picture and a line of text, as a LinearLayout that inflates its
 * own layout. The constructors chain into the three-argument one, which inflates
 * item_groupon_success_customer into this view and then binds headIv and contentTv. setData fills
 * both fields from a CustomerModel.
 */
package com.lorriza.zdm.view.group.deatil;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sylarix.androidframe.Component.imageLoader.ImageLoaderManager;
import com.lorriza.zdm.R;
import com.lorriza.zdm.model.javabean.group.CustomerModel;

/**************************************************
 * 描    述：开团成功页面客户方
 **************************************************
 */
public class GroupSuccessCustomerView extends LinearLayout {

    @Bind(R.id.head_iv)
    ImageView headIv;
    @Bind(R.id.content_tv)
    TextView contentTv;
    private Context context;

    public GroupSuccessCustomerView(Context context) {
        this(context, null);
    }

    public GroupSuccessCustomerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupSuccessCustomerView(Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        inflate(context, R.layout.item_groupon_success_customer, this);
        // Binding must follow inflate, because the views are looked up among this view's children.
        ButterKnife.bind(this);
    }

    public void setData(CustomerModel data) {
        // data must be non-null and the view already constructed, since both bound fields are used
        // here.
        ImageLoaderManager.getInstance().displayImage(data.getPicUrl(), headIv);
        contentTv.setText(data.getContent());
    }
}
