/*
 * Lists a fixed set of cities under a header that shows the current one, and returns the tapped
 * city's name and code. NAMES and CODES are parallel arrays: the same index gives a city and its
 * code, so the two must change together.
 */
package com.lorriza.zdm.view.customer.addressmanage.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The city list: the current city (extra "city") on top; a picked city goes back as the result,
 * its name under "city" and its city code under "cityCode".
 */
public class CitySelectActivity extends AppCompatActivity {
    public static final String EXTRA_CITY = "city";
    public static final String EXTRA_CITY_CODE = "cityCode";
    private static final String[] NAMES = {"上海市", "北京市", "广州市", "深圳市"};
    private static final String[] CODES = {"021", "010", "020", "0755"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        TextView current = new TextView(this);
        current.setPadding(32, 32, 32, 32);
        current.setText("当前城市：" + getIntent().getStringExtra(EXTRA_CITY));
        // The header is added as not selectable, and it shifts every city down by one list
        // position.
        list.addHeaderView(current, null, false);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, NAMES));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the header, so tapping 北京市 at position 2 gives index 1 and
                // code 010.
                int city = position - 1;
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_CITY, NAMES[city]).putExtra(EXTRA_CITY_CODE, CODES[city]));
                finish();
            }
        });
        setContentView(list);
    }
}
