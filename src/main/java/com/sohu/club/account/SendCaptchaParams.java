package com.sohu.club.account;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.request.BaseParamsRequest;

/**
 * Parameter holder that marks the request as the "sendcaptcha" action, sent by POST.
 */
final class SendCaptchaParams extends BaseParamsRequest
{
  @Override
  public final int getMethod()
  {
    return Request.Method.POST;
  }

  @Override
  protected final void fillParams(HashMap<String, String> params)
  {
    params.put("do", "sendcaptcha");
  }
}
