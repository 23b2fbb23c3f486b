/*
 * Turns a response string into a BaseResult for the observer base class. The type chosen at
 * construction selects the Gson target type and any reshaping. Types 0, 1, 2, 3 and 6, and any
 * value outside 0 to 6, parse straight into a BaseResult of a fixed type. Types 4 and 5 parse
 * SaaS-shaped replies and copy their data into PaaS-side beans. UpdateApiImpl uses types 4, 5, 6
 * and 7.
 */
package app.network;

import com.android.base.bean.BaseResult;
import com.android.component.bean.GameAppBean;
import com.android.component.bean.GameAppBeanResponse;
import com.android.component.bean.GameAppBeanResponseSaaS;
import com.android.component.bean.GameAppBeanSaaS;
import com.android.component.bean.PaaSUpdateAppInfo;
import com.android.component.bean.SaaSUpdateAppInfo;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.Logger;
import kotlin.jvm.internal.Intrinsics;

public final class ResultParser extends BaseResultObserver {

    /**
     * Chooses the parse branch, and any value other than 0 to 6 falls to the default branch.
     */
    public final int type;

    public ResultParser(ResultCallback callback, int type) {
        super(callback);
        this.type = type;
    }

    /**
     * Called from onNext, which turns any exception thrown here into a FAILED error for the
     * callback.
     */
    public final BaseResult parse(String innerResult) {
        BaseResult responseTmp;
        switch (type) {
            case 0: {
                Intrinsics.checkNotNullParameter(innerResult, "result");
                Type type = (new PaasUpdateAppListType()).getType();
                responseTmp = (BaseResult) (new Gson()).fromJson(innerResult, type);
                // Gson returns null for empty input, so this check throws in that case and onNext
                // reports a failure.
                Intrinsics.checkNotNullExpressionValue(responseTmp, "responseTmp");
                return responseTmp;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(innerResult, "result");
                // Logs the whole raw reply at info level before parsing.
                Logger.info("NetWorkManager", "getUpdateList:" + innerResult);
                Type type = (new GameAppResponseType()).getType();
                responseTmp = (BaseResult) (new Gson()).fromJson(innerResult, type);
                Intrinsics.checkNotNullExpressionValue(responseTmp, "responseTmp");
                return responseTmp;
            }
            // Cases 2, 3 and 6 and the default differ only in their target type, and they share
            // the same log tag and text.
            case 2: {
                Intrinsics.checkNotNullParameter(innerResult, "result");
                Logger.info("NewNetWorkManager", "postAppInstall:" + innerResult);
                Type type = (new ObjectResultType()).getType();
                responseTmp = (BaseResult) (new Gson()).fromJson(innerResult, type);
                Intrinsics.checkNotNullExpressionValue(responseTmp, "responseTmp");
                return responseTmp;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(innerResult, "result");
                Logger.info("NewNetWorkManager", "postAppInstall:" + innerResult);
                Type type = (new ObjectResultTypeB()).getType();
                responseTmp = (BaseResult) (new Gson()).fromJson(innerResult, type);
                Intrinsics.checkNotNullExpressionValue(responseTmp, "responseTmp");
                return responseTmp;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(innerResult, "result");
                Type type = (new SaasUpdateAppListType()).getType();
                // Unlike the direct cases, this one has no null check, so a null result or null
                // data throws at the loop and onNext reports a failure.
                BaseResult responseList = (BaseResult) (new Gson()).fromJson(innerResult, type);
                ArrayList list = new ArrayList();

                // Each SaaS item is copied into a PaaSUpdateAppInfo. An item whose getters or
                // constructor throw is skipped and the rest are kept, so two good items and one
                // bad one give a list of two.
                for (Object o : (Iterable) responseList.getData()) {
                    SaaSUpdateAppInfo info = (SaaSUpdateAppInfo) o;
                    try {
                        list.add(new PaaSUpdateAppInfo(info.getAppPackage(), info.getVersionCode(), info.getAppFile(), info.getAppMd5()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Keeps the original code and message, puts the current time in milliseconds as a
                // string in the third argument, and uses the converted list as data.
                return new BaseResult(responseList.getCode(), responseList.getMsg(), System.currentTimeMillis() + "", list);
            }
            case 5: {
                Intrinsics.checkNotNullParameter(innerResult, "result");
                Logger.info("NetWorkManager", "getUpdateList:" + innerResult);
                Type type = (new GameAppResponseSaaSType()).getType();
                BaseResult babaResponse = (BaseResult) (new Gson()).fromJson(innerResult, type);
                // A null data field throws at the next call, which onNext reports as a failure.
                GameAppBeanResponseSaaS saasData = (GameAppBeanResponseSaaS) babaResponse.getData();
                GameAppBeanResponse response = new GameAppBeanResponse();
                response.setTotal(saasData.getTotal());
                response.setPageNo(saasData.getPageNo());
                response.setPageSize(saasData.getPageSize());
                // The page list starts empty, so a null SaaS list still gives an empty page rather
                // than null.
                response.setPageData(new ArrayList());
                List gameList = saasData.getList();
                if (gameList != null) {
                    Iterator iterator = gameList.iterator();

                    while (iterator.hasNext()) {
                        GameAppBeanSaaS beansSaas = (GameAppBeanSaaS) iterator.next();
                        GameAppBean bean = new GameAppBean();
                        // The outer version id becomes the app version id, and the bootstrap
                        // download URL becomes the download URL, while the bootstrap version code
                        // is also kept in its own field.
                        bean.setAppVersionId(beansSaas.getOuterVersionId());
                        bean.setAppName(beansSaas.getGameName());
                        bean.setAppPackage(beansSaas.getGamePackage());
                        bean.setAppIcon(beansSaas.getGameIcon());
                        bean.setVersionName(beansSaas.getGameVersionName());
                        bean.setVersionCode(beansSaas.getGameVersionCode());
                        bean.setAppSize(beansSaas.getFileSize());
                        bean.setBootstrapVersionCode(beansSaas.getBootstrapVersionCode());
                        bean.setDownloadUrl(beansSaas.getBootstrapDownloadUrl());
                        bean.setMd5(beansSaas.getFileMd5());
                        bean.setResourceVersionCode(beansSaas.getResourceVersionCode());
                        bean.setInstallMethod(beansSaas.getInstallMethod());
                        bean.setResourcePath(beansSaas.getResourcePath());
                        response.getPageData().add(bean);
                    }
                }

                // Unlike case 4, this passes an empty string as the third argument instead of a
                // timestamp.
                BaseResult responseList = new BaseResult(babaResponse.getCode(), babaResponse.getMsg(), "", response);
                return responseList;
            }
            case 6: {
                Intrinsics.checkNotNullParameter(innerResult, "result");
                Logger.info("NewNetWorkManager", "postAppInstall:" + innerResult);
                Type type = (new ObjectResultTypeC()).getType();
                responseTmp = (BaseResult) (new Gson()).fromJson(innerResult, type);
                Intrinsics.checkNotNullExpressionValue(responseTmp, "responseTmp");
                return responseTmp;
            }
            default: {
                Intrinsics.checkNotNullParameter(innerResult, "result");
                Logger.info("NewNetWorkManager", "postAppInstall:" + innerResult);
                Type type = (new ObjectResultTypeD()).getType();
                responseTmp = (BaseResult) (new Gson()).fromJson(innerResult, type);
                Intrinsics.checkNotNullExpressionValue(responseTmp, "responseTmp");
                return responseTmp;
            }
        }
    }
}
