/*
 * Builds an account screen that shows the signed-in user's selected service, traffic usage,
 * available actions and email status, and then serves UI requests until the coroutine ends. The
 * entry point first sends users who are not logged in back to MainActivity. Otherwise it waits for
 * user data to load and runs any one-shot action passed in the launching intent. It then fills the
 * design with three service sections whose click handlers call back into this activity or the
 * shared connector. The refreshing and updating flags gate the background tasks that
 * refreshProfiles and updateProfile launch.
 */
package com.github.kr328.clash

import android.view.View
import com.github.kr328.clash.common.util.intent
import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.common.Global
import com.github.kr328.clash.design.AccountDesign
import com.github.kr328.clash.design.model.ActiveCallback
import com.github.kr328.clash.design.model.NotActiveCallback
import com.github.kr328.clash.design.model.NotAddedCallback
import com.github.kr328.clash.design.model.Service
import com.github.kr328.clash.design.model.ServiceSection
import com.github.kr328.clash.api.trafficString
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.yield
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.creamdata.clash.R as AppR

class AccountActivity : BaseActivity<AccountDesign>() {

    val api = CreamConnector.instance
    var refreshing = false
    var updating = false

    /**
     * Lets a collection take several items in one add call; with a single argument the member add
     * still wins, so only the multi-item calls below resolve here.
     */
    fun <T> MutableCollection<T>.add(vararg os: T) =
        addAll(os)

    override suspend fun main() {
        // Without a login there is nothing to show, so the screen hands over to MainActivity with
        // no transition animation and returns before any design is set.
        if (!CreamConnector.instance.isLoggedIn) {
            finish()
            startActivity(MainActivity::class.intent)
            (@Suppress("DEPRECATION")
            overridePendingTransition(0, 0))
            return
        }
        val design = AccountDesign(this)

        setContentDesign(design)

        design.binding.loading.visibility = View.VISIBLE

        // Suspends repeatedly with yield until the connector reports user data loaded, so the
        // fields read below are filled in; other coroutines on the same dispatcher keep running
        // meanwhile.
        while (!CreamConnector.instance.userDataLoaded) yield()

        val renewCurrentProduct: () -> Unit = {
            renewCurrentProduct(this, CreamConnector.instance)
        }
        // The extra is removed once read, so the requested action runs only once, even when
        // recreate() restarts the screen with this same intent.
        val stateStr = intent.getStringExtra("state_str").also {
            if (it != null) intent.removeExtra("state_str")
        }
        when (stateStr) {
            "email" -> {
                design.request(AccountDesign.Request.SET_EMAIL)
            }
            "update" -> {
                design.request(AccountDesign.Request.UPDATE_PROFILE_DONE)
                CreamConnector.instance.checkProfileRenew(this, renewCurrentProduct)
            }
            "renew" -> {
                renewCurrentProduct()
            }
            "buy" -> {
                startSelectProduct()
            }
            "refresh" -> {
                design.request(AccountDesign.Request.REFRESH_PROFILES_DONE)
                CreamConnector.instance.checkProfileRenew(this, renewCurrentProduct)
            }
        }
        val email = CreamConnector.instance.username
        design.binding.tvEmail.text = email
        val serviceSects = mutableListOf<Service>()
        val actions = mutableListOf<Service>()
        // A blank active profile yields a one-entry service section and only the buy and refresh
        // actions; otherwise the section also shows traffic and reset time, and the update and
        // renew actions are offered too.
        if (api.activeProfile.isBlank()) {
            serviceSects.add(Service(
                title = getString(AppR.string.selected_service),
                summary = getString(AppR.string.not_selected),
                // While updating is true, taps do nothing.
                onClick = AccountMainProfileSelectHandler(this, api)
            ))
            actions.add(
                Service(getString(AppR.string.buy_new_service), "", onClick = AccountMainSelectProductHandlerA(this)),
                Service(getString(AppR.string.refresh_services), "", onClick = AccountMainRefreshHandler(this)),
            )
        } else {
            // Remaining traffic is the limit minus the used amount, floored at zero and scaled by
            // the constant; for example, with a limit of 1.0 and usage of 1.5 it shows zero. The
            // format string depends on whether traffic equals limitTraffic. The progress bar is 0
            // when the limit is 0, full once usage reaches the limit, and otherwise the ratio; a
            // usage of 2 against a limit of 8 gives 0.25.
            serviceSects.add(
                Service(getString(AppR.string.selected_service), api.activeProfile, onClick = AccountMainProfileSelectHandler(this, api)),
                Service(getString(AppR.string.traffic),
                    getString(
                        if (CreamConnector.instance.currentProfile.traffic == CreamConnector.instance.currentProfile.limitTraffic)
                            AppR.string.traffic_format
                        else AppR.string.unlimited_traffic_format,
                        trafficString(((CreamConnector.instance.currentProfile.limitTraffic
                            - CreamConnector.instance.currentProfile.usedTraffic
                            ).coerceAtLeast(0.0)
                                * 107374182400.0
                                ).toLong()),
                        trafficString((
                                CreamConnector.instance.currentProfile.limitTraffic
                                        * 107374182400.0
                                ).toLong()),
                    ),
                    trafficProgress = with(CreamConnector.instance.currentProfile) { if (limitTraffic == 0.0) 0f else
                        if (usedTraffic >= limitTraffic) 1f else (usedTraffic / limitTraffic).toFloat() },
                    onClick = AccountMainTrafficPromptHandlerA(api, this)
                ),
                Service(getString(AppR.string.next_traffic_reset),
                    CreamConnector.instance.currentProfile.nextDueTime,
                    onClick = AccountMainTrafficPromptHandlerB(api, this)
                ),
            )
            // A last update time of -1 is shown as the "never" string; any other value is
            // formatted as local date and time in the default locale.
            actions.add(
                Service(getString(AppR.string.update_profile),
                    getString(
                        AppR.string.last_update_time,
                        if (CreamConnector.instance.mLastUpdateTime == -1L)
                            Global.application.getString(AppR.string.never)
                        else
                            SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss",
                                Locale.getDefault()
                            ).format(
                                Date(
                                    CreamConnector.instance.mLastUpdateTime
                                )
                            )
                    ),
                    onClick = AccountMainUpdateProfileHandler(this)
                ),
                Service(
                    title = getString(AppR.string.renew_service),
                    summary = getString(
                        AppR.string.expire_at,
                        CreamConnector.instance.currentProfile.endTime
                    ),
                    color = 0x4FFFFF00,
                    trafficProgress = 1f,
                    onClick = AccountMainRenewHandler(renewCurrentProduct)
                ),
                Service(getString(AppR.string.buy_new_service), "", onClick = AccountMainSelectProductHandlerB(this)),
                Service(getString(AppR.string.refresh_services), "", onClick = AccountMainRefreshHandler(this)),
            )
        }
        // One shared set-email action serves both the not-added case and the not-verified case
        // below.
        val showSetEmail: () -> Unit = AccountShowSetEmailDialogAction(api, this)
        // The email entry picks one of three states in order: a null email means not added, then
        // an unregistered email means not verified, and anything else counts as verified.
        val sections = listOf(
            ServiceSection(
                getString(AppR.string.service),
                serviceSects
            ),
            ServiceSection(
                getString(AppR.string.action),
                actions
            ),
            ServiceSection(getString(AppR.string.user),
                listOf(
                    if (CreamConnector.instance.userEmail.email == null)
                        Service(
                            title = design.context.getString(AppR.string.email_status),
                            summary = design.context.getString(AppR.string.email_not_added),
                            onClick = NotAddedCallback(showSetEmail),
                        )
                    else if (!CreamConnector.instance.userEmail.registered)
                        Service(
                            title = design.context.getString(AppR.string.email_status),
                            summary = design.context.getString(
                                AppR.string.email_not_verified,
                                CreamConnector.instance.userEmail.email
                            ),
                            // Offers to resend the account activation mail
                            onClick = NotActiveCallback(VerifyEmailDialogAction(api, this, showSetEmail, design)),
                        )
                    else
                        Service(
                            title = design.context.getString(AppR.string.email_status),
                            summary = design.context.getString(
                                AppR.string.email_verified,
                                CreamConnector.instance.userEmail.email
                            ),
                            onClick = ActiveCallback(VerifiedEmailDialogAction(api, this))
                        ),
                    Service(title = getString(AppR.string.update_user_password), summary = "", onClick = StartUpdatePasswordHandler(this)),
                    Service(title = getString(AppR.string.my_services), summary = "", onClick = OpenMemberServiceHandler(design, this, api)),
                    Service(title = getString(AppR.string.user_center), summary = "", onClick = OpenMainPageHandler(design, this, api)),
                )
            ),
        )

        design.setServices(sections)
        design.binding.buttonLogout.setOnClickListener(LogoutHandler(design, this, api))
        // The loading indicator shown before the wait is hidden only after every section and the
        // logout button are in place.
        design.binding.loading.visibility = View.INVISIBLE

        // Runs until the coroutine is cancelled, taking whichever of the two channels delivers
        // first on each pass; design requests go to the design's own handler.
        while (isActive) {
            select<Unit> {
                // Events are not handled on this screen
                events.onReceive(AccountMainEventHandler())
                design.requests.onReceive {
                    design.handleRequest(it)
                }
            }
        }
    }

    /**
     * Restarts by finishing and relaunching with the current intent, without animation, so main()
     * runs again from the start with fresh connector data.
     */
    override fun recreate() {
        finish()
        startActivity(intent)
        (@Suppress("DEPRECATION")
        overridePendingTransition(0, 0))
    }

    /**
     * Starts a refresh task only while refreshing is false; calls made while it is true are
     * dropped.
     */
    fun refreshProfiles() {
        if (!refreshing) {
            launch {
                refreshProfilesTask()
            }
        }
    }

    /**
     * Launches the update task only while updating is false.
     */
    fun updateProfile() {
        if (!updating)
        launch{
            updateProfileTask()
        }
    }

    /**
     * Has no guard flag, so each call launches another product-selection task.
     */
    fun startSelectProduct() {
        launch { selectProductTask() }
    }
}
