/*
 * Shows each record in historyList as a row with date and time, rate, quantity and type, and opens
 * WaterDailyDairyActivity with that record's fields when the row is tapped. onCreateViewHolder
 * inflates a row and MyViewHolder looks up its four TextViews once, then onBindViewHolder fills
 * them for the record at the given position. The list is kept as passed in, so the row count
 * follows its current size.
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
import com.mitetra.android.dailyexpenses.activity.WaterDailyDairyActivity
import com.mitetra.android.dailyexpenses.model.TeaCustomerDataModel
import com.mitetra.android.dailyexpenses.utils.FontType

import java.text.SimpleDateFormat

class WaterHistoryAdapter(private val context: Context, private val historyList: List<TeaCustomerDataModel>) : RecyclerView.Adapter<WaterHistoryAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):MyViewHolder {

         val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.milk_name_details_layout,parent,false)

        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return historyList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val details = historyList[position]


        // Stored dates are yyyy/MM/dd; they are shown as dd/MM/yyyy
        val dateformat1 = SimpleDateFormat("yyyy/MM/dd")
        // SimpleDateFormat.parse throws ParseException when t_date does not start with the
        // yyyy/MM/dd pattern, so one badly stored date stops binding of that row.
        val choose_date = dateformat1.parse(details.t_date)
       val date= SimpleDateFormat("dd/MM/yyyy").format(choose_date)
        // The reformatted date and the stored time share one TextView, separated by a space.
        holder.date.setText(date + " " + details.t_time)
        holder.rate.setText("Rate: " + details.t_rate)
        holder.quantity.setText("Qty: " + details.t_quantity)
        holder.type.setText(details.t_type)

        // FontType is asked for the font once per view on every bind.
        holder.date.setTypeface(FontType.setCoconRegularFont(context))
        holder.rate.setTypeface(FontType.setCoconRegularFont(context))
        holder.quantity.setTypeface(FontType.setCoconRegularFont(context))
        holder.type.setTypeface(FontType.setCoconRegularFont(context))

        // The listener captures this bind's record, so a recycled holder gets a fresh listener
        // with the new record each time it is rebound.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, WaterDailyDairyActivity::class.java)
            intent.putExtra("t_update", "update")
            intent.putExtra("t_str_name", details.t_name)
            intent.putExtra("t_str_date", details.t_date)
            intent.putExtra("t_str_time", details.t_time)
            intent.putExtra("t_str_quantity", details.t_quantity)
            // Prefixing an empty string sends the id, and the rate below, as String extras
            // whatever their field types are.
            intent.putExtra("t_id", "" + details.t_id)
            intent.putExtra("t_rate", "" + details.t_rate)
            intent.putExtra("t_type", details.t_type)
            context.startActivity(intent)
        }

    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        var date: TextView
        var rate: TextView
        var quantity: TextView
         var type: TextView

        init {
            // milk_name_details_layout must contain all four ids; a missing one makes the
            // lookup fail when the holder is created.
            date = itemView.findViewById(R.id.tv_date)
            rate = itemView.findViewById(R.id.tv_rate)
            type = itemView.findViewById(R.id.tv_type)
            quantity = itemView.findViewById(R.id.tv_quantity)
        }


    }
}
