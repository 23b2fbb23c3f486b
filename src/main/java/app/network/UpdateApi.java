/*
 * Declares the four remote calls of the update client, each of which reports asynchronously
 * through its callback. The implementation passes ResultConsumer wherever a ResultCallback is
 * expected.
 */
package app.network;

import app.util.ResultConsumer;

import com.android.component.bean.RequestUpdate;

public interface UpdateApi {

    /**
     * 获取游戏列表
     */
    void fetchGamePage(int pageNo, int pageSize, int labelId, String gameName, ResultConsumer callback);

    /**
     * 获取升级列表
     */
    void fetchUpdateList(RequestUpdate requestUpdate, ResultCallback callback);

    /**
     * 上报游戏安装
     */
    void checkInstall(long versionId, ResultCallback callback);

    /**
     * 上报任务执行结果
     */
    void reportTaskResult(String baseUrl, String url, long taskId, String taskResult, int executeCode, ResultConsumer callback);
}
