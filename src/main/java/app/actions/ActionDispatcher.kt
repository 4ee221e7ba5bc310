/*
 * Routes many different callbacks through one function object: the action id picks a branch, and
 * each branch casts the bound receiver and payload, plus the call argument p1, to the types that
 * branch expects. The branches cover permission results, list item clicks, navigation, plan
 * definition and club member database or API work, Compose keyboard and text state, and activity
 * updates. Most branches run for their side effects and return Unit. Branch 7 returns a Boolean,
 * and several database, API and activity branches return an Rx Single or their call's own result.
 * A receiver, payload or argument of the wrong type fails with a ClassCastException only when the
 * instance is invoked, not when it is built.
 */
package app.actions

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.widget.ImageView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.common.Barcode
import velrato.android.activity_core.domain.api.plandefinition.request.platform.PlanDefinitionApiRequestDelete
import velrato.android.activity_core.domain.db.planinstance.MapperWrapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.sync.activitydefinition.ResponseMapperWrapper
import velrato.android.activity_core.domain.sync.plandefinition.send.ResponseMapper
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAsNewPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAsNewPlanDefinitionsAndDelete
import velrato.android.activity_core.domain.sync.plandefinition.send.SendDeletedPlanDefinitions
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.devices.BluetoothDevice
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.common.presentation.scanner.CodeScanner
import velrato.android.common.presentation.widget.confetti.ConfettiView
import velrato.android.compose.extensions.`ExtensionsComposeKt$keyboardAsState$lambda$17$lambda$16$$inlined$onDispose$1`
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.features.connections.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.features.connections.presentation.screen.connectionoverview.device.model.BluetoothDeviceConnectionListItem
import velrato.android.features.connections.presentation.screen.connectionoverview.device.presenter.NeoHealthConnectionOverviewPresenter
import velrato.android.features.connections.presentation.screen.connectionoverview.device.presenter.`NeoHealthConnectionOverviewPresenter$showOnyxSeScannerDialog$1`
import velrato.android.features.connections.presentation.screen.connectionoverview.device.presenter.`NeoHealthConnectionOverviewPresenter$showOnyxSeScannerDialog$listener$1`
import velrato.android.features.connections.presentation.screen.connectionoverview.device.presenter.`NeoHealthConnectionOverviewPresenter$showScannerDialog$1`
import velrato.android.features.connections.presentation.screen.connectionoverview.device.presenter.`NeoHealthConnectionOverviewPresenter$showScannerDialog$listener$1`
import velrato.android.features.connections.presentation.screen.devicesconnections.list.ActiveConnectionsAdapter
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionBottomSheetContent
import velrato.android.features.devices.presentation.deviceconnection.ScanStarter
import velrato.android.features.devices.presentation.widget.bleScanner.BLEDeviceScannerDialog
import velrato.android.features.devices.presentation.widget.bleScanner.OnyxSeDeviceScannerDialog
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.information.ChallengeInformationFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardUserItemViewHolder
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeViewHolder
import velrato.android.virtuagym.presentation.screen.coach.home.feed.view.MultiActionLambda
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayEventDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayExternalActivitiesDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayStepsDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemTileDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.pro.duplex.R
import functions.ConstantMapper
import java.io.IOException
import java.util.Random
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref
import rx.Single
import rx.internal.util.ScalarSynchronousSingle

/**
 * actionId selects the branch of invoke. receiver and payload are fixed at construction, while p1
 * arrives with each call. A new instance must pair its id with the exact receiver and payload
 * types that id's branch casts to. Any id without its own branch falls into the final else branch.
 */
class ActionDispatcher(
    val actionId: Int,
    val receiver: Any?,
    val payload: Any?
) : (Any?) -> Any? {

    /**
     * Always builds action 20, with the executor as receiver and the QR callback as payload, which
     * is the order branch 20 casts them in.
     */
    constructor(executor: ExecutorService, onQrCodeScanned: MultiActionLambda, scanner: CodeScanner) :
        this(20, executor, onQrCodeScanned)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (actionId) {
            // Takes the scanner permission result. The receiver is the device to scan for, and the
            // payload is the presenter that owns the dialogs.
            0 -> {
                val result = p1 as PermissionResult
                val presenter = payload as NeoHealthConnectionOverviewPresenter
                if (result.isGranted) {
                    val device = receiver as BluetoothDevice
                    // ONYX_SE devices get their own scanner dialog. Every other model gets the
                    // generic BLE dialog, filtered by the device's name, manufacturer id and
                    // service UUID.
                    if (device.model == BluetoothDevice.Model.ONYX_SE) {
                        val listener = `NeoHealthConnectionOverviewPresenter$showOnyxSeScannerDialog$listener$1`(presenter, device)
                        val dialog = OnyxSeDeviceScannerDialog(presenter.context, listener)
                        // The dialog is stored on the presenter before its listeners are attached,
                        // and the stored field is read back to show it, so the presenter holds the
                        // instance that is on screen.
                        presenter.onyxSeScannerDialog = dialog
                        dialog.closeListener = `NeoHealthConnectionOverviewPresenter$showOnyxSeScannerDialog$1`(presenter)
                        // The dismiss handler gets 0 here and 1 in the generic branch below. Both
                        // handlers share the same presenter.
                        dialog.setOnDismissListener(DismissHandler(presenter, 0))
                        // throws if the view has not been set
                        presenter.view
                        presenter.onyxSeScannerDialog.show()
                    } else {
                        val listener = `NeoHealthConnectionOverviewPresenter$showScannerDialog$listener$1`(presenter, device)
                        val dialog = BLEDeviceScannerDialog(
                            presenter.context,
                            device.deviceName,
                            device.manufacturerId,
                            device.serviceUuid,
                            listener
                        )
                        presenter.scannerDialog = dialog
                        dialog.closeListener = `NeoHealthConnectionOverviewPresenter$showScannerDialog$1`(presenter)
                        dialog.setOnDismissListener(DismissHandler(presenter, 1))
                        // throws if the view has not been set
                        presenter.view
                        presenter.scannerDialog.show()
                    }
                } else if (Build.VERSION.SDK_INT < 31) {
                    presenter.view.dialogFactory
                        .createMessageDialog(R.string.enable_location, R.string.request_location_permission)
                        .show()
                }
                Unit
            }
            1 -> {
                // Handles a tap on a connection list item: the receiver is the adapter, and the
                // payload is the tapped item.
                val listener = (receiver as ActiveConnectionsAdapter).listener
                val item = payload as ConnectionListItem
                val presenter = listener.widget.presenter
                // Bluetooth device items open that device's connection screen. Every other item
                // type opens the connection overview, filtered to external connections.
                if (item is BluetoothDeviceConnectionListItem) {
                    presenter.navigatorExternalConnections.navigateToDeviceConnection(item.device)
                } else {
                    val navigator = presenter.navigator
                    val filter = ConnectionListFilterItem.ConnectionFilter.EXTERNAL_CONNECTIONS
                    val intent: Intent = ConnectionOverviewActivity.createIntent(navigator.activity, filter)
                    val transition = ActivityTransition.PUSH_IN_FROM_RIGHT
                    // The transition is applied after startActivity so that it animates this
                    // launch.
                    navigator.activity.startActivity(intent)
                    if (transition != null) {
                        navigator.activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
                    }
                }
                Unit
            }
            2 -> {
                // A non-null definition opens that plan by its local id, and the !! throws if that
                // id is null. A null definition opens the workout overview instead, dated now.
                val definition = p1 as PlanDefinition?
                val handler = receiver as DeeplinkHandler
                if (definition != null) {
                    val localId = definition.localId
                    val navigator = handler.navigator
                    navigator.openPlanDefinition(localId!!, Timestamp.now(), false)
                } else {
                    // The list is read out of the ObjectRef when the action runs, so a list
                    // assigned to the ref after this instance was built is the one used.
                    val items = (payload as Ref.ObjectRef<*>).element as List<*>
                    val navigator = handler.navigator
                    val date = Timestamp.now()
                    navigator.openWorkoutOverview(WorkoutOverviewActivity.Config(date, null, items))
                }
                Unit
            }
            3 -> {
                // Branches 3 to 5 read the item from the view holder at click time, so a holder
                // that has been rebound reports its current item, not the one it held when the
                // action was built.
                val listener = (receiver as DiaryDayEventDelegateAdapter).listener
                val item = (payload as DiaryDayEventDelegateAdapter.ViewHolder).item
                listener.onItemClicked(item)
                Unit
            }
            4 -> {
                val listener = (receiver as DiaryDayExternalActivitiesDelegateAdapter).listener
                val item = (payload as DiaryDayExternalActivitiesDelegateAdapter.ViewHolder).item
                listener.onItemClicked(item)
                Unit
            }
            5 -> {
                val listener = (receiver as DiaryDayStepsDelegateAdapter).listener
                val item = (payload as DiaryDayStepsDelegateAdapter.ViewHolder).item
                listener.onItemClicked(item)
                Unit
            }
            6 -> {
                // The tile's click goes to the screen, which routes it (CustomHomeScreenPresenter.tileItemClicked).
                val listener = (receiver as CustomHomeScreenItemTileDelegateAdapter).listener
                val holder = payload as CustomHomeScreenItemTileDelegateAdapter.ViewHolder
                // The position is read at click time. RecyclerView reports NO_POSITION (-1) for a
                // holder that is no longer bound, and that value is passed through unchanged.
                listener(holder.bindingAdapterPosition)
                Unit
            }
            7 -> {
                // Returns a Boolean for the leaderboard item in p1. A blank avatar or the default
                // profile picture path gives false. A finished challenge gives true. An ongoing
                // challenge gives true only when the item belongs to someone other than the
                // current user. For example, an ongoing challenge with item userId 42 and current
                // user 42 gives false.
                val item = p1 as ChallengeLeaderboardUserItem
                val avatarUrl = item.avatarUrl
                if (!avatarUrl.isBlank() && avatarUrl != "/images/profile_pic.png") {
                    if (!(receiver as Challenge).isFinished) {
                        val currentUserId = (payload as ChallengeInformationFragment).userDetails.userId
                        item.userId != currentUserId
                    } else {
                        true
                    }
                } else {
                    false
                }
            }
            8 -> {
                (receiver as ChallengeLeaderboardUserItemViewHolder).navigator
                    .openUserProfile((payload as ChallengeLeaderboardUserItem).userId.toInt())
                Unit
            }
            9 -> {
                // The challenge is read from the holder at invoke time. The receiver lambda's
                // return value is dropped.
                val challenge = (payload as ChallengeViewHolder).challenge
                (receiver as (Challenge) -> Any?).invoke(challenge)
                Unit
            }
            10 -> {
                // Grants only the single resource named in the payload. On denial, nothing is
                // called on the WebView permission request.
                if ((p1 as PermissionResult).isGranted) {
                    (receiver as PermissionRequest).grant(arrayOf(payload as String))
                }
                Unit
            }
            11 -> {
                val result = p1 as PermissionResult
                // GeolocationPermissions.Callback takes the origin, then allow, then retain. Both
                // flags get the same value, so a granted origin is also remembered and a denied
                // one is refused without being retained. A null callback makes both paths do
                // nothing.
                val callback = receiver as GeolocationPermissions.Callback?
                val origin = payload as String?
                if (result.isGranted) {
                    callback?.invoke(origin, true, true)
                } else {
                    callback?.invoke(origin, false, false)
                }
                Unit
            }
            12 -> {
                (receiver as ConfettiView).spawnConfetti(payload as Int?)
                Unit
            }
            13 -> {
                // Launches the camera only if the permission is granted and some activity resolves
                // the image capture intent. Otherwise nothing happens.
                val starter = payload as ImagePickerController.ActivityStarter
                val result = p1 as PermissionResult
                if (result.isGranted) {
                    val intent = Intent("android.media.action.IMAGE_CAPTURE")
                    val controller = receiver as ImagePickerController
                    if (intent.resolveActivity(controller.context.packageManager) != null) {
                        try {
                            // The image file is created first. If that throws an IOException, the
                            // exception is logged and no URI grants are made and no camera is
                            // launched.
                            controller.createImageFile()
                            val activities = controller.context.packageManager.queryIntentActivities(intent, 65536)
                            // Every activity that can handle the intent gets a grant on photoUri,
                            // so whichever camera app the user picks can write to it.
                            for (info in activities) {
                                val packageName = info.activityInfo.packageName
                                controller.context.grantUriPermission(packageName, controller.photoUri, 3)
                            }
                            // The "output" extra tells the camera where to write the photo. The
                            // result comes back to the starter under request code 999.
                            intent.putExtra("output", controller.photoUri)
                            starter.startActivityForResult(intent, 999)
                        } catch (e: IOException) {
                            Logger.logException(e)
                        }
                    }
                }
                Unit
            }
            14 -> {
                // The receiver is touched only for its injection check. The plan definition in the
                // payload is updated through the static mapper, and the nullable Boolean from p1
                // is handed on to ConstantMapper. The resulting Single is returned.
                val value = p1 as Boolean?
                // throws if the data mapper has not been injected
                (receiver as SendAsNewPlanDefinitions).planDefinitionDataMapper
                val single: Single<*> = PlanDefinitionDataMapper.update(payload as PlanDefinition)
                single.g(MapperWrapper(ConstantMapper(value, 19), 6))
            }
            15 -> {
                val single: Single<*>
                // When p1 is true, a delete request for the payload's plan definition is sent to
                // the API, and its response goes through ResponseMapper. When p1 is false, no
                // request is made, and a Single that emits false synchronously is returned.
                if (p1 as Boolean) {
                    val requester = (receiver as SendAsNewPlanDefinitionsAndDelete).planDefinitionRequester
                    val definition = payload as PlanDefinition
                    val deleteRequest: Single<*> = requester.executeApiRequest(PlanDefinitionApiRequestDelete(definition))
                    val mapper = ResponseMapper(8)
                    single = deleteRequest.g(ResponseMapperWrapper(mapper, 6))
                } else {
                    single = ScalarSynchronousSingle.create(false)
                }
                single
            }
            16 -> {
                // throws if the data mapper has not been injected
                (receiver as SendDeletedPlanDefinitions).planDefinitionDataMapper
                // Deletes just the payload's plan definition, wrapped in a one-element list, and
                // returns whatever execute returns.
                val definitions = listOf(payload as PlanDefinition)
                DeletePlanDefinitionsByLocalId(definitions, 0).execute()
            }
            17 -> {
                // throws if the data mapper has not been injected
                (receiver as ClubMemberInteractor).clubMemberDataMapper
                // The insert operation must be injected before execute runs. A fresh database
                // component is built from the shared application component each time this branch
                // runs.
                val members = (payload as User).clubMembers
                val operation = InsertClubMembers(members)
                val builder = DaggerDatabaseComponent.Builder()
                builder.applicationComponent = CommonInjector.applicationComponent
                builder.build().inject(operation)
                operation.execute()
            }
            // Passes the API response from p1 and the payment from the payload to the task, and
            // returns whatever onPaymentSent returns.
            18 -> (receiver as IABPaymentSyncTask).onPaymentSent(p1 as ApiResponse, payload as IABPayment)
            19 -> {
                // Exactly one of the two lambdas runs: the receiver when the permission is
                // granted, the payload when it is denied. Their return values are dropped.
                if ((p1 as PermissionResult).isGranted) {
                    (receiver as () -> Any?).invoke()
                } else {
                    (payload as () -> Any?).invoke()
                }
                Unit
            }
            20 -> {
                // The scan job's own step: CodeScanner hands on the QR codes' text.
                CodeScanner.deliverQrCode(p1 as List<Barcode>?, receiver as ExecutorService, payload as MultiActionLambda)
                Unit
            }
            21 -> {
                (receiver as () -> Any?).invoke()
                (payload as SoftwareKeyboardController?)?.hide()
                Unit
            }
            22 -> {
                // Registers a global layout listener built from the view and the nullable state.
                // It returns an object constructed with the same view and listener, and that
                // object is the result of the call.
                val state = payload as MutableState<*>?
                val view = receiver as View
                val layoutListener = com.google.firebase.perf.util.a(view, state)
                view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                `ExtensionsComposeKt$keyboardAsState$lambda$17$lambda$16$$inlined$onDispose$1`(view, layoutListener)
            }
            23 -> {
                // The full TextFieldValue, including selection and composition, is written to the
                // state before the callback runs. The callback receives only the text.
                val value = p1 as TextFieldValue
                (receiver as MutableState<TextFieldValue>).value = value
                (payload as (String) -> Any?).invoke(value.text)
                Unit
            }
            24 -> {
                val presenter = (receiver as ConnectionOverviewActivity).presenter
                val selectedItem = payload as ConnectionListFilterItem
                // Marks as selected every filter item whose filter equals the chosen one and
                // clears all others. If several items share that filter, all of them end up
                // selected.
                for (filterItem in presenter.filterItems) {
                    filterItem.isSelected = filterItem.filter == selectedItem.filter
                }
                // The connection list is recomputed before the view receives the updated filter
                // items.
                presenter.updateConnectionList()
                presenter.view.setFilters(presenter.filterItems)
                Unit
            }
            25 -> {
                (payload as OpenBluetoothHeartRateController).onHeartRateMeasurement(p1 as BluetoothGattCharacteristic?)
                Unit
            }
            26 -> {
                // A granted permission starts the scan. A denial always shows the location
                // explanation dialog, whatever the API level, unlike branch 0.
                if ((p1 as PermissionResult).isGranted) {
                    (receiver as ScanStarter).invoke()
                } else {
                    (payload as DeviceConnectionBottomSheetContent).dialogFactory
                        .createMessageDialog(R.string.enable_location, R.string.request_location_permission)
                        .show()
                }
                Unit
            }
            27 -> {
                // p1 indexes into the payload list. For example, with a list of 3 items, index 2
                // passes the last item to the receiver, while index 3 throws
                // IndexOutOfBoundsException.
                val index = p1 as Int
                val element = (payload as List<*>)[index]
                (receiver as (Any?) -> Any?).invoke(element)
                Unit
            }
            // Returns whatever save returns for the activity in p1 and the edited data in the
            // payload.
            28 -> (receiver as ActivityEditableDataSaveInteractor).save(
                p1 as velrato.android.activity_core.domain.model.activity.Activity,
                payload as ActivityEditableData
            )
            else -> {
                // Handles id 29 and every other id not listed above. p1 and its activity must both
                // be non-null, or the !! throws.
                val info = (p1 as ActivityInfo?)!!
                val model = receiver as ActivityPlayerPageModel
                val activity = info.activity!!
                val plannedFor = activity.plannedFor
                val currentInfo = payload as ActivityInfo?
                if (plannedFor != null && (plannedFor.isToday() || Timestamp.now().isAfter(plannedFor.startOfDay()))) {
                    val activityDataMapper = model.activityDataMapper
                    // The update result is passed on together with ReturnActivityInfo built from
                    // the new info in p1.
                    activityDataMapper.update(activity).g(ActivityPlayerPageModel.ReturnActivityInfo(info))
                } else {
                    // No update is made, and a Single holding the payload's info, which may be
                    // null, is returned at once.
                    ScalarSynchronousSingle.create(currentInfo)
                }
            }
        }
    }
}
