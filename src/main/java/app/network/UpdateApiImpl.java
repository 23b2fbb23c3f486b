/*
 * Each method builds one RequestBuilder call, encodes its input as a JSON body or as query
 * parameters, and subscribes a ResultParser whose type number picks how the reply is parsed. The
 * game page and install calls first need a non-empty instance number from CoreManager. Without
 * one, they report a failure and send no request. Replies reach the caller's callback only through
 * ResultParser.
 */
package app.network;

import android.text.TextUtils;
import android.util.Log;

import app.util.ResultConsumer;

import com.android.base.bean.BaseResult;
import com.android.base.bean.ResultCode;
import com.android.base.http.Method;
import com.android.base.http.RequestBuilder;
import com.android.component.bean.RequestUpdate;

import java.util.HashMap;

import app.coroutine.ApiUrls;
import app.util.JsonBodies;
import core.CoreManager;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.RequestBody;

public final class UpdateApiImpl implements UpdateApi {

    /**
     * Returns true when the caller must stop. The error has already been delivered to the callback
     * by then, so callers only return.
     */
    public final boolean checkInstanceNo(ResultCallback callback) {
        String instanceNo = CoreManager.getInstanceNo();
        if (TextUtils.isEmpty(instanceNo)) {
            callback.onError(new BaseResult(ResultCode.FAILED.getCode(), "失败", System.currentTimeMillis() + "", ""));
            Log.e("TAG", "checkInsNo: instanceNo is null");
            return true;
        }
        return false;
    }

    @Override
    public void reportTaskResult(String baseUrl, String url, long taskId, String taskResult, int executeCode, ResultConsumer callback) {
        Intrinsics.checkNotNullParameter(taskResult, "taskResult");
        HashMap body = new HashMap();
        body.put("taskId", taskId);
        body.put("taskResult", taskResult);
        body.put("executeCode", executeCode);
        // Uses the caller's base URL and path rather than ApiUrls.baseUrl. Parser type 7 falls to
        // the default branch.
        RequestBody jsonBody = JsonBodies.toJsonBody(body);

        (new RequestBuilder()).method(Method.POST)
                .baseUrl(baseUrl)
                .url(url)
                .inBackground(true)
                .postRequest(jsonBody)
                .subscribe(new ResultParser(callback, 7));
    }

    @Override
    public void fetchUpdateList(RequestUpdate requestUpdate, ResultCallback callback) {
        // Skips the instance number check and sends the request object as given. Parser type 4
        // converts the SaaS update entries into PaaSUpdateAppInfo items.
        RequestBody jsonBody = JsonBodies.toJsonBody(requestUpdate);
        (new RequestBuilder()).method(Method.POST).baseUrl(ApiUrls.baseUrl).url("dapi/disk/app-release-upgrade/list").postRequest(jsonBody).subscribe(new ResultParser(callback, 4));
    }

    @Override
    public void fetchGamePage(int pageNo, int pageSize, int labelId, String gameName, ResultConsumer callback) {
        if (checkInstanceNo(callback)) return;

        HashMap<String, Object> obj = new HashMap<>();

        String instanceNo = CoreManager.getInstanceNo();
        obj.put("instanceNo", instanceNo);

        obj.put("labelId", labelId);
        obj.put("pageNo", pageNo);
        obj.put("pageSize", pageSize);
        obj.put("gameName", gameName);

        (new RequestBuilder()).method(Method.GET).baseUrl(ApiUrls.baseUrl).url("dapi/disk/game/page").parameter(obj).inBackground(false).request().subscribe(new ResultParser(callback, 5));
    }

    @Override
    public void checkInstall(long versionId, ResultCallback callback) {
        if (checkInstanceNo(callback)) return;

        HashMap body = new HashMap();
        String instanceNo = CoreManager.getInstanceNo();
        body.put("instanceNo", instanceNo);
        // The id goes out under outerVersionId, which is the same field that type 5 parsing copies
        // into appVersionId.
        body.put("outerVersionId", versionId);
        RequestBody jsonBody = JsonBodies.toJsonBody(body);

        (new RequestBuilder()).method(Method.POST).baseUrl(ApiUrls.baseUrl).url("dapi/disk/game/install").inBackground(false).postRequest(jsonBody).subscribe(new ResultParser(callback, 6));
    }
}
