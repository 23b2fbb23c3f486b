/*
 * Gson TypeToken that keeps the generic type BaseResult<Any> for parsing.
 */
package app.network

import com.android.base.bean.BaseResult
import com.google.gson.reflect.TypeToken

class ObjectResultTypeD: TypeToken<BaseResult<Any>>()
