package com.sohu.club.account;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sohu.club.common.TaskResult;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.request.AccountRequest;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.util.EncryptUtils;

public final class RegisterRequest
  extends AccountRequest<PhoneRegisterData>
{
  public RegisterRequest(ResultCallback<PhoneRegisterData> resultCallback, PhoneRegisterData phoneRegisterData)
  {
    super(resultCallback, phoneRegisterData);
  }

  @Override
  protected final void parseResponse(JSONObject rootNode)
  {
    try
    {
      // errorDesc is read before errorCode, so a response without errorDesc fails even on success.
      this.data.result.errorDesc = rootNode.getString("errorDesc");
      int i = rootNode.getInt("errorCode");
      this.data.result.setErrorCode(i);
      if (!this.data.result.isSuccess())
      {
        this.data.result.errorDesc = rootNode.getString("errorDesc");
        TaskResult localTaskResult = this.data.result;
        // Appends the raw response to any existing errorDetail.
        localTaskResult.errorDetail = (localTaskResult.errorDetail + rootNode);
      }
      return;
    }
    catch (Throwable localThrowable)
    {
      // JSONException is rethrown unchecked without wrapping.
      throw sneakyThrow(localThrowable);
    }
  }

  @Override
  protected final Map<String, String> getParams()
  {
    // The same timestamp is sent as "ct" and used when encrypting the password, so both values
    // must come from this one call.
    String str = String.valueOf(System.currentTimeMillis());
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    localHashMap.put("mobile", this.data.mobile);
    localHashMap.put("captcha", this.data.captcha);
    // The password is encrypted using the timestamp and the mobile number.
    localHashMap.put("password", EncryptUtils.encryptPassword(this.data.password, str, this.data.mobile));
    localHashMap.put("gid", AppDatabase.getInstance().getGid());
    localHashMap.put("ct", str);
    return localHashMap;
  }

  @Override
  protected final void onSuccess()
  {
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
