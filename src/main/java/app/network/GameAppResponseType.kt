/*
 * Gson TypeToken capturing BaseResult wrapping GameAppBeanResponse, keeping generic type
 * information.
 */
package app.network

import com.android.base.bean.BaseResult
import com.android.component.bean.GameAppBeanResponse
import com.google.gson.reflect.TypeToken

class GameAppResponseType: TypeToken<BaseResult<GameAppBeanResponse>>()
