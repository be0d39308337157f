/*
 * Shows a full-screen dialog that celebrates a completed recommendation category, reveals the
 * earned badge count over a medal animation, and lists the user's valid categories so one can be
 * picked next. The view model is built in onCreateView, and onViewCreated then drives it: the
 * running index is reset, congratulations are requested, and two LiveData streams are observed,
 * one for the headline and medal and one for the list. Picking a category or pressing close stores
 * a recommend user in a coroutine, then runs onCategoryChange and dismisses. Return only runs
 * onClickReturnBtnChange, and onDismissListener runs after any dismissal.
 */
package lib.bible.popup.book

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import lib.bible.BaseDialogFragment
import lib.bible.R
import lib.bible.ThemeManager
import lib.bible.databinding.DialogCongratulationsRecommendBinding
import lib.page.core.BaseApplication2
import lib.page.core.RecommendCategory
import lib.page.core.RecommendRepository
import lib.page.core.playShowAnimation
import lib.page.core.util.EventLogger

class DialogRecommendCongratulations: BaseDialogFragment() {
    lateinit var binding: DialogCongratulationsRecommendBinding
    /**
     * Created on the first list update and reused for every later one, so the RecyclerView keeps a
     * single adapter.
     */
    lateinit var mRecommendAdapter: RecommendAdapterCongratulations
    /**
     * Callers set these callbacks, and each may be left null, in which case it is skipped.
     */
    var onCategoryChange: (() -> Unit)? = null
    var onClickReturnBtnChange: (() -> Unit)? = null
    var onDismissListener: (() -> Unit)? = null
    /**
     * Stays null if the repository instance is null, and then every viewModel?. call below does
     * nothing.
     */
    var viewModel: BookDialogViewModel? = null

    fun applyTheme() {



        // The background image and the close button both follow the current theme.
        binding.imgBackground.setColorFilter(
            ThemeManager.getThemePrimaryColor()
        )

        binding.fieldClose.setBackgroundResource(
            ThemeManager.getPrimaryButtonIcon()
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = DialogCongratulationsRecommendBinding.inflate(inflater, container, false)

        val repository = RecommendRepository.getInstance(BaseApplication2.getAppContext())

        viewModel = repository?.let { BookViewModelFactory(it).create(BookDialogViewModel::class.java) }

        return binding.root
    }

    /**
     * The base dismiss handling runs (so a cancelled dialog is removed too), then the listener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventLogger.sendEventLog("recommend_complete_dialog_show")
        //검정 배경 제거
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(resources.getColor(R.color.spotlight_box_background, null))
        )
        //배경 어둡게 하는 것 제거
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)


        // The running index is reset to 0 before the view model is asked for the congratulations
        // data. Later, runningIndex is read as the list's selected position and its scroll target.
        viewModel?.setRunningIndex(0)
        viewModel?.congratulationsAndNextRecommend()

        applyTheme()

        // Shared between the recommendItems observer, which writes it, and the medal animator
        // listener, which reads whatever value was written last.
        var badgeCount = 0
        viewModel?.recommendItems?.observe(this) { recommendItems ->

            for(recommendItem in recommendItems) {

                // Only completed items change the headline and badge. If several are completed,
                // the last one in the list wins.
                if(recommendItem.status.isCompleted) {
                    try {

                        val spannable = SpannableString(resources.getString(R.string.txt_recommend_congratulation_sub, recommendItem.info.name))

                        // The span starts one character before the first "%" of the unformatted
                        // string and ends two characters past the name length. For example, "%" at
                        // index 5 with a 4-letter name colours the range 4 to 10. If there is no
                        // "%", the start becomes -2, setSpan throws, and the catch falls back to
                        // plain text.
                        val startIndex = resources.getString(R.string.txt_recommend_congratulation_sub).indexOf("%") - 1
                        val endIndex = (recommendItem.info.name?.length ?: 0) + startIndex + 2
                        spannable.setSpan(
                            context?.let { ForegroundColorSpan(it.getColor(R.color.dialog_select_recommend_category)) },
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        binding.textCategory.text = spannable
                    } catch (e: Exception) {
                        binding.textCategory.text = resources.getString(R.string.txt_recommend_congratulation_sub, recommendItem.info.name)
                    }

                    badgeCount = recommendItem.status.badgeCount
                    binding.lottieMedal.playAnimation()
                }

            }
        }

        viewModel?.userRecommendItems?.observe(this) { userRecommendItems ->

            updateRecommendList(userRecommendItems)

        }


        //뱃지 갯수 표기하기
        binding.lottieMedal.addAnimatorUpdateListener {
            val progress = it.animatedValue.toString()
            // Once the animation passes about a third of its progress, the badge appears as, say,
            // "3x". Removing the listeners makes this happen only once.
            if (progress.toFloat() > 0.3333) {
                binding.textBadge.text = "${badgeCount}x"
                binding.textBadge.visibility = View.VISIBLE

                binding.textBadge.playShowAnimation(50)
                binding.lottieMedal.removeAllUpdateListeners()
            }

        }

        binding.fieldClose.setOnClickListener {
            EventLogger.sendEventLog("click_button_recommend_congrat_continue")
            // The insert is awaited before onCategoryChange and dismiss run. A failure is only
            // printed, and the dialog still closes.
            lifecycleScope.launch {
                try {
                    viewModel?.insertRecommendUser(viewModel!!.runningIndex)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                onCategoryChange?.invoke()
                dismiss()
            }

        }
        // Reselecting closes the dialog without storing anything.
        binding.textReturn.setOnClickListener {
            EventLogger.sendEventLog("click_button_recommend_congrat_reselect")
            onClickReturnBtnChange?.invoke()
            dismiss()
        }
    }

    private fun updateRecommendList(userRecommendItems: Set<RecommendCategory>) {

        val recommendItemList = ArrayList<RecommendCategory>()
        for (recommendItem in userRecommendItems) {
            // Only entries with a valid status are counted and shown.
            if (!recommendItem.status.isValid) continue
            recommendItemList.add(recommendItem)
        }

        binding.textCount.text = resources.getString(R.string.txt_recommend_select_count, recommendItemList.size)
        // An existing adapter gets the new list and the current running index, and the list then
        // scrolls to that index.
        if (::mRecommendAdapter.isInitialized) {
            mRecommendAdapter.submitList(recommendItemList, viewModel!!.runningIndex)
            binding.recyclerSelect.scrollToPosition(viewModel!!.runningIndex)
        } else {

            val selectRecommendCategory = SelectRecommendCategory()
            mRecommendAdapter = RecommendAdapterCongratulations(
                viewModel!!,
                recommendItemList,
                requireContext(),
                viewModel!!.runningIndex,
                selectRecommendCategory::onCategorySelected
            )
            binding.recyclerSelect.adapter = mRecommendAdapter
        }
    }

    /**
     * Being an inner class gives the selection handler access to the fragment's lifecycleScope,
     * its callbacks and dismiss.
     */
    private inner class SelectRecommendCategory {
        fun onCategorySelected(userRecommendCategory: RecommendCategory) {
            EventLogger.sendEventLog("recommend_complete_dialog_select")
            lifecycleScope.launch {
                try {
                    //해당 카테고리 추천 유저 저장
                    viewModel!!.insertRecommendUser(userRecommendCategory)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                onCategoryChange?.invoke()
                dismiss()
            }

        }
    }
}
