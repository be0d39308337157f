/*
 * A bottom-sheet dialog that lets the user choose which of the given BookItem entries to send into
 * an AI chat. newInstance stores the items in the fragment arguments. onViewCreated reads them
 * back, wraps each one as a checked VerseBook and hands the list to VerseViewmodel. It then
 * collects the view model's list to refresh the adapter, the enter button's state and the count
 * label. Pressing enter with at least one checked item starts AiChatActivity with those items and
 * closes the dialog; when hosted by MainActivity, this goes through that activity's native ad
 * first.
 */
package lib.bible.aichat.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import lib.bible.MainActivity
import lib.bible.R
import lib.bible.aichat.AiChatActivity
import lib.bible.aichat.VerseViewmodel
import lib.bible.aichat.data.VerseBook
import lib.bible.aichat.ui.adapter.VerseAdapter
import lib.bible.aichat.util.DividerItemDecoration
import lib.bible.data.BookItem
import lib.bible.databinding.DialogAiVerseBinding
import lib.page.core.util.BaseCoreBottomSheetDialog
import lib.page.core.util.EventLogger
import lib.page.core.util.ToastUtil2
import lib.page.core.util.ViewExtensions.onThrottleClick

class AiVerseBottomFragment : BaseCoreBottomSheetDialog() {

    companion object {
        fun newInstance(bookItemList: List<BookItem>): AiVerseBottomFragment {
            val args = Bundle()
            // The key "mCurrentItemList" must match the one read back in onViewCreated; the list
            // is copied into an ArrayList because the Bundle only accepts that type.
            args.putParcelableArrayList("mCurrentItemList", ArrayList(bookItemList))
            val fragment = AiVerseBottomFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var _binding: DialogAiVerseBinding? = null
    /**
     * Throws if used before onCreateView has set _binding.
     */
    val binding get() = _binding!!
    val viewmodel: VerseViewmodel by viewModels()
    /**
     * Built lazily so the viewModels() delegate resolves only after the fragment is attached.
     */
    val adapter: VerseAdapter by lazy {
        VerseAdapter(viewmodel)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogAiVerseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // 기본 바텀시트 배경 제거
        dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.apply {
            background = null
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.apply {
            // Stretches the dialog window to full width while its height follows the content.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Must run before the adapter is attached on the next line, because RecyclerView rejects a
        // stable-id change once the adapter has observers.
        adapter.setHasStableIds(true)
        binding.recycler.adapter = adapter
        binding.recycler.addItemDecoration(DividerItemDecoration())

        arguments?.let { bundle ->
            val bookItems = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                bundle.getParcelableArrayList("mCurrentItemList", BookItem::class.java)
            else
                @Suppress("DEPRECATION")
                bundle.getParcelableArrayList<BookItem>("mCurrentItemList")
            
            // Every item is wrapped as checked, so the dialog always opens with all items selected
            // and the count equal to the list size.
            bookItems?.toList()?.let { items ->
                viewmodel.setBookItemList(items.map { bookItem -> VerseBook(true, bookItem) })
            }
        }

        // 목록 구독
        viewLifecycleOwner.lifecycleScope.launch {
            viewmodel.mCurrentBookItemList.collectLatest {
                adapter.submitList(it)
                val selected = it.filter { it.isChecked }.size
                // isSelected is used here as an "empty selection" flag, and the click handler
                // reads it back. For example, with 3 items and 1 checked, it becomes false and the
                // label reads the button text followed by " (1)".
                binding.btnEnter.isSelected = selected == 0
                binding.textSend.text = resources.getString(R.string.main_ai_btn) + " (${selected})"
            }
        }

        clickListeners()
    }

    private fun clickListeners() {
        binding.btnEnter.onThrottleClick {
            EventLogger.sendEventLog("click_verse_btn_enter")
            // While the flag is set, the click only shows a toast and nothing is sent.
            if (binding.btnEnter.isSelected) {
                ToastUtil2.message(resources.getString(R.string.main_ai_verse_empty))
            } else {
                // Takes a snapshot of the checked items at click time, so the ad callback later
                // sends this list even if the view model changes afterwards.
                val mCurrentItemList: List<BookItem> = viewmodel.mCurrentBookItemList.value.filter { it.isChecked }.map { it.bookItem }
                val activity = activity as? MainActivity
                if (activity != null) {
                    // The chat starts only from the ad's onFinish. If the ad never closes, the chat never
                    // opens and this dialog stays up.
                    activity.showNativeAd(
                        AiChatActivity.AD_ACTION,
                        R.raw.delivery_pray,
                        onFinish = {
                            activity.preloadAd(AiChatActivity.AD_ACTION, R.raw.delivery_pray)
                            activity.startActivity(
                                Intent(requireActivity(), AiChatActivity::class.java).apply {
                                    putExtra("isAnswer", true)
                                    putParcelableArrayListExtra("mCurrentItemList", ArrayList(mCurrentItemList))
                                }
                            )
                            dismissAllowingStateLoss()
                        }
                    )
                } else {
                    // When the host is not MainActivity, the chat opens right away with no ad.
                    startActivity(
                        Intent(requireActivity(), AiChatActivity::class.java).apply {
                            putExtra("isAnswer", true)
                            putParcelableArrayListExtra( "mCurrentItemList", ArrayList(mCurrentItemList))
                        }
                    )
                    // The allowing-state-loss variant avoids an exception if the host has already
                    // saved its state.
                    dismissAllowingStateLoss()
                }
            }
        }

        binding.btnClose.onThrottleClick {
            EventLogger.sendEventLog("click_ai_verse_close")
            // Closing sends nothing to the chat; only the event log is recorded.
            dismissAllowingStateLoss()
        }
    }
}
