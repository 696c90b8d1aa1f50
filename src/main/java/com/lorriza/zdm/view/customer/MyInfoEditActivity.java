/*
 * Shows one editor for a profile field and hands the edited value back to the caller. onInitialize
 * reads the type and the current value, makes the matching widget visible (radio group, date
 * picker or text box) and wires the save button. save reads that same widget back, so the type
 * read at start decides both steps. The three widgets all come from one layout, and only the one
 * for the type is made visible.
 */
package com.lorriza.zdm.view.customer;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lorriza.zdm.R;
import com.lorriza.zdm.base.BasePresenterActivity;
import com.sylarix.androidframe.framework.mvp.base.MvpPresenter;

import java.util.Locale;

/**
 * Edits one field of the profile, given by the extra "EditType" (an EDIT_* of MyInfoActivity) with
 * its current value in "MyInfo": text for the nickname and real name, 男/女 for the gender, a date
 * (yyyy-MM-dd) for the birthday. Saving returns the EDIT_* type as result code with the value under
 * "name", "realname", "sex" or "birth"; back returns nothing.
 */
public class MyInfoEditActivity extends BasePresenterActivity {
    private int type;
    private String value;
    private EditText valueEt;
    private RadioGroup sexRg;
    private DatePicker birthDp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_info_edit;
    }

    @Override
    protected MvpPresenter newPresenter() {
        return null;
    }

    @Override
    protected void onInitialize() {
        // A missing type falls back to nickname editing and a missing value to an empty string, so
        // later calls on value never see null.
        type = getIntent().getIntExtra("EditType", MyInfoActivity.EDIT_NAME);
        value = getIntent().getStringExtra("MyInfo") == null ? "" : getIntent().getStringExtra("MyInfo");
        Toolbar toolbar = findViewById(R.id.toolbar);
        getStatusBarHelper().setToolbar(toolbar, true);
        valueEt = findViewById(R.id.edit_value);
        sexRg = findViewById(R.id.edit_sex);
        birthDp = findViewById(R.id.edit_birth);
        if (type == MyInfoActivity.EDIT_GENDER) {
            setupToolbar(toolbar, "修改性别");
            sexRg.setVisibility(View.VISIBLE);
            // A value other than 男 or 女 passes -1, which leaves no button checked.
            sexRg.check("男".equals(value) ? R.id.edit_sex_male : "女".equals(value) ? R.id.edit_sex_female : -1);
        } else if (type == MyInfoActivity.EDIT_BIRTHDAY) {
            setupToolbar(toolbar, "修改生日");
            birthDp.setVisibility(View.VISIBLE);
            // Only a value shaped like 1990-3-7 is applied, as updateDate(1990, 2, 7), the month
            // lowered by one because DatePicker counts months from 0; any other value keeps the
            // picker's default date.
            if (value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                String[] ymd = value.split("-");
                birthDp.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
            }
        } else {
            setupToolbar(toolbar, type == MyInfoActivity.EDIT_REAL_NAME ? "修改姓名" : "修改昵称");
            valueEt.setVisibility(View.VISIBLE);
            valueEt.setText(value);
            valueEt.setSelection(value.length());
        }
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        Intent data = new Intent();
        if (type == MyInfoActivity.EDIT_GENDER) {
            int checked = sexRg.getCheckedRadioButtonId();
            // With no button checked, the old value goes back unchanged.
            data.putExtra("sex", checked == R.id.edit_sex_male ? "男" : checked == R.id.edit_sex_female ? "女" : value);
        } else if (type == MyInfoActivity.EDIT_BIRTHDAY) {
            // Raises the month by one again and pads the fields, so a picked 1990-3-7 comes back
            // as 1990-03-07; Locale.US keeps the digits ASCII.
            data.putExtra("birth", String.format(Locale.US, "%04d-%02d-%02d", birthDp.getYear(),
                    birthDp.getMonth() + 1, birthDp.getDayOfMonth()));
        } else {
            // The text is trimmed, so a box holding only spaces returns an empty string.
            data.putExtra(type == MyInfoActivity.EDIT_REAL_NAME ? "realname" : "name", valueEt.getText().toString().trim());
        }
        // The edit type doubles as the result code, so the caller can tell which field came back.
        setResult(type, data);
        finish();
    }
}
