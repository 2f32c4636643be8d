/*
 * Lists milk records, one row per MilkCustomerDataModel, showing date and time, rate, quantity and
 * type. Tapping a row opens MilkDailyDairyActivity with that record's fields as extras.
 * onCreateViewHolder inflates the details row layout, and the holder finds its four text views
 * once. onBindViewHolder reformats the stored date, fills those views, sets their typeface and
 * attaches the tap handler for that position.
 */
package com.mitetra.android.dailyexpenses.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mitetra.android.dailyexpenses.R
import com.mitetra.android.dailyexpenses.activity.MilkDailyDairyActivity
import com.mitetra.android.dailyexpenses.model.MilkCustomerDataModel
import com.mitetra.android.dailyexpenses.utils.FontType

import java.text.SimpleDateFormat

class MilkHistoryAdapter(private val context: Context, private val historyList: List<MilkCustomerDataModel>) :
        RecyclerView.Adapter<MilkHistoryAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MilkHistoryAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.milk_name_details_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MilkHistoryAdapter.MyViewHolder, position: Int) {
        val details = historyList[position]

        // A new formatter is built on every bind and used both ways. It parses the stored
        // year/month/day text, then applyPattern switches it to day/month/year for output, so the
        // same day prints with day and year swapped. It uses the default locale and lenient
        // parsing, so an out-of-range month or day rolls over instead of failing. Text that does
        // not match the pattern makes parse throw, which ends the bind.
        val spf = SimpleDateFormat("yyyy/MM/dd")
        val newDate = spf.parse(details.date)
        spf.applyPattern("dd/MM/yyyy")
        val result = spf.format(newDate)

        holder.date.text = "$result ${details.time}"

        holder.rate.text = "Rate: ${details.rate}"
        holder.quantity.text = "Qty: ${details.quantity}"
        holder.milk_type.text = details.type

        // Typefaces are reapplied on each bind, one FontType call per view, so all four views get
        // the same font.
        holder.date.typeface = FontType.setCoconRegularFont(context)
        holder.rate.typeface = FontType.setCoconRegularFont(context)
        holder.quantity.typeface = FontType.setCoconRegularFont(context)
        holder.milk_type.typeface = FontType.setCoconRegularFont(context)


        // The "update" extra always carries the fixed text "update". The raw stored date is sent,
        // not the reformatted one shown in the row. Quantity, id and rate pass through string
        // templates, so they arrive as String extras whatever their type in the model.
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, MilkDailyDairyActivity::class.java)
                    .putExtra("update", "update")
                    .putExtra("str_name", details.name)
                    .putExtra("str_date", details.date)
                    .putExtra("str_time", details.time)
                    .putExtra("str_quantity", "${details.quantity}")
                    .putExtra("id", "${details.id}")
                    .putExtra("rate", "${details.rate}")
                    .putExtra("type", details.type))

        }
    }

    /**
     * The count follows historyList on each call; changes to the list show only after the adapter
     * is notified.
     */
    override fun getItemCount(): Int = historyList.size

    /**
     * Each lookup fails when the holder is created if its ID resolves to a view that is not a
     * TextView.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var date: TextView = view.findViewById(R.id.tv_date)
        var rate: TextView = view.findViewById(R.id.tv_rate)
        var milk_type: TextView = view.findViewById(R.id.tv_type)
        var quantity: TextView = view.findViewById(R.id.tv_quantity)
    }
}
