/*
 * Receives the outcome of one request as either a success result or an error result.
 */
package app.network;

import com.android.base.bean.BaseResult;

public interface ResultCallback {
    void onError(BaseResult response);

    void onSuccess(BaseResult response);
}
