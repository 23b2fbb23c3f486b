package app.network

import com.android.base.bean.BaseResult
import com.android.component.bean.GameAppBeanResponseSaaS
import com.google.gson.reflect.TypeToken

/** SaaS 游戏应用响应的 TypeToken 定义 */
class GameAppResponseSaaSType: TypeToken<BaseResult<GameAppBeanResponseSaaS>>()
