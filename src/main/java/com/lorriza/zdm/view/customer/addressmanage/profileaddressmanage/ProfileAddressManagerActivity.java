package com.lorriza.zdm.view.customer.addressmanage.profileaddressmanage;

import android.support.v7.app.AppCompatActivity;

/**
 * My addresses (the addresses issue gives it its content).
 */
public class ProfileAddressManagerActivity extends AppCompatActivity {
}
