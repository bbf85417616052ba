/*
 * Exposes to the More screen whether to show the environment switch, which is true only for staff
 * users, and the environment stored in preferences when the model is built.
 */
package com.pelmetor.tvapp.fragments.more

import androidx.lifecycle.ViewModel
import com.pelmetor.tvapp.data.environment.EnvironmentType
import com.pelmetor.tvapp.helpers.PreferenceHelper
import com.pelmetor.tvapp.models.User

class MoreViewModel(preferencesHelper: PreferenceHelper) : ViewModel() {


    val showEnvironmentSwitch = User.shared?.isStaff ?: false
    val currentEnv: EnvironmentType = preferencesHelper.getEnvironment()

}
