/*
 * Shows a bottom sheet where the user picks a job from nine fixed options or types one of their
 * own. The choice is saved under AiChatActivity.USER_JOB through PrefUtil and reported through
 * onDismiss. When the view is created, it reads the saved job, highlights and scrolls to the
 * matching option, and then wires the click handlers. A fixed option saves and closes on one tap.
 * The self-edit option first reveals a text field and saves only once that field holds text, on a
 * later tap or on close.
 */
package lib.bible.aichat.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import lib.bible.R
import lib.bible.aichat.AiChatActivity
import lib.bible.databinding.DialogAiJobBinding
import lib.page.core.util.BaseCoreBottomSheetDialog
import lib.page.core.PrefUtil

/**
 * onDismiss receives the saved job string and runs only when something is saved, so closing with
 * an empty text field never calls it.
 */
class AiJobBottomFragment(
    var onDismiss: (String) -> Unit = {}
) : BaseCoreBottomSheetDialog() {

    // Set in onCreateView and cleared in onDestroyView; reading binding outside that window throws
    // because of the non-null assertion.
    var _binding: DialogAiJobBinding? = null
    val binding: DialogAiJobBinding get() = _binding!!

    // Assigned in onViewCreated, so touching it earlier throws an uninitialized-property error.
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogAiJobBinding.inflate(inflater, container, false)

        // Back press and outside taps cannot close the sheet, which leaves btnClose and the
        // selection handlers as the only ways out.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // onStart runs after onViewCreated, so this wrap-content height replaces the
            // match-parent height set there, still bounded by the 70% maxHeight; it is re-applied
            // every time the dialog starts.
            val bottomSheet = it.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { sheet ->
                sheet.background = null // 기존 배경 제거
                sheet.setBackgroundColor(Color.TRANSPARENT) // 투명 배경 설정

                val layoutParams = sheet.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                sheet.layoutParams = layoutParams
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The non-null cast throws if the dialog or the sheet view is missing, so this must run
        // while the dialog is attached.
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The behavior below is expanded, capped at 70% of screen height and made non-draggable;
        // for a screen 2400 px tall, maxHeight becomes 1680 px.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

        // 전체가 보여지도록 세팅
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // 최대 높이를 화면의 70%로 제한
        val heightInPixel = (resources.displayMetrics.heightPixels * .7).toInt()
        (((view.parent as View).layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>).maxHeight =
            heightInPixel

        // 드래그 안됨
        bottomSheetBehavior.isDraggable = false

        // An empty default means nothing is saved yet, so initField highlights no option.
        val job = PrefUtil.getString(AiChatActivity.USER_JOB, "")!!
        initField(job)
        setClickListener()

        val userJob = PrefUtil.getString(AiChatActivity.USER_JOB, "")!!
        initField(userJob)
        setClickListener()
    }

    // Clears the nine fixed options only; the self-edit option is not among them and is
    // highlighted separately by its own click handler.
    fun resetAll() {
        resetSelected(
            binding.fieldOffice,
            binding.imgOffice,
            binding.textOffice
        )
        resetSelected(
            binding.fieldPro,
            binding.imgPro,
            binding.textPro
        )
        resetSelected(
            binding.fieldPublic,
            binding.imgPublic,
            binding.textPublic
        )
        resetSelected(
            binding.fieldSelfEmployed,
            binding.imgSelfEmployed,
            binding.textSelfEmployed
        )
        resetSelected(
            binding.fieldFreelaner,
            binding.imgFreelaner,
            binding.textFreelaner
        )
        resetSelected(
            binding.fieldHousewife,
            binding.imgHousewife,
            binding.textHousewife
        )
        resetSelected(
            binding.fieldStudent,
            binding.imgStudent,
            binding.textStudent
        )
        resetSelected(
            binding.fieldNo,
            binding.imgNo,
            binding.textNo
        )
        resetSelected(
            binding.fieldNotChoice,
            binding.imgNotChoice,
            binding.textNotChoice
        )
    }

    fun resetSelected(
        field: View,
        img: ImageView,
        textView: TextView
    ) {
        // Only resets fields that are selected, which leaves untouched views alone; the bold
        // typeface set by setSelectedInit is reverted too.
        if (field.isSelected) {
            // Clearing isSelected together with the visuals keeps the flag and the look in step,
            // so the next reset skips this view.
            field.isSelected = false
            textView.typeface = Typeface.DEFAULT

            img.visibility = View.GONE
            // Restores the drawable background that setSelectedInit replaced with a flat color.
            field.setBackgroundResource(R.drawable.bg_ai_job)
            textView.setTextColor(Color.parseColor("#212121"))
        }
    }

    // Highlights one option without clearing others, so callers that may already have a highlight
    // must call resetAll first, as the self-edit handler does.
    fun setSelectedInit(
        field: View,
        img: ImageView,
        textView: TextView
    ) {
        field.isSelected = true

        // Same RGB as the text color, with an alpha prefix, giving a tint behind the bold label.
        field.setBackgroundColor(Color.parseColor("#1A7658f0"))
        img.visibility = View.VISIBLE
        textView.typeface = ResourcesCompat.getFont(requireContext(), R.font.pretendard_bold)
        textView.setTextColor(Color.parseColor("#7658f0"))
    }

    fun setClickListener() {
        // If the saved job was custom, initField has already filled the text field, so closing
        // without edits saves that same text again and calls onDismiss with it.
        binding.btnClose.setOnClickListener {
            if (binding.editSelfEdit.text.isNotEmpty()) {
                PrefUtil.putString(AiChatActivity.USER_JOB, binding.editSelfEdit.text.toString())
                onDismiss(binding.editSelfEdit.text.toString())
            }

            // Closes even when nothing was saved; a fixed option needs no save here because its
            // click already stored it.
            dismissAllowingStateLoss()
        }

        // Each fixed option stores its visible label, and initField matches that label against the
        // R.string.job_* values on the next open, so the layout text and those strings must be
        // identical.
        binding.fieldOffice.setOnClickListener {
            clickField(
                binding.textOffice
            )
        }

        binding.fieldPro.setOnClickListener {
            clickField(
                binding.textPro
            )
        }

        binding.fieldPublic.setOnClickListener {
            clickField(
                binding.textPublic
            )
        }

        binding.fieldSelfEmployed.setOnClickListener {
            clickField(
                binding.textSelfEmployed
            )
        }

        binding.fieldFreelaner.setOnClickListener {
            clickField(
                binding.textFreelaner
            )
        }

        binding.fieldHousewife.setOnClickListener {
            clickField(
                binding.textHousewife
            )
        }

        binding.fieldStudent.setOnClickListener {
            clickField(
                binding.textStudent
            )
        }

        binding.fieldNo.setOnClickListener {
            clickField(
                binding.textNo
            )
        }

        binding.fieldNotChoice.setOnClickListener {
            clickField(
                binding.textNotChoice
            )
        }

        // First tap with an empty field reveals and highlights the input; a later tap with text
        // saves it and closes.
        binding.fieldSelfEdit.setOnClickListener {
            if (binding.editSelfEdit.text.isNotEmpty()) {
                PrefUtil.putString(AiChatActivity.USER_JOB, binding.editSelfEdit.text.toString())
                onDismiss(binding.editSelfEdit.text.toString())
                dismissAllowingStateLoss()
            } else {
                resetAll()
                setSelectedInit(
                    binding.fieldSelfEdit,
                    binding.imgSelfEdit,
                    binding.textSelfEdit
                )
                binding.editSelfEdit.visibility = View.VISIBLE
                // Posting waits for layout, so the scroll range includes the newly visible text
                // field when scrolling to the bottom.
                binding.scroll.post {
                    binding.scroll.fullScroll(
                        View.FOCUS_DOWN
                    )
                }
            }
        }
    }

    // The cast requires the label text to be a plain String; if it is not, the catch swallows the
    // exception and nothing is saved, onDismiss is not called and the dialog stays open.
    fun clickField(field: TextView) {
        try {
            PrefUtil.putString(AiChatActivity.USER_JOB, field.text as String)
            onDismiss(field.text as String)
            dismissAllowingStateLoss()
        } catch (ex: Exception) {
        }
    }

    // Compares the saved job with each localized option string in order; the first match is
    // highlighted and scrolled to. Any other non-empty value is treated as custom text, and an
    // empty value leaves everything unselected.
    fun initField(job: String) {
        if (job == resources.getString(R.string.job_office)) {
            setSelectedInit(
                binding.fieldOffice,
                binding.imgOffice,
                binding.textOffice
            )
            setScrollToY(0, binding.fieldOffice)
        } else if (job == resources.getString(R.string.job_pro)) {
            setSelectedInit(
                binding.fieldPro,
                binding.imgPro,
                binding.textPro
            )
            setScrollToY(0, binding.fieldPro)
        } else if (job == resources.getString(R.string.job_public)) {
            setSelectedInit(
                binding.fieldPublic,
                binding.imgPublic,
                binding.textPublic
            )
            setScrollToY(0, binding.fieldPublic)
        } else if (job == resources.getString(R.string.job_self_employed)) {
            setSelectedInit(
                binding.fieldSelfEmployed,
                binding.imgSelfEmployed,
                binding.textSelfEmployed
            )
            setScrollToY(0, binding.fieldSelfEmployed)
        } else if (job == resources.getString(R.string.job_freelaner)) {
            setSelectedInit(
                binding.fieldFreelaner,
                binding.imgFreelaner,
                binding.textFreelaner
            )
            setScrollToY(0, binding.fieldFreelaner)
        } else if (job == resources.getString(R.string.job_housewife)) {
            setSelectedInit(
                binding.fieldHousewife,
                binding.imgHousewife,
                binding.textHousewife
            )
            setScrollToY(0, binding.fieldHousewife)
        } else if (job == resources.getString(R.string.job_student)) {
            setSelectedInit(
                binding.fieldStudent,
                binding.imgStudent,
                binding.textStudent
            )
            setScrollToY(0, binding.fieldStudent)
        } else if (job == resources.getString(R.string.job_no)) {
            setSelectedInit(
                binding.fieldNo,
                binding.imgNo,
                binding.textNo
            )
            setScrollToY(0, binding.fieldNo)
        } else if (job == resources.getString(R.string.job_not_choice)) {
            setSelectedInit(
                binding.fieldNotChoice,
                binding.imgNotChoice,
                binding.textNotChoice
            )
            setScrollToY(0, binding.fieldNotChoice)
        } else {
            // For example, a saved "Designer" matches no option, so the self-edit option is
            // highlighted and its field is shown prefilled with "Designer".
            if (job.isNotEmpty()) {
                setSelectedInit(
                    binding.fieldSelfEdit,
                    binding.imgSelfEdit,
                    binding.textSelfEdit
                )
                binding.editSelfEdit.visibility = View.VISIBLE
                binding.editSelfEdit.setText(job)
                binding.scroll.post {
                    binding.scroll.fullScroll(
                        View.FOCUS_DOWN
                    )
                }
            }
        }
    }

    // Posting defers the read of field.top until layout has run, so the value reflects the field's
    // real position; the scroll moves vertically only.
    fun setScrollToY(offset: Int, field: View) {
        binding.scroll.post {
            binding.scroll.smoothScrollTo(
                0, field.top
            )
        }
    }

    companion object {
        /**
         * Same as calling the constructor, apart from attaching an empty arguments bundle.
         */
        fun newInstance(onDismiss: (String) -> Unit) =
            AiJobBottomFragment(onDismiss).apply {
                // The bundle is empty; the callback lives only in the constructor, so a fragment
                // recreated by the system has the empty default and reports no pick.
                arguments = Bundle().apply {
                }
            }
    }
}
