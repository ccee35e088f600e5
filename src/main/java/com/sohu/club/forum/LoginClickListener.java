/*
 * Starts a login screen for whichever of the three login buttons in the home header was clicked:
 * the account login screen directly, or the third-party login screen with a provider extra naming
 * the service. Other view ids do nothing.
 */
package com.sohu.club.forum;

import android.content.Intent;
import android.view.View;

import com.sohu.club.R;
import com.sohu.club.account.LoginActivity;
import com.sohu.club.account.ThirdPartyLoginActivity;

final class LoginClickListener implements View.OnClickListener {

    final ForumHomeFragment fragment;

    LoginClickListener(ForumHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick( View view ){
        switch ( view.getId() ) {
        case R.id.login_sohu:
            Intent intent = new Intent( fragment.getActivity(), LoginActivity.class );
            fragment.startActivity( intent );
            break;
        case R.id.login_weibo:
            // The intent variable declared in the first case is reused by the later cases.
            intent = new Intent( fragment.getActivity(), ThirdPartyLoginActivity.class );
            intent.putExtra( "provider", "sina" );
            fragment.startActivity( intent );
            break;
        case R.id.login_qq:
            intent = new Intent( fragment.getActivity(), ThirdPartyLoginActivity.class );
            intent.putExtra( "provider", "qq" );
            fragment.startActivity( intent );
            break;
        }
    }

}
