package lib.bible.userdelivery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.launch
import lib.bible.LockScreenActivity2
import lib.bible.MainActivity
import lib.bible.R
import lib.bible.databinding.ActivityMemoDeliveryBinding
import lib.bible.pray.PrayPinchActivity
import lib.page.core.AdsConst
import lib.page.core.BaseApplication2
import lib.page.core.AppSettingsHolder
import lib.page.core.IntentHelper
import lib.page.core.PrefUtil
import lib.page.core.UserContent
import lib.page.core.user.UserSort
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.GeneralAdapter
import lib.page.core.util.GeneralViewHolder
import lib.page.core.util.ToastUtil2
import lib.page.core.util.Utils
import lib.page.core.util.ViewExtensions.onThrottleClick

/**
 * onBackPressed does nothing, so the user leaves this screen through the confirm button, which
 * calls finish() either directly or after a native ad.
 */
class MemoDeliveryActivity : LockScreenActivity2() {
    lateinit var binding: ActivityMemoDeliveryBinding
    /**
     * Read from the "from_box" extra in onCreate. When it is true and afterAd is false, the
     * confirm button finishes without showing an ad.
     */
    var fromBox = false
    /**
     * True only when opened from the box and the KEY_BOX_AFTER_AD preference is false. That
     * preference defaults to true, so an unset preference gives false. When true, the
     * DELIVERY_BOX_AGAIN ad placement is used for both preload and show.
     */
    var afterAd = false

    /**
     * Created on first access by calling the factory's create directly. The row view holders and
     * every handler here read this instance, so type must be set in onCreate before any handler
     * that uses viewModel.type!! can run.
     */
    val viewModel : UserContentViewModel by lazy {
        ViewModelFactory(userRepository).create(UserContentViewModel::class.java)
    }
    /**
     * Runs only for automatic deliveries ("isDelivery"). It stores now plus that type's stored
     * interval, or the default interval, as the next delivery time. For example, with a pray
     * interval of 3,600,000 ms, finishing at time T writes T + 3,600,000 under KEY_PRAY_NEXT_TIME.
     * A type outside the four listed writes nothing.
     */
    override fun finish() {
        if(intent.getBooleanExtra("isDelivery",false)) {
            when(viewModel.type) {
                "todo"-> {
                    PrefUtil.putLong(
                        MyMemoDeliverySettingActivity.Companion.KEY_TODO_NEXT_TIME,
                        System.currentTimeMillis() + PrefUtil.getLong(
                            MyMemoDeliverySettingActivity.Companion.KEY_TODO_INTERVAL,MyMemoDeliverySettingActivity.Companion.DEFAULT_TODO_INTERVAL
                        )
                    )
                }
                "note"-> {
                    PrefUtil.putLong(
                        MyMemoDeliverySettingActivity.Companion.KEY_NOTE_NEXT_TIME,
                        System.currentTimeMillis() + PrefUtil.getLong(
                            MyMemoDeliverySettingActivity.Companion.KEY_NOTE_INTERVAL,MyMemoDeliverySettingActivity.Companion.DEFAULT_NOTE_INTERVAL
                        )
                    )
                }
                "wish"-> {
                    PrefUtil.putLong(
                        MyMemoDeliverySettingActivity.Companion.KEY_WISH_NEXT_TIME,
                        System.currentTimeMillis() + PrefUtil.getLong(
                            MyMemoDeliverySettingActivity.Companion.KEY_WISH_INTERVAL,MyMemoDeliverySettingActivity.Companion.DEFAULT_WISH_INTERVAL
                        )
                    )
                }
                "pray"-> {
                    PrefUtil.putLong(
                        MyMemoDeliverySettingActivity.Companion.KEY_PRAY_NEXT_TIME,
                        System.currentTimeMillis() + PrefUtil.getLong(
                            MyMemoDeliverySettingActivity.Companion.KEY_PRAY_INTERVAL,MyMemoDeliverySettingActivity.Companion.DEFAULT_PRAY_INTERVAL
                        )
                    )
                }
            }

        }

        // Only launches that came from a notification pass through AppSettingsHolder's finish
        // handling, and this happens before the result is set.
        if(intent.getBooleanExtra("from_noti",false)) {
            AppSettingsHolder.handleNotificationFinish(this)
        }
        // This local val shadows the activity's intent, so from here on `intent` means the result
        // data. Extras from the launching Intent must be read above this line.
        val intent = Intent().apply {
            putExtra("delivery_done",true)
        }
        // Every call to finish() ends here, whatever the type, so the caller always receives
        // RESULT_OK with "delivery_done" set to true.
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    /**
     * Adapter for the main list, which gets the items whose isContinue is true. Every row uses
     * layout_user_delivery, and each holder gets the view model, so row actions reach it without
     * going through the activity.
     */
    var adapter : GeneralAdapter<UserContent> = GeneralAdapter(
        diffCallback = object : DiffUtil.ItemCallback<UserContent>() {
            override fun areItemsTheSame(oldItem: UserContent, newItem: UserContent): Boolean {
                CLog.w("areItemsTheSame old : ${oldItem}")
                CLog.w("areItemsTheSame new : ${newItem}")
                // Two rows count as the same item only when the UserContent objects are equal, so
                // how an edited item is matched across lists depends on UserContent's equals.
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: UserContent, newItem: UserContent): Boolean {
                CLog.e("old : ${oldItem}")
                CLog.e("new : ${newItem}")
                // Content equality relies on toString(), so it is only as exact as
                // UserContent's string form.
                return oldItem.toString() == newItem.toString()
            }
        },
        viewHolderCreator = { type, parent ->
            GeneralViewHolder.create(parent ,type, viewModel)
        },
        layoutIdProvider = {
            R.layout.layout_user_delivery
        }
    )

    /**
     * Adapter for the second list, which gets the items whose isContinue is false. It uses the
     * same diff rules, layout and view model binding as the main adapter.
     */
    var doneAdapter : GeneralAdapter<UserContent> = GeneralAdapter(
        diffCallback = object : DiffUtil.ItemCallback<UserContent>() {
            override fun areItemsTheSame(oldItem: UserContent, newItem: UserContent): Boolean {
                CLog.w("areItemsTheSame old : ${oldItem}")
                CLog.w("areItemsTheSame new : ${newItem}")
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: UserContent, newItem: UserContent): Boolean {
                CLog.e("old : ${oldItem}")
                CLog.e("new : ${newItem}")
                return oldItem.toString() == newItem.toString()
            }
        },
        viewHolderCreator = { type, parent ->
            GeneralViewHolder.create(parent ,type, viewModel)
        },
        layoutIdProvider = {
            R.layout.layout_user_delivery
        }
    )

    /**
     * The result code and data are ignored. The ids of the items now shown are gathered and sent
     * to refreshDeliveryItem, so the same items are reloaded under whatever the settings screen
     * changed.
     */
    private val activityResultLauncherForSetting: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // 내 묵상 셋팅 완료 후 데이터 새로고침
            try {
                val enabledIds = mutableListOf<Int>()
                viewModel.userItem.value?.forEach {
                    enabledIds.add(it.id)
                }
                // When nothing is shown, for example on the empty sample view, no refresh is
                // requested and the screen stays as it was.
                if(enabledIds.isNotEmpty()) {
                    viewModel.refreshDeliveryItem(enabledIds)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * The editor and the list screen share this callback. The "is_new" and "is_remove" extras
     * choose between append, remove, and in-place replace; the list screen returns no data, and
     * the list is read again.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // 사용자 항목 편집 후 데이터 새로고침 (목록도 변경)
            if (result.resultCode == RESULT_OK) {
                try {
                    val data = result.data
                    if(data != null ) {
                        // Can be null when the extra is absent. A null content then changes
                        // nothing in any branch: the append and remove branches skip their let
                        // block, and the replace loop never finds a match.
                        val content = IntentHelper.getExtra(data,"user_content", UserContent::class.java)
                        val isNew = data.getBooleanExtra("is_new", false)
                        if (isNew) {
                            content?.let {
                                val tmpItems = viewModel.userItem.value?.toMutableList()
                                tmpItems?.let {
                                    // A new item is added only while the list is below
                                    // KEY_MAX_ITEM_COUNT, or the default when that key is unset.
                                    // For example, with a max of 5 and 5 items present, the list
                                    // stays as it is, though the save toast still shows.
                                    val maxSize = PrefUtil.getInt(MyMemoDeliverySettingActivity.Companion.KEY_MAX_ITEM_COUNT,
                                        MyMemoDeliverySettingActivity.Companion.DEFAULT_MAX_ITEM_COUNT)
                                    if (it.size < maxSize) {
                                        it.add(content)
                                        viewModel.updateList(it)
                                    }
                                    ToastUtil2.messageTop(R.string.my_delivery_edit_save_toast, 0)
                                }
                            }
                        } else {
                            val isRemove = data.getBooleanExtra("is_remove", false)
                            if (isRemove) {
                                content?.let {
                                    val tmpItems = viewModel.userItem.value?.toMutableList()
                                    tmpItems?.let {
                                        // remove() uses equals, so the stored item is removed only
                                        // when the returned content is equal to it. Either way,
                                        // the copied list is pushed back through updateList.
                                        it.remove(content)
                                    }
                                    viewModel.updateList(tmpItems)
                                    ToastUtil2.messageTop(R.string.my_delivery_edit_remove_toast, 0)
                                }
                            } else {
                                // Replace in place: the first item with the same id takes the
                                // returned content, and the list is pushed once. If no id matches,
                                // nothing is pushed and no toast shows.
                                val tmpItems = viewModel.userItem.value?.toMutableList()
                                tmpItems?.let {
                                    for ((index, item) in it.withIndex()) {
                                        if (content != null) {
                                            if (content.id == item.id) {
                                                it[index] = content
                                                viewModel.updateList(it)
                                                ToastUtil2.messageTop(R.string.my_delivery_edit_save_toast, 0)
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    } else {
                        // No result data means the list screen returned, so the whole list is
                        // loaded again in list mode. A stored sort value of 0 means DESC, and any
                        // other value means ASC.
                        viewModel.loadItems(viewModel.type!!, true, PrefUtil.getInt(SortSpinnerAdapter.getSortDataKey(), 0).let { if (it == 0) UserSort.SortOrder.DESC else UserSort.SortOrder.ASC })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * binding must exist before initListener, because every listener there reaches into binding.
     * initListener runs before any load is requested, so the event collector and the userItem
     * observer are in place first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=DataBindingUtil.setContentView(this,R.layout.activity_memo_delivery)
        initListener()

        // A passed "user_content" opens that one item through initItem. Otherwise the "type" extra
        // chooses which delivery items to load, and a missing extra means "pray".
        val content = IntentHelper.getExtra(intent,"user_content", UserContent::class.java)
        if(content != null) {
            viewModel.initItem(content)
        } else {
            viewModel.type = intent.getStringExtra("type") ?: "pray"
            viewModel.loadDeliveryItems(viewModel.type!!)
        }
        fromBox = intent.getBooleanExtra("from_box", false)
        // Example: opened from the box with KEY_BOX_AFTER_AD stored as false gives afterAd = true.
        // Opened from the box with the preference unset gives false, because it defaults to true.
        afterAd = fromBox && !PrefUtil.getBoolean(AdsConst.KEY_BOX_AFTER_AD,true)

        // Matches the branches of the confirm button: the box-again placement after an ad, the
        // per-type placement outside the box, and no preload in this branch for a plain box open.
        if(afterAd) {
            preloadAd(AdsConst.DELIVERY_BOX_AGAIN )
        }else if (!fromBox) {
            preloadAd("delivery_my_${viewModel.type}" )
        }

        preloadAd("delivery_my_${viewModel.type}" )


        if(intent.getBooleanExtra("from_noti",false)) {
            EventLogger.sendEventLog("my_delivery_${viewModel.type}_from_noti")
        }

        if(intent.getBooleanExtra("isDelivery",false)) {
            EventLogger.sendEventLog("my_delivery_${viewModel.type}_from_auto")
        }

        // Shows the settings guide only for pray, until the user dismisses it. The open count is
        // read before it is incremented, so opens one to three read 0, 1 and 2, and the fourth
        // open reads 3 and shows the guide. At most three showings happen, because guideCount goes
        // from 0 up to 3 and then blocks it.
        if(viewModel.type == "pray" && !PrefUtil.getBoolean(MyMemoDeliverySettingActivity.Companion.KEY_SETTING_GUIDE_DONE, false)) {
            val touchCount = PrefUtil.getInt(MyMemoDeliverySettingActivity.Companion.KEY_PRAY_OPEN_COUNT, 0)
            PrefUtil.putInt(MyMemoDeliverySettingActivity.Companion.KEY_PRAY_OPEN_COUNT,touchCount+1)
            if(touchCount >= 3) {
                val guideCount = PrefUtil.getInt(MyMemoDeliverySettingActivity.Companion.KEY_SETTING_GUIDE_COUNT,0)
                if(guideCount < 3) {
                    // 애니메이션 생성 (천천히 왔다갔다)
                    val anim: Animation = TranslateAnimation(0f, 0f, -20f, 0f).apply {
                        duration = 500L
                        repeatMode = Animation.REVERSE
                        repeatCount = Animation.INFINITE
                    }
                    binding.textFingerUp.startAnimation(anim)
                    binding.fieldDeliverySettingGuide.visibility = View.VISIBLE
                    PrefUtil.putInt(MyMemoDeliverySettingActivity.Companion.KEY_SETTING_GUIDE_COUNT,guideCount+1)
                }
            }
        }

        // Sets the title and the confirm button text for each type, and only pray uses the amen
        // label. Any other type keeps the layout's defaults.
        when(viewModel.type) {
            "note" -> {
                binding.textTitle.text = getString(R.string.my_delivery_main_mynote_title)
                binding.txtBtnCheck.text = resources.getString(R.string.confirm)
            }
            "pray" -> {
                binding.textTitle.text = getString(R.string.my_delivery_main_mylist_title)
                binding.txtBtnCheck.text = resources.getString(R.string.amen)

            }
            "todo" -> {
                binding.textTitle.text = getString(R.string.my_delivery_main_mytodo_title)
                binding.txtBtnCheck.text = resources.getString(R.string.confirm)

            }
            "wish" -> {
                binding.textTitle.text = getString(R.string.my_delivery_main_mywish_title)
                binding.txtBtnCheck.text = resources.getString(R.string.confirm)

            }
        }


    }

    override fun onResume() {
        super.onResume()

        // Recomputed on every resume, so an interval changed on the settings screen shows on
        // return. A type outside the four listed shows the pray interval.
        binding.textUserDelivery.text = when(viewModel.type) {
            "note" -> formatIntervalInContext(this, PrefUtil.getLong(MyMemoDeliverySettingActivity.Companion.KEY_NOTE_INTERVAL,MyMemoDeliverySettingActivity.DEFAULT_NOTE_INTERVAL))
            "pray" -> formatIntervalInContext(this, PrefUtil.getLong(MyMemoDeliverySettingActivity.Companion.KEY_PRAY_INTERVAL,MyMemoDeliverySettingActivity.DEFAULT_PRAY_INTERVAL))
            "todo" -> formatIntervalInContext(this, PrefUtil.getLong(MyMemoDeliverySettingActivity.Companion.KEY_TODO_INTERVAL,MyMemoDeliverySettingActivity.DEFAULT_TODO_INTERVAL))
            "wish" -> formatIntervalInContext(this, PrefUtil.getLong(MyMemoDeliverySettingActivity.Companion.KEY_WISH_INTERVAL,MyMemoDeliverySettingActivity.DEFAULT_WISH_INTERVAL))
            else -> formatIntervalInContext(this, PrefUtil.getLong(MyMemoDeliverySettingActivity.Companion.KEY_PRAY_INTERVAL,MyMemoDeliverySettingActivity.DEFAULT_PRAY_INTERVAL))
        }



        // 오버레이 권한 확인
        var nextStep = !Utils.hasOverlay(this)

        CLog.e( "nextStep : $nextStep, oneTimePass : ${PrefUtil.getBoolean("ONETIME_FREE_PASS", false)}")
        // The close button sets ONETIME_FREE_PASS, so the banner is skipped once on the next
        // resume. The flag is cleared only when no permission request is running, so a later
        // resume without permission shows the banner again.
        if (nextStep) {
            // 한번 pass했으면
            if (PrefUtil.getBoolean("ONETIME_FREE_PASS", false)) {
                // 권한 요청 진행중 아니면 flag clear
                if (!isRunningReqPermission()) {
                    PrefUtil.putBoolean("ONETIME_FREE_PASS", false)
                }
            } else {
                // 로그
                EventLogger.sendEventLog("show_restrict")
                // 보여주다가 권한 허용했을 시 없어지는 동작을 위해서 레이아웃을 그대로 매번 보여줘야 함.
                binding.fieldRestrictMode.root.visibility = View.VISIBLE
                // A count of exactly 1 selects the one-permission text. Any other count selects
                // the two-permission text.
                val remainCount = Utils.remainPermissionCount(this)
                binding.fieldRestrictMode.textDesc.text = getString(if (remainCount == 1) R.string.txt_limit_mode_desc else R.string.txt_limit_mode_two_desc)
                // The click listeners are set again on each resume, and each new one replaces the
                // previous listener on the same view.
                binding.fieldRestrictMode.root.onThrottleClick {
                    // 로그
                    EventLogger.sendEventLog("click_restrict")
                    startPermissionRequest(MainActivity::class.java.name)
                }
                binding.fieldRestrictMode.btnClose.onThrottleClick {
                    PrefUtil.putBoolean("ONETIME_FREE_PASS", true)
                    // 로그
                    EventLogger.sendEventLog("click_restrict_close")
                    binding.fieldRestrictMode.root.visibility = View.GONE
                    startPermissionRequest(MainActivity::class.java.name)
                }
            }
        }  else {
            binding.fieldRestrictMode.root.visibility = View.GONE
        }

    }

    /**
     * The system back action is swallowed because super is not called, so finish() and its
     * next-time bookkeeping run only through the on-screen buttons.
     */
    override fun onBackPressed() {
        // 뒤로 가기 버튼 무시
    }
    //초기 설정
    private fun initListener(){

        // Collected in lifecycleScope for the life of the activity. An EditUser event opens the
        // editor with that item, and its result comes back through activityResultLauncher.
        lifecycleScope.launch {
            viewModel.flowEvent.collect { event ->
                if (event is UserContentViewModel.Event.EditUser) {
                    val intent = Intent(this@MemoDeliveryActivity, UserEditActivity::class.java).apply {
                        putExtra("type", viewModel.type)
                        putExtra("user_content", event.user)
                    }
                    activityResultLauncher.launch(intent)
                } else if (event is UserContentViewModel.Event.ChangeState) {
                    when (event.state) {
                        // The delivery state shows only the extra action buttons. The all-list
                        // state shows the list headers, the done list, the edit entry and the back
                        // button instead. Any other state leaves visibility as it is.
                        UserContentViewModel.UiState.STATE_DELIVERY -> {
                            binding.fieldExtraButtons.visibility = View.VISIBLE
                            binding.fieldExpandContinue.visibility = View.GONE
                            binding.fieldExpandDone.visibility = View.GONE
                            binding.rcDoneView.visibility = View.GONE
                            binding.fieldEdit.visibility = View.GONE
                            binding.btnBack.visibility = View.GONE
                        }
                        UserContentViewModel.UiState.STATE_ALL_LIST -> {
                            binding.fieldExtraButtons.visibility = View.GONE
                            binding.fieldExpandContinue.visibility = View.VISIBLE
                            binding.fieldExpandDone.visibility = View.VISIBLE
                            binding.rcDoneView.visibility = View.VISIBLE
                            binding.fieldEdit.visibility = View.VISIBLE
                            binding.btnBack.visibility = View.VISIBLE
                        }
                        else -> {}
                    }
                }
            }
        }


        // Example: 5 items, 3 of them with isContinue set, give 3 rows in the main list and 2 in
        // the done list.
        viewModel.userItem.observe(this) {

            CLog.w("UserItem Observe : ${it.size}")
            // isContinue decides the split. Shown items fill the main list, and the rest fill the
            // done list.
            val itemList = it.filter { it.isContinue }
            val doneList = it.filter { !it.isContinue }

            // 리스트가 비어있으면 자랑해보자. 현재 상태가 list면 빈뷰가 아닌 현재 상태를 유지해야한다.
            if(it.isEmpty() && viewModel.uiState == UserContentViewModel.UiState.STATE_DELIVERY) { // 보여주는 상태일 경우에는 비운다.
                initEmptyView()
            } else {
                binding.rcView.visibility = View.VISIBLE
                binding.fieldEmptyItem.root.visibility = View.GONE
                binding.textEmptyComment.visibility = View.GONE

                // Each header appends its list's count in parentheses, so the example above gives
                // "(3)" for the main list and "(2)" for the done list.
                binding.textContinue.text = getString(R.string.my_memo_delivery_header) + "(${itemList.size})"
                val doneSubject = when(viewModel.type) {
                    "note" -> getString(R.string.hide_note_state)
                    "todo" -> getString(R.string.hide_todo_state)
                    "wish" -> getString(R.string.hide_wish_state)
                    "pray" -> getString(R.string.hide_pray_state)
                    else -> ""
                }
                binding.textDone.text = doneSubject + "(${doneList.size})"
                CLog.e("List Size : ${it.size}, itemSize: ${itemList.size}, hiddenSize: ${doneList.size}")
                binding.rcView.apply {
                    // Each emission submits the new lists and sets the adapters on the views
                    // again, and DiffUtil then works out row changes against the previous
                    // submission.
                    this@MemoDeliveryActivity.adapter.submitList(itemList) {
                        CLog.e("after Submit Size : ${this@MemoDeliveryActivity.adapter.itemCount}")
                    }
                    adapter = this@MemoDeliveryActivity.adapter
                }
                binding.rcDoneView.apply {
                    doneAdapter.submitList(doneList)
                    adapter = doneAdapter
                }
            }
        }

        // Tapping settings while the guide is visible hides it and records it as done for good,
        // which also stops the open counting in onCreate.
        binding.btnDeliverySetting.setOnClickListener {
            if(!PrefUtil.getBoolean(MyMemoDeliverySettingActivity.Companion.KEY_SETTING_GUIDE_DONE, false)) {
                if(binding.fieldDeliverySettingGuide.visibility == View.VISIBLE) {
                    binding.fieldDeliverySettingGuide.visibility = View.GONE
                    PrefUtil.putBoolean(MyMemoDeliverySettingActivity.Companion.KEY_SETTING_GUIDE_DONE, true)
                }
            }
            val intent = Intent(this, MyMemoDeliverySettingActivity::class.java)
            activityResultLauncherForSetting.launch(intent)
        }

        binding.btnAdd.setOnClickListener {
            val intent = Intent(this, UserEditActivity::class.java).apply {
                putExtra("type", viewModel.type)
            }
            activityResultLauncher.launch(intent)
        }

        // Reloads a new set of delivery items for the same type.
        binding.imgShuffle.setOnClickListener {
            viewModel.loadDeliveryItems(viewModel.type!!)
        }

        // Only a list that is present and empty is blocked. A null value passes, and the extra
        // buttons hide before the list loads.
        binding.btnShowList.setOnClickListener {
            if (viewModel.userItem.value?.isEmpty() == true) {
                ToastUtil2.message(getString(R.string.empty_msg))
                return@setOnClickListener
            }
            val type = viewModel.type
            binding.fieldExtraButtons.visibility = View.GONE

            lifecycleScope.launch {

                // Uses the same sort mapping as the result launcher: a stored 0 gives DESC, and
                // anything else gives ASC.
                viewModel.loadItems(type!!, true,PrefUtil.getInt(SortSpinnerAdapter.getSortDataKey(),0).let { if(it == 0) UserSort.SortOrder.DESC else UserSort.SortOrder.ASC })
            }
        }


        binding.btnPrayCheck.setOnClickListener {
            // The completion sound is chosen by the Quran mode, which uses its own sound.
            val source: Int? = if(AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage())
             {
                R.raw.quran_complete_start
            } else {
                R.raw.delivery_pigeon
            }
            EventLogger.sendEventLog("my_delivery_${viewModel.type}_complete")
            // Every branch ends in finish(), either directly or when the ad's onFinish fires, so
            // the next-time write and the result always happen after confirming.
            if(afterAd) {
                showNativeAd(AdsConst.DELIVERY_BOX_AGAIN, onFinish = { finish() })
            } else if (!fromBox) {
                showNativeAd("delivery_my_${viewModel.type}", source, onFinish = { finish() })
            } else {
                finish()
            }
        }

        // The list screen returns through the shared launcher. With no result data, that triggers
        // the full reload branch.
        binding.fieldEdit.setOnClickListener {
            val intent = Intent(this, UserListActivity::class.java)
            intent.putExtra("Delivery_Type",viewModel.type)
            activityResultLauncher.launch(intent)

        }
        // In list mode this reloads the delivery items for the current type instead of leaving the
        // screen.
        binding.btnBack.setOnClickListener {
            viewModel.loadDeliveryItems(viewModel.type!!)
        }

        binding.fieldExpandContinue.setOnClickListener {

            // scaleY of -1 marks the expanded state, with the arrow flipped and the list visible.
            // Each tap switches between that state and a normal arrow with the list hidden.
            if(binding.imgContinue.scaleY == -1f) {
                binding.imgContinue.scaleY = 1f
                binding.rcView.visibility = View.GONE
            } else {
                binding.imgContinue.scaleY = -1f
                binding.rcView.visibility = View.VISIBLE
            }

        }

        binding.fieldExpandDone.setOnClickListener {

            // Same toggle as above, for the done list and its arrow.
            if(binding.imgDone.scaleY == -1f) {
                binding.imgDone.scaleY = 1f
                binding.rcDoneView.visibility = View.GONE
            } else {
                binding.imgDone.scaleY = -1f
                binding.rcDoneView.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Builds a sample card for the empty state, with the sample text, image, background and
     * comment chosen by type. clickCount is local to this call, so it restarts at 0 each time the
     * empty view is built.
     */
    fun initEmptyView() {


        binding.rcView.visibility = View.GONE
        CLog.d("JDOE", "실행됨 비어서")
        var clickCount = 0
        binding.fieldEmptyItem.imgTextExpand.visibility = View.GONE
        binding.fieldEmptyItem.executePendingBindings()


        when(viewModel.type) {
            "note" -> binding.fieldEmptyItem.textShow.text = getString(R.string.hide_note_state)
            "todo" -> binding.fieldEmptyItem.textShow.text = getString(R.string.hide_todo_state)
            "wish" -> binding.fieldEmptyItem.textShow.text = getString(R.string.hide_wish_state)
            "pray" -> binding.fieldEmptyItem.textShow.text = getString(R.string.hide_pray_state)

        }

        binding.fieldEmptyItem.root.visibility = View.VISIBLE
        binding.fieldEmptyItem.root.setOnClickListener {
            if(viewModel.type == "todo") return@setOnClickListener
            clickCount++
            binding.fieldEmptyItem.textCount.text = clickCount.toString()
            binding.fieldEmptyItem.fieldFlowAnim.addLottieItem() // 애니메이션 실행
        }

        // Recording "user_delivery_add_finish" stops the sliding finger guide from showing in
        // later empty views.
        binding.fieldEmptyItem.imgEdit.setOnClickListener {
            PrefUtil.putBoolean("user_delivery_add_finish",true)
            binding.fieldEmptyItem.fieldEmojiGuide.visibility=View.GONE

            val intent = Intent(this, UserEditActivity::class.java).apply {
                putExtra("type",viewModel.type)
            }
            activityResultLauncher.launch(intent)

        }
        binding.fieldEmptyItem.imgShow.isChecked = false
        CLog.d("JDOE", "222222222")
        // 자랑해보자 기록이 없으면 손가락 돌린다.
        if(!PrefUtil.getBoolean("user_delivery_add_finish",false)){
            // Slides the guide text 20 px to the right, then back, and repeats forever.
            val anim : Animation = TranslateAnimation(0f, 20f, 0f, 0f).apply {
                duration = 500
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            }
            binding.fieldEmptyItem.fieldEmojiGuide.visibility = View.VISIBLE
            binding.fieldEmptyItem.textEmojiGuide.startAnimation(anim)
        }

        binding.textEmptyComment.visibility = View.VISIBLE
        binding.fieldEmptyItem.imgDeliveryDone.visibility= View.GONE

        // This only toggles the check mark on the sample card. It does not change any stored item.
        binding.fieldEmptyItem.fieldShow.setOnClickListener {
            binding.fieldEmptyItem.imgShow.isChecked = !binding.fieldEmptyItem.imgShow.isChecked
        }

        // Each type sets its own comment, background, sample text and image. Tapping the image
        // opens PrayPinchActivity with that drawable id under TYPE, and a type outside the four
        // listed leaves the card as the layout defines it.
        when(viewModel.type) {

            "note" -> {
                binding.textEmptyComment.text = getString(R.string.txt_user_content_note_comment)
                binding.fieldEmptyItem.fieldFlowAnim.setBackgroundResource(R.drawable.bg_user_memo_purple)
                binding.fieldEmptyItem.textContent.text = getString(R.string.txt_user_content_note_sample)
                binding.fieldEmptyItem.imgUserPhoto.setImageResource(R.drawable.note_sample)
                binding.fieldEmptyItem.imgUserPhoto.setOnClickListener {
                    val intent = Intent(this , PrayPinchActivity::class.java).apply {
                        putExtra(PrayPinchActivity.TYPE,R.drawable.note_sample)
                    }
                    startActivity(intent)
                }

            }

            "todo" -> {
                binding.textEmptyComment.text = getString(R.string.txt_user_content_todo_comment)
                binding.fieldEmptyItem.fieldFlowAnim.setBackgroundResource(R.drawable.todo_bg)
                binding.fieldEmptyItem.textContent.text = getString(R.string.txt_user_content_todo_sample)
                binding.fieldEmptyItem.imgUserPhoto.setImageResource(R.drawable.todo_sample)
                binding.fieldEmptyItem.imgUserPhoto.setOnClickListener {
                    val intent = Intent(this , PrayPinchActivity::class.java).apply {
                        putExtra(PrayPinchActivity.TYPE,R.drawable.todo_sample)
                    }
                    startActivity(intent)
                }
                binding.fieldEmptyItem.textCount.visibility = View.GONE

            }

            "wish" -> {
                binding.textEmptyComment.text = getString(R.string.txt_user_content_wish_comment)
                binding.fieldEmptyItem.fieldFlowAnim.setBackgroundResource(R.drawable.wish_bg)

                // The Quran mode gets its own wish sample text and image.
                binding.fieldEmptyItem.textContent.text = if(AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) {
                    getString(R.string.txt_user_content_wish_sample_quran)
                } else {
                    getString(R.string.txt_user_content_wish_sample)
                }

                // The same drawable id is used for the card and sent to the pinch screen, so both
                // show the same sample image.
                val sample: Int = if(AppSettingsHolder.getSettings().getLanguage() == AppSettingsHolder.getSettings().getQuranLanguage()) {
                    R.drawable.wishlist_sample_quran
                } else {
                    R.drawable.wishlist_sample
                }
                binding.fieldEmptyItem.imgUserPhoto.setImageResource(sample)
                binding.fieldEmptyItem.imgUserPhoto.setOnClickListener {
                    val intent = Intent(this , PrayPinchActivity::class.java).apply {
                        putExtra(PrayPinchActivity.TYPE,sample)
                    }
                    startActivity(intent)
                }

            }

            "pray" -> {
                binding.textEmptyComment.text = getString(R.string.txt_user_content_pray_comment)
                binding.fieldEmptyItem.fieldFlowAnim.setBackgroundResource(R.drawable.pray_bg)
                binding.fieldEmptyItem.textContent.text = getString(R.string.txt_user_content_pray_sample)
                binding.fieldEmptyItem.imgUserPhoto.setImageResource(R.drawable.pray_sample)
                binding.fieldEmptyItem.imgUserPhoto.setOnClickListener {
                    val intent = Intent(this , PrayPinchActivity::class.java).apply {
                        putExtra(PrayPinchActivity.TYPE,R.drawable.pray_sample)
                    }
                    startActivity(intent)
                }

            }
        }

    }

    companion object {
        private const val KEY_EXP_LONG_CLICK = "KEY_LONG_CLICK"
        private const val KEY_EXP_ADD_CLICK = "KEY_ADD_CLICK"
        private const val KEY_EXP_HEART_CLICK = "KEY_HAS_HEART_CLICK"

        /**
         * The interval is in milliseconds. 900,000 ms and 1,800,000 ms map to
         * 15 and 30 minutes. Other values are divided by ONE_HOUR and truncated, using the
         * singular form only for exactly 3,600,000 ms.
         */
        fun formatIntervalInContext(context: Context, intervalMs: Long): String {
            CLog.d("JDOE" ,"covert $intervalMs")
            val minuteText = context.getString(R.string.minute)
            val hourText = context.getString(R.string.hour)
            // Example: 2 × ONE_HOUR gives 2 with the every_hours string. 1.5 × ONE_HOUR truncates
            // to 1 but still uses the plural form, because only an exact match takes the singular
            // branch. Any value below ONE_HOUR other than 15 or 30 minutes gives 0.
            return when (intervalMs) {
                900_000L -> context.getString(R.string.noti_permission_sub_every_minute, 15)
                1_800_000L -> context.getString(R.string.noti_permission_sub_every_minute, 30)
                MyMemoDeliverySettingActivity.ONE_HOUR -> context.getString(R.string.noti_permission_sub_every_hour, (intervalMs /
                        MyMemoDeliverySettingActivity.ONE_HOUR).toInt())
                else -> context.getString(R.string.noti_permission_sub_every_hours, (intervalMs /
                        MyMemoDeliverySettingActivity.ONE_HOUR).toInt())
            }
        }

        /**
         * Uses the application context, so callers without an activity can format an interval too.
         */
        fun formatInterval(intervalMs: Long): String {
            return formatIntervalInContext(BaseApplication2.getAppContext(), intervalMs)
        }

        /**
         * Returns the same text as formatInterval for the same value.
         */
        fun formatIntervalAsString(time: Long): String {
            return formatInterval(time)
        }

        /** Set once the user has tapped one of the items (getHeartClickKey() names it too). */
        const val DELIVERY_SHOW_TYPE = KEY_EXP_HEART_CLICK

        /**
         * Returns the same key as DELIVERY_SHOW_TYPE, so both names read and write one preference.
         */
        fun getHeartClickKey(): String {
            return KEY_EXP_HEART_CLICK
        }
    }
}
