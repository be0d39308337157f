/*
 * Shows a number picker of delivery intervals from 15 minutes up to 24 hours, preset from
 * initTime, and passes the chosen picker position to the callback when OK is pressed.
 */
package lib.bible.userdelivery

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import lib.bible.BaseDialog
import lib.bible.R

class DeliveryTimeDialog(context: Context, private var initTime:Long) : BaseDialog(context) {
    var picker: NumberPicker? = null
    var okButton: Button? = null
    private var callback: ((Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_numberpicker)
        okButton = findViewById<Button>(R.id.button_ok)
        picker = findViewById(R.id.number_picker)
        initSetting()
    }

    /**
     * Passes the picker position (1 to 26), not a time, so the callback must map it back; does
     * nothing if the picker view was not found.
     */
    private fun onOkClicked(view: View?) {
        val selectedValue: Int = picker?.value ?: return
        callback?.invoke(selectedValue)
        dismiss()
    }


    /**
     * Builds 26 labels: 15 min, 30 min and 1 hour, then 2 to 24 hours, matching picker values 1 to
     * 26 in order.
     */
    private fun buildLabels() : Array<String>{
        var labels = mutableListOf<String>()

        labels.add("15 "+ this.context.resources.getString(R.string.minute) )
        labels.add("30 "+ this.context.resources.getString(R.string.minute) )
        labels.add("1 "+ this.context.resources.getString(R.string.hour) )

        for(v in 2 until 25){
            labels.add("$v "+ this.context.resources.getString(R.string.hours) )
        }
        return labels.toTypedArray()
    }

    private fun setupPicker() {
        // displayedValues is indexed by value minus minValue. For example, an initTime of 3 ×
        // ONE_HOUR gives 3 + 2 = 5, which is shown as labels[4], "3 hours".
        picker?.maxValue = 26
        picker?.minValue = 1
        picker?.wrapSelectorWheel = false
        picker?.displayedValues = buildLabels()

        // 15 min and 30 min map to the first two entries, whole hours follow after them
        picker?.value = when(initTime){
            900000L -> 1
            1800000L -> 2
            else -> (initTime / MyMemoDeliverySettingActivity.ONE_HOUR + 2).toInt()
        }
    }

    fun setCallback(callback: ((Int) -> Unit)?) {
        this.callback = callback
    }

    fun initSetting(){
        setupPicker()
        okButton?.setOnClickListener { onOkClicked(it) }
    }
}
