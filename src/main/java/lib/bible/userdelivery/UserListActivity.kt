/*
 * Shows the stored items of one delivery type in two lists, items still in progress and finished
 * items, and lets the user sort, edit, add and delete them. The view model's userItem LiveData is
 * the single source: each emission is split by isContinue into the two adapters. The view model's
 * event flow and the add button open UserEditActivity through activityResultLauncher. Its result
 * is folded into a copy of the current list and sent back through updateList, which drives the
 * observer again. The sort spinner stores its position in preferences, and that position also
 * decides where a new item is inserted.
 */
package lib.bible.userdelivery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import lib.bible.LockScreenActivity2
import lib.bible.R
import lib.bible.ThemeManager
import lib.bible.databinding.ActivityUserListBinding
import lib.bible.popup.PopupDialogManager
import lib.page.core.IntentHelper
import lib.page.core.PrefUtil
import lib.page.core.UserContent
import lib.page.core.user.UserSort.SortOrder
import lib.page.core.util.CLog
import lib.page.core.util.GeneralAdapter
import lib.page.core.util.GeneralViewHolder
import lib.page.core.util.ToastUtil2

class UserListActivity : LockScreenActivity2() {
    lateinit var binding: ActivityUserListBinding
    /**
     * Created lazily, so the factory and userRepository are first touched when the view model is
     * used, not while the activity is constructed.
     */
    val viewModel: UserContentViewModel by lazy {
        ViewModelFactory(userRepository).create(UserContentViewModel::class.java)
    }
    /**
     * Read from the "Delivery_Type" extra in onCreate, defaulting to "pray". It is passed on to
     * the editor and chooses every type-specific string.
     */
    var deliveryType:String?= null

    /**
     * Must run after binding is set, since every branch below reads it.
     */
    private fun initListener() {
        lifecycleScope.launch {
            viewModel.flowEvent.collect(EditEventCollector(this@UserListActivity))
        }

        // Empty data hides both section headers, both lists and the sort row, and shows the single
        // no-item view instead.
        viewModel.userItem.observe(this) { data ->
            binding.fieldExpandDone.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
            binding.fieldExpandContinue.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
            binding.fieldRcContinue.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
            binding.fieldRcDone.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE


            if (data.isEmpty()) {
                binding.fieldSort.visibility = View.GONE
                binding.fieldNoItem.visibility = View.VISIBLE
            }
            else{
                binding.fieldSort.visibility = View.VISIBLE
                binding.fieldNoItem.visibility = View.GONE
            }

            binding.rcView.also {rc->
                CLog.e("List Size : " + data.size)
                // The same emission is filtered twice: isContinue items feed this list and the
                // rest feed the done list. For example, 5 items with 2 in progress gives a header
                // ending "(2)" and 3 done rows.
                adapter.submitList(data.filter { it.isContinue })
                binding.textContinue.text = resources.getString(R.string.my_memo_delivery_header) + "(" + data.filter { it.isContinue }.size + ")"

                if (data.filter { it.isContinue }.isEmpty()) {
                    binding.textContinueNoItem.visibility = View.VISIBLE
                }
                else{
                    binding.textContinueNoItem.visibility = View.GONE
                }
                rc.adapter = adapter
            }

            binding.rcDoneView.also {rc->

                doneAdapter.submitList(data.filter { !it.isContinue }){
                    // Runs in the commit callback, so the hidden-count text is set only after the
                    // done adapter has taken the new list.
                    updateExpandText(this, data.filter { !it.isContinue })
                }

                // Each section shows its own empty text even while the other section has rows.
                if (data.filter { !it.isContinue }.isEmpty()) {
                    binding.textDoneNoItem.visibility = View.VISIBLE
                }
                else{
                    binding.textDoneNoItem.visibility = View.GONE
                }

                rc.adapter = doneAdapter
            }
        }

        binding.also {
            it.btnDone.setOnClickListener {
                // Rows are built with the view model, so they can read isEditMode. Setting each
                // adapter again makes its RecyclerView rebind every row under the new mode.
                viewModel.isEditMode = true
                binding.rcView.adapter = adapter.also { ad-> ad.submitList(adapter.currentList.toMutableList()) }
                binding.rcDoneView.adapter = doneAdapter.also { dAd-> dAd.submitList(doneAdapter.currentList.toMutableList()) }
                binding.btnDone.visibility = View.GONE
            }

            // Back out of edit mode first when it is active; only a second press, outside edit
            // mode, closes the screen.
            it.btnCancel.setOnClickListener {
                if (viewModel.isEditMode){
                    viewModel.isEditMode = false

                    binding.rcView.adapter = adapter.also {ad ->  ad.submitList(adapter.currentList.toMutableList())}
                    binding.rcDoneView.adapter = doneAdapter.also{dAd->  dAd.submitList(doneAdapter.currentList.toMutableList())}
                    binding.btnDone.visibility = View.VISIBLE
                }
                else{
                    finish()
                }
            }

            // No "user_content" extra is sent, so the editor is opened for a new item of the
            // current type.
            it.btnAdd.setOnClickListener {
                val intent = Intent(this, UserEditActivity::class.java)
                intent.putExtra("type", deliveryType)
                activityResultLauncher.launch(intent)
            }

            it.btnDelete.setOnClickListener {
                // Any type other than the four known ones falls back to the pray wording.
                val msg = when (deliveryType) {
                    "todo" -> resources.getString(R.string.des_delete_my_data_todo)
                    "wish" -> resources.getString(R.string.des_delete_my_data_wish)
                    "note" -> resources.getString(R.string.des_delete_my_data_note)
                    "pray" -> resources.getString(R.string.des_delete_my_data_pray)
                    else -> resources.getString(R.string.des_delete_my_data_pray)
                }

                // Nothing is deleted here; deletion waits for the dialog's yes answer in
                // DeleteConfirmCallback.
                PopupDialogManager.showDescriptionDialog(R.string.title_delete_all_my_data, 0, msg,
                    DeleteConfirmCallback(this))
            }


            it.fieldExpandDone.setOnClickListener {
                // The stored flag defaults to true, meaning expanded. An expanded section
                // collapses, its arrow is set to scaleY 1 and false is stored. A collapsed one
                // expands with the arrow flipped to -1.
                if (PrefUtil.getBoolean(MyMemoDeliverySettingActivity.getDoneExpandKey(), true)){
                    binding.imgExpand.scaleY = 1F
                    binding.rcDoneView.visibility = View.GONE
                    PrefUtil.putBoolean(MyMemoDeliverySettingActivity.getDoneExpandKey(), false)
                }
                else{
                    binding.imgExpand.scaleY = -1F
                    binding.rcDoneView.visibility = View.VISIBLE
                    PrefUtil.putBoolean(MyMemoDeliverySettingActivity.getDoneExpandKey(), true)
                }

            }
            // Same toggle as above, for the in-progress section under its own preference key.
            it.fieldExpandContinue.setOnClickListener {
                if (PrefUtil.getBoolean(MyMemoDeliverySettingActivity.getContinueExpandKey(), true)){
                    binding.imgContinue.scaleY = 1F
                    binding.rcView.visibility = View.GONE
                    PrefUtil.putBoolean(MyMemoDeliverySettingActivity.getContinueExpandKey(), false)
                }
                else{
                    binding.imgContinue.scaleY = -1F
                    binding.rcView.visibility = View.VISIBLE
                    PrefUtil.putBoolean(MyMemoDeliverySettingActivity.getContinueExpandKey(), true)
                }

            }
        }
    }

    /**
     * Answers the delete dialog: yes clears every item through the view model and shows a toast.
     * No other answer is handled here.
     */
    class DeleteConfirmCallback(private val activity: UserListActivity): PopupDialogManager.ConfirmListener {
        override fun actionYes() {
            activity.viewModel.deleteAllItem()
            ToastUtil2.messageTop(R.string.des_delete_my_data_toast, 0)
        }

    }

    /**
     * Receives the view model's events for as long as the lifecycleScope coroutine in initListener
     * runs.
     */
    class EditEventCollector(private val activity: UserListActivity):
        FlowCollector<UserContentViewModel.Event> {
        override suspend fun emit(value: UserContentViewModel.Event) {
            // Only EditUser opens the editor, passing the type and the tapped item so it edits
            // instead of creating. Every other event is ignored.
            when(value){
                is UserContentViewModel.Event.EditUser -> {
                    val intent = Intent(activity, UserEditActivity::class.java)
                    intent.putExtra("type", activity.deliveryType)
                    intent.putExtra("user_content", value.user)
                    activity.activityResultLauncher.launch(intent)
                }
                else -> {}
            }
        }
    }

    /**
     * Holds the in-progress rows. View holders get the view model when they are created, which is
     * after onCreate, so the lazy view model is ready by then.
     */
    var adapter: GeneralAdapter<UserContent> =
        GeneralAdapter(object : DiffUtil.ItemCallback<UserContent>() {
                override fun areContentsTheSame(oldItem: UserContent, newItem: UserContent): Boolean {
                    CLog.e("old : $oldItem")
                    CLog.e("new : $newItem")
                    // Contents count as unchanged when both items print the same string, so any
                    // field that UserContent's toString leaves out is not seen as a change.
                    return oldItem.toString() == newItem.toString()
                }

                override fun areItemsTheSame(oldItem: UserContent, newItem: UserContent): Boolean {
                    CLog.w("areItemsTheSame old : $oldItem")
                    CLog.w("areItemsTheSame new : $newItem")
                    // Identity uses equals, not the id the result handler matches on.
                    return oldItem == newItem
                }
            },
            viewHolderCreator = { layoutId, parent -> GeneralViewHolder.create(parent, layoutId, viewModel) },
            layoutIdProvider = { R.layout.layout_user_item })

    /**
     * Same setup as adapter, for the done rows; the two must stay separate because each list
     * submits its own filtered list.
     */
    var doneAdapter: GeneralAdapter<UserContent> =
        GeneralAdapter(object : DiffUtil.ItemCallback<UserContent>() {
                override fun areContentsTheSame(oldItem: UserContent, newItem: UserContent): Boolean {
                    CLog.e("old : $oldItem")
                    CLog.e("new : $newItem")
                    return oldItem.toString() == newItem.toString()
                }

                override fun areItemsTheSame(oldItem: UserContent, newItem: UserContent): Boolean {
                    CLog.w("areItemsTheSame old : $oldItem")
                    CLog.w("areItemsTheSame new : $newItem")
                    return oldItem == newItem
                }
            },
            viewHolderCreator = { layoutId, parent -> GeneralViewHolder.create(parent, layoutId, viewModel) },
            layoutIdProvider = { R.layout.layout_user_item })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding must exist before initListener and initView, which both read it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_list)
        // The delivery screen reads the stored items again on return, whatever was changed here.
        setResult(RESULT_OK)

        binding.rcView.also {
            it.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        }

        binding.rcDoneView.also {
            it.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        }

        initListener()
        // Set after initListener, yet before the LiveData observer first runs, which waits for the
        // activity to start.
        deliveryType = intent.getStringExtra("Delivery_Type") ?: "pray"

        // The cast cannot fail, because the line above always leaves a non-null value.
        viewModel.type = deliveryType as String

        applyTheme()
        initView()
    }

    private fun updateExpandText(activity: UserListActivity, filterList: List<UserContent>) {
        val type = activity.viewModel.type
        activity.binding.textExpand.text = when (type) {
            "todo" -> {
                activity.getString(R.string.hide_todo_count, filterList.size)
            }
            "wish" -> {
                activity.getString(R.string.hide_wish_count, filterList.size)
            }
            "note" -> {
                activity.getString(R.string.hide_note_count, filterList.size)
            }
            "pray" -> {
                activity.getString(R.string.hide_pray_count, filterList.size)
            }
            else -> {
                activity.getString(R.string.hide_pray_count, filterList.size)
            }
        }
    }


    /**
     * Only the title bar takes the theme color here.
     */
    fun applyTheme(){
        binding.textTitle.setBackgroundColor(ThemeManager.getAppBarColor())
    }

    /**
     * Sets up the sort spinner, the tap on the sort row and the title for the current type.
     */
    fun initView(){
        val list = ArrayList<String>()
        list.add(resources.getString(R.string.my_delivery_near))
        list.add(resources.getString(R.string.my_delivery_far))


        binding.spinnerUser.also {
            val adapter = SortSpinnerAdapter(this, list)
            // Defaults to position 0 when nothing is stored yet.
            val sortId = PrefUtil.getInt(SortSpinnerAdapter.getSortDataKey(), 0)
            // In the shown code this listener is the only place items are loaded. Selecting the
            // restored position lets the spinner report it here, so the first load comes through
            // this path.
            it.onItemSelectedListener = object :AdapterView.OnItemSelectedListener{
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    PrefUtil.putInt(SortSpinnerAdapter.getSortDataKey(), position)
                        // Position 0 is near and loads DESC; position 1 is far and loads ASC. The
                        // position is stored first, so the result handler inserts new items to
                        // match.
                        if (position == 0){
                            viewModel.loadItems(deliveryType ?: "pray", true, SortOrder.DESC)
                        }
                        else{
                            viewModel.loadItems(deliveryType ?: "pray", true, SortOrder.ASC)
                        }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                }
            }
            it.adapter = adapter
            // The listener is set before the adapter and selection, so the restored position is
            // not missed.
            it.setSelection(sortId)
        }

        // The whole sort row opens the spinner's dropdown.
        binding.fieldSort.setOnClickListener {
            binding.spinnerUser.performClick()
        }


        // An unknown type leaves the layout's title text unchanged.
        when(deliveryType){
            "todo" -> binding.textTitle.text = resources.getString(R.string.my_delivery_main_mytodo_title)
            "wish" -> binding.textTitle.text = resources.getString(R.string.my_delivery_main_mywish_title)
            "note" -> binding.textTitle.text = resources.getString(R.string.my_delivery_main_mynote_title)
            "pray" -> binding.textTitle.text = resources.getString(R.string.my_delivery_main_mylist_title)
        }
    }

    /**
     * Registered as a property initializer because a result launcher must be registered before the
     * activity starts; registering later would throw.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Cancelled or data-less results change nothing. The edited item comes back as
            // "user_content" with the flags "is_new" and "is_remove".
            if (it.resultCode == Activity.RESULT_OK) {
                try {
                    val intent: Intent? = it.data
                    intent?.let { dataIntent ->
                        val userContent = IntentHelper.getExtra(dataIntent, "user_content", UserContent::class.java)
                        val isNew = dataIntent.getBooleanExtra("is_new", false)

                        // A new item goes on a copy of the current list, not into the stored list.
                        if (isNew){
                            userContent?.let { user ->
                                val list: MutableList<UserContent>? =
                                    if (PrefUtil.getInt(SortSpinnerAdapter.getSortDataKey(), 0) == 0){
                                        // Sort position 0 lists the newest first, so the new item
                                        // goes to the top; any other sort appends it at the end.
                                        viewModel.userItem.value?.toMutableList()?.also {
                                            it.add(0, user)
                                        }
                                    }
                                    else{
                                        viewModel.userItem.value?.toMutableList()?.also {
                                            it.add(user)
                                        }
                                    }

                                viewModel.updateList(list)
                                ToastUtil2.messageTop(R.string.my_delivery_edit_save_toast, 0)
                            }
                        } else {
                            // Removal relies on UserContent equality to find the item; if nothing
                            // matches, the list is sent back unchanged but the remove toast still
                            // shows.
                            if (dataIntent.getBooleanExtra("is_remove", false)){
                                userContent?.let { user ->
                                    val list = viewModel.userItem.value?.toMutableList()?.also {
                                        it.remove(user)
                                    }
                                    viewModel.updateList(list)
                                    ToastUtil2.messageTop(R.string.my_delivery_edit_remove_toast, 0)
                                }
                            }
                            else{
                                // A plain edit replaces the first row whose id matches. For
                                // example, with ids [1, 2] and an edited item of id 2, index 1 is
                                // replaced and the list is sent back once.
                                viewModel.userItem.value?.toMutableList()?.also { list->
                                    for (i in list.indices){
                                        if(userContent != null && userContent.id == list[i].id){
                                            list[i] = userContent
                                            viewModel.updateList(list)
                                            ToastUtil2.messageTop(R.string.my_delivery_edit_save_toast, 0)
                                            // Leaving here stops the loop after the first match,
                                            // so a duplicate id further down is never replaced.
                                            return@registerForActivityResult
                                        }
                                    }
                                }
                            }

                        }
                    }
                } catch (e: Exception) {
                    // A failure while reading or applying the result is only printed; the list
                    // stays as it was.
                    e.printStackTrace()
                }
            }
        }
}
