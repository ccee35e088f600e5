package com.sohu.club.account;

import java.util.HashMap;

import com.sohu.club.request.BaseParamsRequest;

/**
 * Parameter holder that marks the request as the "sendcaptcha" action. Its type is 1.
 */
final class SendCaptchaParams extends BaseParamsRequest
{
  @Override
  public final int getMethod()
  {
    return 1;
  }

  @Override
  protected final void fillParams(HashMap<String, String> params)
  {
    params.put("do", "sendcaptcha");
  }
}
