// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), not available here: only the members this app calls.
package com.tencent.mm.opensdk.modelbase;

/** A response from the WeChat app; errCode is ErrCode.ERR_OK on success. */
public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
