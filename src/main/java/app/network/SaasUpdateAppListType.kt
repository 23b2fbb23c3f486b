/*
 * Gson TypeToken for BaseResult holding an ArrayList of SaaSUpdateAppInfo, keeping element type.
 */
package app.network

import com.android.base.bean.BaseResult
import com.android.component.bean.SaaSUpdateAppInfo
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class SaasUpdateAppListType: TypeToken<BaseResult<ArrayList<SaaSUpdateAppInfo>>>()
