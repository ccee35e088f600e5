/*
 * Routes clicks on the custom action bar's menu and back buttons to the owning activity's
 * overridable handlers; a click from any other view id does nothing.
 */
package com.sohu.club.activity;

import android.view.View;

import com.sohu.club.R;

final class ActionClickListener implements View.OnClickListener {
    final BaseActionBarActivity activity;

    ActionClickListener(final BaseActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            default:
                break;

            case R.id.action_menu:
                this.activity.onClickActionBtnMenu();
                break;

            case R.id.action_back:
                this.activity.onClickActionBtnBack();
        }
    }
}
