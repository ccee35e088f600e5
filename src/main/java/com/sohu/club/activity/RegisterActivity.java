/*
 * Registration screen with a ViewPager of two pages supplied by RegisterPagerAdapter. The phone
 * and mail tabs select pages 0 and 1 in code rather than through a tab widget.
 */
package com.sohu.club.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sohu.club.R;

/**
 * Registration with two pages: by phone and by mail.
 */
public class RegisterActivity extends BaseActionBarActivity implements View.OnClickListener {

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setActionTitle(R.string.register_title);
        setActionBtnBackEnable(true);

        pager = (ViewPager) findViewById(R.id.register_pager);
        pager.setAdapter(new RegisterPagerAdapter(this, getSupportFragmentManager()));
        findViewById(R.id.tab_register_phone).setOnClickListener(this);
        findViewById(R.id.tab_register_mail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_register_phone:
                // The mapping is fixed here: the phone tab opens page 0 and the mail tab opens
                // page 1.
                pager.setCurrentItem(0);
                break;
            case R.id.tab_register_mail:
                pager.setCurrentItem(1);
                break;
        }
    }
}
