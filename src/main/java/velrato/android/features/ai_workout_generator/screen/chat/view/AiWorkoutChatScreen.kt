/*
 * Builds the AI workout chat screen in Jetpack Compose: a top bar, the message list, a chip row of
 * filters and a message input docked in the floating action button slot, plus a difficulty bottom
 * sheet. The screen reads one state snapshot from the view model and passes it down to the child
 * composables. Filter, dialog and send choices go back through viewModel.onAction or a direct view
 * model call. The input text lives in one MutableState owned by the screen and shared with the
 * send button, so typing and sending act on the same value. Launched effects keep scroll position,
 * focus, sheet visibility and the view model's view of the input in step with the UI.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import android.annotation.SuppressLint
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.layout.ContentScale
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.bottomsheet.LevelBottomSheet
import velrato.android.compose.chip.OutlineChip
import velrato.android.compose.dialog.NetworkRequiredDialog
import velrato.android.compose.edittext.RoundedBackgroundEditText
import velrato.android.compose.extensions.keyboardAsState
import velrato.android.compose.extensions.Keyboard
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Root composable of the chat. It collects state once per recomposition and creates the focus
 * requester, sheet state, list state and coroutine scope that the child composables share. Filters
 * and input sit in the floating action button slot so they stay above the list and move with the
 * keyboard.
 */
@OptIn(ExperimentalMaterial3Api::class)
@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
fun AiWorkoutChatScreen(
    viewModel: AiWorkoutChatViewModel,
    primaryColor: PrimaryColor,
    accentColor: AccentColor,
    imageLoader: ImageLoader
) {
    // The screen must be hosted by an AiWorkoutChatActivity. Otherwise this cast throws, because
    // the activity is handed to several click actions below.
    val activity = LocalContext.current as AiWorkoutChatActivity
    val screenState = viewModel.collectState()

    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // Snapshot of the keyboard state taken on each recomposition. It drives the FAB-slot offset
    // and tells the filter chips whether they must hide the keyboard after a click.
    val isKeyboardOpen = keyboardAsState().value == Keyboard.Opened

    // remember has no key, so the prefilled input is read only on first composition. Later changes
    // to prefilledUserInput do not overwrite what the user has typed. A null prefill starts the
    // field empty.
    val inputMessage = remember {
        mutableStateOf(TextFieldValue(screenState.prefilledUserInput.orEmpty()))
    }

    // skipPartiallyExpanded makes the sheet open straight to full height, with no half-open stop.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val listState = rememberLazyListState()
    val context = LocalContext.current

    // Load profile picture
    val profileImageUrl = remember(screenState.clientInfo.profileImage) {
        // Yields a URL only in the coaching app and only when the client has a profile image.
        // Every other case yields the empty string, which later effects treat as "no avatar". A
        // null result from buildImageUrl also becomes empty.
        if (!screenState.clientInfo.profileImage.isNullOrEmpty() && screenState.isInCoachingApp) {
            imageLoader.buildImageUrl(
                screenState.clientInfo.profileImage,
                ImageQualityPath.PROFILE_PICTURE_THUMB_220_220
            ).orEmpty()
        } else {
            ""
        }
    }

    // Restarts only when the URL changes. An empty URL enqueues nothing. A non-empty one enqueues
    // a Coil request through a loader built from the current context, and no result is awaited.
    LaunchedEffect(profileImageUrl) {
        if (profileImageUrl.isNotEmpty()) {
            val request = ImageRequest.Builder(context)
                .data(profileImageUrl)
                .build()
            coil.ImageLoader(context).enqueue(request)
        }
    }

    // Scroll to bottom when messages change
    LaunchedEffect(screenState.messages.size, screenState.isCoachLoading) {
        // With an empty list nothing scrolls. Otherwise the target index is the message count, one
        // more while the coach is loading. For example, 5 messages and loading scrolls to index 6,
        // and 5 messages idle scrolls to index 5. The key includes isCoachLoading, so the list
        // also moves when loading starts or stops without a new message.
        if (screenState.messages.isNotEmpty()) {
            val scrollToItemCount = if (screenState.isCoachLoading) {
                screenState.messages.size + 1
            } else {
                screenState.messages.size
            }
            listState.animateScrollToItem(scrollToItemCount)
        }
    }

    // Keeps the sheet and the view model in step. On opening, the input field gets focus. On
    // closing by any route, such as a swipe, while the state still says visible, the view model is
    // told to hide. On first composition the sheet is not visible, so only the second branch can
    // run, and only if the state already says visible.
    LaunchedEffect(bottomSheetState.isVisible) {
        if (bottomSheetState.isVisible) {
            focusRequester.requestFocus()
        } else if (screenState.isBottomSheetVisible) {
            viewModel.hideBottomSheet()
        }
    }

    // When the view model records that the keyboard closed because of the sheet, focus goes back
    // to the input, which can bring the keyboard up again.
    LaunchedEffect(screenState.isKeyboardClosedDueToBottomSheet) {
        if (screenState.isKeyboardClosedDueToBottomSheet) {
            focusRequester.requestFocus()
        }
    }

    // The effect is keyed on blankness, not on the text. So the view model hears about input only
    // on first composition and when the field flips between blank and non-blank. Typing "a" into
    // an empty field notifies it, and typing "ab" after that does not.
    val currentText = inputMessage.value.text
    LaunchedEffect(
        key1 = currentText.isBlank()
    ) {
        viewModel.onInputTextChanged(currentText)
    }

    // At most one network dialog is shown, picked by dialogState. Any other dialog state renders
    // nothing here. Dismiss and confirm send different integer codes to the action class.
    when (screenState.dialogState) {
        // The blocking variant routes through ChatActionHandler, which also gets the activity.
        AiWorkoutChatViewModel.DialogState.NETWORK_REQUIRED_BLOCKING -> NetworkRequiredDialog(
            onDismissAction = {
                viewModel.onAction(ChatActionHandler(viewModel, activity, 1))
            },
            onConfirmAction = {
                viewModel.onAction(ChatActionHandler(viewModel, activity, 2))
            },
            accentColor = Color(accentColor.getColor())
        )

        // The non-blocking and connection-error variants route through ClientInfoClickAction with
        // codes of their own. The connection-error variant differs only by its message text.
        AiWorkoutChatViewModel.DialogState.NETWORK_REQUIRED_NON_BLOCKING -> NetworkRequiredDialog(
            onDismissAction = {
                viewModel.onAction(ClientInfoClickAction(viewModel, 1))
            },
            onConfirmAction = {
                viewModel.onAction(ClientInfoClickAction(viewModel, 2))
            },
            accentColor = Color(accentColor.getColor())
        )

        AiWorkoutChatViewModel.DialogState.AI_CONNECTION_ERROR -> NetworkRequiredDialog(
            messageId = R.string.ai_workout_connect_error,
            onDismissAction = {
                viewModel.onAction(ClientInfoClickAction(viewModel, 3))
            },
            onConfirmAction = {
                viewModel.onAction(ClientInfoClickAction(viewModel, 4))
            },
            accentColor = Color(accentColor.getColor())
        )

        else -> {}
    }

    // Transparent container so the screen's own background shows behind the scaffold.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            VgTopAppBar(
                title = stringResource(R.string.ai_coach),
                titlePrefix = { TopBarAvatarLambda(screenState)(this) },
                onBackNavigationButtonClicked = { viewModel.onAction(ChatActionHandler(viewModel, activity, 3)) },
                showDivider = true
            )
        },
        floatingActionButton = {
            Column(
                modifier = Modifier
                    .imePadding()
                    .offset(y = if (isKeyboardOpen) 20.dp else 12.dp)
            ) {
                // imePadding on the wrapping column lifts the filters and input above the
                // keyboard. The y offset then shifts them down by 20dp with the keyboard open and
                // 12dp with it closed. Passing a null modifier makes the chip row use a plain
                // Modifier.
                FiltersComponent(
                    activity = activity,
                    state = screenState,
                    viewModel = viewModel,
                    keyboardController = keyboardController,
                    isKeyboardOpen = isKeyboardOpen,
                    focusManager = focusManager,
                    scope = coroutineScope,
                    selectedColor = accentColor,
                    modifier = null,
                    profileImageUrl = profileImageUrl
                )
                // The chip row sits above the input, separated by a fixed 4dp gap.
                Spacer(modifier = Modifier.height(4.dp))
                // Receives the same inputMessage the screen watches, so a send and the blankness
                // effect see identical text.
                SendMessageComponent(
                    inputMessage = inputMessage,
                    focusRequester = focusRequester,
                    state = screenState,
                    accentColor = accentColor,
                    keyboardController = keyboardController,
                    viewModel = viewModel,
                    scope = coroutineScope,
                    modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.keyline1))
                )
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
        containerColor = Color.Transparent,
        content = { paddingValues ->
            DisplayBottomSheet(
                state = screenState,
                viewModel = viewModel,
                bottomSheetState = bottomSheetState,
                focusRequester = focusRequester,
                accentColor = accentColor,
                scope = coroutineScope
            )

            BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                // AiWorkoutChatScreenContent returns a function that needs the BoxWithConstraints
                // scope. It is called here with this as that scope. The top bar avatar prefix is
                // built the same way from TopBarAvatarLambda.
                AiWorkoutChatScreenContent(
                    contentPadding = paddingValues,
                    isStreaming = isKeyboardOpen,
                    state = screenState,
                    scope = coroutineScope,
                    listState = listState,
                    primaryColor = primaryColor,
                    viewModel = viewModel,
                    accentColor = accentColor
                )(this)
            }
        },
    )
}

/**
 * Renders the bottom sheet named by state.bottomSheetState, only while the state says it is
 * visible. NONE draws nothing. DIFFICULTY shows the level picker.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    state: AiWorkoutChatState,
    viewModel: AiWorkoutChatViewModel,
    bottomSheetState: SheetState,
    focusRequester: FocusRequester,
    accentColor: AccentColor,
    scope: CoroutineScope
) {
    // Visibility comes from the view model. The Compose sheet state only animates, and the
    // screen-level effect syncs it back when it closes.
    if (state.isBottomSheetVisible) {
        when (state.bottomSheetState) {
            AiWorkoutChatViewModel.BottomSheetState.NONE -> {} // skip
            // The view model gets the chosen difficulty before the hide animation starts, so the
            // chip label updates at once.
            AiWorkoutChatViewModel.BottomSheetState.DIFFICULTY -> LevelBottomSheet(
                sheetState = bottomSheetState,
                selectedDifficulty = state.selectedDifficulty,
                selectedTextColor = Color(accentColor.getColor()),
                onLevelChanged = { difficulty ->
                    viewModel.selectDifficulty(difficulty)
                    scope.launch {
                        // hide suspends until the sheet has closed. Focus is requested only
                        // afterwards, which returns the cursor to the input once the sheet is
                        // gone.
                        bottomSheetState.hide()
                        focusRequester.requestFocus()
                    }
                },
                onDismiss = { viewModel.hideBottomSheet() }
            )
        }
    }
}

/**
 * Scrollable row of filter chips: a client chip (coaching app only), a difficulty chip and an
 * equipment chip. Each chip dispatches an action. The difficulty and equipment chips then hide the
 * keyboard and clear focus if it was open, so the opened picker is not covered.
 */
@Composable
fun FiltersComponent(
    activity: AiWorkoutChatActivity,
    state: AiWorkoutChatState,
    viewModel: AiWorkoutChatViewModel,
    keyboardController: SoftwareKeyboardController?,
    isKeyboardOpen: Boolean,
    focusManager: FocusManager,
    scope: CoroutineScope,
    selectedColor: AccentColor,
    modifier: Modifier?,
    profileImageUrl: String,
) {
    Row(
        modifier = (modifier ?: Modifier)
            .horizontalScroll(rememberScrollState())
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(id = R.dimen.keyline1_minus_4dp)),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The client chip appears only in the coaching app when client selection is not disabled.
        if (state.isInCoachingApp && !state.clientSelectionDisabled) {
            val userName = state.clientInfo.name
            // A blank name counts as no client. The chip then shows an empty label with a
            // person_add icon and normal weight, and reads as inactive.
            val hasUserName = !userName.isNullOrBlank()
            val leadingIcon = painterResource(R.drawable.ic_gender_neutral)
            // Loads the profile thumbnail. The neutral icon is both the placeholder and the error
            // image, so an empty or failed URL still shows an avatar.
            val avatarIcon = rememberAsyncImagePainter(
                model = profileImageUrl,
                placeholder = painterResource(R.drawable.ic_gender_neutral),
                error = leadingIcon,
                contentScale = ContentScale.Crop
            )

            // The non-null assertion holds because hasUserName already ruled out null and blank
            // names.
            OutlineChip(
                label = if (hasUserName) { userName!! } else { "" },
                leadingIconPainter = if (hasUserName) { null } else {
                    painterResource(R.drawable.person_add)
                },
                leadingAvatarPainter = if (hasUserName) { avatarIcon } else { null },
                tintColor = Color(selectedColor.getColor()),
                isActive = hasUserName,
                fontWeight = if (hasUserName) FontWeight.Bold else FontWeight.Normal,
                onClick = {
                    viewModel.onAction(ChatActionHandler(viewModel, activity, 0))
                }
            )
        }

        // The difficulty chip is always active and bold, because some difficulty is always
        // selected.
        OutlineChip(
            label = stringResource(id = state.selectedDifficulty.titleResId),
            tintColor = Color(selectedColor.getColor()),
            isActive = true,
            fontWeight = FontWeight.Bold,
            onClick = {
                viewModel.onAction(FiltersClickAction(scope, isKeyboardOpen, keyboardController, focusManager, viewModel))

                if (isKeyboardOpen) {
                    // The action is dispatched first and the keyboard is hidden afterwards in a
                    // coroutine. The action receives the pre-click keyboard state.
                    scope.launch {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    }
                }
            }
        )

        // Label rules: exactly one item shows its name, several show the count and the lowercased
        // equipment string (for example 3 items give "3" plus that word), and none shows the
        // all-equipment text. The chip counts as active whenever its label differs from that text.
        val allEquipment = stringResource(id = R.string.filter_option_all_equipment)

        val equipmentSelected =
            if (state.selectedEquipment.size == 1) state.selectedEquipment[0].name
            else if (state.selectedEquipment.size > 1) "${state.selectedEquipment.size} ${stringResource(id = R.string.equipment).lowercase()}"
            else allEquipment

        OutlineChip(
            label = equipmentSelected,
            isActive = equipmentSelected != allEquipment,
            tintColor = Color(selectedColor.getColor()),
            fontWeight = if (state.selectedEquipment.isNotEmpty()) FontWeight.Bold else FontWeight.Normal,
            onClick = {
                viewModel.onAction(ShowEquipmentFilterClickAction(state, scope, isKeyboardOpen, keyboardController, focusManager, viewModel, activity))

                if (isKeyboardOpen) {
                    scope.launch {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    }
                }
            }
        )
    }
}

/**
 * Message input row: a multi-line rounded text field and a round send button aligned to the row's
 * bottom edge, so the button stays level with the last line as the field grows.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SendMessageComponent(
    inputMessage: MutableState<TextFieldValue>,
    focusRequester: FocusRequester,
    state: AiWorkoutChatState,
    accentColor: AccentColor,
    keyboardController: SoftwareKeyboardController?,
    viewModel: AiWorkoutChatViewModel,
    scope: CoroutineScope,
    modifier: Modifier?
) {
    // A null modifier falls back to a plain Modifier.
    Row(
        modifier = modifier ?: Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // ImeAction.None with singleLine false means the keyboard's Enter key inserts a newline.
        // Sending happens only through the button. The field grows to 6 lines and then scrolls.
        RoundedBackgroundEditText(
            modifier = Modifier.weight(1f)
                .border(
                    1.dp,
                    colorResource(id = R.color.divider_grey),
                    RoundedCornerShape(dimensionResource(R.dimen.keyline1))
                ),
            inputValue = inputMessage,
            hint = stringResource(id = R.string.ai_chat_input_placeholder),
            imeAction = ImeAction.None,
            singleLine = false,
            maxLines = 6,
            focusRequester = focusRequester,
            stroke = BorderStroke(1.dp, colorResource(id = com.brightcove.player.R.color.white)),
            onValueChange = { currentValue ->
                inputMessage.value = currentValue
            }
        )

        // The button takes the accent colour while a workout request is processing or the field
        // holds non-blank text, and medium grey otherwise. The colour does not gate the click.
        val fabColor = if (state.isProcessingWorkoutRequest) {
            Color(accentColor.getColor())
        } else if (inputMessage.value.text.isNotBlank()) {
            // If there is text in field
            Color(accentColor.getColor())
        } else {
            // If input field is empty
            colorResource(id = R.color.medium_grey)
        }

        FloatingActionButton(
            modifier = Modifier
                .padding(start = dimensionResource(id = R.dimen.content_spacing))
                .align(Alignment.Bottom),
            onClick = {
                keyboardController?.hide()
                scope.launch {
                    // The keyboard is hidden synchronously before this coroutine starts. The send
                    // action then receives the state snapshot, the scope and the shared input, and
                    // decides what to do with them.
                    viewModel.onAction(SendMessageClickAction(state, scope, inputMessage, keyboardController, viewModel))
                }
            },
            shape = CircleShape,
            containerColor = fabColor,
            contentColor = Color.White
        ) {
            // The icon is chosen from the current state by SendMessageIcon.
            SendMessageIcon(state)
        }
    }
}

/**
 * Right-aligned chat bubble for a user message, in the primary colour with white text. A long
 * press copies the message to the clipboard and gives haptic feedback.
 */
@Composable
fun UserMessageContent(message: String, primaryColor: PrimaryColor) {
    val clipboard = LocalClipboardManager.current
    val haptic = LocalHapticFeedback.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.keyline1)),
        horizontalArrangement = Arrangement.End,
    ) {
        // The 100dp start padding keeps the bubble from reaching the left edge. The square
        // bottom-end corner points the bubble toward the right, user side.
        Card(
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.content_spacing))
                .padding(start = 100.dp)
                .pointerInput(message) {
                    // pointerInput is keyed on the message, so the gesture handler restarts when
                    // the text changes and copies the current message, not a stale one.
                    detectTapGestures(
                        onLongPress = {
                            clipboard.setText(AnnotatedString(message))
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        }
                    )
                },
            shape = RoundedCornerShape(
                topStart = dimensionResource(R.dimen.items_corner_radius),
                topEnd = dimensionResource(R.dimen.items_corner_radius),
                bottomStart = dimensionResource(R.dimen.items_corner_radius),
                bottomEnd = 0.dp
            ),
            elevation = CardDefaults.cardElevation(0.dp),
        ) {
            Box(
                modifier = Modifier
                    .background(Color(primaryColor.getColor())),
            ) {
                Text(
                    text = message,
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(id = R.dimen.keyline1_minus_4dp))
                        .padding(vertical = dimensionResource(id = R.dimen.content_spacing)),
                    color = colorResource(com.brightcove.player.R.color.white),
                    style = VirtuagymTypography.bodyMedium
                )
            }
        }
    }
}

/**
 * Wraps a user bubble in AnimatedWrapper with a slide-in from the right. initialOffsetX returns
 * the full width, so the bubble starts one whole width off to the right and eases into place over
 * 300ms.
 */
@Composable
fun UserMessageRow(
    message: String,
    primaryColor: PrimaryColor,
) {
    AnimatedWrapper(
        false,
        enterTransition = slideInHorizontally(
            initialOffsetX = { it }, // Start from the right
            animationSpec = tween(
                durationMillis = 300,
                easing = FastOutSlowInEasing
            )
        ),
        content = {
            UserMessageContent(
                message = message,
                primaryColor = primaryColor
            )
        }
    )
}
